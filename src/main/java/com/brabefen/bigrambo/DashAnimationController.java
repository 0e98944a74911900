package com.brabefen.bigrambo;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Plays scripted animations loaded from a DAC binary resource.
 */
class DashAnimationController {
	/**
	 * A destination of this value means the state whose index is one above the current state.
	 */
	public static final int ANIMSTATE_NEXT = 999999;

	// Transition tables; each transition is a 2-ple of (trigger event, destination state)
    protected TransitionTable[] m_transitionTables;
	
	// Full states
	protected DashAnimState[] m_animStateTable;
	
	public DashAnimationController() {
	}
	
	/**
	 * Rectangles are copied, so the caller may reuse them. m_animStateTable must already be
	 * allocated.
	 */
	protected void AddAnimState(int index, int nAnimStateDrawInfos, int animStateTime, int transitionTableIndex, AEERect physArea, AEERect attArea) {
		DashAnimState ds = new DashAnimState(nAnimStateDrawInfos);
		ds.period = animStateTime;
		ds.transitionTable = transitionTableIndex;
		ds.physicalArea = new AEERect(physArea);
		ds.attackArea = new AEERect(attArea);
		m_animStateTable[index] = ds;
	}
	
	/**
	 * Only drawState is range-checked. The state must be added first, since this writes into its
	 * drawInfos array.
	 */
	protected void AddAnimStateDrawInfo(int drawState, int index, int resID, int offsetX, int offsetY, int frame) {
		if(drawState < m_animStateTable.length) {
			DashAnimDrawInfo ddi = new DashAnimDrawInfo();
			ddi.resID = resID;
			ddi.offsetX = offsetX;
			ddi.offsetY = offsetY;
			ddi.frame = frame;
			m_animStateTable[drawState].drawInfos[index] = ddi;
		}
	}
	
	protected void AddTransition(int transitionTableIndex, int index, int trigEvent, int transitionTo) {
		if(transitionTableIndex < m_transitionTables.length) {
			TwoInt ti = new TwoInt();
			ti.event = trigEvent;
			ti.target = transitionTo;
			m_transitionTables[transitionTableIndex].transitions[index] = ti;
		}
	}

	/**
	 * Facing left mirrors within the physical width: the image's right edge goes at x + dx -
	 * offsetX. Example: dx 20, offsetX 4 puts the right edge at x+16 instead of the left edge at
	 * x+4.
	 */
	public void Draw(Graphics gc, int curState, int x, int y, boolean facingRight) {
		for(int i = 0; i < m_animStateTable[curState].drawInfos.length; i++) {
			DashAnimDrawInfo ddi = m_animStateTable[curState].drawInfos[i];
			if(facingRight) {
				DashResourceProvider.getImage(ddi.resID).draw(gc, ddi.offsetX + x, ddi.offsetY + y, ddi.frame, Graphics.LEFT | Graphics.TOP);
			}
			else {
				DashResourceProvider.getImage(ddi.resID).drawFlipped(gc, (x + m_animStateTable[curState].physicalArea.dx) - ddi.offsetX, ddi.offsetY + y, 
						ddi.frame, Graphics.RIGHT | Graphics.TOP);
			}
		}
	}

	/**
	 * getTransition gives -1 for an event with no entry. Then the state and its start time are
	 * left unchanged.
	 */
	public boolean HandleEvent(int curState, long curStateStart, int event, long curTime, DAC_WorldObj pSrc) {
		int nextSpecifier;
		nextSpecifier = m_transitionTables[m_animStateTable[curState].transitionTable].getTransition(event);
		if(nextSpecifier == -1) { 
			return false; // in this case the event was rejected
		}

		if(nextSpecifier == ANIMSTATE_NEXT) {
			nextSpecifier = curState + 1;
		}

		// Reset the state
		pSrc.m_state = nextSpecifier;
		pSrc.m_stateStart = curTime;
		return true;
	}
    
