package app.game;

/**
 * Middle record of every actor (hero, units, shots and effects): combat, script and movement
 * state on top of Actor2. GameConfig (the hero) and GameData (units) extend it, and each hands
 * its own flags array to the flags field here in its constructor.
 */
public class Actor extends Actor2 {

    /**
     * Horizontal speeds in pixels per frame, stored in moveSpeed[0] for the hero (updateAndRender):
     * SPEED_ATTACK while attacking on the ground, SPEED_WALK when walking or in the air, and
     * SPEED_MID when knocked back or in the free-move mode (GameConfig.moveMode 1).
     */
    public static byte SPEED_ATTACK = 4;
    public static byte SPEED_WALK = 8;
    public static byte SPEED_MID = 6;
    /**
     * Vertical step per frame given to speedY when the hero moves up in the free-move mode;
     * positive speedY values rise.
     */
    public static byte RISE_SPEED = 6;

    /**
     * Shot slots per skill: [skill][slot][field]; the rows are allocated per actor.
     */
    public int[][][] frames;
    /**
     * Hit points: [0] current, [1] maximum.
     */
    public int[] hitPoints = new int[2];
    /**
     * State flags; the subclass constructor sets this to its own array.
     */
    public boolean[] flags;
    /**
     * Set while an attack is wanted or running.
     */
    public boolean attacking = false;
    /**
     * Vertical step of the current frame; the hero takes it from GameConfig.jumpSpeeds.
     */
    public int speedY = 0;
    /**
     * Linked actor (for example a unit's projectile or mount) and its script slot.
     */
    public Actor parent;
    public int parentIndex = -1;
    public Actor[] others;
    /**
     * Child units updated and drawn with this actor.
     */
    public GameData[] dataList;
    /**
     * [0] current and [1] previous anchor point.
     */
    public int[][] anchors = new int[2][2];
    /**
     * Target box filled by setQuad for scripted moves.
     */
    public int[] box = new int[4];
    /**
     * Movement limits x, y, width, height.
     */
    public int[] rect = new int[4];
    /**
     * Script number run by runScript, -1 for none; scriptPos is the cursor in that script.
     */
    public int targetIndex = -1;
    /**
     * Weapon or skill id.
     */
    public byte skillId = 0;
    /**
     * Behaviour mode.
     */
    public byte mode = 0;
    /**
     * [0] horizontal speed.
     */
    public byte[] moveSpeed = {0, 0};
    /**
     * [0] horizontal offset carried from a platform.
     */
    public byte[] carryX = {0, 0};
    /**
     * AI stage history: [0] current, [1] previous.
     */
    public byte[] aiStage = {0, 0};
    public int[] frameHeights = new int[2];
    public int scriptPos = 0;
    /**
     * Wait countdown of the script.
     */
    public int waitTicks = 0;
    /**
     * Platform contact state 0 to 3.
     */
    public int platformContact = 0;
    public boolean forceScript = false;
    /**
     * Live and able to act (fire, be drawn in a dataList); starts set, since nothing sets it for
     * the hero. Units use Actor2.inUse for this instead: spawning sets it and script op -15
     * clears it when they die.
     */
    public boolean active = true;
    /**
     * Unit level, the column into UNIT_MAX_HP and UNIT_DAMAGE.
     */
    public byte statLevel = 0;

    /**
     * Sets the current animation in both slots of animIds.
     */
    public static void setPair(Actor actor, byte anim) {
        actor.animIds[0] = anim;
        actor.animIds[1] = actor.animIds[0];
    }

    /**
     * Stores four values in the first four entries; arrays shorter than four throw.
     */
    public static void setQuad(int[] rect, int a, int b, int c, int d) {
        rect[0] = a;
        rect[1] = b;
        rect[2] = c;
        rect[3] = d;
    }
}
