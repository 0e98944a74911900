/*
 * Switcher holds one current AppState and passes key, update, render, pause, resume and resize
 * calls to it, painting the screen black when there is none. RequestStateChange always destroys
 * the old state before building the next one from a name; the level path (BAN) tries construction
 * up to three times. States read the saved game, preferences, avatar and flags through getAsset by
 * name. init has to run first, because it stores the handler that RequestDestroy passes on to and
 * creates the first state.
 */
package com.brabefen.bigrambo;

import javax.microedition.lcdui.Graphics;

public class Switcher implements AppState, AppStateHandler, SPDefines
{
	public AvatarPlayer gameAvatar;
	
	public boolean interrupt = false;
	
	
	
	public Switcher()
	{
		// The loop writes highScores[0] to [9], so SavePrefs must already hold ten non-null
		// entries.
		m_savedPrefs.prefSoundOn = 1;
		m_savedPrefs.progression = 0;
		for(int i=0; i<10; i++)
		{
			m_savedPrefs.highScores[i].initials = "KDE";
			m_savedPrefs.highScores[i].score = 0;
		}
		
		m_justWarped = false;
		prevBGM = -1;
		m_fromMM = true;
		tmpMode=0;
	}
	AppStateHandler m_handler;
	
	public void Destroy()
	{
		
	}
	
	
	

	
	/**
	 * Pause records these for Resume; m_loop starts at -1.
	 */
	protected int m_sound = -1;
	protected boolean m_se = false;
	protected int m_loop = -1;
	protected boolean restartSound = false;
	/**
	 * It is volatile so the wait loop in Pause sees the flag cleared by the code building the
	 * level.
	 */
	private volatile boolean loadingLevel = false;
	public boolean KeyPressed(int keyCode)
	{
		if(m_gameState != null)
			m_gameState.KeyPressed(keyCode);
		
		return true;
	}
	
	public boolean KeyReleased(int keyCode)
	{
		if(m_gameState != null)
			m_gameState.KeyReleased(keyCode);
		
		return true;
	}
	
	public void Pause()
	{
		// The sound id and loop count are kept only for music, so Resume never replays a sound
		// effect.
		m_se = DashResourceProvider.getSoundIsSoundEffect();
		if(!m_se)
		{
			m_sound = DashResourceProvider.getCurrentSound();
			m_loop = DashResourceProvider.getLoopCount();
		}
		
		DashResourceProvider.stopSound(true);
		
		// While a level is being built there is no state yet, so this waits in 50 ms steps and
		// flags the level music to restart on Resume. A level that failed to load leaves none.
		if(m_gameState != null)
			m_gameState.Pause();
		else if(loadingLevel)
		{
			restartSound = true;
			while(loadingLevel)
			{
				try
				{
					Thread.sleep(50);
				}
				catch(Exception e){}
			}
			if(m_gameState != null)
				m_gameState.Pause();
		}
	}
	
	
	public void Render(Graphics g)
	{
		
		if(m_gameState != null)
			m_gameState.Render(g);
		else
		{
			int width, height;
			width = DashResourceProvider.getScreenWidth();
			height = DashResourceProvider.getScreenHeight();
			g.setColor(0x00);
			// The fill starts at the screen's X offset so it covers the area the game draws in.
			g.fillRect(DashResourceProvider.getScreenOffsetX(), 0, width, height);
		}
	}
	
	
	public void RequestDestroy()
	{
		DashResourceProvider.resumeTimer(1);
		if(m_gameState != null)
		{
			m_gameState.Destroy();
			m_gameState = null;
		}
		
		m_handler.RequestDestroy();
	}
	
	public AppState RequestStateChange(String state)
	{
		return RequestStateChange(state, -1);
	}
	
