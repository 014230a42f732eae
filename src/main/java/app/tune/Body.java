/*
 * Base record for every actor: ids, position, animation frame and state flags. characterId,
 * together with stances[0] and frame, selects the table rows read by BaseCanvas.getBounds.
 */
package app.tune;

public class Body {
	public int characterId, groupId;

	public short attackType = 2;
	// 攻击等级
	public short level = 1;
	// 移动方式， 放技能，走动
	public short actionMode = 0;
	public short lastAction = -1;

	// 角色的位置，x,y为左下角的坐标
	public int posX, posY;
	public int originX, originY;

	/**
	 * 角色的帧，如果是move那么就是脚印帧，
	 * 
	 * 如果是draw表示贴图帧
	 */
	public byte frame = 0;

	// 帧定时，用于减速
	public short frameTimer = 0;

	// 隐藏
	public boolean hidden = false;

	// 当前执行的类型：走路还是展示
	public byte stances[] = new byte[2];

	// 攻击，跳跃
	public byte subState = 0;
	// 晕眩
	public int hitStun = 0;

	public int stats[][] = new int[40][13];

	// 正在攻击之中，包括跳跃和攻击
	public boolean attacking = false, jumping = false;

	/**
	 * Sets the current and origin positions together, so the origin records the last placement.
	 */
	public static void setPosition(Body node, int x, int y) {
		node.posX = x;
		node.originX = x;
		node.posY = y;
		node.originY = y;
	}
}
