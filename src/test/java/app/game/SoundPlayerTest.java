package app.game;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.util.MemoryRecordStoreManager;

public class SoundPlayerTest {

    /** The volume chosen in the settings survives in the media_state store. */
    @Test
    public void volumeIsKeptInTheMediaStateStore() {
        final MemoryRecordStoreManager rms = new MemoryRecordStoreManager();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { MicroEmulator.class },
                (proxy, method, args) -> method.getName().equals("getRecordStoreManager") ? rms : null));
        new SoundPlayer();
        SoundPlayer.adjustVolume(SoundPlayer.CHANNEL_EFFECT, false);
        byte lowered = SoundPlayer.getVolume(SoundPlayer.CHANNEL_EFFECT);
        SoundPlayer.saveState();
        SoundPlayer.adjustVolume(SoundPlayer.CHANNEL_EFFECT, true);
        SoundPlayer.loadState();
        assertEquals(lowered, SoundPlayer.getVolume(SoundPlayer.CHANNEL_EFFECT));
    }
}
