/*
 * Plays a timed cutscene over a side-scrolling world. Callers queue scripts that move images,
 * animate frames, fade and resize rectangles, pan the camera or drive world objects, along with
 * timed text lines and sounds, all timed from m_startTime. Update turns each active script into a
 * render entry at a position interpolated linearly from its start to its end location, sorts the
 * entries by z-layer, retires expired scripts and advances the text and sound queues. Render draws
 * the world, then the entries, terminals, foreground, black bars and text, and empties the queue.
 * Pause and Resume shift m_startTime so that paused time does not count.
 */
package com.brabefen.bigrambo;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Driven by its handler through Update, Render and the key callbacks; it leaves by asking the
 * handler for the next or cancel state.
 */
class gs_AnimatedScene implements AppState, Game_Defines
{
    /**
     * Type tags stored in each script and copied to its render entry, where Update and Render
     * branch on them; EIST_RECT and EIST_SSWORLD scripts hold no image resource, so they are
     * skipped whenever resources are unloaded.
     */
    public static final int EIST_ANIMATED_IMAGE = 0;

    public static final int EIST_IMAGE = 1;

    public static final int EIST_RECT = 3;

    public static final int EIST_SSWOBJ = 5;

    public static final int EIST_SSWORLD = 4;

    public static final int EIST_STILLFRAME_IMAGE = 2;

    /**
     * Set only in Render and never cleared here, so the switch to avatar tracking is one-way.
     */
    boolean viewRefreshed = false;

    /**
     * Assigned from outside; while it is null after a view refresh, Render makes no camera-target
     * call at all.
     */
    public AvatarPlayer m_playerAvatar = null;

    /**
     * Filled by init through a cast, so a handler of any other type throws ClassCastException
     * there.
     */
    protected gs_SideScrolling m_handler;

    protected DashFont m_pFont;

    /**
     * Read only by addImgScript, where true makes the given coordinates mark the image centre
     * instead of its corner.
     */
    protected boolean m_splashMode;

    protected SideScrollingWorld m_pWorld;

    protected boolean paused;

    /**
     * Set by Resume and cleared by the next Update that still has work, so world-object scripts
     * resend their action exactly once after a pause.
     */
    protected boolean backFromPause;

    /**
     * Elapsed scene time at the moment of pausing, used by Resume to rebuild m_startTime.
     */
    protected long pauseTime;

    protected String m_nextState;

    protected String m_cnclState;

    /**
     * When true the scene never leaves on its own; time stops at m_finalTime and the select key is
     * needed to move on.
     */
    protected boolean m_holdForUserInput;

    /**
     * Full screen area, used to size the black bars drawn in Render.
     */
    protected AEERect m_screen;

    /**
     * World viewport on screen; Render paints black above and below it and the constructor places
     * the text box from it.
     */
    protected AEERect m_visibleArea;

    /**
     * Latest relative time any queued item needs: the largest end plus hold of the image scripts,
     * or the largest start of the text and sound entries.
     */
    protected long m_finalTime;

    /**
     * App time that all script times are measured from; every add method for image, rectangle,
     * camera or object scripts resets it to now.
     */
    protected long m_startTime;

    protected DashScrollableText m_text;

    /**
     * Set by a first select before m_finalTime so that a second select leaves at once.
     */
    protected boolean m_userOverride;

    /**
     * Index into m_sndScript of the sound last started; -1 means none, so the first sound starts
     * without stopping anything.
     */
    protected int m_currSndScript;

    protected Vector m_imgScript;

    protected Vector m_txtScript;

    /**
     * Entries for the current frame in ascending z-layer order, filled by Update and emptied at
     * the end of Render.
     */
    protected Vector m_renderQue;

    protected Vector m_sndScript;

    /**
     * Sets up only the handler, world and pause flags; the script queues, text box and screen
     * areas are created by the other constructor.
     */
    public gs_AnimatedScene(AppStateHandler handler,
                            SideScrollingWorld world, int id)
    {
        this.init(handler);
        this.m_pWorld = world;
        this.paused = false;
        this.backFromPause = false;
    }

