/*
 * Holds one player's saved progress (a playerStats plus warp position, weapon, facing and
 * initials) and converts it to and from a byte array through DataOutputStream and DataInputStream.
 * serialize writes ps first through its own serialize, then the scalar fields, and unserialize
 * must read them back in the same order and types. selectedPlayer and cinematics are not part of
 * the byte form.
 */
package com.brabefen.bigrambo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

class SaveGame implements Game_Defines {

	public playerStats ps;
	public byte mode;
	public int warpPortal;
	public int selectedPlayer;
	public int warpLevel;
	public int selectedWeapon;
	public boolean facingR;
	public String initials;

	public boolean[] cinematics = new boolean[5];
	public int unlockedLvl = 0;

	/**
	 * Init must run before miniInit, because miniInit calls Init on the ps object that Init
	 * creates.
	 */
	public SaveGame(){ Init(); miniInit();}

	public guyStats Guy()
	{
		return ps.guys[selectedPlayer];
	}

	public void Init()
	{
		warpPortal = 1;
		warpLevel = 1;
		ps = new playerStats();
		ps.Init();
		facingR = true;
		selectedWeapon = 0;
		selectedPlayer = 0;
		initials = "   ";
	}

	void copySubSet(playerStats sStats, boolean rRight, int weaponIndex, String splayerName)
	{
		// This keeps the caller's playerStats object itself, so later changes made through either
		// reference are shared.
		ps = sStats;
		facingR = rRight;
		selectedWeapon = weaponIndex;
		initials = splayerName;

	}

	void miniInit()
	{
		ps.Init();
		facingR = true;
		selectedWeapon = 0;
		initials = "   ";
	}

	public byte[] serialize() throws Exception {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bout);
		try
		{
			ps.serialize(dos);
			dos.writeByte(mode);
			dos.writeInt(warpPortal);
			dos.writeInt(warpLevel);
			dos.writeInt(selectedWeapon);
			dos.writeBoolean(facingR);
			dos.writeUTF(initials);
			dos.writeInt(unlockedLvl);
			dos.flush();
			byte [] ba = bout.toByteArray();
			dos.close();
			bout.close();
			return ba;
		}catch (Exception e) {throw e; }
	}

	public void unserialize(byte [] ba) throws Exception
	{
		ByteArrayInputStream bin = new ByteArrayInputStream(ba);
		DataInputStream din = new DataInputStream(bin);
		try
		{
			// ps must already exist here, since its own unserialize consumes the leading bytes
			// before the scalar fields are read.
			ps.unserialize(din);
			mode = din.readByte();
			warpPortal = din.readInt();
			warpLevel = din.readInt();
			selectedWeapon = din.readInt();
			facingR = din.readBoolean();
			initials = din.readUTF();
			unlockedLvl = din.readInt();
			din.close();
			bin.close();
			return;
		}catch (Exception e) {throw e; }
	}

}
