package com.brabefen.bigrambo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Robolectric's SurfaceView holder hands out no canvas; this one hands out a canvas on a bitmap
 * of the view's size, so the game's own repaint path draws every frame into it.
 */
@Implements(SurfaceView.class)
public class ShadowGameSurface extends ShadowSurfaceView {
	/** The last frame drawn; read it while holding the holder's lock, as repaint does. */
	public Bitmap frame;

	private final SurfaceHolder holder = new FakeSurfaceHolder() {
		@Override
		public Canvas lockCanvas(Rect dirty) {
			int w = realView.getWidth(), h = realView.getHeight();
			if (w <= 0 || h <= 0)
				return null;
			if (frame == null || frame.getWidth() != w || frame.getHeight() != h)
				frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			return new Canvas(frame);
		}

		@Override
		public Canvas lockCanvas() {
			return lockCanvas(null);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
		}
	};

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}
}
