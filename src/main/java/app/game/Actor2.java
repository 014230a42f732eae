/*
 * Holds one sprite's state: which sprite and animation frame it shows, its direction values, a
 * world position plus three copies of it, and a 40-by-13 effects table. The two static helpers set
 * all four coordinate pairs at once, either to a given point or to the current position.
 */
package app.game;

public class Actor2 implements GameConstants {

    public int spriteId;
    public int imageSet;
    public int sizeClass;
    public short faceDir = 2;
    public short moveDir = 1;
    /**
     * 精灵当前面向方向
     */
    public short facing = 0;
    public short turnDir = -1;
    /**
     * 精灵世界坐标X
     */
    public int posX;
    /**
     * 精灵世界坐标Y
     */
    public int posY;
    public int origX;
    public int baseY;
    public int baseX;
    public int origY;
    public int prevX;
    public int prevY;
    /**
     * 当前动画帧索引
     */
    public byte animStep = 0;
    public short curFrame = 0;
    public boolean animDone = false;
    /**
     * [0] 为当前动画组索引
     */
    public byte[] animIds = new byte[2];
    public byte stepTicks = 0;
    public int loopsDone = 0;
    /**
     * 40 rows of 13 ints, allocated with every actor whether or not it uses them.
     */
    public int[][] effects = new int[40][13];
    public boolean inUse = false;
    public boolean visible = false;

    /**
     * Sets the current position and all three copies together, so none of them keeps an earlier
     * point.
     */
    public static void setPosition(Actor2 actor2, int x, int y) {
        actor2.posX = x;
        actor2.baseX = x;
        actor2.prevX = x;
        actor2.origX = x;
        actor2.posY = y;
        actor2.origY = y;
        actor2.prevY = y;
        actor2.baseY = y;
    }

    /**
     * Copies the current position into the other three coordinate pairs without changing posX or
     * posY.
     */
    public static void syncShadow(Actor2 actor2) {
        int x = actor2.posX;
        actor2.baseX = x;
        actor2.prevX = x;
        actor2.origX = x;
        int y = actor2.posY;
        actor2.origY = y;
        actor2.prevY = y;
        actor2.baseY = y;
    }

}