    public gs_AnimatedScene(AppStateHandler handler,
                            SideScrollingWorld world, String nextState,
                            String cncl, int storyId,
                            boolean holdForUserInput, DashFont pFont,
                            boolean placeAtScreenTop)
    {
        this.init(handler);
        this.m_pWorld = world;
        this.m_nextState = nextState;
        this.m_cnclState = cncl;
        this.m_holdForUserInput = holdForUserInput;
        
        m_screen = DashResourceProvider.getScreenArea();
        
        m_visibleArea = this.m_pWorld.getViewableArea();
        m_finalTime = 0;
        this.m_startTime = DashResourceProvider.getAppTime();
        // Starts from a copy of the screen area so the text box spans the full width; only its y
        // and height are changed below.
        AEERect gvis = new AEERect(DashResourceProvider.getScreenArea());
        if (placeAtScreenTop)
        {
            gvis.dy = 35;
        }
        else
        {
            // Places the 35-pixel box 25 pixels above the viewport's bottom, so it reaches 10
            // pixels into the lower bar; e.g. viewport y 20 and height 200 give a box from 195 to
            // 230.
            gvis.y = m_visibleArea.y + m_visibleArea.dy
                     - 25;
            gvis.dy = 35;
        }
        m_text = new DashScrollableText(gvis, 0xFFFF, 0, pFont);
        m_text.setAlign(Graphics.TOP | Graphics.HCENTER);
        m_text.setDrawCellOutline(false);
        m_userOverride = false;
        m_currSndScript = -1;
        m_imgScript = new Vector();
        m_txtScript = new Vector();
        m_renderQue = new Vector();
        m_sndScript = new Vector();
        this.paused = false;
        this.backFromPause = false;
    }

    /**
     * A sound cue; startTime is relative to m_startTime and repeat is passed on to playSound.
     */
    class sSndScript
    {
        long startTime;

        int resID;

        int repeat;
    }

    /**
     * A single frame's draw item built by Update; only the nested part matching type is filled,
     * and its pos is already interpolated.
     */
    class sImgRender
    {
        int type;

        int zLayer;

        int[] pos = new int[2];

        // These are optional parameters.
        rectClass rect = new rectClass();

        varImageClass varImage = new varImageClass();

        ssWObjClass ssWObj = new ssWObjClass();

        public sImgRender()
        {
        }

        class varImageClass
        {
            boolean facingRight;

            int frame;

            DashImage img;
        }

        class rectClass
        {
            int color;

            AEERect area = new AEERect();
        }

        class ssWObjClass
        {
            SideScrollingWorldObj obj;
        }
    }

    class sTxtScript
    {
        public long startTime;

        public String txt;

        public sTxtScript()
        {
            this.txt = null;
        }
    }

    class sImgByID
    {
        int resID;

        int refCount;

        DashImage img;
    }

    /**
     * A timed script: it is not drawn before startTime, moves from startLoc to endLoc up to
     * endTime, rests at endLoc through holdTime and is then removed.
     */
    class sImgScript
    {
        long startTime;

        long endTime;

        long holdTime;

        int zLayer;

        int type;

        int[] startLoc = new int[2];

        int[] endLoc = new int[2];

        varImageClass varImage = new varImageClass();

        rectClass rect = new rectClass();

        ssWObjClass ssWObj = new ssWObjClass();

        public sImgScript()
        {
        }

        /**
         * World-object script data; started makes the action go to the object only on its first
         * active update, or again right after a resume.
         */
        class ssWObjClass
        {
            SideScrollingWorldObj obj;

            int action;

            boolean started;

            boolean pressed;

            boolean facingRight;

            /**
             * When true, the object is moved each update to the script's interpolated position
             * after its own Update, overriding its own movement.
             */
            boolean useStaticPlayerPosition;
        }

        class varImageClass
        {
            boolean facingRight;

            int resID;

            /**
             * Frames cycle by modulo this count and are offset from frame; together with
             * frameSpeed it must be non-zero or the integer division in Update throws
             * ArithmeticException.
             */
            int numFrames;

            int frame;

            long frameSpeed; // number of ticks a frame is active.
        }

        /**
         * Start and end pairs for height, width and the red, green and blue channels; each pair is
         * interpolated on its own.
         */
        class rectClass
        {
            int hS, hE;

            int wS, wE;

            int rS, rE;

            int gS, gE;

            int bS, bE;
        }
    }

    /**
     * Fills the fields every script type shares and widens m_finalTime to cover this script's end
     * plus hold.
     */
    private sImgScript setUpCommonScript(long StartTime,
                                         long EndTime, long HoldTime,
                                         int zLayer, int sX, int sY, int edX,
                                         int edY)
    {
        sImgScript temp = new sImgScript();
        temp.startTime = StartTime;
        temp.endTime = EndTime;
        temp.holdTime = HoldTime;
        temp.zLayer = zLayer;
        int nPercentX = m_visibleArea.dx;
        int nPercentY = m_visibleArea.dy;
        temp.startLoc[0] = sX;
        temp.startLoc[1] = sY;
        temp.endLoc[0] = edX;
        temp.endLoc[1] = edY;
        // e.g. end 2000 and hold 500 raise m_finalTime to 2500 unless it is already later.
        if ((EndTime + HoldTime) > m_finalTime)
        {
            m_finalTime = EndTime + HoldTime;
        }
        return temp;
    }

