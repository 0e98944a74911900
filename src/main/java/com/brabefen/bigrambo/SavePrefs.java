/*
 * Holds the player's settings, progression and ten high-score entries, and turns them into a byte
 * array of big-endian ints and back. serialize and unserialize must keep the same field order. The
 * asset level is read from FS before saving and handed back to FS after loading.
 */
package com.brabefen.bigrambo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

class SavePrefs
{
	int volume = 70;
	int assetLevel = -1;
	int kbdtype;
	int quality;
	int prefSoundOn;
	int progression;
	highScoreEntry[] highScores;
	
	public SavePrefs()
	{
		// Every entry is created up front because serialize and unserialize call into each of the
		// ten.
		highScores = new highScoreEntry[10];
		for(int i = 0; i < 10; i++)
		{
			highScores[i] = new highScoreEntry();
		}
	}
	public byte[] serialize() throws Exception
	{
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream dout = new DataOutputStream(bout);
		
		try
		{
			assetLevel = FS.getAssetLevel();
			// volume and asset level share one int: the asset level is added on top of the volume
			int v = volume;
			if (assetLevel >= 0) v+=assetLevel;
			dout.writeInt(prefSoundOn);
			dout.writeInt(v);
			dout.writeInt(progression);
			for (int h = 0; h < 10; h++)
			{
				highScores[h].serialize(dout);
			}
			dout.writeInt(kbdtype);
			dout.writeInt(quality);
			
			dout.flush();
			byte[] data = bout.toByteArray();
			dout.close();
			bout.close();
			return data;
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	
	public void unserialize(byte[] data) throws Exception
	{
		ByteArrayInputStream bin = new ByteArrayInputStream(data);
		DataInputStream din = new DataInputStream(bin);
		try
		{
			prefSoundOn = din.readInt();
			int v = din.readInt();
			progression = din.readInt();
			for (int h = 0; h < 10; h++)
			{
				highScores[h].unserialize(din);
			}
			kbdtype = din.readInt();
			quality = din.readInt();

			din.close();
			bin.close();
			// Splits the packed int into the remainder below 100 as the volume and, when v exceeds
			// 100, the rest as the asset level. For example, volume 70 and asset level 200 are
			// saved as 270 and read back as 70 and 200. Both values come back only when the volume
			// is below 100 and the asset level is a multiple of 100.
			volume = v%100;
			if (v > 100) 
			{
				assetLevel = v-volume;
			} else{
				assetLevel = -1;
			}
			FS.setAssetLevel(assetLevel);
		}
		catch(Exception e)
		{
			throw e;
		}
	}
}
