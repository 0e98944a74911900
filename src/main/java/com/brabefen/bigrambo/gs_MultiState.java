/*
 * Runs one of many front-end screens, chosen by the state code passed to the constructor: main
 * menu, options, help, about, credits, high scores, quit and death prompts, new-game overwrite,
 * name entry, character and stage select, control layout, sound choice, and the scrolling prologue
 * and epilogue. The constructor stores the code and a parameter, then init builds that screen's
 * frame, text, defaults and soft keys. KeyPressed only queues a key; Update hands it to
 * m_KeyPressed and then advances timers and scrolling; Render draws from the same fields. Screens
 * move on by asking the handler for a named state change. On a resize, the handler rebuilds the
 * same state and restore copies the cursor and scroll values back.
 */
package com.brabefen.bigrambo;

import android.content.res.Configuration;
import android.util.Log;

import com.brabefen.bigrambo.activity.MyConstant;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**
 * One front-end state that draws and drives many menu and story screens; m_whichState holds one of
 * the GSMS_ values below, and every switch in this class tests those values.
 */
class gs_MultiState
implements AppState,
Game_Defines,
SPDefines,
P_TORSO_Header,
P_LEGS_Header,
P_BODY_Header {
    /**
     * Main-menu item indexes. While on the menu, m_currOpt holds one of these, and they index the
     * TXT_MENUOPTIONS strings in Render. Moving down past EGSMENU_EXIT reaches EGSMENU_NUM_ITEMS,
     * which wraps back to 0.
     */
    public static final int EGSMENU_NEW = 0;
    public static final int EGSMENU_OPTIONS = 1;
    public static final int EGSMENU_HELP = 2;
    public static final int EGSMENU_ABOUT = 3;
    public static final int EGSMENU_CREDITS = 4;
    public static final int EGSMENU_HIGHSCORES = 5;
    public static final int EGSMENU_EXIT = 6;
    public static final int EGSMENU_NUM_ITEMS = 7;
    /**
     * Options rows in drawing order. Render hides OPTMENU_QUALITY and OPTMENU_CONTROLTYPE under
     * the same conditions that m_KeyPressed uses to skip them. OPTMENU_NUM_ITEMS is the index at
     * which moving down wraps to the top.
     */
    public static final int OPTMENU_SOUND = 0;
    public static final int OPTMENU_QUALITY = 1;
    public static final int OPTMENU_CONTROLTYPE = 2;
    public static final int OPTMENU_NUM_ITEMS = 3;
    /**
     * These numbers are what init, Render, Update, m_KeyPressed and sizeChanged switch on, and
     * what callers pass to the constructor.
     */
    public static final int GSMS_Menu = 0;
    public static final int GSMS_Help = 1;
    public static final int GSMS_About = 2;
    public static final int GSMS_Options = 3;
    public static final int GSMS_Death = 4;
    public static final int GSMS_NewGame = 5;
    public static final int GSMS_LevelSelect = 6;
    public static final int GSMS_Intro = 7;
    public static final int GSMS_Prologue = 8;
    public static final int GSMS_Epilogue = 9;
    public static final int GSMS_Splash = 10;
    /**
     * The codes are only compared by value, and 11 has no screen in this class.
     */
    public static final int GSMS_Highscores = 12;
    public static final int GSMS_InputName = 13;
    public static final int GSMS_SelectCharacter = 14;
    public static final int GSMS_Credits = 15;
    public static final int GSMS_QuitConfirm = 16;
    public static final int GSMS_ControlType = 17;
    public static final int GSMS_Sound = 19;
    public static final int GSMS_COUNT = 18;
    public static final int KONAMI_FADEINSPEED = 200;
    /**
     * The gap that init and Update keep between the epilogue text and the credits text.
     */
    private static final int EPILOGUE_TO_CREDIT_SPACING = 50;
    /**
     * The handler that owns this state. It supplies assets such as "SaveGame" and "SavePrefs" and
     * takes state-change requests. It is also cast to Switcher to reach the saved game, prefs and
     * prevBGM.
     */
    protected AppStateHandler m_handler;
    public int m_whichState;
    /**
     * Chosen in init by screen width. Most screen text, and nearly all box sizes and offsets, come
     * from its character width and height.
     */
    private DashFont m_pFont;
    /**
     * Number of rows the scrolling lists show at once. init sets it from the height under the
     * logo, some screens replace it with their own item count, and checkCenter recomputes it when
     * the screen centre moves.
     */
    private int numMenuItems;
    /**
     * Index of the first visible row of a scrolling list. Key handling and restore keep m_currOpt
     * inside menuStart..menuStart+numMenuItems-1 on the main menu.
     */
    private int menuStart;
    /**
     * Highlighted item. It is a menu or options index, or on the control-type screen the keyboard
     * subtype, where it also indexes controlOptions and both key-letter tables.
     */
    private int m_currOpt;
    /**
     * Yes/no choice for the death, new-game and quit screens. init starts it at 1, and the key
     * handlers keep it at 0 or 1 because the quit screen uses it to index quitConfirm.
     */
    private byte m_confirm;
    /**
     * Last horizontal screen centre seen. checkCenter compares the current centre with it to find
     * how far to shift the widgets.
     */
    private int m_iCenterX;
    private int yStart;
    private DashImage m_logo;
    DashAnimationController m_DAC_torso;
    DashAnimationController m_DAC_legs;
    /**
     * The one bordered frame of the current screen. Several screens move it with setPos while
     * drawing rows, so after Render it sits where the last row was drawn.
     */
    private DashBorderedRect m_border;
    DashAnimationController m_DAC_torso2;
    DashAnimationController m_DAC_legs2;
    /**
     * Scrolling text for help, about and credits. It draws inside the frame rectangle and takes
     * keys through HandleAction.
     */
    private DashScrollableText m_text;
    /**
     * Single text block: the high-score table, the quit question, or the prologue or epilogue
     * text.
     */
    private DashScrollableText m_stext;
    /**
     * Credits text that follows the epilogue text up the screen.
     */
    private DashScrollableText m_stext2;
    private DashEditBox m_inputBox;
    /**
     * Set once per screen. On the splash it keeps the title sound to the first Update. On the
     * epilogue it is set when the credits start to move. restore copies it across a resize.
     */
    private boolean sceneStarted;
    /**
     * Top y of the prologue or epilogue text, lowered by one each tick. On stage select it is
     * instead the chosen stage index, kept within 0..m_param1.
     */
    private int posY1;
    /**
     * Top y of the epilogue credits, which starts moving only after the epilogue text has risen
     * far enough.
     */
    private int posY2;
    /**
     * App time when the splash, intro or death screen was set up; the splash animation measures
     * from it.
     */
    private long m_timer;
    /**
     * Constructor parameter, whose meaning depends on the screen. Quit prompt: 0 means opened from
     * the main menu, anything else from the pause menu. Character select: the shown character, 0
     * or 1. Stage select: the highest selectable stage, which init reads from the saved game.
     */
    private int m_param1;
    /**
     * True when the saved game's mode is 1; the new-game prompt then shows HARD MODE instead of
     * NEW GAME.
     */
    private boolean m_timeAttackMode;
    /**
     * Wrapped title and footer lines for the control-type screen, rebuilt on every Render from the
     * current screen width.
     */
    protected String[] m_TopMsgWrapped;
    protected String[] m_BtmMsgWrapped;
    private boolean m_loadGame;
    private boolean m_timeAttack;
    /**
     * True when the screen is tall enough to show the logo above the tallest framed screens. init
     * then centres those frames two thirds down instead of halfway, and the high-score screen
     * draws the logo.
     */
    private boolean drawLogoAlways;
    private final int sMarginTop = 10;
    private Command OK;
    private Command BACK;
    /**
     * Labels indexed by the engine's current value. Each array's length is also the wrap range
     * when left or right steps through the values.
     */
    private String[] soundOptions = new String[]{"OFF", "MUSIC", "SFX"};
    private String[] controlOptions = new String[]{"TYPE A", "TYPE B", "TYPE C"};
    private String[] qualityOptions = new String[]{"LOW", "MED", "HIGH"};
    /**
     * Index 0 is NO and index 1 is YES, matching m_confirm.
     */
    private String[] quitConfirm = new String[]{"NO", "YES"};
    /**
     * How many keys of contraCode have matched in a row. Menu init sets it back to 0.
     */
    private int codeIndex;
    // key sequence that, once fully entered, grants extra lives
    private int[] contraCode = new int[]{DashEngine.KEY_UP, DashEngine.KEY_UP, DashEngine.KEY_DOWN, DashEngine.KEY_DOWN, DashEngine.KEY_LEFT, DashEngine.KEY_RIGHT, DashEngine.KEY_LEFT, DashEngine.KEY_RIGHT};

    /**
     * m_handler is always null on a new object, so the first argument is stored. init runs last
     * because it reads both m_whichState and m_param1.
     */
    public gs_MultiState(AppStateHandler app, int state, int param) {
        if (this.m_handler == null) {
            this.m_handler = app;
        }
        this.m_whichState = state;
        this.m_param1 = param;
        this.init(app);
    }

    /**
     * Puts back the values that sizeChanged saved from the previous instance of the same screen.
     * The menu window slides until the restored choice is visible. For example, with numMenuItems
     * 3 and m_currOpt 5, menuStart goes from 0 up to 3, showing rows 3 to 5.
     */
    private void restore(int previousLine, String oldInputName, int previousParam, int previousPosY1, int previousOpt, byte prevConfirm, boolean prevSceneStarted) {
        if (this.m_text != null && (this.m_whichState == GSMS_Help || this.m_whichState == GSMS_Credits || this.m_whichState == GSMS_Intro)) {
            this.m_text.setCurrentLine(previousLine);
        }
        this.m_currOpt = previousOpt;
        // Moves the window up while the choice is above its first row; the loop after it moves the
        // window down while the choice is below its last row.
        while (this.m_currOpt < this.menuStart) {
            --this.menuStart;
        }
        while (this.m_currOpt >= this.menuStart + this.numMenuItems) {
            ++this.menuStart;
        }
        this.m_confirm = prevConfirm;
        this.sceneStarted = prevSceneStarted;
        // The name text is put back only on the name screen, because only there did init create
        // the edit box.
        if (this.m_inputBox != null && this.m_whichState == GSMS_InputName) {
            this.m_inputBox.setText(oldInputName);
        }
        // The character choice and the quit prompt's origin are kept. Stage select, below, keeps
        // its selection in posY1 instead.
        if (this.m_whichState == GSMS_SelectCharacter || this.m_whichState == GSMS_QuitConfirm) {
            this.m_param1 = previousParam;
        }
        if (this.m_whichState == GSMS_LevelSelect) {
            this.posY1 = previousPosY1;
        }
    }

    /**
     * Builds five text rows from one high-score table and sets them on pdst. prefs.highScores rows
     * 0-4 are one table and rows 5-9 the other; fromCredits picks the second. The current game's
     * points are merged in only if they are positive and the game's mode matches the table: mode 0
     * for the first, mode 1 for the second.
     */
    private void setupHighscores(boolean fromCredits, DashScrollableText pdst) {
        SaveGame pSaveGame = (SaveGame)this.m_handler.getAsset("SaveGame");
        SavePrefs prefs = (SavePrefs)this.m_handler.getAsset("SavePrefs");
        highScoreEntry[] hs = new highScoreEntry[5];
        int first = 0;
        if (fromCredits) {
            first = 5;
        }
        int i = first;
        // hs[0..4] are built from rows first..first+4 of the saved table.
        while (i < first + 5) {
            hs[i - first] = new highScoreEntry(prefs.highScores[i]);
            ++i;
        }
        if ((pSaveGame.mode == 1 && fromCredits || pSaveGame.mode == 0 && !fromCredits) && pSaveGame.ps.points > 0L) {
            String name = pSaveGame.initials;
            long score = pSaveGame.ps.points;
            i = 0;
            while (i < 5) {
                // The new score goes into the first row it meets or beats, so a tie places it
                // above the old entry. For example, [500,400,300,200,100] with 350 gives i = 2 and
                // ends as [500,400,350,300,200]: 300 moves down one row and 100 drops out.
                if (score >= hs[i].score) {
                    highScoreEntry tmphs = new highScoreEntry(hs[i]);
                    hs[i].initials = name;
                    hs[i].score = score;
                    int k = 4;
                    // Shifts entries i+1..3 down by one, from the bottom up, so no entry is
                    // overwritten before it has been copied.
                    while (k > i + 1) {
                        hs[k] = new highScoreEntry(hs[k - 1]);
                        --k;
                    }
                    // The old entry at row i goes to the row just below it. When i is 4 there is
                    // no such row and the entry drops out.
                    if (i + 1 < 5) {
                        hs[i + 1] = new highScoreEntry(tmphs);
                        break;
                    }
                    break;
                }
                ++i;
            }
        }
        // Each row is the rank, '. ', the initials padded to three characters, and the score
        // right-aligned in six characters. Scores above 9999 are shown in thousands with a K, so
        // 123456 appears as '  123K'.
        String buf = "";
        int j = 0;
        while (j < 5) {
            buf = buf + (j + 1) + ". ";
            buf = buf + hs[j].initials;
            int ll = 0;
            while (ll < 3 - hs[j].initials.length()) {
                buf = buf + " ";
                ++ll;
            }
            String buffer = String.valueOf(hs[j].score);
            if (hs[j].score > 9999L) {
                hs[j].score /= 1000L;
                buffer = String.valueOf(hs[j].score) + "K";
            }
            while (buffer.length() < 6) {
                buffer = " " + buffer;
            }
            buf = buf + buffer + "\n";
            // Screens taller than 146 px get a blank line after each row.
            if (DashResourceProvider.getScreenHeight() > 146) {
                buf = buf + "\n";
            }
            ++j;
        }
        pdst.setText(buf);
    }

    @Override
    public void Destroy() {
        // Sound is stopped only for the epilogue, whose loop init and Resume start. Other screens
        // leave their sound playing into the next state.
        if (this.m_whichState == GSMS_Epilogue) {
            DashResourceProvider.stopSound(true);
        }
    }

    @Override
    public boolean KeyPressed(int key) {
        // Only records the key; Update handles it on the next tick. A second press before then
        // replaces the first.
        this.m_queuedKey = key;
        return true;
    }

    /**
     * Tracks the key sequence on release. Any key that does not match the next expected code
     * resets progress to 0, even if it equals the first code of the sequence. For example, after
     * UP, UP a third UP resets to 0 rather than 1.
     */
    @Override
    public boolean KeyReleased(int key) {
        // After the full sequence has matched, codeIndex stays at the array length and later
        // releases are ignored until menu init resets it.
        if (this.codeIndex < this.contraCode.length) {
            if (key == this.contraCode[this.codeIndex]) {
                ++this.codeIndex;
            } else {
                this.codeIndex = 0;
            }
            // Lives become 30 once, on the release that completes the sequence. Menu init sets
            // lives back to 6.
            if (this.codeIndex >= this.contraCode.length) {
                ((Switcher)this.m_handler).m_savedGame.ps.lives = 30;
            }
        }
        return false;
    }

    @Override
    public void Pause() {
    }

    @Override
    public void Render(Graphics g) {
Log.e("eeeeeee", "" + this.m_whichState);
        // checkCenter runs before any drawing, so a moved screen centre shifts the frame and texts
        // for this frame too.
        this.checkCenter();
        // Clears the play area to black every frame before the screen's own drawing.
        g.setColor(0);
        g.fillRect(DashResourceProvider.getScreenOffsetX(), DashResourceProvider.getScreenOffsetY(), DashResourceProvider.getScreenWidth(), DashResourceProvider.getScreenHeight());
        // Logo top: the gap that makes the logo end one third of the way down, or 0 when the logo
        // is taller than that third. For example, height 320 with a 60 px logo gives 320/3 - 60 =
        // 46.
        int off2 = Math.max(0, DashResourceProvider.getScreenHeight() / 3 - this.m_logo.getHeight());
        switch (this.m_whichState) {
            case GSMS_Menu: {
                this.yStart = off2 + this.m_logo.getHeight();
                String[] strings = DashResourceProvider.getStringArray(TXT_MENUOPTIONS);
                // With room for more than one row, the menu is a vertical scrolling list.
                // Otherwise one frame shows the current item between left and right arrows, and
                // stepping cycles through the items in place.
                if (this.numMenuItems > 1) {
                    this.m_logo.draw(g, DashResourceProvider.getScreenOffsetX() + DashResourceProvider.getScreenWidth() / 2, off2, 0, Graphics.TOP | Graphics.HCENTER);
                    // The first row sits under the logo, leaving room above it for the up-arrow
                    // image and one border corner.
                    int posy = this.yStart + 2 + DashResourceProvider.getImage(IMG_BDR_CVSML_CNR).getHeight() + DashResourceProvider.getImage(IMG_ARROWS).getHeight();
                    int posx = this.m_border.getArea().x;
                    DashResourceProvider.getImage(IMG_ARROWS).draw(g, DashResourceProvider.getScreenOffsetX() + DashResourceProvider.getScreenWidth() / 2, posy - 2 - DashResourceProvider.getImage(IMG_BDR_CVSML_CNR).getHeight(), 0, Graphics.BOTTOM | Graphics.HCENTER);
                    // The EGSMENU_NUM_ITEMS bound keeps the window from indexing past the menu
                    // strings.
                    for (int ii = this.menuStart; ii < this.menuStart + this.numMenuItems && ii < EGSMENU_NUM_ITEMS; ++ii) {
                        // The one frame is moved to each row and drawn highlighted when that row
                        // is the current choice.
                        this.m_border.setPos(posx, posy);
                        this.m_border.Draw(g, ii == this.m_currOpt);
                        this.m_pFont.drawString(g, strings[ii], this.m_border.getArea().x + this.m_border.getArea().dx / 2, this.m_border.getArea().y + this.m_border.getArea().dy / 2, Graphics.HCENTER | Graphics.VCENTER);
                        // Row pitch is the frame height plus two corner heights plus 2 px. This
                        // equals the row block that init and checkCenter divide by, because the
                        // menu frame is one font height plus 6.
                        posy += this.m_border.getArea().dy + 2 + DashResourceProvider.getImage(IMG_BDR_CVSML_CNR).getHeight() * 2;
                    }
                    // Frame 1 of the arrows image is drawn under the last visible row; frame 0 was
                    // drawn above the first.
                    DashResourceProvider.getImage(IMG_ARROWS).draw(g, DashResourceProvider.getScreenOffsetX() + DashResourceProvider.getScreenWidth() / 2, posy + 2 - DashResourceProvider.getImage(IMG_BDR_CVSML_CNR).getHeight(), 1, Graphics.TOP | Graphics.HCENTER);
                    break;
                }
                // Single-row layout: the logo is drawn half its height lower, and the frame stays
                // where init placed it.
                this.m_logo.draw(g, DashResourceProvider.getScreenWidth() / 2, off2 + this.m_logo.getHeight() / 2, 0, Graphics.TOP | Graphics.HCENTER);
                this.m_border.Draw(g, false);
                DashResourceProvider.getImage(IMG_ARROWS).draw(g, this.m_border.getArea().x, this.m_border.getArea().y + this.m_border.getArea().dy / 2, 2, Graphics.HCENTER | Graphics.VCENTER);
                DashResourceProvider.getImage(IMG_ARROWS).draw(g, this.m_border.getArea().x + this.m_border.getArea().dx, this.m_border.getArea().y + this.m_border.getArea().dy / 2, 3, Graphics.HCENTER | Graphics.VCENTER);
                this.m_pFont.drawString(g, strings[this.m_currOpt], this.m_border.getArea().x + this.m_border.getArea().dx / 2, this.m_border.getArea().y + this.m_border.getArea().dy / 2, Graphics.HCENTER | Graphics.VCENTER);
                break;
            }
            case GSMS_Prologue: {
                g.setColor(0);
                // Fills the whole device surface, not only the play area, so any border around the
                // play area is black as well.
                g.fillRect(0, 0, DashResourceProvider.getFullWidth(), DashResourceProvider.getFullHeight());
                // The text is drawn at posY1, which Update lowers by 1 each tick, so it scrolls
                // upward.
                this.m_stext.draw(g, DashResourceProvider.getScreenOffsetX() + DashResourceProvider.getScreenWidth() / 2, this.posY1, Graphics.TOP | Graphics.HCENTER);
                break;
            }
            case GSMS_Epilogue: {
                g.setColor(0);
                g.fillRect(0, 0, DashResourceProvider.getFullWidth(), DashResourceProvider.getFullHeight());
                this.m_stext.draw(g, DashResourceProvider.getScreenOffsetX() + DashResourceProvider.getScreenWidth() / 2, this.posY1, Graphics.TOP | Graphics.HCENTER);
                int bottomOfText = this.m_stext.getHeight() + DashResourceProvider.getScreenOffsetY() + DashResourceProvider.getScreenHeight() / 4;
                // The credits draw at posY2, which starts 50 px below the epilogue text and moves
                // only in Update's second phase.
                this.m_stext2.draw(g, DashResourceProvider.getScreenOffsetX() + DashResourceProvider.getScreenWidth() / 2, this.posY2, Graphics.TOP | Graphics.HCENTER);
                break;
            }
            case GSMS_SelectCharacter: {
                this.m_border.Draw(g, false);
                // The three title lines sit above the frame's centre, each one font height plus 2
                // px below the previous.
                this.m_pFont.drawString(g, "SELECT", this.m_border.getArea().x + this.m_border.getArea().dx / 2, this.m_border.getArea().y + this.m_border.getArea().dy / 2 - (this.m_pFont.getHeight() * 5 - 2), Graphics.HCENTER | Graphics.VCENTER);
                this.m_pFont.drawString(g, "YOUR", this.m_border.getArea().x + this.m_border.getArea().dx / 2, this.m_border.getArea().y + this.m_border.getArea().dy / 2 - (this.m_pFont.getHeight() * 4 - 4), Graphics.HCENTER | Graphics.VCENTER);
                this.m_pFont.drawString(g, "CHARACTER", this.m_border.getArea().x + this.m_border.getArea().dx / 2, this.m_border.getArea().y + this.m_border.getArea().dy / 2 - (this.m_pFont.getHeight() * 3 - 6), Graphics.HCENTER | Graphics.VCENTER);
                // The sprite is centred using the first physical area of the first character's
                // torso, and that area is used for both characters. Its top is two font heights,
                // less 4 px, above the frame centre.
                int sx = this.m_border.getArea().x + this.m_border.getArea().dx / 2 - this.m_DAC_torso.getPhysicalArea(0).dx / 2;
                int sy = this.m_border.getArea().y + this.m_border.getArea().dy / 2 - (this.m_pFont.getHeight() * 2 - 4);
                // m_param1 0 draws the first character's legs and torso; any other value draws the
                // second pair.
                if (this.m_param1 == 0) {
                    this.m_DAC_legs.Draw(g, 0, sx, sy, true);
                    this.m_DAC_torso.Draw(g, 0, sx, sy, true);
                } else {
                    this.m_DAC_legs2.Draw(g, 0, sx, sy, true);
                    this.m_DAC_torso2.Draw(g, 0, sx, sy, true);
                }
                // The arrows are vertically centred on the sprite, using half of that same torso
                // area's height.
                DashResourceProvider.getImage(IMG_ARROWS).draw(g, this.m_border.getArea().x, this.m_border.getArea().y + this.m_border.getArea().dy / 2 - (this.m_pFont.getHeight() * 2 - 4) + this.m_DAC_torso.getPhysicalArea(0).dy / 2, 2, Graphics.LEFT | Graphics.VCENTER);
                DashResourceProvider.getImage(IMG_ARROWS).draw(g, this.m_border.getArea().x + this.m_border.getArea().dx, this.m_border.getArea().y + this.m_border.getArea().dy / 2 - (this.m_pFont.getHeight() * 2 - 4) + this.m_DAC_torso.getPhysicalArea(0).dy / 2, 3, Graphics.RIGHT | Graphics.VCENTER);
                this.m_pFont.drawString(g, this.m_param1 == 0 ? "BILL RIZER" : "SOLOMON CAESAR", this.m_border.getArea().x + this.m_border.getArea().dx / 2, this.m_border.getArea().y + this.m_border.getArea().dy - this.m_pFont.getHeight() - 2, Graphics.HCENTER | Graphics.VCENTER);
                break;
            }
            case GSMS_QuitConfirm: {
                this.m_border.Draw(g, false);
                // The question text starts 5 px above the frame centre. The choice line sits three
                // font heights, less 2 px, below the centre, between left and right arrows.
                this.m_stext.draw(g, DashResourceProvider.getScreenOffsetX() + DashResourceProvider.getScreenWidth() / 2, this.m_border.getArea().y + this.m_border.getArea().dy / 2 - 5, Graphics.TOP | Graphics.HCENTER);
                DashResourceProvider.getImage(IMG_ARROWS).draw(g, this.m_border.getArea().x, this.m_border.getArea().y + this.m_border.getArea().dy / 2 + (this.m_pFont.getHeight() * 3 - 2), 2, Graphics.HCENTER | Graphics.VCENTER);
                DashResourceProvider.getImage(IMG_ARROWS).draw(g, this.m_border.getArea().x + this.m_border.getArea().dx, this.m_border.getArea().y + this.m_border.getArea().dy / 2 + (this.m_pFont.getHeight() * 3 - 2), 3, Graphics.HCENTER | Graphics.VCENTER);
                // quitConfirm is indexed by m_confirm, which the key handler keeps at 0 or 1.
                this.m_pFont.drawString(g, this.quitConfirm[this.m_confirm], this.m_border.getArea().x + this.m_border.getArea().dx / 2, this.m_border.getArea().y + this.m_border.getArea().dy / 2 + (this.m_pFont.getHeight() * 3 - 2), Graphics.HCENTER | Graphics.VCENTER);
                break;
            }
            case GSMS_Options: {
                String[] optionsStrings = DashResourceProvider.getStringArray(TXT_OPTIONSMENU);
                int itemHeight = this.m_pFont.getHeight();
                int bx = this.m_border.getArea().x;
                int bw = this.m_border.getArea().dx;
                int bh = this.m_border.getArea().dy;
                // Item 1 is hidden unless the screen was opened from the main menu, and item 2 is
                // hidden without a keyboard. The same two rules appear in m_KeyPressed and must
                // change together.
                boolean fromMainMenu = (Boolean)this.m_handler.getAsset("dushEngineSuxx0rz");
                boolean noKeyboard = Contra4redux.me.m_iKeyboardType == Configuration.KEYBOARD_NOKEYS;
                int ignoredMenuItems = 0;
                if (!fromMainMenu) {
                    ++ignoredMenuItems;
                }
                if (noKeyboard) {
                    ++ignoredMenuItems;
                }
                // Pitch of one options row: frame height (font plus 6) plus 2 px plus two corner
                // heights. It matches the step at the end of the row loop below.
                int optionsBlockHeight = this.m_pFont.getHeight() + 8 + DashResourceProvider.getImage(IMG_BDR_CVSML_CNR).getHeight() * 2;
                // totalBlock adds up the title, both arrows (when more than one row can show), and
                // the visible rows, and the list is vertically centred on that height. For
                // example, screen 320, font 10, arrows 8, corners 4 and three rows give 10 + 20 +
                // 78 = 108, so the title's bottom is at (320 - 108) / 2 = 106.
                int totalBlock = this.m_pFont.getHeight();
                // The arrows are left out only when both optional rows are hidden (not opened from
                // the main menu, and no keyboard); then only the sound row is drawn.
                if (fromMainMenu || !noKeyboard) {
                    totalBlock += (DashResourceProvider.getImage(IMG_ARROWS).getHeight() + 2) * 2;
                }
                int by = (DashResourceProvider.getScreenHeight() - (totalBlock += (this.numMenuItems - ignoredMenuItems) * optionsBlockHeight)) / 2;
                this.m_pFont.drawString(g, "OPTIONS MENU", bx + bw / 2, by, Graphics.BOTTOM | Graphics.HCENTER);
                by += this.m_pFont.getHeight();
                if (fromMainMenu || !noKeyboard) {
                    by += DashResourceProvider.getImage(IMG_ARROWS).getHeight();
                    DashResourceProvider.getImage(IMG_ARROWS).draw(g, DashResourceProvider.getScreenOffsetX() + DashResourceProvider.getScreenWidth() / 2, by, 0, Graphics.BOTTOM | Graphics.HCENTER);
                }
                // posy is the top of the first row: below the up arrow, then 2 px, then one corner
                // height.
                int posy = by += 2 + DashResourceProvider.getImage(IMG_BDR_CVSML_CNR).getHeight();
                int ii = this.menuStart;
                // The loop bound is widened by ignoredMenuItems because hidden indexes are skipped
                // inside the loop; the OPTMENU_NUM_ITEMS check ends it.
                while (ii < this.menuStart + ignoredMenuItems + this.numMenuItems) {
                    // Hidden indexes are skipped in ascending order, quality before control type.
                    // When both are hidden, ii goes from 1 to 3 and the loop ends.
                    if (!fromMainMenu && ii == OPTMENU_QUALITY) {
                        ++ii;
                    }
                    if (noKeyboard && ii == OPTMENU_CONTROLTYPE) {
                        ++ii;
                    }
                    if (ii >= OPTMENU_NUM_ITEMS) break;
                    this.m_border.setPos(bx, posy);
                    this.m_border.Draw(g, ii == this.m_currOpt);
                    int cx = this.m_border.getArea().x + this.m_border.getArea().dx / 2;
                    int cy = this.m_border.getArea().y + this.m_border.getArea().dy / 2;
                    switch (ii) {
                        case OPTMENU_SOUND: {
                            // The value text indexes soundOptions by the engine's current sound
                            // setting. Arrows are drawn only on the highlighted row, showing that
                            // left and right change it.
                            this.m_pFont.drawString(g, optionsStrings[ii] + " " + this.soundOptions[DashResourceProvider.getSoundOn()], cx, cy, Graphics.HCENTER | Graphics.VCENTER);
                            if (this.m_currOpt != OPTMENU_SOUND) break;
                            DashResourceProvider.getImage(IMG_ARROWS).draw(g, bx, cy, 2, Graphics.HCENTER | Graphics.VCENTER);
                            DashResourceProvider.getImage(IMG_ARROWS).draw(g, bx + bw, cy, 3, Graphics.HCENTER | Graphics.VCENTER);
                            break;
                        }
                        case OPTMENU_QUALITY: {
                            this.m_pFont.drawString(g, optionsStrings[ii] + " " + this.qualityOptions[DashResourceProvider.getQuality()], cx, cy, Graphics.HCENTER | Graphics.VCENTER);
                            if (this.m_currOpt != OPTMENU_QUALITY) break;
                            DashResourceProvider.getImage(IMG_ARROWS).draw(g, bx, cy, 2, Graphics.HCENTER | Graphics.VCENTER);
                            DashResourceProvider.getImage(IMG_ARROWS).draw(g, bx + bw, cy, 3, Graphics.HCENTER | Graphics.VCENTER);
                            break;
                        }
                        case OPTMENU_CONTROLTYPE: {
                            // The control-type row shows only its label. Selecting it opens its
                            // own screen.
                            this.m_pFont.drawString(g, optionsStrings[ii], cx, cy, Graphics.HCENTER | Graphics.VCENTER);
                            break;
                        }
                    }
                    posy += this.m_border.getArea().dy + 2 + DashResourceProvider.getImage(IMG_BDR_CVSML_CNR).getHeight() * 2;
                    ++ii;
                }
                // When only the sound row can show, the down arrow is not drawn either.
                if (!fromMainMenu && noKeyboard) break;
                DashResourceProvider.getImage(IMG_ARROWS).draw(g, DashResourceProvider.getScreenOffsetX() + DashResourceProvider.getScreenWidth() / 2, posy + 2 - DashResourceProvider.getImage(IMG_BDR_CVSML_CNR).getHeight(), 1, Graphics.TOP | Graphics.HCENTER);
                break;
            }
            case GSMS_Highscores: {
                if (drawLogoAlways) this.m_logo.draw(g, DashResourceProvider.getScreenOffsetX() + DashResourceProvider.getScreenWidth() / 2, off2, 0, Graphics.TOP | Graphics.HCENTER);
                g.setColor(0);
                g.fillRect(0, DashResourceProvider.getScreenOffsetY(), DashResourceProvider.getScreenOffsetX() + DashResourceProvider.getScreenWidth(), DashResourceProvider.getScreenHeight());
                int headerheight = DashResourceProvider.getFont(FNT_SMALL).getHeight();
                AEERect box = new AEERect(DashResourceProvider.getScreenArea());
                box.x += DashResourceProvider.getImage(IMG_BDR_CVSML_CNR).getWidth();
                box.y += DashResourceProvider.getImage(IMG_BDR_CVSML_CNR).getHeight() + 10;
                box.dx -= DashResourceProvider.getImage(IMG_BDR_CVSML_CNR).getWidth() * 2;
                box.dy -= DashResourceProvider.getImage(IMG_BDR_CVSML_CNR).getHeight() * 2 + 10;
                this.m_border.Draw(g, false);
                AEERect r = new AEERect();
                r.y = box.y;
                r.dy = headerheight + 4;
                r.dx = DashResourceProvider.getFont(FNT_SMALL).getWidth() * 6;
                r.x = DashResourceProvider.getScreenOffsetX() + DashResourceProvider.getScreenWidth() / 2 - r.dx;
                g.setColor(13158400);
                DashResourceProvider.getFont(FNT_LARGE).drawString(g, "HIGH SCORES", DashResourceProvider.getScreenOffsetX() + DashResourceProvider.getScreenWidth() / 2, r.y + 2, Graphics.TOP | Graphics.HCENTER);
                // The table starts three small-font heights below the inset top, leaving room for
                // the HIGH SCORES heading above it.
                this.m_stext.draw(g, DashResourceProvider.getScreenOffsetX() + DashResourceProvider.getScreenWidth() / 2, box.y + headerheight * 3, Graphics.TOP | Graphics.HCENTER);
                break;
            }
            case GSMS_Death: {
                this.m_border.Draw(g, false);
                this.m_pFont.drawString(g, "YOU DIED", this.m_border.getArea().x + this.m_border.getArea().dx / 2, this.m_border.getArea().y + this.m_border.getArea().dy / 2 - (this.m_pFont.getHeight() * 3 - 2), Graphics.HCENTER | Graphics.VCENTER);
                this.m_pFont.drawString(g, "TRY", this.m_border.getArea().x + this.m_border.getArea().dx / 2, this.m_border.getArea().y + this.m_border.getArea().dy / 2 - 5, Graphics.HCENTER | Graphics.VCENTER);
                this.m_pFont.drawString(g, "AGAIN?", this.m_border.getArea().x + this.m_border.getArea().dx / 2, this.m_border.getArea().y + 2 + this.m_border.getArea().dy / 2 - 5 + this.m_pFont.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
                DashResourceProvider.getImage(IMG_ARROWS).draw(g, this.m_border.getArea().x, this.m_border.getArea().y + this.m_border.getArea().dy / 2 + (this.m_pFont.getHeight() * 3 - 2), 2, Graphics.HCENTER | Graphics.VCENTER);
                DashResourceProvider.getImage(IMG_ARROWS).draw(g, this.m_border.getArea().x + this.m_border.getArea().dx, this.m_border.getArea().y + this.m_border.getArea().dy / 2 + (this.m_pFont.getHeight() * 3 - 2), 3, Graphics.HCENTER | Graphics.VCENTER);
                // m_confirm 1 shows YES and anything else shows NO; init starts the death screen
                // at YES.
                this.m_pFont.drawString(g, this.m_confirm == 1 ? "YES" : "NO", this.m_border.getArea().x + this.m_border.getArea().dx / 2, this.m_border.getArea().y + this.m_border.getArea().dy / 2 + (this.m_pFont.getHeight() * 3 - 2), Graphics.HCENTER | Graphics.VCENTER);
                break;
            }
            case GSMS_LevelSelect: {
                // Both tables are indexed by posY1, so they must stay in the same stage order and
                // have the same length, eight entries each.
                String[] levelsStrings = new String[]{"JUNGLE", "WATERFALL", "HARBOR", "MISSILE", "CITY", "LAB", "BLACK VIPER", "HIVE QUEEN"};
                int[] levelsImages = new int[]{IMG_BUMPER_JUNGLE, IMG_BUMPER_WATERFALL, IMG_BUMPER_HARBOR, IMG_BUMPER_MISSILE, IMG_BUMPER_CITY, IMG_BUMPER_LAB, IMG_BUMPER_BLACKVIPER, IMG_BUMPER_QUEEN};
                this.m_border.Draw(g, false);
                this.m_pFont.drawString(g, "STAGE", this.m_border.getArea().x + this.m_border.getArea().dx / 2, this.m_border.getArea().y + this.m_pFont.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
                this.m_pFont.drawString(g, "SELECT", this.m_border.getArea().x + this.m_border.getArea().dx / 2, this.m_border.getArea().y + 2 + this.m_pFont.getHeight() * 2, Graphics.HCENTER | Graphics.VCENTER);
                // The stage image is centred in the frame, between the title above and the named
                // choice with arrows near the frame bottom.
                DashResourceProvider.getImage(levelsImages[this.posY1]).draw(g, this.m_border.getArea().x + this.m_border.getArea().dx / 2, this.m_border.getArea().y + this.m_border.getArea().dy / 2, 0, Graphics.HCENTER | Graphics.VCENTER);
                DashResourceProvider.getImage(IMG_ARROWS).draw(g, this.m_border.getArea().x, this.m_border.getArea().y + this.m_border.getArea().dy - this.m_pFont.getHeight(), 2, Graphics.HCENTER | Graphics.VCENTER);
                DashResourceProvider.getImage(IMG_ARROWS).draw(g, this.m_border.getArea().x + this.m_border.getArea().dx, this.m_border.getArea().y + this.m_border.getArea().dy - this.m_pFont.getHeight(), 3, Graphics.HCENTER | Graphics.VCENTER);
                this.m_pFont.drawString(g, levelsStrings[this.posY1], this.m_border.getArea().x + this.m_border.getArea().dx / 2, this.m_border.getArea().y + this.m_border.getArea().dy - this.m_pFont.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
                break;
            }
            case GSMS_Credits: {
                this.m_border.Draw(g, false);
                // The scrollable text draws itself in the rectangle it was built with in init.
                this.m_text.Draw(g);
                break;
            }
            case GSMS_About: {
                this.m_border.Draw(g, false);
                this.m_text.Draw(g);
                break;
            }
            case GSMS_Help: {
                this.m_border.Draw(g, false);
                this.m_text.Draw(g);
                break;
            }
            case GSMS_Splash: {
                try {
                    int posY;
                    // The resting y matches where the menu draws the logo: off2 for the list
                    // layout, and half a logo height lower for the single-row layout.
                    if (this.numMenuItems > 1) {
                        posY = off2;
                    } else {
                        posY = off2 + this.m_logo.getHeight() / 2;
                    }
                    // Time since init stored m_timer for the splash.
                    long elapsed = DashResourceProvider.getAppTime() - this.m_timer;
                    // centreOffset is the offset from the resting position to the vertical
                    // screen centre, capped so the logo's bottom stays on screen.
                    int centreOffset = DashResourceProvider.getScreenOffsetY() + DashResourceProvider.getScreenHeight() / 2 - this.m_logo.getHeight() / 2 - posY;
                    int maxY = DashResourceProvider.getScreenOffsetY() + DashResourceProvider.getScreenHeight() - this.m_logo.getHeight();
                    if (centreOffset > maxY) {
                        centreOffset = DashResourceProvider.getScreenOffsetY() + DashResourceProvider.getScreenHeight() - this.m_logo.getHeight();
                    }
                    // For the first 3000 ms the logo is held at the centre position, offset by
                    // centreOffset from where it will rest.
                    if (elapsed < 3000) {
                        this.m_logo.draw(g, DashResourceProvider.getScreenOffsetX() + DashResourceProvider.getScreenWidth() / 2, posY + centreOffset, 0, Graphics.TOP | Graphics.HCENTER);
                        break;
                    }
                    int val = 3000;
                    elapsed -= val;
                    // After that the offset shrinks linearly back toward the resting position. At
                    // 3000 ms it is the full centreOffset, at 4500 ms half of it, and at 6000 ms
                    // zero.
                    int t = (int)((val - elapsed) * centreOffset / val);
                    this.m_logo.draw(g, DashResourceProvider.getScreenOffsetX() + DashResourceProvider.getScreenWidth() / 2, posY + t, 0, Graphics.TOP | Graphics.HCENTER);
                    break;
                }
                catch (Exception ex) {
                    System.out.println("splash error " + ex);
                    break;
                }
            }
            case GSMS_InputName: {
                this.m_border.Draw(g, false);
                // The edit box sits where init placed it, between the title lines and the frame's
                // bottom.
                this.m_inputBox.draw(g);
                this.m_pFont.drawString(g, "INPUT", this.m_border.getArea().x + this.m_border.getArea().dx / 2, this.m_border.getArea().y + this.m_border.getArea().dy / 2 - (this.m_pFont.getHeight() * 5 - 2), Graphics.HCENTER | Graphics.VCENTER);
                // The middle title line is a single space, keeping the same three-line spacing as
                // the character screen.
                this.m_pFont.drawString(g, " ", this.m_border.getArea().x + this.m_border.getArea().dx / 2, this.m_border.getArea().y + this.m_border.getArea().dy / 2 - (this.m_pFont.getHeight() * 4 - 4), Graphics.HCENTER | Graphics.VCENTER);
                this.m_pFont.drawString(g, "INITIALS", this.m_border.getArea().x + this.m_border.getArea().dx / 2, this.m_border.getArea().y + this.m_border.getArea().dy / 2 - (this.m_pFont.getHeight() * 3 - 6), Graphics.HCENTER | Graphics.VCENTER);
                break;
            }
            case GSMS_NewGame: {
                int cy;
                int cx;
                this.m_border.Draw(g, false);
                // The heading depends on the mode that init read from the saved game.
                if (!this.m_timeAttackMode) {
                    this.m_pFont.drawString(g, "NEW GAME", this.m_border.getArea().x + this.m_border.getArea().dx / 2, this.m_border.getArea().y + this.m_border.getArea().dy / 2 - (this.m_pFont.getHeight() * 3 - 2), Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    this.m_pFont.drawString(g, "HARD MODE", this.m_border.getArea().x + this.m_border.getArea().dx / 2, this.m_border.getArea().y + this.m_border.getArea().dy / 2 - (this.m_pFont.getHeight() * 3 - 2), Graphics.HCENTER | Graphics.VCENTER);
                }
                this.m_pFont.drawString(g, "OVERWRITE", this.m_border.getArea().x + this.m_border.getArea().dx / 2, this.m_border.getArea().y + this.m_border.getArea().dy / 2 - 5, Graphics.HCENTER | Graphics.VCENTER);
                this.m_pFont.drawString(g, "SAVE?", this.m_border.getArea().x + this.m_border.getArea().dx / 2, this.m_border.getArea().y + 2 + this.m_border.getArea().dy / 2 - 5 + this.m_pFont.getHeight(), Graphics.HCENTER | Graphics.VCENTER);
                DashResourceProvider.getImage(IMG_ARROWS).draw(g, this.m_border.getArea().x, this.m_border.getArea().y + this.m_border.getArea().dy / 2 + (this.m_pFont.getHeight() * 3 - 2), 2, Graphics.HCENTER | Graphics.VCENTER);
                DashResourceProvider.getImage(IMG_ARROWS).draw(g, this.m_border.getArea().x + this.m_border.getArea().dx, this.m_border.getArea().y + this.m_border.getArea().dy / 2 + (this.m_pFont.getHeight() * 3 - 2), 3, Graphics.HCENTER | Graphics.VCENTER);
                // m_confirm 1 shows CONTINUE and 0 shows CANCEL, matching what the select key
                // does.
                if (this.m_confirm == 1) {
                    cx = this.m_border.getArea().x + this.m_border.getArea().dx / 2;
                    cy = this.m_border.getArea().y + this.m_border.getArea().dy / 2 + (this.m_pFont.getHeight() * 3 - 2);
                    this.m_pFont.drawString(g, "CONTINUE", cx, cy, Graphics.HCENTER | Graphics.VCENTER);
                    break;
                }
                cx = this.m_border.getArea().x + this.m_border.getArea().dx / 2;
                cy = this.m_border.getArea().y + this.m_border.getArea().dy / 2 + (this.m_pFont.getHeight() * 3 - 2);
                this.m_pFont.drawString(g, "CANCEL", cx, cy, Graphics.HCENTER | Graphics.VCENTER);
                break;
            }
            case GSMS_Intro: {
                // The intro draws nothing; Update leaves it on its first tick.
                break;
            }
            case GSMS_ControlType: {
                int centerY;
                int centerX = DashResourceProvider.getScreenOffsetX() + DashResourceProvider.getScreenWidth() / 2;
                // The title's last wrapped line starts 5% down the play area. Earlier lines are
                // lifted a line step each, so extra wrapping grows upward.
                int lydMargin = DashResourceProvider.getScreenOffsetY() + DashResourceProvider.getScreenHeight() * 5 / 100;
                this.m_TopMsgWrapped = WordWrap.WrapString(DashResourceProvider.getScreenWidth(), "KEYBOARD CONFIGURATION", DashResourceProvider.getFont(FNT_LARGE));
                int msgYStep = DashResourceProvider.getFont(FNT_LARGE).getHeight() + 1;
                int startMsgY = lydMargin - (this.m_TopMsgWrapped.length - 1) * msgYStep;
                for (int i = 0; i < this.m_TopMsgWrapped.length; ++i) {
                    DashResourceProvider.getFont(FNT_LARGE).drawString(g, this.m_TopMsgWrapped[i], centerX, startMsgY + msgYStep * i, Graphics.TOP | Graphics.HCENTER);
                }
                int par = DashResourceProvider.getScreenOffsetX();
                int sar = DashResourceProvider.getScreenOffsetY();
                int wi = DashResourceProvider.getScreenWidth();
                int he = DashResourceProvider.getScreenHeight();
                // Landscape puts the pad on the left and the extra buttons to its right, both 40%
                // down, with the selector at 70%. Portrait stacks all three at mid-width at 25%,
                // 60% and 80%. For example, 480x320 landscape puts the pad at (96,128), the
                // buttons at (288,128) and the selector at (240,224).
                if (wi > he) {
                    int dlX = par + wi * 20 / 100;
                    int dlY = sar + he * 40 / 100;
                    int dbX = par + wi * 60 / 100;
                    int dbY = sar + he * 40 / 100;
                    int ddX = par + wi * 50 / 100;
                    int ddY = sar + he * 70 / 100;
                    this.renderControlSetting(g, dlX, dlY, dbX, dbY, ddX, ddY);
                } else {
                    int dlX = par + wi * 50 / 100;
                    int dlY = sar + he * 25 / 100;
                    int dbX = par + wi * 50 / 100;
                    int dbY = sar + he * 60 / 100;
                    int ddX = par + wi * 50 / 100;
                    int ddY = sar + he * 80 / 100;
                    this.renderControlSetting(g, dlX, dlY, dbX, dbY, ddX, ddY);
                }
                centerX = DashResourceProvider.getScreenOffsetX() + DashResourceProvider.getScreenWidth() / 2;
                // The bottom hint ends at 95% of the screen height. Wrapped lines grow upward from
                // there, because each is drawn anchored at its bottom.
                centerY = DashResourceProvider.getScreenOffsetY() + DashResourceProvider.getScreenHeight() * 95 / 100;
                this.m_BtmMsgWrapped = WordWrap.WrapString(DashResourceProvider.getScreenWidth(), "PRESS BACK TO SAVE", DashResourceProvider.getFont(FNT_LARGE));
                int msgYStep2 = DashResourceProvider.getFont(FNT_LARGE).getHeight() + 1;
                int startMsgY2 = centerY - (this.m_BtmMsgWrapped.length - 1) * msgYStep2;
                for (int i = 0; i < this.m_BtmMsgWrapped.length; ++i) {
                    DashResourceProvider.getFont(FNT_LARGE).drawString(g, this.m_BtmMsgWrapped[i], centerX, startMsgY2 + msgYStep2 * i, Graphics.BOTTOM | Graphics.HCENTER);
                }
                break;
            }
            case GSMS_Sound: {
                // This screen draws nothing: each frame it is drawn calls play(), which prepares
                // the saved game and requests the level state.
                this.play();
                break;
            }
        }
    }

    /**
     * Prepares the saved game for a level start and requests state "BAN". It frees images and
     * memory first, sets warpLevel from MyConstant.mLevel, and gives both characters their default
     * weapon in both slots. It then sets the rate of fire, reapplies a stored sound setting if
     * there is one, sets quality to 2 and stops sound.
     */
    private void play() {
        DashResourceProvider.dumpAllImages();
        DashResourceProvider.cleanupMemory();
        ((Boolean)this.m_handler.getAsset("JUSTWARPED")).booleanValue();
        int _static_tracksData[] = { 1, 3, 6, 8, 9, 12, 14, 18 };
        SaveGame sgame = ((Switcher)this.m_handler).m_savedGame;
        sgame.warpLevel = MyConstant.mLevel;
        sgame.ps.guys[0].weapSlotA = sgame.ps.guys[0].defaultWeapon;
        sgame.ps.guys[0].weapSlotB = sgame.ps.guys[0].defaultWeapon;
        sgame.ps.guys[1].weapSlotA = sgame.ps.guys[1].defaultWeapon;
        sgame.ps.guys[1].weapSlotB = sgame.ps.guys[1].defaultWeapon;
        // The first character gets 250. The other gets 200 on screens 128 px wide or less and 100
        // on wider ones.
        sgame.ps.rateOfFire = (short)(sgame.selectedPlayer == 0 ? 250 : (DashResourceProvider.getScreenWidth() <= 128 ? 200 : 100));
        if (DashStorage.checkFile(777))
            DashResourceProvider.setSound(DashStorage.loadInt(777));
        // Quality 2 is the index labelled HIGH in qualityOptions.
        DashResourceProvider.setQuality(2);
        DashResourceProvider.stopSound(true);
        this.m_handler.RequestStateChange("BAN");
    }

    @Override
    public void Resume() {
        // Restarts the looping epilogue music after a pause, as init did when the screen was
        // built.
        if (this.m_whichState == GSMS_Epilogue) {
            DashResourceProvider.playSound(SND_EPILOGUE, -1, false);
        }
    }

    @Override
    public void Update() {
        // KEY_INVALID means no key is waiting; the queued key is consumed here once and the marker is
        // restored.
        if (this.m_queuedKey != DashEngine.KEY_INVALID) {
            this.m_KeyPressed(this.m_queuedKey);
            this.m_queuedKey = DashEngine.KEY_INVALID;
        }
        switch (this.m_whichState) {
            case GSMS_Menu: {
                // The menu only refreshes m_timer every 500 ms here.
                if (DashResourceProvider.getAppTime() - this.m_timer <= 500) break;
                this.m_timer = DashResourceProvider.getAppTime();
                break;
            }
            case GSMS_Intro: {
                // Clears the hide-touch-controls flag and moves straight to gs_Sound, so the intro
                // lasts a single tick.
                Contra4redux.me.m_bHideTouchControls = false;
                this.m_handler.RequestStateChange("gs_Sound");
                break;
            }
            case GSMS_Prologue: {
                // Moves the prologue up 1 px per tick and ends when its bottom is above y 0. For
                // example, from posY1 = 320 with text 500 px tall, gs_Splash is requested after
                // 821 ticks, when posY1 reaches -501.
                --this.posY1;
                if (this.posY1 + this.m_stext.getHeight() >= 0) break;
                this.m_handler.RequestStateChange("gs_Splash");
                break;
            }
            case GSMS_Epilogue: {
                int bottomOfText = this.m_stext.getHeight();
                // In the first phase only the epilogue rises, until its bottom is within 50 px of
                // the play area's bottom. In the second phase the credits rise 1 px per tick, and
                // the epilogue keeps rising with them until its bottom reaches y 0.
                if (this.posY1 + bottomOfText > DashResourceProvider.getScreenOffsetY() + DashResourceProvider.getScreenHeight() - EPILOGUE_TO_CREDIT_SPACING) {
                    --this.posY1;
                } else {
                    if (!this.sceneStarted) {
                        this.sceneStarted = true;
                    }
                    if (this.posY1 + bottomOfText > 0) {
                        --this.posY1;
                    }
                    --this.posY2;
                }
                // The epilogue ends once the credits' bottom has passed y 0, going to gs_Splash.
                if (this.posY2 + this.m_stext2.getHeight() >= 0) break;
                SavePrefs prefs = (SavePrefs)this.m_handler.getAsset("SavePrefs");
                this.m_handler.RequestStateChange("gs_Splash");
                break;
            }
            case GSMS_Splash: {
                long dt = DashResourceProvider.getAppTime() - this.m_timer;
                // The title sound starts only on the first Update after init.
                if (!this.sceneStarted) {
                    DashResourceProvider.playSound(SND_TITLE, 1, false);
                    this.sceneStarted = true;
                }
                // Loads the stored save into a new SaveGame and runs miniInit on it; this object
                // is not kept after the block.
                SaveGame emptyGame = new SaveGame();
                try {
                    emptyGame.unserialize(DashStorage.loadData(EVFS_FN_SAVEDATA));
                    emptyGame.miniInit();
                }
                catch (Exception ex) {
                    System.out.println("error clearing save data");
                }
                // The splash moves to name input on its first Update, so its logo animation only
                // shows until then.
                this.m_handler.RequestStateChange("gs_InputName");
                break;
            }
        }
    }

    /**
     * When the screen's horizontal centre has moved, shifts every widget by the difference and
     * recomputes numMenuItems, using two thirds of the screen height as the space. For example, a
     * centre moving from 160 to 240 shifts everything right by 80.
     */
    public void checkCenter() {
        int newCenterX = DashResourceProvider.getScreenOffsetX() + DashResourceProvider.getScreenWidth() / 2;
        if (newCenterX != this.m_iCenterX) {
            int deltaX = newCenterX - this.m_iCenterX;
            this.m_iCenterX = newCenterX;
            this.recenter(deltaX);
            this.numMenuItems = (DashResourceProvider.getScreenHeight() * 2 / 3 - (DashResourceProvider.getImage(IMG_ARROWS).getHeight() + 2) * 2) / (this.m_pFont.getHeight() + 8 + DashResourceProvider.getImage(IMG_BDR_CVSML_CNR).getHeight() * 2);
        }
    }

    /**
     * Puts the current score into the first table (prefs.highScores rows 0-4, whatever the game
     * mode) above the first row it strictly beats, moving lower rows down and dropping row 4. It
     * then zeroes the score, sets the initials to "KDE", and writes the save and the prefs. For
     * example, 400 in [500,400,300,200,100] lands at index 2 and gives [500,400,400,300,200]. Each
     * write has its own try, so a failed save write still lets the prefs write run.
     */
    void checkForHighscore() {
        SaveGame pSaveGame = (SaveGame)this.m_handler.getAsset("SaveGame");
        SavePrefs prefs = (SavePrefs)this.m_handler.getAsset("SavePrefs");
        int i = 0;
        while (i < 5) {
            if (pSaveGame.ps.points > prefs.highScores[i].score) {
                int j = 4;
                while (j > i) {
                    prefs.highScores[j].score = prefs.highScores[j - 1].score;
                    prefs.highScores[j].initials = prefs.highScores[j - 1].initials;
                    --j;
                }
                prefs.highScores[i].score = pSaveGame.ps.points;
                prefs.highScores[i].initials = pSaveGame.initials;
                break;
            }
            ++i;
        }
        pSaveGame.ps.points = 0L;
        pSaveGame.initials = "KDE";
        try {
            DashStorage.storeData(EVFS_FN_SAVEDATA, pSaveGame.serialize());
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            DashStorage.storeData(EVFS_FN_SAVEPREFS, prefs.serialize());
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * In landscape, narrows the rectangle so it does not overlap the images drawn at the left
     * (IMG_DPAD) and right (IMG_BUTTON_JUMP) edges. The same object is changed and returned.
     */
    protected AEERect fitBetweenLandscapeControls(AEERect area) {
        if (DashResourceProvider.getFullWidth() > DashResourceProvider.getFullHeight()) {
            // With no side margin, the rectangle loses the full widths of both images. With a
            // margin, it loses only the part of each image wider than the margin, plus one border
            // corner on the right. For example, offset 40 with a 100 px pad image and a 60 px jump
            // image gives a left inset of 60 and a right loss of 20 plus a corner.
            if (DashResourceProvider.getScreenOffsetX() <= 0) {
                area.x += DashResourceProvider.getImage(IMG_DPAD).getWidth();
                area.dx -= DashResourceProvider.getImage(IMG_DPAD).getWidth();
                area.dx -= DashResourceProvider.getImage(IMG_BUTTON_JUMP).getWidth();
            } else {
                int left = Math.max(DashResourceProvider.getImage(IMG_DPAD).getWidth() - DashResourceProvider.getScreenOffsetX(), 0);
                int right = Math.max(DashResourceProvider.getImage(IMG_BUTTON_JUMP).getWidth() - DashResourceProvider.getScreenOffsetX(), 0);
                area.x += left;
                area.dx -= left;
                area.dx -= DashResourceProvider.getImage(IMG_BDR_CVSML_CNR).getWidth() + right;
            }
        }
        return area;
    }

    @Override
    public void init(AppStateHandler app) {
        // Stored first, so checkCenter in the first Render finds no shift.
        this.initCenter();
        // Screens narrower than 177 px use FNT_SMALL; wider ones use FNT_LARGE.
        if (DashResourceProvider.getScreenWidth() < 177) {
            this.m_pFont = DashResourceProvider.getFont(FNT_SMALL);
        } else {
            this.m_pFont = DashResourceProvider.getFont(FNT_LARGE);
        }
        FS.setRecyclable(FNT_SMALL, false);
        FS.setRecyclable(FNT_LARGE, false);
        this.m_logo = DashResourceProvider.getImage(IMG_TITLE_LARGE);
        // The widgets are cleared so that a screen which does not build one leaves it null, which
        // recenter tests before shifting.
        this.m_border = null;
        this.m_text = null;
        this.m_timer = 0L;
        this.sceneStarted = false;
        int off2 = Math.max(0, DashResourceProvider.getScreenHeight() / 3 - this.m_logo.getHeight());
        this.yStart = off2 + this.m_logo.getHeight();
        // Visible menu rows: the height below the logo, less two arrow images with 2 px each,
        // divided by the row pitch. For example, height 320, yStart 106, arrows 8, font 10 and
        // corners 4 give (320 - 106 - 20) / 26 = 7.
        this.numMenuItems = (DashResourceProvider.getScreenHeight() - this.yStart - (DashResourceProvider.getImage(IMG_ARROWS).getHeight() + 2) * 2) / (this.m_pFont.getHeight() + 8 + DashResourceProvider.getImage(IMG_BDR_CVSML_CNR).getHeight() * 2);
        // At least one row. A single row switches the menu to its left/right layout in Render and
        // m_KeyPressed.
        this.numMenuItems = this.numMenuItems <= 0 ? 1 : this.numMenuItems;
        // Tall enough means two corners, the top third, and the taller of the 14-line character
        // frame and the stage frame (11 lines plus a stage image) all fit.
        this.drawLogoAlways = DashResourceProvider.getScreenHeight() >= DashResourceProvider.getImage(IMG_BDR_CVSML_CNR).getHeight() * 2 + DashResourceProvider.getScreenHeight() / 3 + Math.max(this.m_pFont.getHeight() * 14, this.m_pFont.getHeight() * 11 + DashResourceProvider.getImage(IMG_BUMPER_JUNGLE).getHeight());
        this.m_DAC_torso = null;
        this.m_DAC_legs = null;
        this.m_DAC_torso2 = null;
        this.m_DAC_legs2 = null;
        switch (this.m_whichState) {
            case GSMS_Menu: {
                // Starts key-sequence progress over and sets lives to 6, replacing any 30 granted
                // by the sequence.
                this.codeIndex = 0;
                ((Switcher)this.m_handler).m_savedGame.ps.lives = 6;
                DashFont font = this.m_pFont;
                AEERect r = new AEERect();
                r.dx = this.m_pFont.getWidth() * 15;
                r.dy = this.m_pFont.getHeight() + 6;
                // The single-row frame is centred three quarters down, but its top is never higher
                // than 25 px below the logo's height.
                r.y = DashResourceProvider.getScreenOffsetY() + DashResourceProvider.getScreenHeight() * 3 / 4 - r.dy / 2;
                if (r.y < this.m_logo.getHeight() + 25) {
                    r.y = this.m_logo.getHeight() + 25;
                }
                r.x = DashResourceProvider.getScreenOffsetX() + DashResourceProvider.getScreenWidth() / 2 - r.dx / 2;
                this.m_border = new DashBorderedRect(r, IMG_BDR_CVSML_CNR, IMG_BDR_CVSML_HORIZ, IMG_BDR_CVSML_VERT, false, 0);
                SavePrefs prefs = ((Switcher)this.m_handler).m_savedPrefs;
                this.m_loadGame = false;
                this.m_timeAttack = prefs.progression > 1;
                this.m_currOpt = 0;
                this.menuStart = 0;
                ((Switcher)this.m_handler).prevBGM = -1;
                break;
            }
            case GSMS_ControlType: {
                AEERect r = new AEERect();
                r.dx = this.m_pFont.getWidth() * 15;
                r.dy = this.m_pFont.getHeight() * 3 + 9;
                r.x = DashResourceProvider.getScreenWidth() / 2 - r.dx / 2;
                r.y = DashResourceProvider.getScreenHeight() / 2 - r.dy / 2;
                this.m_border = new DashBorderedRect(r, IMG_BDR_CVSML_CNR, IMG_BDR_CVSML_HORIZ, IMG_BDR_CVSML_VERT, false, 0);
                // Starts at the current keyboard subtype. The key handler wraps it within
                // 0..KBD_MAX-1 and saves it on KEY_CLR.
                this.m_currOpt = Contra4redux.me.m_iKeyboardSubType;
                this.menuStart = 0;
                this.numMenuItems = KeyboardSubType.KBD_MAX;
                break;
            }
            case GSMS_Sound: {
                AEERect r = new AEERect();
                r.dx = this.m_pFont.getWidth() * 15;
                r.dy = this.m_pFont.getHeight() * 3 + 9;
                r.x = DashResourceProvider.getScreenOffsetX() + DashResourceProvider.getScreenWidth() / 2 - r.dx / 2;
                r.y = DashResourceProvider.getScreenHeight() / 2 - r.dy / 2;
                this.m_border = new DashBorderedRect(r, IMG_BDR_CVSML_CNR, IMG_BDR_CVSML_HORIZ, IMG_BDR_CVSML_VERT, false, 0);
                break;
            }
            case GSMS_About: {
                // The frame is the play area inset by one corner on every side plus 10 px more at
                // the top, then narrowed for landscape controls. Credits, Help and Highscores
                // build the same rectangle.
                AEERect aeeRect = new AEERect(DashResourceProvider.getScreenArea());
                aeeRect.x += DashResourceProvider.getImage(IMG_BDR_CVSML_CNR).getWidth();
                aeeRect.y += DashResourceProvider.getImage(IMG_BDR_CVSML_CNR).getHeight() + 10;
                aeeRect.dx -= DashResourceProvider.getImage(IMG_BDR_CVSML_CNR).getWidth() * 2;
                aeeRect.dy -= DashResourceProvider.getImage(IMG_BDR_CVSML_CNR).getHeight() * 2 + 10;
                AEERect r = this.fitBetweenLandscapeControls(aeeRect);
                this.m_border = new DashBorderedRect(r, IMG_BDR_CVSML_CNR, IMG_BDR_CVSML_HORIZ, IMG_BDR_CVSML_VERT, false, 0);
                this.m_text = new DashScrollableText(r, 16777215, 0, DashResourceProvider.getFont(FNT_SMALL));
                this.m_text.setMultiLineText();
                this.m_text.setDrawCellOutline(false);
                // The text is the app name, a version line, a blank line, then the about string.
                this.m_text.setText(Contra4redux.me.getAppName() + "\nVERSION " + Contra4redux.me.getAppVersion() + "\n\n" + DashResourceProvider.getString(TXT_ABOUT));
                break;
            }
            case GSMS_Credits: {
                AEERect aeeRect = new AEERect(DashResourceProvider.getScreenArea());
                aeeRect.x += DashResourceProvider.getImage(IMG_BDR_CVSML_CNR).getWidth();
                aeeRect.y += DashResourceProvider.getImage(IMG_BDR_CVSML_CNR).getHeight() + 10;
                aeeRect.dx -= DashResourceProvider.getImage(IMG_BDR_CVSML_CNR).getWidth() * 2;
                aeeRect.dy -= DashResourceProvider.getImage(IMG_BDR_CVSML_CNR).getHeight() * 2 + 10;
                AEERect r = this.fitBetweenLandscapeControls(aeeRect);
                this.m_border = new DashBorderedRect(r, IMG_BDR_CVSML_CNR, IMG_BDR_CVSML_HORIZ, IMG_BDR_CVSML_VERT, false, 0);
                this.m_text = new DashScrollableText(r, 16777215, 0, DashResourceProvider.getFont(FNT_SMALL));
                this.m_text.setMultiLineText();
                this.m_text.setDrawCellOutline(false);
                this.m_text.setText(DashResourceProvider.getString(TXT_CREDITS));
                break;
            }
            case GSMS_Help: {
                AEERect aeeRect = new AEERect(DashResourceProvider.getScreenArea());
                aeeRect.x += DashResourceProvider.getImage(IMG_BDR_CVSML_CNR).getWidth();
                aeeRect.y += DashResourceProvider.getImage(IMG_BDR_CVSML_CNR).getHeight() + 10;
                aeeRect.dx -= DashResourceProvider.getImage(IMG_BDR_CVSML_CNR).getWidth() * 2;
                aeeRect.dy -= DashResourceProvider.getImage(IMG_BDR_CVSML_CNR).getHeight() * 2 + 10;
                AEERect r = this.fitBetweenLandscapeControls(aeeRect);
                this.m_border = new DashBorderedRect(r, IMG_BDR_CVSML_CNR, IMG_BDR_CVSML_HORIZ, IMG_BDR_CVSML_VERT, false, 0);
                this.m_text = new DashScrollableText(r, 16777215, 0, DashResourceProvider.getFont(FNT_SMALL));
                this.m_text.setMultiLineText();
                this.m_text.setDrawCellOutline(false);
                boolean noKeyboard = Contra4redux.me.m_iKeyboardType == Configuration.KEYBOARD_NOKEYS;
                boolean noTouchScreen = Contra4redux.me.m_iTouchScreenType == Configuration.TOUCHSCREEN_NOTOUCH;
                // The help text depends on the input method: without a keyboard the touch help,
                // without a touch screen the keyboard help, otherwise the keyboard subtype 0-2.
                // Any other subtype leaves the text unset.
                if (noKeyboard) {
                    this.m_text.setText(DashResourceProvider.getString(TXT_HELP_TOUCH));
                    break;
                }
                if (noTouchScreen) {
                    this.m_text.setText(DashResourceProvider.getString(TXT_HELP_WSZ_CHARM));
                    break;
                }
                switch (Contra4redux.me.m_iKeyboardSubType) {
                    case KeyboardSubType.KBD_QWERTY_WSZ: {
                        this.m_text.setText(DashResourceProvider.getString(TXT_HELP_TOUCH_WSZ));
                        break;
                    }
                    case KeyboardSubType.KBD_QWERTY_1QAZ: {
                        this.m_text.setText(DashResourceProvider.getString(TXT_HELP_TOUCH_1QAZ));
                        break;
                    }
                    case KeyboardSubType.KBD_QWERTY_QAZ: {
                        this.m_text.setText(DashResourceProvider.getString(TXT_HELP_TOUCH_QAZ));
                    }
                    default: {
                        break;
                    }
                }
                break;
            }
            case GSMS_Options: {
                AEERect r = new AEERect();
                r.dx = this.m_pFont.getWidth() * 15;
                r.dy = this.m_pFont.getHeight() + 6;
                r.x = DashResourceProvider.getScreenOffsetX() + DashResourceProvider.getScreenWidth() / 2 - r.dx / 2;
                // Only the frame's x matters after this, because Render moves it to each row's y
                // with setPos.
                r.y = DashResourceProvider.getScreenOffsetY() + DashResourceProvider.getScreenHeight() / 2 - r.dy / 2;
                this.m_border = new DashBorderedRect(r, IMG_BDR_CVSML_CNR, IMG_BDR_CVSML_HORIZ, IMG_BDR_CVSML_VERT, false, 0);
                this.m_currOpt = 0;
                this.menuStart = 0;
                this.numMenuItems = OPTMENU_NUM_ITEMS;
                break;
            }
            case GSMS_LevelSelect: {
                // m_param1 becomes the highest selectable stage and the selection starts at stage
                // 0.
                this.m_param1 = ((Switcher)this.m_handler).m_savedGame.unlockedLvl;
                this.posY1 = 0;
                AEERect r = new AEERect();
                r.dx = DashResourceProvider.getImage(IMG_BUMPER_JUNGLE).getWidth() + 12;
                r.dy = this.m_pFont.getHeight() * 11 + DashResourceProvider.getImage(IMG_BUMPER_JUNGLE).getHeight();
                // With drawLogoAlways the frame is centred two thirds down; otherwise it is
                // centred on the screen.
                r.y = this.drawLogoAlways ? DashResourceProvider.getScreenOffsetY() + DashResourceProvider.getScreenHeight() * 2 / 3 - r.dy / 2 : DashResourceProvider.getScreenOffsetY() + DashResourceProvider.getScreenHeight() / 2 - r.dy / 2;
                r.x = DashResourceProvider.getScreenOffsetX() + DashResourceProvider.getScreenWidth() / 2 - r.dx / 2;
                this.m_border = new DashBorderedRect(r, IMG_BDR_CVSML_CNR, IMG_BDR_CVSML_HORIZ, IMG_BDR_CVSML_VERT, false, 0);
                break;
            }
            case GSMS_Intro: {
                this.m_timer = DashResourceProvider.getAppTime();
                break;
            }
            case GSMS_Death: {
                AEERect aeeRect = new AEERect();
                aeeRect.dx = this.m_pFont.getWidth() * 11;
                aeeRect.dy = this.m_pFont.getHeight() * 7;
                aeeRect.y = DashResourceProvider.getScreenOffsetY() + DashResourceProvider.getScreenHeight() / 2 - aeeRect.dy / 2;
                aeeRect.x = DashResourceProvider.getScreenOffsetX() + DashResourceProvider.getScreenWidth() / 2 - aeeRect.dx / 2;
                this.m_border = new DashBorderedRect(aeeRect, IMG_BDR_CVSML_CNR, IMG_BDR_CVSML_HORIZ, IMG_BDR_CVSML_VERT, false, 0);
                // The death screen starts at YES and plays the continue sound once.
                this.m_timer = DashResourceProvider.getAppTime();
                this.m_confirm = 1;
                ((Switcher)this.m_handler).prevBGM = -1;
                DashResourceProvider.playSound(SND_CONTINUE, 1, false);
                break;
            }
            case GSMS_NewGame: {
                // Mode 1 shows the HARD MODE heading and keeps the rest of the prompt the same.
                this.m_timeAttackMode = ((Switcher)this.m_handler).m_savedGame.mode == 1;
                AEERect aeeRect = new AEERect();
                aeeRect.dx = this.m_pFont.getWidth() * 11;
                aeeRect.dy = this.m_pFont.getHeight() * 7;
                aeeRect.y = DashResourceProvider.getScreenOffsetY() + DashResourceProvider.getScreenHeight() / 2 - aeeRect.dy / 2;
                aeeRect.x = DashResourceProvider.getScreenOffsetX() + DashResourceProvider.getScreenWidth() / 2 - aeeRect.dx / 2;
                this.m_border = new DashBorderedRect(aeeRect, IMG_BDR_CVSML_CNR, IMG_BDR_CVSML_HORIZ, IMG_BDR_CVSML_VERT, false, 0);
                this.m_confirm = 1;
                break;
            }
            case GSMS_Highscores: {
                SaveGame currentGame = (SaveGame)this.m_handler.getAsset("SaveGame");
                SaveGame pSaveGame = new SaveGame();
                try {
                    pSaveGame.unserialize(DashStorage.loadData(EVFS_FN_SAVEDATA));
                }
                catch (Exception ex) {
                    System.out.println("Could not load savegame in init highscores: " + ex);
                }
                AEERect r = new AEERect(DashResourceProvider.getScreenArea());
                r.x += DashResourceProvider.getImage(IMG_BDR_CVSML_CNR).getWidth();
                r.y += DashResourceProvider.getImage(IMG_BDR_CVSML_CNR).getHeight() + 10;
                r.dx -= DashResourceProvider.getImage(IMG_BDR_CVSML_CNR).getWidth() * 2;
                r.dy -= DashResourceProvider.getImage(IMG_BDR_CVSML_CNR).getHeight() * 2 + 10;
                this.m_border = new DashBorderedRect(this.fitBetweenLandscapeControls(r), IMG_BDR_CVSML_CNR, IMG_BDR_CVSML_HORIZ, IMG_BDR_CVSML_VERT, false, 0);
                // A text block 16 large-font characters wide, filled by setupHighscores from the
                // first table.
                this.m_stext = new DashScrollableText(null, DashResourceProvider.getFont(FNT_LARGE).getWidth() * 16, DashResourceProvider.getFont(FNT_LARGE));
                this.setupHighscores(false, this.m_stext);
                break;
            }
            case GSMS_InputName: {
                AEERect r = new AEERect();
                r.dx = this.m_pFont.getWidth() * 15;
                r.dy = this.m_pFont.getHeight() * 11;
                r.y = this.drawLogoAlways ? DashResourceProvider.getScreenOffsetY() + DashResourceProvider.getScreenHeight() * 2 / 3 - r.dy / 2 : DashResourceProvider.getScreenOffsetY() + DashResourceProvider.getScreenHeight() / 2 - r.dy / 2;
                r.x = DashResourceProvider.getScreenOffsetX() + DashResourceProvider.getScreenWidth() / 2 - r.dx / 2;
                // The edit box is two thirds of the gap between the last title line and the frame
                // middle, placed halfway between that gap and the frame bottom, four characters
                // wide and centred. For example, font 8x10 gives a 110 px frame, a gap of 31, a 20
                // px box starting 70 px down, and a width of 32.
                int midGap = r.dy / 2 - (this.m_pFont.getHeight() * 3 - 6);
                AEERect editbox = new AEERect(r);
                editbox.dy = midGap * 2 / 3;
                editbox.y += this.m_pFont.getHeight() * 6;
                editbox.y = r.y + (r.dy + midGap) / 2;
                editbox.dx = this.m_pFont.getWidth() * 4;
                editbox.x = r.x + r.dx / 2 - editbox.dx / 2;
                this.m_border = new DashBorderedRect(r, IMG_BDR_CVSML_CNR, IMG_BDR_CVSML_HORIZ, IMG_BDR_CVSML_VERT, false, 0);
                this.m_inputBox = new DashEditBox(editbox, 3, FNT_LARGE, IMG_ARROWS);
                this.m_currOpt = 0;
                SaveGame scores = (SaveGame)this.m_handler.getAsset("SaveGame");
                // Zeroes the score on this screen, so the run that follows starts at zero points.
                scores.ps.points = 0L;
                break;
            }
            case GSMS_Epilogue: {
                // The finished run is recorded before anything else, which also zeroes its score
                // and resets the initials.
                this.checkForHighscore();
                AEERect r = DashResourceProvider.getScreenArea();
                // The shorter screen side is used as the wrap width, so the text wraps the same
                // way in either orientation.
                int textWidth = Math.min(DashResourceProvider.getScreenWidth(), DashResourceProvider.getScreenHeight());
                this.m_stext = new DashScrollableText(DashResourceProvider.getString(TXT_EPILOGUE), textWidth, DashResourceProvider.getFont(FNT_LARGE));
                this.m_stext2 = new DashScrollableText(DashResourceProvider.getString(TXT_CREDITS), textWidth, DashResourceProvider.getFont(FNT_LARGE));
                this.posY1 = DashResourceProvider.getScreenHeight();
                // Both texts start below the play area's height, with the credits 50 px under the
                // epilogue text's bottom.
                this.posY2 = this.posY1 + EPILOGUE_TO_CREDIT_SPACING + this.m_stext.getHeight();
                DashResourceProvider.playSound(SND_EPILOGUE, -1, false);
                break;
            }
            case GSMS_Prologue: {
                AEERect r = DashResourceProvider.getScreenArea();
                int textWidth = Math.min(DashResourceProvider.getScreenWidth(), DashResourceProvider.getScreenHeight());
                this.m_stext = new DashScrollableText(DashResourceProvider.getString(TXT_PROLOGUE), textWidth, DashResourceProvider.getFont(FNT_LARGE));
                this.posY1 = DashResourceProvider.getScreenHeight();
                DashResourceProvider.playSound(SND_PROLOGUE, -1, false);
                break;
            }
            case GSMS_QuitConfirm: {
                AEERect r = new AEERect();
                r.dx = this.m_pFont.getWidth() * 15;
                r.dy = this.m_pFont.getHeight() * 7;
                r.y = DashResourceProvider.getScreenOffsetY() + DashResourceProvider.getScreenHeight() / 2 - r.dy / 2;
                r.x = DashResourceProvider.getScreenOffsetX() + DashResourceProvider.getScreenWidth() / 2 - r.dx / 2;
                this.m_border = new DashBorderedRect(r, IMG_BDR_CVSML_CNR, IMG_BDR_CVSML_HORIZ, IMG_BDR_CVSML_VERT, false, 0);
                // The quit prompt starts at YES.
                this.m_confirm = 1;
                // m_param1 0 picks the first question, and any other value the second.
                String quitQuestion = this.m_param1 == 0 ? "THOAT GAME?": "THOAT DANH MUC?";
                this.m_stext = new DashScrollableText(quitQuestion, DashResourceProvider.getScreenWidth(), this.m_pFont);
                break;
            }
            case GSMS_Splash: {
                this.m_timer = DashResourceProvider.getAppTime();
                break;
            }
            case GSMS_SelectCharacter: {
                // The four controllers are loaded only here; init leaves them null on every other
                // screen.
                this.m_DAC_torso = new DashAnimationController();
                this.m_DAC_torso.Load(DAC_P_TORSO);
                this.m_DAC_legs = new DashAnimationController();
                this.m_DAC_legs.Load(DAC_P_LEGS);
                this.m_DAC_torso2 = new DashAnimationController();
                this.m_DAC_torso2.Load(DAC_P2_TORSO);
                this.m_DAC_legs2 = new DashAnimationController();
                this.m_DAC_legs2.Load(DAC_P2_LEGS);
                AEERect r = new AEERect();
                r.dx = this.m_pFont.getWidth() * 15;
                r.dy = this.m_pFont.getHeight() * 14;
                r.y = this.drawLogoAlways ? DashResourceProvider.getScreenOffsetY() + DashResourceProvider.getScreenHeight() * 2 / 3 - r.dy / 2 : DashResourceProvider.getScreenOffsetY() + DashResourceProvider.getScreenHeight() / 2 - r.dy / 2;
                r.x = DashResourceProvider.getScreenOffsetX() + DashResourceProvider.getScreenWidth() / 2 - r.dx / 2;
                this.m_border = new DashBorderedRect(r, IMG_BDR_CVSML_CNR, IMG_BDR_CVSML_HORIZ, IMG_BDR_CVSML_VERT, false, 0);
            }
        }
        // Soft keys: the menu, intro, splash and prologue show EXIT on the right. The epilogue
        // shows CONTINUE on the left and disables the right key, and the sound screen shows both.
        // Every other screen shows BACK on the right only and leaves the disable flag as it was.
        if (!(this.m_whichState == GSMS_Menu || this.m_whichState == GSMS_Intro || this.m_whichState == GSMS_Splash || this.m_whichState == GSMS_Prologue)) {
            if (this.m_whichState == GSMS_Epilogue) {
                DashResourceProvider.setRightSoftKey(null);
                DashResourceProvider.setLeftSoftKey("CONTINUE");
                DashEngine.m_disableRightSoftKey = true;
            } else if (this.m_whichState == GSMS_Sound) {
                DashResourceProvider.setRightSoftKey("EXIT");
                DashResourceProvider.setLeftSoftKey("CONTINUE");
                DashEngine.m_disableRightSoftKey = false;
            } else {
                DashResourceProvider.setRightSoftKey("BACK");
                DashResourceProvider.setLeftSoftKey(null);
            }
        } else {
            DashResourceProvider.setRightSoftKey("EXIT");
            DashResourceProvider.setLeftSoftKey(null);
            DashEngine.m_disableRightSoftKey = false;
        }
    }

    public void initCenter() {
        // Also used by checkCenter as its reference, so calling it again hides any shift made
        // since the last call.
        this.m_iCenterX = DashResourceProvider.getScreenOffsetX() + DashResourceProvider.getScreenWidth() / 2;
    }

    // KEY_INVALID marks that no key press is waiting to be handled in Update()
    private int m_queuedKey = DashEngine.KEY_INVALID;

    /**
     * Handles one queued key and returns whether the screen needs redrawing. KEY_CLR leaves the
     * current screen, except on name input, where the edit box receives it.
     */
    public boolean m_KeyPressed(int key) {
Log.e("key: ", "" + key);
Log.e("m_whichState: ", "" + this.m_whichState);
        SavePrefs prefs = (SavePrefs)this.m_handler.getAsset("SavePrefs");
        boolean needsRefresh = false;
        if (key == DashEngine.KEY_CLR && this.m_whichState != GSMS_InputName) {
            // From intro, prologue, splash or the sound screen, KEY_CLR ends the application.
            if (this.m_whichState == GSMS_Intro || this.m_whichState == GSMS_Prologue || this.m_whichState == GSMS_Splash || this.m_whichState == GSMS_Sound) {
                this.m_handler.RequestDestroy();
            } else if (this.m_whichState == GSMS_Menu) {
                this.m_handler.RequestStateChange("gs_QuitConfirm");
            } else if (this.m_whichState == GSMS_Epilogue) {
                this.m_handler.RequestStateChange("gs_Splash");
            } else if (this.m_whichState == GSMS_QuitConfirm && this.m_param1 != 0) {
                this.m_handler.RequestStateChange("ss_PauseMenu");
            } else if (this.m_whichState == GSMS_Death) {
                this.m_handler.RequestStateChange("gs_Splash");
            } else if (this.m_whichState == GSMS_ControlType) {
                Contra4redux.me.m_iKeyboardSubType = this.m_currOpt;
                SavePrefs prefs2 = (SavePrefs)this.m_handler.getAsset("SavePrefs");
                prefs2.kbdtype = Contra4redux.me.m_iKeyboardSubType;
                try {
                    DashStorage.storeData(EVFS_FN_SAVEPREFS, prefs2.serialize());
                }
                catch (Exception ex) {
                    System.out.println("Error saving preferences");
                }
                this.m_handler.RequestStateChange("gs_Options");
            } else {
                this.m_handler.RequestStateChange("gs_Menu");
            }
            // Every KEY_CLR handled here reports a redraw.
            needsRefresh = true;
        } else {
            switch (this.m_whichState) {
                case GSMS_Menu: {
                    // KEY_SELECT and KEY_5 confirm the highlighted item; the cases follow the
                    // EGSMENU_ order.
                    if (key == DashEngine.KEY_SELECT || key == DashEngine.KEY_5) {
                        switch (this.m_currOpt) {
                            case EGSMENU_NEW: {
                                SaveGame sv = ((Switcher)this.m_handler).m_savedGame;
                                SaveGame emptyGame = new SaveGame();
                                // Same load and miniInit as the splash Update, on an object that
                                // is not kept.
                                try {
                                    emptyGame.unserialize(DashStorage.loadData(EVFS_FN_SAVEDATA));
                                    emptyGame.miniInit();
                                }
                                catch (Exception ex) {
                                    System.out.println("error clearing save data");
                                }
                                this.m_handler.RequestStateChange("gs_InputName");
                                needsRefresh = true;
                                break;
                            }
                            case EGSMENU_OPTIONS: {
                                this.m_handler.RequestStateChange("gs_Options");
                                needsRefresh = true;
                                break;
                            }
                            case EGSMENU_HELP: {
                                this.m_handler.RequestStateChange("gs_Help");
                                needsRefresh = true;
                                break;
                            }
                            case EGSMENU_ABOUT: {
                                this.m_handler.RequestStateChange("gs_About");
                                needsRefresh = true;
                                break;
                            }
                            case EGSMENU_CREDITS: {
                                this.m_handler.RequestStateChange("gs_Credits");
                                needsRefresh = true;
                                break;
                            }
                            case EGSMENU_HIGHSCORES: {
                                this.m_handler.RequestStateChange("gs_Highscores");
                                needsRefresh = true;
                                break;
                            }
                            case EGSMENU_EXIT: {
                                this.m_handler.RequestStateChange("gs_QuitConfirm");
                                needsRefresh = true;
                            }
                        }
                    } else if ((key == DashEngine.KEY_UP || key == DashEngine.KEY_2) && this.numMenuItems > 1 || key == DashEngine.KEY_LEFT || key == DashEngine.KEY_4) {
                        --this.m_currOpt;
                        while (this.m_currOpt < this.menuStart) {
                            --this.menuStart;
                        }
                        if (this.m_currOpt < 0) {
                            this.m_currOpt = EGSMENU_EXIT;
                            this.menuStart = this.m_currOpt - (this.numMenuItems - 1);
                            if (this.menuStart < 0) {
                                this.menuStart = 0;
                            }
                        }
                        DashResourceProvider.playSound(SND_SE_PEW, 1, true);
                    } else if ((key == DashEngine.KEY_DOWN || key == DashEngine.KEY_8) && this.numMenuItems > 1 || key == DashEngine.KEY_RIGHT || key == DashEngine.KEY_6) {
                        // Down scrolls the window once the choice passes its last row. Past
                        // EGSMENU_EXIT, both the choice and the window return to the top.
                        ++this.m_currOpt;
                        int i2 = 0;
                        while (i2 < 2) {
                            if (this.m_currOpt >= this.menuStart + this.numMenuItems) {
                                ++this.menuStart;
                            }
                            ++i2;
                        }
                        if (this.m_currOpt == EGSMENU_NUM_ITEMS) {
                            this.m_currOpt = 0;
                            this.menuStart = 0;
                        }
                        DashResourceProvider.playSound(SND_SE_PEW, 1, true);
                    }
                    break;
                }
                case GSMS_Help: {
                    // The scrollable text interprets the key itself, for example to scroll.
                    this.m_text.HandleAction(key);
                    break;
                }
                case GSMS_About: {
                    this.m_text.HandleAction(key);
                    break;
                }
                case GSMS_Options: {
                    // Select on the control-type row opens that screen; any other key moves
                    // between rows or changes the highlighted value.
                    if ((key == DashEngine.KEY_SELECT || key == DashEngine.KEY_5) && this.m_currOpt == OPTMENU_CONTROLTYPE) {
                        this.m_handler.RequestStateChange("gs_ControlType");
                        needsRefresh = true;
                    } else {
                        boolean fromMainMenu = (Boolean)this.m_handler.getAsset("dushEngineSuxx0rz");
                        boolean noKeyboard = Contra4redux.me.m_iKeyboardType == Configuration.KEYBOARD_NOKEYS;
                        int ignoredMenuItems = 0;
                        if (!fromMainMenu) {
                            ++ignoredMenuItems;
                        }
                        if (noKeyboard) {
                            ++ignoredMenuItems;
                        }
                        // Up skips hidden rows, control type before quality, matching the
                        // descending direction. Wrapping below 0 lands on the last visible row.
                        // For example, opened outside the main menu with a keyboard, up from 0
                        // wraps to 2 with menuStart clamped to 0.
                        if (key == DashEngine.KEY_UP || key == DashEngine.KEY_2) {
                            --this.m_currOpt;
                            if (noKeyboard && this.m_currOpt == OPTMENU_CONTROLTYPE) {
                                --this.m_currOpt;
                            }
                            if (!fromMainMenu && this.m_currOpt == OPTMENU_QUALITY) {
                                --this.m_currOpt;
                            }
                            while (this.m_currOpt < this.menuStart) {
                                --this.menuStart;
                            }
                            if (this.m_currOpt < 0) {
                                this.m_currOpt = OPTMENU_CONTROLTYPE;
                                if (noKeyboard && this.m_currOpt == OPTMENU_CONTROLTYPE) {
                                    --this.m_currOpt;
                                }
                                if (!fromMainMenu && this.m_currOpt == OPTMENU_QUALITY) {
                                    --this.m_currOpt;
                                }
                                this.menuStart = this.m_currOpt - (this.numMenuItems - 1) - ignoredMenuItems;
                                if (this.menuStart < 0) {
                                    this.menuStart = 0;
                                }
                            }
                        }
                        // Down skips hidden rows in ascending order. At OPTMENU_NUM_ITEMS it wraps
                        // to sound, then skips forward past any hidden rows.
                        if (key == DashEngine.KEY_DOWN || key == DashEngine.KEY_8) {
                            ++this.m_currOpt;
                            if (!fromMainMenu && this.m_currOpt == OPTMENU_QUALITY) {
                                ++this.m_currOpt;
                            }
                            if (noKeyboard && this.m_currOpt == OPTMENU_CONTROLTYPE) {
                                ++this.m_currOpt;
                            }
                            if (this.m_currOpt == OPTMENU_NUM_ITEMS) {
                                this.m_currOpt = OPTMENU_SOUND;
                                this.menuStart = 0;
                                if (!fromMainMenu && this.m_currOpt == OPTMENU_QUALITY) {
                                    ++this.m_currOpt;
                                }
                                if (noKeyboard && this.m_currOpt == OPTMENU_CONTROLTYPE) {
                                    ++this.m_currOpt;
                                }
                            }
                            int i2 = 0;
                            while (i2 < 2) {
                                if (this.m_currOpt >= this.menuStart + ignoredMenuItems + this.numMenuItems) {
                                    ++this.menuStart;
                                }
                                ++i2;
                            }
                        }
                        // Left and right cycle the sound setting through soundOptions: left from 0
                        // goes to the last entry, and right from the last goes to 0.
                        if (this.m_currOpt == OPTMENU_SOUND) {
                            // The setting before the change, used below to detect a switch from
                            // off to on.
                            int snd = DashResourceProvider.getSoundOn();
                            if (key == DashEngine.KEY_LEFT || key == DashEngine.KEY_4) {
                                DashResourceProvider.setSound(DashResourceProvider.getSoundOn() == 0 ? this.soundOptions.length - 1 : DashResourceProvider.getSoundOn() - 1);
                            } else if (key == DashEngine.KEY_RIGHT || key == DashEngine.KEY_6) {
                                DashResourceProvider.setSound((DashResourceProvider.getSoundOn() + 1) % this.soundOptions.length);
                            }
                            // A sound change updates the prefs, the integer store and the saved
                            // prefs file before adjusting the music.
                            if (key == DashEngine.KEY_LEFT || key == DashEngine.KEY_RIGHT || key == DashEngine.KEY_4 || key == DashEngine.KEY_6) {
                                SavePrefs prefs2 = (SavePrefs)this.m_handler.getAsset("SavePrefs");
                                prefs2.prefSoundOn = DashResourceProvider.getSoundOn();
                                // Also where the menu activity keeps it, which play() applies at every level start.
                                DashStorage.storeInt(777, DashResourceProvider.getSoundOn());
                                try {
                                    DashStorage.storeData(EVFS_FN_SAVEPREFS, prefs2.serialize());
                                }
                                catch (Exception ex) {
                                    System.out.println("Error saving preferences");
                                }
                                // Opened from the main menu, turning sound on plays SND_TITLE.
                                // Otherwise the handler is cast to gs_SideScrolling and its level
                                // music is restarted, so that branch needs such a handler.
                                if (fromMainMenu) {
                                    if (DashResourceProvider.getSoundOn() > 0 && snd == 0) {
                                        DashResourceProvider.playSound(SND_TITLE, 1, false);
                                    } else if (DashResourceProvider.getSoundOn() == 0) {
                                        DashResourceProvider.stopSound(false);
                                    }
                                } else if (DashResourceProvider.getSoundOn() == 0) {
                                    DashResourceProvider.stopSound(false);
                                } else if (DashResourceProvider.getSoundOn() > 0 && snd == 0) {
                                    int level = ((gs_SideScrolling)this.m_handler).getLevel();
                                    // Track table indexed by the game's level number. The started
                                    // track is then recorded in prevBGM.
                                    int[] _music_tracks = new int[]{SND_JUNGLE, SND_JUNGLE, SND_WATERFALL, SND_WATERFALL, SND_BOSS, SND_HARBOR, SND_MISSILE, SND_BOSS, SND_CITY, SND_CITY, SND_BOSS, SND_LAB, SND_BOSS, SND_BLACKVIPER, SND_BLACKVIPER, SND_BLACKVIPER, SND_LASTBOSS, SND_BLACKVIPER, SND_LASTBOSS};
                                    if (_music_tracks[level] != -1) {
                                        DashResourceProvider.playSound(_music_tracks[level], -1, false);
                                    }
                                    ((gs_SideScrolling)this.m_handler).m_handler.prevBGM = _music_tracks[level];
                                }
                                needsRefresh = true;
                                // This break leaves the whole state switch, so after a sound
                                // change the row toggle further down does not run.
                                break;
                            }
                        } else if (this.m_currOpt == OPTMENU_QUALITY) {
                            // The prefs are written for every key that reaches this branch with
                            // the quality row highlighted, including keys that do not change the
                            // quality.
                            if (key == DashEngine.KEY_LEFT || key == DashEngine.KEY_4) {
                                DashResourceProvider.setQuality(DashResourceProvider.getQuality() == 0 ? this.qualityOptions.length - 1 : DashResourceProvider.getQuality() - 1);
                            } else if (key == DashEngine.KEY_RIGHT || key == DashEngine.KEY_6) {
                                DashResourceProvider.setQuality((DashResourceProvider.getQuality() + 1) % this.qualityOptions.length);
                            }
                            SavePrefs prefs3 = (SavePrefs)this.m_handler.getAsset("SavePrefs");
                            prefs3.quality = DashResourceProvider.getQuality();
                            try {
                                DashStorage.storeData(EVFS_FN_SAVEPREFS, prefs3.serialize());
                            }
                            catch (Exception ex) {
                                System.out.println("Error saving preferences");
                            }
                        }
                        // With progression above 1, any up or down key ends by replacing the
                        // highlighted row: sound becomes quality, and any other row becomes sound.
                        // This replaces the movement worked out above.
                        if ((key == DashEngine.KEY_UP || key == DashEngine.KEY_DOWN || key == DashEngine.KEY_2 || key == DashEngine.KEY_8) && prefs.progression > 1) {
                            this.m_currOpt = this.m_currOpt == OPTMENU_SOUND ? OPTMENU_QUALITY : OPTMENU_SOUND;
                        }
                    }
                    break;
                }
                case GSMS_QuitConfirm: {
                    if (key == DashEngine.KEY_LEFT || key == DashEngine.KEY_4) {
                        // Left from NO wraps to YES and right from YES wraps to NO, so m_confirm
                        // stays 0 or 1.
                        --this.m_confirm;
                        if (this.m_confirm < 0) {
                            this.m_confirm = (byte)(this.quitConfirm.length - 1);
                        }
                        DashResourceProvider.playSound(SND_SE_PEW, 1, true);
                        needsRefresh = true;
                    } else if (key == DashEngine.KEY_RIGHT || key == DashEngine.KEY_6) {
                        this.m_confirm = (byte)((this.m_confirm + 1) % this.quitConfirm.length);
                        DashResourceProvider.playSound(SND_SE_PEW, 1, true);
                        needsRefresh = true;
                    } else if (key == DashEngine.KEY_SELECT || key == DashEngine.KEY_5) {
                        // NO returns to where the prompt was opened from: the menu when m_param1
                        // is 0, else the pause menu. YES ends the app from the main menu, or, from
                        // the pause menu, records the score and goes to gs_Splash.
                        if (this.m_confirm == 0) {
                            if (this.m_param1 == 0) {
                                this.m_handler.RequestStateChange("gs_Menu");
                            } else {
                                this.m_handler.RequestStateChange("ss_PauseMenu");
                            }
                            needsRefresh = true;
                        } else if (this.m_confirm == 1) {
                            if (this.m_param1 == 0) {
                                this.m_handler.RequestDestroy();
                            } else {
                                this.checkForHighscore();
                                this.m_handler.RequestStateChange("gs_Splash");
                            }
                            needsRefresh = true;
                        }
                    }
                    break;
                }
                case GSMS_Death: {
                    if (key == DashEngine.KEY_LEFT || key == DashEngine.KEY_RIGHT || key == DashEngine.KEY_4 || key == DashEngine.KEY_6) {
                        this.m_confirm = (byte)(this.m_confirm == 1 ? 0 : 1);
                        needsRefresh = true;
                    }
                    // Confirming records the score first in either case. NO finishes the activity.
                    // YES refills the current character's HP, runs miniInit, puts back the
                    // initials read before checkForHighscore, and starts the level through play().
                    if (key == DashEngine.KEY_SELECT || key == DashEngine.KEY_5) {
                        SaveGame sv = ((Switcher)this.m_handler).m_savedGame;
                        String s = sv.initials;
                        this.checkForHighscore();
                        if (this.m_confirm == 0) {
                            Contra4redux.me.finish();
                            needsRefresh = true;
                            break;
                        }
                        sv.Guy().currHP = sv.Guy().maxHP;
                        sv.miniInit();
                        sv.initials = s;
                        this.play();
                    }
                    break;
                }
                case GSMS_NewGame: {
                    if (key == DashEngine.KEY_LEFT || key == DashEngine.KEY_RIGHT || key == DashEngine.KEY_4 || key == DashEngine.KEY_6) {
                        this.m_confirm = (byte)(this.m_confirm == 1 ? 0 : 1);
                        needsRefresh = true;
                        DashResourceProvider.playSound(SND_SE_PEW, 1, true);
                    }
                    if (key == DashEngine.KEY_SELECT || key == DashEngine.KEY_5) {
                        if (this.m_confirm != 0) {
                            SaveGame sv = ((Switcher)this.m_handler).m_savedGame;
                            SavePrefs prefs4 = (SavePrefs)this.m_handler.getAsset("SavePrefs");
                            // Confirming merges the old run's score into its mode's table, rows
                            // 5-9 in hard mode and rows 0-4 otherwise, above the first row it
                            // strictly beats. The save is then reset, given the handler's pending
                            // mode and initials "A  ", and written. With progression above 2 the
                            // next screen is gs_Unlockitems; otherwise it is gs_InputName. Cancel
                            // returns to the menu.
                            byte start = (byte)(this.m_timeAttackMode ? 5 : 0);
                            int i = start;
                            while (i < start + 5) {
                                if (sv.ps.points > prefs4.highScores[i].score) {
                                    // Rows move down within the chosen table only. For example,
                                    // with start 5 and i = 6, j runs from 9 down to 7 and row 9's
                                    // old entry drops out.
                                    for (int j = start + 5 - 1; j > i; --j) {
                                        prefs4.highScores[j].score = prefs4.highScores[j - 1].score;
                                        prefs4.highScores[j].initials = prefs4.highScores[j - 1].initials;
                                    }
                                    prefs4.highScores[i].score = sv.ps.points;
                                    prefs4.highScores[i].initials = sv.initials;
                                    break;
                                }
                                ++i;
                            }
                            sv.Init();
                            sv.mode = ((Switcher)this.m_handler).tmpMode;
                            sv.initials = "A  ";
                            try {
                                DashStorage.storeData(EVFS_FN_SAVEDATA, sv.serialize());
                            }
                            catch (Exception ex) {
                                System.out.println("Error storing save data: " + ex);
                            }
                            if (prefs4.progression > 2) {
                                this.m_handler.RequestStateChange("gs_Unlockitems");
                            } else {
                                this.m_handler.RequestStateChange("gs_InputName");
                            }
                        } else {
                            this.m_handler.RequestStateChange("gs_Menu");
                        }
                        needsRefresh = true;
                    }
                    break;
                }
                case GSMS_LevelSelect: {
                    if (key == DashEngine.KEY_LEFT || key == DashEngine.KEY_RIGHT || key == DashEngine.KEY_4 || key == DashEngine.KEY_6) {
                        // Left and right step the stage through 0..m_param1, wrapping both ways.
                        // For example, with m_param1 = 2, right from 2 gives 0 and left from 0
                        // gives 2.
                        this.posY1 += (key == DashEngine.KEY_LEFT || key == DashEngine.KEY_4) ? -1 : 1;
                        if (this.posY1 < 0) {
                            this.posY1 = this.m_param1;
                        } else if (this.posY1 > this.m_param1) {
                            this.posY1 = 0;
                        }
                        DashResourceProvider.playSound(SND_SE_PEW, 1, true);
                        needsRefresh = true;
                    } else if (key == DashEngine.KEY_SELECT || key == DashEngine.KEY_5) {
                        ((Boolean)this.m_handler.getAsset("JUSTWARPED")).booleanValue();
                        // The chosen stage picks its warp level from this table, so stage 2 starts
                        // at level 6. The rest matches play() without freeing images, reloading
                        // the sound setting or setting quality.
                        int _static_tracksData[] = { 1, 3, 6, 8, 9, 12, 14, 18 };
                        SaveGame sgame = ((Switcher)this.m_handler).m_savedGame;
                        sgame.warpLevel = _static_tracksData[this.posY1];
                        sgame.ps.guys[0].weapSlotA = sgame.ps.guys[0].defaultWeapon;
                        sgame.ps.guys[0].weapSlotB = sgame.ps.guys[0].defaultWeapon;
                        sgame.ps.guys[1].weapSlotA = sgame.ps.guys[1].defaultWeapon;
                        sgame.ps.guys[1].weapSlotB = sgame.ps.guys[1].defaultWeapon;
                        sgame.ps.rateOfFire = (short)(sgame.selectedPlayer == 0 ? 250 : (DashResourceProvider.getScreenWidth() <= 128 ? 200 : 100));
                        DashResourceProvider.stopSound(true);
                        this.m_handler.RequestStateChange("BAN");
                        needsRefresh = true;
                    }
                    break;
                }
                case GSMS_Prologue: {
                    // The confirm keys skip the prologue to the splash; any other key only asks
                    // for a redraw.
                    if (key == DashEngine.KEY_5 || key == DashEngine.KEY_SELECT) {
                        this.m_handler.RequestStateChange("gs_Splash");
                    }
                    needsRefresh = true;
                    break;
                }
                case GSMS_Epilogue: {
                    // On the epilogue, the left soft key also continues, in addition to the confirm keys.
                    if (key == DashEngine.KEY_SELECT || key == DashEngine.KEY_5 || key == DashEngine.KEY_SOFTLEFT) {
                        this.m_handler.RequestStateChange("gs_Splash");
                    }
                    needsRefresh = true;
                    break;
                }
                case GSMS_Splash: {
                    if (key == DashEngine.KEY_SELECT || key == DashEngine.KEY_5) {
                        this.m_handler.RequestStateChange("gs_Menu");
                    }
                    needsRefresh = true;
                    break;
                }
                case GSMS_InputName: {
                    // Confirming stores the edit box text as the initials, whatever its length,
                    // stops sound without the flag the other stops pass, and moves to character
                    // select.
                    if (key == DashEngine.KEY_SELECT || key == DashEngine.KEY_5) {
                        String s = this.m_inputBox.getText();
                        SaveGame sv2 = (SaveGame)this.m_handler.getAsset("SaveGame");
                        sv2.initials = s;
                        DashResourceProvider.stopSound(false);
                        this.m_handler.RequestStateChange("gs_SelectCharacter");
                        needsRefresh = true;
                    } else if (key == DashEngine.KEY_CLR && this.m_inputBox.getText().length() < 2) {
                        this.m_handler.RequestStateChange("gs_Menu");
                        needsRefresh = true;
                    } else {
                        needsRefresh = this.m_inputBox.HandleEvent(key);
                        // After the edit box handles a key, the right soft key reads BACK at
                        // exactly one character and CLEAR otherwise.
                        if (this.m_inputBox.getText().length() == 1) {
                            DashResourceProvider.setRightSoftKey("BACK");
                        } else {
                            DashResourceProvider.setRightSoftKey("CLEAR");
                        }
                    }
                    break;
                }
                case GSMS_SelectCharacter: {
                    if (key == DashEngine.KEY_SELECT || key == DashEngine.KEY_5) {
                        SaveGame sv2 = (SaveGame)this.m_handler.getAsset("SaveGame");
                        // The shown character becomes the save's selected player, which play() and
                        // stage select later read to set the rate of fire.
                        sv2.selectedPlayer = this.m_param1;
                        DashResourceProvider.stopSound(true);
                        this.m_handler.RequestStateChange("gs_LevelSelect");
                    } else if (key == DashEngine.KEY_CLR) {
                        this.m_handler.RequestStateChange("gs_Menu");
                    } else if (key == DashEngine.KEY_LEFT || key == DashEngine.KEY_RIGHT || key == DashEngine.KEY_4 || key == DashEngine.KEY_6) {
                        // Left and right toggle between the two characters, 0 and 1.
                        this.m_param1 = this.m_param1 == 0 ? 1 : 0;
                    }
                    needsRefresh = true;
                    break;
                }
                case GSMS_Credits: {
                    this.m_text.HandleAction(key);
                    break;
                }
                case GSMS_ControlType: {
                    if (key == DashEngine.KEY_LEFT || key == DashEngine.KEY_4) {
                        --this.m_currOpt;
                    } else if (key == DashEngine.KEY_RIGHT || key == DashEngine.KEY_6) {
                        ++this.m_currOpt;
                    }
                    // Wraps within menuStart..numMenuItems-1, and init set menuStart to 0. For
                    // example, with three types, right from 2 gives 0 and left from 0 gives 2.
                    if (this.m_currOpt >= this.numMenuItems) {
                        this.m_currOpt = this.menuStart;
                    }
                    if (this.m_currOpt < this.menuStart) {
                        this.m_currOpt = this.numMenuItems - 1;
                    }
                    needsRefresh = true;
                    break;
                }
                case GSMS_Sound: {
                    if (key == DashEngine.KEY_LEFT || key == DashEngine.KEY_RIGHT || key == DashEngine.KEY_4 || key == DashEngine.KEY_6) {
                        // Left and right cycle the sound setting the same way as the options row,
                        // but nothing is saved until the screen is confirmed.
                        if (key == DashEngine.KEY_LEFT || key == DashEngine.KEY_4) {
                            DashResourceProvider.setSound(DashResourceProvider.getSoundOn() == 0 ? this.soundOptions.length - 1 : DashResourceProvider.getSoundOn() - 1);
                        } else if (key == DashEngine.KEY_RIGHT || key == DashEngine.KEY_6) {
                            DashResourceProvider.setSound((DashResourceProvider.getSoundOn() + 1) % this.soundOptions.length);
                        }
                    }
                    // Select, 5 or the left soft key writes the setting to the prefs and moves on
                    // to the prologue.
                    if (key == DashEngine.KEY_SELECT || key == DashEngine.KEY_5 || key == DashEngine.KEY_SOFTLEFT) {
                        SavePrefs prefs2 = (SavePrefs)this.m_handler.getAsset("SavePrefs");
                        prefs2.prefSoundOn = DashResourceProvider.getSoundOn();
                        try {
                            DashStorage.storeData(EVFS_FN_SAVEPREFS, prefs2.serialize());
                        }
                        catch (Exception ex) {
                            System.out.println("Error saving preferences");
                        }
                        this.m_handler.RequestStateChange("gs_Prologue");
                    }
                    needsRefresh = true;
                    break;
                }
                default: {
                    needsRefresh = true;
                    break;
                }
            }
        }
        return needsRefresh;
    }

    public void recenter(int dX) {
        // Shifts each widget that exists. The logo and the animation controllers are not shifted,
        // because Render places them from the screen or the frame each frame.
        if (this.m_text != null) {
            this.m_text.shift(dX, 0);
        }
        if (this.m_border != null) {
            this.m_border.shift(dX, 0);
        }
        if (this.m_stext != null) {
            this.m_stext.shift(dX, 0);
        }
        if (this.m_stext2 != null) {
            this.m_stext2.shift(dX, 0);
        }
        if (this.m_inputBox != null) {
            this.m_inputBox.shift(dX, 0);
        }
    }

    /**
     * Picks the key letters for the current subtype: nine for the 3x3 pad and three for the extra
     * buttons, both indexed by m_currOpt, so m_currOpt must be 0 to 2. It then draws the pad, the
     * buttons and the selector at the given origins.
     */
    public void renderControlSetting(Graphics g, int dXleftpadorigin, int dYleftpadorigin, int extraBtnOriginX, int extraBtnOriginY, int selectorOriginX, int selectorOriginY) {
        char[] KBD_CONFIG_TYPEA = new char[]{'W', 'E', 'R', 'S', 'D', 'F', 'Z', 'X', 'C'};
        char[] KBD_CONFIG_TYPEB = new char[]{'1', '2', '3', 'Q', 'W', 'E', 'A', 'S', 'D'};
        char[] KBD_CONFIG_TYPEC = new char[]{'Q', 'W', 'E', 'A', 'S', 'D', 'Z', 'X', 'C'};
        char[][] arrchar = new char[3][];
        arrchar[0] = KBD_CONFIG_TYPEA;
        arrchar[1] = KBD_CONFIG_TYPEB;
        arrchar[2] = KBD_CONFIG_TYPEC;
        char[] KBD_EXTRA_CONFIG_TYPEA = new char[]{'G', 'T', 'V'};
        char[] KBD_EXTRA_CONFIG_TYPEB = new char[]{'X', 'Z', 'C'};
        char[] KBD_EXTRA_CONFIG_TYPEC = new char[]{'F', 'R', 'V'};
        char[][] arrchar2 = new char[3][];
        arrchar2[0] = KBD_EXTRA_CONFIG_TYPEA;
        arrchar2[1] = KBD_EXTRA_CONFIG_TYPEB;
        arrchar2[2] = KBD_EXTRA_CONFIG_TYPEC;
        this.renderDpadSetting(g, dXleftpadorigin, dYleftpadorigin, arrchar[this.m_currOpt]);
        this.renderExtraBtnsSetting(g, extraBtnOriginX, extraBtnOriginY, arrchar2[this.m_currOpt]);
        this.renderLeftRightSingleItemMenu(g, selectorOriginX, selectorOriginY, "CONTROL TYPE", this.controlOptions);
    }

    /**
     * Draws the pad image centred on the origin and writes the nine letters row by row in a 3x3
     * grid, one cell being a third of 80% of the image size. The centre cell has OK just above and
     * its letter just below, each moved 5% of a cell from the middle. For example, a 150 px image
     * gives 40 px cells, so the letters sit 40 px either side of the centre.
     */
    public void renderDpadSetting(Graphics g, int dXdpadorigin, int dYdpadorigin, char[] kbdArray) {
        int width = DashResourceProvider.getImage(IMG_DPAD_SETTING).getWidth() * 80 / 100;
        int height = DashResourceProvider.getImage(IMG_DPAD_SETTING).getHeight() * 80 / 100;
        DashResourceProvider.getImage(IMG_DPAD_SETTING).draw(g, dXdpadorigin, dYdpadorigin, 0, Graphics.HCENTER | Graphics.VCENTER);
        int top = dYdpadorigin - height / 3;
        int left = dXdpadorigin - width / 3;
        int deltaX = width / 3;
        int deltaY = height / 3;
        int n = 0;
        int r = 0;
        while (r < 3) {
            int c = 0;
            while (c < 3) {
                if (c == 1 && r == 1) {
                    this.m_pFont.drawString(g, "OK", left + c * deltaX, r * deltaY + top - deltaX * 5 / 100, Graphics.BOTTOM | Graphics.HCENTER);
                    this.m_pFont.drawString(g, "" + kbdArray[n], left + c * deltaX, deltaX * 5 / 100 + (r * deltaY + top), Graphics.TOP | Graphics.HCENTER);
                } else {
                    this.m_pFont.drawString(g, "" + kbdArray[n], left + c * deltaX, top + r * deltaY, Graphics.HCENTER | Graphics.VCENTER);
                }
                ++n;
                ++c;
            }
            ++r;
        }
    }

    /**
     * The image's left edge is at the origin, and the label starts 120% of the image width to its
     * right, both vertically centred on the origin's y.
     */
    public void renderExtraBtnSetting(Graphics g, int dXbtnorigin, int dYbtnorigin, int btnImageId, String btnText) {
        int width = DashResourceProvider.getImage(btnImageId).getWidth() * 120 / 100;
        DashResourceProvider.getImage(btnImageId).draw(g, dXbtnorigin, dYbtnorigin, 0, Graphics.LEFT | Graphics.VCENTER);
        this.m_pFont.drawString(g, btnText, dXbtnorigin + width, dYbtnorigin, Graphics.LEFT | Graphics.VCENTER);
    }

    /**
     * Three rows (grapple, switch weapon, jump down) a third of the pad image height apart,
     * centred on the origin's y and starting half a pad width to its left.
     */
    public void renderExtraBtnsSetting(Graphics g, int dXbtnorigin, int dYbtnorigin, char[] kbdArray) {
        int width = DashResourceProvider.getImage(IMG_DPAD_SETTING).getWidth();
        int height = DashResourceProvider.getImage(IMG_DPAD_SETTING).getHeight();
        this.renderExtraBtnSetting(g, dXbtnorigin - width / 2, dYbtnorigin - height / 3, IMG_BUTTON_GRAPPLE, String.valueOf(kbdArray[0]) + " GRAPPLE");
        this.renderExtraBtnSetting(g, dXbtnorigin - width / 2, dYbtnorigin, IMG_BUTTON_SWITCH, String.valueOf(kbdArray[1]) + " SWITCH WEAPON");
        this.renderExtraBtnSetting(g, dXbtnorigin - width / 2, dYbtnorigin + height / 3, IMG_BUTTON_JUMP_DOWN, String.valueOf(kbdArray[2]) + " JUMP DOWN");
    }

    public void renderLeftRightSingleItemMenu(Graphics g, int x, int y, String title, String[] options) {
        // Moves the shared frame so it is centred horizontally on x with its top at y. The frame
        // keeps this position after the call.
        x -= this.m_border.getArea().dx / 2;
        this.m_border.setPos(x, y);
        this.m_border.Draw(g, false);
        int titleHeight = this.m_pFont.getHeight();
        this.m_pFont.drawString(g, title, this.m_border.getArea().x + this.m_border.getArea().dx / 2, this.m_border.getArea().y + 5, Graphics.TOP | Graphics.HCENTER);
        DashResourceProvider.getImage(IMG_ARROWS).draw(g, this.m_border.getArea().x, this.m_border.getArea().y + (titleHeight + 5), 2, Graphics.HCENTER | Graphics.VCENTER);
        DashResourceProvider.getImage(IMG_ARROWS).draw(g, this.m_border.getArea().x + this.m_border.getArea().dx, this.m_border.getArea().y + (titleHeight + 5), 3, Graphics.HCENTER | Graphics.VCENTER);
        // The options array is indexed by m_currOpt, so it must cover the current subtype.
        this.m_pFont.drawString(g, options[this.m_currOpt], this.m_border.getArea().x + this.m_border.getArea().dx / 2, this.m_border.getArea().y + (titleHeight + 5 + 5), Graphics.TOP | Graphics.HCENTER);
    }

    @Override
    public void sizeChanged(int w, int h) {
        // The prologue and epilogue ignore resizes. Other screens save their cursor, confirmation,
        // scene flag and per-screen values, and ask the handler to rebuild the same state. They
        // then pass those values to restore on the returned object, which must be a gs_MultiState.
        if (!(this.m_whichState == GSMS_Prologue || this.m_whichState == GSMS_Epilogue)) {
            int previousLine = 0;
            String oldInputName = "";
            int previousParam = 0;
            int previousPosY1 = 0;
            int previousOpt = this.m_currOpt;
            byte prevConfirm = this.m_confirm;
            boolean prevSceneStarted = this.sceneStarted;
            // Only these three screens save a text line, matching the check in restore.
            if (this.m_text != null && (this.m_whichState == GSMS_Help || this.m_whichState == GSMS_Credits || this.m_whichState == GSMS_Intro)) {
                previousLine = this.m_text.getCurrentLine();
            }
            if (this.m_whichState == GSMS_InputName) {
                oldInputName = this.m_inputBox.getText();
            }
            if (this.m_whichState == GSMS_SelectCharacter || this.m_whichState == GSMS_QuitConfirm) {
                previousParam = this.m_param1;
            }
            if (this.m_whichState == GSMS_LevelSelect) {
                previousPosY1 = this.posY1;
            }
            ((gs_MultiState)this.m_handler.RequestStateChange("", this.m_whichState)).restore(previousLine, oldInputName, previousParam, previousPosY1, previousOpt, prevConfirm, prevSceneStarted);
        }
    }
}