    public void Destroy()
    {
        // Releases sound resources, and the image resources of scripts that have not expired in
        // Update, as a scene held for input or cancelled by a key leaves them.
        for (int i = 0; i < m_sndScript.size(); i++)
        {
            DashResourceProvider.unloadResource(((sSndScript) m_sndScript
                    .elementAt(i)).resID);
        }
        for (int i = 0; i < m_imgScript.size(); i++)
        {
            sImgScript imgScript = (sImgScript) m_imgScript.elementAt(i);
            if ((imgScript.type != gs_AnimatedScene.EIST_SSWORLD) && (imgScript.type != gs_AnimatedScene.EIST_RECT))
            {
                DashResourceProvider.unloadResource(imgScript.varImage.resID);
            }
        }
        if (m_text != null)
        {
            m_text = null;
        }
    }

    /**
     * Returns true only when a state change was requested, so the caller can tell the key was
     * consumed.
     */
    public boolean KeyPressed(int keyCode)
    {
        if (keyCode == DashEngine.KEY_SELECT)
        {
            long curTime = DashResourceProvider.getAppTime() - this.m_startTime;
            if (m_holdForUserInput == true)
            {
                // With m_finalTime 3000, a select at 1000 only sets the override and a second
                // select leaves; a select after 3000 leaves at once. Without hold, select does
                // nothing.
                if ((curTime > m_finalTime) || (m_userOverride == true))
                {
                    this.m_handler.RequestStateChange(m_nextState);
                    return true;
                }
                else
                {
                    m_userOverride = true;
                }
            }
        }
        else if (keyCode == DashEngine.KEY_CLR)
        {
            // Clear leaves for the cancel state at any time, whether or not the scene is held.
            this.m_handler.RequestStateChange(this.m_cnclState);
            return true;
        }
        return false;
    }

    public boolean KeyReleased(int keyCode)
    {
        return false;
    }

    public void Pause()
    {
        // Repeated calls keep the first recorded pause time, so later calls cannot move it.
        if (!this.paused)
        {
            this.paused = true;
            this.pauseTime = DashResourceProvider.getAppTime()
                             - this.m_startTime;
        }
    }

