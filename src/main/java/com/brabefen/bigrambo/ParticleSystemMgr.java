/*
 * Runs a fixed pool of 128 particles. The constructor fills every slot with an inactive
 * ParticleObj, the create methods claim free slots and set their motion, image and lifetime,
 * Update advances all active slots at most once per 50 ms, and Render draws them relative to a
 * camera offset. A particle is freed only by setting its type back to inactive, so the shown
 * methods allocate no particle objects after construction, and all effect kinds compete for the
 * same slots.
 */
package com.brabefen.bigrambo;

import javax.microedition.lcdui.Graphics;

class ParticleSystemMgr implements SPDefines
{
    protected static final byte PSM_TYPE_INACTIVE =  0;
    protected static final byte PSM_TYPE_LINEAR   =  1;
    protected static final byte PSM_TYPE_CURVE_XY =  2;
    protected static final byte PSM_TYPE_LINEAR_W_GRAV =  3;
    protected static final byte PSM_TYPE_CURVE_XY_ANIM = 4;
    protected static final byte PSM_TYPE_JUMP_GRAV_ANIM = 5;
    protected static final byte PSM_TYPE_LINEAR_SMOKE = 6;
    protected static final int PSM_MAX_NUM_PARTICLES = 128;
    /**
     * Every slot always holds an object; free ones have type PSM_TYPE_INACTIVE and are found by
     * scanning from index 0.
     */
    protected ParticleObj [] m_particles = new ParticleObj[PSM_MAX_NUM_PARTICLES];
    /**
     * Clock value of the last tick Update actually processed, so calls that arrive sooner than 50
     * ms later do nothing.
     */
    protected long m_lastUpdate;
    /**
     * Read from a sprite's height and used to scale random velocities, so effects move at the same
     * speed relative to the tile grid whatever the sprite size.
     */
    protected int TILE_SIZE;
    
    public ParticleSystemMgr()
    {
        for ( int i = 0; i < PSM_MAX_NUM_PARTICLES; i++ )
        {
            m_particles[i] = new ParticleObj();
        }
           
        m_lastUpdate = DashResourceProvider.getTime(1);
        TILE_SIZE = DashResourceProvider.getImage(93).getHeight();
    }

    /**
     * Draws each active particle at its position plus the offset, choosing a sprite frame, a text
     * string or a single pixel in that order of preference.
     */
    public void Render( Graphics g, int xOffset, int yOffset )
    {
        // Pixel particles change the drawing colour, so the caller's colour is saved here and
        // restored after the loop.
        int oldColor = g.getColor();
        
        for ( int i = 0; i < PSM_MAX_NUM_PARTICLES; i++ )
            if ( m_particles[i].type != PSM_TYPE_INACTIVE)
            {
                if ( m_particles[i].img != null )
                {
                    // A particle moving left is drawn mirrored so the sprite faces its direction
                    // of travel.
                    if ( m_particles[i].velX < 0)
                    {
                        m_particles[i].img.drawFlipped(g,
                                                       xOffset+m_particles[i].x,
                                                       yOffset+m_particles[i].y,
                                                       m_particles[i].frame,
                                                       Graphics.HCENTER | Graphics.VCENTER);
                    }
                    else
                    {
                        m_particles[i].img.draw(g,
                                                xOffset+m_particles[i].x,
                                                yOffset+m_particles[i].y,
                                                m_particles[i].frame,
                                                Graphics.HCENTER | Graphics.VCENTER );
                    }
                }
                else if ( m_particles[i].text != null )
                {
                    // Damage numbers are drawn as text in the small font, centred on the particle.
                    DashResourceProvider.getFont(1).drawString(g,
                                                               m_particles[i].text,
                                                               xOffset+m_particles[i].x,
                                                               yOffset+m_particles[i].y,
                                                               Graphics.HCENTER | Graphics.VCENTER );
                }
                else
                {
                    // The long colour is cast to int, keeping only its low 32 bits; a zero-length
                    // line plots one pixel.
                    g.setColor((int)m_particles[i].color);
                    g.drawLine( m_particles[i].x+xOffset,
                                m_particles[i].y+yOffset,
                                m_particles[i].x+xOffset,
                                m_particles[i].y+yOffset);
                }
            }
        
            g.setColor(oldColor);
    }
    
