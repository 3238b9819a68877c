package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The values the game keeps in the record store GameScreen.RECNAME:
 * 0-9 the upgrades, 10 the cash, 11 the highest level reached,
 * 12 the music setting (1971 means off).
 * The store is open only while the values are read or written.
 */
public class hiscore
{
	/**
	 * Thirteen ints of four bytes each make one record of 52 bytes. A shorter record makes readInt
	 * throw, which leaves the rest of the values at zero.
	 */
	private static final int NOFINTS = 13;
	public int[] iInts = new int[NOFINTS];

	/**
	 * Read the stored values; a store that does not exist yet reads as zeros
	 */
	public hiscore()
	{
		try
		{
			RecordStore rs = RecordStore.openRecordStore(GameScreen.RECNAME, true);
			// The store only ever holds one record. The first record added to a new store gets ID
			// 1, which is the ID read here.
			if (rs.getNumRecords() > 0)
			{
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
				for (int i = 0; i < NOFINTS; i++) iInts[i] = in.readInt();
			}
			rs.closeRecordStore();
		}
		catch (Exception e)
		{
			System.out.println("ERROR: reading " + GameScreen.RECNAME + ": " + e);
		}
	}

	/**
	 * Set value i; save() or closeRecStore() stores it
	 */
	public void saveInt(int i, int v)
	{
		iInts[i] = v;
	}

	/**
	 * Write all values to the record store
	 */
	public void save()
	{
		RecordStore rs = null;
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// DataOutputStream writes each int as four big-endian bytes, in the same order the
			// constructor reads them back.
			for (int i = 0; i < NOFINTS; i++) out.writeInt(iInts[i]);
			byte[] b = bytes.toByteArray();

			rs = RecordStore.openRecordStore(GameScreen.RECNAME, true);
			// Overwrite record 1 so the store keeps a single record. A second add would make a
			// record the constructor never reads.
			if (rs.getNumRecords() > 0) rs.setRecord(1, b, 0, b.length);
			else rs.addRecord(b, 0, b.length);
		}
		catch (Exception e)
		{
			System.out.println("ERROR: writing " + GameScreen.RECNAME + ": " + e);
		}
		finally
		{
			// Runs even after a failed write, so the store is never left open.
			try { if (rs != null) rs.closeRecordStore(); }
			catch (Exception e) { System.out.println("ERROR: closing " + GameScreen.RECNAME + ": " + e); }
		}
	}

	/**
	 * Write all values and leave the record store
	 */
	public void closeRecStore()
	{
		save();
	}
}