    /**
     * Drawing order sets what overlaps: world, elevator, scripted entries, terminals, foreground,
     * then the bars and the text on top.
     */
    public void Render(Graphics g)
    {
        // Render empties the queue after drawing, so unless Update was called since, this call
        // rebuilds the entries for this frame.
        if (m_renderQue.size() == 0)
        {
            Update();
        }
        this.m_pWorld.ResetCamScroll();

        // Once the view area has refreshed, viewRefreshed stays true. From then on the camera
        // follows the player avatar instead of world-script positions.
        if (m_pWorld.refreshViewArea())
        {
            m_visibleArea = this.m_pWorld.getViewableArea();
            m_screen = DashResourceProvider.getScreenArea();
            viewRefreshed = true;
        }

        if (!viewRefreshed)
        {
            // Camera-pan entries draw nothing; their interpolated position is only handed to the
            // world as the camera target.
            Enumeration e = m_renderQue.elements();
            while (e.hasMoreElements())
            {
                sImgRender sItem = (sImgRender) e.nextElement();
                if (sItem.type == gs_AnimatedScene.EIST_SSWORLD)
                {
                    this.m_pWorld.SetCamTarget(sItem.pos[0], sItem.pos[1]);
                }
            }
        }
        else if (m_playerAvatar != null)
        {
            // Only the horizontal centre of the avatar is passed as the camera target.
            int px = m_playerAvatar.pos.x + m_playerAvatar.pos.dx / 2;
            int py = m_playerAvatar.pos.y + m_playerAvatar.pos.dy / 2;
            this.m_pWorld.SetCamTarget(px, 999999);
        }

        // The world is drawn before the scripted entries so they appear over it.
        this.m_pWorld.drawWorld(g);

        // Draw the elevator if it is on screen.
        if (this.m_pWorld.m_elevator != null
            && this.m_pWorld.testRectOverlap(
            this.m_pWorld.m_elevator.pos, this.m_pWorld.getVisibleWorldCoords()))
        {
            this.m_pWorld.drawEntity(g, this.m_pWorld.m_elevator, true);
        }

        // The queue is already sorted by z-layer, so lower layers are drawn first and higher ones
        // cover them.
        Enumeration e = m_renderQue.elements();
        while (e.hasMoreElements())
        {
            sImgRender sItem = (sImgRender) e.nextElement();

            if (sItem.type == gs_AnimatedScene.EIST_IMAGE)
            {
                m_pWorld.drawImage(g, sItem.pos[0], sItem.pos[1],
                                   sItem.varImage.img, 0, true,
                                   sItem.varImage.facingRight);
            }
            else if (sItem.type == gs_AnimatedScene.EIST_ANIMATED_IMAGE)
            {
                m_pWorld.drawImage(g, sItem.pos[0], sItem.pos[1],
                                   sItem.varImage.img, sItem.varImage.frame,
                                   true, sItem.varImage.facingRight);
            }
            else if (sItem.type == gs_AnimatedScene.EIST_STILLFRAME_IMAGE)
            {
                m_pWorld.drawImage(g, sItem.pos[0], sItem.pos[1],
                                   sItem.varImage.img, sItem.varImage.frame,
                                   true, sItem.varImage.facingRight);
            }
            else if (sItem.type == gs_AnimatedScene.EIST_RECT)
            {
                // Rectangles are filled straight on the Graphics at their interpolated position,
                // with no world offset applied here.
                AEERect area = sItem.rect.area;
                g.setColor(sItem.rect.color);
                g.fillRect(area.x, area.y, area.dx, area.dy);
            }
            else if (sItem.type == gs_AnimatedScene.EIST_SSWOBJ)
            {
                m_pWorld.drawEntity(g, sItem.ssWObj.obj, true);
            }
        }
        m_renderQue.removeAllElements();

        // Draw any terminal images..
        for (int c = 0; c < m_pWorld.m_terminals.length; c++)
        {
            if (m_pWorld.m_terminals[c] != null)
            {
                if (this.m_pWorld.testRectOverlap(
                    this.m_pWorld.m_terminals[c].pos,
                    this.m_pWorld.getVisibleWorldCoords()))
                {
                    this.m_pWorld.m_terminals[c].draw(g, this.m_pWorld.m_offsetX,
                                                 this.m_pWorld.m_offsetY);
                    this.m_pWorld.m_terminals[c].drawForeground(g, this.m_pWorld.m_offsetX,
                                                           this.m_pWorld.m_offsetY);
                }
            }
        }

        for (int c = 0; c < m_pWorld.m_foreground.length; c++)
        {
            if (m_pWorld.m_foreground[c] != null)
            {
                if (this.m_pWorld.testRectOverlap(
                    this.m_pWorld.m_foreground[c].pos,
                    this.m_pWorld.getVisibleWorldCoords()))
                {
                    this.m_pWorld.drawEntity(g, this.m_pWorld.m_foreground[c], true);
                }
            }
        }

        this.m_pWorld.paintItBlack(g);

        // Paint black bars above and below the visible area.
        AEERect a = new AEERect(0, 0, m_screen.dx, m_visibleArea.y);
        g.setColor(0x000000);
        g.fillRect(a.x, a.y, a.dx, a.dy);

        a.y = m_visibleArea.y + m_visibleArea.dy;
        a.dy = m_screen.dy - a.y;
        g.fillRect(a.x, a.y, a.dx, a.dy);

        // The text is drawn last so it shows over the lower black bar it overlaps.
        if (m_text.isTextSet() == true)
        {
            m_text.Draw(g);
        }
    }

    public void Resume()
    {
        if (this.paused)
        {
            this.paused = false;

            // Moves the start forward by the paused span; e.g. paused at elapsed 1500 and resumed
            // at app time 10000 gives start 8500, so elapsed time carries on from 1500.
            this.m_startTime = DashResourceProvider.getAppTime()
                               - this.pauseTime;
            this.backFromPause = true;
        }
    }