    /**
     * Loads a DashAnimationController into this object from the resID'th
     *  binary resource of the loaded DashResource.
     * 
     * @param resID - the number of the binary resource of the DashResource to 
     *                be loaded.
     * @return true if the load was successful, false if not.  If the load was unsuccessful,
     *         no guarantee is made about what state (if any) this object was left in.
     */
    public boolean Load(int resID) {
    	// The 16 header bytes are also consumed below by the first four readInt calls, since the
    	// stream starts again at offset 0.
    	byte[] acBinary = DashResourceProvider.getBinary(resID);
    	
    	// The first 16 characters of the binary should be: "DAC v1.0        "
    	if(!(new String(acBinary, 0, 16).equals("DAC v1.0        "))) return false; 
    	
        ByteArrayInputStream acBinaryStream = new ByteArrayInputStream(acBinary);
        DataInputStream dataIn = new DataInputStream(acBinaryStream);

        try {    		
	    	// Read-in some data that I don't care about...
	    	dataIn.readInt();
	    	dataIn.readInt();
	    	dataIn.readInt();
	    	dataIn.readInt();
	    	
	    	// Transition Table data
	    	int nOfTransitionTables = DashResourceProvider.INT_little_endian_TO_big_endian(dataIn.readInt());
	    	m_transitionTables = new TransitionTable[nOfTransitionTables];
	    	for(int i = 0; i < nOfTransitionTables; i++) {
	    		int nTransitions = DashResourceProvider.INT_little_endian_TO_big_endian(dataIn.readInt());
	    		m_transitionTables[i] = new TransitionTable(nTransitions);
	    		for(int j = 0; j < nTransitions; j++) {
	    			// Each transition is stored as trigger event, then destination state.
	    			AddTransition(i, j, DashResourceProvider.INT_little_endian_TO_big_endian(dataIn.readInt()), 
	    					DashResourceProvider.INT_little_endian_TO_big_endian(dataIn.readInt()));
		    	}
	    	}
	    	
	    	// Read-in some more data I don't care about
	    	dataIn.readInt();
	    	dataIn.readInt();
	    	dataIn.readInt();
	    	dataIn.readInt();
	    	
	    	// And lastly the animation state (full state) data
	    	int nAnimStates = DashResourceProvider.INT_little_endian_TO_big_endian(dataIn.readInt());
	    	m_animStateTable = new DashAnimState[nAnimStates];
	    	for(int i = 0; i < nAnimStates; i++) {
	    		// Per state: period, table index, four physical-area ints, four attack-area ints,
	    		// draw info count, then that many records of resID, offsetX, offsetY, frame.
	    		int time = DashResourceProvider.INT_little_endian_TO_big_endian(dataIn.readInt()); // period
	    		int transTab = DashResourceProvider.INT_little_endian_TO_big_endian(dataIn.readInt()); // transition table
	    		
	    		AEERect physArea = new AEERect(DashResourceProvider.INT_little_endian_TO_big_endian(dataIn.readInt()), DashResourceProvider.INT_little_endian_TO_big_endian(dataIn.readInt()),
	    										DashResourceProvider.INT_little_endian_TO_big_endian(dataIn.readInt()), DashResourceProvider.INT_little_endian_TO_big_endian(dataIn.readInt())); 
	    									// physical area
	    		AEERect attArea = new AEERect(DashResourceProvider.INT_little_endian_TO_big_endian(dataIn.readInt()), DashResourceProvider.INT_little_endian_TO_big_endian(dataIn.readInt()),
	    										DashResourceProvider.INT_little_endian_TO_big_endian(dataIn.readInt()), DashResourceProvider.INT_little_endian_TO_big_endian(dataIn.readInt())); 
	    									// attack area
	    		int nDrawObjs = DashResourceProvider.INT_little_endian_TO_big_endian(dataIn.readInt()); // number of draw infos
	    		
	    		// The state must exist before its draw infos are added.
	    		AddAnimState(i, nDrawObjs, time, transTab, physArea, attArea);
	    		
	    		for(int j = 0; j < nDrawObjs; j++) {
	    			int drawResID = DashResourceProvider.INT_little_endian_TO_big_endian(dataIn.readInt());
	    			int oX = DashResourceProvider.INT_little_endian_TO_big_endian(dataIn.readInt());
	    			int oY = DashResourceProvider.INT_little_endian_TO_big_endian(dataIn.readInt());
	    			int frame = DashResourceProvider.INT_little_endian_TO_big_endian(dataIn.readInt());
	    			
	    			AddAnimStateDrawInfo(i, j, drawResID, oX, oY, frame);
	    		}
	    	}
	    	
	    	dataIn.close(); 	
	    	
	    	acBinaryStream.close();    	
    	}
    	catch(Exception e) {
    		// Any read failure ends here with false. Tables already allocated stay partly filled.
    		try {
    			if(dataIn != null) dataIn.close();
    			if(acBinaryStream != null) acBinaryStream.close();
    		}
    		catch(Exception e2)
    		{
                System.out.println("Couldn't even close the non-null streams: " + e2); 
    		}
    	    System.out.println("Error reading DashAnimationController.Load: " + e); 
    	    return false;
    	}
    	
    	
		return true;
    }

