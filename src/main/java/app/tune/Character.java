/*
 * Adds combat, movement and team state to Body, mostly flag pairs, timers and links to other
 * characters. The state codes idle 1, run 4, jump 5 and attack 7 are non-final statics shared by
 * all instances.
 */
package app.tune;

import app.game.GameConstants;

public class Character extends Body implements GameConstants {
	public byte hurtFlags[] = { 0, 0 }, // 是否受伤，第一个表示受伤，第二个是否免疫
			attackFlags[] = { 0, 0 }, // 是否攻击，第一个表示攻击，第二个是否硬直
			moveFlags[] = { 0, 0 }; // 是否移动，第一个表示移动，第二个是否硬直

	// 静立
	public static byte idleState = 1;
	// 奔跑
	public static byte runState = 4;
	// 跳起
	public static byte jumpState = 5;
	// 攻击
	public static byte attackState = 7;

	/** 速度矢量 */
	public int velocity[] = new int[2];

	/** 角色当前朝向 */
	public byte facing = 0;

	/** 是否在地面 */
	public boolean grounded = false;
	/** 当前阶段，组队攻击时用 */
	public byte stage = 0;
	/** 当前等待帧数，组队攻击时用 */
	public int waitTicks = 0;
	/** 当前组合索引，组队攻击时用 */
	public byte comboIndex = 0;

	/** 总在线时间 */
	public int hitTimes[] = new int[2];

	/** 学习标志 */
	public boolean skillFlags[];

	/**
	 * 获取该武器拥有的力量
	 */
	public byte weaponType = 0;
	/** 武器等级，-1表示未学习 */
	public Combatant itemSlots[];

	public int transform[][] = new int[2][2];
	public int boxBuf[] = new int[4];
	public int lastBox[] = new int[4];

	/** 攻击冷却 */
	public int attackCooldown = 0;
	/** 攻击对象的ID */
	public int targetId = -1;
	/** 硬直恢复计时 */
	public int recoverTimer = 0;

	/** 死亡 */
	public boolean dead = false;

	public int frameData[][][];

	public int lockedTarget = -1;
	public Character partner; // 好友
	public Character teammates[];

	/**
	 * Writes the stance to both slots; slot 0 is the one getBounds uses with spriteAnims.
	 */
	public static void setStance(Character target, byte stance) {
		target.stances[0] = stance;
		target.stances[1] = target.stances[0];
	}

	/**
	 * Stores two corner points in the first four entries; arrays shorter than four throw.
	 */
	public static void setRect(int rect[], int x1, int y1, int x2, int y2) {
		rect[0] = x1;
		rect[1] = y1;
		rect[2] = x2;
		rect[3] = y2;
	}
}
