package app.core;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for a helper class of the SDK the game was built against; it is not rebuilt here. The
 * game builds it from its MIDlet and never reads it, so it only keeps the MIDlet.
 */
public class MidletHelper {
    private final MIDlet midlet;

    public MidletHelper(MIDlet midlet) {
        this.midlet = midlet;
    }
}
