/*
 * Keeps a static table of resource entries read from a packed table file, caches decoded images in
 * those entries, and frees cached content by least-recent access. Resource names become Android
 * raw resource IDs by trying up to three name prefixes, which setAssetLevel swaps for a size and
 * quality tier before asking DashResourceProvider to reload. A separate path stores byte records
 * in RecordStore files, spreading record numbers over stores of fifteen records each. loadFS must
 * run before the lookup and eviction methods, since they all read fileTable.
 */
package com.brabefen.bigrambo;

import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class FS { 
	public static final int VLQ = 0; 
	public static final int LQ = 1000; 
	public static final int HQ = 2000;	
	/**
	 * Entry type tags for FSNode.type; this class only tests FSNT_IMAGE and only sets FSNT_VOID.
	 */
	protected static final int FSNT_VOID = 0;
	protected static final int FSNT_DATA = 1;
	protected static final int FSNT_IMAGE = 2;
	protected static final int FSNT_SOUND = 3;
	protected static final int FSNT_FONT = 4;
	protected static final int FSNT_STRING = 5;
	protected static final int FSNT_STRARRAY = 6;
	protected static final int FSNT_COUNT = 7;
	/**
	 * Meta value type codes in the table file; any other code reads no value and leaves that meta
	 * slot null.
	 */
	protected static final int METATYPE_INT = 0;
	protected static final int METATYPE_STRING = 1;
	static protected boolean dontJitImages = false;
	static protected boolean imageHeapIsSeparate = false;

	/**
	 * getFileID tries these from most specific (level 3) to most general (level 1); setAssetLevel
	 * replaces levels 3 and 2, and this class never changes level 1.
	 */
	static public String s_resPrefixLevel3 = "small_reduced_android";
	static public String s_resPrefixLevel2 = "small_common";
	static public String s_resPrefixLevel1 = "common";
	/**
	 * The thousands digit picks asset quality within a size band, and each VERY_LOW value equals
	 * its band's base value, so SMALL == SMALL_VERY_LOW_ASSETS.
	 */
	static public final int SMALL = 10000;
	static public final int SMALL_VERY_LOW_ASSETS = 10000;
	static public final int SMALL_LOW_ASSETS = 11000;
	static public final int SMALL_HIGH_ASSETS = 12000;

	static public final int LARGE = 20000;
	static public final int LARGE_VERY_LOW_ASSETS = 20000;
	static public final int LARGE_LOW_ASSETS = 21000;
	static public final int LARGE_HIGH_ASSETS = 22000;

	static public final int HUGE = 30000;
	static public final int HUGE_VERY_LOW_ASSETS = 30000;
	static public final int HUGE_LOW_ASSETS = 31000;
	static public final int HUGE_HIGH_ASSETS = 32000;
	
	static public final int NO_ASSET_LEVEL = -1;
	static public int s_assetLevel = NO_ASSET_LEVEL;
	
	/**
	 * data and rawObject hold cached content that the eviction methods clear; accessTick is
	 * stamped by getImageRaw, and recyclable == false shields the entry from dumpOldest and
	 * hugeDump.
	 */
	protected static class FSNode {
		int id = -1;
		int offset;
		int length;
		int unused;
		int type = FSNT_VOID;
		long accessTick = 0;
		boolean recyclable = true;
		byte[] data = null;
		Object rawObject = null;
		Object dashObject = null;
		Object[] meta = null;
	}
	
	/**
	 * Stays null until loadFS fills it.
	 */
	protected static FSNode[] fileTable = null;
	
	protected FS() {} // class used "statically"
	
	/**
	 * Maps a flat record number to a store and a 1-based record in it, e.g. 17 gives store "rms1",
	 * record 3; returns false if getRecordSize throws, including when the store could not be
	 * opened.
	 */
	static protected boolean checkRecord(int recordId) 
	{
		boolean retval = true;
		int recordFileNum = recordId / PAGES_PER_FILE;
		recordId = (recordId % PAGES_PER_FILE) + 1;

		RecordStore rs = openRS(recordFileNum);
		int length = -1;
		try {
			length = rs.getRecordSize(recordId);
			rs.closeRecordStore();
		}
		catch (Exception ex) {
			try { rs.closeRecordStore(); }
			catch (Exception ex2) { }
		}
 
		if (length <= -1) { retval = false; }
		
		return retval;
	}
	
	protected static void createTable(int size) {
		fileTable = new FSNode[size];
		for (int i = 0; i < size; i++)
			fileTable[i] = new FSNode();
	}
	
	/**
	 * Ignores recyclable and keeps data bytes; only decoded images are dropped before requesting
	 * garbage collection.
	 */
	public static void dumpAllImages() {
		for (int i = 0; i < fileTable.length; i++)
			{ if (fileTable[i].type == FSNT_IMAGE && fileTable[i].rawObject != null) fileTable[i].rawObject = null; }
		System.gc();
	}
	
	/**
	 * Starting minTick at the current counter lets every stamped entry qualify, because stamps are
	 * always below it; with ticks 5, 2, 2 the strict comparison picks index 1. Returns 1 if an
	 * entry was freed, else 0.
	 */
	public static int dumpOldest() {
		long minTick = m_accessTick;
		int bidx = -1;
		for (int i = 0; i < fileTable.length; i++)
			if (fileTable[i].recyclable && ((fileTable[i].rawObject != null) || (fileTable[i].data != null)))
				if (minTick > fileTable[i].accessTick) { minTick = fileTable[i].accessTick; bidx = i; }

		if (bidx > -1)
			{ fileTable[bidx].rawObject = null; fileTable[bidx].data = null; return 1; }
		else { return 0; }				
	}
	
	/**
	 * getImageRaw stamps a node and then increments this, so stamps strictly increase.
	 */
	protected static long m_accessTick = 0;
	/**
	 * loadFS clears this once any entry's id differs from its index; findFile then needs the table
	 * sorted by ascending id.
	 */
	protected static boolean usesConsecutiveIDs = true;
	
	/**
	 * Returns null when no table is loaded or the id is absent.
	 */
	protected static FSNode findFile(int resourceID) {
		FSNode retval = null;
		if (fileTable != null) {
			if (usesConsecutiveIDs) {
				if ((resourceID >= 0) && (resourceID < fileTable.length)) { 
					retval = fileTable[resourceID]; 
				}
			}
			else { 
				// binary search
				int start = 0; // inclusive
				int end = fileTable.length; //(end is non inclusive)
				// Narrows the half-open range [start, end); a match sets both bounds to mid to end
				// the loop. Looking up 12 in ids {3,7,9,12}: mid 2 holds 9, start becomes 3, the
				// loop stops, and index 3 matches.
				while (end > start + 1) {
					int mid = (start + end) / 2;
					int midID = fileTable[mid].id;
					if (midID - resourceID == 0)
						{ start = end = mid; }
					else if (midID - resourceID > 0)
						{ end = mid; }
					else 
						{ start = mid + 1; }
				}
				// start can reach fileTable.length when the id is above every entry.
				if (start < fileTable.length) {
					if (fileTable[start].id == resourceID)
						{ retval = fileTable[start]; }
				}
			}
		}
		return retval;
	}
	
	protected static int freeMem() {
		return FS.dumpOldest();
	}

	public static int getAssetLevel() { 
		return s_assetLevel;
	}

	/**
	 * Copies the whole raw resource in 256-byte chunks; if a read fails, the bytes gathered so far
	 * are still returned after a successful close.
	 */
	protected static byte[] getFile(String name) {
		byte[] retval = null;
		ByteArrayOutputStream tempBAOS = new ByteArrayOutputStream();
		DataInputStream dis = null;
		int id = getFileID(name);
		dis = new DataInputStream(Contra4redux.me.getResources().openRawResource(id));
		if (dis != null) {
			byte[] buffer = new byte[256];
			int bytesRead = 0;
			try {
				bytesRead = dis.read(buffer);
				while (bytesRead > 0) {
					tempBAOS.write(buffer, 0, bytesRead);
					bytesRead = dis.read(buffer);
				}
				retval = tempBAOS.toByteArray();

			} catch (Exception ex1) { ; }
			try { dis.close(); retval = tempBAOS.toByteArray(); } catch (Exception ex) { ; }
		}
		return retval;
	}
	
	public static int getFileID(String name) {
		return FS.getFileID(name, 1);
	}
	
	public static int getFileID(String name, int folder) {
		return getFileID(name , folder, "raw");
	}

	/**
	 * Strips directory and extension, so "gfx/hero.png" becomes "hero", then looks up prefix +
	 * "resf" + name. folder 3 tries level 3 only, 2 adds level 2, and 1 or less adds level 1;
	 * folder above 3 or no match gives 0.
	 */
	public static int getFileID(String origName, int folder, String extension){
		int id = 0;
		if (folder <= 3) {
			int pathPos = origName.lastIndexOf("/");
			int extPos = origName.lastIndexOf(".");
			if (extPos < 0) { extPos = origName.length(); }
			
			String name;
			if (pathPos >= 0)
				{ name = origName.substring(pathPos + 1, extPos); }
			else
				{ name = origName.substring(0, extPos); }
			
					Resources resources = Contra4redux.me.getResources();
					final String type = "resf";
					id = resources.getIdentifier(s_resPrefixLevel3 + type + name, extension, "com.brabefen.bigrambo");
					if (id <= 0 && folder <= 2) {
						id = resources.getIdentifier(s_resPrefixLevel2 + type + name, extension, "com.brabefen.bigrambo");
						if (id <= 0 && folder <= 1)
							id = resources.getIdentifier(s_resPrefixLevel1 + type + name, extension, "com.brabefen.bigrambo");
					}
		}
		return id;
	}

	public static int getFileID(String name, String extension){
		return getFileID(name, 1, extension);
	}

	private static Class m_class = null;

	/**
	 * Resolves the name with the image folder level from Image; returns 0 when no descriptor is
	 * obtained.
	 */
	protected static long getFilesize(String name){
		int id = getFileID(name, Image.getImageFolder());
		AssetFileDescriptor assetFD = Contra4redux.me.getResources().openRawResourceFd(id);
		long fileSize = 0;
		if (assetFD != null) {
			fileSize = assetFD.getLength();
		}
		return fileSize;
	}

	/**
	 * Returns the cached image or decodes "/" + id; any failure returns null and leaves the entry
	 * uncached, while success drops the entry's raw bytes.
	 */
	protected static Image getImageRaw(int id)
	{
		Image i = null;

		FSNode node = FS.findFile(id);
		if (node != null){

			node.accessTick = m_accessTick;
			m_accessTick++;
			if (node.rawObject != null) {
				i = (Image) node.rawObject;
			} else {
				try {
					node.rawObject = Image.createImage("/" + id);
				} catch (IllegalArgumentException e) {
					return i;
				} catch (Error e) {
					return i;
				} catch (Exception e) {
					return i;
				}
				node.data = null;
				i = (Image) node.rawObject;
			}
		}

		return i;
	}

	/**
	 * Null for an unknown id, an entry without meta, or idx past the end.
	 */
	protected static Object getMeta(int id, int idx) {
		Object retval = null;
		FSNode node = findFile(id);
		if (node != null && node.meta != null && idx < node.meta.length) {
			retval = node.meta[idx];
		}
		return retval;
	}
	
	/**
	 * RecordStore ids are 1-based, hence the +1 after taking the remainder.
	 */
	private static final int PAGES_PER_FILE = 15;
	private static final String RMS_BASE_FILE = "rms";
	/**
	 * Closes the store and rethrows on failure so readRMS can log and return null.
	 */
	private static byte[] getRecord(int recordId) throws Exception
	{
		int recordFileNum = recordId / PAGES_PER_FILE;
		recordId = (recordId % PAGES_PER_FILE) + 1;
		
		RecordStore rs = openRS(recordFileNum);
		byte[] retval = null;
		
		try {			
			retval = rs.getRecord(recordId);
			rs.closeRecordStore();
		}
		catch (Exception ex) {
			try { rs.closeRecordStore(); }
			catch (Exception ex2) { }
			throw ex;
		}

		return retval;
	}
	
	/**
	 * A failed lookup leaves m_class null, so the next call retries.
	 */
	private static Class get_class() {
		if (m_class == null)
			try {
				m_class = Class.forName("javax.microedition.midlet.MIDlet");
			} catch (Exception e) {
				e.printStackTrace();
			}

		return m_class;
	}
	
	/**
	 * Unlike dumpOldest, frees every recyclable entry at once.
	 */
	public static void hugeDump() {
		for (int i = 0; i < fileTable.length; i++)
			if (fileTable[i].recyclable && ((fileTable[i].rawObject != null) || (fileTable[i].data != null)))
				{ fileTable[i].rawObject = null; fileTable[i].data = null; }
		System.gc();
	}
	
	// loadFS()
	//
	// Load the entire file table into memory
	protected static void loadFS(String tableFile) throws IOException {
		int id = getFileID(tableFile);
		DataInputStream dis = new DataInputStream(Contra4redux.me.getResources().openRawResource(id));
		int fsSize = dis.readInt();
		int fsNum = dis.readInt();
		int unused = dis.readInt();
		int metaSize = dis.readInt();
		// Replaces the whole table, discarding all cached content.
		createTable(fsNum);
		for (int i = 0; i < fsNum; i++) {
			fileTable[i].id = dis.readInt(); 
			fileTable[i].offset = dis.readInt();
			fileTable[i].length = dis.readInt();
			fileTable[i].unused = dis.readInt();
			fileTable[i].data = null;
			fileTable[i].rawObject = null;
			fileTable[i].dashObject = null;
			fileTable[i].meta = null;
			if (fileTable[i].id != i) { usesConsecutiveIDs = false; }
		}
		
		while (metaSize > 0) {
			int targetID = dis.readInt(); metaSize -= 4;
			int metaCount = dis.readInt(); metaSize -= 4;
			FSNode node = FS.findFile(targetID);
			node.meta = new Object[metaCount];
			for (int i = 0; i < metaCount; i++) {
				int metaType = dis.readInt(); metaSize -= 4;
				switch (metaType) {
					case METATYPE_INT:
						node.meta[i] = new Integer(dis.readInt()); metaSize -= 4;
						break;
					case METATYPE_STRING:
						node.meta[i] = readString(dis);
						// Strings cost one byte per char plus the zero terminator, so "abc"
						// consumes 4.
						metaSize -= ((String)node.meta[i]).length() + 1;
						break;
				}
			}
		}
		
		dis.close();
	}
	
	/**
	 * Creates the store if missing; returns null on failure, and callers' try blocks catch the
	 * resulting exception.
	 */
	private static RecordStore openRS(int fileNum) {
		RecordStore rs = null;
		String fileName = RMS_BASE_FILE + fileNum;
		try {
	   		rs = RecordStore.openRecordStore(fileName,true);
	   	}
   		catch (Exception ex) { ; }
		return rs;
	}

	protected static byte[] readRMS(int recordId) {
		byte[] retval;
		try {
			retval = getRecord(recordId);
		}
		catch (Exception e) {
			retval = null;
			System.out.println("error reading rms " + recordId + ", " + e);
		}
		return retval;
	}

	/**
	 * Turns each byte into one char up to a zero byte, with no multibyte decoding; on an exception
	 * it returns the text read so far.
	 */
	protected static String readString(DataInputStream dis) {
		String s = "";
		try {
			int i = dis.read();
			while (i != 0) {
				s += (char)i;
				i = dis.read();
			}
		}
		catch (Exception e) { 
			System.out.println("FS.readString error " + e + ", got retval >>" + s + "<< so far."); 
		}
		
		return s;
	}
	
	/**
	 * Rereads the same layout into the existing table without recreating it, so cached content
	 * survives; needs loadFS first and an entry count no larger than the table.
	 */
	public static void reloadMetaInfo(String tableFile) throws IOException {
		int id = getFileID(tableFile);
		DataInputStream dis = new DataInputStream(Contra4redux.me.getResources().openRawResource(id));
		int fsSize = dis.readInt();
		int fsNum = dis.readInt();
		int unused = dis.readInt();
		int metaSize = dis.readInt();
		for (int i = 0; i < fsNum; i++) {
			fileTable[i].id = dis.readInt();
			fileTable[i].offset = dis.readInt();
			fileTable[i].length = dis.readInt();
			fileTable[i].unused = dis.readInt();
		}
		
		while (metaSize > 0) {
			int targetID = dis.readInt(); metaSize -= 4;
			int metaCount = dis.readInt(); metaSize -= 4;
			FSNode node = FS.findFile(targetID);
			node.meta = new Object[metaCount];
			for (int i = 0; i < metaCount; i++) {
				int metaType = dis.readInt(); metaSize -= 4;
				switch (metaType) {
					case METATYPE_INT:
						node.meta[i] = new Integer(dis.readInt()); metaSize -= 4;
						break;
					case METATYPE_STRING:
						node.meta[i] = readString(dis);
						metaSize -= ((String)node.meta[i]).length() + 1;
						break;
				}
			}
		}
		
		dis.close();
	}

	public static InputStream resAsStream(String name) {

		return get_class().getResourceAsStream(name);
	}

	/**
	 * VERY_LOW and LOW tiers share the reduced folders; an unknown tier keeps the prefixes but
	 * records NO_ASSET_LEVEL, and passing NO_ASSET_LEVEL skips the reload.
	 */
	public static void setAssetLevel(int levelBasedOnMby) {
		if (levelBasedOnMby != NO_ASSET_LEVEL) {
		String resFolder3 = s_resPrefixLevel3;
		String resFolder2 = s_resPrefixLevel2;

		switch (levelBasedOnMby) {
			case SMALL_VERY_LOW_ASSETS:
			case SMALL_LOW_ASSETS:
				resFolder3 = "small_reduced_android";
				resFolder2 = "small_common";
				break;
			case SMALL_HIGH_ASSETS:
				resFolder3 = "small_android";
				resFolder2 = "small_common";
				break;
			case LARGE_VERY_LOW_ASSETS:
			case LARGE_LOW_ASSETS:
				resFolder3 = "large_reduced_android";
				resFolder2 = "large_common";
				break;
			case LARGE_HIGH_ASSETS:
				resFolder3 = "large_android";
				resFolder2 = "large_common";
				break;
			case HUGE_VERY_LOW_ASSETS:
			case HUGE_LOW_ASSETS:
				resFolder3 = "huge_reduced_android";
				resFolder2 = "huge_common";
				break;
			case HUGE_HIGH_ASSETS:
				resFolder3 = "huge_android";
				resFolder2 = "huge_common";
				break;
			default:
				levelBasedOnMby = NO_ASSET_LEVEL;
				break;
		}

		// Prefixes are compared by reference; 4 means nothing changed, 3 only level 3, 2 level 2.
		// Moving from SMALL_LOW_ASSETS to SMALL_HIGH_ASSETS changes only level 3, giving
		// reloadAssets(3).
		int updateLevel = 4;
		if (s_resPrefixLevel3 != resFolder3) {
			s_resPrefixLevel3 = resFolder3;
			updateLevel = 3;
		}
		if (s_resPrefixLevel2 != resFolder2) {
			s_resPrefixLevel2 = resFolder2;
			updateLevel = 2;
		}

		DashResourceProvider.reloadAssets(updateLevel);
		}

		s_assetLevel = levelBasedOnMby;
	}

	/**
	 * Pads the store first because setRecord needs an existing record id.
	 */
	private static void setRecord(int recordId, byte[] buffer, int index, int length) throws Exception
	{
		int recordFileNum = recordId / PAGES_PER_FILE;
		recordId = (recordId % PAGES_PER_FILE) + 1;
		
       	RecordStore rs = openRS(recordFileNum);
       	
       	try {
			if (recordId >= rs.getNextRecordID()) {
				writeEmpty(recordId, rs);
			}

			rs.setRecord(recordId, buffer, index, length);
			
			rs.closeRecordStore();
		}
		catch (Exception ex) {
			try { rs.closeRecordStore(); }
			catch (Exception ex2) { }
			throw ex;
		}

	}

	/**
	 * Pins or releases an entry for dumpOldest and hugeDump; dumpAllImages and unloadResource
	 * ignore this flag.
	 */
	public static void setRecyclable(int id, boolean fRecyclable) {
		FSNode node = findFile(id);
		if (node != null) {
			node.recyclable = fRecyclable;
		}
	}

	/**
	 * Returns whether anything was cached, and resets the type to void.
	 */
	public static boolean unloadResource(int id) {
		boolean fLoaded = false;
		FSNode node = findFile(id);
		if (node != null) {
			fLoaded = ((node.data != null) || (node.rawObject != null) || (node.dashObject != null));
			node.data = null;
			node.rawObject = null;
			node.dashObject = null;
			node.type = FSNT_VOID;			
		}
		return fLoaded;
	}

	/**
	 * Adds one-byte filler records until id exists: with next id 2 and id 3, records 2 and 3 are
	 * added.
	 */
	private static void writeEmpty(int id, RecordStore rs) throws Exception {
		byte[] buff = null;
		int nextID = rs.getNextRecordID();
		
		while (id >= nextID++)
		 {
			if (buff == null)
				buff = new byte[1];
			rs.addRecord(buff, 0, buff.length);
		}
	}

	/**
	 * Returns the byte count written, or -1 after logging a failure.
	 */
	protected static int writeRMS(int recordId, byte[] data) {
		int retval;
		try {
			setRecord(recordId, data, 0, data.length);
			retval = data.length;
		}
		catch (Exception e) {
			retval = -1;
			System.out.println("error writing rms " + recordId + ", " + e);
		}
		return retval;
	}
}
