package app.game;

/**
 * A unit (enemy, object or shot holder). The constructor makes the inherited flags the same
 * array as its own 20 flags.
 */
public class GameData extends Actor {
    public boolean[] flags = new boolean[20];
    public short[] timings = new short[20];
    public int[] ints = new int[20];
    /**
     * Unit grade from the spawn data; 3 skips some attacks.
     */
    public byte phase = 0;
    /**
     * Alternates between 0 and 1 to pick the next AI script.
     */
    public byte mode2 = 0;
    /**
     * 1 when this unit's last attack hit the hero, 0 otherwise.
     */
    public byte hitHero = 0;
    /**
     * 2 when moveSpeed[0] is positive, else 1.
     */
    public int travelDir = 0;

    public GameData() {
        super.flags = flags;
    }
}