	/**
	 * Computes the next state without changing any object. Once the period is exceeded, it takes
	 * the destination of the table's first entry whatever its trigger, and resets the start time
	 * even when the table is empty.
	 */
	public animUpdateObj UpdateState(int curState, long curStateTime, long curTime) {
		int retStateDest = curState;
		long retStateTime = curStateTime;
		
		// Strictly greater: with period 100 and start 1000, time 1100 stays and 1101 transitions.
		if(curTime - curStateTime > m_animStateTable[curState].period) {  // it's time to transition to the next state
			int nTransitionTable = m_animStateTable[curState].transitionTable;
			if(m_transitionTables[nTransitionTable].transitions.length == 0) {
				retStateDest = curState;
			}
			else {
				int nextSpecifier = m_transitionTables[nTransitionTable].transitions[0].target;
				if(nextSpecifier == ANIMSTATE_NEXT) {
					nextSpecifier = curState + 1;
				}
				retStateDest = nextSpecifier;
			}
			retStateTime = curTime;
		}
		else {
			retStateDest = curState; 
		}
		return new animUpdateObj(retStateDest, retStateTime, curTime); 
	}
	
	// Update the animation states, i.e. support scripted motion
	public void UpdateState(int curState, long curStateTime, long curTime, DAC_WorldObj DACOwner) {
		if(curTime - curStateTime > m_animStateTable[curState].period) {  // it's time to transition to the next state
			int nTransitionTable = m_animStateTable[curState].transitionTable;
			if(m_transitionTables[nTransitionTable].transitions.length != 0) {
				int nextSpecifier = m_transitionTables[nTransitionTable].transitions[0].target;
				if(nextSpecifier == ANIMSTATE_NEXT) {
					nextSpecifier = curState + 1;
				}
				DACOwner.m_state = nextSpecifier;
				DACOwner.m_stateStart = curTime;
			}
			// else, there are no transitions out: keep the current state.
		}
	}

	// Returns the attack area for the given state, mirrored within the physical area when facing left
	public AEERect getAttackArea(int curState, boolean facingRight) {
		AEERect retAtt;
		// Facing right returns the table's own rectangle. Callers must copy it before changing it.
		if(facingRight) {
			retAtt = m_animStateTable[curState].attackArea;
		}
		else {
			retAtt = new AEERect();
			retAtt.dx = m_animStateTable[curState].attackArea.dx; 
			retAtt.dy = m_animStateTable[curState].attackArea.dy;
			// Mirror the attack box within the physical width. Example: width 20, attack x 12, dx
			// 6 gives x 2.
			retAtt.x = m_animStateTable[curState].physicalArea.dx - (m_animStateTable[curState].attackArea.x + m_animStateTable[curState].attackArea.dx);
			retAtt.y = m_animStateTable[curState].attackArea.y;
		}
		return retAtt;
	}

	// Returns the physical area for the given state
	public AEERect getPhysicalArea(int curState) {
		return m_animStateTable[curState].physicalArea;
	}

}