    /**
     * Advances every active particle by one tick: checks expiry, steps the animation frame, then
     * moves it according to its type.
     */
    public void  Update()
    {    
        long appTime = DashResourceProvider.getTime(1);
   
        // Movement is per tick rather than per elapsed time, so throttling to 50 ms keeps speeds
        // steady however often Update is called.
        if ( appTime - m_lastUpdate < 50 )
        {
            return;
        }
        m_lastUpdate = appTime;
        
        for ( int i = 0; i < PSM_MAX_NUM_PARTICLES; i++)
        {
            if ( m_particles[i].type == PSM_TYPE_INACTIVE )
                continue;
                
            // A lifeSpan of -1 disables timed expiry; otherwise the particle is freed once
            // startTime plus lifeSpan is in the past.
            if ( m_particles[i].lifeSpan != -1 &&
                 m_particles[i].startTime+m_particles[i].lifeSpan < appTime )
            {
                m_particles[i].type = PSM_TYPE_INACTIVE;
                continue;
            }
            
            m_particles[i].frame++;
              
            // With firstFrame 0 and numFrames 7, frames run 0 to 6 and the eighth tick makes frame
            // 7, which triggers the check below.
            if ( m_particles[i].frame >= (m_particles[i].firstFrame+m_particles[i].numFrames) )
            {
                // Untimed particles play their animation once and are freed; timed ones loop back
                // to firstFrame until their lifespan runs out.
                if ( m_particles[i].lifeSpan == -1 )
                {
                    m_particles[i].type = PSM_TYPE_INACTIVE;
                    continue;
                }
                else
                    m_particles[i].frame = m_particles[i].firstFrame;
            }
            
            switch (m_particles[i].type )
            {
                case PSM_TYPE_LINEAR_W_GRAV:
                {
                    int vX = m_particles[i].velX;
                    int vY = m_particles[i].velY;
                    m_particles[i].x += vX;
                    m_particles[i].y += vY;
                    // Gravity adds one pixel per tick to the downward speed, so an upward throw
                    // slows, stops and falls.
                    m_particles[i].velY++;
                }
                break;
                    
                case PSM_TYPE_JUMP_GRAV_ANIM:
                {
                    // Percentage of the lifespan elapsed, computed before dividing to keep integer
                    // precision; lifeSpan must be positive here, since zero throws
                    // ArithmeticException.
                    int animDuration = (int)(((appTime-m_particles[i].startTime)*100)/m_particles[i].lifeSpan); 
                    // 0 to 24 percent shows frame 0, 25 to 49 frame 1, and 50 or more frame 2.
                    m_particles[i].frame = (byte)(animDuration/25);
                    if ( m_particles[i].frame > 2 ) m_particles[i].frame = 2;
                    // The first third rises by velY, the second third falls back, and the rest
                    // sits at startY; with velY 30, 20 percent gives startY-18 and 50 percent
                    // gives startY-30+15, so startY-15.
                    if (animDuration < 33 )
                    {
                        m_particles[i].y = m_particles[i].startY - 
                                            (  (m_particles[i].velY*animDuration)/33);
                    }
                    else if (animDuration < 66)
                    {
                        animDuration -= 33;
                        m_particles[i].y = m_particles[i].startY-
                                           m_particles[i].velY+
                                           (  ( m_particles[i].velY*animDuration)/33 );
                    }
                    else
                    {
                        m_particles[i].y = m_particles[i].startY;
                    }
                    
                    // Horizontal travel is linear over the whole lifespan, reaching startX+velX at
                    // 100 percent.
                    m_particles[i].x = m_particles[i].startX + 
                                       ( m_particles[i].velX * animDuration )/100;
                }
                break;
                
                case PSM_TYPE_CURVE_XY_ANIM:
                case PSM_TYPE_CURVE_XY:
                {
                    // The horizontal step shrinks and the vertical step grows as the lifespan
                    // elapses, bending the path; with velX 8, velY 6 at 50 percent both steps are
                    // 4 and 3.
                    int percent = (int)((100*(appTime-m_particles[i].startTime))/m_particles[i].lifeSpan);
                    int xDelta = ( m_particles[i].velX * (100 - percent) ) / 100;
                    int yDelta = ( m_particles[i].velY * percent ) / 100;
                    // Each step is kept at least one pixel, with its sign taken from the velocity
                    // and zero counted as negative, so the particle never stalls late or early in
                    // its life.
                    if ( Math.abs(xDelta) == 0 )
                        xDelta = (byte) ((m_particles[i].velX > 0) ? 1 : -1);
                    if ( Math.abs(yDelta) == 0)
                        yDelta = (byte) ((m_particles[i].velY > 0) ? 1 : -1);
                    m_particles[i].x += xDelta;
                    m_particles[i].y += yDelta;
                }
                break;
                
                case PSM_TYPE_LINEAR:
                {
                    m_particles[i].x += m_particles[i].velX;
                    m_particles[i].y += m_particles[i].velY;
                }
                break;
                
                
                case PSM_TYPE_LINEAR_SMOKE:
                {
                    m_particles[i].x += m_particles[i].velX;
                    m_particles[i].y += m_particles[i].velY;
                    // Vertical speed drops by 2 per tick; with a start of 4 and four frames it
                    // moves down 4, then 2, then 0 before its animation ends and it is freed.
                    m_particles[i].velY -= 2;
                }
                break;
            }
        }
    }
    
