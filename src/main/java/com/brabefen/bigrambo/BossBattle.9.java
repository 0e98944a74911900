package com.brabefen.bigrambo;

class BossBattle implements Game_Defines, SPDefines, WATERFALLBOSS_Header
, TANK_Header, GUARDIAN_Header, BLACKVIPER_Header{

	public static boolean s_bUseAllBossGFX = true;

	public class BossSegment {
		public Vector2D pos = new Vector2D();
		public Vector2D refpos = new Vector2D();
		public int frame;
		/**
		 * Vectors are copied too, so moving the copy never moves the original.
		 */
		public BossSegment copy() {
			BossSegment copy = new BossSegment();
			copy.pos = this.pos.copy();
			copy.refpos = this.refpos.copy();
			copy.frame = this.frame;
			return copy;
		}
	};

	/**
	 * It inherits copy(), which returns a plain BossSegment without size or img_id.
	 */
	public class SingleSegment extends BossSegment {
		public Vector2D size = new Vector2D();
		public int img_id;
	};
	public class MultiSegment {
		public BossSegment[] segs = new BossSegment[8];
		public int numsegs;
		public Vector2D size = new Vector2D();
		public int img_id;
		/**
		 * All 8 slots are always filled, so segs entries are never null.
		 */
		public MultiSegment() {
			for (int i = 0; i < 8; i++)
				segs[i] = new BossSegment();
		}
	};

	/**
	 * As a non-static inner class, every Vector2D needs an enclosing BossBattle instance to be
	 * created.
	 */
	public class Vector2D {
		public Vector2D() {}
		public Vector2D(int x, int y) {this.x=x;this.y=y;}
		public int x,y;
		public Vector2D copy() {
			return new Vector2D(this.x, this.y);
		}
	};

	public class WeakSpot {
		public Vector2D pos = new Vector2D(), size = new Vector2D();
	};

	public class BossTemplate {
		public Vector2D anchor = new Vector2D();
		public long statetime;
		public int state;
		public int substate;
		public int hitpoints;
		public long lastHit;
		public boolean blink;
		public int pointsAwarded;
		public boolean facingRight;
		public boolean bossDead;
	}

	public class CloneTurret extends BossTemplate {
		public boolean turretFacingRight;
		public SingleSegment goo = new SingleSegment();
		public SingleSegment strand = new SingleSegment();
		public SingleSegment strand_again = new SingleSegment();
		public StatedSingleSegment turret = new StatedSingleSegment();
		public WeakSpot weakness = new WeakSpot();
		public Vector2D origin = new Vector2D();
	};

	public class StatedSingleSegment extends SingleSegment {
		public int state;
		public long statetime;
	};

	public class StatedMultiSegment extends MultiSegment {
		public int state;
		public long statetime;
	};

	public class OvipositorData extends BossTemplate {
		public int timer;
		public int firecooldown;
		public int scale;
		public int type;
		public StatedMultiSegment body = new StatedMultiSegment();
		public StatedSingleSegment head = new StatedSingleSegment();
		public int[] angle = new int[8];
	};

	public class BrewVector_OvipositorData {

		public OvipositorData[] a = null;
		private int cap;
		public int size;
		{cap=0;size=0;}

		// Grows the backing array by 8 slots whenever it is full
		public void append(OvipositorData datum) {
			if (cap<=size) {
				OvipositorData oldArr[] = this.a;
				cap += 8;
				this.a = new OvipositorData[cap];
				for (int i = 0; i<size; ++i) this.a[i] = oldArr[i];
			}
			this.a[this.size] = datum;
			++this.size;
		}

		/**
		 * Shifts the tail left over the removed run, for example size 5 with remove(1, 2) moves
		 * a[3] and a[4] to a[1] and a[2] and leaves size 3.
		 */
		public void remove(int index, int count) {
			for(int i=index+count; i<size; ++i)
				a[i-count] = a[i];
			size-=count;
		}

		public int size() { return this.size; }

	};

	public class CloningStation extends BossTemplate {

		 public SingleSegment bottom = null;
		 public SingleSegment core = new SingleSegment();
		 public WeakSpot coreWeakSpot = new WeakSpot();
		 public SingleSegment top = null;
		{
			 // The flag is read only when a station is built, so bottom and top stay null on
			 // stations created while it is false.
			 if (s_bUseAllBossGFX) {
				 bottom = new SingleSegment();
				 top = new SingleSegment();
			 }
		}
		public long spawnCounter;
	};

	public class QueenArmData {
		public SingleSegment shoulderjoint = new SingleSegment();
		public MultiSegment arm = new MultiSegment();
		public SingleSegment forearm = new SingleSegment();
		public SingleSegment handjoint = new SingleSegment();
		public SingleSegment hand = new SingleSegment();
	}

	public class QueenHeadData {
		public MultiSegment neck = new MultiSegment();
		public SingleSegment head = new SingleSegment();
		public SingleSegment jaw = new SingleSegment();
		public int state;
		public long statetime;
		public int substate;
		public Vector2D target = new Vector2D();
	}

	public class QueenData extends BossTemplate {
		public QueenArmData leftArm=new QueenArmData(), rightArm=new QueenArmData();
		public QueenHeadData head=new QueenHeadData();
		public SingleSegment chest = new SingleSegment();
		public SingleSegment thorax = new SingleSegment();
		public StatedSingleSegment abdomen = new StatedSingleSegment();
		public SingleSegment ass = new SingleSegment();
		public WeakSpot abdomenWeakSpot = new WeakSpot(), headWeakSpot = new WeakSpot();
		public Vector2D pos_fraction = new Vector2D();
		public long spawnCounter;
		public long lastHit2, lastHit3;
		public long lastMove;
		public boolean blink2, blink3;
		public int start_y;
		public Vector2D vel = new Vector2D();
		public int phase;
	}

}
