package com.brabefen.bigrambo;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class SideScrollingWorld
implements Game_Defines, SPDefines
{
    /**
     * Extra slots appended after the level's own grapple rails, so a level with N rail records
     * gets an array of N + 2.
     */
    public static final byte   NUM_DYNAMIC_RAILS = 2;
    /**
     * Extra slots appended after the level's placed enemies in m_enemies; a level with no enemy
     * records still gets an array of exactly this size.
     */
    public static final byte   MAX_NUM_SPAWNS    = 6;
    public String             levelName;
    /**
     * Set by LoadLevel when the tile image id equals 141; while set, drawWorld returns before
     * drawing any tiles.
     */
    public boolean            m_bAndroidHack;
    // size of a tile in pixels and of the world in tiles
    public int                        m_tileSize;
    /**
     * World size in tiles; m_tiles holds m_worldW * m_worldH entries in row-major order, so tile
     * (col, row) is at index row * m_worldW + col.
     */
    public int                        m_worldW, m_worldH;
    // the tile textures and tiles arrays
    public boolean            m_usePixbuff = true;
    public boolean            onlyBG = false;
    /**
     * Tile sheet whose frames are indexed by each tile's imgIndex; LoadLevel reports failure only
     * when this stays null.
     */
    public DashImage                 m_tileTextures;
    public SideScrollingTile[]       m_tiles;
    /**
     * Tile buffer rebuilt by LoadLevel and setViewableArea; SetCamTarget and drawWorld use it only
     * while m_usePixbuff is true.
     */
    public SideScrollingWorldTileBuffer     m_pixBuff;

    public gs_SideScrolling    m_statePtr;

    /**
     * Pixel margins that center the world inside the view when the world is narrower or shorter
     * than the view; zero when the world fills that axis.
     */
    public int                 m_worldOffsetX, m_worldOffsetY;
    public AEERect             m_viewArea;
    /**
     * World pixel at the top-left of the view. Starts at -1 so the first SetCamTarget call reports
     * no horizontal camera movement.
     */
    public int                 m_camX, m_camY;
    /**
     * Added to an object's vertical velocity on each ResolveStaticCollision call; LoadLevel sets
     * it to one eighth of the tile size, so 16-pixel tiles give 2.
     */
    public int                 m_gravity;
    /**
     * Start time and length of the current shake, compared by isShaking against
     * DashResourceProvider.getTime(1).
     */
    public long                m_shakeStart;
    public long                m_shakeLen;
    /**
     * Screen translation from the last drawEntity or drawImage call (setViewableArea also sets it,
     * with the centering offset included).
     */
    public int                 m_offsetX, m_offsetY;

    // offscreen buffer stuff
    public Image               m_pScreen;

    // traps
    cAnimationTrap      m_animScenes;

    // walkable terrain
    EntityContainer[]   m_walkables;
    /**
     * At most one elevator per level; a later elevator record replaces an earlier one.
     */
    EntityContainer m_elevator;

    // level entities
    Vector              m_projectiles;

    // special powerups
    EntityContainer     m_powerUps[];

    // background stuff
    sBackground          m_BG;
    /**
     * Parallax phase of the background, reused by type 1 and type 4 backgrounds as a vertical
     * phase.
     */
    public int                  m_bgOffsetX;
    /**
     * Camera movement since the previous SetCamTarget call, in pixels; zero when the previous
     * camera coordinate was 0 or below.
     */
    public int                  m_camDiffX;
    public int                  m_camDiffY;

    // camera stuff
    public byte                 m_camLock;
    /**
     * Lock edge positions used with m_camLock, which is -1 (unlocked) after LoadMapData and set by
     * a level record of type 12.
     */
    public int                  m_camLockPosX;
    public int                  m_camLockPosY;
    /**
     * When set, SetCamTarget leaves that camera axis untouched; unlockCamera clears both.
     */
    public boolean              m_camLockHoriz;
    public boolean              m_camLockVert;

    // bridges
    EntityContainer      m_bridges[][];

    // level entities
    EntityContainer      m_containers[];
    /**
     * Entity arrays built from grouped level records; LoadMapData gives each an empty array when
     * the level defines none of that type.
     */
    EntityContainer[]    m_powerupSpawners;
    EntityContainer[]    m_terminals;
    EntityContainer[]    m_foreground;

    // enemy spawning areas
    sEntityArea[]        m_enemySpawns;

    // enemies
    Enemy[]              m_enemies;


    //data storage (done in file loading)
    sEntityArea []             m_eventTriggers;
    /**
     * Rectangles in world pixels with per-type parameters, read from the level file; see the cases
     * in LoadMapData for which parameter comes from which value.
     */
    sEntityArea []             m_levelWarps;
    sEntityArea []             m_grappleRails;
    /**
     * A single rail; a later rail record replaces an earlier one.
     */
    sEntityArea                m_rails;

    //other variables
    public AEERect                    m_savedClip;



    /**
     * Creates an empty world with a copy of the view area; the grid, entities and background stay
     * unset until LoadLevel runs, and m_BG is dereferenced by drawWorld so LoadLevel must precede
     * drawing.
     */
    public SideScrollingWorld(AEERect _viewArea, int _tileSize, gs_SideScrolling _game_state)
    {
        m_statePtr = _game_state;
        m_tileSize = _tileSize;

        m_bAndroidHack = false;
        m_tileTextures = null;
        m_tiles = null;
        m_pixBuff = null;
        m_viewArea = new AEERect(_viewArea);
        m_camX = -1;
        m_camY = 0;
        m_worldOffsetX = 0;
        m_worldOffsetY = 0;
        m_gravity = 1;
        m_shakeStart = 0;
        m_shakeLen = 0;
        m_offsetX = 0;
        m_offsetY = 0;
        m_pScreen = null;
        m_bgOffsetX = 0;
        m_camDiffX = 0;
        m_camDiffY = 0;
        m_camLockPosX = 0;
        m_camLockPosY = 0;
        m_camLockHoriz = false;
        m_camLockVert = false;

        m_usePixbuff = true;
        onlyBG = false;

        m_savedClip = new AEERect();
    }

    /**
     * Clears the view to black, then draws the background described by m_BG.type in screen
     * coordinates. tempX and tempY are the world-to-screen translation, so a world x of viewport.x
     * lands on screen at m_viewArea.x. Types 0, 2 and 3 scroll horizontally at a quarter of the
     * camera's movement, type 1 scrolls downward by one tile size per call regardless of the
     * camera, type 4 scrolls with vertical camera movement, and type 5 is fixed to the world
     * origin.
     */
    public void DrawBG(Graphics _g)
    {
        int tempX = 0, tempY = 0;

        AEERect viewport = getVisibleWorldCoords();
        tempX = m_viewArea.x + m_worldOffsetX - m_camX;
        tempY = m_viewArea.y + m_worldOffsetY - m_camY;
        _g.setColor(0);
        _g.fillRect(m_viewArea.x, m_viewArea.y, m_viewArea.dx, m_viewArea.dy);

        if(m_BG.type == 0)
        {
            // A zero-width image would make the modulo and wrap steps below divide by zero or loop
            // forever, so nothing more is drawn.
            if(DashResourceProvider.getImage(m_BG.img).getWidth() == 0)
            {
                return;
            }

            //scrolling the bg based on the delta between current and last frame cam x
            m_bgOffsetX = m_bgOffsetX - (m_camDiffX / 4);
            // Keeps the phase near zero: a multiple of the width resets to 0, and otherwise one
            // width is added or removed when it passes beyond one width. With a 64-pixel image,
            // -70 becomes -6 and 70 becomes 6.
            if(m_bgOffsetX % DashResourceProvider.getImage(m_BG.img).getWidth() == 0)
            {
                m_bgOffsetX = 0;
            }
            else if(m_bgOffsetX < -(DashResourceProvider.getImage(m_BG.img).getWidth()))
            {
                m_bgOffsetX = m_bgOffsetX + DashResourceProvider.getImage(m_BG.img).getWidth();
            }
            else if(m_bgOffsetX > DashResourceProvider.getImage(m_BG.img).getWidth())
            {
                m_bgOffsetX = m_bgOffsetX - DashResourceProvider.getImage(m_BG.img).getWidth();
            }

            int i;
            // Walks the start column back by whole image widths until it is at or left of the
            // view's left edge, so the first copy covers the edge. With viewport.x 100, phase 50
            // and width 64, i goes 150 then 86.
            for(i = viewport.x + m_bgOffsetX;
                    i > viewport.x; i -= DashResourceProvider.getImage(m_BG.img).getWidth())
            {
            }
            // useH is the screen y of the image top, chosen so the image bottom sits on the level
            // bottom raised by m_BG.yOffset. With a 320-pixel-high level, a 120-pixel image, tempY
            // -100 and yOffset 0, the top lands at 100 and the bottom at 220, where the level ends
            // on screen.
            int extraBGOffset = DashResourceProvider.getImage(m_BG.img).getHeight();
            int maxY = getHeight() * m_tileSize;

            // This is the top of the image on screen, so that it ends at the bottom of the level
            int useH = maxY - extraBGOffset + tempY - m_BG.yOffset;
            // Screen x is i + tempX, which equals m_viewArea.x plus the distance of i from
            // viewport.x; copies are drawn until one starts past the right edge.
            for( ;i < viewport.x + viewport.dx; i += DashResourceProvider.getImage(m_BG.img).getWidth())
            {
                DashResourceProvider.getImage(m_BG.img).draw(
                    _g, i + tempX, useH, 0, Graphics.TOP | Graphics.LEFT);
            }
            // ok, draw the background color above it
            if(useH > 0)
            {
                // Fills the screen from its top down to the image top with the background color,
                // so the area above the image is not left black.
                _g.setColor(m_BG.r, m_BG.g, m_BG.b);
                _g.fillRect(0, 0, m_viewArea.dx, useH);
            }
        }
        else if(m_BG.type == 1)
        {
            // Check vertically
            m_bgOffsetX = m_bgOffsetX - m_tileSize;
            // The phase falls by one tile size per call; when it passes one image height it wraps.
            // With a 100-pixel image and 16-pixel tiles, -112 becomes -12.
            if(m_bgOffsetX < -(DashResourceProvider.getImage(m_BG.img).getHeight()))
            {
                m_bgOffsetX = m_bgOffsetX + DashResourceProvider.getImage(m_BG.img).getHeight();
            }

            // j starts at minus the phase and is stepped up by whole heights to at or above 0, so
            // copies are drawn from just above the view down past its bottom; as the phase falls,
            // each copy moves down by one tile size per call.
            int j = -m_bgOffsetX;
            while(j > 0)
            {
                j -= DashResourceProvider.getImage(m_BG.img).getHeight();
            }

            for(; j < m_viewArea.dy;
                    j += DashResourceProvider.getImage(m_BG.img).getHeight())
            {
                DashResourceProvider.getImage(m_BG.img).draw(
                    _g, tempX, j, 0, Graphics.TOP | Graphics.LEFT);
            }
        }
        else if(m_BG.type == 2)
        {
            // The image is tiled horizontally, alternating normal and flipped copies,
            // centered vertically in the level, with sky color filled above and below it

            //scroll the bg opposite to the camera movement
            m_bgOffsetX = m_bgOffsetX - (m_camDiffX / 4);
            // The repeat period here is two widths, one normal copy plus one flipped copy, so the
            // phase and the start column are wrapped by twice the image width.
            if(m_bgOffsetX % (DashResourceProvider.getImage(m_BG.img).getWidth() * 2) == 0)
            {
                m_bgOffsetX = 0;
            }
            else if(m_bgOffsetX < -(DashResourceProvider.getImage(m_BG.img).getWidth() * 2))
            {
                m_bgOffsetX = m_bgOffsetX + (DashResourceProvider.getImage(m_BG.img).getWidth() * 2);
            }
            else if(m_bgOffsetX > (DashResourceProvider.getImage(m_BG.img).getWidth() * 2))
            {
                m_bgOffsetX = m_bgOffsetX - (DashResourceProvider.getImage(m_BG.img).getWidth() * 2);
            }

            // Same start-column search as type 0, but in steps of two widths so each pair begins
            // at a normal copy.
            int i = 0;
            for(i = viewport.x + m_bgOffsetX;
                    i > viewport.x; i -= (DashResourceProvider.getImage(m_BG.img).getWidth() * 2))
            {
            }
            //top of the image, centered in the level
            int yOffset = (getHeight() * m_tileSize) / 2;
            // Screen y of the image top: half the level height minus half the image height centers
            // it in the level, then tempY moves it to screen space.
            yOffset = yOffset - (DashResourceProvider.getImage(m_BG.img).getHeight() / 2);
            yOffset = yOffset + tempY;
            // Each pass draws the normal image at i and the flipped copy one width to its right,
            // then advances a full pair.
            while( i < viewport.x + viewport.dx)
            {
                // Draw the sprite, then a flipped copy next to it
                DashResourceProvider.getImage(m_BG.img).draw(
                    _g, i + tempX, yOffset, 0, Graphics.TOP | Graphics.LEFT);
                DashResourceProvider.getImage(m_BG.img).drawFlipped(
                    _g, tempX + (i + DashResourceProvider.getImage(m_BG.img).getWidth()), yOffset, 0, Graphics.TOP | Graphics.LEFT);

                i += (DashResourceProvider.getImage(m_BG.img).getWidth() * 2);
            }
            // The color above the image is drawn only when the image top is below the screen top
            // and also below viewport.y.
            if(yOffset > 0)
            {
                _g.setColor(m_BG.r, m_BG.g, m_BG.b);
                if(yOffset > viewport.y)
                {
                    _g.fillRect(0, 0, m_viewArea.dx, yOffset);
                }
            }

            // Bottom sky portion
            int bottomY = yOffset + DashResourceProvider.getImage(m_BG.img).getHeight();
            // Fills below the image from bottomY over the height viewport.dy - bottomY when the
            // image ends above the level bottom.
            if(bottomY  < m_worldH * m_tileSize)
            {
                _g.setColor(m_BG.r, m_BG.g, m_BG.b);
                if(viewport.y + viewport.dy > bottomY)
                {
                    _g.fillRect(0, bottomY,
                                m_viewArea.dx,
                                viewport.dy - bottomY);
                }
            }
        }
        else if(m_BG.type == 3)
        {
            // Two images stacked vertically and tiled horizontally,
            // with one color filled above and another below them

            //total height of both images
            int totalHeight = DashResourceProvider.getImage(m_BG.img).getHeight() +
                              DashResourceProvider.getImage(m_BG.img2).getHeight();

            //scroll the bg opposite to the camera movement
            m_bgOffsetX = m_bgOffsetX - (m_camDiffX / 4);
            // Scrolling and start-column search match type 0 and use the width of the first image
            // only; the second image is assumed to line up under it.
            if(m_bgOffsetX % DashResourceProvider.getImage(m_BG.img).getWidth() == 0)
            {
                m_bgOffsetX = 0;
            }
            else if(m_bgOffsetX < -(DashResourceProvider.getImage(m_BG.img).getWidth()))
            {
                m_bgOffsetX = m_bgOffsetX + DashResourceProvider.getImage(m_BG.img).getWidth();
            }
            else if(m_bgOffsetX > DashResourceProvider.getImage(m_BG.img).getWidth())
            {
                m_bgOffsetX = m_bgOffsetX - DashResourceProvider.getImage(m_BG.img).getWidth();
            }

            // Empty-bodied loop: only the final value of i, at or left of viewport.x, is used
            // below.
            int i = 0;
            for(i = viewport.x + m_bgOffsetX;
                    i > viewport.x; i -= DashResourceProvider.getImage(m_BG.img).getWidth())
            {
            }
            //top sky bg
            int yOffset = tempY + m_BG.yOffset;
            // The stacked pair starts at the level's top shifted by m_BG.yOffset; the second image
            // is drawn directly under the first, at the first image's height.
            while( i < viewport.x + viewport.dx)
            {
                // Draw the first image with the second one below it
                DashResourceProvider.getImage(m_BG.img).draw(
                    _g, i + tempX, yOffset, 0, Graphics.TOP | Graphics.LEFT);
                DashResourceProvider.getImage(m_BG.img2).draw(
                    _g, i + tempX, yOffset + DashResourceProvider.getImage(m_BG.img).getHeight(), 0, Graphics.TOP | Graphics.LEFT);

                i += DashResourceProvider.getImage(m_BG.img).getWidth();
            }
            // Above the pair uses the first color (r, g, b); below it, the branch after this uses
            // the second color (r2, g2, b2).
            if(yOffset > 0)
            {
                _g.setColor(m_BG.r, m_BG.g, m_BG.b);
                _g.fillRect(0, 0, m_viewArea.dx, yOffset);
            }

            // Bottom sky portion
            if(yOffset + totalHeight < m_worldH * m_tileSize)
            {
                // The lower fill starts at the bottom of the stacked pair and is drawn only when
                // the pair ends above the level bottom and the viewport extends past it.
                _g.setColor(m_BG.r2, m_BG.g2, m_BG.b2);
                if(viewport.y + viewport.dy > yOffset + totalHeight)
                {
                    _g.fillRect(0, yOffset + totalHeight,
                                m_viewArea.dx,
                                viewport.dy - (yOffset + totalHeight));
                }
            }
        }
        else if(m_BG.type == 4)
        {
            // tiled in both directions, scrolling with the vertical camera movement
            m_bgOffsetX = m_bgOffsetX - (m_camDiffY / 4);
            // Phase wraps by image height; with a 50-pixel image, -60 becomes -10 and 60 becomes
            // 10.
            int off = (DashResourceProvider.getImage(m_BG.img).getHeight());
            if(m_bgOffsetX % off == 0)
            {
                m_bgOffsetX = 0;
            }
            else if(m_bgOffsetX < -off)
            {
                m_bgOffsetX = off + m_bgOffsetX;
            }
            else if(m_bgOffsetX > off)
            {
                m_bgOffsetX = m_bgOffsetX - off;
            }

            int j = 0;
            for(j = viewport.x; j > viewport.x; j -= DashResourceProvider.getImage(m_BG.img).getWidth()
                    );
            // The first row's screen y is tempY minus the phase, stepped up by whole heights to at
            // or above 0 so the top row covers the screen top.
            j = (tempY - m_bgOffsetX);
            while(j > 0)
            {
                j -= DashResourceProvider.getImage(m_BG.img).getHeight();
            }

            // Each row is drawn across the viewport width starting at viewport.x, which maps to
            // screen x m_viewArea.x, so columns do not scroll; only rows shift with the phase.
            while(j < viewport.y + viewport.dy)
            {
                int i = j;
                for(i = viewport.x; i < viewport.x + viewport.dx;
                        i += DashResourceProvider.getImage(m_BG.img).getWidth())
                {
                    DashResourceProvider.getImage(m_BG.img).draw(
                        _g, i + tempX, j, 0, Graphics.TOP | Graphics.LEFT);
                }
                j += DashResourceProvider.getImage(m_BG.img).getHeight();
                for(i = viewport.x; i > viewport.x;
                        i -= DashResourceProvider.getImage(m_BG.img).getWidth())
                {
                }
            }
        }
        else if(m_BG.type == 5)
        {
            // Draws the image at the world origin with a flipped copy to its right; no scrolling
            // phase is used.
            DashResourceProvider.getImage(m_BG.img).draw(
                _g, tempX, tempY, 0, Graphics.TOP | Graphics.LEFT);
            DashResourceProvider.getImage(m_BG.img).drawFlipped(
                _g, tempX + DashResourceProvider.getImage(m_BG.img).getWidth(), tempY, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    public int GetTileSize()
    {
        return m_tileSize;
    }

    /**
     * Loads the tile sheet and tile grid, then the map data, then builds the tile buffer; returns
     * false only when the tile sheet is null. Reading errors are printed and loading continues
     * with whatever was read, so the world size and offsets may come from defaults or partial
     * data.
     */
    public boolean LoadLevel(int font_id, int font_tile_data, int level_data_id)
    {
        int max_images = 0;
        boolean ret_val = true;
        byte[] temp = null;
        ByteArrayInputStream istream = null;
        DataInputStream fileStream = null;

        onlyBG = false;
        // Only the exact id 141 sets this flag; any other id clears it.
        m_bAndroidHack = font_id == 141;
        // first load the image containing our tiles
        if(onlyBG == false)
        {
            // The frame count bounds valid tile indexes; tiles that refer to a frame outside it
            // are replaced by 9999 below, which drawWorld then paints black.
            m_tileTextures = DashResourceProvider.getImage(font_id);
            max_images = m_tileTextures.getNumFrames();

            // next set up our data to read the tiles themselves into
            temp = DashResourceProvider.getBinary(font_tile_data);
            istream = new ByteArrayInputStream(temp);
            fileStream = new DataInputStream(istream);

            try
            {
                // The corner-transparency result is stored in the shared
                // BossBattle.s_LevelTransparent; if the check throws, the level counts as
                // transparent.
                if(m_tileTextures.isCornerTransparent())
                {
                    BossBattle.s_LevelTransparent = true;
                }
                else
                {
                    BossBattle.s_LevelTransparent = false;
                }
            }
            catch(Exception e)
            {
                BossBattle.s_LevelTransparent = true;
            }
        }
        else
        {
            BossBattle.s_LevelTransparent = true;
        }

        // The camera starts at the world origin; the constructor's -1 only matters before the
        // first load.
        m_camX = 0;
        m_camY = 0;

        try
        {
            if(onlyBG == false)
            {
                // The tile file starts with three ints read as big-endian by DataInputStream: tile
                // size, width and height in tiles, followed by one image index per tile in
                // row-major order.
                m_tileSize = fileStream.readInt();
                m_worldW = fileStream.readInt();
                m_worldH = fileStream.readInt();
                // Gravity scales with the tile size, so 16-pixel tiles give 2 and 8-pixel tiles
                // give 1 pixel per call.
                m_gravity = m_tileSize / 8;

                // The grid must exist before LoadMapData, which writes collision flags into these
                // same tiles.
                m_tiles = new SideScrollingTile[m_worldW * m_worldH];

                for(int i = 0; i < m_worldW * m_worldH; i++)
                {
                    if(m_tiles[i] == null)
                    {
                        m_tiles[i] = new SideScrollingTile();
                    }
                    m_tiles[i].imgIndex = fileStream.readInt();
                    // Any index at or past the sheet's frame count is replaced with 9999 so it
                    // fails the frame bound in drawWorld and is drawn black.
                    if(m_tiles[i].imgIndex >= max_images)
                    {
                        m_tiles[i].imgIndex = 9999;
                    }
                }
                fileStream.close();
                istream.close();
            }
            else
            {
                // build an empty level sized to the background image
                m_tileSize = DashResourceProvider.getScreenWidth() >= 240 ? 16 : 8;
                // Screens 240 pixels wide or more use 16-pixel tiles, smaller ones 8; the world is
                // twice as wide as image 42 and as high as it, in whole tiles.
                m_worldW = DashResourceProvider.getImage(42).getWidth() * 2 / m_tileSize;
                m_worldH = DashResourceProvider.getImage(42).getHeight() / m_tileSize;
                m_gravity = m_tileSize / 8;

                m_tiles = new SideScrollingTile[m_worldW * m_worldH];
                for(int i = 0; i < m_worldW * m_worldH; i++)
                {
                    if(m_tiles[i] == null)
                    {
                        m_tiles[i] = new SideScrollingTile();
                    }
                }
            }
        }
        catch(Exception e)
        {
            try
            {
                // close whatever was still open
                if(fileStream != null)
                {
                    fileStream.close();
                }
                if(istream != null)
                {
                    istream.close();
                }
            }
            catch(Exception e2)
            {
                System.out.println("Couldn't even close the non-null streams: " + e2);
            }

            System.out.println("Error reading LoadLevel: " + e);
        }

        // Centers a narrow world: with a 240-pixel view and a 10-tile world of 16-pixel tiles (160
        // pixels), the offset is (240 - 160) / 2 = 40. Unlike setViewableArea, the offset is only
        // set here, not reset to 0 when the world fills the view.
        if(m_worldW * m_tileSize < m_viewArea.dx)
        {
            // world is too small to fill in the view area
            m_worldOffsetX = (m_viewArea.dx - (m_worldW * m_tileSize)) / 2;
        }

        if(m_worldH * m_tileSize < m_viewArea.dy)
        {
            // world is too small to fill in the view area
            m_worldOffsetY = (m_viewArea.dy - (m_worldH * m_tileSize)) / 2;
        }
        // Must run after the grid exists, since it writes collision flags into m_tiles, and before
        // the buffer is built, since a background record clears m_usePixbuff.
        LoadMapData(level_data_id);

        if(m_pixBuff != null)
        {
            m_pixBuff = null;
        }
        if(onlyBG == false)
        {
            // The buffer is built from this world's tiles, so it reflects the grid and sizes set
            // above.
            if(m_usePixbuff)
            {
                m_pixBuff = new SideScrollingWorldTileBuffer(this);
            }
            if(m_tileTextures == null)
            {
                ret_val = false;
            }
        }
        return ret_val;
    }

    /**
     * Reads the level file: a header, one collision flag per tile, then entity records grouped by
     * type. Every int goes through DashResourceProvider.INT_little_endian_TO_big_endian. Each
     * record holds two leading ints, a tile x and y, and a variable number of extra ints starting
     * at index 4. Positions are multiplied by ppn to get pixels. Only m_elevator, m_rails and
     * m_animScenes are cleared here; other entity arrays keep their previous values until a group
     * of their type replaces them, and the null checks at the end only fill in arrays never
     * assigned.
     */
    public void LoadMapData(int level_data_id)
    {
        int counter = 0;
        int firstEntry = -1;
        int type = 0; // keeps track of type of the current set of entities
        int currEntities = 0;
        int objectInts[] = null;

        // A fresh background starts disabled, and the buffer is enabled again; a type 11 record
        // reverses both.
        m_BG = new sBackground();
        m_BG.enabled = false;
        m_usePixbuff = true;

        // unlock camera
        m_camLock = (byte)-1;

        // it's time to read in the level map data
        byte[] temp = DashResourceProvider.getBinary(level_data_id);
        ByteArrayInputStream istream = new ByteArrayInputStream(temp);
        DataInputStream fileStream = new DataInputStream(istream);

        // The level name comes from the file's metadata slot 0, not from the map data itself.
        levelName = (String)FS.getMeta(level_data_id, 0);

        try
        {
            int numXTiles = 0;
            int numYTiles = 0;
            int numberOfObjects = 0;
            int ppn = 0;

            // skip the header
            fileStream.readInt();
            // Four header ints are read and discarded.
            fileStream.readInt();
            fileStream.readInt();
            fileStream.readInt();

            // pixels per tile in the file; all object positions are scaled by it
            ppn = DashResourceProvider.INT_little_endian_TO_big_endian(fileStream.readInt());

            if(ppn != m_tileSize)
            {
                // if this condition is met, pixels per tile in the file is not correct
                // either our system doesn't support it, or the file is for another system
            }

            // This data should match, since otherwise data wouldn't be loadable, but just in case its bad, check it
            numXTiles = DashResourceProvider.INT_little_endian_TO_big_endian(fileStream.readInt());
            // The collision grid is indexed with numXTiles from this file, so it must match
            // m_worldW from the tile file for flags to land on the right tiles.
            numYTiles = DashResourceProvider.INT_little_endian_TO_big_endian(fileStream.readInt());

            if(numXTiles == m_worldW && numYTiles != m_worldH)
            {
                // there's a problem...
            }
            // Row-major like the tile file: tile (col, row) lands at row * numXTiles + col, and
            // each int is narrowed to a byte.
            for(int row = 0; row < numYTiles; row++)
            {
                for(int col = 0; col < numXTiles; col++)
                {
                    // layer 0 (collision data)
                    m_tiles[(row * numXTiles) + col].collisionFlag = (byte)DashResourceProvider.INT_little_endian_TO_big_endian(fileStream.readInt());
                }
            }

            // This counts records, not groups; group headers are read inside the loop and do not
            // count toward it.
            numberOfObjects = DashResourceProvider.INT_little_endian_TO_big_endian(fileStream.readInt());
            objectInts = new int[30]; // need to have space for 30 integers
            m_projectiles = new Vector();

            // I need to ensure all those pointers get set!
            m_elevator = null;
            // These are singles rather than arrays, so they are reset here to avoid keeping the
            // previous level's elevator, rail or trap.
            m_rails = null;
            m_animScenes = null;

            // counter is the record number across the whole file; firstEntry is where the current
            // group began and currEntities its size. With a group of 2 starting at record 0,
            // record 1 stays in the group (1 is not greater than 0 - 1 + 2), and record 2 reads a
            // new type and count.
            for(counter = 0; counter < numberOfObjects; counter++)
            {
                // entities are grouped by type; each group starts with its type and count
                if(counter > firstEntry - 1 + currEntities || firstEntry == -1)
                {
                    // read in its type first
                    type = DashResourceProvider.INT_little_endian_TO_big_endian(fileStream.readInt());
                    // The group header is read before the record it precedes, so the first record
                    // of each group consumes two extra ints.
                    currEntities = DashResourceProvider.INT_little_endian_TO_big_endian(fileStream.readInt());
                    firstEntry = counter;
                }

                // Index 1 gives how many extra ints follow; they are stored from index 4, so the
                // extras for each type below are at indexes 4 and up.
                objectInts[0] = DashResourceProvider.INT_little_endian_TO_big_endian(fileStream.readInt());
                objectInts[1] = DashResourceProvider.INT_little_endian_TO_big_endian(fileStream.readInt());
                objectInts[2] = DashResourceProvider.INT_little_endian_TO_big_endian(fileStream.readInt());
                objectInts[3] = DashResourceProvider.INT_little_endian_TO_big_endian(fileStream.readInt());

                // Extra ints are read into the same reused array; values beyond this record's
                // count keep whatever an earlier record left there.
                for(int k = 0; k < objectInts[1]; k++)
                {
                    objectInts[k + 4] = DashResourceProvider.INT_little_endian_TO_big_endian(fileStream.readInt());
                }

                // now switches based on the type
                switch(type)
                {
                    // Types 0 and 1 share one array, and each new group of either type replaces it
                    // with a fresh array.
                    case 0:
                    case 1:
                        {
                            // warps and doors

                            // make sure the array has an entry for this
                            if(firstEntry == counter)
                            {
                                // Arrays are allocated when a group's first record is seen, sized
                                // exactly to the group count.
                                m_levelWarps = new sEntityArea[currEntities];
                            }

                            // write the data into a new element
                            counter -= firstEntry;
                            // counter was temporarily reduced to the index within the group and is
                            // restored after, so the outer loop keeps its position.
                            m_levelWarps[counter] = new sEntityArea();
                            m_levelWarps[counter].area = new AEERect();
                            m_levelWarps[counter].area.x = objectInts[2] * ppn;
                            m_levelWarps[counter].area.y = objectInts[3] * ppn;
                            m_levelWarps[counter].area.dx = objectInts[5] * ppn;
                            m_levelWarps[counter].area.dy = objectInts[6] * ppn;
                            m_levelWarps[counter].param1 = objectInts[4];
                            m_levelWarps[counter].param2 = objectInts[7];
                            m_levelWarps[counter].param3 = objectInts[8];
                            m_levelWarps[counter].param4 = 0;
                            m_levelWarps[counter].param5 = 0;

                            counter += firstEntry;
                        }
                        break;
                    case 2:
                        {
                            // Enemies: need room for the enemies spawned at run time too
                            if(firstEntry == counter)
                            {
                                // Room for the placed enemies plus MAX_NUM_SPAWNS run-time spawns;
                                // with 4 placed enemies the array holds 10.
                                m_enemies = new Enemy[currEntities + MAX_NUM_SPAWNS];
                            }

                            // A zero parameter in the file becomes 25 before it reaches the Enemy
                            // constructor.
                            int param = objectInts[5];
                            if(param == 0)
                            {
                                param = 25;
                            }
                            // Extra ints: index 4 and 8 go in as bytes, 5 is the parameter, 6 is a
                            // direction flag (nonzero is true), 7 is the image id.
                            int imgIdx = objectInts[7];
                            int x = objectInts[2] * ppn;
                            int y = objectInts[3] * ppn;
                            boolean dir = (objectInts[6] != 0);
                            Enemy newEnemy =
                                new Enemy(imgIdx, x, y, dir, true, m_statePtr.getPlayer(), m_statePtr, (byte)objectInts[4], (byte)objectInts[8], param, false, false);

                            counter -= firstEntry;
                            m_enemies[counter] = newEnemy;
                            counter += firstEntry;
                        }
                        break;
                    case 3:
                        {
                            // containers
                            if(firstEntry == counter)
                            {
                                // One extra slot stays null after the last container, so a scan
                                // can stop at the first null.
                                m_containers = new EntityContainer[currEntities + 1];

                                // have the last element always be null so its definitely found
                                m_containers[currEntities] = null;
                            }

                            int imgIdx;
                            // Container type 1 uses image 245, every other type uses 247; the
                            // image size becomes the container's size.
                            if((byte)objectInts[4] == 1)
                            {
                                imgIdx = 245;
                            }
                            else
                            {
                                imgIdx = 247;
                            }

                            byte conType = (byte)objectInts[4];
                            int param = objectInts[5];

                            EntityContainer newContainer = new EntityContainer(conType, param, imgIdx, m_statePtr);
                            newContainer.pos.x = ppn * objectInts[2];
                            newContainer.pos.y = ppn * objectInts[3];
                            newContainer.pos.dx = DashResourceProvider.getImage(imgIdx).getWidth();
                            newContainer.pos.dy = DashResourceProvider.getImage(imgIdx).getHeight();

                            // Type 1 stores its starting y in m_value2. Type 2 is shifted by (2 *
                            // tileSize - width) / 2 so it sits centered over two tiles: with
                            // 16-pixel tiles and a 20-pixel image the shift is 6, leaving 6 pixels
                            // on each side, and it is then moved down by half a tile.
                            if(conType == 1)
                            {
                                newContainer.m_value2 = newContainer.pos.y;
                                newContainer.m_value3 = 0;
                            }
                            else if(conType == 2)
                            {
                                // center it in the tile
                                newContainer.pos.x += ((m_tileSize) - ((newContainer.pos.dx) - m_tileSize)) / 2;
                                newContainer.pos.y += m_tileSize / 2;
                            }
                            // now add the newContainer to the main array

                            counter -= firstEntry;
                            m_containers[counter] = newContainer;
                            counter += firstEntry;
                        }
                        break;
                    case 4:
                        {
                            // event triggers
                            if(firstEntry == counter)
                            {
                                m_eventTriggers = new sEntityArea[currEntities];
                            }

                            // write the data into a new element
                            counter -= firstEntry;
                            m_eventTriggers[counter] = new sEntityArea();
                            m_eventTriggers[counter].area = new AEERect();
                            m_eventTriggers[counter].area.x = objectInts[2] * ppn;
                            m_eventTriggers[counter].area.y = objectInts[3] * ppn;
                            m_eventTriggers[counter].area.dx = objectInts[5] * ppn;
                            m_eventTriggers[counter].area.dy = objectInts[6] * ppn;
                            m_eventTriggers[counter].param1 = objectInts[4];
                            m_eventTriggers[counter].param2 = 0;
                            m_eventTriggers[counter].param3 = 0;
                            m_eventTriggers[counter].param4 = 0;
                            m_eventTriggers[counter].param5 = 0;

                            counter += firstEntry;
                        }
                        break;
                    case 5:
                        {
                            // bridges
                            if(firstEntry == counter)
                            {
                                // One inner array per bridge; each bridge's segment count is known
                                // only when its record is read.
                                m_bridges = new EntityContainer[currEntities][];
                            }

                            // where are we going to start and how long is the bridge?
                            //double-wide bridge segments!
                            int numSegs   = objectInts[4] / 2;
                            // The extra int at index 4 is a length in tiles, and each segment
                            // spans two tiles, so 8 becomes 4 segments of width 2 * ppn placed at
                            // sx, sx + 2ppn, sx + 4ppn and sx + 6ppn.
                            int sx        = objectInts[2] * ppn;
                            int tileAvg   = (ppn * 2);
                            int sy        = objectInts[3] * ppn;
                            // Bridge index within the group, computed without changing counter.
                            int bridgeNum = counter - firstEntry;

                            m_bridges[bridgeNum] = new EntityContainer[numSegs];

                            int param = numSegs, arrPtr = 0, gfxidx = 0;

                            // start segment
                            EntityContainer e = new EntityContainer(EntityContainer.ENTITY_TYPE_BRIDGEPIECE1, param, 233, m_statePtr);
                            // Only the first segment carries the segment count as its parameter
                            // and is marked attached with value 1; all segments are raised by a
                            // quarter tile.
                            e.setValue2(1);//attached this end of bridge
                            e.setTime(-1);
                            e.pos.x = sx;
                            e.pos.y = sy - (ppn / 4);
                            e.pos.dx = tileAvg;
                            e.pos.dy = DashResourceProvider.getImage(233).getHeight();

                            m_bridges[bridgeNum][arrPtr] = e;

                            //numSegs-1 because we need space for an end segment too
                            for(arrPtr = 1; arrPtr < numSegs - 1; arrPtr++)
                            {
                                //free intermediate segment, alternating between two images
                                gfxidx = 234 + ((arrPtr & 1) == 1 ? 0 : 1);
                                // Middle segments alternate between images 234 (odd positions) and
                                // 235 (even positions).
                                e = new EntityContainer(EntityContainer.ENTITY_TYPE_BRIDGEPIECE1, 0, gfxidx, m_statePtr);
                                e.setValue2(0);//free intermediate segment
                                e.setTime(-1);
                                e.pos.x = arrPtr * tileAvg + sx;
                                e.pos.y = sy - (ppn / 4);
                                e.pos.dx = tileAvg;
                                e.pos.dy = DashResourceProvider.getImage(gfxidx).getHeight();

                                m_bridges[bridgeNum][arrPtr] = e;
                            }

                            // The end segment goes into the slot after the last middle one; when
                            // the bridge has only one segment, the middle loop does not run and
                            // the end segment replaces the start segment in slot 0.
                            e = new EntityContainer(EntityContainer.ENTITY_TYPE_BRIDGEPIECE1, 0, 236, m_statePtr);
                            e.setValue2(0);//free end segment
                            e.setTime(-1);
                            e.pos.x = (numSegs - 1) * tileAvg + sx;
                            e.pos.y = sy - (ppn / 4);
                            e.pos.dx = tileAvg;
                            e.pos.dy = DashResourceProvider.getImage(236).getHeight();

                            m_bridges[bridgeNum][arrPtr] = e;
                        }
                        break;
                    case 6:
                        {
                            // GrappleRail: stored as areas, with room for the dynamic rails at the back of the array
                            if(firstEntry == counter)
                            {
                                // Room for the level's rails plus NUM_DYNAMIC_RAILS extra slots at
                                // the end, left null here.
                                m_grappleRails = new sEntityArea[currEntities + NUM_DYNAMIC_RAILS];
                            }

                            // write the data into a new element
                            counter -= firstEntry;
                            m_grappleRails[counter] = new sEntityArea();
                            m_grappleRails[counter].area = new AEERect();
                            // A grapple rail is one tile high and index 4 tiles wide; all its
                            // parameters are zero.
                            m_grappleRails[counter].area.x = objectInts[2] * ppn;
                            m_grappleRails[counter].area.y = objectInts[3] * ppn;
                            m_grappleRails[counter].area.dx = objectInts[4] * ppn;
                            m_grappleRails[counter].area.dy = ppn;
                            m_grappleRails[counter].param1 = 0;
                            m_grappleRails[counter].param2 = 0;
                            m_grappleRails[counter].param3 = 0;
                            m_grappleRails[counter].param4 = 0;
                            m_grappleRails[counter].param5 = 0;
                            counter += firstEntry;
                        }
                        break;
                    case 7:
                        {
                            // walkable terrain
                            if(firstEntry == counter)
                            {
                                // Each walkable is a destructible platform using image 237, sized
                                // from that image.
                                m_walkables = new EntityContainer[currEntities];
                            }

                            // create a new container and add it to the list
                            EntityContainer wContainer = new EntityContainer(EntityContainer.ENTITY_TYPE_DESTRUCTIBLE_PLATFORM, 0, 237, m_statePtr);
                            wContainer.pos.x = ppn * objectInts[2];
                            wContainer.pos.y = ppn * objectInts[3];
                            wContainer.pos.dx = DashResourceProvider.getImage(237).getWidth();
                            wContainer.pos.dy = DashResourceProvider.getImage(237).getHeight();

                            counter -= firstEntry;
                            m_walkables[counter] = wContainer;
                            counter += firstEntry;
                        }
                        break;
                    case 8:
                        {
                            // enemy spawn areas
                            // make sure the array has an entry for this
                            if(firstEntry == counter)
                            {
                                // Spawn areas are one tile high and index 4 tiles wide; parameters
                                // come from extra ints 5 to 9, and param5 always starts at -1.
                                m_enemySpawns = new sEntityArea[currEntities];
                            }

                            // write the data into a new element
                            counter -= firstEntry;
                            m_enemySpawns[counter] = new sEntityArea();
                            m_enemySpawns[counter].area = new AEERect();
                            m_enemySpawns[counter].area.x = objectInts[2] * ppn;
                            m_enemySpawns[counter].area.y = objectInts[3] * ppn;
                            m_enemySpawns[counter].area.dx = objectInts[4] * ppn;
                            m_enemySpawns[counter].area.dy = ppn;
                            m_enemySpawns[counter].param1 = objectInts[5];
                            m_enemySpawns[counter].param2 = objectInts[6];
                            m_enemySpawns[counter].param3 = objectInts[7];
                            m_enemySpawns[counter].param4 = objectInts[8];
                            m_enemySpawns[counter].param5 = -1;
                            m_enemySpawns[counter].param6 = objectInts[9];
                            counter += firstEntry;
                        }
                        break;
                    case 9:
                        {
                            // Moving elevator
                            m_elevator = new EntityContainer(EntityContainer.ENTITY_TYPE_ELEVATOR, objectInts[4], 238, m_statePtr);
                            // The elevator's parameter comes from index 4 and its m_value2 from
                            // index 5.
                            m_elevator.pos.x = ppn * objectInts[2];
                            m_elevator.pos.y = ppn * objectInts[3];
                            m_elevator.m_value2 = objectInts[5];
                        }
                        break;
                    case 10:
                        {
                            // rail
                            counter -= firstEntry;
                            // The rail is one tile high and index 4 tiles wide.
                            m_rails = new sEntityArea();
                            m_rails.area = new AEERect();
                            m_rails.area.x = objectInts[2] * ppn;
                            m_rails.area.y = objectInts[3] * ppn;
                            m_rails.area.dx = objectInts[4] * ppn;
                            m_rails.area.dy = ppn;
                            counter += firstEntry;
                        }
                        break;
                    case 11:
                        {
                            // background description
                            m_BG.enabled = true;
                            // Any background record disables the tile buffer for this level, so
                            // drawWorld draws tiles individually over the background.
                            m_usePixbuff = false;

                            // Extra ints 4 to 13 fill the type, both images, both colors and the
                            // vertical offset that DrawBG reads.
                            m_BG.type = objectInts[4];
                            m_BG.img = objectInts[5];
                            m_BG.r = objectInts[6];
                            m_BG.g = objectInts[7];
                            m_BG.b = objectInts[8];
                            m_BG.yOffset = objectInts[9];
                            m_BG.r2 = objectInts[10];
                            m_BG.g2 = objectInts[11];
                            m_BG.b2 = objectInts[12];
                            m_BG.img2 = objectInts[13];

                            // The return value is discarded; the call fetches the background image
                            // during loading.
                            DashResourceProvider.getImage(m_BG.img);
                        }
                        break;
                    case 12:
                        {
                            // Sets the lock mode read by SetCamTarget and ResolveStaticCollision;
                            // the lock positions themselves are not set here.
                            m_camLock = (byte)objectInts[4];
                        }
                        break;
                    case 13:
                        {
                            // terminals
                            if(firstEntry == counter)
                            {
                                m_terminals = new EntityContainer[currEntities];
                            }

                            EntityContainer t = new EntityContainer(EntityContainer.ENTITY_TYPE_TERMINAL, objectInts[4], -1, m_statePtr);
                            // Terminals start one tile left of the stored tile and span 2 by 3
                            // tiles; with ppn 16 and tile x 10, x is 144 and the size 32 by 48.
                            t.pos.x = ppn * (objectInts[2] - 1);//backup one tile
                            t.pos.y = ppn * objectInts[3];
                            t.pos.dx = 2 * ppn;
                            t.pos.dy = 3 * ppn;

                            counter -= firstEntry;
                            m_terminals[counter] = t;
                            counter += firstEntry;
                        }
                        break;
                    case 14:
                        {
                            //foreground image
                            if(firstEntry == counter)
                            {
                                m_foreground = new EntityContainer[currEntities];
                            }

                            EntityContainer f = new EntityContainer(EntityContainer.ENTITY_TYPE_FOREGROUND, 0, objectInts[6], m_statePtr);
                            int tx  = objectInts[2] * ppn;
                            int ty  = objectInts[3] * ppn;
                            // The offsets at indexes 4 and 5 are added in pixels without scaling
                            // by ppn; the image id is at index 6.
                            int dtx = objectInts[4];
                            int dty = objectInts[5];
                            tx += dtx;
                            ty += dty;
                            f.pos.x = tx;
                            f.pos.y = ty;

                            counter -= firstEntry;
                            m_foreground[counter] = f;
                            counter += firstEntry;
                        }
                        break;
                    case 15:
                        {
                            //powerup container
                            if(firstEntry == counter)
                            {
                                m_powerupSpawners = new EntityContainer[currEntities];
                            }
                            // The power-up id is ten times the stored value, so 3 becomes 30.
                            int pow_id = objectInts[4] * 10;

                            EntityContainer p = new EntityContainer(EntityContainer.ENTITY_TYPE_POWERUP_POD_SPAWNER, pow_id, -1, m_statePtr);
                            p.pos.x = ppn * objectInts[2];
                            p.pos.y = ppn * objectInts[3];
                            p.pos.dx = 1 * ppn;
                            p.pos.dy = 1 * ppn;

                            counter -= firstEntry;
                            m_powerupSpawners[counter] = p;
                            counter += firstEntry;
                        }
                        break;
                }
            }

            // make sure the arrays that the level didn't define are at least created
            if(m_grappleRails == null)
            {
                // Two empty slots, the same count as NUM_DYNAMIC_RAILS.
                m_grappleRails = new sEntityArea[2];
            }
            if(m_enemySpawns == null)
            {
                m_enemySpawns = new sEntityArea[0];
            }
            if(m_levelWarps == null)
            {
                m_levelWarps = new sEntityArea[0];
            }
            if(m_walkables == null)
            {
                m_walkables = new EntityContainer[0];
            }
            if(m_bridges == null)
            {
                m_bridges = new EntityContainer[0][0];
            }
            if(m_containers == null)
            {
                // Four null slots so scans that stop at the first null find one at once.
                m_containers = new EntityContainer[4];
                m_containers[0] = null;
                m_containers[1] = null;
                m_containers[2] = null;
                m_containers[3] = null;
            }
            if(m_powerupSpawners == null)
            {
                m_powerupSpawners = new EntityContainer[0];
            }
            if(m_enemies == null)
            {
                // Only run-time spawn slots when the level places no enemies.
                m_enemies = new Enemy[MAX_NUM_SPAWNS];
            }
            if(m_terminals == null)
            {
                m_terminals = new EntityContainer[0];
            }
            if(m_foreground == null)
            {
                m_foreground = new EntityContainer[0];
            }

            // A fresh set of five power-up slots on every load.
            m_powerUps = new EntityContainer[5];

            // close all open streams
            fileStream.close();
            istream.close();
        }
        catch(Exception e)
        {
            // The defaults above are skipped when reading fails, so a truncated file can leave
            // some arrays null.
            e.printStackTrace();

            try
            {
                // close whatever was still open
                if(fileStream != null)
                {
                    fileStream.close();
                }
                if(istream != null)
                {
                    istream.close();
                }
            }
            catch(Exception e2)
            {
                System.out.println("Couldn't even close the non-null streams: " + e2);
            }

            System.out.println("Error reading LevelMapData: " + e);
        }
    }

    /**
     * Reports whether any tile overlapped by the rectangle has one of the given flag bits. The
     * rectangle is first clipped to the world, then converted to an inclusive tile range. With
     * 16-pixel tiles and a rectangle at (20, 0) sized 10 by 16, columns 1 to 2 and rows 0 to 1 are
     * checked.
     */
    public boolean QueryStaticCollision(AEERect _obj, byte _flag)
    {
        AEERect worldRect, objRect;

        objRect = new AEERect(_obj);

        // Clipping trims width or height by the part outside the world, so a rectangle at x -5
        // with width 20 becomes x 0 with width 15.
        if(objRect.x < 0)
        {
            objRect.dx -= Math.abs(objRect.x);
            objRect.x = 0;
        }
        else if(objRect.x + objRect.dx > m_worldW * m_tileSize)
        {
            objRect.dx = m_worldW * m_tileSize - objRect.x;
        }

        if(objRect.y < 0)
        {
            objRect.dy -= Math.abs(objRect.y);
            objRect.y = 0;
        }
        else if(objRect.y + objRect.dy > m_worldH * m_tileSize)
        {
            objRect.dy = m_worldH * m_tileSize - objRect.y;
        }

        // form a rectangle of the tiles that we are going to look through
        worldRect = new AEERect();

        //x and y of the worldRect are the index of the tile in the top-left corner
        worldRect.x = objRect.x / m_tileSize;
        if(worldRect.x < 0)
        {
            worldRect.x = 0;
        }
        worldRect.y = objRect.y / m_tileSize;
        if(worldRect.y < 0)
        {
            worldRect.y = 0;
        }

        //dx and dy is the (width, height) of the tiles to check
        worldRect.dx = objRect.dx / m_tileSize;
        // A start that is not tile-aligned reaches one column further.
        if(objRect.x % m_tileSize != 0)
        {
            worldRect.dx += 1;
        }

        // Keeps the last checked column at m_worldW - 1 at most.
        if(worldRect.x + worldRect.dx >= m_worldW)
        {
            worldRect.dx = m_worldW - worldRect.x - 1;
        }

        worldRect.dy = objRect.dy / m_tileSize;
        if(objRect.y % m_tileSize != 0)
        {
            worldRect.dy += 1;
        }

        // Rows may still reach m_worldH, because the loop below is inclusive; the flat index bound
        // check skips any index past the end of the grid.
        if(worldRect.y + worldRect.dy > m_worldH)
        {
            worldRect.dy = m_worldH - worldRect.y;
        }

        for(int j = worldRect.y; j <= worldRect.y + worldRect.dy; j++)
        {
            for(int i = worldRect.x; i <= worldRect.x + worldRect.dx; i++)
            {
                if (    m_worldW * j + i < m_worldW * m_worldH &&
                        ((m_tiles[m_worldW * j + i].collisionFlag & _flag) != 0)  )
                {
                    return true;
                }
            }
        }
        return false;
    }

    public void ResetCamScroll()
    {
        m_camDiffX = 0;
        m_camDiffY = 0;
    }

    /**
     * Applies gravity and moves the object one step, stopping it against tiles. Overlap is tested
     * with the moved rectangle, while the side tests use the object's position before the move, so
     * a tile counts as hit from a side only when the object started on that side of it. Events on
     * the object report ground, wall, water and off-screen hits.
     */
    public void ResolveStaticCollision(
        SideScrollingWorldObj _obj, boolean setDisplacement, boolean noGroundThisFrame, boolean effectGravity, boolean ignoreThinLedge)
    {
        AEERect tileRect, worldRect, objRect;
        byte collisionFlag = 0; //tile flags that we are going to collide with

        // Gravity is added before anything else, including the direct move below.
        if(_obj.ignoreGravity == false && _obj.inWater == false)
        {
            _obj.velY += m_gravity;
        }

        //just move, without checking collisions
        if(setDisplacement == true)
        {
            // Moves by the current velocity with no bounds or tile checks.
            _obj.pos.x += _obj.velX;
            _obj.pos.y += _obj.velY;
            return;
        }

        worldRect = new AEERect();
        worldRect.y = 0;
        worldRect.x = 0;
        worldRect.dx = m_worldW;
        worldRect.dy = m_worldH;

        // make sure our falling velocity never exceeds one tile per frame
        if(_obj.velY > m_tileSize)
        {
            // Limits the fall to one tile per call so the check region below cannot skip a whole
            // row of tiles.
            _obj.velY = m_tileSize;
        }

        //first see what sides we may hit the tile from, and then set the flag for those sides
        if(_obj.velX > 0)
        {
            // Bit 0x10 is always tested; bit 1 is added when moving right and bit 2 when moving
            // left. A zero horizontal speed tests neither side bit.
            collisionFlag = (byte)17;
        }
        else
        {
            collisionFlag = 16;
        }

        if(_obj.velX < 0)
        {
            collisionFlag |= 2;
        }

        // Bit 8 is tested only while falling; bit 4 whenever not rising, unless thin ledges are
        // ignored.
        if(_obj.velY > 0)
        {
            collisionFlag |= 8;
        }

        //skip the 0x04 tiles when ignoreThinLedge is set or when moving up
        if(_obj.velY >= 0 && ignoreThinLedge == false)
        {
            collisionFlag |= 4;
        }

        collisionFlag |= 0x20;

        // Only non-enemy objects are kept inside the level edges and the lock positions; enemies
        // instead get an event when they pass two of their widths beyond either side of the view.
        if(_obj.isEnemyObject == false)
        {
            // With the forward lock (ECLT_RIGHT), a player at or left of m_camLockPosX takes the else
            // branch and is pushed back to the lock when moving left. Otherwise the right limit is
            // the level edge, or the lock position in left-locked mode.
            if(_obj.pos.x > 0 && (m_camLock != ECLT_RIGHT || _obj.pos.x > m_camLockPosX))
            {
                // Hitting the right limit snaps the object so its right edge touches the limit and
                // zeroes horizontal speed; the limit is the left-lock position in that mode,
                // otherwise the world width.
                if((_obj.pos.x + _obj.pos.dx >= worldRect.dx * m_tileSize ||
                         (isLeftLocked() && _obj.pos.x + _obj.pos.dx >= m_camLockPosX)) &&
                        _obj.velX > 0)
                {
                    // if the left has been locked and we will advance here -- don't allow it
                    if(isLeftLocked() == true)
                    {
                        _obj.pos.x = m_camLockPosX - _obj.pos.dx;
                    }
                    else
                    {
                        // the right edge of the level
                        _obj.pos.x = worldRect.dx * m_tileSize - _obj.pos.dx;
                    }
                    _obj.eventHitWall();
                    _obj.velX = 0;
                }
            }
            else if(_obj.velX < 0)
            {
                // Speed is not zeroed on this left-side push; the object is placed at the lock
                // position or at 0.
                if(m_camLock == ECLT_RIGHT)
                {
                    _obj.pos.x = m_camLockPosX;
                }
                else
                {
                    _obj.pos.x = 0;
                }
                _obj.eventHitWall();
            }
        }
        else
        {
            // enemies are indeed able to go off the screen in certain cases
            if((_obj.velX < 0 && _obj.pos.x <= (getVisibleWorldCoords().x - _obj.pos.dx * 2)) ||
                    (_obj.velX > 0 && _obj.pos.x >= (getVisibleWorldCoords().x + getVisibleWorldCoords().dx + _obj.pos.dx * 2)))
            {
                _obj.eventOffScreen();
            }
        }

        // hitSomething starts true and is cleared on landing or on a wall hit; it stays true when
        // nothing stopped the object, which is what clears onGround below.
        boolean hitSomething = true;
        boolean hitWall = false;

        //coordinates of the top-left and bottom right corner of tile
        tileRect = new AEERect();
        // Each tile rectangle has the tile size; only x and y change per tile.
        tileRect.dx = m_tileSize;
        tileRect.dy = m_tileSize;

        //where the object would be after moving
        objRect = new AEERect(_obj.pos);
        // The moved rectangle is used for overlap tests and is moved back on each axis whose
        // motion is stopped.
        objRect.x += _obj.velX;
        objRect.y += _obj.velY;

        //find all of the tiles we are going to check
        //x and y of the worldRect are the index of the tile in the top-left corner
        worldRect.x = objRect.x / m_tileSize - 1 + (objRect.x % m_tileSize != 0 ? 1 : 0) ;
        // The first column is the one left of the object when it is tile-aligned: x 32 with
        // 16-pixel tiles gives column 1, and x 20 also gives 1.
        if(worldRect.x < 0)
        {
            worldRect.x = 0;
        }
        worldRect.y = objRect.y / m_tileSize - 1 + (objRect.y % m_tileSize != 0 ? 1 : 0) ;
        if(worldRect.y < 0)
        {
            worldRect.y = 0;
        }

        //dx and dy are the last tile column and row to check
        worldRect.dx = (objRect.dx) / m_tileSize + worldRect.x + (objRect.dx % m_tileSize != 0 ? 1 : 0) + 2;
        // Here dx and dy are the last column and row to check, not sizes. An object at x 32, 16
        // pixels wide, checks columns 1 to 4, a margin needed because overlap counts touching
        // edges.
        if(worldRect.dx >= m_worldW)
        {
            worldRect.dx = m_worldW - 1;
        }

        worldRect.dy = (objRect.dy / m_tileSize) + worldRect.y + (objRect.dy % m_tileSize != 0 ? 1 : 0) + 2;
        if(worldRect.dy >= m_worldH)
        {
            worldRect.dy = m_worldH - 1;
        }

        // TRANSITION ONTO AND OFF WATER
        boolean wasInWater = _obj.inWater;

        // reverse iterate through the rows of tiles
        for(int j = Math.min(worldRect.y + worldRect.dy, m_worldH - 1); j >= worldRect.y; j--)
        {
            // Rows are checked from the bottom up and columns from left to right; the bound check
            // stops indexes past the end of the grid.
            for(int i = worldRect.x; i <= worldRect.dx; i++)
            {
                if(m_worldW * j + i < m_tiles.length)
                {
                    if((m_tiles[m_worldW * j + i].collisionFlag & collisionFlag) != 0)
                    {
                        tileRect.x = m_tileSize * (i);
                        tileRect.y = m_tileSize * (j);

                        // Overlap includes shared edges, so a rectangle resting exactly on a
                        // tile's top counts as touching it.
                        if(testRectOverlap(tileRect, objRect))
                        {
                            // hitting the tile from below
                            if(_obj.velY < 0 && (m_tiles[m_worldW * j + i].collisionFlag & 0x10) != 0 && _obj.pos.y >= tileRect.y + tileRect.dy)
                            {
                                // Rising into a tile with bit 0x10 while the object's top was at
                                // or below the tile bottom: the object is placed under the tile
                                // and stops rising.
                                _obj.pos.y = tileRect.y + tileRect.dy;
                                objRect.y -= _obj.velY;
                                _obj.velY = 0;
                            }
                            // landing on top of the tile
                            else if(_obj.velY > 0 && ((m_tiles[m_worldW * j + i].collisionFlag & 8) != 0 ||
                                                      (m_tiles[m_worldW * j + i].collisionFlag & 4) != 0 ||
                                                      (m_tiles[m_worldW * j + i].collisionFlag & 0x10) != 0 &&
                                                      _obj.pos.x >= tileRect.x &&
                                                      _obj.pos.x <= tileRect.x + tileRect.dx) &&
                                    _obj.pos.y + _obj.pos.dy <= tileRect.y)
                            {
                                // Landing needs the object's bottom at or above the tile top
                                // before the move, and a tile with bit 8 or 4, or with bit 0x10
                                // when the object's x lies within the tile; by operator precedence
                                // the x range applies only to the 0x10 case. A water tile reports
                                // the hit but does not stop the fall.
                                if((m_tiles[m_worldW * j + i].collisionFlag & 4) != 0)
                                {
                                    _obj.eventHitWater(tileRect.x, tileRect.y);
                                }
                                else if(noGroundThisFrame == false)
                                {
                                    // With noGroundThisFrame set, a solid landing is ignored and
                                    // the object keeps falling.
                                    _obj.pos.y = tileRect.y - _obj.pos.dy;
                                    objRect.y -= _obj.velY;
                                    _obj.velY = 0;
                                    _obj.eventHitGround();
                                    hitSomething = false;
                                }
                            }
                            else
                            {
                                // still resting in water: keep the object's inWater state
                                if(_obj.velY == 0 && _obj.inWater == true && (m_tiles[m_worldW * j + i].collisionFlag & 4) != 0)
                                {
                                    // An object already in water and not moving vertically keeps
                                    // its inWater state because this clears the exit flag used
                                    // after the loop.
                                    wasInWater = false;
                                }

                                // hitting the side of the tile
                                if(_obj.velX > 0 &&
                                        _obj.pos.x <= tileRect.x && ((m_tiles[m_worldW * j + i].collisionFlag & 1) != 0)
                                        || _obj.velX < 0 && _obj.pos.x >= tileRect.x + tileRect.dx &&
                                        ((m_tiles[m_worldW * j + i].collisionFlag & 2) != 0))
                                {
                                    // By precedence, each side test combines the direction, the
                                    // start position and that side's bit: bit 1 when moving right
                                    // from left of the tile, bit 2 when moving left from its
                                    // right.
                                    if(_obj.velX > 0)
                                    {
                                        _obj.pos.x = tileRect.x - _obj.pos.dx;
                                    }
                                    else
                                    {
                                        _obj.pos.x = tileRect.x + tileRect.dx;
                                    }
                                    // Undoes the horizontal step on the test rectangle so later
                                    // tiles in the loop see the stopped position.
                                    objRect.x -= _obj.velX;
                                    _obj.eventHitWall();
                                    hitSomething = false;
                                    hitWall = true;
                                }
                            }
                        }
                    }
                }
            }
        }

        // A wall hit has already placed the object, so the horizontal step is skipped; the
        // vertical step always applies, and is zero when the object was stopped.
        if(hitWall == false)
        {
            _obj.pos.x += _obj.velX;
        }

        _obj.pos.y += _obj.velY;
        // we want to see when we are no longer on the ground
        if(hitSomething && _obj.velY > 0 && _obj.ignoreGravity == false)
        {
            _obj.onGround = false;
        }

        // An object in water that touched no resting water tile leaves the water and is marked off
        // the ground.
        if(wasInWater == true)
        {
            _obj.inWater = false;
            _obj.onGround = false;
        }


    }

    /**
     * Centers the camera on the target, clamps it to the world and to the lock mode, records the
     * per-frame delta used for background scrolling, and moves the tile buffer. m_camLock: -1
     * unlocked, ECLT_RIGHT no scrolling back left, ECLT_DOWN bottom edge held at m_camLockPosY,
     * ECLT_LEFT right edge held at m_camLockPosX, ECLT_LABCAM vertical centered on the level.
     */
    public void SetCamTarget(int targetX, int targetY)
    {
        int old_camX = m_camX;
        int old_camY = m_camY;
        int hw = m_viewArea.dx;

        if(m_camLockHoriz == false)
        {
            // A view wider than the world never scrolls horizontally.
            if(hw > m_worldW * m_tileSize)
            {
                // this means that we never want to scroll the screen left-right
                m_camX = 0;
            }
            else
            {
                // Centers the target: with a 240-pixel view and a target at 500, the camera goes
                // to 380 before clamping.
                m_camX = targetX - (hw / 2);
                if(m_camX < 0)
                {
                    m_camX = 0;
                }
                if(m_camLock == ECLT_RIGHT && m_camX < m_camLockPosX)
                {
                    m_camX = m_camLockPosX;
                }
                else if(isLeftLocked() && m_camX + hw > m_camLockPosX)
                {
                    // don't allow the right edge of the viewport to go beyond that locked x position
                    if(m_camLockPosX - hw > 0)
                    {
                        // In left-lock mode the view's right edge is held at the lock position; if
                        // that would put the camera below 0, the lock position moves out to the
                        // view's right edge instead.
                        m_camX = m_camLockPosX - hw;
                    }
                    else
                    {
                        m_camLockPosX = m_camX + hw;
                    }
                }

                // make it so we don't extend too far to the right
                if(m_camX + hw >= m_worldW * m_tileSize)
                {
                    // The right clamp runs last, so it wins over the lock clamps.
                    m_camX = (m_worldW * m_tileSize - hw);
                }
            }
        }

        int hh = m_viewArea.dy;
        if(m_camLock == ECLT_LABCAM)
        {
            // ECLT_LABCAM ignores the requested y and centers on the level's middle row.
            targetY = (m_worldH * m_tileSize) / 2;
        }

        if(m_camLockVert == false)
        {
            if(hh > m_worldH * m_tileSize)
            {
                m_camY = 0;
            }
            else
            {
                // Vertical centering and clamping follow the same steps as the horizontal ones,
                // with the lock applied to the view's bottom edge.
                m_camY = targetY - (hh / 2);
                if(m_camY < 0)
                {
                    m_camY = 0;
                }
                if(m_camLock == ECLT_DOWN && m_camY + hh > m_camLockPosY)
                {
                    // don't allow the bottom edge of the viewport to go beyond that locked y position
                    if(m_camLockPosY - hh > 0)
                    {
                        m_camY = m_camLockPosY - hh;
                    }
                    else
                    {
                        // When the lock position is within one view height of the top, it moves
                        // down to the view's bottom edge.
                        m_camLockPosY = m_camY + hh;
                    }
                }

                // make it so we don't extend too far down
                if(m_camY + hh >= m_worldH * m_tileSize)
                {
                    m_camY = (m_worldH * m_tileSize) - hh;
                }
            }
        }

        // move the lock position along with the camera so it can't scroll back
        if(m_camLock == ECLT_RIGHT)
        {
            // The lock positions only move one way: the right lock follows the camera rightward,
            // the left lock follows the view's right edge leftward, and the down lock follows the
            // view's bottom edge upward, so the view can never scroll back past them.
            if(m_camX > m_camLockPosX)
            {
                m_camLockPosX = m_camX;
            }
        }
        else if(isLeftLocked())
        {
            if(m_camX + hw <= m_camLockPosX)
            {
                m_camLockPosX = hw + m_camX;
            }
        }
        else if(m_camLock == ECLT_DOWN)
        {
            if(m_camY + hh <= m_camLockPosY)
            {
                m_camLockPosY = m_camY + hh;
            }
        }

        // A previous coordinate of 0 or below gives a delta of 0; this covers the -1 start value,
        // so the background does not jump on the first call.
        if(old_camX > 0)
        {
            m_camDiffX = m_camX - old_camX;
        }
        else
        {
            m_camDiffX = 0;
        }

        if(old_camY > 0)
        {
            m_camDiffY = m_camY - old_camY;
        }
        else
        {
            m_camDiffY = 0;
        }

        // LoadLevel must have run, since the buffer exists only after it while m_usePixbuff is
        // true.
        if(onlyBG == false)
        {
            if(m_usePixbuff)
            {
                m_pixBuff.setNewCam(m_camX, m_camY);
            }
        }

    }

    /**
     * Moves the camera by raw offsets without clamping, lock updates, delta tracking or a buffer
     * update.
     */
    public void ShiftCamTarget(int offX, int offY)
    {
        m_camX += offX;
        m_camY += offY;
    }

    public void Update()
    {
    }

    public boolean amOnScreen(AEERect _rect)
    {
        // returns true if the rect lies completely within the visible area
        AEERect viewport = getVisibleWorldCoords();
        boolean amOnScreen = false;
        // Containment, not overlap: every edge of the rectangle must lie within the visible world
        // area, edges included.
        if(viewport.x <= _rect.x &&
                viewport.y <= _rect.y &&
                viewport.x + viewport.dx >= _rect.x + _rect.dx &&
                viewport.y + viewport.dy >= _rect.y + _rect.dy)
        {
            amOnScreen = true;
        }
        return amOnScreen;
    }

    /**
     * Translates world coordinates to screen for an entity and stores the translation in m_offsetX
     * and m_offsetY. Only background-layer entities get the centering offset, so foreground
     * entities are placed as if the world filled the view.
     */
    public void drawEntity(Graphics _g, SideScrollingWorldObj _obj, boolean isBackgroundLayer)
    {
        int tx = 0, ty = 0;

        tx = m_viewArea.x - m_camX;
        if(isBackgroundLayer)
        {
            tx += m_worldOffsetX;
        }
        m_offsetX = tx;
        ty = m_viewArea.y - m_camY;
        if(isBackgroundLayer)
        {
            ty += m_worldOffsetY;
        }
        m_offsetY = ty;

        if(_obj != null)
        {
            _obj.draw(_g, tx, ty);
        }
    }

    /**
     * Draws one frame of an image at world coordinates with the same translation rules as
     * drawEntity, flipped when asked, and stores the translation.
     */
    public void drawImage(
        Graphics _g, int _x, int _y, DashImage _image, int _frame, boolean onBackground, boolean isFlipped)
    {
        int tx = 0, ty = 0;
        tx = m_viewArea.x - m_camX;
        if(onBackground)
        {
            tx += m_worldOffsetX;
        }
        m_offsetX = tx;
        ty = m_viewArea.y - m_camY;
        if(onBackground)
        {
            ty += m_worldOffsetY;
        }
        m_offsetY = ty;

        if(isFlipped == false)
        {
            _image.draw(_g, _x + tx, _y + ty, _frame, Graphics.TOP | Graphics.LEFT);

        }
        else
        {
            _image.drawFlipped(_g, _x + tx, _y + ty, _frame, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Fills a world-space rectangle with a color; unlike the other helpers it does not update
     * m_offsetX or m_offsetY.
     */
    public void drawRect(Graphics _g, AEERect _rect, int _color, boolean onBackground)
    {
        int tx = 0, ty = 0;
        tx = m_viewArea.x - m_camX;
        if(onBackground)
        {
            tx += m_worldOffsetX;
        }
        ty = m_viewArea.y - m_camY;
        if(onBackground)
        {
            ty += m_worldOffsetY;
        }


        _g.setColor(_color);
        _g.fillRect(
            tx + _rect.x,
            ty + _rect.y,
            _rect.dx,
            _rect.dy);
    }

    /**
     * Draws the background first when enabled, then the tiles on top. When a boss is drawn behind
     * the world, the view is cleared and the boss drawn before the tiles, and the tile buffer is
     * bypassed so tiles are drawn one by one over it.
     */
    public void drawWorld(Graphics _g)
    {
        int endX, endY, tx, ty;

        if(m_BG.enabled == true)
        {
            DrawBG(_g);
        }

        tx = m_viewArea.x + m_worldOffsetX - m_camX;

        ty = m_viewArea.y + m_worldOffsetY - m_camY;
        // Two extra columns and rows cover partly visible tiles at both edges: a 240-pixel view
        // with 16-pixel tiles draws 17 columns.
        endX = (m_viewArea.dx / m_tileSize) + 2;

        int startX = (m_camX / m_tileSize);

        endY = (m_viewArea.dy / m_tileSize) + 2;

        int startY = (m_camY / m_tileSize);

        if(m_statePtr.m_boss != null && m_statePtr.m_boss.drawBehindWorld == true)
        {
            _g.setColor(0);
            _g.fillRect(m_viewArea.x, m_viewArea.y, m_viewArea.dx, m_viewArea.dy);
            m_statePtr.m_boss.Draw(_g);
        }

        if(onlyBG == false)
        {
            // Returns after the background and any boss, so no tiles are drawn in this mode.
            if(m_bAndroidHack)
            {
                return;
            }

            if(m_usePixbuff && (m_statePtr.m_boss == null || m_statePtr.m_boss.drawBehindWorld == false))
            {
                AEERect tr = new AEERect(m_viewArea);
                tr.x += m_worldOffsetX;
                tr.y += m_worldOffsetY;
                m_pixBuff.Draw(_g, tr, m_camX, m_camY);
            }
            else
            {
                for(int j = startY; j < startY + endY && j < m_worldH; j++)
                {
                    for(int i = startX; i < startX + endX; i++)
                    {
                        // tiles without a valid image are drawn black
                        if(m_worldW * j + i < m_tiles.length &&
                                m_tiles[(m_worldW * j) + i].imgIndex < m_tileTextures.getNumFrames())
                        {
                            // Each tile is drawn at its world pixel position plus the view
                            // translation; indexes at or past the frame count, including the 9999
                            // marker set by LoadLevel, are filled black.
                            m_tileTextures.draw(
                                _g,
                                tx + i * m_tileSize,
                                ty + j * m_tileSize,
                                m_tiles[(m_worldW * j) + i].imgIndex,
                                Graphics.TOP | Graphics.LEFT);
                        }
                        else
                        {
                            _g.setColor(0);
                            _g.fillRect(i * m_tileSize + tx, j * m_tileSize + ty,
                                        m_tileSize, m_tileSize);
                        }
                    }
                }
            }
        }
    }

    /**
     * Picks a spawn position from the visible tiles. The scan keeps the last match, which is the
     * lowest matching row and, because columns run right to left, the leftmost match in it; the
     * leftmost visible column is never checked. A found tile returns its top-left pixel with a
     * size of 0 by 0, other cases a 1 by 1 rectangle.
     */
    public AEERect findSpawnPoint()
    {
        int x = 0, y = 0;

        AEERect ret = new AEERect();
        ret.dy = 1;
        ret.dx = 1;

        AEERect viewport = getVisibleWorldCoords();

        //note dx and dy are how many tiles we will check
        viewport.x /= m_tileSize;
        // From here the viewport is in tiles, and its width and height are limited to one less
        // than the world size.
        viewport.y /= m_tileSize;
        viewport.dx /= m_tileSize;
        viewport.dy /= m_tileSize;

        if(viewport.dx > m_worldW - 1)
        {
            viewport.dx = m_worldW - 1;
        }
        if(viewport.dy > m_worldH - 1)
        {
            viewport.dy = m_worldH - 1;
        }
        if(viewport.x < 0)
        {
            viewport.x = 0;
        }
        if(viewport.y < 0)
        {
            viewport.y = 0;
        }

        //remember the last visible tile with a matching collision flag
        AEERect yAll = new AEERect(-1, -1, 0, 0);

        for(y = viewport.y; y <= viewport.y + viewport.dy; y++)
        {
            for(x = viewport.x + viewport.dx - 1; x > viewport.x; x--)
            {
                int pos = m_worldW * y + x;
                // A tile matches when its flag has any bit of 0x48.
                if(pos < (m_worldW *  m_worldH) && pos >= 0 &&
                        (m_tiles[pos].collisionFlag & 0x48) != 0)
                {
                    yAll.x = m_tileSize * x;
                    yAll.y = m_tileSize * y;
                }
            }
        }

        // An elevator level always spawns at a fixed point three tiles right of and eight tiles
        // below the view's top-left, ignoring the scan.
        if(m_elevator != null)
        {
            AEERect view = getVisibleWorldCoords();
            ret.x = view.x + GetTileSize() * 3;
            ret.y = view.y + GetTileSize() * 8;
        }
        else if(yAll.x == -1 && yAll.y == -1)
        {
            // With no matching tile the spawn is centered horizontally, four tiles below the
            // view's top.
            AEERect view = getVisibleWorldCoords();
            ret.x = view.x + view.dx / 2;
            ret.y = view.y + GetTileSize() * 4;
        }
        else
        {
            ret = yAll;
        }

        return ret;
    }

    public byte getCamLock()
    {
        return m_camLock;
    }

    public int getCamLockPosX()
    {
        return m_camLockPosX;
    }

    public int getCamLockPosY()
    {
        return m_camLockPosY;
    }

    public gs_SideScrolling getGameState()
    {
        return m_statePtr;
    }

    public int getHeight()
    {
        return m_worldH;
    }

    public SideScrollingTile[] getTiles()
    {
        return m_tiles;
    }

    public AEERect getViewableArea()
    {
        return m_viewArea;
    }

    /**
     * Returns the visible world rectangle: x is m_camX - m_worldOffsetX and y is m_camY -
     * m_worldOffsetY, with the view's size. With the camera at 380 and no centering, x is 380
     * whatever the view's screen position.
     */
    public AEERect getVisibleWorldCoords()
    {
        AEERect viewport = new AEERect(m_viewArea);
        int worldOffX = m_viewArea.x + m_worldOffsetX;
        int worldOffY = m_viewArea.y + m_worldOffsetY;
        viewport.x = viewport.x + m_camX - worldOffX;
        viewport.y += m_camY - worldOffY;
        return viewport;
    }

    public int getWidth()
    {
        return m_worldW;
    }

    /**
     * True only in down-lock mode and only for a y below the locked bottom edge.
     */
    public boolean isBelowCamera(int _y)
    {
        return (m_camLock == ECLT_DOWN) && (_y > m_camLockPosY);
    }

    public boolean isLeftLocked()
    {
        return m_camLock == ECLT_LEFT;
    }

    /**
     * Compares elapsed time since the shake started with its length; shakeWorld sets both.
     */
    public boolean isShaking()
    {
        if(DashResourceProvider.getTime(1) - m_shakeStart < m_shakeLen)
        {
            return true;
        }
        return false;
    }

    public void lockCameraHorizontal()
    {
        m_camLockHoriz = true;
    }

    public void lockCameraVertical()
    {
        m_camLockVert = true;
    }

    /**
     * Blacks out and decorates the screen margins left when the world is smaller than the view.
     * Side borders are each half of the leftover width, with image 365 drawn down them on every
     * other image-height step; top and bottom are filled with black.
     */
    public void paintItBlack(Graphics _g)
    {
        // fill the screen area not covered by the world
        int y;
        y = m_viewArea.y + m_worldOffsetY - this.m_camY;
        // Runs when the world is narrower than the view width in tiles plus one; with a 240-pixel
        // view and 16-pixel tiles, a 12-tile world leaves borders of (240 - 192) / 2 = 24 pixels.
        if((m_viewArea.dx / m_tileSize + 1) > m_worldW)
        {
            int piece = (m_viewArea.dx - m_worldW * m_tileSize) / 2;

            _g.setColor(0);

            // left
            _g.fillRect(m_viewArea.x, m_viewArea.y,
                        piece, m_viewArea.dy);

            // right
            _g.fillRect(m_viewArea.x + m_viewArea.dx - piece, m_viewArea.y,
                        piece, m_viewArea.dy);

            DashImage img = DashResourceProvider.getImage(365);

            int left = m_viewArea.x;
            int left2 = left + img.getWidth();

            // move the image towards the center when the border is wider than it
            if(piece > img.getWidth())
            {
                // When the border is wider than the image, the image moves inward by half the
                // spare width but at most half its own width; with a 20-pixel image and a 40-pixel
                // border it moves in by 10.
                int extra = (piece - img.getWidth()) / 2;
                int max = img.getWidth() / 2;

                extra = Math.min(extra, max);

                left2 = left2 + extra;
                left = left + extra;
            }
            else if(piece < img.getWidth())
            {
                // A border narrower than the image shows only its first piece pixels.
                left2 = left + piece;
            }


            int left3 = m_viewArea.x + m_viewArea.dx;
            int left4 = left3 - img.getWidth();

            //right edge, in the opposite direction
            if(piece > img.getWidth())
            {
                int extra = (piece - img.getWidth()) / 2;
                int max = img.getWidth() / 2;

                extra = Math.min(extra, max);

                left4 = left4 - extra;
                left3 = left3 - extra;
            }
            else if(piece < img.getWidth())
            {
                // The right border mirrors the left: it is shifted left the same way, or cropped
                // to piece pixels.
                left4 = left3 - piece;
            }

            // draw the image down the left border
            for(y = m_viewArea.y + img.getHeight() / 2;
                    y <= m_viewArea.y + m_viewArea.dy; y += 2 * (img.getHeight()))
            {
                DashImage.drawImage(_g, img.hackGetImage(), left, y, 0, 0, left2 - left, img.getHeight(), Graphics.TOP | Graphics.LEFT);
            }

            // draw the image down the right border
            for(y = m_viewArea.y + img.getHeight() / 2;
                    y <= m_viewArea.y + m_viewArea.dy; y += 2 * (img.getHeight()))
            {
                // The source x starts at the image width minus the drawn width, so the right
                // border shows the image's right part.
                DashImage.drawImage(_g, img.hackGetImage(), left4, y, img.getWidth() - (left3 - left4), 0,
                                                       left3 - left4, img.getHeight(), Graphics.TOP | Graphics.LEFT);
            }
        }

        if((m_viewArea.dy / m_tileSize + 1) > m_worldH)
        {
            y = m_viewArea.y + m_worldOffsetY - this.m_camY;
            // y is the world's top on screen; the top fill covers from the view top down that far,
            // and bottom is measured from the same origin.
            int bottom = y + m_worldH * m_tileSize;

            _g.setColor(0);

            // top
            _g.fillRect(m_viewArea.x, m_viewArea.y,
                        m_viewArea.dx, y);

            // bottom
            _g.fillRect(m_viewArea.x, m_viewArea.y + bottom,
                        m_viewArea.dx, m_viewArea.dy - bottom);
        }
    }

    /**
     * Compares the view area with the current screen metrics and, when any of the four values
     * differ, applies the new area and returns true.
     */
    public boolean refreshViewArea()
    {
        if((m_viewArea.x != DashResourceProvider.getScreenOffsetX()) ||
                (m_viewArea.y != DashResourceProvider.getScreenOffsetY()) ||
                (m_viewArea.dx != DashResourceProvider.getScreenWidth()) ||
                (m_viewArea.dy != DashResourceProvider.getScreenHeight()))
        {
            // view changed
            setViewableArea(DashResourceProvider.getScreenArea());
            return true;
        }
        return false;
    }

    /**
     * Puts back the clip stored by the last setClip; calling it without a prior setClip applies
     * the constructor's default rectangle.
     */
    public void restoreClip(Graphics _g)
    {
        _g.setClip(m_savedClip.x, m_savedClip.y, m_savedClip.dx, m_savedClip.dy);
    }

    /**
     * Saves the current clip in m_savedClip, then limits drawing to the view area; pair with
     * restoreClip.
     */
    public void setClip(Graphics _g)
    {
        // save the clip
        m_savedClip.x = _g.getClipX();
        m_savedClip.y = _g.getClipY();
        m_savedClip.dx = _g.getClipWidth();
        m_savedClip.dy = _g.getClipHeight();
        // draw within clip
        _g.setClip(m_viewArea.x, m_viewArea.y, m_viewArea.dx, m_viewArea.dy);
    }

    /**
     * Moves the camera by the same amount as the view area's origin so the world stays in place on
     * screen: moving the view from x 0 to x 10 adds 10 to m_camX.
     */
    public void setViewableArea(AEERect _area)
    {
        // shift the camera by the same amount the view area moved
        m_camX = m_camX - (m_viewArea.x - _area.x);
        m_camY = m_camY - (m_viewArea.y - _area.y);

        m_viewArea = new AEERect(_area);

        // Unlike LoadLevel, the centering offsets are reset to 0 when the world now fills the
        // view.
        if((m_worldW * m_tileSize) < m_viewArea.dx)
        {
            // world is too small to fill in the view area
            m_worldOffsetX = (m_viewArea.dx - (m_worldW * m_tileSize)) / 2;
        }
        else
        {
            m_worldOffsetX = 0;
        }

        if((m_worldH * m_tileSize) < m_viewArea.dy)
        {
            // world is too small to fill in the view area
            m_worldOffsetY = (m_viewArea.dy - (m_worldH * m_tileSize)) / 2;
        }
        else
        {
            m_worldOffsetY = 0;
        }

        int worldWidth = m_worldW * m_tileSize;

        // Stores the full translation, centering included, that background-layer drawing will use.
        m_offsetX = m_viewArea.x - m_camX + m_worldOffsetX;
        m_offsetY = m_viewArea.y - m_camY + m_worldOffsetY;

        // keep the camera lock position within the new view bounds
        if(m_camLockPosX > (worldWidth - m_viewArea.dx) && m_camLock == ECLT_RIGHT)
        {
            // The right lock is pulled back to the last camera x at which the new view still fits
            // in the world, and the left lock pushed out to at least one view width.
            m_camLockPosX = Math.max(0, worldWidth - m_viewArea.dx);
        }
        else if(m_camLockPosX < (m_viewArea.dx - 1) && m_camLock == ECLT_LEFT)
        {
            m_camLockPosX = Math.min(worldWidth - 1, m_viewArea.dx - 1);
        }

        // The buffer depends on the view size, so it is rebuilt for the new area when in use.
        if(m_usePixbuff)
        {
            m_pixBuff = null;
            System.gc();
            m_pixBuff = new SideScrollingWorldTileBuffer(this);
        }
    }

    /**
     * Only the start time and _time, as the length, are stored; isShaking compares against them.
     */
    public void shakeWorld(int _secs, int _incr, int _time)
    {
        m_shakeStart = DashResourceProvider.getTime(1);
        m_shakeLen = _time;
    }

    /**
     * Overlap with edges inclusive: rectangles at (0, 0) and (16, 0), both 16 wide, overlap
     * because 0 + 16 >= 16. ResolveStaticCollision relies on this to catch objects resting exactly
     * on a tile.
     */
    public boolean testRectOverlap(AEERect _rect1, AEERect _rect2)
    {
        if(_rect1.x <= _rect2.x + _rect2.dx &&
                _rect1.y <= _rect2.y + _rect2.dy &&
                _rect1.x + _rect1.dx >= _rect2.x &&
                _rect1.y + _rect1.dy >= _rect2.y)
        {
            return true;
        }
        return false;
    }

    /**
     * Inclusive overlap on the horizontal axis only; testRectOverlapY below does the same for the
     * vertical axis.
     */
    public boolean testRectOverlapX(AEERect _rect1, AEERect _rect2)
    {
        if(_rect1.x <= _rect2.x + _rect2.dx &&
                _rect1.x + _rect1.dx >= _rect2.x)
        {
            return true;
        }
        return false;
    }

    public boolean testRectOverlapY(AEERect _rect1, AEERect _rect2)
    {
        if(_rect1.y <= _rect2.y + _rect2.dy &&
                _rect1.y + _rect1.dy >= _rect2.y)
        {
            return true;
        }
        return false;
    }

    /**
     * Frees both axes for SetCamTarget; the lock mode in m_camLock and its positions are left as
     * they are.
     */
    public void unlockCamera()
    {
        m_camLockHoriz = false;
        m_camLockVert = false;
    }
}
