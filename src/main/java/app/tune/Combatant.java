/*
 * Character with 20-slot arrays; the constructor makes the inherited skillFlags the same array as
 * unlocked.
 */
package app.tune;

public final class Combatant extends Character {
	/**
	 * 获取该武器拥有的力量
	 */
	public boolean unlocked[] = new boolean[20];
	/** 武器等级，-1表示未学习 */
	public short[] skillLevels = new short[20];
	/** 灵气值 */
	public int[] counts = new int[20];

	public byte selectedIndex = 0;

	public byte tabIndex = 0;

	public Combatant() {
		skillFlags = unlocked;
	}
}