    /**
     * Claims the first free slot for one untimed explosion sprite; if the pool is full the request
     * is silently dropped.
     */
    public void createSingleExplosion( int x, int y, boolean randomVelocity )
    {
        int createAt = -1;
        for (int i = 0; i < PSM_MAX_NUM_PARTICLES; i++ )
            if ( m_particles[i].type == PSM_TYPE_INACTIVE )
            {
                createAt = i;
                break;
            }
            
        if ( createAt != -1 )
        {
             m_particles[createAt].type = PSM_TYPE_LINEAR;
             m_particles[createAt].frame = 0;
             m_particles[createAt].firstFrame = 0;
             m_particles[createAt].numFrames = 7;
             m_particles[createAt].x = x;
             m_particles[createAt].y = y;
             // Multiplying before dividing keeps precision: with TILE_SIZE 24 and a random 3,
             // velocity is 72/16, so 4, rather than 3*(24/16), which is 3.
             m_particles[createAt].velX = (randomVelocity) ? DashResourceProvider.getRand(-4,4)*TILE_SIZE/16 : 0;
             m_particles[createAt].velY = (randomVelocity) ? DashResourceProvider.getRand(-4,4)*TILE_SIZE/16 : 0;
             m_particles[createAt].img = DashResourceProvider.getImage(243);
             m_particles[createAt].color     = 0;
             m_particles[createAt].lifeSpan  = -1;
             // startTime is compared against the clock only when lifeSpan is not -1, so here it
             // does not affect expiry.
             m_particles[createAt].startTime = DashResourceProvider.getAppTime();
        }
    }
    
    /**
     * Spawns up to 15 untimed linear explosion sprites from one point, each with its own random
     * direction, stopping early when no free slot remains.
     */
    public void createEnemyExplosion( int x, int y )
    {
        int expCount = 15;
        int createAt = -1;
        for (int i = 0; i < PSM_MAX_NUM_PARTICLES; i++ )
            if ( m_particles[i].type == PSM_TYPE_INACTIVE )
            {
                createAt = i;
                break;
            }
            
        if ( createAt != -1 )
        {
            for (int i = 0; i < expCount; i++ )
            {
               m_particles[createAt].type = PSM_TYPE_LINEAR;
               m_particles[createAt].frame = 0;
               m_particles[createAt].firstFrame = 0;
               m_particles[createAt].numFrames = 7;
               m_particles[createAt].x = x;
               m_particles[createAt].y = y;
               m_particles[createAt].velX = DashResourceProvider.getRand(-4,4)*TILE_SIZE/16;
               m_particles[createAt].velY = DashResourceProvider.getRand(-4,4)*TILE_SIZE/16;
               m_particles[createAt].img = DashResourceProvider.getImage(243);
               m_particles[createAt].color     = 0;
               m_particles[createAt].lifeSpan  = -1;
               m_particles[createAt].startTime = DashResourceProvider.getTime(1);
               
               // look for the next free slot after the current one
               for (int j = createAt+1; j < PSM_MAX_NUM_PARTICLES; j++ )
               {
                    createAt = -1;
                    if ( m_particles[j].type == PSM_TYPE_INACTIVE )
                    {
                        createAt = j;
                        break;
                    }
               }
                
               if ( createAt == -1 )
                    break;
            }
        }
    }
    