	public AppState RequestStateChange(String state, int nextLevel)
	{
		
		// Leaving m_gameState null while the next state is built makes every forwarding method
		// skip, and makes Render paint black.
		if(m_gameState != null)
		{
			m_gameState.Destroy();
			m_gameState = null;
		}
		
		try
		{
			// Names are compared with ==, that is by reference, so only literal or interned
			// strings match. Any other name matches no branch, and the method returns null.
			if(state == "BAN")
			{
				DashEngine.m_softKeysEnabled = false;
				DashEngine.me.repaint();
				DashEngine.me.serviceRepaints();
				DashResourceProvider.cleanupMemory();
				
				int attempts = 0;
				boolean ok = false;
				// Each failure before the third calls cleanupMemory three times and then tries
				// again. The third failure clears loadingLevel and destroys the app, which leaves
				// m_gameState null.
				while(!ok && attempts < 3)
				{
					attempts++;
					
					try
					{
						// While this flag is true, a Pause waits for the constructor to finish and
						// then sets restartSound.
						loadingLevel = true;
						m_gameState = new gs_SideScrolling(this, m_savedGame.warpLevel, m_savedGame.warpPortal);
						loadingLevel = false;
						ok = true;
					}
					catch(Throwable e)
					{
						e.printStackTrace();
						if(attempts == 3)
						{
							loadingLevel = false;
							RequestDestroy();
						}
						else
						{
							for(int i=0; i<3; i++)
							{
								DashResourceProvider.cleanupMemory();
							}
						}
					}
				}
			}
			else if(nextLevel != -1)
				m_gameState = new gs_MultiState(this, nextLevel, 0);
			else if(state == "gs_Intro")
				m_gameState = new gs_MultiState(this, gs_MultiState.GSMS_Intro, 0);
			else if(state == "gs_NewGame")
				m_gameState = new gs_MultiState(this, gs_MultiState.GSMS_NewGame, 0);
			else if(state == "gs_LevelSelect")
				m_gameState = new gs_MultiState(this, gs_MultiState.GSMS_LevelSelect, 0);
			else if(state == "gs_InputName")
				m_gameState = new gs_MultiState(this, gs_MultiState.GSMS_InputName, 0);
			else if(state == "gs_SelectCharacter")
				m_gameState = new gs_MultiState(this, gs_MultiState.GSMS_SelectCharacter, 0);
			else if(state == "gs_Menu")
				m_gameState = new gs_MultiState(this, gs_MultiState.GSMS_Menu, 0);
			else if(state == "gs_Help")
				m_gameState = new gs_MultiState(this, gs_MultiState.GSMS_Help, 0);
			else if(state == "gs_About")
				m_gameState = new gs_MultiState(this, gs_MultiState.GSMS_About, 0);
			else if(state == "gs_Credits")
				m_gameState = new gs_MultiState(this, gs_MultiState.GSMS_Credits, 0);
			else if(state == "gs_Options")
			{
				// Options and ControlType set m_fromMM. States read it through
				// getAsset("dushEngineSuxx0rz").
				m_fromMM = true;
				m_gameState = new gs_MultiState(this, gs_MultiState.GSMS_Options, 0);
			}
			else if(state == "gs_Death")
				m_gameState = new gs_MultiState(this, gs_MultiState.GSMS_Death, 0);
			else if(state == "gs_Prologue")
				m_gameState = new gs_MultiState(this, gs_MultiState.GSMS_Prologue, 0);
			else if(state == "gs_Sound")
				m_gameState = new gs_MultiState(this, gs_MultiState.GSMS_Sound, 0);
			else if(state == "gs_Epilogue")
				m_gameState = new gs_MultiState(this, gs_MultiState.GSMS_Epilogue, 0);
			else if(state == "gs_Splash")
				m_gameState = new gs_MultiState(this, gs_MultiState.GSMS_Splash, 0);
			else if(state == "gs_Highscores")
				m_gameState = new gs_MultiState(this, gs_MultiState.GSMS_Highscores, 0);
			else if(state == "gs_QuitConfirm")
				m_gameState = new gs_MultiState(this, gs_MultiState.GSMS_QuitConfirm, 0);
			else if(state == "gs_ControlType")
			{
				m_fromMM = true;
				m_gameState = new gs_MultiState(this, gs_MultiState.GSMS_ControlType, 0);
			}
		}
		catch(Throwable e)
		{
			// A failure in any branch destroys the whole app, not only the new state.
			e.printStackTrace();
			RequestDestroy();
		}
		
		// This is the new state, or null when the name matched nothing or building the state
		// failed.
		return m_gameState;
	}
	
	public void Resume()
	{
		
		// The saved sound is replayed only when Pause recorded music, not an effect, with a loop
		// count of -1.
		if((!m_se) && m_loop == -1)
		{
			DashResourceProvider.playSound(m_sound, m_loop, m_se);
		}
		
		// restartSound is set only by a Pause during level loading, and it stays set until a
		// side-scrolling state is current.
		if(restartSound && DashResourceProvider.getSoundOn() != DashResourceProvider.SOUND_OFF && m_gameState instanceof gs_SideScrolling)
		{
			restartSound = false;
			// background music per level
			int[] bgm = {
					SND_JUNGLE,
					SND_JUNGLE,
					SND_JUNGLE,
					SND_JUNGLE,
					SND_BOSS,
					SND_HARBOR,
					SND_HARBOR,
					SND_BOSS,
					SND_LAB,
					SND_LAB,
					SND_BOSS,
					SND_LAB,
					SND_BOSS,
					SND_BLACKVIPER,
					SND_BLACKVIPER,
					SND_BLACKVIPER,
					SND_BOSS,
					SND_BLACKVIPER,
					SND_BOSS
			};
			// Level music is picked by the state's m_lvl, so it waits until a gs_SideScrolling is
			// the state.
			int b = bgm[((gs_SideScrolling)m_gameState).m_lvl];
			// A -1 entry plays nothing and leaves prevBGM as it was.
			if(b != -1)
			{
				DashResourceProvider.playSound(b, -1, false);
				prevBGM = b;
			}
		}
		
		if(m_gameState != null)
			m_gameState.Resume();
	}
	
	public void Update()
	{
		
		if(m_gameState != null)
			m_gameState.Update();
	}
	
	public Object getAsset(String resName)
	{
		// As in RequestStateChange, keys are compared by reference, and an unknown key returns
		// null.
		if(resName == "SaveGame")
			return m_savedGame;
		
		if(resName == "SavePrefs")
			return m_savedPrefs;

		// The flag is wrapped in a Boolean because the method returns an Object.
		if(resName == "JUSTWARPED")
			return new Boolean(m_justWarped);
		
		if(resName == "playerStats")
			return m_savedGame.ps;
		
		if(resName == "AVATAR")
			return gameAvatar;
		
		if(resName == "dushEngineSuxx0rz")
			return new Boolean(m_fromMM);  //this is a hack.
		return null;
	}
	
	public void init(AppStateHandler handler)
	{
		m_handler = handler;

		// The first state, gs_FTI, gets this Switcher as its handler, so its state requests come
		// back here.
		m_gameState = new gs_FTI(this);
	}
	
	public void sizeChanged(int width, int height)
	{
		if(m_gameState != null)
			m_gameState.sizeChanged(width, height);
	}
	
	AppState m_gameState = null;
	
	public SavePrefs m_savedPrefs = new SavePrefs();
	public SaveGame m_savedGame = new SaveGame();
	
	//triggered getting a warp.
	public boolean m_justWarped;
	
	//sound id that was playing in this world
	public int prevBGM;
	
	public boolean m_fromMM; //from main menu.
	public byte tmpMode;
	
	public String toString()
	{
		return "(switcher, m_gameState "+m_gameState+")";
	}
}
