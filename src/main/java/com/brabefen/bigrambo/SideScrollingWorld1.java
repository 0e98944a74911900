package com.brabefen.bigrambo;

import javax.microedition.lcdui.Graphics;

/**
 * Side-scrolling world that draws its own tiles in drawWorld. Every other override here only calls
 * the SideScrollingWorld version.
 */
public class SideScrollingWorld1 extends SideScrollingWorld implements Game_Defines, SPDefines
{
	public SideScrollingWorld1(AEERect worldRect, int imgSize, gs_SideScrolling gameState)
	{
		super(worldRect,imgSize,gameState);
	}


	/**
	 * @return
	 * @see com.brabefen.bigrambo.SideScrollingWorld#GetTileSize()
	 */
	@Override
	public int GetTileSize() {
		return super.GetTileSize();
	}


	/**
	 * @param level
	 * @param width
	 * @param height
	 * @return
	 * @see com.brabefen.bigrambo.SideScrollingWorld#LoadLevel(int, int, int)
	 */
	@Override
	public boolean LoadLevel(int level, int width, int height) {
		return super.LoadLevel(level, width, height);
	}


	/**
	 * @param levelID
	 * @see com.brabefen.bigrambo.SideScrollingWorld#LoadMapData(int)
	 */
	@Override
	public void LoadMapData(int levelID) {
		super.LoadMapData(levelID);
	}


	/**
	 * @param g
	 * @see com.brabefen.bigrambo.SideScrollingWorld#DrawBG(javax.microedition.lcdui.Graphics)
	 */
	@Override
	public void DrawBG(Graphics g) {
		super.DrawBG(g);
	}


	/**
	 * @param area
	 * @param mask
	 * @return
	 * @see com.brabefen.bigrambo.SideScrollingWorld#QueryStaticCollision(com.brabefen.bigrambo.AEERect, byte)
	 */
	@Override
	public boolean QueryStaticCollision(AEERect area, byte mask) {
		return super.QueryStaticCollision(area, mask);
	}


	/**
	 * @param obj
	 * @param zeroHorizontalVelocity
	 * @param zeroVerticalVelocity
	 * @param flipAnimation
	 * @param resetFrame
	 * @see com.brabefen.bigrambo.SideScrollingWorld#ResolveStaticCollision(com.brabefen.bigrambo.SideScrollingWorldObj, boolean, boolean, boolean, boolean)
	 */
	@Override
	public void ResolveStaticCollision(SideScrollingWorldObj obj,
			boolean zeroHorizontalVelocity, boolean zeroVerticalVelocity,
			boolean flipAnimation, boolean resetFrame) {
		super.ResolveStaticCollision(obj, zeroHorizontalVelocity, zeroVerticalVelocity, flipAnimation, resetFrame);
	}


	/**
	 * 
	 * @see com.brabefen.bigrambo.SideScrollingWorld#Update()
	 */
	@Override
	public void Update() {
		super.Update();
	}


	/**
	 * @param g
	 * @see com.brabefen.bigrambo.SideScrollingWorld#drawWorld(javax.microedition.lcdui.Graphics)
	 */
	@Override
	public void drawWorld(Graphics g) {
		// The background goes first so the tiles and the boss paint over it.
		if(m_BG.enabled)
		{
			DrawBG(g);
		}
		
		// Screen position of world tile (0,0). Tile column x lands at drawX + x * m_tileSize.
		int drawX = ((m_viewArea.x + m_worldOffsetX) - m_camX);
		int drawY = ((m_viewArea.y + m_worldOffsetY) - m_camY);
		
		// First visible tile column. The extra 2 covers partly shown tiles at both edges when the
		// camera is not tile-aligned. For example, a 176-pixel view with 16-pixel tiles draws 13
		// columns.
		int drawStartX = m_camX / m_tileSize;
		int w = (m_viewArea.dx / m_tileSize) + 2;
		
		int drawStartY = m_camY / m_tileSize;
		int h = (m_viewArea.dy / m_tileSize) + 2;
		
		// A boss drawn behind the world needs the view cleared to black and the boss painted
		// before any tiles, so the tiles cover it.
		if(m_statePtr.m_boss != null && m_statePtr.m_boss.drawBehindWorld)
		{
			g.setColor(0);
			g.fillRect(m_viewArea.x, m_viewArea.y, m_viewArea.dx, m_viewArea.dy);
			m_statePtr.m_boss.Draw(g);
		}
		
		// With onlyBG or m_bAndroidHack set, no tiles are drawn at all.
		if(!onlyBG && !m_bAndroidHack)
		{
			// The tile buffer is a mutable MIDP image and so fully opaque. Blitting it would hide
			// a boss drawn behind the world, so in that case tiles are drawn one by one.
			if(!m_usePixbuff || (m_statePtr.m_boss != null && m_statePtr.m_boss.drawBehindWorld))
			{
				for(int y = drawStartY; y < drawStartY + h; y++)
				{
					// Rows past the bottom of the world stop drawing. Nothing follows the loops,
					// so returning skips nothing.
					if(y >= m_worldH)
						return;
					

					for(int x = drawStartX; x < drawStartX + w; x++)
					{
						// A tile outside the array, or whose imgIndex is past the texture's last
						// frame, is filled black instead.
						if((((m_worldW*y)+x) < m_tiles.length) && (m_tiles[(m_worldW*y)+x].imgIndex < m_tileTextures.getNumFrames()))
		            	{
							m_tileTextures.draw(g, drawX+(x * m_tileSize), drawY+(y * m_tileSize), m_tiles[(m_worldW*y)+x].imgIndex, Graphics.TOP | Graphics.LEFT);
		            	}else{
		            			g.setColor(0);
		            			g.fillRect((x * m_tileSize)+drawX, (y * m_tileSize)+drawY, m_tileSize, m_tileSize);
		            	}
					}
				}
				
			}else{
				// The offset is applied to a new rect, so m_viewArea itself is not shifted.
				AEERect viewableArea = new AEERect(m_viewArea);
				viewableArea.x+=m_worldOffsetX;
				viewableArea.y+=m_worldOffsetY;
				// Draw only blits. The buffer must already hold the tiles for this camera position
				// through setNewCam.
				m_pixBuff.Draw(g, viewableArea, m_camX, m_camY);
			}
		}
		
	}


