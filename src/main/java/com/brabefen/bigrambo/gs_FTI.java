/*
 * First state run at startup: the constructor reserves 5000 bytes of DashStorage and loads the
 * saved game and preferences, writing default ones when none exist. If any step fails, it builds a
 * scrollable error message instead. When there is no message, Update moves straight to gs_Intro.
 * Otherwise the state waits for keys: up, down, 2 and 8 scroll the text, select or 5 continue to
 * gs_Intro without saving, and CLR calls RequestDestroy.
 */
package com.brabefen.bigrambo;

import javax.microedition.lcdui.Graphics;

class gs_FTI implements AppState, Game_Defines, SPDefines {
    /**
     * Holds the handler passed to the constructor, cast to Switcher, so that handler must be a
     * Switcher.
     */
    protected Switcher                m_handler;

    /**
     * Null on success and non-null only when initialisation failed. Update, Render and KeyPressed
     * all branch on it.
     */
    protected DashScrollableText    m_text = null;

    @Override
    public void init( AppStateHandler handler ) {
    }

    @Override
    public void Destroy() {
    }

    @Override
    public boolean KeyPressed( int key ) {
        // scrolling keys go to the error text
        if ( m_text != null && ( key == DashEngine.KEY_UP
                        || key == DashEngine.KEY_DOWN
                        || key == DashEngine.KEY_2
                        || key == DashEngine.KEY_8 ) )
            m_text.HandleAction( key );

        // KEY_SELECT and KEY_5 go on to gs_Intro even while the error text is shown, so the game
        // continues without saving.
        if ( key == DashEngine.KEY_SELECT || key == DashEngine.KEY_5 ) {
            m_handler.RequestStateChange( "gs_Intro" );
            return true;
        }
        else if ( key == DashEngine.KEY_CLR ) {
            m_handler.RequestDestroy();
            return  true;
        }

        return false;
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
        graphics.setColor( 0 );
        graphics.fillRect( DashResourceProvider.getScreenOffsetX(), 0, DashResourceProvider.getScreenWidth(), DashResourceProvider.getScreenHeight() );

        if ( m_text != null )
            m_text.Draw( graphics );
    }

    @Override
    public void Resume() {
    }

    @Override
    public void Update() {
        // Runs on each update, so on success the intro is requested on the first frame.
        if ( m_text == null )
            m_handler.RequestStateChange( "gs_Intro" );

    }

    @Override
    public void sizeChanged( int w, int h ) {
    }

    public gs_FTI( AppStateHandler handler ) {
        m_handler = (Switcher)handler;

        AEERect r = DashResourceProvider.getScreenArea();

        m_text = null;


        boolean bInitSuccess = true;

        // The || short-circuits, so initStoreData runs only after DashStorage.init succeeds.
        if ( DashStorage.init( 5000 ) == false || initStoreData() == false )
            bInitSuccess = false;
        
        if ( !bInitSuccess ) {
            // One message covers both failures, whether storage could not be set up or a file
            // failed to load or save.
            String str = "ERROR: COULD NOT ALLOCATE 5K BYTES TO SAVE SETTINGS. PLEASE FREE UP MORE MEMORY.\n\nPRESS OK TO CONTINUE WITHOUT SAVING.";

                m_text = new DashScrollableText( r, 0x00ffff, 0xff0000, DashResourceProvider.getFont( FNT_SMALL ) );
                m_text.setText( str );
        }
    }
    
    /**
     * Returns false at the first failure, so a broken saved game leaves the preferences unread.
     */
    protected boolean initStoreData() {
        // slot 0 holds the saved game, slot 1 the preferences
        if ( DashStorage.checkFile( EVFS_FN_SAVEDATA ) ) {
            SaveGame sg = new SaveGame();
            try {
                sg.unserialize( DashStorage.loadData( EVFS_FN_SAVEDATA ) );
            }
            catch (Exception e) {
                System.out.println( "error loading savegame " + e );
                return false;
            }
            // The handler's object is replaced only after unserialize succeeds, so a failed load
            // leaves its defaults in place.
            m_handler.m_savedGame = sg;
            // play() starts the level this static names; a new process resumes the saved one.
            com.brabefen.bigrambo.activity.MyConstant.mLevel = sg.warpLevel;
        } else {
            try {
                // Writes the handler's current m_savedGame, which must already exist, so the next
                // start finds the file.
                DashStorage.storeData( EVFS_FN_SAVEDATA, m_handler.m_savedGame.serialize() );
            }
            catch (Exception e) {
                System.out.println( "Couldn't store savegame" );
                return false;
            }
        }
        if ( DashStorage.checkFile( EVFS_FN_SAVEPREFS ) ) {
            SavePrefs pr = new SavePrefs();
            try {
                pr.unserialize( DashStorage.loadData( EVFS_FN_SAVEPREFS ) );
            }
            catch (Exception e) {
                System.out.println( "error loading saveprefs" );
                return false;
            }
            m_handler.m_savedPrefs = pr;
            // Sound and keyboard type are applied only when preferences were loaded. On the first
            // run the current settings stay as they are.
            DashResourceProvider.setSound( m_handler.m_savedPrefs.prefSoundOn );
            Contra4redux.me.m_iKeyboardSubType = m_handler.m_savedPrefs.kbdtype;
        } else {
            try {
                DashStorage.storeData( EVFS_FN_SAVEPREFS, m_handler.m_savedPrefs.serialize() );
            }
            catch (Exception e) {
                System.out.println( "Couldn't store saveprefs" );
                return false;
            }
        }
        
        return true;
    }
}
