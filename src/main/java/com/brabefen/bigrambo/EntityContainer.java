/*
 * Models several kinds of side-scrolling world entities in one class, with m_type choosing the
 * branch in the constructor, Update, draw and drawForeground. The constructor sizes pos from the
 * sprite for each type and, for terminals, builds offset rectangles that the get*Pos methods lay
 * over pos. Update advances per-type state machines against DashResourceProvider.getTime(1), and
 * draw renders the current frame. The generic fields m_value1, m_value2 and m_value3 and m_timer
 * mean something different for each type. A spawner writes new pods into the first null slot of
 * the world's m_containers array.
 */
package com.brabefen.bigrambo;

import javax.microedition.lcdui.Graphics;

class EntityContainer extends SideScrollingWorldObj implements SPDefines
{
    //Constants
	public static final byte ENTITY_TYPE_POWERUP 			= 0;
	public static final byte ENTITY_TYPE_POWERUP_POD 		= 1;
	public static final byte ENTITY_TYPE_POWERUP_DOOR 		= 2;
	public static final byte ENTITY_TYPE_POWERUP_POD_SPAWNER= 3;
	public static final byte ENTITY_TYPE_BRIDGEPIECE1		= 4;
	public static final byte ENTITY_TYPE_DESTRUCTIBLE_PLATFORM=5;
	public static final byte ENTITY_TYPE_ELEVATOR 			= 6;
	public static final byte ENTITY_TYPE_TERMINAL 			= 7;
	public static final byte ENTITY_TYPE_FOREGROUND 		= 8;

	public static final byte TARDIS_IDLE 					= 0;
	public static final byte TARDIS_WAITING_FOR_ENTRY 		= 1;
	public static final byte TARDIS_CLOSING 				= 2;
	public static final byte TARDIS_WORKING 				= 3;
	public static final byte TARDIS_OPENING 				= 4;
	public static final byte TARDIS_COUNT 					= 5;

	public static final long DOOR_TIME 						= 400L;
	public static final long WORKING_TIME 					= 10000L;

    //Member Variables
	private AEERect				m_activeRec = null; //Where the block is, and where it specifically does stuff
	protected byte				m_type;	//Determines what kind of block this is
	/**
	 * Holds the powerup frame, the pod kind, the spawner delay, or the terminal state, depending
	 * on m_type.
	 */
	protected int				m_value1;
	/**
	 * A long because it can hold a time: the terminal's state start time, the door phase 0 to 3,
	 * the pod's base y, or the elevator's stop y.
	 */
	protected long				m_value2;
	/**
	 * Pod bob direction: 0 moves up and 1 moves down.
	 */
	protected int				m_value3;
	protected long				m_lastAnimTime;
	protected long				m_animSpeed;	//How fast does the animation go
	protected DashImage			m_imgSprite;
	protected int				m_animFrame;
	private AEERect 			m_leftRec = null;
	gs_SideScrolling 			m_maingameState = null;
	private AEERect 			m_rightRec = null;
    /**
     * Door phase start time; for a spawner, the due time, where -1 means nothing is scheduled yet.
     */
    protected long				m_timer;	//When we started the animation
    private AEERect				m_visRec = null;	//Where we're visible
	public boolean				shifted;