    /**
     * Builds the next frame's entries from the elapsed scene time, removes finished scripts, feeds
     * one due text line and one due sound, and ends the scene once all scripts and text are used
     * up.
     */
    public void Update()
    {
        // Nothing advances while paused.
        if (this.paused == true)
        {
            System.out.println("kick out");
            return;
        }
        long curTime = DashResourceProvider.getAppTime() - m_startTime;
        if (m_holdForUserInput == true)
        {
            // A held scene freezes at m_finalTime, so the last frame stays on screen until the
            // user presses a key.
            if (curTime > m_finalTime)
            {
                curTime = m_finalTime;
            }
        }

        Vector tempQue = new Vector();
        for (int c = 0; c < m_imgScript.size(); c++)
        {
            sImgScript imgScript = (sImgScript) m_imgScript.elementAt(c);
            // Because of the curTime != m_finalTime test, scripts ending exactly at m_finalTime
            // are never removed in a held scene and keep being drawn there.
            if (((imgScript.endTime + imgScript.holdTime <= curTime) &&
                 (curTime != m_finalTime)))
            {
                int x = imgScript.type;
                if ((imgScript.type != gs_AnimatedScene.EIST_SSWORLD) && (imgScript.type != gs_AnimatedScene.EIST_RECT))
                {
                    DashResourceProvider.unloadResource(imgScript.varImage.resID);
                }
                // Stepping c back keeps the loop on the element that moved into this slot.
                m_imgScript.removeElementAt(c);
                c--;
            }
            else if (imgScript.startTime <= curTime)
            {
                // Elapsed time inside the move, clamped to the move's span so the hold period
                // stays at endLoc; the span must be non-zero or the division below throws
                // ArithmeticException.
                long diffTime = curTime - imgScript.startTime;
                if (diffTime > (imgScript.endTime - imgScript.startTime))
                {
                    diffTime = (imgScript.endTime - imgScript.startTime);
                }
                // Progress in thousandths; e.g. start 1000, end 3000 and curTime 2000 give 500, so
                // x moving from 10 to 110 lands at 10 + 500*100/1000 = 60.
                long interpolant =
                    (1000 * diffTime) / (imgScript.endTime - imgScript.startTime);
                if (diffTime > (imgScript.endTime - imgScript.startTime))
                {
                    interpolant = (1000);
                    diffTime = (imgScript.endTime - imgScript.startTime);
                }
                sImgRender entry = new sImgRender();
                entry.zLayer = imgScript.zLayer;
                entry.pos[0] = imgScript.startLoc[0];
                entry.pos[0] += (int) interpolant
                                * (imgScript.endLoc[0] - imgScript.startLoc[0])
                                / 1000;
                entry.pos[1] = imgScript.startLoc[1];
                entry.pos[1] += (int) interpolant
                                * (imgScript.endLoc[1] - imgScript.startLoc[1])
                                / 1000;
                entry.type = imgScript.type;
                if (imgScript.type == gs_AnimatedScene.EIST_IMAGE)
                {
                    entry.varImage.facingRight = imgScript.varImage.facingRight;
                    entry.varImage.img = DashResourceProvider
                                             .getImage(imgScript.varImage.resID);
                }
                else if (imgScript.type == gs_AnimatedScene.EIST_ANIMATED_IMAGE)
                {
                    entry.varImage.facingRight = imgScript.varImage.facingRight;
                    entry.varImage.img = DashResourceProvider
                                             .getImage(imgScript.varImage.resID);
                    // e.g. diffTime 700, frameSpeed 100 and 4 frames give 7 % 4 = 3, so a base
                    // frame of 2 shows frame 5; since diffTime is clamped, the animation stops
                    // during the hold.
                    int frame = (int) (diffTime / imgScript.varImage.frameSpeed)
                                % imgScript.varImage.numFrames;
                    entry.varImage.frame = imgScript.varImage.frame + frame;
                }
                else if (imgScript.type == gs_AnimatedScene.EIST_STILLFRAME_IMAGE)
                {
                    entry.varImage.facingRight = imgScript.varImage.facingRight;
                    entry.varImage.img = DashResourceProvider
                                             .getImage(imgScript.varImage.resID);
                    entry.varImage.frame = imgScript.varImage.frame;
                }
                else if (imgScript.type == gs_AnimatedScene.EIST_RECT)
                {
                    int r = 0, g = 0, b = 0;
                    long incAmt = 0;
                    // Each channel moves by its distance scaled by the progress, toward the end
                    // value; e.g. red from 255 to 0 at 250 thousandths drops by 63 to 192.
                    long temp =
                        (((Math.max(imgScript.rect.rS, imgScript.rect.rE)) - (Math
                            .min(imgScript.rect.rS, imgScript.rect.rE)))
                         * interpolant);
                    incAmt = temp / 1000;
                    r = (imgScript.rect.rE > imgScript.rect.rS) ? (int) (incAmt + imgScript.rect.rS)
                        : (int) (imgScript.rect.rS - incAmt);
                    temp =
                        (((Math.max(imgScript.rect.gS, imgScript.rect.gE)) - (Math
                            .min(imgScript.rect.gS, imgScript.rect.gE)))
                         * interpolant);
                    incAmt = temp / 1000;
                    g = (imgScript.rect.gE > imgScript.rect.gS) ? (int) (incAmt + imgScript.rect.gS)
                        : (int) (imgScript.rect.gS - incAmt);

                    temp =
                        (((Math.max(imgScript.rect.bS, imgScript.rect.bE)) - (Math
                            .min(imgScript.rect.bS, imgScript.rect.bE)))
                         * interpolant);
                    incAmt = temp / 1000;
                    b = (imgScript.rect.bE > imgScript.rect.bS) ? (int) (incAmt + imgScript.rect.bS)
                        : (int) (imgScript.rect.bS - incAmt);

                    // Channels are packed as 0xRRGGBB by addition, so values outside 0 to 255
                    // would spill into the next channel.
                    entry.rect.color = (r << 16) + (g << 8) + b;

                    temp =
                        (((Math.max(imgScript.rect.wS, imgScript.rect.wE)) - (Math
                            .min(imgScript.rect.wS, imgScript.rect.wE)))
                         * interpolant);
                    incAmt = temp / 1000;
                    int w = (imgScript.rect.wE > imgScript.rect.wS) ? (int) (incAmt + imgScript.rect.wS)
                        : (int) (imgScript.rect.wS - incAmt);

                    temp =
                        ((Math.max(imgScript.rect.hS, imgScript.rect.hE)) - (Math
                            .min(imgScript.rect.hS, imgScript.rect.hE)))
                        * interpolant;
                    incAmt = temp / 1000;
                    int h = (imgScript.rect.hE > imgScript.rect.hS) ? (int) (incAmt + imgScript.rect.hS)
                        : (int) (imgScript.rect.hS - incAmt);
                    // The interpolated position is the rectangle's top-left corner.
                    entry.rect.area = new AEERect(entry.pos[0],
                                                  entry.pos[1], w, h);
                }
                else if (imgScript.type == gs_AnimatedScene.EIST_SSWORLD)
                {
                }
                else if (imgScript.type == gs_AnimatedScene.EIST_SSWOBJ)
                {
                    entry.ssWObj.obj = imgScript.ssWObj.obj;
                    // The action and facing go to the object once, on its first active update, and
                    // again after a resume, because Resume makes the object redo its action.
                    if ((imgScript.ssWObj.started == false) ||
                        (this.backFromPause == true))
                    {
                        imgScript.ssWObj.started = true;
                        entry.ssWObj.obj.handleAction(imgScript.ssWObj.action,
                                                      imgScript.ssWObj.pressed);
                        entry.ssWObj.obj.facingRight = imgScript.ssWObj.facingRight;
                    }
                    // The object advances its own state on every scene update while the script is
                    // active.
                    entry.ssWObj.obj.Update();
                    if (((sImgScript) m_imgScript.elementAt(c)).ssWObj.useStaticPlayerPosition)
                    {
                        entry.ssWObj.obj.setPos(entry.pos[0], entry.pos[1]);
                    }
                }
                tempQue.addElement(entry);
            }
        }

        // Move entries into the render queue ordered by z-layer.
        int cnt = 0;
        while (tempQue.size() > 0)
        {
            for (int c = 0; c < tempQue.size(); c++)
            {
                if (((sImgRender) tempQue.elementAt(c)).zLayer == cnt)
                {
                    m_renderQue.addElement(tempQue.elementAt(c));
                    tempQue.removeElementAt(c);
                    c--;
                }
            }
            cnt++;
        }
        tempQue.removeAllElements();

        // Sound entries do not count here; a scene that is not held leaves as soon as nothing is
        // drawn and no image or text script remains.
        if ((m_renderQue.size() < 1) && (m_imgScript.size() < 1) &&
            (m_txtScript.size() < 1))
        {
            if (m_holdForUserInput == false)
            {
                this.m_handler.RequestStateChange(m_nextState);
            }
        }
        else
        {
            // Add any text that's supposed to be played.
            if (m_txtScript.size() > 0)
            {
                // Only the head of the text queue is checked, so at most one line changes per
                // update, and only once its start is strictly before curTime.
                sTxtScript text = (sTxtScript) m_txtScript.firstElement();
                if (text.startTime < curTime)
                {
                    if (m_text.isTextSet() == true)
                    {
                        m_text.clearText();
                    }
                    m_text.setText(text.txt);
                    m_txtScript.removeElementAt(0);
                }
            }

            // Handle any timing on sound changes.
            if (m_sndScript.size() > 0)
            {
                // At most one sound moves forward per update; the one playing is stopped before
                // the next starts, and the list is walked by index and never trimmed.
                if (((m_currSndScript + 1) < m_sndScript.size()) &&
                    (((sSndScript) m_sndScript.elementAt(m_currSndScript + 1)).startTime < curTime))
                {
                    if (m_currSndScript > -1)
                    {
                        DashResourceProvider.stopSound(false);
                    }
                    m_currSndScript++;
                    DashResourceProvider
                        .playSound(((sSndScript) m_sndScript
                            .elementAt(m_currSndScript)).resID,
                                   ((sSndScript) m_sndScript
                                       .elementAt(m_currSndScript)).repeat,
                                   false);
                }
                else if (m_currSndScript > -1)
                {
                }
            }
            // Cleared only on a pass that still had work, after the object scripts have had their
            // chance to resend their actions.
            if (this.backFromPause == true)
            {
                this.backFromPause = false;
            }
        }
    }