    /**
     * Spawns up to 18 gravity-affected debris particles, each with a sprite picked at random, that
     * fly out and fall until freed after 3500 ms.
     */
    public void createRockExplosion( int x, int y )
    {
        int expCount = 18;
        int createAt = -1;
        for (int i = 0; i < PSM_MAX_NUM_PARTICLES; i++ )
            if ( m_particles[i].type == PSM_TYPE_INACTIVE )
            {
                createAt = i;
                break;
            }
            
        if ( createAt != -1 )
        {
            for (int i = 0; i < expCount; i++ )
            {
               m_particles[createAt].type = PSM_TYPE_LINEAR_W_GRAV;
               m_particles[createAt].frame = 0;
               m_particles[createAt].firstFrame = 0;
               m_particles[createAt].numFrames = 1;
               m_particles[createAt].x = x;
               m_particles[createAt].y = y;
               m_particles[createAt].velX = (DashResourceProvider.getRand(-3,3)*TILE_SIZE/16);
               m_particles[createAt].velY = (DashResourceProvider.getRand(-3,-10)*TILE_SIZE/16);
               m_particles[createAt].img =
                    DashResourceProvider.getImage(DashResourceProvider.getRand( 239,
                                                             242));
               m_particles[createAt].color     = 0;
               // With only one frame the animation wraps every tick, so these particles end solely
               // by the timed lifespan.
               m_particles[createAt].lifeSpan  = 3500;
               m_particles[createAt].startTime = DashResourceProvider.getTime(1);
               
               // look for the next free slot after the current one
               for (int j = createAt+1; j < PSM_MAX_NUM_PARTICLES; j++ )
               {
                    createAt = -1;
                    if ( m_particles[j].type == PSM_TYPE_INACTIVE )
                    {
                        createAt = j;
                        break;
                    }
               }
                
               if ( createAt == -1 )
                    break;
            }
        }
    }
    
    
    /**
     * Claims one slot for a rising, timed particle whose four frames loop for one second; nothing
     * is spawned when the pool is full.
     */
    public void createFireballEmbers( int x, int y )
    {
        int createAt = -1;
        for (int i = 0; i < PSM_MAX_NUM_PARTICLES; i++ )
            if ( m_particles[i].type == PSM_TYPE_INACTIVE )
            {
                createAt = i;
                break;
            }
            
        
        if ( createAt != -1 )
        {
           m_particles[createAt].type = PSM_TYPE_LINEAR;
           m_particles[createAt].frame = 0;
           m_particles[createAt].firstFrame = 0;
           m_particles[createAt].numFrames = 4;
           m_particles[createAt].x = x;
           m_particles[createAt].y = y;
           m_particles[createAt].velX = 0;
           m_particles[createAt].velY = (DashResourceProvider.getRand(-2,-3)*TILE_SIZE/16);
           m_particles[createAt].img = DashResourceProvider.getImage(231);
           m_particles[createAt].color     = 0;
           m_particles[createAt].lifeSpan  = 1000;
           m_particles[createAt].startTime = DashResourceProvider.getTime(1);
        }
    }
    
    /**
     * Spawns one text particle showing the given string, which drifts up one pixel per tick for
     * two seconds.
     */
    public void createDamageNumbers( int x, int y, String damage )
    {
        int createAt = -1;
        for (int i = 0; i < PSM_MAX_NUM_PARTICLES; i++ )
            if ( m_particles[i].type == PSM_TYPE_INACTIVE )
            {
                createAt = i;
                break;
            }
            
        // Unlike the other effects, damage numbers are never dropped: with no free slot they
        // overwrite slot 0.
        if ( createAt == -1 )
        {
            createAt = 0;
        }
        
        for (int i = 0; i < 1; i++)
        {
           m_particles[createAt].type = PSM_TYPE_LINEAR;
           m_particles[createAt].frame = 0;
           m_particles[createAt].firstFrame = 0;
           // With zero frames the frame check wraps on every tick, so the text particle ends only
           // when its 2000 ms lifespan expires.
           m_particles[createAt].numFrames = 0;
           m_particles[createAt].x = x;
           m_particles[createAt].y = y;
           m_particles[createAt].velX = 0;
           m_particles[createAt].velY = -1;
           m_particles[createAt].img = null;
           m_particles[createAt].text = damage;
           m_particles[createAt].color     = 0;
           m_particles[createAt].lifeSpan  = 2000;
           m_particles[createAt].startTime = DashResourceProvider.getTime(1);
            
           // look for the next free slot after the current one
           for (int j = createAt+1; j < PSM_MAX_NUM_PARTICLES; j++ )
           {
                createAt = -1;
                if ( m_particles[j].type == PSM_TYPE_INACTIVE )
                {
                    createAt = j;
                    break;
                }
           }
        
           if ( createAt == -1 )
                return;
        }
    }
    
    /**
     * Spawns one untimed smoke sprite that first moves down and then upward as its speed falls,
     * freed after one pass of its four frames.
     */
    public void createRailGunSmoke(  int x, int y )
    {
        int createAt = -1;
        for (int i = 0; i < PSM_MAX_NUM_PARTICLES; i++ )
            if ( m_particles[i].type == PSM_TYPE_INACTIVE )
            {
                createAt = i;
                break;
            }
            
        if ( createAt != -1 )
        {
           m_particles[createAt].type = PSM_TYPE_LINEAR_SMOKE;
           m_particles[createAt].frame = 0;
           m_particles[createAt].firstFrame = 0;
           m_particles[createAt].numFrames = 4;
           m_particles[createAt].x = x;
           m_particles[createAt].y = y;
           m_particles[createAt].velX = 0;
           // Equals TILE_SIZE/8, since TILE_SIZE is read from the same image height.
           m_particles[createAt].velY = (DashResourceProvider.getImage(93).getHeight()/8);
           m_particles[createAt].img = DashResourceProvider.getImage(45);
           m_particles[createAt].color     = 0;
           m_particles[createAt].lifeSpan  = -1;
           m_particles[createAt].startTime = DashResourceProvider.getAppTime();
        }
    }
    
    public void createContainerExplosion(int x, int y)
    {
    }
}
