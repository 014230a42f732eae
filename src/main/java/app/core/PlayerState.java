/*
 * A Piece for the player that carries its own 30-entry flags array, timers, keys and a speed curve
 * table.
 */
package app.core;

public class PlayerState extends Piece {
	public static byte[] SIGNS = {0, 1, -1};
	public int baseSpeed = 14;
	public int cooldown = 6;
	public int[] curve = {35, 25, 15, 5, 0, 0, -3, -6, -9, -12, -15, -18, -21, -24, -27, -30};
	public int speedBonus = 0;
	public int score = 0;
	public int rounds = 0;
	public byte state = 0;
	public int[] ranges = {0, 100};
	public boolean[] flags = new boolean[30];
	public int[] timers = new int[20];
	public short[] keys = new short[10];
	public int phase = 0;
	public int count = 0;
	public int anchor = 0;
	public int selected = -1;
	public int[] pair = new int[2];
	public int[][] grid = new int[3][2];
	public int[] slotState = null;

	public PlayerState() {
		modes = modes;
		// This class's flags field hides Piece.flags. Assigning super.flags makes both names refer
		// to the same 30-entry array, which the field initializer has already created.
		super.flags = flags;
	}
}