    /**
     * Like the other image-script adds, it resets m_startTime to now, so all script times count
     * from the last add and setup should queue every script together.
     */
    public void addSSWorldObjScript(long startTime, long endTime,
                                    long holdTime, int zLayer,
                                    int sX, int sY, int edX, int edY,
                                    SideScrollingWorldObj obj, int action,
                                    boolean pressed, boolean facingRight,
                                    boolean useStaticPlayerPosition)
    {
        sImgScript imgTemp = setUpCommonScript(startTime, endTime, holdTime, zLayer, sX, sY, edX, edY);
        imgTemp.type = gs_AnimatedScene.EIST_SSWOBJ;
        imgTemp.ssWObj.obj = obj;
        imgTemp.ssWObj.action = action;
        imgTemp.ssWObj.started = false;
        imgTemp.ssWObj.pressed = pressed;
        imgTemp.ssWObj.facingRight = facingRight;
        imgTemp.ssWObj.useStaticPlayerPosition = useStaticPlayerPosition;
        m_imgScript.addElement(imgTemp);
        m_startTime = DashResourceProvider.getAppTime();
    }

    /**
     * Queues a camera pan from (sX, sY) to (edX, edY); Render uses the interpolated point as the
     * camera target until the view area refreshes.
     */
    public void addSSWorldScript(long startTime, long endTime,
                                 long holdTime, int zLayer, int sX, int sY,
                                 int edX, int edY, SideScrollingWorld w)
    {
        sImgScript imgTemp =
            setUpCommonScript(startTime, endTime, holdTime, zLayer, sX, sY,
                              edX, edY);
        imgTemp.type = gs_AnimatedScene.EIST_SSWORLD;
        m_imgScript.addElement(imgTemp);
        m_startTime = DashResourceProvider.getAppTime();
    }