	/**
	 * @return
	 * @see com.brabefen.bigrambo.SideScrollingWorld#findSpawnPoint()
	 */
	@Override
	public AEERect findSpawnPoint() {
		return super.findSpawnPoint();
	}


	/**
	 * @param g
	 * @see com.brabefen.bigrambo.SideScrollingWorld#paintItBlack(javax.microedition.lcdui.Graphics)
	 */
	@Override
	public void paintItBlack(Graphics g) {
		super.paintItBlack(g);
	}


	/**
	 * @param g
	 * @see com.brabefen.bigrambo.SideScrollingWorld#setClip(javax.microedition.lcdui.Graphics)
	 */
	@Override
	public void setClip(Graphics g) {
		super.setClip(g);
	}


	/**
	 * @param g
	 * @see com.brabefen.bigrambo.SideScrollingWorld#restoreClip(javax.microedition.lcdui.Graphics)
	 */
	@Override
	public void restoreClip(Graphics g) {
		super.restoreClip(g);
	}

	/**
	 * @return
	 * @see com.brabefen.bigrambo.SideScrollingWorld#getTiles()
	 */
	@Override
	public SideScrollingTile[] getTiles() {
		return super.getTiles();
	}

	/**
	 * @return
	 * @see com.brabefen.bigrambo.SideScrollingWorld#refreshViewArea()
	 */
	@Override
	public boolean refreshViewArea() {
		return super.refreshViewArea();
	}


	/**
	 * @return
	 * @see com.brabefen.bigrambo.SideScrollingWorld#getViewableArea()
	 */
	@Override
	public AEERect getViewableArea() {
		return super.getViewableArea();
	}


	/**
	 * @param viewArea
	 * @see com.brabefen.bigrambo.SideScrollingWorld#setViewableArea(com.brabefen.bigrambo.AEERect)
	 */
	@Override
	public void setViewableArea(AEERect viewArea) {
		super.setViewableArea(viewArea);
	}


	/**
	 * @return
	 * @see com.brabefen.bigrambo.SideScrollingWorld#getVisibleWorldCoords()
	 */
	@Override
	public AEERect getVisibleWorldCoords() {
		return super.getVisibleWorldCoords();
	}


	/**
	 * @return
	 * @see com.brabefen.bigrambo.SideScrollingWorld#getWidth()
	 */
	@Override
	public int getWidth() {
		return super.getWidth();
	}


	/**
	 * @return
	 * @see com.brabefen.bigrambo.SideScrollingWorld#getHeight()
	 */
	@Override
	public int getHeight() {
		return super.getHeight();
	}


	/**
	 * @param pos1
	 * @param pos2
	 * @return
	 * @see com.brabefen.bigrambo.SideScrollingWorld#testRectOverlap(com.brabefen.bigrambo.AEERect, com.brabefen.bigrambo.AEERect)
	 */
	@Override
	public boolean testRectOverlap(AEERect pos1, AEERect pos2) {
		return super.testRectOverlap(pos1, pos2);
	}


	/**
	 * @param pos1
	 * @param pos2
	 * @return
	 * @see com.brabefen.bigrambo.SideScrollingWorld#testRectOverlapX(com.brabefen.bigrambo.AEERect, com.brabefen.bigrambo.AEERect)
	 */
	@Override
	public boolean testRectOverlapX(AEERect pos1, AEERect pos2) {
		return super.testRectOverlapX(pos1, pos2);
	}


	/**
	 * @param pos1
	 * @param pos2
	 * @return
	 * @see com.brabefen.bigrambo.SideScrollingWorld#testRectOverlapY(com.brabefen.bigrambo.AEERect, com.brabefen.bigrambo.AEERect)
	 */
	@Override
	public boolean testRectOverlapY(AEERect pos1, AEERect pos2) {
		return super.testRectOverlapY(pos1, pos2);
	}


