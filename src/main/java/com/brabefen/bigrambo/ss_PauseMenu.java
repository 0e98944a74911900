/*
 * Pause menu state: init builds a four-item DashMenu below a top margin. Before each draw, Render
 * re-centers the menu if the screen's horizontal center has moved, then draws it on a black fill.
 * KeyPressed leaves the state on CLR or RESUME and switches to the help, options or quit-confirm
 * states for the other items, while other keys move the selection. On a size change the state
 * requests a new pause menu and hands it the old selection index.
 */
package com.brabefen.bigrambo;

import javax.microedition.lcdui.Graphics;

/**
 State class shown while the game is paused: resume, help, options or quit.
 */
class ss_PauseMenu implements AppState, SPDefines {
    protected DashMenu                  m_options;
    protected AppStateHandler           m_handler;
    protected DashBorderedRect          m_border;
    protected boolean                   m_isDead;
    
    /**
     * Horizontal center the menu is currently placed for; checkCenter compares it with the live
     * value.
     */
    private int                         m_iCenterX = 0;

    public static final int       EMO_RESUME = 0;
    public static final int       EMO_HELP = 1;
    public static final int       EMO_OPTIONS = 2;
    public static final int       EMO_QUIT = 3;
    public static final int       EMO_QQ_SADPANDA = 4;

    public ss_PauseMenu( AppStateHandler handler, boolean isDead ) {
        if ( m_handler == null )
            m_handler = handler;
        m_isDead = isDead;

        init( handler );
    }

    private void restore( int selectedItem ) {
        m_options.setSelectedItem( selectedItem );
    }

    @Override
    public void Destroy() {
    }

    @Override
    public boolean KeyPressed( int key ) {
        // KEY_CLR leaves the pause menu the same way the RESUME item does.
        if ( key == DashEngine.KEY_CLR ) {
            m_handler.RequestDestroy();
            return true;
        }
        else if ( key == DashEngine.KEY_SELECT || key == DashEngine.KEY_5 ) {
            // For a select key, HandleAction returns the chosen item's id; any other value falls
            // through to return false.
            switch ( m_options.HandleAction( key ) ) {
                case EMO_RESUME: m_handler.RequestDestroy(); return true;
                case EMO_HELP:  m_handler.RequestStateChange( "gs_Help" ); return true;
                case EMO_OPTIONS:  m_handler.RequestStateChange( "gs_Options" ); return true;
                case EMO_QUIT:  m_handler.RequestStateChange( "gs_QuitConfirm" ); return true;

            }

            return false;
        }
        else {
            // navigation keys get a click sound
            if ( key == DashEngine.KEY_UP || key == DashEngine.KEY_DOWN
        		|| key == DashEngine.KEY_2 || key == DashEngine.KEY_8 ) {
        	// The click sound plays for navigation keys only, before the menu moves.
        	DashResourceProvider.playSound( SND_SE_PEW, 1, true );
            }
            // The menu's return value is ignored here, and the key is reported as not consumed.
            m_options.HandleAction( key );
            return false;
        }
    }

    @Override
    public boolean KeyReleased( int key ) {
        return false;
    }

    @Override
    public void Pause() {
    }

    @Override
    public void Render( Graphics graphics ) {
        // Runs on every frame, so a change of screen offset or width since the last frame moves
        // the menu before it is drawn.
        checkCenter();

        graphics.setColor( 0 );
        graphics.fillRect( DashResourceProvider.getScreenOffsetX(), DashResourceProvider.getScreenOffsetY(), DashResourceProvider.getScreenWidth(), DashResourceProvider.getScreenHeight() );
        m_options.draw( graphics, Graphics.TOP | Graphics.HCENTER );
    }

    @Override
    public void Resume() {
    }

    @Override
    public void Update() {
    }
    
    public void checkCenter()
    {
    	int centerNow = DashResourceProvider.getScreenOffsetX()+DashResourceProvider.getScreenWidth()/2;
    	if ( centerNow != m_iCenterX )
    	{
    		// Example: if the center moves from 120 to 160, the deviation is 40, so the menu
    		// shifts 40 px to the right.
    		int deviation = centerNow-m_iCenterX;
    		m_iCenterX = centerNow;
    		recenter( deviation );
    	}
    }

    @Override
    public void init( AppStateHandler handler ) {
        // The center is recorded from the same screen values the menu is built from, so a later
        // shift moves the menu by only the real change.
        initCenter();
        
        if ( m_handler == null )
            m_handler = handler;

        int toppad = 10;

        // Keeps at least 50 px of height for the menu. A height of 55 gives a pad of 5, and a
        // height below 50 makes the pad negative, so the area starts above the screen area's top.
        if ( DashResourceProvider.getScreenHeight()-toppad < 50 )
        	toppad = DashResourceProvider.getScreenHeight()-50;
        
        AEERect menuArea = new AEERect( DashResourceProvider.getScreenArea() );
        menuArea.y += toppad;
        menuArea.dy -= toppad;

        // Uses FNT_SMALL on screens narrower than 177 px and FNT_LARGE otherwise.
        int whichfont = ( DashResourceProvider.getScreenWidth() < 177 ? FNT_SMALL : FNT_LARGE );
        m_options = new DashMenu( menuArea, 0x888888, 0xff00ff, DashResourceProvider.getFont( whichfont ) );

        m_options.addItem( "RESUME", EMO_RESUME );
        m_options.addItem( "HELP", EMO_HELP );
        m_options.addItem( "OPTIONS", EMO_OPTIONS );
        m_options.addItem( "QUIT", EMO_QUIT );

        DashResourceProvider.setRightSoftKey( "BACK" );
    }
    
    public void initCenter()
    {
    	m_iCenterX = DashResourceProvider.getScreenOffsetX()+DashResourceProvider.getScreenWidth()/2;
    }
    public void recenter( int deviation )
    {
    	// Each part is shifted only once it has been created.
    	if ( m_options != null )
    	{
    		m_options.shift( deviation, 0 );
    	}
    	
    	if ( m_border != null )
    	{
    		m_border.shift( deviation, 0 );
    	}
    }

    @Override
    public void sizeChanged( int w, int h ) {
        // rebuild the menu for the new size, keeping the selection
        int selIndex = m_options.getSelectedItem();
        ( (ss_PauseMenu) m_handler.RequestStateChange( "ss_PauseMenu" ) ).restore( selIndex );
    }
}
