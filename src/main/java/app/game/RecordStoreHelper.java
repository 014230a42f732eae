package app.game;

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
     * Opens the named store, creating it when it does not exist.
     */
    public RecordStoreHelper(String name) {
        this.name = name;
        open();
    }

    private void open() {
        try {
            store = RecordStore.openRecordStore(name, true);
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
        try {
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }
}
