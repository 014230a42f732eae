/*
 * Character with jump and skill fields: jumpCurve's 16 values fall from 21 to -18, and the
 * constructor makes skillFlags share the 30 entries of unlockedSkills.
 */
package app.tune;

public final class Hero extends Character {
	/** 步进方向 */
	public static byte stepDeltas[] = { 0, 1, -1 };
	// 跳跃曲线
	public int jumpCurve[] = { 21, 15, 9, 3, 0, 0, -2, -4, -5, -7, -9, -11,
			-13, -14, -16, -18 },
	// 跳跃索引
	jumpFrame = 0,
	// 落下索引
	fallFrame = 0;

	/** 脱离困境用的计时器 */
	public int moveTimer = 0;
	/** 脱离困境用的移动方向 */
	public byte moveDir = 0;

	/** 速度范围 */
	public int speedRange[] = { 0, 100 };
	/**
	 * 获取该武器拥有的力量
	 */
	public boolean unlockedSkills[] = new boolean[30];
	/** 武器等级，-1表示未学习 */
	public short[] skillLevels = new short[10];

	public Hero() {
		stances = stances;
		skillFlags = unlockedSkills;
	}
}
