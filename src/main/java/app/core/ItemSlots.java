/*
 * Holds 20 parallel slots of in-use flags, ids and counts, and exposes the in-use flags through
 * Piece.flags.
 */
package app.core;

public class ItemSlots extends Piece {
	public boolean[] used = new boolean[20];
	public short[] ids = new short[20];
	public int[] counts = new int[20];
	public int capacity = 10;
	public byte kind = 0;
	public byte rank = 0;
	public byte tier = 0;

	public ItemSlots() {
		super.flags = used;
	}
}