    public EntityContainer(byte type, int nValue1, int resID, gs_SideScrolling maingameState)
    {
    	//Store info
    	m_maingameState = maingameState;
    	shifted = false;
    	m_value1 = nValue1;
    	m_type = type;
    	switch(m_type)
    	{
    		case ENTITY_TYPE_POWERUP:
    		case ENTITY_TYPE_POWERUP_POD:
    		case ENTITY_TYPE_POWERUP_DOOR:
			case ENTITY_TYPE_FOREGROUND:
				m_imgSprite = DashResourceProvider.getImage(resID);
				pos.dx = m_imgSprite.getWidth();
				pos.dy = m_imgSprite.getHeight();
    			break;
    		case ENTITY_TYPE_BRIDGEPIECE1:
    		case ENTITY_TYPE_DESTRUCTIBLE_PLATFORM:
    			m_imgSprite = DashResourceProvider.getImage(resID);
    			// Bridge pieces and destructible platforms occupy twice the image size.
    			pos.dx = m_imgSprite.getWidth() * 2;
    			pos.dy = m_imgSprite.getHeight() * 2;
    			break;
    		case ENTITY_TYPE_POWERUP_POD_SPAWNER:
    			m_timer = -1;
    			break;
    		case ENTITY_TYPE_ELEVATOR:
    			m_imgSprite = DashResourceProvider.getImage(resID);
    			// The multiply runs before the divide, so an image 16 wide with nValue1 10 gives
    			// 160/4 = 40. nValue1 is read here before being cleared below.
    			pos.dx = m_imgSprite.getWidth() * m_value1/4;
    			pos.dy = m_imgSprite.getHeight();
    			m_animSpeed = 0;
    			m_value1 = 0;
    			velY = 0;
    			break;
    		case ENTITY_TYPE_TERMINAL:
    		{
    			// Sets m_value1 to idle and stamps m_value2 with the current time before the
    			// rectangles are built.
    			switchToTardisState(TARDIS_IDLE);
    			m_imgSprite = null;
    			DashImage imgRes = DashResourceProvider.getImage(306);
    			DashImage imgResLight = DashResourceProvider.getImage(307);
    			DashImage imgResGreen = DashResourceProvider.getImage(305);

    			int w, wl;
    			int h, hl, hlg;

    			w = imgRes.getWidth();
    			wl = imgResLight.getWidth();
    			h = imgRes.getHeight();
    			hl = imgResLight.getHeight();
    			hlg = imgResGreen.getHeight();

    			AEERect temp = null;
    			// Rectangle offsets are relative to pos. The active area runs from w left of pos.x
    			// to wl right of it, the left part covers only the w span, and the right part
    			// covers only the wl span.
    			temp = new AEERect(0,0,0,0);
    			temp.x -= w;
    			temp.dx = w + wl;
    			m_activeRec = temp;

    			temp = new AEERect(0,0,0,0);
    			temp.x -= w;
    			temp.dx = w;
    			m_leftRec = temp;

    			temp = new AEERect(0,0,0,0);
    			temp.dx = wl;
    			m_rightRec = temp;

    			temp = new AEERect(0,0,0,0);
    			temp.x -= w;
    			temp.dx = w + wl;
    			// The visible area stacks the taller of the two images with the third image above
    			// it, and a negative y extends it upward. For example, h 30, hl 25 and hlg 10 give
    			// dy 40 and y -40.
    			temp.dy = Math.max(h, hl) + hlg;
    			temp.y -= temp.dy;
    			m_visRec = temp;

    			break;
    		}
    	}
    	if(type == ENTITY_TYPE_POWERUP_DOOR)
    	{
    		m_lastAnimTime = DashResourceProvider.getTime(1);
    		m_animFrame = 0;
    		m_value2 = 0;
    		m_value3 = 0;
    	}
    	else if(type == ENTITY_TYPE_POWERUP)
    	{
    		// Starts the powerup moving upward at half its sprite height; the sprite is always
    		// loaded for this type.
    		velY = -m_imgSprite.getHeight()/2;
    	}
    	m_lastAnimTime = 0;
    	// The value 200 applies to every type and replaces the elevator's 0. It paces the door
    	// frames and the terminal's green frame cycle.
    	m_animSpeed = 200;
    }

    @Override
    public void eventHitGround()
    {
    }

    @Override
    public void eventHitWall()
    {
    }

    @Override
    public void eventHitWater(int x, int y)
    {
    }

    public AEERect getActivePos()
    {
    	// Copies pos, shifts it by the offset, and replaces each size only where the offset gives
    	// a nonzero one.
    	AEERect act = new AEERect(pos);
    	act.x += m_activeRec.x;
    	act.y += m_activeRec.y;
    	if(m_activeRec.dx != 0)
    		act.dx = m_activeRec.dx;
    	if(m_activeRec.dy != 0)
    		act.dy = m_activeRec.dy;
    	return(act);
    }

    public DashImage getImage()
    {
    	return(m_imgSprite);
    }

    public AEERect getLeftPos()
    {
    	AEERect act = new AEERect(pos);
    	act.x += m_leftRec.x;
    	act.y += m_leftRec.y;
    	if(m_leftRec.dx != 0)
    		act.dx = m_leftRec.dx;
    	if(m_leftRec.dy != 0)
    		act.dy = m_leftRec.dy;
    	return(act);
    }

    public AEERect getRightPos()
    {
    	AEERect act = new AEERect(pos);
    	act.x += m_rightRec.x;
    	act.y += m_rightRec.y;
    	if(m_rightRec.dx != 0)
    		act.dx = m_rightRec.dx;
    	if(m_rightRec.dy != 0)
    		act.dy = m_rightRec.dy;
    	return(act);
    }

