// Stand-in for the J2ME (MIDP 2.0) class javax.microedition.rms.RecordStore. Each store is a file
// "<name>.rms" in the app's files directory, read when opened and rewritten on every change:
// a record count, then each record as its length followed by its bytes.
package javax.microedition.rms;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class RecordStore {
	private final File file;
	// Record id n is at index n - 1; ids start at 1 and records are never deleted.
	private final ArrayList<byte[]> records = new ArrayList<byte[]>();

	private RecordStore(File file) {
		this.file = file;
	}

	public static RecordStore openRecordStore(String recordStoreName, boolean createIfNecessary)
			throws Exception {
		// The app's own files folder: the menu activity stores records before any game activity exists.
		Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		RecordStore rs = new RecordStore(new File(app.getFilesDir(), recordStoreName + ".rms"));
		if (rs.file.exists()) {
			rs.load();
		} else if (createIfNecessary) {
			rs.save();
		} else {
			throw new IOException("record store " + recordStoreName + " not found");
		}
		return rs;
	}

	public int getRecordSize(int recordId) {
		return record(recordId).length;
	}

	public byte[] getRecord(int recordId) {
		return record(recordId).clone();
	}

	public int getNextRecordID() {
		return records.size() + 1;
	}

	public int addRecord(byte[] data, int offset, int numBytes) throws IOException {
		records.add(copy(data, offset, numBytes));
		save();
		return records.size();
	}

	public void setRecord(int recordId, byte[] newData, int offset, int numBytes) throws IOException {
		record(recordId);
		records.set(recordId - 1, copy(newData, offset, numBytes));
		save();
	}

	/** Every change is already written, so there is nothing to flush. */
	public void closeRecordStore() {
	}

	private byte[] record(int recordId) {
		if (recordId < 1 || recordId > records.size())
			throw new IllegalArgumentException("invalid record id " + recordId);
		return records.get(recordId - 1);
	}

	private static byte[] copy(byte[] data, int offset, int numBytes) {
		byte[] b = new byte[numBytes];
		System.arraycopy(data, offset, b, 0, numBytes);
		return b;
	}

	private void load() throws IOException {
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try {
			int count = in.readInt();
			for (int i = 0; i < count; i++) {
				byte[] b = new byte[in.readInt()];
				in.readFully(b);
				records.add(b);
			}
		} finally {
			in.close();
		}
	}

	private void save() throws IOException {
		DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
		try {
			out.writeInt(records.size());
			for (byte[] b : records) {
				out.writeInt(b.length);
				out.write(b);
			}
		} finally {
			out.close();
		}
	}
}
