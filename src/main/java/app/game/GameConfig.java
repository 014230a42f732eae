package app.game;

/**
 * The hero. The constructor makes the inherited flags the same array as its own 30 flags.
 */
public class GameConfig extends Actor {
    /**
     * Step sign per direction: 0 none, 1 positive, 2 negative.
     */
    public static byte[] signs = {0, 1, -1};
    /**
     * Jump curve: the vertical step per frame, indexed by jumpIndex.
     */
    public int[] jumpSpeeds = {35, 25, 15, 5, 0, 0, -3, -6, -9, -12, -15, -18, -21, -24, -27, -30};
    /**
     * Index into jumpSpeeds.
     */
    public int jumpIndex = 0;
    /**
     * Power gauge: [0] current, [1] maximum.
     */
    public int[] powerGauge = {0, 100};
    public boolean[] flags = new boolean[30];
    public short[] timings = new short[10];
    /**
     * Aim vector x and y in pixels per frame.
     */
    public int aimX = 0;
    public int aimY = 0;
    /**
     * Movement mode: 0 normal, 1 free move.
     */
    public int moveMode = 0;

    public GameConfig() {
        super.flags = flags;
    }
}
