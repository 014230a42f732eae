/*
 * Adds per-piece motion, combat, timing and parent/child fields to Sprite, plus two static
 * helpers. flags has no array of its own: the ItemSlots and PlayerState constructors point it at
 * their own boolean arrays.
 */
package app.core;

import app.game.GameConstants2;

public class Piece extends Sprite implements GameConstants2 {
	public byte[] dirs = {0, 0};
	public byte[] speeds = {0, 0};
	public byte[] cooldowns = {0, 0};

	public static byte STATE_IDLE = 1;
	public static byte STATE_RUN = 4;
	public static byte STATE_JUMP = 7;
	public static byte STATE_FALL = 9;
	public static byte STATE_HIT = 12;

	public int[] position = new int[2];

	public byte facing = 0;
	public boolean grounded = false;
	public byte[] hitOffsets = {0, 0};
	public byte attackPhase = 0;
	public int frameCount = 0;
	public byte lastInput = 0;
	public int[] velocity = new int[2];
	public boolean[] flags;
	public byte actionId = 0;
	public ItemSlots[] slots;
	public int[][] matrix = new int[2][2];
	public int[] offsets = new int[2];
	public int[] bounds = new int[4];
	public int[] prevBounds = new int[4];
	public boolean marked = false;
	public int hitPoints = 0;
	public int target = -1;
	public int timer = 0;
	public boolean paused = false;
	public byte[] buffer = new byte[0];
	public int[][][] frames;
	public int parentIndex = -1;
	public Piece owner;
	public Piece[] children;
	public boolean visible = true;

	/**
	 * Sets the current mode and copies it into modes[1], so the two slots match afterwards.
	 */
	public static void setModes(Piece sprite, byte mode) {
		sprite.modes[0] = mode;
		sprite.modes[1] = sprite.modes[0];
	}

	/**
	 * Writes x, y, w, h into the first four slots of rect, such as bounds or prevBounds.
	 */
	public static void setRect(int[] rect, int x, int y, int w, int h) {
		rect[0] = x;
		rect[1] = y;
		rect[2] = w;
		rect[3] = h;
	}
}