    long getTime()
    {
    	return(m_timer);
    }

    public byte getType()
    {
    	return(m_type);
    }

    public int getValue1()
    {
    	return(m_value1);
    }

    int getValue2()
    {
    	// The cast keeps only the low 32 bits, which matters when m_value2 holds a terminal start
    	// time.
    	return((int)m_value2);
    }

    public AEERect getVisPos()
    {
    	AEERect act = new AEERect(pos);
    	act.x += m_visRec.x;
    	// Adding act.dy measures the offset from the bottom edge of pos. With pos.y 100, dy 50 and
    	// offset y -40, the result spans 110 to 150, so it ends at the bottom of pos.
    	act.y += m_visRec.y + act.dy;
    	if(m_visRec.dx != 0)
    		act.dx = m_visRec.dx;
    	if(m_visRec.dy != 0)
    		act.dy = m_visRec.dy;
    	return(act);
    }

    int getValue3()
    {
    	return(m_value3);
    }

    @Override
    public void Update()
    {
    	switch(m_type)
    	{
    		case ENTITY_TYPE_POWERUP_POD:
    		{
    			//Pods drift left while bobbing up and down around their start height
    			int w = m_imgSprite.getWidth()/8;
    			int h = m_imgSprite.getHeight()/6;
    			pos.x -= w;
    			if(m_value3 == 0)
    			{
    				pos.y -= h;
    				if(m_value2 - pos.y > m_imgSprite.getHeight()*2/3)
    					m_value3 = 1;
    			}
    			else
    			{
    				pos.y += h;
    				if(pos.y - m_value2 > m_imgSprite.getHeight()*2/3)
    					m_value3 = 0;
    			}
    			break;
    		}
    		case ENTITY_TYPE_POWERUP_DOOR:
	    		// Door phases: 0 raises the frame by one every m_animSpeed up to 3. Phase 1
	    		// flickers between frames 3 and 4 for 1500. Phase 2 counts frames down to 0. Phase
	    		// 3 waits 2500 and restarts at phase 0.
	    		if(m_value2 == 0)
				{
	    			if(DashResourceProvider.getTime(1) - m_lastAnimTime > m_animSpeed)
	    			{
	    				m_animFrame++;
	    				m_lastAnimTime = DashResourceProvider.getTime(1);
	    				if(m_animFrame >= 3)
	    				{
	    					m_value2 = 1;
	    					m_timer = DashResourceProvider.getTime(1);
	    					m_animFrame = 3;
	    				}
	    			}
				}
				else if(m_value2 == 1)
				{
	    			if(DashResourceProvider.getTime(1) - m_lastAnimTime > m_animSpeed)
	    			{
	    				if(m_animFrame == 3)
	    					m_animFrame = 4;
	    				else if(m_animFrame == 4)
	    					m_animFrame = 3;
	    				m_lastAnimTime = DashResourceProvider.getTime(1);
	    			}
	    			if(DashResourceProvider.getTime(1) - m_timer > 1500)
	    			{
	    				m_value2 = 2;
	    				m_animFrame = 2;
		    			m_lastAnimTime = DashResourceProvider.getTime(1);
	    			}
				}
				else if(m_value2 == 2)
				{
	    			if(DashResourceProvider.getTime(1) - m_lastAnimTime > m_animSpeed)
	    			{
	    				m_animFrame--;
	    				if(m_animFrame <= 0)
	    				{
	    					m_value2 = 3;
	    					m_timer = DashResourceProvider.getTime(1);
	    					m_animFrame = 0;
	    				}
	    				m_lastAnimTime = DashResourceProvider.getTime(1);
	    			}
				}
				else if(m_value2 == 3)
				{
	    			if(DashResourceProvider.getTime(1) - m_timer > 2500)
	    			{
						m_value2 = 0;
	    				m_timer = DashResourceProvider.getTime(1);
						m_animFrame = 0;
		    			m_lastAnimTime = DashResourceProvider.getTime(1);
	    			}
				}
    			break;
    		case ENTITY_TYPE_POWERUP_POD_SPAWNER:
    		{
    			// A nonpositive delay disables the spawner. On the first call the spawn is
    			// scheduled at now plus m_value1.
    			if(m_value1 > 0)
    			{
	    			if(m_timer < 0)
	    				m_timer = DashResourceProvider.getTime(1) + m_value1;
	    			if(m_timer <= DashResourceProvider.getTime(1))
	    			{
		    			//Spawn proper pod
	    				AEERect pod = new AEERect(pos);
	    				AEERect rec = m_maingameState.m_world.getVisibleWorldCoords();
	    				int nType = DashResourceProvider.getRand(1, 14);
	    				// An even roll is lowered by one, so nType is always odd; for example, 8
	    				// becomes 7.
	    				if(nType % 2 == 0)
	    					nType--;
	    				pod.dx = DashResourceProvider.getImage(245).getWidth();
	    				pod.dy = DashResourceProvider.getImage(245).getHeight();
	    				// Places the new pod at the right edge of the visible world area, centred
	    				// vertically.
	    				pod.x = rec.x + rec.dx - pod.dx;
	    				pod.y = rec.y + rec.dy/2 - pod.dy/2;
	    				EntityContainer ec;
	    				ec = new EntityContainer(ENTITY_TYPE_POWERUP_POD, nType, 245, m_maingameState);
	    				ec.pos = pod;
	    				// The base y is stored in m_value2 so the pod's bob stays centred on where
	    				// it spawned.
	    				ec.m_value2 = ec.pos.y;
	    				ec.m_value3 = 0;

	    				//Add it into the first free slot of the container list
	    				for(int i = 0; i < m_maingameState.m_world.m_containers.length; i++)
	    				{
	    					if(m_maingameState.m_world.m_containers[i] == null)
	    					{
	    						m_maingameState.m_world.m_containers[i] = ec;
	    						break;
	    					}
	    				}
	    				// Setting -1 makes the next call schedule a fresh spawn after another
	    				// m_value1 delay.
	    				m_timer = -1;
	    			}
    			}
    			break;
    		}
    		case ENTITY_TYPE_ELEVATOR:
    			// Moves by velY only while pos.y is still greater than the stop y in m_value2.
    			// Once there, or when velY is zero, both m_value1 and velY are cleared.
    			if(pos.y > m_value2 && velY != 0)
    			{
	    			pos.y += velY;
	    			m_lastAnimTime = DashResourceProvider.getTime(1);
    			}
    			else
    			{
	    			m_value1 = 0;
	    			velY = 0;
    			}
    			break;
    		case ENTITY_TYPE_TERMINAL:
    		{
    			long time = -1;
    			// Only closing, working and opening are timed; idle and waiting leave time at -1,
    			// so only an outside call to switchToTardisState moves them on.
    			switch(m_value1)
    			{
    				case TARDIS_OPENING:
    					time = DOOR_TIME;
    					break;
    				case TARDIS_CLOSING:
    					time = DOOR_TIME;
    					break;
    				case TARDIS_WORKING:
    					time = WORKING_TIME;
    					break;
    			}
    			if(time > 0 && DashResourceProvider.getTime(1) - m_value2 >= time)
    			{
    				// From opening, value1 + 1 equals TARDIS_COUNT, which switchToTardisState
    				// wraps back to idle.
    				switchToTardisState(m_value1+1);
    			}
    			break;
    		}
    	}
    }

