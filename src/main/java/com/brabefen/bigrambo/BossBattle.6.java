package com.brabefen.bigrambo;

import javax.microedition.lcdui.Graphics;

class BossBattle implements Game_Defines, SPDefines, WATERFALLBOSS_Header, TANK_Header,
        GUARDIAN_Header, BLACKVIPER_Header {
    public static boolean s_bUseAllBossGFX = true;
    protected int m_whichBoss;
    protected DAC_WorldObj m_avatar1;
    protected SideScrollingWorld m_pWorld;

    protected long m_lastHit;
    protected long m_lastHit2;
    protected long m_startBeam;
    protected AEERect m_beamPos;
    protected boolean m_blink;
    protected boolean m_blink2;
    protected boolean m_battleStarted;
    protected boolean m_bossDead;

    protected boolean[] m_snakeBlink;
    protected long[] m_lastSnakeHit;
    public BrewVector_OvipositorData m_eggtentacles= new BrewVector_OvipositorData();
    public QueenData m_pQueen = null;
    public CloningStation m_pCloner = null;
    protected int m_tileSize;

    public class Vector2D {
        public int x;
        public int y;

        public Vector2D() {
        }

        public Vector2D(int x, int y) {
            this.x= x;
            this.y= y;
        }

        public Vector2D copy() {
            return new Vector2D(x, y);
        }
    }

    public class WeakSpot {
        public Vector2D pos= new Vector2D();
        public Vector2D size= new Vector2D();
    }

    public class BossSegment {
        public Vector2D pos= new Vector2D();
        public Vector2D refpos= new Vector2D();
        public int frame;

        public BossSegment copy() {
            BossSegment seg= new BossSegment();
            seg.pos= pos.copy();
            seg.refpos= refpos.copy();
            seg.frame= frame;
            return seg;
        }
    }

    /**
     * segs has fixed room for 8, and only the first numsegs are drawn or transformed. All segments
     * share one image and size.
     */
    public class MultiSegment {
        public BossSegment[] segs= new BossSegment[8];
        public int numsegs;
        public Vector2D size= new Vector2D();
        public int img_id;

        public MultiSegment() {
            for (int i= 0; i < 8; ++i) {
                segs[i]= new BossSegment();
            }
        }
    }

    public class SingleSegment extends BossSegment {
        public Vector2D size= new Vector2D();
        public int img_id;
    }

    public class StatedMultiSegment extends MultiSegment {
        public int state;
        public long statetime;
    }

    public class StatedSingleSegment extends SingleSegment {
        public int state;
        public long statetime;
    }

    public class BossTemplate {
        public Vector2D anchor= new Vector2D();
        public int pointsAwarded;
        public int state;
        public int substate;
        public long statetime;
        public long lastHit;
        public int hitpoints;
        public boolean blink;
        public boolean bossDead;
        public boolean facingRight;
    }

    public class OvipositorData extends BossTemplate {
        public StatedMultiSegment body= new StatedMultiSegment();
        public StatedSingleSegment head= new StatedSingleSegment();
        public int type;
        public int timer;
        /**
         * Same length as MultiSegment.segs.
         */
        public int[] angle= new int[8];
        public int firecooldown;
        public int scale;
    }

    public class QueenData extends BossTemplate {

        public QueenArmData leftArm= new QueenArmData();
        public QueenArmData rightArm= new QueenArmData();
        public QueenHeadData head= new QueenHeadData();
        public SingleSegment chest= new SingleSegment();
        public SingleSegment thorax= new SingleSegment();
        public StatedSingleSegment abdomen= new StatedSingleSegment();
        public SingleSegment ass= new SingleSegment();
        public WeakSpot abdomenWeakSpot= new WeakSpot();
        public WeakSpot headWeakSpot= new WeakSpot();
        public Vector2D pos_fraction= new Vector2D();
        public Vector2D vel= new Vector2D();
        public long spawnCounter;
        public long lastHit2;
        public long lastHit3;
        public boolean blink2;
        public boolean blink3;
        public long lastMove;
        public int phase;
        public int start_y;
    }

    public class QueenArmData {

        public SingleSegment shoulderjoint= new SingleSegment();
        public MultiSegment arm= new MultiSegment();
        public SingleSegment forearm= new SingleSegment();
        public SingleSegment handjoint= new SingleSegment();
        public SingleSegment hand= new SingleSegment();
    }

    public class CloningStation extends BossTemplate {

        /**
         * These stay null if the flag is false when the station is built. Render code only touches
         * them under the same flag, so turning the flag on afterwards would dereference null.
         */
        public SingleSegment bottom= s_bUseAllBossGFX ? new SingleSegment() : null;
        public SingleSegment core= new SingleSegment();
        public WeakSpot coreWeakSpot= new WeakSpot();
        public SingleSegment top= s_bUseAllBossGFX ? new SingleSegment() : null;
        public long spawnCounter;
    }

    public class CloneTurret extends BossTemplate {

        public SingleSegment goo= new SingleSegment();
        public SingleSegment strand= new SingleSegment();
        public SingleSegment strand_again= new SingleSegment();
        public StatedSingleSegment turret= new StatedSingleSegment();
        public WeakSpot weakness= new WeakSpot();
        public Vector2D origin= new Vector2D();
        public boolean turretFacingRight;
    }

    /**
     * The avatar's facing takes precedence over the queen's. With neither present, this returns
     * false.
     */
    public boolean isFacingRight() {
        if (m_avatar1 != null) {
            return m_avatar1.facingRight;
        } else if (m_pQueen != null) {
            return m_pQueen.facingRight;
        } else {
            return false;
        }
    }

    /**
     * A null template is ignored. statetime starts at the current time, whereas stated segments
     * start at -1.
     */
    public void initBoss(BossTemplate bossTemplate, int x, int y, int hitpoints,
            int pointsAwarded) {
        if (bossTemplate != null) {
            bossTemplate.anchor.x= x;
            bossTemplate.anchor.y= y;
            bossTemplate.blink= false;
            bossTemplate.bossDead= false;
            bossTemplate.facingRight= false;
            bossTemplate.hitpoints= hitpoints;
            bossTemplate.lastHit= 0;
            bossTemplate.pointsAwarded= pointsAwarded;
            bossTemplate.state= 0;
            bossTemplate.statetime= DashResourceProvider.getTime(1);
        }
    }

    public void initBossSegment(BossSegment bossSegment, int x, int y, int anim_id) {
        bossSegment.refpos.x= x;
        bossSegment.refpos.y= y;
        // A copy, so rotating or scaling pos later never changes refpos.
        bossSegment.pos= bossSegment.refpos.copy();
        bossSegment.frame= anim_id;
    }

    /**
     * Resets numsegs to 0, so any segments already held are dropped from drawing and transforms.
     */
    public void initMultiSegment(MultiSegment multiSegment, int image_id) {
        multiSegment.numsegs= 0;
        multiSegment.size.x= DashResourceProvider.getImage(image_id).getWidth();
        multiSegment.size.y= DashResourceProvider.getImage(image_id).getHeight();
        multiSegment.img_id= image_id;
    }

    public void initStatedMultiSegment(StatedMultiSegment statedMultiSegment, int i) {
        initMultiSegment(statedMultiSegment, i);
        statedMultiSegment.state= 0;
        statedMultiSegment.statetime= -1L;
    }

    public void initStatedSingleSegment(StatedSingleSegment statedSingleSegment, int i, int j, int k, int l) {
        initSingleSegment(statedSingleSegment, i, j, k, l);
        statedSingleSegment.state= 0;
        statedSingleSegment.statetime= -1L;
    }

    public void initWeakSpot(WeakSpot weakSpot, int x, int y, int width, int height) {
        weakSpot.pos.x= x;
        weakSpot.pos.y= y;
        weakSpot.size.x= width;
        weakSpot.size.y= height;
    }

    /**
     * Offsets are in sixteenths of a tile and are multiplied before dividing to keep precision.
     * With m_tileSize 32, 44 becomes 88 and -6 becomes -12.
     */
    public void initQueenArm(QueenArmData queenArmData, int i, int j, int k, int l) {
        initSingleSegment(queenArmData.shoulderjoint, 44 * m_tileSize / 16, 14 * m_tileSize / 16,
                288, 0);
        initMultiSegment(queenArmData.arm, 278);
        addSegment(queenArmData.arm, -6 * m_tileSize / 16, 15 * m_tileSize / 16, 0);
        addSegment(queenArmData.arm, -9 * m_tileSize / 16, 11 * m_tileSize / 16, 0);
        addSegment(queenArmData.arm, -12 * m_tileSize / 16, 8 * m_tileSize / 16, 0);
        addSegment(queenArmData.arm, -13 * m_tileSize / 16, 6 * m_tileSize / 16, 0);
        addSegment(queenArmData.arm, -13 * m_tileSize / 16, 5 * m_tileSize / 16, 0);
        initSingleSegment(queenArmData.forearm, 0, 0, 280, 0);
        initSingleSegment(queenArmData.handjoint, 0, 0, 278, 0);
        initSingleSegment(queenArmData.hand, 0, 0, 281, 0);
        setArm(queenArmData, 1, 0);
    }

    public void initSingleSegment(SingleSegment singleSegment, int i, int j, int k, int i3) {
        initBossSegment(singleSegment, i, j, i3);
        singleSegment.size.x= DashResourceProvider.getImage(k).getWidth();
        singleSegment.size.y= DashResourceProvider.getImage(k).getHeight();
        singleSegment.img_id= k;
    }

    /**
     * A missing cloner or queen counts as dead for bosses 13 and 12. All other bosses use
     * m_bossDead.
     */
    public boolean isDead() {
        boolean bBossIsDead= true;
        switch (m_whichBoss) {
            case 13:
                if ((m_pCloner == null) || (m_pCloner.bossDead)) {
                    bBossIsDead= true;
                } else {
                    bBossIsDead= false;
                }
                break;
            case 12:
                if ((m_pQueen == null) || (m_pQueen.bossDead)) {
                    bBossIsDead= true;
                } else {
                    bBossIsDead= false;
                }
                break;
            default:
                return m_bossDead;
        }
        return bBossIsDead;
    }

    public boolean isStarted() {
        return m_battleStarted;
    }

    /**
     * Only bosses 11 and 12 can finish. They need the queen gone and every tentacle in state 6, so
     * no queen and no tentacles also counts as finished.
     */
    public boolean isFinished() {
        if (m_whichBoss == 11 || m_whichBoss == 12) {
            if (m_pQueen == null) {
                for (int i= 0; i < m_eggtentacles.size(); ++i) {
                    if (m_eggtentacles.a[i].state != 6) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    public void startBattle() {
        m_battleStarted= true;
        int whichBoss= m_whichBoss;
    }

    /**
     * Draws the segment and advances position by its offset, so consecutive calls chain each
     * segment from the end of the previous one. Callers copy a position first when they still need
     * the starting point.
     */
    public void renderBossSegment(Graphics graphics, BossSegment bossSegment, Vector2D position, Vector2D size, int img_id, boolean
            facingRight) {
        // Mirrored segments are offset to the left and drawn from their right edge.
        position.x+= facingRight ? bossSegment.pos.x * -1 : bossSegment.pos.x;
        position.y+= bossSegment.pos.y;
        DashImage b= DashResourceProvider.getImage(img_id);
        m_pWorld.drawImage(graphics, facingRight ? position.x - size.x : position.x, position.y, b, bossSegment.frame, true, facingRight);
    }

    public void resetBossSegment(BossSegment bossSegment) {
        bossSegment.pos= bossSegment.refpos.copy();
    }

    /**
     * Rotates the current offset about the segment's origin. Repeated calls accumulate truncation
     * error, so reset from refpos before each rotation. With sin 1000 and cos 0, (10, 0) becomes
     * (0, 10).
     */
    public void rotateBossSegment(BossSegment bossSegment, int angle) {
        // isin/icos are scaled by 1000.
        int sin= isin(angle);
        int cos= icos(angle);
        int x= bossSegment.pos.x * cos - bossSegment.pos.y * sin;
        int y= bossSegment.pos.y * cos + bossSegment.pos.x * sin;
        bossSegment.pos.x= x / 1000;
        bossSegment.pos.y= y / 1000;
    }

    /**
     * i is a percentage, and division truncates toward zero: 150 turns an offset of 7 into 10.
     */
    public void scaleBossSegment(BossSegment bossSegment, int i) {
        bossSegment.pos.x= bossSegment.pos.x * i / 100;
        bossSegment.pos.y= bossSegment.pos.y * i / 100;
    }

    public void renderSingleSegment(Graphics graphics, SingleSegment singleSegment, Vector2D position, boolean facingRight) {
        renderBossSegment(graphics, singleSegment, position, singleSegment.size, singleSegment.img_id, facingRight);
    }

    public void resetSingleSegment(SingleSegment singleSegment) {
        resetBossSegment(singleSegment);
    }

    public void rotateSingleSegment(SingleSegment singleSegment, int i) {
        rotateBossSegment(singleSegment, i);
    }

    public void renderMultiSegment(Graphics graphics, MultiSegment multiSegment, Vector2D position, boolean facingRight) {
        for (int i= 0; i < multiSegment.numsegs; i++) {
            renderBossSegment(graphics, multiSegment.segs[i], position, multiSegment.size, multiSegment.img_id, facingRight);
        }
    }

    public void resetMultiSegment(MultiSegment multiSegment) {
        for (int i= 0; i < multiSegment.numsegs; ++i) {
            resetBossSegment(multiSegment.segs[i]);
        }
    }

    public void rotateMultiSegment(MultiSegment multiSegment, int i) {
        for (int j= 0; j < multiSegment.numsegs; ++j) {
            rotateBossSegment(multiSegment.segs[j], i);
        }
    }

    /**
     * Carrying the remainder keeps the chain's total length close to exact. Scaling three segments
     * with x=1 by 150 gives 1, 2, 1 (total 4) instead of 1, 1, 1 (total 3); the exact total is
     * 4.5. Java's % keeps the dividend's sign, so negative offsets carry negative remainders.
     */
    public void scaleMultiSegment(MultiSegment multiSegment, int i) {
        // Rounding remainders are carried over to the next segment.
        int i1= 0;
        int j1= 0;
        for (int k= 0; k < multiSegment.numsegs; ++k) {
            int i2= multiSegment.segs[k].pos.x * i + i1;
            int j2= multiSegment.segs[k].pos.y * i + j1;
            i1= i2 % 100;
            j1= j2 % 100;
            multiSegment.segs[k].pos.x= i2 / 100;
            multiSegment.segs[k].pos.y= j2 / 100;
        }
    }

    public void scaleSingleSegment(SingleSegment singleSegment, int i) {
        scaleBossSegment(singleSegment, i);
    }

    public void renderQueenArm(Graphics graphics, QueenArmData queenArmData, Vector2D vector2d, boolean facingRight) {
        Vector2D position= vector2d.copy();
        renderSingleSegment(graphics, queenArmData.shoulderjoint, position, facingRight);
        renderMultiSegment(graphics, queenArmData.arm, position, facingRight);
        Vector2D vector2d1= position.copy();
        // The forearm only moves the position here so the hand joint and hand start at its end. It
        // is drawn last, from the arm end, so it appears over them.
        displaceSingleSegment(queenArmData.forearm, position, facingRight);
        renderSingleSegment(graphics, queenArmData.handjoint, position, facingRight);
        renderSingleSegment(graphics, queenArmData.hand, position, facingRight);
        renderSingleSegment(graphics, queenArmData.forearm, vector2d1, facingRight);
    }

    public void setArm(QueenArmData queenArmData, int i, int j) {
        // k is the pose before i, wrapping around: i=0 gives k=3. The forearm uses k and the hand
        // uses the clamped i+j, so setArm(arm, 1, 0) gives forearm pose 0 and hand pose 1.
        int k= (i + 3) % 4;
        i+= j;
        if (i < 0) {
            i= 0;
        } else if (i > 3) {
            i= 3;
        }
        i+= 4;
        i%= 4;
        boolean flag= true;
        if (DashResourceProvider.getImage(281).getNumFrames() > 2) {
            flag= false;
        }
        j= 0;
        int k1= k;
        int l1= i;
        // Reduced graphics sets only have two arm poses.
        if (flag) {
            j= -1;
            l1= i > 1 ? 2 : 1;
            k1= k != 0 && k != 3 ? 1 : 0;
        }
        switch (k1) {
            case 0:
                // Reinitialising keeps the segment's current image but resets pos to the new
                // refpos, which discards any earlier rotation or scaling.
                initSingleSegment(queenArmData.forearm, -62 * m_tileSize / 16, -23 * m_tileSize / 16, queenArmData.forearm.img_id, 0);
                initSingleSegment(queenArmData.handjoint, -10 * m_tileSize / 16, 35 * m_tileSize / 16, queenArmData.handjoint.img_id, 0);
                break;
            case 1:
                initSingleSegment(queenArmData.forearm, -58 * m_tileSize / 16, -44 * m_tileSize / 16, queenArmData.forearm.img_id, 1);
                initSingleSegment(queenArmData.handjoint, 1 * m_tileSize / 16, 3 * m_tileSize / 16, queenArmData.handjoint.img_id, 0);
                break;
            case 2:
                initSingleSegment(queenArmData.forearm, -39 * m_tileSize / 16, -63 * m_tileSize / 16, queenArmData.forearm.img_id, 2);
                initSingleSegment(queenArmData.handjoint, 24 * m_tileSize / 16, -10 * m_tileSize / 16, queenArmData.handjoint.img_id, 0);
                break;
            case 3:
                initSingleSegment(queenArmData.forearm, -49 * m_tileSize / 16, 1 * m_tileSize / 16, queenArmData.forearm.img_id, 3);
                initSingleSegment(queenArmData.handjoint, 7 * m_tileSize / 16, 57 * m_tileSize / 16, queenArmData.handjoint.img_id, 0);
                break;
        }
        switch (l1) {
            case 0:
                initSingleSegment(queenArmData.hand, -52 * m_tileSize / 16, -3 * m_tileSize / 16, queenArmData.hand.img_id, j + 0);
                break;
            case 1:
                initSingleSegment(queenArmData.hand, -59 * m_tileSize / 16, -33 * m_tileSize / 16, queenArmData.hand.img_id, j + 1);
                break;
            case 2:
                initSingleSegment(queenArmData.hand, -56 * m_tileSize / 16, -39 * m_tileSize / 16, queenArmData.hand.img_id, j + 2);
                break;
            case 3:
                initSingleSegment(queenArmData.hand, -47 * m_tileSize / 16, -59 * m_tileSize / 16, queenArmData.hand.img_id, j + 3);
                break;
        }
    }

    public void renderQueen(Graphics graphics) {
        if (m_pQueen == null) {
            return;
        }
        // Queen part indices follow the tentacle indices: i is the abdomen, i+1 the head and i+2
        // the ass, matching isBlinking(QueenData, 0..2).
        int i= m_eggtentacles.size();
        QueenData queenData= m_pQueen;
        boolean flag= true;
        if (DashResourceProvider.getImage(274).getNumFrames() > 1) {
            flag= false;
        }
        // These image swaps only apply when image 274 has more than one frame. Jaw frame 2 on
        // death also stops the jaw from being drawn below.
        if (!flag) {
            if (queenData.bossDead) {
                queenData.abdomen.img_id= 277;
                queenData.head.head.img_id= 284;
                queenData.head.jaw.frame= 2;
            } else if (queenData.phase > 1) {
                queenData.head.head.img_id= 283;
                queenData.head.jaw.img_id= 286;
            }
        }
        Vector2D pos= queenData.anchor.copy();
        displaceSingleSegment(queenData.abdomen, pos, queenData.facingRight);
        Vector2D abdomen_pos= pos.copy();
        displaceSingleSegment(queenData.thorax, pos, queenData.facingRight);
        Vector2D thorax_pos= pos.copy();
        displaceSingleSegment(queenData.chest, pos, queenData.facingRight);
        Vector2D vector2d= pos.copy();
        // The left arm is drawn before the body and the right arm after it, so the body covers the
        // left arm and the right arm covers the body.
        renderQueenArm(graphics, queenData.leftArm, pos, queenData.facingRight);
        if (!isBlinking(i + 2)) {
            pos= abdomen_pos.copy();
            renderSingleSegment(graphics, queenData.ass, pos, queenData.facingRight);
        }
        if (!isBlinking(i)) {
            pos= queenData.anchor.copy();
            renderSingleSegment(graphics, queenData.abdomen, pos, queenData.facingRight);
        }
        renderSingleSegment(graphics, queenData.thorax, abdomen_pos, queenData.facingRight);
        renderSingleSegment(graphics, queenData.chest, thorax_pos, queenData.facingRight);
        renderMultiSegment(graphics, queenData.head.neck, thorax_pos, queenData.facingRight);
        if (!isBlinking(i + 1)) {
            pos= thorax_pos.copy();
            displaceSingleSegment(queenData.abdomen, thorax_pos, queenData.facingRight);
            if (queenData.head.jaw.frame != 2) {
                renderSingleSegment(graphics, queenData.head.jaw, thorax_pos, queenData.facingRight);
            }
            renderSingleSegment(graphics, queenData.head.head, pos, queenData.facingRight);
        }
        renderQueenArm(graphics, queenData.rightArm, vector2d, queenData.facingRight);
    }

    public void renderOvipositor(Graphics graphics, OvipositorData ovipositorData) {
        // State 6 is never drawn; isFinished treats it as the tentacle's final state.
        if (ovipositorData.state == 6) {
            return;
        }
        // The first half of the body (rounded up) uses frame 0 and the rest frame 1: with 5
        // segments, 3 use frame 0. From state 5 on, every body segment uses frame 2 and the head
        // uses frame 3.
        int i= (ovipositorData.body.numsegs + 1) / 2;
        int j= 0;
        Vector2D position= ovipositorData.anchor.copy();
        ovipositorData.body.img_id= 273;
        if (DashResourceProvider.getImage(273).getNumFrames() > 1) {
            for (j= 0; j < ovipositorData.body.numsegs; j++) {
                ovipositorData.body.segs[j].frame= ovipositorData.state >= 5 ? 2 : j < i ? 0 : 1;
            }
        }
        renderMultiSegment(graphics, ovipositorData.body, position, ovipositorData.facingRight);
        if (!isBlinking(ovipositorData)) {
            if (DashResourceProvider.getImage(274).getNumFrames() > 1) {
                ovipositorData.head.frame= ovipositorData.state >= 5 ? 3 : ovipositorData.head.state;
            }
            renderSingleSegment(graphics, ovipositorData.head, position, ovipositorData.facingRight);
        }
    }

    // A hit part is hidden for one frame once 100 ms have passed since the hit.
    protected boolean isBlinking(int i) {
        long blinkTime= DashResourceProvider.getTime(1);
        if (m_whichBoss == 11 || m_whichBoss == 12) {
            if (i < m_eggtentacles.size()) {
                return isBlinking(m_eggtentacles.a[i]);
            } else if (m_pQueen != null) {
                int index= i - m_eggtentacles.size();
                return isBlinking(m_pQueen, index);
            }
        } else if (m_whichBoss == 13) {
            if ((m_pCloner != null) && (m_pCloner.blink) && ((int) (blinkTime - m_pCloner.lastHit)
                    > 100)) {
                m_pCloner.blink= false;
                return true;
            }
        } else {
            if ((i == 0) && (m_blink) && ((int) (blinkTime - m_lastHit) > 100)) {
                m_blink= false;
                return true;
            } else if ((i == 1) && (m_blink2) && ((int) (blinkTime - m_lastHit2) > 100)) {
                m_blink2= false;
                return true;
            } else if ((i == 2) && (m_snakeBlink[0]) && ((int) (blinkTime - m_lastSnakeHit[0])
                    > 100)) {
                m_snakeBlink[0]= false;
                return true;
            } else if ((i == 3) && (m_snakeBlink[1]) && ((int) (blinkTime - m_lastSnakeHit[1])
                    > 100)) {
                m_snakeBlink[1]= false;
                return true;
            }
        }
        return false;
    }

    public boolean isBlinking(BossTemplate bossTemplate) {
        long blinkTime= DashResourceProvider.getTime(1);
        if ((bossTemplate.blink) && ((blinkTime - bossTemplate.lastHit) > 100L)) {
            bossTemplate.blink= false;
            return true;
        } else {
            return false;
        }
    }

    public boolean isBlinking(QueenData queenData, int i) {
        long blinkTime= DashResourceProvider.getTime(1);
        if (i == 0) {
            if ((queenData.blink) && ((blinkTime - queenData.lastHit) > 100L)) {
                queenData.blink= false;
                return true;
            }
        } else if (i == 2) {
            if ((queenData.blink3) && ((blinkTime - queenData.lastHit3) > 100L)) {
                queenData.blink3= false;
                return true;
            }
        } else if ((i == 1) && (queenData.blink2) && ((blinkTime - queenData.lastHit2) > 100L)) {
            queenData.blink2= false;
            return true;
        }
        return false;
    }

    public void renderCloningStation(Graphics graphics) {
        if (m_pCloner == null) {
            return;
        }
        CloningStation cloner= m_pCloner;
        if (s_bUseAllBossGFX) {
            Vector2D pos= cloner.anchor.copy();
            displaceSingleSegment(cloner.bottom, pos, cloner.facingRight);
            renderSingleSegment(graphics, cloner.top, pos, cloner.facingRight);
        }
        // Only the core blinks, using index 0. The bottom is drawn last so it covers the top and
        // core.
        if (!isBlinking(0)) {
            Vector2D pos= cloner.anchor.copy();
            if (s_bUseAllBossGFX) {
                displaceSingleSegment(cloner.bottom, pos, cloner.facingRight);
            }
            renderSingleSegment(graphics, cloner.core, pos, cloner.facingRight);
        }
        if (s_bUseAllBossGFX) {
            Vector2D pos= cloner.anchor.copy();
            renderSingleSegment(graphics, cloner.bottom, pos, cloner.facingRight);
        }
    }

    public void renderCloneTurret(Graphics graphics, CloneTurret cloneTurret) {

        if (cloneTurret.bossDead) {
            return;
        }
        Vector2D pos= cloneTurret.anchor.copy();
        // A blinking turret is skipped entirely for this frame, not just one part of it.
        if (isBlinking(cloneTurret)) {
            return;
        }
        renderSingleSegment(graphics, cloneTurret.goo, pos, cloneTurret.facingRight);
        Vector2D pos2= pos.copy();
        // The turret has its own facing and starts from the end of the goo. The strand starts from
        // the same point.
        renderSingleSegment(graphics, cloneTurret.turret, pos, cloneTurret.turretFacingRight);
        pos2= pos2.copy();
        renderSingleSegment(graphics, cloneTurret.strand, pos2, cloneTurret.facingRight);
        // Repeat the strand until it reaches the top of the world.
        while (pos2.y + cloneTurret.strand_again.size.y > 0) {
            renderSingleSegment(graphics, cloneTurret.strand_again, pos2, cloneTurret.facingRight);
        }
    }

    public void setBeam(int x, int y) {
        m_startBeam= DashResourceProvider.getTime(1);
        m_beamPos.x= x;
        m_beamPos.y= y;
        // The beam is four tiles wide.
        m_beamPos.dx= 4 * m_tileSize;
        // Set to the viewable area's height
        m_beamPos.dy= m_pWorld.getViewableArea().dy;
    }

    public void stopDrawing() {
        m_stopDrawing= true;
    }
}
