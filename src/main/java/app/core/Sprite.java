/*
 * Base record of position, motion, health and animation fields, extended by Piece.
 */
package app.core;

public class Sprite {
	public int tileIndex;
	public int frame;
	public int pathIndex;
	public short maxSpeed = 2;
	public short jumpPower = 1;
	public short moveType = 0;
	public short targetId = -1;
	public int posX;
	public int posY;
	public int startX;
	public int startY;
	public int anchorX;
	public int anchorY;
	public int homeX;
	public int homeY;
	public byte stance = 0;
	public short health = 0;
	public boolean dead = false;
	public byte[] modes = new byte[2];
	public byte level = 0;
	public int counter = 0;
	public int[][] frameData = new int[60][13];
	public boolean locked = false;
	public boolean ready = false;

	/**
	 * Puts the sprite at (x, y) and moves its start, anchor and home points to the same spot, so a
	 * later reset returns here.
	 */
	public static void setPosition(Sprite sprite, int x, int y) {
		sprite.posX = x;
		sprite.anchorX = x;
		sprite.homeX = x;
		sprite.startX = x;
		sprite.posY = y;
		sprite.anchorY = y;
		sprite.homeY = y;
		sprite.startY = y;
	}
}
