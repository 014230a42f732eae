package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.util.MemoryRecordStoreManager;

/** The save and score records rest on RecordStoreHelper: written, read back, and replaced after a delete. */
public class RecordStoreHelperTest {
    private MicroEmulator running;

    @Before
    public void useAMemoryStore() {
        running = MIDletBridge.getMicroEmulator();
        final MemoryRecordStoreManager rms = new MemoryRecordStoreManager();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { MicroEmulator.class },
                (proxy, method, args) -> method.getName().equals("getRecordStoreManager") ? rms : null));
    }

    @After
    public void restoreTheEmulator() {
        MIDletBridge.setMicroEmulator(running);
    }

    @Test
    public void aRecordIsWrittenAndReadBack() {
        RecordStoreHelper store = new RecordStoreHelper("save");
        assertEquals(0, store.getCount());
        store.addRecord(new byte[] { 9, 9 }, 0, 2);
        store.setRecord(1, new byte[] { 0, 1, 2, 3 }, 1, 3);
        store.close();
        store = new RecordStoreHelper("save");
        assertEquals(1, store.getCount());
        assertArrayEquals(new byte[] { 1, 2, 3 }, store.getRecord(1));
        store.close();
    }

    /** A save of the wrong length is deleted and a new record 1 written on the same helper. */
    @Test
    public void afterDeleteTheStoreTakesANewFirstRecord() {
        RecordStoreHelper store = new RecordStoreHelper("save");
        store.addRecord(new byte[] { 1 }, 0, 1);
        store.addRecord(new byte[] { 2 }, 0, 1);
        store.deleteStore();
        assertEquals(0, store.getCount());
        store.addRecord(new byte[] { 7 }, 0, 1);
        assertArrayEquals(new byte[] { 7 }, store.getRecord(1));
        store.close();
    }

    /** Asking whether a store exists leaves it closed, so it can still be deleted. */
    @Test
    public void aCheckedStoreCanStillBeDeleted() {
        ResourceUtil.saveRecord(new byte[] { 1 }, "save");
        assertTrue(ResourceUtil.recordStoreExists("save"));
        ResourceUtil.deleteRecordStore("save");
        assertFalse(ResourceUtil.recordStoreExists("save"));
    }
}