	/**
	 * @param pos
	 * @return
	 * @see com.brabefen.bigrambo.SideScrollingWorld#amOnScreen(com.brabefen.bigrambo.AEERect)
	 */
	@Override
	public boolean amOnScreen(AEERect pos) {
		return super.amOnScreen(pos);
	}


	/**
	 * @param g
	 * @param obj
	 * @param onScreen
	 * @see com.brabefen.bigrambo.SideScrollingWorld#drawEntity(javax.microedition.lcdui.Graphics, com.brabefen.bigrambo.SideScrollingWorldObj, boolean)
	 */
	@Override
	public void drawEntity(Graphics g, SideScrollingWorldObj obj,
			boolean onScreen) {
		super.drawEntity(g, obj, onScreen);
	}


	/**
	 * @return
	 * @see com.brabefen.bigrambo.SideScrollingWorld#getGameState()
	 */
	@Override
	public gs_SideScrolling getGameState() {
		return super.getGameState();
	}


	/**
	 * @param img
	 * @param rect
	 * @param color
	 * @param fill
	 * @see com.brabefen.bigrambo.SideScrollingWorld#drawRect(javax.microedition.lcdui.Graphics, com.brabefen.bigrambo.AEERect, int, boolean)
	 */
	@Override
	public void drawRect(Graphics img, AEERect rect, int color, boolean fill) {
		super.drawRect(img, rect, color, fill);
	}


	/**
	 * @param img
	 * @param x
	 * @param y
	 * @param texturePtr
	 * @param frame
	 * @param mirrorX
	 * @param mirrorY
	 * @see com.brabefen.bigrambo.SideScrollingWorld#drawImage(javax.microedition.lcdui.Graphics, int, int, com.brabefen.bigrambo.DashImage, int, boolean, boolean)
	 */
	@Override
	public void drawImage(Graphics img, int x, int y, DashImage texturePtr,
			int frame, boolean mirrorX, boolean mirrorY) {
		super.drawImage(img, x, y, texturePtr, frame, mirrorX, mirrorY);
	}


	/**
	 * @param x
	 * @param y
	 * @see com.brabefen.bigrambo.SideScrollingWorld#ShiftCamTarget(int, int)
	 */
	@Override
	public void ShiftCamTarget(int x, int y) {
		super.ShiftCamTarget(x, y);
	}


	/**
	 * @param x
	 * @param y
	 * @see com.brabefen.bigrambo.SideScrollingWorld#SetCamTarget(int, int)
	 */
	@Override
	public void SetCamTarget(int x, int y) {
		super.SetCamTarget(x, y);
	}


	/**
	 * 
	 * @see com.brabefen.bigrambo.SideScrollingWorld#ResetCamScroll()
	 */
	@Override
	public void ResetCamScroll() {
		super.ResetCamScroll();
	}


	/**
	 * 
	 * @see com.brabefen.bigrambo.SideScrollingWorld#lockCameraHorizontal()
	 */
	@Override
	public void lockCameraHorizontal() {
		super.lockCameraHorizontal();
	}


	/**
	 * 
	 * @see com.brabefen.bigrambo.SideScrollingWorld#lockCameraVertical()
	 */
	@Override
	public void lockCameraVertical() {
		super.lockCameraVertical();
	}


	/**
	 * 
	 * @see com.brabefen.bigrambo.SideScrollingWorld#unlockCamera()
	 */
	@Override
	public void unlockCamera() {
		super.unlockCamera();
	}


	/**
	 * @return
	 * @see com.brabefen.bigrambo.SideScrollingWorld#getCamLock()
	 */
	@Override
	public byte getCamLock() {
		return super.getCamLock();
	}


	/**
	 * @return
	 * @see com.brabefen.bigrambo.SideScrollingWorld#getCamLockPosY()
	 */
	@Override
	public int getCamLockPosY() {
		return super.getCamLockPosY();
	}


	/**
	 * @return
	 * @see com.brabefen.bigrambo.SideScrollingWorld#getCamLockPosX()
	 */
	@Override
	public int getCamLockPosX() {
		return super.getCamLockPosX();
	}


	/**
	 * @return
	 * @see com.brabefen.bigrambo.SideScrollingWorld#isLeftLocked()
	 */
	@Override
	public boolean isLeftLocked() {
		return super.isLeftLocked();
	}


	/**
	 * @param y
	 * @return
	 * @see com.brabefen.bigrambo.SideScrollingWorld#isBelowCamera(int)
	 */
	@Override
	public boolean isBelowCamera(int y) {
		return super.isBelowCamera(y);
	}


	/**
	 * @param frames
	 * @param intensityX
	 * @param intensityY
	 * @see com.brabefen.bigrambo.SideScrollingWorld#shakeWorld(int, int, int)
	 */
	@Override
	public void shakeWorld(int frames, int intensityX, int intensityY) {
		super.shakeWorld(frames, intensityX, intensityY);
	}


	/**
	 * @return
	 * @see com.brabefen.bigrambo.SideScrollingWorld#isShaking()
	 */
	@Override
	public boolean isShaking() {
		return super.isShaking();
	}
	
}