    /**
     * The argument order is height and width at the start, then at the end, then the start RGB,
     * then the end RGB.
     */
    public void addRectangleScript(long startTime, long endTime,
                                   long holdTime, int zLayer, int sX,
                                   int sY, int edX, int edY, int hS, int wS,
                                   int hE, int wE, int rS, int gS, int bS,
                                   int rE, int gE, int bE)
    {
        sImgScript imgTemp =
            setUpCommonScript(startTime, endTime, holdTime, zLayer, sX, sY,
                              edX, edY);
        imgTemp.type = gs_AnimatedScene.EIST_RECT;
        imgTemp.rect.hS = hS;
        imgTemp.rect.hE = hE;
        imgTemp.rect.wS = wS;
        imgTemp.rect.wE = wE;
        imgTemp.rect.rS = rS;
        imgTemp.rect.rE = rE;
        imgTemp.rect.gS = gS;
        imgTemp.rect.gE = gE;
        imgTemp.rect.bS = bS;
        imgTemp.rect.bE = bE;
        m_imgScript.addElement(imgTemp);
        m_startTime = DashResourceProvider.getAppTime();
    }

    public void addImgScript(long startTime, long endTime, long holdTime,
                             int zLayer, int sX, int sY, int edX, int edY,
                             int imgID, boolean faceRight)
    {
        sImgScript imgTemp =
            setUpCommonScript(startTime, endTime, holdTime, zLayer, sX, sY,
                              edX, edY);
        imgTemp.type = gs_AnimatedScene.EIST_IMAGE;
        imgTemp.varImage.resID = imgID;
        imgTemp.varImage.facingRight = faceRight;

        // e.g. an image 40 wide with sX 100 starts at x 80, so the coordinates mark the image
        // centre; the image is fetched here to measure it.
        if (m_splashMode)
        {
            int imgSize =
                DashResourceProvider.getImage(imgID).getWidth();
            imgTemp.startLoc[0] -= imgSize / 2;
            imgTemp.endLoc[0] -= imgSize / 2;
            imgSize = DashResourceProvider.getImage(imgID).getHeight();
            imgTemp.startLoc[1] -= imgSize / 2;
            imgTemp.endLoc[1] -= imgSize / 2;
        }

        m_imgScript.addElement(imgTemp);
        m_startTime = DashResourceProvider.getAppTime();
    }

