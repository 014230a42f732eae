package app.game;

import java.util.Hashtable;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps one record store open from the constructor until close. Every method catches
 * RecordStoreException itself and prints it, so callers need no try blocks; a failed read
 * returns null and a failed count returns 0.
 */
public class RecordStoreHelper {
    private String name;
    private RecordStore store;
    /**
     * Stores held open by some helper, by name, with their open counts: a helper opened while
     * another is still open shares its RecordStore, as MIDP's openRecordStore does on a phone (the
     * emulator's file store would hand out a second copy that misses the other's writes).
     */
    private static Hashtable openStores = new Hashtable();
    private static Hashtable openCounts = new Hashtable();

    /**
     * Opens the named store, creating it when it does not exist.
     */
    public RecordStoreHelper(String name) {
        this.name = name;
        open();
    }

    private void open() {
        store = (RecordStore) openStores.get(name);
        if (store != null) {
            openCounts.put(name, new Integer(((Integer) openCounts.get(name)).intValue() + 1));
            return;
        }
        try {
            store = RecordStore.openRecordStore(name, true);
            openStores.put(name, store);
            openCounts.put(name, new Integer(1));
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    public int getCount() {
        try {
            return store.getNumRecords();
        } catch (RecordStoreException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns the new record's id, or -1 when the store refuses it.
     */
    public int addRecord(byte[] data, int offset, int length) {
        try {
            return store.addRecord(data, offset, length);
        } catch (RecordStoreException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public void setRecord(int id, byte[] data, int offset, int length) {
        try {
            store.setRecord(id, data, offset, length);
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    public byte[] getRecord(int id) {
        try {
            return store.getRecord(id);
        } catch (RecordStoreException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Closes and deletes the store, then opens it again empty, so the next addRecord gets id 1
     * and close is still needed afterwards.
     */
    public void deleteStore() {
        close();
        try {
            RecordStore.deleteRecordStore(name);
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        open();
    }

    public void close() {
        int count = ((Integer) openCounts.get(name)).intValue() - 1;
        openCounts.put(name, new Integer(count));
        if (count > 0) {
            return;
        }
        openStores.remove(name);
        try {
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }
}
