/*
 * Wraps MIDP record stores in static calls. Each call opens a store by name, does one operation
 * and closes the store again, so no handle stays open between calls. Failures are caught and
 * turned into return values: false, -1, a one-byte array {-1} or null. createStore makes a store,
 * and the other record calls open it only if it already exists.
 */
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

public final class Records
{
	public static final boolean createStore(String name)
	{
		try {
			RecordStore store = RecordStore.openRecordStore(name, true);
			store.closeRecordStore();
			return true;
		} catch(Exception e) {}
		return false;
	}
	
	public static final boolean storeExists(String name)
	{
		try {
			RecordStore store = RecordStore.openRecordStore(name, false);
			store.closeRecordStore();
			return true;
		} catch(Exception e) {}
		return false;
	}
	
	public static final int addRecord(String name, byte[] data)
	{
		int index = -1;
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(name, false);
			// In a new store, added records get IDs 1, 2, 3 in order, and callers that read by i+1
			// rely on this.
			index = store.addRecord(data, 0, data.length);
			store.closeRecordStore();
			return index;
		} catch(Exception e) {
			try { store.closeRecordStore(); } catch(Exception e2) {}
		}
		return index;
	}
	
	public static final boolean writeRecord(String name, int index, byte[] data)
	{
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(name, false);
			store.setRecord(index, data, 0, data.length);
			store.closeRecordStore();
			return true;
		} catch(Exception e) {
			try { store.closeRecordStore(); } catch(Exception e2) {}
		}
		return false;
	}
	
	public static final byte[] readRecord(String name, int index)
	{
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(name, false);
			// The buffer is sized from the record itself, so a record of any length is read whole.
			byte[] data = new byte[store.getRecordSize(index)];
			store.getRecord(index, data, 0);
			store.closeRecordStore();
			return data;
		} catch(Exception e) {
			try { store.closeRecordStore(); } catch(Exception e2) {}
		}
		return new byte[]{-1};
	}
	
	public static final DataInputStream openResource(String resPath)
	{
		try {
			// The path resolves against the game's own classes, so it should start with "/". A
			// system class such as String finds no game resource on a Java 9 or later host.
			return new DataInputStream(Records.class.getResourceAsStream(resPath));
		} catch(Exception e) {}
		return null;
	}
}