	@Override
	public void draw(Graphics g, int x, int y)
    {
    	// Converts world position into screen coordinates by adding the caller's offset.
    	x += pos.x;
    	y += pos.y;
    	switch(m_type)
    	{
    		case ENTITY_TYPE_POWERUP:
    			m_imgSprite.draw(g, x, y, m_value1, Graphics.TOP|Graphics.LEFT);
    			break;
    		case ENTITY_TYPE_POWERUP_POD:
    		case ENTITY_TYPE_FOREGROUND:
    		case ENTITY_TYPE_BRIDGEPIECE1:
    		case ENTITY_TYPE_DESTRUCTIBLE_PLATFORM:
    			m_imgSprite.draw(g, x, y, 0, Graphics.TOP|Graphics.LEFT);
    			break;
    		case ENTITY_TYPE_POWERUP_DOOR:
    			m_imgSprite.draw(g, x, y, m_animFrame, Graphics.TOP|Graphics.LEFT);
    			break;
    		case ENTITY_TYPE_POWERUP_POD_SPAWNER:
    			break;
    		case ENTITY_TYPE_TERMINAL:
    		{
    			int nFrame;
    			long lTime = DashResourceProvider.getTime(1) - m_value2;
    			// The terminal is anchored at the bottom of pos, and its main image is drawn to
    			// the left of x.
    			y += pos.dy;
    			DashImage imgRes = DashResourceProvider.getImage(306);
    			// With at least four frames, closing shows frame 1 and then frame 2 after 200,
    			// opening does the reverse, and working shows the last frame. Smaller strips fall
    			// back to frames 0 and 1.
    			if(imgRes.getNumFrames() >= 4)
    			{
    				if(m_value1 == TARDIS_CLOSING)
    				{
    					if(lTime < 200)
    						nFrame = 1;
    					else
    						nFrame = 2;
    				}
    				else if(m_value1 == TARDIS_WORKING)
    					nFrame = imgRes.getNumFrames() - 1;
    				else if(m_value1 == TARDIS_OPENING)
    				{
    					if(lTime < 200)
    						nFrame = 2;
    					else
    						nFrame = 1;
    				}
    				else
    					nFrame = 0;
    			}
    			else
    			{
    				if(m_value1 == TARDIS_CLOSING || m_value1 == TARDIS_WORKING)
    					nFrame = 1;
    				else if(m_value1 == TARDIS_OPENING)
    					nFrame = 1;
    				else
    					nFrame = 0;
    			}
    			imgRes.draw(g, x - imgRes.getWidth(), y - imgRes.getHeight(), nFrame, Graphics.TOP|Graphics.LEFT);
				// While waiting for entry, drawForeground draws these two images instead.
				if(m_value1 != TARDIS_WAITING_FOR_ENTRY)
				{
					imgRes = DashResourceProvider.getImage(307);
					DashImage green = DashResourceProvider.getImage(305);
					int nx = imgRes.getWidth();
					nFrame = 0;
					if(m_value1 == TARDIS_WORKING)
						nFrame = (int)(lTime/m_animSpeed)%green.getNumFrames();
	    			imgRes.draw(g, x, y-imgRes.getHeight(), 0, Graphics.TOP|Graphics.LEFT);
	    			green.draw(g, x+nx/4, y-imgRes.getHeight()-DashResourceProvider.getImage(305).getHeight()*7/8, nFrame, Graphics.TOP|Graphics.LEFT);
				}
    			break;
    		}
    		case ENTITY_TYPE_ELEVATOR:
    			//Tile the elevator piece across its width
    			int nLength;
    			nLength = 0;
    			// Repeats the tile until pos.dx is covered, so the last copy can overhang. A width
    			// of 40 with tiles 16 wide draws at 0, 16 and 32.
    			while(nLength < pos.dx)
    			{
        			m_imgSprite.draw(g, x+nLength, y-pos.dy/3, 0, Graphics.TOP|Graphics.LEFT);
        			nLength += m_imgSprite.getWidth();
    			}
    			break;
    	}
    }

