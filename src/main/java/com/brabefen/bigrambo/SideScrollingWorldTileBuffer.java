/*
 * Keeps an off-screen image of the world tiles under the camera, two tiles larger than the view on
 * each axis, and copies it to the screen. The image works as a wrap-around ring. setNewCam moves
 * the origin cell and redraws only the rows and columns that come into view, or repaints
 * everything after a large jump. Draw unrolls the ring in up to four blits, shifted by the
 * camera's sub-tile pixel offset. Draw shows the tiles from the last setNewCam call, so both
 * should get the same camera position.
 */
package com.brabefen.bigrambo;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class SideScrollingWorldTileBuffer 
{
	/**
	 * Scratch values for Draw: the ring origin in image pixels, and the width and height from
	 * there to the image's right and bottom edges.
	 */
	private int x, y, dx, dy;
	
	protected SideScrollingWorld m_pWorld;
	
	protected SideScrollingTile[] m_pTiles;
	protected int m_pTilesLength;
	
	protected DashImage m_pTileTextures;
	
	protected int m_tileSize;
	
	/**
	 * Buffer size in tiles; the two extra tiles cover partly shown tiles at the edges when the
	 * camera sits between tile boundaries.
	 */
	protected int m_pixBuff_w,m_pixBuff_h;
	/**
	 * Ring origin: the buffer cell holding world tile (m_world_x, m_world_y), the top-left tile
	 * under the camera.
	 */
	protected int m_pbo_x, m_pbo_y;
	protected int m_world_x, m_world_y;
	
	
	Image m_buffer;
	/**
	 * Graphics of m_buffer; every tile painted into the ring goes through it.
	 */
	Graphics bg;
	
	public SideScrollingWorldTileBuffer(SideScrollingWorld pWorld)
	{
		m_pWorld = pWorld;
		
		// Tiles, textures and tile size are taken from the world here, so the world must have
		// loaded them before this buffer is built.
		m_pTiles = pWorld.m_tiles;
		m_pTilesLength = pWorld.m_tiles.length;
		
		m_pTileTextures = pWorld.m_tileTextures;
		
		m_tileSize = pWorld.m_tileSize;
		
		m_pixBuff_w = ( pWorld.m_viewArea.dx / m_tileSize ) + 2;
		m_pixBuff_h = ( pWorld.m_viewArea.dy / m_tileSize ) + 2;
		
		m_pbo_x = 0;
		m_pbo_y = 0;
		m_world_x = 0;
		m_world_y = 0;
		
		m_buffer = Image.createImage( m_pixBuff_w * m_tileSize , m_pixBuff_h * m_tileSize );
		
		bg = m_buffer.getGraphics();
		
		// Fills the whole ring for world tile (0,0), so the buffer is never shown unpainted.
		setNewCam(0,0,true);
	}
	
	void Draw(Graphics gfx, AEERect viewableArea, int camX, int camY )
	{
		
		// Sub-tile pixel offset. For example, tile size 16 and camX 37 mean tile column 2, set by
		// setNewCam, and pixoffx 5, so the image is drawn 5 px left of the view.
		int pixoffx = ( camX % m_tileSize );
		int pixoffy = ( camY % m_tileSize );
				
		x = m_pbo_x * m_tileSize;
		y = m_pbo_y * m_tileSize;
		dx = ( m_pixBuff_w - m_pbo_x ) * m_tileSize;
		dy = ( m_pixBuff_h - m_pbo_y ) * m_tileSize;
		
		// First blit: the part from the origin to the image's right and bottom edges goes to the
		// top-left of the view.
		DashImage.drawImage( gfx, m_buffer, (viewableArea.x-pixoffx),(viewableArea.y-pixoffy), x,y, dx, dy, Graphics.TOP | Graphics.LEFT);
		
		// Columns left of the origin hold the tiles that follow on the right. For example, width
		// 12, tile size 16 and m_pbo_x 3 give x 48 and dx 144, so source pixels 0..48 are drawn
		// 144 px to the right.
		if ( x > 0)
		{
			AEERect secondDraw = new AEERect();
			secondDraw.dx = ( m_pixBuff_w * m_tileSize ) - dx;
			secondDraw.dy = dy;
			secondDraw.y = y;
			DashImage.drawImage( gfx, m_buffer, (viewableArea.x+dx-pixoffx),(viewableArea.y-pixoffy), secondDraw.x,secondDraw.y, secondDraw.dx, secondDraw.dy, Graphics.TOP | Graphics.LEFT);
		}	
		
		// The rows above the origin likewise go below the first piece, and the block above and
		// left of the origin goes to the bottom-right corner.
		if ( y > 0)
		{
			AEERect secondDraw = new AEERect() ;
			secondDraw.dx = dx;
			secondDraw.dy = ( m_pixBuff_h * m_tileSize ) - dy;
			secondDraw.x = x;
			DashImage.drawImage( gfx, m_buffer, (viewableArea.x-pixoffx),(viewableArea.y+dy-pixoffy), secondDraw.x,secondDraw.y, secondDraw.dx, secondDraw.dy, Graphics.TOP | Graphics.LEFT);
		}
		
		if ( ( x > 0 ) && ( y > 0 ) )
		{
			AEERect secondDraw = new AEERect();
			secondDraw.dx = ( m_pixBuff_w * m_tileSize ) - dx;
			secondDraw.dy = ( m_pixBuff_h * m_tileSize ) - dy;
			DashImage.drawImage( gfx, m_buffer, (viewableArea.x+dx-pixoffx),(viewableArea.y+dy-pixoffy), secondDraw.x,secondDraw.y, secondDraw.dx, secondDraw.dy, Graphics.TOP | Graphics.LEFT);
		}
		
    }
	
	public void setNewCam(int tx, int ty)
	{
		setNewCam(tx,ty, false);
	}
	
	public void setNewCam(int tx, int ty, boolean initialize)
	{
		// Pixel camera position to tile coordinates by integer division.
		int newcamx = tx / m_tileSize;
		int newcamy = ty / m_tileSize;
		
		// Small moves only redraw the newly exposed rows and columns of the wrap-around buffer
		if ( ( Math.abs( newcamx - m_world_x ) < m_pixBuff_w ) && ( Math.abs( newcamy - m_world_y ) < m_pixBuff_h ) && !initialize )
		{
			int dx = newcamx - m_world_x;
			int dy = newcamy - m_world_y;
			
			// Wraps the origin around the ring; one add or subtract is enough because this branch
			// admits only moves smaller than the buffer.
			int pbo_xnew = m_pbo_x + dx;
			if ( pbo_xnew < 0 ) pbo_xnew += m_pixBuff_w;
			if ( pbo_xnew >= m_pixBuff_w ) pbo_xnew -= m_pixBuff_w;
			
			int pbo_ynew = m_pbo_y + dy;
			if ( pbo_ynew < 0 ) pbo_ynew += m_pixBuff_h;
			if ( pbo_ynew >= m_pixBuff_h ) pbo_ynew -= m_pixBuff_h;
			
			// New rows come below the old view when moving down, written from the old origin over
			// rows scrolling off the top, or above it when moving up, written from the new origin.
			// For example, height 10, m_world_y 5, m_pbo_y 3 and dy 2 paint world rows 15 and 16
			// into buffer rows 3 and 4, and the origin becomes 5.
			if (dy != 0)
			{
				// This strip spans the old columns; the column strip and corner block below cover
				// the horizontal part of the move.
				int drawat_x		= m_world_x;
				int drawat_y		= m_world_y + m_pixBuff_h;
				int drawat_pbox		= m_pbo_x;
				int drawat_pboy		= m_pbo_y;
				if ( dy < 0 )
				{
					drawat_y   = m_world_y + dy;
					drawat_pboy = pbo_ynew;
				}
				
				for (int y = 0; y < Math.abs(dy); y++)
				{
					int gfx_y = ( ( drawat_pboy + y ) % m_pixBuff_h ) * m_tileSize;
					int tile_y = (drawat_y + y) * m_pWorld.m_worldW; 
					
					for (int col = 0; col < m_pixBuff_w; col++)
					{
						// row offset + column
						int tile_x = tile_y + ( drawat_x + col );
						int gfx_x = ( ( drawat_pbox + col ) % m_pixBuff_w ) * m_tileSize;
							
						// Tiles past the array end, or with an imgIndex beyond the texture's
						// frames, become black squares.
						if ((tile_x < m_pTilesLength) && (m_pTiles[tile_x].imgIndex < m_pTileTextures.getNumFrames()))
		            	{
							m_pTileTextures.draw( bg, gfx_x, gfx_y, m_pTiles[tile_x].imgIndex, Graphics.TOP | Graphics.LEFT);
		
		            	}else{	
			           			bg.setColor(0);
			           			bg.fillRect(gfx_x, gfx_y, m_tileSize, m_tileSize);
		           		}
									
					}
				}
			}
			
			// New columns over the old rows, placed like the rows above: from the old origin when
			// moving right, from the new origin when moving left.
			if (dx != 0)
			{
				int drawat_x		= m_world_x + m_pixBuff_w;
				int drawat_y		= m_world_y;
				int drawat_pbox		= m_pbo_x;
				int drawat_pboy		= m_pbo_y;
				if ( dx < 0 ) 
				{
					drawat_x 	= dx + m_world_x;
					drawat_pbox = pbo_xnew;
				}
				
				for (int y = 0; y < m_pixBuff_h; y++)
				{
					int gfx_y = ( ( drawat_pboy + y ) % m_pixBuff_h ) * m_tileSize;
					int tile_y = (drawat_y + y) * m_pWorld.m_worldW; 
					
					for (int col = 0; col < Math.abs(dx); col++)
					{
						// row offset + column
						int tile_x = tile_y + ( drawat_x + col );
						int gfx_x = ( ( drawat_pbox + col ) % m_pixBuff_w) * m_tileSize;
							
						if ((tile_x < m_pTilesLength) && (m_pTiles[tile_x].imgIndex < m_pTileTextures.getNumFrames()))
		            	{
							m_pTileTextures.draw( bg, gfx_x, gfx_y, m_pTiles[tile_x].imgIndex, Graphics.TOP | Graphics.LEFT);
		
		            	}else{	
			           			bg.setColor(0);
			           			bg.fillRect(gfx_x, gfx_y, m_tileSize, m_tileSize);
		           		}
									
					}
				}
			}			
			
			// On a diagonal move, the block where the new rows and new columns meet lies in
			// neither strip, so it is painted here.
			if (( dx != 0 ) && ( dy != 0 ))
			{
				int drawat_x		= m_world_x + m_pixBuff_w;
				int drawat_y		= m_world_y + m_pixBuff_h;
				int drawat_pbox		= m_pbo_x;
				int drawat_pboy		= m_pbo_y;
				if ( dx < 0 ) 
				{
					drawat_x 	= dx + m_world_x;
					drawat_pbox = pbo_xnew;
				}
				if ( dy < 0 ) 
				{
					drawat_y 	= dy + m_world_y;
					drawat_pboy = pbo_ynew;
				}
				
				for (int y = 0; y < Math.abs(dy); y++)
				{
					int gfx_y = ( ( drawat_pboy + y ) % m_pixBuff_h ) * m_tileSize;
					int tile_y = (drawat_y + y) * m_pWorld.m_worldW; 
					
					for (int col = 0; col < Math.abs(dx); col++)
					{
						// row offset + column
						int tile_x = tile_y + ( drawat_x + col );
						int gfx_x = ( ( drawat_pbox + col ) % m_pixBuff_w ) * m_tileSize;
							
						if ((tile_x < m_pTilesLength) && (m_pTiles[tile_x].imgIndex < m_pTileTextures.getNumFrames()))
		            	{
							m_pTileTextures.draw( bg, gfx_x, gfx_y, m_pTiles[tile_x].imgIndex, Graphics.TOP | Graphics.LEFT);
		
		            	}else{	
			           			bg.setColor(0);
			           			bg.fillRect(gfx_x, gfx_y, m_tileSize, m_tileSize);
		           		}
									
					}
				}
			}
			
			// Origin and world position change only now, because all three strips compute their
			// positions from the old values.
			m_world_y = newcamy;
			m_pbo_y = pbo_ynew;
			
			m_world_x = newcamx;
			m_pbo_x = pbo_xnew;
		}else{
			// Jump too large (or first call): reset the buffer origin and redraw everything
			 m_pbo_x = 0;
			 m_pbo_y = 0;
			
			 m_world_x = newcamx;
			 m_world_y = newcamy;
				
			// With the origin at cell (0,0), buffer cell (col, y) holds world tile (newcamx+col,
			// newcamy+y), so no wrapping is needed.
			for (int y = 0; y < m_pixBuff_h; y++)
			{
				int gfx_y = ( ( m_pbo_y + y ) ) * m_tileSize;
				int tile_y = (newcamy + y) * m_pWorld.m_worldW; 
					
				for (int col = 0; col < m_pixBuff_w; col++)
				{
					// row offset + column
					int tile_x = tile_y + ( newcamx + col );
					int gfx_x = ( ( m_pbo_x + col ) ) * m_tileSize;
					
					if ((tile_x < m_pTilesLength) && (m_pTiles[tile_x].imgIndex < m_pTileTextures.getNumFrames()))
					{
						m_pTileTextures.draw( bg, gfx_x, gfx_y, m_pTiles[tile_x].imgIndex, Graphics.TOP | Graphics.LEFT);
									
					}else{	
						bg.setColor(0);
						bg.fillRect(gfx_x, gfx_y, m_tileSize, m_tileSize);
					}
				}
			}
			
		}
	}

}