    /**
     * frameTime is the number of ticks each frame stays up; frame is the first frame of the cycle.
     */
    public void addAnimatedImageScript(long startTime, long endTime,
                                       long holdTime, int zLayer, int sX,
                                       int sY, int edX, int edY, int imgID,
                                       int numFrames, int frame,
                                       int frameTime, boolean faceRight)
    {
        sImgScript imgTemp =
            setUpCommonScript(startTime, endTime, holdTime, zLayer, sX, sY,
                              edX, edY);
        imgTemp.type = gs_AnimatedScene.EIST_ANIMATED_IMAGE;
        imgTemp.varImage.resID = imgID;
        imgTemp.varImage.frameSpeed = frameTime;
        imgTemp.varImage.facingRight = faceRight;
        imgTemp.varImage.numFrames = numFrames;
        imgTemp.varImage.frame = frame;

        m_imgScript.addElement(imgTemp);
        m_startTime = DashResourceProvider.getAppTime();
    }

    public void addStillFrameImageScript(long startTime, long endTime,
                                         long holdTime, int zLayer, int sX,
                                         int sY, int edX, int edY,
                                         int imgID, int frame,
                                         int frameTime, boolean faceRight)
    {
        sImgScript imgTemp =
            setUpCommonScript(startTime, endTime, holdTime, zLayer, sX, sY,
                              edX, edY);
        imgTemp.type = gs_AnimatedScene.EIST_STILLFRAME_IMAGE;
        imgTemp.varImage.resID = imgID;
        imgTemp.varImage.frame = frame;
        imgTemp.varImage.facingRight = faceRight;
        m_imgScript.addElement(imgTemp);
        m_startTime = DashResourceProvider.getAppTime();
    }

    /**
     * Text must be queued in non-decreasing start order; an entry that starts before the last
     * queued one is silently dropped, while equal times are kept.
     */
    public void addTxtScript(long startTime, String str)
    {
        if (((m_txtScript.size() > 0) && (((sTxtScript) m_txtScript
            .lastElement()).startTime > startTime)))
        {
        }
        else
        {
            sTxtScript txtScript = new sTxtScript();
            txtScript.startTime = startTime;
            txtScript.txt = str;
            m_txtScript.addElement(txtScript);
            if (startTime > m_finalTime)
            {
                m_finalTime = startTime;
            }
        }
    }

    /**
     * Follows the same ordering rule as the string version, with the text taken from
     * DashResourceProvider by message code.
     */
    public void addTxtScript(long startTime, int iMsgCode)
    {
        if (((m_txtScript.size() > 0) && (((sTxtScript) m_txtScript
            .lastElement()).startTime > startTime)))
        {
            return;
        }
        else
        {
            sTxtScript txtScript = new sTxtScript();
            txtScript.startTime = startTime;
            txtScript.txt = DashResourceProvider.getString(iMsgCode);
            m_txtScript.addElement(txtScript);
            if (startTime > m_finalTime)
            {
                m_finalTime = startTime;
            }
        }

    }

    /**
     * Nothing is queued, and m_finalTime is not extended, while sound is off; otherwise entries
     * follow the same ordering rule as text.
     */
    public void addSndScript(long startTime, int resID, int repeat)
    {
        if (DashResourceProvider.getSoundOn() == 0)
            return;
        if ((m_sndScript.size() > 0)
            && (((sSndScript) m_sndScript.lastElement()).startTime > startTime))
        {
        }
        else
        {
            sSndScript entry = new sSndScript();
            entry.startTime = startTime;
            entry.repeat = repeat;
            entry.resID = resID;
            m_sndScript.addElement(entry);
            if (startTime > m_finalTime)
            {
                m_finalTime = startTime;
            }
        }
    }

    /**
     * Returns the live text box, so a caller's changes show on the next Render.
     */
    public DashScrollableText getDST()
    {
        return m_text;
    }

    public void init(AppStateHandler handler)
    {
        m_handler = (gs_SideScrolling) handler;
    }

    /**
     * Resets the world viewport to the full screen from DashResourceProvider rather than from w
     * and h, and refreshes the cached viewport used for the bars.
     */
    public void sizeChanged(int w, int h)
    {
        if(m_pWorld != null)
        {
        	m_pWorld.setViewableArea(DashResourceProvider.getScreenArea());
        	m_visibleArea = m_pWorld.getViewableArea();
        }
    }
}