	public void drawForeground(Graphics g, int x, int y)
    {
    	switch(m_type)
    	{
    		case ENTITY_TYPE_TERMINAL:
    		{
    			if(m_value1 == TARDIS_WAITING_FOR_ENTRY)
    			{
	    			x += pos.x;
	    			// Uses the same bottom-anchored position as draw, so the overlay lines up with
	    			// the terminal body.
	    			y += pos.y + pos.dy;
	    			DashImage imgRes = DashResourceProvider.getImage(307);
	    			DashImage imgResGreen = DashResourceProvider.getImage(305);
	    			int nx = imgRes.getWidth();
	    			imgRes.draw(g, x, y-imgRes.getHeight(), 0, Graphics.TOP|Graphics.LEFT);
	    			imgResGreen.draw(g, x+nx/4, y-imgRes.getHeight()-DashResourceProvider.getImage(305).getHeight()*7/8, 0, Graphics.TOP|Graphics.LEFT);
    			}
    			break;
    		}
    	}
    }

    public void setTime(long l)
    {
    	m_timer = l;
    }

    public void setValue1(int n)
    {
    	m_value1 = n;
    }

    public void setValue2(int n)
    {
    	m_value2 = n;
    }

    public void switchToTardisState(int n)
    {
    	m_value1 = n;
    	// The time is recorded before the range check. An out-of-range state such as 5 becomes
    	// idle, which still gets a fresh start time.
    	m_value2 = DashResourceProvider.getTime(1);
    	if(m_value1 >= TARDIS_COUNT || m_value1 < 0)
    		m_value1 = TARDIS_IDLE;
    }
}
