package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.Headless;

/**
 * Test helper: starts the game in MicroEmulator, headless, as README's start command does, and drives
 * it as a player does, with key presses sent to GameCanvas. The emulator loads the game's classes
 * through its own class loader, so the game's objects are read here by field name.
 */
final class Phone {
    static final int LEFT_SOFT = -21, RIGHT_SOFT = -22, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
    static Object midlet, canvas, game;
    /** The URLs the game asked the phone to open (MIDlet.platformRequest). */
    static final java.util.List<String> opened = new java.util.ArrayList<>();

    interface Condition {
        boolean holds() throws Exception;
    }

    static {
        // The phone's record stores live in files under a fresh home, so that they survive a restart
        // of the game as on a device.
        try {
            System.setProperty("user.home", java.nio.file.Files.createTempDirectory("phone").toString());
        } catch (java.io.IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    static synchronized void start() throws Exception {
        if (game != null) {
            return;
        }
        final Object old = midlet;
        Headless.main(new String[] { "--rms", "file", "--device", "phone/device.xml", "--appclasspath", "target/classes",
                "--propertiesjad", "src/main/resources/META-INF/MANIFEST.MF", "unnamed.GameMIDlet" });
        waitFor("the MIDlet", () -> MIDletBridge.getCurrentMIDlet() != null && MIDletBridge.getCurrentMIDlet() != old);
        midlet = MIDletBridge.getCurrentMIDlet();
        final MicroEmulator phone = MIDletBridge.getMicroEmulator();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(Phone.class.getClassLoader(),
                new Class[] { MicroEmulator.class }, (proxy, method, args) -> {
                    if (method.getName().equals("platformRequest")) {
                        // Recorded, not opened: the test machine has no browser and no network.
                        opened.add((String) args[0]);
                        return Boolean.FALSE;
                    }
                    return method.invoke(phone, args);
                }));
        canvas = get(midlet, "gameCanvas");
        game = get(canvas, "engine");
    }

    /** A field of the game, the canvas or any object they hold. */
    static Object get(Object target, String name) throws Exception {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    static int state() throws Exception {
        return ((byte[]) get(game, "dataA"))[0];
    }

    static int screen() throws Exception {
        return ((byte[]) get(game, "cmdQueue"))[0];
    }

    /** Presses and releases a key, leaving the game a few frames for each. */
    static void press(int key) throws Exception {
        call(canvas, "keyPressed", key);
        Thread.sleep(150);
        call(canvas, "keyReleased", key);
        Thread.sleep(150);
    }

    /** Holds a key down until the condition holds. */
    static void hold(int key, String what, Condition until) throws Exception {
        call(canvas, "keyPressed", key);
        try {
            waitFor(what, until);
        } finally {
            call(canvas, "keyReleased", key);
        }
    }

    static Object call(Object target, String name, Object... args) throws Exception {
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    static void waitFor(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }
}
