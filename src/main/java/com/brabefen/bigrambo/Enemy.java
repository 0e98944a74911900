/*
 * Drives the enemies of a scrolling tile world. The constructor records spawn inputs, and Init
 * then picks a behaviour class, per-state frame counts, health, damage, speed, score and muzzle
 * offsets from the enemy type. Each frame, Update advances the animation frame within the current
 * state's span of m_numAnims. It then runs a per-class state machine that moves the enemy, fires
 * through throwProjectile or addProjectile, spawns other enemies through the game state, and sets
 * m_dead when the enemy should be removed. hit lowers health and starts a 200 ms blink; at zero
 * health it awards points and switches to the class's death state. The clone class packs separate
 * leg and torso states into m_AnimState and skips the shared frame logic, which isSpecial signals
 * to Update, gotoState and draw.
 */
package com.brabefen.bigrambo;

import javax.microedition.lcdui.Graphics;

class Enemy
extends SideScrollingWorldObj
implements SPDefines,
Game_Defines
{
    /**
     * When set by setAlwaysUpdate, alwaysUpdate reports true whatever the enemy type.
     */
    private boolean m_bAlwaysUpdate = false;
    public static final byte ED_IDLE = 0;
    public static final byte ED_LOOK = 1;
    public static final byte ED_WALKING = 2;
    public static final byte ED_DYING = 3;
    public static final byte ED_COUNT = 4;
    /**
     * Turret-class state indices into m_numAnims. Update maps getPlayerDir results onto ET_F,
     * ET_D, ET_DF, ET_UF and ET_U, and uses the same index to pick the matching m_shootOffsetX/Y
     * entry; ET_DYING is their death state.
     */
    public static final byte ET_F = 0;
    public static final byte ET_D = 1;
    public static final byte ET_DF = 2;
    public static final byte ET_UF = 3;
    public static final byte ET_U = 4;
    public static final byte ET_DYING = 5;
    public static final byte ET_COUNT = 6;
    /**
     * Directions returned by getPlayerDir, numbered clockwise from up: U 0, UR 1, R 2, DR 3, D 4,
     * DL 5, L 6, UL 7. The clone's aiming code relies on these numbers and pairs 1/7, 3/5 and 2/6
     * as mirror images.
     */
    public static final byte EPD_U = 0;
    public static final byte EPD_UR = 1;
    public static final byte EPD_DR = 3;
    public static final byte EPD_R = 2;
    public static final byte EPD_D = 4;
    public static final byte EPD_DL = 5;
    public static final byte EPD_L = 6;
    public static final byte EPD_UL = 7;
    /**
     * Floating-class states: Update steers in state 0 and sets m_dead as soon as state 1, the
     * death state, is reached.
     */
    public static final byte EF_FLOATING = 0;
    public static final byte EF_DYING = 1;
    public static final byte EF_COUNT = 2;
    /**
     * Walking-jumping class states, in the order Update handles them: walking, mid-jump, dying.
     */
    public static final byte EWJ_WALKING = 0;
    public static final byte EWJ_JUMPING = 1;
    public static final byte EWJ_DYING = 2;
    public static final byte EWJ_COUNT = 3;
    /**
     * Jumping-class states: a jump runs JUMPING, then FALLING, then IDLE on landing, then READY,
     * which launches the next jump.
     */
    public static final byte EJ_FALLING = 0;
    public static final byte EJ_JUMPING = 1;
    public static final byte EJ_READY = 2;
    public static final byte EJ_IDLE = 3;
    public static final byte EJ_DYING = 4;
    public static final byte EJ_COUNT = 5;
    /**
     * Grub states: WALKING on the ground, HANGWALKING along a grapple rail while gravity is
     * ignored, then DYING.
     */
    public static final byte EG_WALKING = 0;
    public static final byte EG_HANGWALKING = 1;
    public static final byte EG_DYING = 2;
    public static final byte EG_COUNT = 3;
    /**
     * Railgun states: MOVING chases the player along the rails, SHOOTING charges for 750 ms and
     * fires, and RECOIL waits 800 ms before moving again.
     */
    public static final byte ERG_MOVING = 0;
    public static final byte ERG_SHOOTING = 1;
    public static final byte ERG_RECOIL = 2;
    public static final byte ERG_DYING = 3;
    public static final byte ERG_COUNT = 4;
    /**
     * Scuba states: IDLE is the hidden, untouchable state, and SHOOTING leaves the enemy exposed
     * for 1500 ms after a volley.
     */
    public static final byte ESC_IDLE = 0;
    public static final byte ESC_SHOOTING = 1;
    public static final byte ESC_DYING = 2;
    public static final byte ESC_COUNT = 3;
    public static final byte ESH_WALKING = 0;
    public static final byte ESH_EXPLODE = 1;
    public static final byte ESH_DYING = 2;
    public static final byte ESH_COUNT = 3;
    /**
     * Walking-class states: the enemy falls, plays a landing animation once, then walks.
     */
    public static final byte EW_FALLING = 0;
    public static final byte EW_LANDING = 1;
    public static final byte EW_WALKING = 2;
    public static final byte EW_DYING = 3;
    public static final byte EW_COUNT = 4;
    /**
     * Tosser states: IDLE waits for the throw timer, and SHOOTING plays the throw animation and
     * releases a grenade on frame 2.
     */
    public static final byte ETO_IDLE = 0;
    public static final byte ETO_SHOOTING = 1;
    public static final byte ETO_DYING = 2;
    public static final byte ETO_COUNT = 3;
    /**
     * Spawner states: IDLE waits m_spawnInterval, and SPAWN holds for 1000 ms after a successful
     * spawn.
     */
    public static final byte EP_IDLE = 0;
    public static final byte EP_SPAWN = 1;
    public static final byte EP_DYING = 2;
    public static final byte EP_COUNT = 3;
    /**
     * Proboform states: the first form walks and jumps, and DECON is entered in place of dying.
     * The body then rebuilds either as the form at 3-5 (RECON, WALKING, DYING) or the form at 6-8.
     */
    public static final byte EPF_WALKING = 0;
    public static final byte EPF_JUMPING = 1;
    public static final byte EPF_DECON = 2;
    public static final byte EPF_3RECON = 3;
    public static final byte EPF_3WALKING = 4;
    public static final byte EPF_3DYING = 5;
    public static final byte EPF_4RECON = 6;
    public static final byte EPF_4WALKING = 7;
    public static final byte EPF_4DYING = 8;
    public static final byte EPF_COUNT = 9;
    /**
     * Static-class states: IDLE waits to shoot, and SHOOTING lasts until the next frame advance.
     */
    public static final byte ES_IDLE = 0;
    public static final byte ES_SHOOTING = 1;
    public static final byte ES_DYING = 2;
    public static final byte ES_COUNT = 3;
    public static final byte ENA_SPAWN = 0;
    public static final byte ENA_PATROL = 1;
    public static final byte ENA_ATTACK = 2;
    public static final byte ENA_DEATH = 3;
    public static final byte ENA_SIZE = 4;
    /**
     * Birdman states as handled in Update: 0 airborne until landing, 1 pause after dropping a
     * shot, 2 running, 3 dying.
     */
    public static final byte EBM_JUMPING = 0;
    public static final byte EBM_SHOOTING = 1;
    public static final byte EBM_RUNNING = 2;
    public static final byte EBM_DYING = 3;
    public static final byte EBM_COUNT = 4;
    /**
     * Sprite sheet for the enemy; for the clone class it holds the legs.
     */
    protected DashImage m_imgEnemy;
    /**
     * Torso sheet, loaded only for the clone class and null otherwise.
     */
    protected DashImage m_imgEnemy2;
    protected AvatarPlayer m_player;
    /**
     * Spawn coordinates as given to the constructor, before Init's per-type offsets move pos.
     */
    protected AEERect startPos;
    protected boolean m_hasSpawned;
    protected byte m_enemyType;
    protected gs_SideScrolling m_maingameState;
    /**
     * Index of the current frame across the whole sheet, not within the state; -1 means draw
     * nothing.
     */
    protected int m_Anim;
    /**
     * Time of the last frame advance or state change; for the clone it is the start time of the
     * torso state.
     */
    protected long m_tAnimStart;
    /**
     * Index into m_numAnims of the current state. For the clone it packs a leg state (bits 4-6,
     * ECL_ values) and a torso state (bits 0-3, ECT_ values).
     */
    protected byte m_AnimState;
    /**
     * Frame count for each state, allocated by setupStates. Each state's frames follow the
     * previous state's frames in the sheet, so a state's first frame is the sum of the counts
     * before it.
     */
    protected byte[] m_numAnims;
    /**
     * Milliseconds per frame; for the clone class gotoState reuses it as the start time of the leg
     * state.
     */
    protected long m_animSpeed;
    /**
     * Per-class timestamp for shooting, spawning and waits. A value of -1 makes the first Update
     * back-date it, so the first shot comes sooner.
     */
    protected long m_Timer;
    /**
     * Set when the tank sniper fires; Update then destroys it 500 ms later.
     */
    protected boolean m_hasFired;
    protected boolean m_Bool2;
    protected byte m_projType;
    /**
     * Milliseconds between spawns for the spawner and egg classes.
     */
    protected int m_spawnInterval;
    /**
     * Behaviour class (EEC_ value) chosen by Init; it selects the Update branch and the
     * setupStates table entry.
     */
    public int m_enemyClass;
    protected int[] m_tailXOffset;
    protected int[] m_tailPosX;
    protected int[] m_tailPosY;
    protected Projectile[] m_watcherTail;
    /**
     * Muzzle offsets for turret states 0-4, written in units where a tile is 16 and scaled to
     * TILE_SIZE at the end of Init; other classes use only entry 0.
     */
    public int[] m_shootOffsetX = new int[5];
    public int[] m_shootOffsetY = new int[5];
    /**
     * State entered on death; hit and isDeathAnimation compare m_AnimState with it.
     */
    public byte m_deathState;
    /**
     * Set once the enemy should be removed, and reported by isDead.
     */
    protected boolean m_dead;
    /**
     * Starts true; cleared for the backpacker when it goes off screen and for an egg that hatches.
     */
    public boolean m_explodeWhenDead;
    /**
     * Height of image 93, used as the unit for speeds, offsets and probe rectangles.
     */
    protected byte TILE_SIZE;
    /**
     * Half a tile; caps the tosser's horizontal grenade speed in both directions.
     */
    protected int MAX_GRENADE_VELOCITY_X;
    /**
     * When true, the frame advance holds the last frame of the state instead of looping back to
     * its first.
     */
    public boolean m_dontLoopAnim;
    protected int m_damageReduction;
    /**
     * Railgun velocity saved while it stops to fire, and restored after the shots.
     */
    protected int oldVelocity;
    /**
     * When a state has no frames, m_Anim becomes 0 instead of -1, so frame 0 stays drawn.
     */
    protected boolean m_hasOneFrameOfAnimation;
    protected boolean m_collideWithWorld;
    protected int m_HP;
    protected int m_walkSpeed;
    /**
     * Extra random delay between shots, drawn by getRand(500, 1500) and redrawn after each turret
     * shot.
     */
    protected int m_randomShootTimerOffset;
    /**
     * Read by isGhost and written by setUntouchable; the scuba, the dog and the rebuilding
     * proboform switch it.
     */
    protected boolean m_ghost;
    /**
     * Time of the last accepted hit, or -1. While it is non-negative, hit takes no further damage
     * and draw blinks the sprite.
     */
    protected long m_blinkTimer;
    /**
     * Toggled on every draw call while blinking, so the sprite shows on alternate calls.
     */
    protected boolean m_blinkOn;
    protected int m_health;
    protected int m_damage;
    /**
     * Collision adjustments applied by getPos. A negative X or Y trims that many pixels off the
     * left or top edge; a non-zero W or H replaces the box size outright.
     */
    public int collisionModX;
    public int collisionModY;
    public int collisionModW;
    public int collisionModH;
    /**
     * Railgun travel limits; x of -1 means they are not yet taken from the world's rail area.
     */
    public AEERect m_boundary;
    /**
     * Collision box built by getPos and cleared at the start of each Update.
     */
    public AEERect m_cachedPos;
    /**
     * True only while draw runs.
     */
    public boolean paintLock;
    protected int m_dropType;
    /**
     * Points added to the saved game's score when hit kills the enemy.
     */
    protected long m_pointAward;
    protected long m_blockTimer;
    /**
     * Time at which hit switched to the death state, 0 before that; Update sets m_dead 750 ms
     * later.
     */
    public long m_deathTimer;
    public boolean markRemove;
    public boolean drawOnTopOfBosses;
    /**
     * Behaviour classes. Values 0-15 index the state-count table in setupStates; EEC_CLONE does
     * not call setupStates.
     */
    public static final byte EEC_WALKING_JUMPING = 0;
    public static final byte EEC_TURRET = 1;
    public static final byte EEC_STATIC = 2;
    public static final byte EEC_TOSSER = 3;
    public static final byte EEC_WALKING = 4;
    public static final byte EEC_SICKHUMAN = 5;
    public static final byte EEC_RAILGUN = 6;
    public static final byte EEC_PROBOFORM = 7;
    public static final byte EEC_BIRDMAN = 8;
    public static final byte EEC_DOG = 9;
    public static final byte EEC_GRUB = 10;
    public static final byte EEC_SPAWNER = 11;
    public static final byte EEC_FLOATING = 12;
    public static final byte EEC_SCUBA = 13;
    public static final byte EEC_EGG = 14;
    public static final byte EEC_JUMPING = 15;
    public static final byte EEC_CLONE = 16;
    public static final byte EEC_SIZE = 17;
    /**
     * Clone death state. 127 equals neither its leg bits (112) nor its torso bits (15), so
     * gotoState replaces the whole packed state with it.
     */
    public static final byte EC_DEATH = 127;
    /**
     * Masks that split the clone's packed state: bits 4-6 hold the leg state and bits 0-3 the
     * torso state.
     */
    public static final byte ECL_MASK = 112;
    public static final byte ECT_MASK = 15;
    /**
     * Leg states are multiples of 16. draw turns them into leg frames by dividing by 16 and
     * subtracting 1, so IDLE is frame 0, FALLING 4, JUMP1 5 and JUMP2 6.
     */
    public static final byte ECL_IDLE = 16;
    public static final byte ECL_WALK1 = 32;
    public static final byte ECL_WALK2 = 48;
    public static final byte ECL_WALK3 = 64;
    public static final byte ECL_JUMP1 = 96;
    public static final byte ECL_FALLING = 80;
    public static final byte ECL_JUMP2 = 112;
    /**
     * Torso states; draw uses the value minus 1 as the torso frame, and FIRE_U's frame is raised
     * by a third of the torso height.
     */
    public static final byte ECT_IDLE = 1;
    public static final byte ECT_IDLE2 = 2;
    public static final byte ECT_FIRE_UF = 3;
    public static final byte ECT_FIRE_DF = 4;
    public static final byte ECT_FIRE_U = 5;
    public static final byte ECT_FIRE_F = 6;
    public static final byte ECT_COUNT = 7;
    
    /**
     * Records the spawn inputs and calls Init last, so Init sees the type, facing, gravity flag
     * and image. A negative imageId leaves no image, so pos gets no size from it, except for the
     * clone, which loads its own sheet. m_boundary.x starts at the -1 sentinel the railgun checks,
     * and each enemy gets a random shot-delay offset that Init may override.
     */
    public Enemy(int imageId, int x, int y, boolean startFacingRight, boolean collideWithWorld, AvatarPlayer player, gs_SideScrolling maingameState, byte enemyType, byte projType, int dropType, boolean noGravity, boolean onTopOfBosses) {
        this.m_imgEnemy = (imageId >= 0) ? DashResourceProvider.getImage(imageId) : null;
        this.m_imgEnemy2 = null;
        this.paintLock = false;
        this.markRemove = false;
        this.drawOnTopOfBosses = onTopOfBosses;
        this.startPos = new AEERect();
        this.pos.x = this.startPos.x = x;
        this.pos.y = this.startPos.y = y;
        this.facingRight = startFacingRight;
        this.m_player = player;
        this.m_hasSpawned = false;
        this.m_enemyType = enemyType;
        this.m_maingameState = maingameState;
        this.m_projType = projType;
        this.m_collideWithWorld = collideWithWorld;
        this.m_randomShootTimerOffset = DashResourceProvider.getRand(500, 1500);
        this.m_ghost = false;
        this.m_blinkTimer = -1;
        this.m_blinkOn = false;
        this.m_dropType = dropType;
        this.m_pointAward = 0;
        this.m_boundary = new AEERect();
        this.m_boundary.x = -1;
        this.ignoreGravity = noGravity;
        this.m_deathTimer = 0;
        this.isEnemyObject = true;
        this.m_explodeWhenDead = true;
        this.Init();
    }
    
    /**
     * Classifies where the player's centre lies relative to (x, y) as an EPD_ direction, using
     * twice the player's height as the band on both axes. If the horizontal gap is inside the
     * band, the result is down when the player is lower and up otherwise. Otherwise it is left or
     * right, made diagonal when the vertical gap is outside the band; y grows downwards, so a
     * larger source y means the player is above. Example: a player 20 high centred at (300, 100)
     * and source (200, 80) give a gap of 100 ≥ 40, player to the right, vertical gap 20 < 40, so
     * EPD_R.
     */
    public static int getPlayerDir(int x, int y, AvatarPlayer player) {
        final AEERect source = new AEERect();
        source.x = x;
        source.y = y;
        source.dy = 1;
        source.dx = 1;
        final AEERect target = new AEERect();
        target.x = player.pos.x + player.pos.dx / 2;
        target.y = player.pos.y + player.pos.dy / 2;
        target.dy = 1;
        target.dx = 1;
        byte dir = EPD_U;
        if (Math.abs(source.x - target.x) < player.pos.dy * 2) {
            if (source.y < target.y) {
                dir = EPD_D;
            }
        }
        else if (source.x < target.x) {
            if (Math.abs(source.y - target.y) < player.pos.dy * 2) {
                dir = EPD_R;
            }
            else if (source.y > target.y) {
                dir = EPD_UR;
            }
            else {
                dir = EPD_DR;
            }
        }
        else if (Math.abs(source.y - target.y) < player.pos.dy * 2) {
            dir = EPD_L;
        }
        else if (source.y > target.y) {
            dir = EPD_UL;
        }
        else {
            dir = EPD_DL;
        }
        return dir;
    }
    
    /**
     * Resets animation and collision state, then configures the enemy by type. It must run after
     * the constructor's fields are set. Each case that writes m_numAnims calls setupStates first,
     * because setupStates allocates that array for the chosen class.
     */
    @Override
    public void Init() {
        this.m_Anim = 0;
        this.m_spawnInterval = 0;
        this.m_tAnimStart = DashResourceProvider.getTime(1);
        for (int i = 0; i < 5; ++i) {
            this.m_shootOffsetY[i] = (this.m_shootOffsetX[i] = 0);
        }
        this.m_animSpeed = 100L;
        // TILE_SIZE must be set before the per-type values below, which are all fractions of it.
        this.TILE_SIZE = (byte)DashResourceProvider.getImage(93).getHeight();
        this.MAX_GRENADE_VELOCITY_X = this.TILE_SIZE / 2;
        // The frame size is needed before the turret case, which centres itself using pos.dx and
        // pos.dy.
        if (this.m_imgEnemy != null) {
            this.pos.dx = this.m_imgEnemy.getWidth();
            this.pos.dy = this.m_imgEnemy.getHeight();
        }
        this.m_damageReduction = 0;
        this.m_dontLoopAnim = false;
        this.collisionModX = 0;
        this.collisionModY = 0;
        this.collisionModW = 0;
        this.collisionModH = 0;
        this.m_AnimState = 0;
        this.m_hasOneFrameOfAnimation = false;
        // Each case sets the class, frame counts per state, death state, speed, health, damage and
        // score. pos offsets shift the sprite by tile fractions from the spawn point.
        switch (this.m_enemyType) {
            case EET_BACKPACKER: {
                this.m_enemyClass = EEC_WALKING_JUMPING;
                this.setupStates();
                this.m_numAnims[0] = 6;
                this.m_numAnims[1] = 5;
                this.m_numAnims[2] = 1;
                this.m_deathState = 2;
                this.m_walkSpeed = this.TILE_SIZE * 2 / 5;
                this.m_health = 1;
                this.m_damage = 1;
                this.m_pointAward = 25;
                // Trims 3/8 of a tile off the left edge of the collision box; with a 16-pixel tile
                // that is 6 pixels.
                this.modifyCollision(-this.TILE_SIZE * 3 / 8, 0, 0, 0);
                break;
            }
            case EET_REDSNIPER: {
                final AEERect pos = this.pos;
                pos.y += this.TILE_SIZE / 8;
                this.m_enemyClass = EEC_TURRET;
                this.setupStates();
                this.m_numAnims[0] = 1;
                this.m_numAnims[1] = 1;
                this.m_numAnims[2] = 1;
                this.m_numAnims[3] = 1;
                this.m_numAnims[4] = 1;
                this.m_numAnims[5] = 1;
                this.m_deathState = 5;
                this.m_walkSpeed = this.TILE_SIZE * 2 / 5;
                this.m_health = 2;
                this.m_damage = 8;
                this.m_pointAward = 100L;
                this.modifyCollision(-this.TILE_SIZE * 3 / 8, -this.TILE_SIZE, 0, 0);
                this.m_Timer = -1L;
                this.m_shootOffsetX[0] = 41;
                this.m_shootOffsetX[1] = 24;
                this.m_shootOffsetX[2] = 39;
                this.m_shootOffsetX[3] = 37;
                this.m_shootOffsetX[4] = 20;
                this.m_shootOffsetY[0] = 22;
                this.m_shootOffsetY[1] = 55;
                this.m_shootOffsetY[2] = 46;
                this.m_shootOffsetY[3] = 5;
                this.m_shootOffsetY[4] = 0;
                break;
            }
            case EET_TURRET: {
                final AEERect pos2 = this.pos;
                // Centres the turret on the point one tile right and one tile down from the spawn
                // point, using the frame size set above.
                pos2.x += this.TILE_SIZE - this.pos.dx / 2;
                final AEERect pos3 = this.pos;
                pos3.y += this.TILE_SIZE - this.pos.dy / 2;
                this.m_enemyClass = EEC_TURRET;
                this.setupStates();
                this.m_numAnims[0] = 1;
                this.m_numAnims[1] = 1;
                this.m_numAnims[2] = 1;
                this.m_numAnims[3] = 1;
                this.m_numAnims[4] = 1;
                // The death state has no frames, so the turret stops being drawn once dying; the
                // turret branch of Update then sets m_dead for this type at once.
                this.m_numAnims[5] = 0;
                this.m_deathState = 5;
                this.m_walkSpeed = 0;
                this.m_health = 6;
                this.m_damage = 8;
                this.m_pointAward = 400L;
                this.ignoreGravity = true;
                this.m_collideWithWorld = false;
                this.m_Timer = -1L;
                this.m_shootOffsetX[0] = 24;
                this.m_shootOffsetX[1] = 11;
                this.m_shootOffsetX[2] = 21;
                this.m_shootOffsetX[3] = 21;
                this.m_shootOffsetX[4] = 11;
                this.m_shootOffsetY[0] = 12;
                this.m_shootOffsetY[1] = 24;
                this.m_shootOffsetY[2] = 21;
                this.m_shootOffsetY[3] = 3;
                this.m_shootOffsetY[4] = 0;
                break;
            }
            case EET_BARRICADE_GUNNER: {
                final AEERect pos4 = this.pos;
                pos4.y += this.TILE_SIZE / 2;
                this.m_enemyClass = EEC_STATIC;
                this.setupStates();
                this.m_numAnims[0] = 1;
                this.m_numAnims[1] = 1;
                this.m_numAnims[2] = 1;
                this.m_deathState = 2;
                this.m_walkSpeed = this.TILE_SIZE * 2 / 5;
                this.m_health = 6;
                this.m_damage = 8;
                this.m_pointAward = 400L;
                this.modifyCollision(0, -(this.TILE_SIZE * 5 / 4), 0, 0);
                this.m_Timer = -1L;
                this.m_shootOffsetX[0] = 64;
                this.m_shootOffsetY[0] = 22;
                break;
            }
            case EET_REDTOSSER: {
                this.m_enemyClass = EEC_TOSSER;
                this.setupStates();
                this.m_numAnims[0] = 1;
                this.m_numAnims[1] = 5;
                this.m_numAnims[2] = 1;
                this.m_deathState = 2;
                this.m_walkSpeed = this.TILE_SIZE * 2 / 5;
                this.m_health = 3;
                this.m_damage = 8;
                this.m_pointAward = 100L;
                this.m_Timer = -1L;
                this.m_shootOffsetX[0] = 44;
                this.m_shootOffsetY[0] = 0;
                this.modifyCollision(-this.TILE_SIZE * 3 / 8, -this.TILE_SIZE, 0, 0);
                break;
            }
            case EET_WALLCRAWLER: {
                final AEERect pos5 = this.pos;
                pos5.x -= this.TILE_SIZE;
                this.m_enemyClass = EEC_WALKING;
                this.setupStates();
                this.m_numAnims[0] = 2;
                this.m_numAnims[1] = 2;
                this.m_numAnims[2] = 4;
                this.m_numAnims[3] = 1;
                this.m_deathState = 3;
                this.m_walkSpeed = this.TILE_SIZE * 4 / 5;
                this.m_health = 1;
                this.m_damage = 1;
                this.m_pointAward = 25L;
                this.m_Timer = DashResourceProvider.getTime(1);
                this.modifyCollision(-this.TILE_SIZE * 3 / 8, -this.TILE_SIZE * 3 / 8, 0, 0);
                break;
            }
            case EET_SICKHUMAN: {
                this.m_enemyClass = EEC_SICKHUMAN;
                this.setupStates();
                this.m_numAnims[0] = 2;
                this.m_numAnims[1] = 1;
                this.m_numAnims[2] = 1;
                this.m_Timer = DashResourceProvider.getTime(1);
                // Half-second frames for this two-frame walk.
                this.m_animSpeed = 500L;
                this.m_deathState = 2;
                // Walks one pixel per update whatever the tile size.
                this.m_walkSpeed = 1;
                this.m_health = 6;
                this.m_damage = 1;
                this.m_pointAward = 400L;
                this.m_shootOffsetX[0] = 16;
                this.m_shootOffsetY[0] = 16;
                break;
            }
            case EET_MRSCUBA: {
                final AEERect pos6 = this.pos;
                pos6.y += this.TILE_SIZE / 2;
                this.m_enemyClass = EEC_SCUBA;
                this.setupStates();
                this.m_numAnims[0] = 1;
                this.m_numAnims[1] = 1;
                this.m_numAnims[2] = 1;
                this.m_deathState = 2;
                this.m_walkSpeed = this.TILE_SIZE * 2 / 5;
                this.m_health = 2;
                this.m_damage = 8;
                this.m_pointAward = 400L;
                this.modifyCollision(0, -this.TILE_SIZE, 0, 0);
                this.m_Timer = DashResourceProvider.getTime(1);
                this.m_shootOffsetX[0] = 64;
                this.m_shootOffsetY[0] = 22;
                // Scuba ignores gravity and starts untouchable until its first volley.
                this.ignoreGravity = true;
                this.m_ghost = true;
                break;
            }
            case EET_BLACKSNIPER: {
                this.m_enemyClass = EEC_TURRET;
                this.setupStates();
                this.m_numAnims[0] = 1;
                this.m_numAnims[1] = 1;
                this.m_numAnims[2] = 1;
                this.m_numAnims[3] = 1;
                this.m_numAnims[4] = 1;
                this.m_numAnims[5] = 1;
                this.m_deathState = 5;
                this.m_walkSpeed = this.TILE_SIZE * 2 / 5;
                this.m_health = 20;
                this.m_damage = 8;
                this.m_pointAward = 800L;
                this.modifyCollision(-this.TILE_SIZE * 3 / 8, -this.TILE_SIZE, 0, 0);
                this.m_Timer = DashResourceProvider.getTime(1);
                this.m_shootOffsetX[0] = 41;
                this.m_shootOffsetX[1] = 24;
                this.m_shootOffsetX[2] = 39;
                this.m_shootOffsetX[3] = 37;
                this.m_shootOffsetX[4] = 20;
                this.m_shootOffsetY[0] = 22;
                this.m_shootOffsetY[1] = 55;
                this.m_shootOffsetY[2] = 46;
                this.m_shootOffsetY[3] = 5;
                this.m_shootOffsetY[4] = 0;
                break;
            }
            case EET_PLATFORM_GUNNER: {
                final AEERect pos7 = this.pos;
                pos7.y += this.TILE_SIZE / 4;
                this.m_enemyClass = EEC_STATIC;
                this.setupStates();
                this.m_numAnims[0] = 1;
                this.m_numAnims[1] = 1;
                this.m_numAnims[2] = 1;
                this.m_deathState = 2;
                this.m_walkSpeed = this.TILE_SIZE * 2 / 5;
                this.m_health = 8;
                this.m_damage = 8;
                this.m_pointAward = 400L;
                this.m_Timer = -1L;
                this.m_shootOffsetX[0] = 42;
                this.m_shootOffsetY[0] = 17;
                break;
            }
            case EET_PROBOTECTOR: {
                final AEERect pos8 = this.pos;
                pos8.y -= this.TILE_SIZE / 8;
                this.m_enemyClass = EEC_PROBOFORM;
                this.setupStates();
                this.m_numAnims[0] = 5;
                this.m_numAnims[1] = 3;
                this.m_numAnims[2] = 4;
                this.m_numAnims[3] = 3;
                this.m_numAnims[4] = 6;
                this.m_numAnims[5] = 1;
                this.m_numAnims[6] = 3;
                this.m_numAnims[7] = 5;
                this.m_numAnims[8] = 1;
                this.m_Timer = DashResourceProvider.getTime(1);
                this.m_animSpeed = 150L;
                this.m_deathState = 2;
                this.m_walkSpeed = this.TILE_SIZE * 2 / 5;
                this.m_health = 2;
                this.m_damage = 8;
                this.m_pointAward = 400L;
                break;
            }
            case EET_BIRDMAN: {
                this.m_enemyClass = EEC_BIRDMAN;
                this.setupStates();
                this.m_numAnims[0] = 2;
                this.m_numAnims[1] = 1;
                this.m_numAnims[2] = 4;
                this.m_numAnims[3] = 1;
                this.m_deathState = 3;
                this.m_walkSpeed = this.TILE_SIZE * 2 / 5;
                this.m_health = 1;
                this.m_damage = 8;
                this.m_pointAward = 100L;
                this.m_shootOffsetX[0] = 35;
                this.m_shootOffsetY[0] = 40;
                break;
            }
            case EET_DOG: {
                this.m_enemyClass = EEC_DOG;
                this.setupStates();
                this.m_numAnims[0] = (this.m_numAnims[1] = 2);
                this.m_numAnims[2] = 4;
                this.m_numAnims[3] = 1;
                this.m_ghost = true;
                this.ignoreGravity = true;
                this.m_deathState = 3;
                this.m_walkSpeed = this.TILE_SIZE * 2 / 5;
                this.m_health = 2;
                this.m_damage = 8;
                this.m_pointAward = 200L;
                break;
            }
            // HANGGRUB falls through into the GRUB case with no break. It keeps frame 3, the first
            // frame of state 1 because state 0 has 3 frames, and ignores gravity, which makes
            // Update switch it to hang-walking.
            case EET_HANGGRUB: {
                this.m_Anim = 3;
                this.ignoreGravity = true;
            }
            case EET_GRUB: {
                final AEERect pos9 = this.pos;
                pos9.y -= this.TILE_SIZE / 8;
                this.m_enemyClass = EEC_GRUB;
                this.setupStates();
                this.m_numAnims[0] = 3;
                this.m_numAnims[1] = 3;
                this.m_numAnims[2] = 1;
                this.m_deathState = 2;
                // A tenth of a tile, raised to 1 so small tiles still move; with an 8-pixel tile
                // 8/10 is 0, so 1 is used.
                this.m_walkSpeed = this.TILE_SIZE * 1 / 10;
                if (this.m_walkSpeed == 0) {
                    this.m_walkSpeed = 1;
                }
                this.m_health = 1;
                this.m_damage = 8;
                this.m_pointAward = 25L;
                break;
            }
            case EET_POD: {
                final AEERect pos10 = this.pos;
                pos10.y += this.TILE_SIZE / 4;
                this.m_enemyClass = EEC_SPAWNER;
                this.setupStates();
                this.m_Timer = DashResourceProvider.getTime(1);
                this.m_numAnims[0] = 1;
                this.m_numAnims[1] = 3;
                this.m_numAnims[2] = 1;
                this.m_spawnInterval = 3000;
                // Holds the last frame of the spawn animation instead of looping.
                this.m_dontLoopAnim = true;
                this.m_deathState = 2;
                this.m_walkSpeed = 0;
                this.m_health = 8;
                this.m_damage = 8;
                this.m_pointAward = 200L;
                break;
            }
            case EET_HUGGER: {
                this.m_enemyClass = EEC_WALKING_JUMPING;
                this.setupStates();
                this.m_numAnims[0] = 2;
                this.m_numAnims[1] = 1;
                this.m_numAnims[2] = 1;
                // Huggers start in the jump state with an upward speed of one tile per update.
                this.velY = -this.TILE_SIZE;
                this.m_AnimState = 1;
                this.m_deathState = 2;
                this.m_walkSpeed = this.TILE_SIZE * 2 / 5;
                this.m_health = 1;
                this.m_damage = 8;
                this.m_pointAward = 25L;
                break;
            }
            case EET_XENOMORPH: {
                this.m_enemyClass = EEC_WALKING_JUMPING;
                this.setupStates();
                this.m_numAnims[0] = 2;
                this.m_numAnims[1] = 2;
                this.m_numAnims[2] = 1;
                this.m_deathState = 2;
                this.m_walkSpeed = this.TILE_SIZE * 2 / 5;
                this.m_health = 2;
                this.m_damage = 8;
                this.m_pointAward = 200L;
                break;
            }
            case EET_MOUTH: {
                this.m_enemyClass = EEC_SPAWNER;
                this.setupStates();
                this.m_Timer = DashResourceProvider.getTime(1);
                this.m_numAnims[0] = 1;
                this.m_numAnims[1] = 1;
                this.m_numAnims[2] = 0;
                this.m_spawnInterval = 3000;
                this.m_dontLoopAnim = true;
                this.ignoreGravity = true;
                this.m_deathState = 2;
                this.m_walkSpeed = 0;
                this.m_health = 12;
                this.m_damage = 8;
                this.m_pointAward = 400L;
                break;
            }
            case EET_AMOEBA: {
                this.m_enemyClass = EEC_FLOATING;
                this.setupStates();
                this.m_numAnims[0] = 2;
                this.m_numAnims[1] = 1;
                this.ignoreGravity = true;
                this.m_collideWithWorld = false;
                this.m_deathState = 1;
                this.m_walkSpeed = this.TILE_SIZE * 1 / 10;
                if (this.m_walkSpeed == 0) {
                    this.m_walkSpeed = 1;
                }
                this.m_health = 1;
                this.m_damage = 8;
                this.m_pointAward = 25L;
                break;
            }
            case EET_RAILGUN: {
                final AEERect pos11 = this.pos;
                pos11.y += this.TILE_SIZE / 2;
                this.m_enemyClass = EEC_RAILGUN;
                // The railgun is the one type here that clears isEnemyObject.
                this.isEnemyObject = false;
                this.setupStates();
                this.m_numAnims[0] = 1;
                this.m_numAnims[1] = 0;
                this.m_numAnims[2] = 0;
                this.m_numAnims[3] = 0;
                this.m_deathState = 3;
                this.m_walkSpeed = this.TILE_SIZE / 2;
                this.m_health = 50;
                this.m_damage = 8;
                this.m_pointAward = 10000L;
                this.m_Timer = DashResourceProvider.getTime(1);
                this.m_shootOffsetX[0] = 56;
                this.m_shootOffsetY[0] = 112;
                this.ignoreGravity = true;
                // Starts moving left at half a tile per update.
                this.velX = -this.m_walkSpeed;
                this.m_hasOneFrameOfAnimation = true;
                break;
            }
            case EET_XENOFLY: {
                this.m_enemyClass = EEC_FLOATING;
                this.setupStates();
                this.m_numAnims[0] = 2;
                this.m_numAnims[1] = 1;
                this.m_animSpeed = 300L;
                this.ignoreGravity = true;
                this.m_collideWithWorld = false;
                this.m_deathState = 1;
                this.m_walkSpeed = this.TILE_SIZE * 2 / 10;
                this.m_health = 2;
                this.m_damage = 8;
                this.m_pointAward = 200L;
                break;
            }
            case EET_CANNON: {
                final AEERect pos12 = this.pos;
                pos12.y += this.TILE_SIZE / 4;
                this.m_enemyClass = EEC_STATIC;
                this.setupStates();
                this.m_numAnims[0] = 1;
                this.m_numAnims[1] = 1;
                this.m_numAnims[2] = 1;
                this.m_deathState = 2;
                this.m_walkSpeed = 0;
                this.m_health = 25;
                this.m_damage = 8;
                this.m_pointAward = 200L;
                this.facingRight = false;
                this.ignoreGravity = true;
                this.m_Timer = -1L;
                this.m_shootOffsetX[0] = 24;
                this.m_shootOffsetY[0] = 16;
                this.m_randomShootTimerOffset = 0;
                break;
            }
            case EET_TANKSNIPER: {
                this.m_enemyClass = EEC_TURRET;
                this.setupStates();
                this.m_numAnims[0] = 1;
                this.m_numAnims[1] = 1;
                this.m_numAnims[2] = 1;
                this.m_numAnims[3] = 1;
                this.m_numAnims[4] = 1;
                this.m_numAnims[5] = 1;
                this.m_deathState = 5;
                this.m_walkSpeed = this.TILE_SIZE * 2 / 5;
                this.m_health = 50;
                this.m_damage = 8;
                this.m_pointAward = 0L;
                this.modifyCollision(-this.TILE_SIZE * 3 / 8, -this.TILE_SIZE, 0, 0);
                // Back-dated by 3500 ms against a shot delay of 2500 ms plus an offset of 500-1500
                // ms, so the first shot comes 0-500 ms after spawn.
                this.m_Timer = DashResourceProvider.getTime(1) - 3500L;
                this.m_hasFired = false;
                this.m_shootOffsetX[0] = 41;
                this.m_shootOffsetX[1] = 24;
                this.m_shootOffsetX[2] = 39;
                this.m_shootOffsetX[3] = 37;
                this.m_shootOffsetX[4] = 20;
                this.m_shootOffsetY[0] = 22;
                this.m_shootOffsetY[1] = 55;
                this.m_shootOffsetY[2] = 46;
                this.m_shootOffsetY[3] = 5;
                this.m_shootOffsetY[4] = 0;
                break;
            }
            // Three egg types share this setup; only the launched one gets an initial throw
            // velocity.
            case EET_EGG:
            case EET_EGG_LAUNCHED:
            case EET_EXPLODING_EGG: {
                this.m_enemyClass = EEC_EGG;
                this.setupStates();
                this.m_Timer = DashResourceProvider.getTime(1);
                this.m_numAnims[0] = 1;
                this.m_numAnims[1] = 3;
                this.m_numAnims[2] = 0;
                this.m_spawnInterval = 200;
                this.m_dontLoopAnim = true;
                this.m_deathState = 2;
                this.m_walkSpeed = 0;
                this.m_health = 1;
                this.m_damage = 8;
                this.m_pointAward = 200L;
                this.m_animSpeed = 400L;
                if (this.m_enemyType == EET_EGG_LAUNCHED) {
                    this.velX = (this.facingRight ? (this.TILE_SIZE / 8) : (-this.TILE_SIZE / 8));
                    this.velY = -this.TILE_SIZE / 4;
                }
                else {
                    this.velY = (this.velX = 0);
                }
                // Randomises the launch: velX is multiplied by getRand(5, 40) / 10 and velY by
                // getRand(8, 40) / 10. Example with a 16-pixel tile facing right: velX 2 and velY
                // -4; draws of 20 and 8 give velX 4 and velY -3, since -32 / 10 truncates to -3.
                // Eggs that are not launched stay at 0.
                this.velX = this.velX * DashResourceProvider.getRand(5, 40) / 10;
                this.velY = this.velY * DashResourceProvider.getRand(8, 40) / 10;
                break;
            }
            case EET_FLEA: {
                this.m_enemyClass = EEC_JUMPING;
                this.setupStates();
                this.m_Timer = DashResourceProvider.getTime(1);
                this.m_numAnims[3] = 1;
                this.m_numAnims[2] = 1;
                this.m_numAnims[1] = 1;
                this.m_numAnims[0] = 1;
                this.m_numAnims[4] = 0;
                // Fleas start mid-jump with an upward speed of two thirds of a tile.
                this.velY = -this.TILE_SIZE * 2 / 3;
                this.m_AnimState = 2;
                this.m_dontLoopAnim = true;
                this.m_hasOneFrameOfAnimation = true;
                this.m_AnimState = 1;
                this.m_deathState = 4;
                this.m_walkSpeed = this.TILE_SIZE * 4 / 5;
                this.m_health = 1;
                this.m_damage = 8;
                this.m_pointAward = 25L;
                break;
            }
            // The clone skips setupStates; isSpecial keeps Update, gotoState and draw from reading
            // m_numAnims for it.
            case EET_CLONE: {
                if (this.m_imgEnemy == null) {
                    this.m_imgEnemy = DashResourceProvider.getImage(308);
                }
                this.m_imgEnemy2 = DashResourceProvider.getImage(309);
                this.pos.dx = this.m_imgEnemy.getWidth();
                // The collision height is one and a half leg frames, because the legs are drawn at
                // the bottom of pos and the torso from its top.
                this.pos.dy = this.m_imgEnemy.getHeight() * 3 / 2;
                this.m_enemyClass = EEC_CLONE;
                this.m_deathState = 127;
                this.m_walkSpeed = this.TILE_SIZE * 2 / 5;
                this.m_health = 1;
                this.m_damage = 8;
                this.m_pointAward = 200L;
                // Two calls build the packed state: torso 1 first, then legs 16, giving 17 (leg
                // idle, torso idle).
                this.gotoState((byte)1);
                this.gotoState((byte)16);
                break;
            }
        }
        // Converts offsets from 16-per-tile units to pixels; with a 24-pixel tile an offset of 41
        // becomes 41 * 24 / 16 = 61. Types that set no offsets keep 0.
        for (int i = 0; i < 5; ++i) {
            this.m_shootOffsetX[i] = this.m_shootOffsetX[i] * this.TILE_SIZE / 16;
            this.m_shootOffsetY[i] = this.m_shootOffsetY[i] * this.TILE_SIZE / 16;
        }
        this.m_blockTimer = DashResourceProvider.getTime(1);
        this.m_dead = false;
    }
    
    /**
     * Runs once per frame: clears the collision cache, applies the 750 ms death fallback, advances
     * the frame for non-clone classes, then runs the class's state machine. animAdvanced and
     * animLooped record this frame's advance, so state handlers can react to a new frame or a
     * finished animation.
     */
    @Override
    public void Update() {
        // Makes getPos rebuild the collision box, since pos and the collision adjustments may
        // change this frame.
        this.m_cachedPos = null;
        final long animElapsed = DashResourceProvider.getTime(1) - this.m_tAnimStart;
        final int enemyCenterX = this.pos.x + this.pos.dx / 2;
        final int playerCenterX = this.m_player.getPos().x + this.m_player.getPos().dx / 2;
        this.m_maingameState.m_world.getVisibleWorldCoords();
        // Fallback removal: 750 ms after hit started the death state, the enemy is dead whatever
        // its death animation is doing.
        if (!this.m_dead && this.m_deathTimer != 0L && DashResourceProvider.getTime(1) - this.m_deathTimer > 750L) {
            this.m_dead = true;
        }
        boolean animLooped = false;
        boolean animAdvanced = false;
        // Advances one frame each m_animSpeed ms; stateEnd is one past the last frame of the
        // current state. Example: frame counts {6, 5, 1} in state 1 cover frames 6-10. Past 10,
        // stateEnd is 11, so the frame returns to 6, or stays at 10 with m_dontLoopAnim.
        if (!this.isSpecial() && animElapsed > this.m_animSpeed) {
            int stateEnd = 0;
            this.m_tAnimStart = DashResourceProvider.getTime(1);
            ++this.m_Anim;
            animAdvanced = true;
            for (byte state = 0; state <= this.m_AnimState; ++state) {
                stateEnd += this.m_numAnims[state];
            }
            if (this.m_Anim >= stateEnd) {
                if (this.m_dontLoopAnim) {
                    this.m_Anim = stateEnd - 1;
                }
                else {
                    this.m_Anim = stateEnd - this.m_numAnims[this.m_AnimState];
                }
                animLooped = true;
            }
            // A state with no frames shows nothing (-1), or frame 0 when m_hasOneFrameOfAnimation
            // is set.
            if (this.m_numAnims[this.m_AnimState] == 0) {
                this.m_Anim = (byte)(this.m_hasOneFrameOfAnimation ? 0 : -1);
            }
        }
        // Breaking out of this switch skips the shared movement code that follows some inner state switches.
        classSwitch:
        switch (this.m_enemyClass) {
            // Turret: aims at the player each update, picks the matching pose, and shoots from
            // that pose's muzzle.
            case EEC_TURRET: {
                // Back-dates the first timer by 1250 ms, so the first shot comes 1250 ms plus the
                // random offset after the first update.
                if (this.m_Timer == -1L) {
                    this.m_Timer = DashResourceProvider.getTime(1) - 1250L;
                }
                if (this.m_enemyType == EET_TANKSNIPER) {
                    // Type 23 destroys itself 500 ms after it fires (m_hasFired).
                    if (this.m_hasFired && DashResourceProvider.getTime(1) - this.m_Timer > 500L) {
                        this.hit(999);
                        break;
                    }
                }
                // Poses are not changed once dying. gotoState restarts the pose's frame timing on
                // each update, which shows no difference because each pose has one frame.
                if (this.m_AnimState != 5) {
                    switch (getPlayerDir(this.pos.x + this.pos.dx / 2, this.pos.y + this.pos.dy / 2, this.m_player)) {
                        case EPD_U: {
                            this.gotoState((byte)4);
                            break;
                        }
                        case EPD_D: {
                            this.gotoState((byte)1);
                            break;
                        }
                        case EPD_UR: {
                            this.gotoState((byte)3);
                            this.facingRight = true;
                            break;
                        }
                        case EPD_UL: {
                            this.gotoState((byte)3);
                            this.facingRight = false;
                            break;
                        }
                        case EPD_R: {
                            this.gotoState((byte)0);
                            this.facingRight = true;
                            break;
                        }
                        case EPD_L: {
                            this.gotoState((byte)0);
                            this.facingRight = false;
                            break;
                        }
                        case EPD_DR: {
                            this.gotoState((byte)2);
                            this.facingRight = true;
                            break;
                        }
                        case EPD_DL: {
                            this.gotoState((byte)2);
                            this.facingRight = false;
                            break;
                        }
                    }
                }
                // Each pose fires from its own offset, mirrored across the frame when facing left:
                // a 40-pixel frame with offset 30 fires from x + 30 facing right and from x + 10
                // facing left. Shot speed is a third of a tile on each moving axis.
                int shootX = this.pos.x;
                int shootY = this.pos.y;
                int shootVelX = 0;
                int shootVelY = 0;
                switch (this.m_AnimState) {
                    case 0: {
                        shootX = (this.facingRight ? (this.pos.x + this.m_shootOffsetX[0]) : (this.pos.x + (this.pos.dx - this.m_shootOffsetX[0])));
                        shootY = this.pos.y + this.m_shootOffsetY[0];
                        shootVelX = (this.facingRight ? (this.TILE_SIZE / 3) : (-this.TILE_SIZE / 3));
                        shootVelY = 0;
                        break;
                    }
                    case 1: {
                        shootX = (this.facingRight ? (this.pos.x + this.m_shootOffsetX[1]) : (this.pos.x + (this.pos.dx - this.m_shootOffsetX[1])));
                        shootY = this.pos.y + this.m_shootOffsetY[1];
                        shootVelX = 0;
                        shootVelY = this.TILE_SIZE / 3;
                        break;
                    }
                    case 2: {
                        shootX = (this.facingRight ? (this.pos.x + this.m_shootOffsetX[2]) : (this.pos.x + (this.pos.dx - this.m_shootOffsetX[2])));
                        shootY = this.pos.y + this.m_shootOffsetY[2];
                        shootVelX = (this.facingRight ? (this.TILE_SIZE / 3) : (-this.TILE_SIZE / 3));
                        shootVelY = this.TILE_SIZE / 3;
                        break;
                    }
                    case 3: {
                        shootX = (this.facingRight ? (this.pos.x + this.m_shootOffsetX[3]) : (this.pos.x + (this.pos.dx - this.m_shootOffsetX[3])));
                        shootY = this.pos.y + this.m_shootOffsetY[3];
                        shootVelX = (this.facingRight ? (this.TILE_SIZE / 3) : (-this.TILE_SIZE / 3));
                        shootVelY = -this.TILE_SIZE / 3;
                        break;
                    }
                    case 4: {
                        shootX = (this.facingRight ? (this.pos.x + this.m_shootOffsetX[4]) : (this.pos.x + (this.pos.dx - this.m_shootOffsetX[4])));
                        shootY = this.pos.y + this.m_shootOffsetY[4];
                        shootVelX = 0;
                        shootVelY = -this.TILE_SIZE / 3;
                        break;
                    }
                    // Dying: turrets and tank snipers are removed at once; other turret-class
                    // types wait until their death fall is faster than a quarter tile per update.
                    case 5: {
                        if (this.m_enemyType != EET_TURRET && this.m_enemyType != EET_TANKSNIPER && this.velY <= this.TILE_SIZE / 4) {
                            break;
                        }
                        this.m_dead = true;
                        break;
                    }
                }
                // Shoots once 2500 ms plus the random offset have passed, then redraws the offset.
                // The tank sniper's shot is three times as fast (5 becomes 15 with a 16-pixel
                // tile) and arms its self-destruct.
                if (DashResourceProvider.getTime(1) - this.m_Timer > 2500 + this.m_randomShootTimerOffset && this.m_AnimState != 5) {
                    if (this.m_enemyType == EET_TANKSNIPER) {
                        shootVelX *= 3;
                        shootVelY *= 3;
                        this.m_hasFired = true;
                    }
                    this.throwProjectile(shootX, shootY, shootVelX, shootVelY);
                    this.m_Timer = DashResourceProvider.getTime(1);
                    this.m_randomShootTimerOffset = DashResourceProvider.getRand(500, 1500);
                    break;
                }
                break;
            }
            // Scuba: while on screen and 3000 ms after the last volley, fires three shots upward
            // at one tile per update, angled left, straight and right. It then stays hittable for
            // 1500 ms before hiding again.
            case EEC_SCUBA: {
                switch (this.m_AnimState) {
                    case 0: {
                        if (this.m_maingameState.m_world.amOnScreen(this.pos) && DashResourceProvider.getTime(1) - this.m_Timer > 3000L) {
                            final int shootX = this.pos.x;
                            final int shootY = this.pos.y - this.TILE_SIZE / 2;
                            this.throwProjectile(shootX, shootY, -this.TILE_SIZE / 4, -this.TILE_SIZE);
                            this.throwProjectile(shootX, shootY, 0, -this.TILE_SIZE);
                            this.throwProjectile(shootX, shootY, this.TILE_SIZE / 4, -this.TILE_SIZE);
                            this.m_Timer = DashResourceProvider.getTime(1);
                            this.setUntouchable(false);
                            this.gotoState((byte)1);
                            break;
                        }
                        break;
                    }
                    case 1: {
                        if (DashResourceProvider.getTime(1) - this.m_Timer > 1500L) {
                            this.setUntouchable(true);
                            this.gotoState((byte)0);
                            break;
                        }
                        break;
                    }
                    case 2: {
                        this.m_dead = true;
                        break;
                    }
                }
                break;
            }
            // Walking class: removed once it walks off the visible area on the side it faces.
            case EEC_WALKING: {
                final AEERect visibleArea = this.m_maingameState.m_world.getVisibleWorldCoords();
                if (this.facingRight && this.pos.x >= visibleArea.x + visibleArea.dx || !this.facingRight && this.pos.x + this.pos.dx <= visibleArea.x) {
                    this.m_dead = true;
                    break;
                }
                switch (this.m_AnimState) {
                    // Landing: on touching ground the box loses 3/8 tile on the left and a tile on
                    // top, and the landing animation starts. After that animation loops, the top
                    // trim grows to 13/8 tile (26 pixels with a 16-pixel tile) and walking begins.
                    case 0: {
                        if (this.onGround) {
                            this.modifyCollision(-this.TILE_SIZE * 3 / 8, -this.TILE_SIZE, 0, 0);
                            this.gotoState((byte)1);
                            break;
                        }
                        break;
                    }
                    case 1: {
                        if (animLooped) {
                            this.modifyCollision(0, -this.TILE_SIZE * 13 / 8, 0, 0);
                            this.gotoState((byte)2);
                            break;
                        }
                        break;
                    }
                    // Walking: turns right once past the left edge of the viewable area, and drops
                    // back to the falling state when it leaves the ground.
                    case 2: {
                        if (!this.facingRight && this.pos.x < this.m_maingameState.getViewableArea().x) {
                            this.facingRight = true;
                        }
                        this.velX = (this.facingRight ? this.m_walkSpeed : (-this.m_walkSpeed));
                        if (!this.onGround) {
                            this.gotoState((byte)0);
                            break;
                        }
                        break;
                    }
                    // Dying: removed once falling faster than a quarter tile per update.
                    case 3: {
                        if (this.velY > this.TILE_SIZE / 4) {
                            this.m_dead = true;
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            // Static gunner: the first update back-dates the timer by 2200 ms, so the first shot
            // comes 1300 ms plus the random offset later. Later shots are 3500 ms plus the same
            // offset apart, because this class never redraws it.
            case EEC_STATIC: {
                if (this.m_Timer == -1L) {
                    this.m_Timer = DashResourceProvider.getTime(1) - 2200L;
                }
                switch (this.m_AnimState) {
                    case 0: {
                        if (DashResourceProvider.getTime(1) - this.m_Timer > 3500 + this.m_randomShootTimerOffset) {
                            final int shootX = this.facingRight ? (this.pos.x + this.m_shootOffsetX[0]) : (this.pos.x + (this.pos.dx - this.m_shootOffsetX[0]));
                            final int shootY = this.pos.y + this.m_shootOffsetY[0];
                            final int shootVelX = this.facingRight ? (this.TILE_SIZE / 3) : (-this.TILE_SIZE / 3);
                            this.throwProjectile(shootX, shootY, shootVelX, 0);
                            this.m_Timer = DashResourceProvider.getTime(1);
                            this.gotoState((byte)1);
                            break;
                        }
                        break;
                    }
                    // The shooting pose lasts only until the next frame advance, about m_animSpeed
                    // ms.
                    case 1: {
                        if (animAdvanced) {
                            this.gotoState((byte)0);
                            break;
                        }
                        break;
                    }
                    case 2: {
                        if (this.velY > this.TILE_SIZE / 4) {
                            this.m_dead = true;
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            // Jumping class: cases that break out of the inner switch reach the shared landing
            // check below it; the others leave the class switch directly.
            case EEC_JUMPING: {
                this.m_dontLoopAnim = true;
                switch (this.m_AnimState) {
                    case 0: {
                        break;
                    }
                    case 1: {
                        // At the top of the jump it switches to falling and skips the landing
                        // check for this update.
                        if (this.velY > 0) {
                            this.gotoState((byte)0);
                            break classSwitch;
                        }
                        break;
                    }
                    // Ready: waits 200 ms on the ground, then jumps toward its facing side with a
                    // random speed. Example with walk speed 12: velX = -36 / 5 = -7 and velY =
                    // -12, scaled by getRand(5, 15) / 10 and getRand(5, 25) / 10. velX flips sign
                    // when facing right.
                    case 2: {
                        this.velX = 0;
                        if (this.onGround && DashResourceProvider.getTime(1) - this.m_Timer > 200L) {
                            this.m_Timer = DashResourceProvider.getTime(1);
                            this.velX = -(this.m_walkSpeed * 3) / 5;
                            this.velY = -(this.m_walkSpeed * 3) / 3;
                            this.velX = this.velX * DashResourceProvider.getRand(5, 15) / 10;
                            this.velY = this.velY * DashResourceProvider.getRand(5, 25) / 10;
                            if (this.facingRight) {
                                this.velX = -this.velX;
                            }
                            this.onGround = false;
                            this.gotoState((byte)1);
                        }
                        break classSwitch;
                    }
                    // Idle after landing: 400 ms later it moves to ready, which adds its own 200
                    // ms wait.
                    case 3: {
                        this.velX = 0;
                        if (this.onGround && DashResourceProvider.getTime(1) - this.m_Timer > 400L) {
                            this.m_Timer = DashResourceProvider.getTime(1);
                            this.gotoState((byte)2);
                        }
                        break classSwitch;
                    }
                    case 4: {
                        if (this.velY > this.TILE_SIZE / 4) {
                            this.m_dead = true;
                        }
                        break classSwitch;
                    }
                    default: {
                        break classSwitch;
                    }
                }
                // Reached from the falling and rising states: landing starts the idle state with
                // 200 ms frames and restarts the timer.
                if (this.onGround) {
                    this.m_dontLoopAnim = true;
                    this.m_Timer = DashResourceProvider.getTime(1);
                    this.m_animSpeed = 200L;
                    this.gotoState((byte)3);
                    break;
                }
                break;
            }
            // Walking-jumping class: removed when out of view on its facing side; otherwise it
            // walks and jumps gaps.
            case EEC_WALKING_JUMPING: {
                final AEERect visibleArea = this.m_maingameState.m_world.getVisibleWorldCoords();
                if (this.facingRight && this.pos.x >= visibleArea.x + visibleArea.dx || !this.facingRight && this.pos.x + this.pos.dx <= visibleArea.x) {
                    this.m_dead = true;
                    break;
                }
                switch (this.m_AnimState) {
                    // Probes a tile-sized rectangle just below the feet and one tile beyond the
                    // leading edge. If the enemy is standing and the probe finds no static
                    // collision with flag 24, it jumps at 1.5 times walk speed upward (walk speed
                    // 6 gives -9) and holds the jump frame.
                    case 0: {
                        this.velX = (this.facingRight ? this.m_walkSpeed : (-this.m_walkSpeed));
                        final AEERect groundAhead = new AEERect();
                        groundAhead.y = this.pos.y + this.pos.dy;
                        groundAhead.dy = this.TILE_SIZE;
                        groundAhead.x = (this.facingRight ? (this.pos.x + this.pos.dx + this.TILE_SIZE) : (this.pos.x - this.TILE_SIZE));
                        groundAhead.dx = this.TILE_SIZE;
                        if (this.onGround && !this.m_maingameState.m_world.QueryStaticCollision(groundAhead, (byte)24)) {
                            this.velY = -(this.m_walkSpeed * 3) / 2;
                            this.onGround = false;
                            this.gotoState((byte)1);
                            this.m_dontLoopAnim = true;
                            break;
                        }
                        break;
                    }
                    // Landing ends the jump and restores looping.
                    case 1: {
                        if (this.onGround) {
                            this.gotoState((byte)0);
                            this.m_dontLoopAnim = false;
                            break;
                        }
                        break;
                    }
                    case 2: {
                        if (this.velY > this.TILE_SIZE / 4) {
                            this.m_dead = true;
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            // Tosser: faces the player on every update. The first update back-dates the timer so
            // the first throw starts 1200 ms later; later throws start every 3000 ms while it is
            // on screen.
            case EEC_TOSSER: {
                if (this.m_Timer == -1L) {
                    this.m_Timer = DashResourceProvider.getTime(1) - 1800L;
                }
                this.facingRight = (playerCenterX > enemyCenterX);
                switch (this.m_AnimState) {
                    case 0: {
                        if (this.m_maingameState.m_world.amOnScreen(this.pos) && DashResourceProvider.getTime(1) - this.m_Timer > 3000L) {
                            this.m_Timer = DashResourceProvider.getTime(1);
                            this.gotoState((byte)1);
                            break;
                        }
                        break;
                    }
                    case 1: {
                        // Releases the grenade when the animation advances onto frame 2, the
                        // second frame of the throw state, since state 0 has one frame.
                        if (this.m_Anim == 2 && animAdvanced) {
                            final int shootX = this.facingRight ? (this.pos.x + this.m_shootOffsetX[0]) : (this.pos.x + (this.pos.dx - this.m_shootOffsetX[0]));
                            final int shootY = this.pos.y + this.m_shootOffsetY[0];
                            final int enemyCenterY = this.pos.y + this.pos.dy / 2;
                            final int playerCenterY = this.m_player.getPos().y + this.m_player.getPos().dy / 2;
                            // Lob the grenade towards the player, capping the horizontal speed.
                            final int distX = playerCenterX - enemyCenterX;
                            // Flight time is 3/4 tile plus the vertical gap divided by 5/8 tile,
                            // but at least 3. Example with a 16-pixel tile: a player 64 pixels
                            // right at the same height gives 12 updates and velX 5. A player 160
                            // pixels right gives 13, capped to 8. A player 40 pixels higher
                            // shortens the flight to 8.
                            int flightTime = this.TILE_SIZE * 3 / 4 + (playerCenterY - enemyCenterY) / (this.TILE_SIZE * 5 / 8);
                            flightTime = ((flightTime < 3) ? 3 : flightTime);
                            int grenadeVelX = distX / flightTime;
                            if (grenadeVelX > 0 && grenadeVelX > this.MAX_GRENADE_VELOCITY_X) {
                                grenadeVelX = this.MAX_GRENADE_VELOCITY_X;
                            }
                            if (grenadeVelX < 0 && grenadeVelX < -this.MAX_GRENADE_VELOCITY_X) {
                                grenadeVelX = -this.MAX_GRENADE_VELOCITY_X;
                            }
                            final int grenadeVelY = -this.TILE_SIZE * 3 / 4;
                            this.throwProjectile(shootX, shootY, grenadeVelX, grenadeVelY);
                        }
                        if (animLooped) {
                            this.gotoState((byte)0);
                            break;
                        }
                        break;
                    }
                    case 2: {
                        if (this.velY > this.TILE_SIZE / 4) {
                            this.m_dead = true;
                            break;
                        }
                        break;
                    }
                }
                if (DashResourceProvider.getTime(1) - this.m_Timer > 3000L && this.m_AnimState == 1) {}
                break;
            }
            // Birdman: lands, runs, drops off ledges or at random, and bombs the player from
            // above.
            case EEC_BIRDMAN: {
                switch (this.m_AnimState) {
                    case 0: {
                        if (this.onGround) {
                            this.m_dontLoopAnim = false;
                            this.gotoState((byte)2);
                            break;
                        }
                        break;
                    }
                    // After dropping a shot it pauses 2000 ms before running again.
                    case 1: {
                        if (DashResourceProvider.getTime(1) - this.m_Timer > 2000L) {
                            this.gotoState((byte)2);
                            break;
                        }
                        break;
                    }
                    case 2: {
                        this.velX = (this.facingRight ? this.m_walkSpeed : (-this.m_walkSpeed));
                        final AEERect groundAhead = new AEERect();
                        groundAhead.y = this.pos.y + this.pos.dy;
                        groundAhead.dy = this.TILE_SIZE;
                        groundAhead.x = (this.facingRight ? (this.pos.x + this.pos.dx + this.TILE_SIZE) : (this.pos.x - this.TILE_SIZE));
                        groundAhead.dx = this.TILE_SIZE;
                        // Drops when the probe ahead finds no ground, or by chance when getRand(0,
                        // 100) exceeds 90. Moving 2 pixels down and clearing onGround makes it
                        // fall in state 0.
                        if ((this.onGround && !this.m_maingameState.m_world.QueryStaticCollision(groundAhead, (byte)24)) || DashResourceProvider.getRand(0, 100) > 90) {
                            this.pos.y += 2;
                            this.velX = 0;
                            this.onGround = false;
                            this.gotoState((byte)0);
                            this.m_dontLoopAnim = true;
                            break;
                        }
                        // Within half a tile of the player horizontally, by the same chance, it
                        // stops and drops a shot straight down at a third of a tile per update.
                        if (Math.abs(this.m_player.pos.x - this.pos.x) < this.TILE_SIZE / 2 && DashResourceProvider.getRand(0, 100) > 90) {
                            this.velY = (this.velX = 0);
                            this.m_Timer = DashResourceProvider.getTime(1);
                            this.throwProjectile(this.pos.x + this.m_shootOffsetX[0], this.pos.y + this.m_shootOffsetY[0], 0, this.TILE_SIZE / 3);
                            this.gotoState((byte)1);
                            break;
                        }
                        break;
                    }
                    case 3: {
                        this.m_dead = true;
                        break;
                    }
                }
                break;
            }
            // Spawner: every m_spawnInterval ms it asks the game state for a new enemy at its
            // position. The timer restarts even when addEnemy refuses, so the next try waits a
            // full interval.
            case EEC_SPAWNER: {
                switch (this.m_AnimState) {
                    case 0: {
                        if (DashResourceProvider.getTime(1) - this.m_Timer > this.m_spawnInterval) {
                            this.m_Timer = DashResourceProvider.getTime(1);
                            switch (this.m_enemyType) {
                                case EET_POD: {
                                    // Pods produce huggers and mouths produce amoebas; only a
                                    // successful add moves to the spawn state.
                                    if (this.m_maingameState.addEnemy(31, this.pos.x, this.pos.y, this.pos, EET_HUGGER, (byte)(-1), false, false, false)) {
                                        this.gotoState((byte)1);
                                        break;
                                    }
                                    break;
                                }
                                case EET_MOUTH: {
                                    if (this.m_maingameState.addEnemy(34, this.pos.x, this.pos.y, this.pos, EET_AMOEBA, (byte)(-1), false, false, false)) {
                                        this.gotoState((byte)1);
                                        break;
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                        break;
                    }
                    // Holds the spawn state for 1000 ms before idling again.
                    case 1: {
                        if (DashResourceProvider.getTime(1) - this.m_Timer > 1000L) {
                            this.m_Timer = DashResourceProvider.getTime(1);
                            this.gotoState((byte)0);
                            break;
                        }
                        break;
                    }
                    case 2: {
                        this.m_dead = true;
                        break;
                    }
                }
                break;
            }
            // Railgun: slides along the rail area to keep its centre in a window from one player
            // width left of the player to two widths right. The window shifts 3.5 widths ahead
            // while the player moves right, and the railgun stops to fire when inside it.
            case EEC_RAILGUN: {
                switch (this.m_AnimState) {
                    case 0: {
                        final int playerLead = ((this.m_player.velX > 0) ? (this.m_player.pos.dx * 7 / 2) : 0);
                        final int railCenterX = this.pos.x + this.pos.dx / 2;
                        final int chaseLeft = this.m_player.pos.x - this.m_player.pos.dx;
                        final int chaseRight = this.m_player.pos.x + this.m_player.pos.dx * 2;
                        // On the first update it takes the world's rail rectangle as its limits,
                        // holding the same object as the world.
                        if (this.m_boundary.x == -1) {
                            this.m_boundary = this.m_maingameState.m_world.m_rails.area;
                        }
                        // Fires when stopped or inside the window, but only 100 ms after the timer
                        // was last set. A railgun stopped at a limit therefore keeps cycling
                        // through its firing states.
                        if (this.velX == 0 || (railCenterX >= chaseLeft + playerLead && railCenterX <= chaseRight + playerLead)) {
                            if (DashResourceProvider.getTime(1) - this.m_Timer > 100L) {
                                this.oldVelocity = this.velX;
                                this.velX = 0;
                                this.m_Timer = DashResourceProvider.getTime(1);
                                this.gotoState((byte)1);
                                break;
                            }
                        }
                        // At either end of the limits it puffs smoke at its leading side and
                        // stops.
                        if (this.pos.x <= this.m_boundary.x || this.pos.x + this.pos.dx >= this.m_boundary.x + this.m_boundary.dx) {
                            this.m_maingameState.getParticleSystem().createRailGunSmoke(this.pos.x + ((this.velX > 0) ? (this.TILE_SIZE * 3 / 2) : (this.pos.dx - this.TILE_SIZE / 2)), this.pos.y + this.TILE_SIZE * 4);
                            this.velX = 0;
                            break;
                        }
                        // Left of the window: moves right at walk speed, doubled while the player
                        // moves right, and stops rather than step past the right limit.
                        if (railCenterX < chaseLeft + playerLead) {
                            this.velX = this.m_walkSpeed;
                            if (this.m_player.velX > 0) {
                                this.velX *= 2;
                            }
                            if (this.pos.x + this.velX >= this.m_boundary.x + this.m_boundary.dx) {
                                this.velX = 0;
                                break;
                            }
                            break;
                        }
                        // Right of the window: moves left at walk speed and stops rather than step
                        // past the left limit.
                        if (railCenterX > chaseRight + playerLead) {
                            this.velX = -this.m_walkSpeed;
                            if (this.pos.x + this.velX <= this.m_boundary.x) {
                                this.velX = 0;
                                break;
                            }
                            break;
                        }
                        break;
                    }
                    // After 750 ms of charge it fires three shots straight down at a tile per
                    // update, half a tile either side of the muzzle plus one a quarter tile lower
                    // in the middle. It then resumes its saved velocity.
                    case 1: {
                        if (DashResourceProvider.getTime(1) - this.m_Timer > 750L) {
                            this.throwProjectile(this.pos.x + this.m_shootOffsetX[0] - this.TILE_SIZE / 2, this.pos.y + this.m_shootOffsetY[0], 0, this.TILE_SIZE);
                            this.throwProjectile(this.pos.x + this.m_shootOffsetX[0] + this.TILE_SIZE / 2, this.pos.y + this.m_shootOffsetY[0], 0, this.TILE_SIZE);
                            this.throwProjectile(this.pos.x + this.m_shootOffsetX[0], this.pos.y + this.m_shootOffsetY[0] + this.TILE_SIZE / 4, 0, this.TILE_SIZE);
                            DashResourceProvider.playSound(170, 1, true);
                            this.velX = this.oldVelocity;
                            this.m_Timer = DashResourceProvider.getTime(1);
                            this.gotoState((byte)2);
                            break;
                        }
                        break;
                    }
                    // Recoil lasts 800 ms; velocity is zeroed if the railgun has drifted beyond
                    // the limits.
                    case 2: {
                        if (DashResourceProvider.getTime(1) - this.m_Timer > 800L) {
                            this.m_Timer = DashResourceProvider.getTime(1);
                            this.gotoState((byte)0);
                        }
                        if (this.pos.x < this.m_boundary.x || this.pos.x + this.pos.dx > this.m_boundary.x + this.m_boundary.dx) {
                            this.velX = 0;
                            break;
                        }
                        break;
                    }
                    case 3: {
                        this.m_dead = true;
                        break;
                    }
                }
                break;
            }
            // Sick human: walks one pixel per update, turning at ledges, until the player's centre
            // is within 50 pixels horizontally; this distance does not scale with the tile.
            case EEC_SICKHUMAN: {
                switch (this.m_AnimState) {
                    case 0: {
                        if (this.getPlayerDist(0) < 50) {
                            this.gotoState((byte)1);
                            break;
                        }
                        this.velX = (this.facingRight ? this.m_walkSpeed : (-this.m_walkSpeed));
                        final AEERect groundAhead = new AEERect();
                        groundAhead.y = this.pos.y + this.pos.dy;
                        groundAhead.dy = this.TILE_SIZE;
                        groundAhead.x = (this.facingRight ? (this.pos.x + this.pos.dx + this.TILE_SIZE) : (this.pos.x - this.TILE_SIZE));
                        groundAhead.dx = this.TILE_SIZE;
                        this.m_maingameState.m_world.getVisibleWorldCoords();
                        if (this.onGround && !this.m_maingameState.m_world.QueryStaticCollision(groundAhead, (byte)24)) {
                            this.facingRight = !this.facingRight;
                            break;
                        }
                        break;
                    }
                    // Bursts 2000 ms after the timer was last set, firing four shots in a diagonal
                    // or an axis-aligned cross at random. It then enters its death state, which
                    // removes it on the next update without points. The timer is last set in Init,
                    // so the burst comes at once if the enemy is older than 2000 ms.
                    case 1: {
                        if (DashResourceProvider.getTime(1) - this.m_Timer > 2000L) {
                            if (DashResourceProvider.getRand(0, 1) == 0) {
                                this.throwProjectile(this.pos.x + this.m_shootOffsetX[0], this.pos.y + this.m_shootOffsetY[0], 2, 2);
                                this.throwProjectile(this.pos.x + this.m_shootOffsetX[0], this.pos.y + this.m_shootOffsetY[0], -2, -2);
                                this.throwProjectile(this.pos.x + this.m_shootOffsetX[0], this.pos.y + this.m_shootOffsetY[0], -2, 2);
                                this.throwProjectile(this.pos.x + this.m_shootOffsetX[0], this.pos.y + this.m_shootOffsetY[0], 2, -2);
                            }
                            else {
                                this.throwProjectile(this.pos.x + this.m_shootOffsetX[0], this.pos.y + this.m_shootOffsetY[0], 3, 0);
                                this.throwProjectile(this.pos.x + this.m_shootOffsetX[0], this.pos.y + this.m_shootOffsetY[0], 0, 3);
                                this.throwProjectile(this.pos.x + this.m_shootOffsetX[0], this.pos.y + this.m_shootOffsetY[0], -3, 0);
                                this.throwProjectile(this.pos.x + this.m_shootOffsetX[0], this.pos.y + this.m_shootOffsetY[0], 0, -3);
                            }
                            this.m_Timer = DashResourceProvider.getTime(1);
                            this.gotoState((byte)2);
                            break;
                        }
                        break;
                    }
                    case 2: {
                        this.m_dead = true;
                        break;
                    }
                }
                break;
            }
            // Proboform: the first form walks and jumps gaps. On a lethal hit, hit sends it to
            // state 2, where it rebuilds as one of two other forms.
            case EEC_PROBOFORM: {
                final AEERect visibleArea = this.m_maingameState.m_world.getVisibleWorldCoords();
                if (this.facingRight && this.pos.x >= visibleArea.x + visibleArea.dx || !this.facingRight && this.pos.x + this.pos.dx <= visibleArea.x) {
                    this.m_dead = true;
                    break;
                }
                switch (this.m_AnimState) {
                    case 0:
                    case 4:
                    case 7: {
                        this.velX = (this.facingRight ? this.m_walkSpeed : (-this.m_walkSpeed));
                        final AEERect groundAhead = new AEERect();
                        groundAhead.y = this.pos.y + this.pos.dy;
                        groundAhead.dy = this.TILE_SIZE;
                        groundAhead.x = (this.facingRight ? (this.pos.x + this.pos.dx + this.TILE_SIZE) : (this.pos.x - this.TILE_SIZE));
                        groundAhead.dx = this.TILE_SIZE;
                        // Only the first form jumps gaps; the rebuilt forms turn around at ledges.
                        if (this.onGround && !this.m_maingameState.m_world.QueryStaticCollision(groundAhead, (byte)24)) {
                            if (this.m_AnimState == 0) {
                                this.velY = -(this.m_walkSpeed * 3) / 2;
                                this.onGround = false;
                                this.gotoState((byte)1);
                                this.m_dontLoopAnim = true;
                                break;
                            }
                            this.facingRight = !this.facingRight;
                            break;
                        }
                        break;
                    }
                    case 1: {
                        if (this.onGround) {
                            this.gotoState((byte)0);
                            this.m_dontLoopAnim = false;
                            break;
                        }
                        break;
                    }
                    // Rebuilding: stands still and untouchable. 2500 ms after hit set the timer,
                    // it picks a form by getRand(0, 100) > 50.
                    case 2: {
                        this.m_walkSpeed = 0;
                        this.velX = 0;
                        this.m_ghost = true;
                        if (DashResourceProvider.getTime(1) - this.m_Timer > 2500L) {
                            if (DashResourceProvider.getRand(0, 100) > 50) {
                                this.gotoState((byte)3);
                                break;
                            }
                            this.gotoState((byte)6);
                            break;
                        }
                        break;
                    }
                    // Runs on the first update in state 3 or 6: form 6 gets 2 health and 2/5 tile
                    // speed, and form 3 gets 3 health and 1/5 tile. The new death state, 5 or 8,
                    // lets a later lethal hit kill it for good.
                    case 3:
                    case 6: {
                        this.m_ghost = false;
                        this.m_health = ((this.m_AnimState == 6) ? 2 : 3);
                        this.m_walkSpeed = ((this.m_AnimState == 6) ? (this.TILE_SIZE * 2 / 5) : (this.TILE_SIZE * 1 / 5));
                        this.m_dontLoopAnim = false;
                        if (this.m_AnimState == 3) {
                            this.m_deathState = 5;
                            this.gotoState((byte)4);
                            break;
                        }
                        if (this.m_AnimState == 6) {
                            this.m_deathState = 8;
                            this.gotoState((byte)7);
                            break;
                        }
                        break;
                    }
                    case 5:
                    case 8: {
                        this.m_dead = true;
                        break;
                    }
                }
                break;
            }
            // Dog: waits hidden and gravity-free. When the player is within 3 tiles horizontally,
            // it plays state 1 for 2500 ms, then waits at least 1000 ms before repeating. Once the
            // player is more than 5 tiles to its right, it becomes solid, falls and runs right.
            case EEC_DOG: {
                switch (this.m_AnimState) {
                    case 0: {
                        if (Math.abs(this.m_player.pos.x - this.pos.x) < this.TILE_SIZE * 3) {
                            if (DashResourceProvider.getTime(1) - this.m_Timer > 1000L) {
                                this.m_dontLoopAnim = true;
                                this.gotoState((byte)1);
                                this.m_Timer = DashResourceProvider.getTime(1);
                                break;
                            }
                            break;
                        }
                        else if (this.m_player.pos.x - this.pos.x > this.TILE_SIZE * 5) {
                            this.facingRight = true;
                            this.m_ghost = false;
                            this.ignoreGravity = false;
                            this.gotoState((byte)2);
                            break;
                        }
                        break;
                    }
                    case 1: {
                        if (DashResourceProvider.getTime(1) - this.m_Timer > 2500L) {
                            this.m_Timer = DashResourceProvider.getTime(1);
                            this.m_dontLoopAnim = false;
                            this.gotoState((byte)0);
                            break;
                        }
                        break;
                    }
                    // Runs in its facing direction, turning at ledges.
                    case 2: {
                        this.velX = (this.facingRight ? this.m_walkSpeed : (-this.m_walkSpeed));
                        final AEERect groundAhead = new AEERect();
                        groundAhead.y = this.pos.y + this.pos.dy;
                        groundAhead.dy = this.TILE_SIZE;
                        groundAhead.x = (this.facingRight ? (this.pos.x + this.pos.dx + this.TILE_SIZE) : (this.pos.x - this.TILE_SIZE));
                        groundAhead.dx = this.TILE_SIZE;
                        if (this.onGround && !this.m_maingameState.m_world.QueryStaticCollision(groundAhead, (byte)24)) {
                            this.facingRight = !this.facingRight;
                            break;
                        }
                        break;
                    }
                    case 3: {
                        if (this.velY > this.TILE_SIZE / 4) {
                            this.m_dead = true;
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            // Grub: states 0 and 1 end up in the shared walk below, which turns at ledges; the
            // death state and unknown states leave the class switch.
            case EEC_GRUB: {
                switch (this.m_AnimState) {
                    case 0: {
                        if (this.ignoreGravity) {
                            this.gotoState((byte)1);
                            break;
                        }
                        break;
                    }
                    // Hang-walking: finds a grapple rail that overlaps a one-tile-high box at its
                    // position and turns before the rail ends. It heads right when within one tile
                    // of the left end and left when within two tiles of the right end, measured
                    // from its own left edge. Breaks inside the loop only leave the loop.
                    case 1: {
                        final AEERect grubArea = new AEERect(this.pos);
                        grubArea.dy = this.TILE_SIZE;
                        for (int i = 0; i < this.m_maingameState.m_world.m_grappleRails.length; ++i) {
                            if (this.m_maingameState.m_world.m_grappleRails[i] != null && this.m_maingameState.m_world.testRectOverlap(this.m_maingameState.m_world.m_grappleRails[i].area, grubArea)) {
                                if (this.pos.x < this.m_maingameState.m_world.m_grappleRails[i].area.x + this.TILE_SIZE) {
                                    this.facingRight = true;
                                    break;
                                }
                                if (this.pos.x > this.m_maingameState.m_world.m_grappleRails[i].area.x + this.m_maingameState.m_world.m_grappleRails[i].area.dx - this.TILE_SIZE * 2) {
                                    this.facingRight = false;
                                    break;
                                }
                                break;
                            }
                        }
                        break;
                    }
                    case 2: {
                        // Dead at once while hanging, or once falling faster than a quarter tile
                        // per update.
                        if (this.ignoreGravity || this.velY > this.TILE_SIZE / 4) {
                            this.m_dead = true;
                        }
                        break classSwitch;
                    }
                    default: {
                        break classSwitch;
                    }
                }
                // Shared walk; the ledge probe acts only on the ground, so a hanging grub is
                // steered by the rail check above.
                this.velX = (this.facingRight ? this.m_walkSpeed : (-this.m_walkSpeed));
                final AEERect groundAhead = new AEERect();
                groundAhead.y = this.pos.y + this.pos.dy;
                groundAhead.dy = this.TILE_SIZE;
                groundAhead.x = (this.facingRight ? (this.pos.x + this.pos.dx + this.TILE_SIZE) : (this.pos.x - this.TILE_SIZE));
                groundAhead.dx = this.TILE_SIZE;
                if (this.onGround && !this.m_maingameState.m_world.QueryStaticCollision(groundAhead, (byte)24)) {
                    this.facingRight = !this.facingRight;
                    break;
                }
                break;
            }
            // Floating class: removed once past the visible edge on its facing side.
            case EEC_FLOATING: {
                final AEERect visibleArea = this.m_maingameState.m_world.getVisibleWorldCoords();
                if (this.facingRight && this.pos.x >= visibleArea.x + visibleArea.dx || !this.facingRight && this.pos.x + this.pos.dx <= visibleArea.x) {
                    this.m_dead = true;
                    break;
                }
                switch (this.m_AnimState) {
                    // When its top is less than two tiles above the player's top but not below it,
                    // it moves horizontally toward the player. The amoeba then has no vertical
                    // speed, while the xenofly keeps moving at walk speed in its current vertical
                    // direction. Otherwise it closes vertically at twice walk speed, keeping its
                    // horizontal speed and holding its frame.
                    case 0: {
                        this.facingRight = (this.m_player.pos.x - this.pos.x > 0);
                        if (Math.abs(this.m_player.pos.y - this.pos.y - this.TILE_SIZE) < this.TILE_SIZE) {
                            this.m_dontLoopAnim = false;
                            this.velY = ((this.m_enemyType != EET_XENOFLY) ? 0 : ((this.velY > 0) ? this.m_walkSpeed : (-this.m_walkSpeed)));
                            this.velX = ((this.m_player.pos.x - this.pos.x > 0) ? this.m_walkSpeed : (-this.m_walkSpeed));
                            break;
                        }
                        this.m_dontLoopAnim = true;
                        this.velY = ((this.m_player.pos.y - this.pos.y > 0) ? (this.m_walkSpeed * 2) : (-this.m_walkSpeed * 2));
                        break;
                    }
                    case 1: {
                        this.m_dead = true;
                        break;
                    }
                }
                break;
            }
            // Egg: waits to land, then after m_spawnInterval (200 ms) either destroys itself
            // (exploding type) or hatches a flea; the timer restarts either way.
            case EEC_EGG: {
                switch (this.m_AnimState) {
                    case 0: {
                        if (this.onGround) {
                            this.gotoState((byte)1);
                            break;
                        }
                        break;
                    }
                    case 1: {
                        if (DashResourceProvider.getTime(1) - this.m_Timer > this.m_spawnInterval) {
                            this.m_Timer = DashResourceProvider.getTime(1);
                            switch (this.m_enemyType) {
                                case EET_EXPLODING_EGG: {
                                    this.hit(9999);
                                    break;
                                }
                                default: {
                                    // A hatching egg does not explode. A successful add moves it
                                    // to state 2, which removes it on the next update.
                                    this.m_explodeWhenDead = false;
                                    if (this.m_maingameState.addEnemy(272, this.pos.x, this.pos.y, this.pos, EET_FLEA, (byte)(-1), false, false, false)) {
                                        this.gotoState((byte)2);
                                        break;
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                        break;
                    }
                    case 2: {
                        this.m_dead = true;
                        break;
                    }
                }
                break;
            }
            case EEC_CLONE: {
                // Clone states pack a leg state in the high nibble and a torso state in the low nibble.
                if (this.m_AnimState != this.m_deathState) {
                    final int legState = this.m_AnimState & 0x70;
                    // Leg timing uses m_animSpeed, which gotoState sets to the time the leg state
                    // began.
                    final long legElapsed = DashResourceProvider.getTime(1) - this.m_animSpeed;
                    switch (legState) {
                        case 16: {
                            // Leg idle becomes walking on the ground and falling otherwise.
                            if (this.onGround) {
                                this.gotoState((byte)32);
                                break;
                            }
                            this.gotoState((byte)80);
                            break;
                        }
                        // Walk cycle: every 150 ms it steps 32, 48, 64, then returns to 32, or
                        // jumps at 1.5 times walk speed upward when getRand(0, 10) is 0. velX is
                        // set from facing on every walking update.
                        case 32:
                        case 48:
                        case 64: {
                            if (legElapsed > 150L) {
                                int nextLegState = legState + 16;
                                if (nextLegState > 64) {
                                    if (DashResourceProvider.getRand(0, 10) == 0) {
                                        this.velY = -(this.m_walkSpeed * 3) / 2;
                                        this.onGround = false;
                                        nextLegState = 96;
                                    }
                                    else {
                                        nextLegState = 32;
                                    }
                                }
                                this.gotoState((byte)nextLegState);
                            }
                            this.velX = (this.facingRight ? this.m_walkSpeed : (-this.m_walkSpeed));
                            break;
                        }
                        // The jump states fall through: JUMP1 becomes JUMP2 after 150 ms, JUMP2
                        // becomes FALLING once descending, and FALLING returns to WALK1 on
                        // landing, so one update can run several of these checks.
                        case 96: {
                            if (legElapsed > 150L) {
                                this.gotoState((byte)112);
                            }
                        }
                        case 112: {
                            if (this.velY > 0) {
                                this.gotoState((byte)80);
                            }
                        }
                        case 80: {
                            if (this.onGround) {
                                this.gotoState((byte)32);
                                break;
                            }
                            break;
                        }
                    }
                    // Torso timing uses m_tAnimStart, the time the torso state began.
                    final int torsoState = this.m_AnimState & 0xF;
                    final long torsoElapsed = DashResourceProvider.getTime(1) - this.m_tAnimStart;
                    switch (torsoState) {
                        case 1: {
                            if (torsoElapsed > 150L) {
                                this.gotoState((byte)2);
                                break;
                            }
                            break;
                        }
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6: {
                            // Every 900 ms it aims with getPlayerDir, turns toward the player,
                            // picks the matching firing pose and fires one shot centred on a point
                            // near its body. Up-forward and down-forward shots move 3/8 tile per
                            // axis; forward and straight-up shots move half a tile. A player
                            // directly below gives no shot and the idle pose 2.
                            if (torsoElapsed > 900L) {
                                final int playerDir = getPlayerDir(this.pos.x + this.pos.dx / 2, this.pos.y + this.pos.dy / 2, this.m_player);
                                byte nextTorsoState = 2;
                                Projectile projectile = null;
                                final boolean wasFacingRight = this.facingRight;
                                switch (playerDir) {
                                    case 1:
                                    case 7: {
                                        this.facingRight = (playerDir == 1);
                                        nextTorsoState = 3;
                                        final int shotX = (this.facingRight ? (this.pos.x + this.pos.dx) : this.pos.x) - DashResourceProvider.getImage(312).getWidth() / 2;
                                        final int shotY = this.pos.y - DashResourceProvider.getImage(312).getHeight() / 2;
                                        final int shotVelX = (this.facingRight ? (this.TILE_SIZE * 3 / 8) : (-this.TILE_SIZE * 3 / 8));
                                        final int shotVelY = -this.TILE_SIZE * 3 / 8;
                                        projectile = new Projectile(shotX, shotY, 250, true, shotVelX, shotVelY, true, false, this.facingRight, 5000, false, 0, 312, (byte)0, false, 12, this.m_maingameState, 0, false, true, 1);
                                        break;
                                    }
                                    case 3:
                                    case 5: {
                                        this.facingRight = (playerDir == 3);
                                        nextTorsoState = 4;
                                        final int shotX = (this.facingRight ? (this.pos.x + this.pos.dx) : this.pos.x) - DashResourceProvider.getImage(314).getWidth() / 2;
                                        final int shotY = this.pos.y + this.pos.dy / 2 - DashResourceProvider.getImage(314).getHeight() / 2;
                                        final int shotVelX = (this.facingRight ? (this.TILE_SIZE * 3 / 8) : (-this.TILE_SIZE * 3 / 8));
                                        final int shotVelY = this.TILE_SIZE * 3 / 8;
                                        projectile = new Projectile(shotX, shotY, 250, true, shotVelX, shotVelY, true, false, this.facingRight, 5000, false, 0, 314, (byte)0, false, 12, this.m_maingameState, 0, false, true, 1);
                                        break;
                                    }
                                    case 2:
                                    case 6: {
                                        this.facingRight = (playerDir == 2);
                                        nextTorsoState = 6;
                                        final int shotX = (this.facingRight ? (this.pos.x + this.pos.dx * 3 / 2) : (this.pos.x - this.pos.dx / 2)) - DashResourceProvider.getImage(313).getWidth() / 2;
                                        final int shotY = this.pos.y + this.pos.dy * 3 / 8 - DashResourceProvider.getImage(313).getHeight() / 2;
                                        final int shotVelX = (this.facingRight ? (this.TILE_SIZE / 2) : (-this.TILE_SIZE / 2));
                                        final int shotVelY = 0;
                                        projectile = new Projectile(shotX, shotY, 250, true, shotVelX, shotVelY, true, false, this.facingRight, 5000, false, 0, 313, (byte)0, false, 12, this.m_maingameState, 0, false, true, 1);
                                        break;
                                    }
                                    case 0: {
                                        nextTorsoState = 5;
                                        projectile = new Projectile(this.pos.x + this.pos.dx / 2 - DashResourceProvider.getImage(311).getWidth() / 2, this.pos.y - this.pos.dy / 4 - DashResourceProvider.getImage(311).getHeight() / 2, 250, true, 0, -this.TILE_SIZE / 2, true, false, this.facingRight, 5000, false, 0, 311, (byte)0, false, 12, this.m_maingameState, 0, false, true, 1);
                                        break;
                                    }
                                }
                                if (projectile != null) {
                                    this.m_maingameState.addProjectile(projectile);
                                }
                                // Entering the pose restarts m_tAnimStart, so the next shot comes
                                // 900 ms after this one.
                                this.gotoState(nextTorsoState);
                                break;
                            }
                            break;
                        }
                    }
                    break;
                }
                break;
            }
        }
    }
    
    /**
     * Allocates m_numAnims with the number of states for the current class, from a 16-entry table
     * indexed by m_enemyClass; the turret class (1) gets 6 and the proboform class (7) gets 9. It
     * must run after m_enemyClass is set and before any frame counts are written; the clone class
     * (16) is outside the table.
     */
    public void setupStates() {
        this.m_numAnims = new byte[new int[] { 3, 6, 3, 3, 4, 3, 4, 9, 4, 4, 3, 3, 2, 3, 3, 5 }[this.m_enemyClass]];
    }
    
    public int getDamage() {
        return this.m_damage;
    }
    
    /**
     * Returns the absolute distance between the enemy's and the player's centres along axis 0 (x)
     * or 1 (y); any other axis gives 0.
     */
    public int getPlayerDist(final int axis) {
        final AEERect self = new AEERect();
        final AEERect target = new AEERect();
        self.x = this.pos.x + this.pos.dx / 2;
        self.y = this.pos.y + this.pos.dy / 2;
        self.dy = 1;
        self.dx = 1;
        target.x = this.m_player.pos.x + this.m_player.pos.dx / 2;
        target.y = this.m_player.pos.y + this.m_player.pos.dy / 2;
        target.dy = 1;
        target.dx = 1;
        int dist = 0;
        switch (axis) {
            case 0: {
                dist = Math.abs(self.x - target.x);
                break;
            }
            case 1: {
                dist = Math.abs(self.y - target.y);
                break;
            }
        }
        return dist;
    }
    
    public byte getType() {
        return this.m_enemyType;
    }
    
    /**
     * Builds the collision box once per Update and returns a new rectangle made from the cache on
     * each call. X and Y shift by the negated adjustments; with no W or H the size shrinks by the
     * same amounts, otherwise W and H replace it. Example: pos x 100, dx 40 and an X adjustment of
     * -6 give x 106, dx 34.
     */
    @Override
    public AEERect getPos() {
        if (this.m_cachedPos == null) {
            (this.m_cachedPos = new AEERect(this.pos)).x -= this.collisionModX;
            final AEERect cachedPos = this.m_cachedPos;
            cachedPos.y -= this.collisionModY;
            if (this.collisionModW == 0 && this.collisionModH == 0) {
                final AEERect cachedPos2 = this.m_cachedPos;
                cachedPos2.dx += this.collisionModX;
                final AEERect cachedPos3 = this.m_cachedPos;
                cachedPos3.dy += this.collisionModY;
            }
            else {
                this.m_cachedPos.dx = this.collisionModW;
                this.m_cachedPos.dy = this.collisionModH;
            }
        }
        return new AEERect(this.m_cachedPos);
    }
    
    /**
     * For ordinary classes, sets the state, jumps to its first frame and restarts frame timing;
     * the first frame is the sum of the earlier states' counts, so state 2 with counts {6, 5, 1}
     * starts at 11. For the clone, a value with only torso bits replaces the torso half and
     * restarts m_tAnimStart. A value with only leg bits replaces the leg half and stores the time
     * in m_animSpeed. Any other value, such as 127, replaces both and restarts both timers; 0
     * counts as torso-only.
     */
    public void gotoState(final byte state) {
        if (!this.isSpecial()) {
            int firstFrame = 0;
            for (int i = 0; i <= state - 1; ++i) {
                firstFrame += this.m_numAnims[i];
            }
            this.m_AnimState = state;
            this.m_Anim = firstFrame;
            if (this.m_numAnims[this.m_AnimState] == 0) {
                this.m_Anim = (this.m_hasOneFrameOfAnimation ? 0 : -1);
            }
            this.m_tAnimStart = DashResourceProvider.getTime(1);
            return;
        }
        if (this.m_enemyClass == EEC_CLONE) {
            if ((state & 0xF) == state) {
                this.m_AnimState = (byte)((this.m_AnimState & 0x70) | state);
                this.m_tAnimStart = DashResourceProvider.getTime(1);
            }
            else if ((state & 0x70) == state) {
                this.m_AnimState = (byte)((this.m_AnimState & 0xF) | state);
                this.m_animSpeed = DashResourceProvider.getTime(1);
            }
            else {
                this.m_AnimState = state;
                this.m_tAnimStart = DashResourceProvider.getTime(1);
                this.m_animSpeed = this.m_tAnimStart;
            }
        }
    }
    
    /**
     * Draws the current frame at pos plus the offsets, mirrored through drawFlipped when facing
     * left; nothing is drawn while m_Anim is -1 or on a blink-off call.
     */
    @Override
    public void draw(final Graphics graphics, final int offsetX, final int offsetY) {
        this.paintLock = true;
        boolean visible = true;
        // For 200 ms after a hit the sprite alternates between shown and hidden on each call.
        // m_blinkTimer then returns to -1, so hit accepts damage again.
        if (this.m_blinkTimer > 0L) {
            visible = this.m_blinkOn;
            this.m_blinkOn = !this.m_blinkOn;
            if (DashResourceProvider.getTime(1) - this.m_blinkTimer > 200L) {
                this.m_blinkTimer = -1L;
            }
        }
        if (visible && this.m_Anim != -1) {
            if (this.isSpecial()) {
                int torsoYOffset = 0;
                int legFrame;
                int torsoFrame;
                // Clone frames come from the packed state: leg state 48 gives leg frame 2 and
                // torso state 3 gives torso frame 2; the death state uses leg frame 4 and torso
                // frame 0.
                if (this.m_AnimState == 127) {
                    legFrame = 4;
                    torsoFrame = 0;
                }
                else {
                    legFrame = (this.m_AnimState & 0x70) / 16 - 1;
                    torsoFrame = (this.m_AnimState & 0xF) - 1;
                }
                // Torso frame 4, the firing-up pose 5, is raised by a third of the torso height.
                if (torsoFrame == 4) {
                    torsoYOffset = -this.m_imgEnemy2.getHeight() / 3;
                }
                if (this.facingRight) {
                    final int torsoXOffset = this.m_imgEnemy2.getWidth() - this.m_imgEnemy.getWidth();
                    // Legs are bottom-aligned to pos
                    // and the torso starts at pos.y. Facing left shifts the torso by 1.5 × the
                    // width difference instead of 1×.
                    this.m_imgEnemy.draw(graphics, offsetX + this.pos.x, offsetY + this.pos.y + this.pos.dy - this.m_imgEnemy.getHeight(), legFrame, Graphics.TOP | Graphics.LEFT);
                    this.m_imgEnemy2.draw(graphics, offsetX + this.pos.x + torsoXOffset, offsetY + this.pos.y + torsoYOffset, torsoFrame, Graphics.TOP | Graphics.LEFT);
                }
                else {
                    final int torsoXOffset = -(this.m_imgEnemy2.getWidth() - this.m_imgEnemy.getWidth()) * 3 / 2;
                    this.m_imgEnemy.drawFlipped(graphics, offsetX + this.pos.x, offsetY + this.pos.y + this.pos.dy - this.m_imgEnemy.getHeight(), legFrame, Graphics.TOP | Graphics.LEFT);
                    this.m_imgEnemy2.drawFlipped(graphics, offsetX + this.pos.x + torsoXOffset, offsetY + this.pos.y + torsoYOffset, torsoFrame, Graphics.TOP | Graphics.LEFT);
                }
            }
            else if (this.facingRight) {
                this.m_imgEnemy.draw(graphics, offsetX + this.pos.x, offsetY + this.pos.y, this.m_Anim, Graphics.TOP | Graphics.LEFT);
            }
            else {
                this.m_imgEnemy.drawFlipped(graphics, offsetX + this.pos.x, offsetY + this.pos.y, this.m_Anim, Graphics.TOP | Graphics.LEFT);
            }
        }
        this.paintLock = false;
    }
    
    /**
     * Only sets m_dead, once the view has moved past the enemy; when no branch matches, nothing
     * happens. The railgun test uses the world's rail area rather than the enemy's own position.
     */
    public void checkRemove() {
        final AEERect visibleWorldCoords = this.m_maingameState.m_world.getVisibleWorldCoords();
        if (this.m_enemyClass == EEC_RAILGUN) {
            if (visibleWorldCoords.x > this.m_maingameState.m_world.m_rails.area.x + this.m_maingameState.m_world.m_rails.area.dx) {
                this.m_dead = true;
            }
        }
        else if (this.m_maingameState.m_world.getCamLock() == ECLT_RIGHT) {
            // Camera lock ECLT_RIGHT: removed once fully left of the view.
            if (this.pos.x + this.pos.dx < visibleWorldCoords.x) {
                this.m_dead = true;
            }
        }
        else if (this.m_maingameState.m_world.isLeftLocked()) {
            // Left-locked view: removed once its left edge is past the view's right edge.
            if (this.pos.x > visibleWorldCoords.x + visibleWorldCoords.dx) {
                this.m_dead = true;
            }
        }
        else if (this.m_maingameState.m_world.getCamLock() == ECLT_DOWN && this.pos.y > visibleWorldCoords.y + visibleWorldCoords.dy) {
            // Camera lock ECLT_DOWN: removed once below the view.
            this.m_dead = true;
        }
    }
    
    public boolean hasSpawned() {
        return this.m_hasSpawned;
    }
    
    public void setSpawned(final boolean spawned) {
        this.m_hasSpawned = spawned;
    }
    
    public boolean collideWithWorld() {
        return this.m_collideWithWorld;
    }
    
    public int getHealth() {
        return this.m_health;
    }
    
    public void setHealth(final int health) {
        this.m_health = health;
    }
    
    @Override
    public void handleAction(final int action, final boolean pressed) {
    }
    
    public void setPlayerPtr(final AvatarPlayer player) {
        this.m_player = player;
    }
    
    /**
     * Creates the projectile for m_projType at (x, y) and hands it to the game state; types
     * outside 0-5 create nothing. Subtracting half the image size centres the image on the given
     * point. Types 0 and 4 also play sound 173. Type 5 ignores the given velocities and places its
     * image left of x by its width plus 2.5 tiles, a quarter tile lower.
     */
    public void throwProjectile(final int x, final int y, final int projVelX, final int projVelY) {
        Projectile projectile = null;
        switch (this.m_projType) {
            case 0: {
                projectile = new Projectile(x - DashResourceProvider.getImage(76).getWidth() / 2, y - DashResourceProvider.getImage(76).getHeight() / 2, 20, true, projVelX, projVelY, true, false, this.facingRight, 5000, false, 0, 76, (byte)0, false, 12, this.m_maingameState, 0, false, false, 1);
                DashResourceProvider.playSound(173, 1, true);
                break;
            }
            case 1: {
                projectile = new Projectile(x - DashResourceProvider.getImage(77).getWidth() / 2, y - DashResourceProvider.getImage(77).getHeight() / 2, 20, true, projVelX, projVelY, false, false, this.facingRight, 3500, false, 0, 77, (byte)12, true, 12, this.m_maingameState, 0, false, false, 1);
                break;
            }
            case 2: {
                projectile = new Projectile(x - DashResourceProvider.getImage(78).getWidth() / 2, y - DashResourceProvider.getImage(78).getHeight() / 2, 250, true, projVelX, projVelY, true, false, this.facingRight, 5000, false, 0, 78, (byte)0, false, 12, this.m_maingameState, 0, false, false, 1);
                break;
            }
            case 3: {
                projectile = new Projectile(x - DashResourceProvider.getImage(44).getWidth() / 2, y - DashResourceProvider.getImage(44).getHeight() / 2, 50, false, projVelX, projVelY, true, false, true, 5000, false, 0, 44, (byte)12, true, 20, this.m_maingameState, 0, false, false, 1);
                break;
            }
            case 4: {
                projectile = new Projectile(x - DashResourceProvider.getImage(259).getWidth() / 2, y - DashResourceProvider.getImage(259).getHeight() / 2, 20, true, projVelX, projVelY, false, false, this.facingRight, 3500, false, 0, 259, (byte)0, false, 12, this.m_maingameState, 0, false, false, 1);
                DashResourceProvider.playSound(173, 1, true);
                break;
            }
            case 5: {
                projectile = new Projectile(x - DashResourceProvider.getImage(261).getWidth() - this.TILE_SIZE * 5 / 2, y - DashResourceProvider.getImage(261).getHeight() / 2 + this.TILE_SIZE / 4, 20, true, 0, 0, true, false, this.facingRight, 1200, false, 0, 261, (byte)0, false, 12, this.m_maingameState, 0, false, false, 1);
                break;
            }
        }
        if (projectile != null) {
            this.m_maingameState.addProjectile(projectile);
        }
    }
    
    /**
     * True for enemy types numbered 24 and above, or after setAlwaysUpdate.
     */
    public boolean alwaysUpdate() {
        return this.getType() >= 24 || this.m_bAlwaysUpdate;
    }
    
    public void setAlwaysUpdate() {
        this.m_bAlwaysUpdate = true;
    }
    
    /**
     * The new values are used once m_cachedPos is rebuilt, that is, after Update next clears it;
     * the walking class calls this during Update, after the clear.
     */
    public void modifyCollision(final int collisionModX, final int collisionModY, final int collisionModW, final int collisionModH) {
        this.collisionModX = collisionModX;
        this.collisionModY = collisionModY;
        this.collisionModW = collisionModW;
        this.collisionModH = collisionModH;
    }
    
    @Override
    public void eventHitWater(final int x, final int y) {
    }
    
    /**
     * Only the backpacker reacts: it is removed without exploding.
     */
    @Override
    public void eventOffScreen() {
        switch (this.m_enemyType) {
            case EET_BACKPACKER: {
                this.m_explodeWhenDead = false;
                this.m_dead = true;
                break;
            }
        }
    }
    
    /**
     * Records ground contact; the state machines read onGround to land, jump and probe ledges, and
     * their jump code clears it.
     */
    @Override
    public void eventHitGround() {
        this.onGround = true;
    }
    
    /**
     * The listed types reverse horizontal speed and facing on hitting a wall.
     */
    @Override
    public void eventHitWall() {
        switch (this.m_enemyType) {
            case EET_BACKPACKER:
            case EET_SICKHUMAN:
            case EET_PROBOTECTOR:
            case EET_DOG:
            case EET_GRUB:
            case EET_EGG:
            case EET_FLEA:
            case EET_EGG_LAUNCHED:
            case EET_EXPLODING_EGG:
            case EET_CLONE: {
                this.velX *= -1;
                this.facingRight = !this.facingRight;
                break;
            }
        }
    }
    
    /**
     * Damage counts only when the enemy is not blinking and not already dying, and it starts the
     * 200 ms blink. At 0 or less health the death starts once, and later calls find m_AnimState
     * already at the death state. A blink in progress does not stop the health check, so a lethal
     * value set elsewhere still starts the death.
     */
    public void hit(final int damage) {
        if (this.m_blinkTimer < 0L && this.m_AnimState != this.m_deathState) {
            this.m_blinkTimer = DashResourceProvider.getTime(1);
            this.m_health -= damage;
        }
        if (this.m_health <= 0) {
            // Damage of exactly 999999 kills without points and without the flea's upward pop;
            // hit(999) and hit(9999) still award points.
            final boolean noReward = damage == 999999;
            if (this.m_AnimState != this.m_deathState) {
                switch (this.m_enemyType) {
                    case EET_BACKPACKER:
                    case EET_REDSNIPER:
                    case EET_BARRICADE_GUNNER:
                    case EET_REDTOSSER:
                    case EET_WALLCRAWLER:
                    case EET_SICKHUMAN:
                    case EET_MRSCUBA:
                    case EET_BLACKSNIPER:
                    case EET_PLATFORM_GUNNER:
                    case EET_BIRDMAN:
                    case EET_DOG:
                    case EET_HUGGER:
                    case EET_XENOMORPH:
                    case EET_TANKSNIPER:
                    case EET_CLONE: {
                        // Most types pop upward at 1.5 times walk speed as they die; with walk
                        // speed 6 that is -9.
                        this.velY = -(this.m_walkSpeed * 3) / 2;
                        break;
                    }
                    // A first-form proboform enters its rebuild state instead of dying, without
                    // points or the death timer.
                    case EET_PROBOTECTOR: {
                        if (this.m_deathState == 2) {
                            this.m_dontLoopAnim = true;
                            this.m_Timer = DashResourceProvider.getTime(1);
                            this.gotoState(this.m_deathState);
                            return;
                        }
                        break;
                    }
                    case EET_GRUB: {
                        this.velY = -this.TILE_SIZE * 4 / 6;
                        break;
                    }
                    case EET_FLEA: {
                        if (!noReward) {
                            this.velY = -this.TILE_SIZE / 4;
                            break;
                        }
                        break;
                    }
                }
                // Enemies that ignore gravity are removed at once rather than falling through a
                // death animation.
                if (this.ignoreGravity) {
                    this.m_dead = true;
                }
                this.velX = 0;
                this.m_blinkTimer = -1;
                if (!noReward) {
                    final playerStats ps = this.m_maingameState.m_handler.m_savedGame.ps;
                    ps.points += this.m_pointAward;
                }
                this.m_dontLoopAnim = true;
                // m_dontLoopAnim holds the last death frame. m_deathTimer starts the 750 ms removal
                // fallback in Update.
                this.gotoState(this.m_deathState);
                this.m_deathTimer = DashResourceProvider.getTime(1);
            }
        }
    }
    
    /**
     * True only for the clone class, whose packed states bypass m_numAnims in Update, gotoState
     * and draw.
     */
    public boolean isSpecial() {
        return this.m_enemyClass == EEC_CLONE;
    }
    
    public boolean isDead() {
        return this.m_dead;
    }
    
    public void setDead() {
        this.m_dead = true;
    }
    
    /**
     * Sets the flag that isGhost reports; the scuba clears it while exposed and sets it again when
     * hiding.
     */
    public void setUntouchable(final boolean untouchable) {
        this.m_ghost = untouchable;
    }
    
    public boolean isGhost() {
        return this.m_ghost;
    }
    
    /**
     * Also true for a dying clone, whose death state 127 is stored whole.
     */
    public boolean isDeathAnimation() {
        return this.m_AnimState == this.m_deathState;
    }
    
    /**
     * Returns a newly constructed rectangle with no fields set.
     */
    public AEERect getAttackArea() {
        return new AEERect();
    }
}
