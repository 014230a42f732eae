/*
 * Collision and sprite-transform helpers over pixel coordinates, where a rectangle runs from its
 * corner (x, y) down to y - h + 1. scanHit samples tiles along the leading edge of a move. It
 * resolves each tile's mapRules entry with rectOverlap or tryStep, and moves the attacker with
 * pushBack. tryAttack compares two bodies' getBounds boxes through computeContact. loadMatrix and
 * the offset methods read per-frame 2 by 3 transforms into one shared buffer.
 */
package app.tune;

import app.game.GameConstants;
import app.game.GameText;

/**
 * The ATTACK_DIR values are bits: pushBack tests them in the order up, down, left, right, while
 * the other switches here match only one exact value.
 */
public class BaseCanvas extends GameText implements GameConstants {
	/** 战斗枚举 */
	protected static final int ATTACK_DIR_UP = 1, ATTACK_DIR_DOWN = 2,
			ATTACK_DIR_LEFT = 4, ATTACK_DIR_RIGHT = 8;

	/** 地图走向掩码 */
	protected static byte mapRules[][][] = { { new byte[33] } };

	/* PUBLIC 部分 */

	/** 人物方向 */
	public byte stance = 0;

	/** 上一次碰撞索引 */
	private int lastIndex = 0;

	/* 地图属性开始 */
	public int mapWidth;

	/**
	 * mapWidth and mapHeight are pixel bounds; scanHit skips any sampled tile outside them.
	 */
	public int mapHeight;

	public int tickCount = 0;

	/* 地图属性结束 */

	/**
	 * 地图碰撞检测
	 * 
	 * @param attacker
	 *            攻击者
	 * @param mode
	 *            方向 参见 ATTACK_DIR_UP, ATTACK_DIR_DOWN, ATTACK_DIR_LEFT,
	 *            ATTACK_DIR_RIGHT
	 * @param push
	 *            是否推动攻击者
	 * @return 地图规则 + 1000，无碰撞时为 3000
	 */
	protected final int scanHit(Character attacker, int x, int y, int width,
			int height, final short[][] map, int mode, boolean push) {
		// n counts the whole or partial 16-pixel tiles along the scanned edge; the loop runs n + 1
		// times so the far end is sampled too.
		int n = 0;
		int sx = 0, sy = 0;
		// Each mode starts at the edge that leads the move: the bottom row for down, the top row
		// for up, the right column for right, the left column for left.
		switch (mode) {
		case ATTACK_DIR_DOWN:
			n = width / 16 + (width % 16 != 0 ? 1 : 0);
			sx = x;
			sy = y - height + 1;
			break;
		case ATTACK_DIR_UP:
			n = width / 16 + (width % 16 != 0 ? 1 : 0);
			sx = x;
			sy = y;
			break;
		case ATTACK_DIR_RIGHT:
			n = height / 16 + (height % 16 != 0 ? 1 : 0);
			sx = x + width - 1;
			sy = y;
			break;
		case ATTACK_DIR_LEFT:
			n = height / 16 + (height % 16 != 0 ? 1 : 0);
			sx = x;
			sy = y;
			break;
		// Other modes keep the sample at (0, 0) and never step, so one tile is tested three times.
		default:
			n = 2;
		}

		for (int i = 0; i <= n; i++) {
			// hx is the tile's left pixel and hy its top: sy 37 gives 37 + (16 - 5 - 1) = 47, the
			// top of the tile spanning 32 to 47.
			int hx = sx - sx % 16;
			int hy = sy + (16 - sy % 16 - 1);
			if (hx >= 0 && hx < mapWidth && hy >= 0 && hy < mapHeight) {
				// The map is indexed [column][row]; the tile value shifted right by three, plus
				// one, indexes the 33 mapRules entries, so tile values must lie from -8 to 255.
				final int index = map[hx / 16][hy / 16] >> 3;
				final byte rule = mapRules[0][0][index + 1];
				switch (rule) {
				// Rule 0 is a solid 16 by 16 block; only overlap (1000) blocks, not adjacency.
				case 0:
					if (rectOverlap(x, y, width, height, hx, hy, 16, 16, mode) == 1000) {
						if (push && attacker != null)
							pushBack(attacker, makeRect(x, y, width, height),
									makeRect(hx, hy, 16, 16), mode);
						return rule + 1000;
					}
					break;
				// Rules 1 and 2 are slopes handled by tryStep, which moves attacker itself
				// whenever it is non-null, whatever push says.
				case 1:
					if (tryStep(attacker, x, y, width, height, hx, hy - 16 + 1,
							1000, 1000, 16, 0, mode)) {

						return rule + 1000;
					}
					break;
				case 2:
					if (tryStep(attacker, x, y, width, height, hx, hy, -1000,
							1000, 16, 0, mode)) {

						return rule + 1000;
					}

					break;
				// Rules 3 to 5 react only to downward moves, testing the zero-height strip at y -
				// height, the row under the rectangle, against the tile's top rows; rule 3 also
				// counts adjacency.
				case 3:
					if (mode == ATTACK_DIR_DOWN
							&& rectOverlap(x, y - height, width, 0, hx, hy, 16,
									2, ATTACK_DIR_DOWN) < 3000) {
						if (push && attacker != null)
							pushBack(attacker, makeRect(x, y - height, width, 0),
									makeRect(hx, hy, 16, 1), ATTACK_DIR_DOWN);
						return rule + 1000;
					}
					break;
				// Rule 4 tests the right half of the tile top and rule 5 the left half, but both
				// push against the full top row.
				case 4:
					if (mode == ATTACK_DIR_DOWN
							&& (rectOverlap(x, y - height, width, 0, hx + 8, hy,
									8, 4, mode)) == 1000) {
						if (push && attacker != null)
							pushBack(attacker, makeRect(x, y - height, width, 0),
									makeRect(hx, hy, 16, 1), mode);
						return rule + 1000;
					}
					break;
				case 5:
					if (mode == ATTACK_DIR_DOWN
							&& (rectOverlap(x, y - height, width, 0, hx, hy, 8,
									4, mode)) == 1000) {
						if (push && attacker != null)
							pushBack(attacker, makeRect(x, y - height, width, 0),
									makeRect(hx, hy, 16, 1), mode);
						return rule + 1000;
					}
					break;
				}
			}

			// Step 16 pixels along the edge, clamped at the far end: width 40 gives n 3 and
			// samples at x, x + 16, x + 32 and x + 40.
			switch (mode) {
			case ATTACK_DIR_UP:
			case ATTACK_DIR_DOWN:
				sx += 16;
				if (sx > x + width)
					sx = x + width;
				break;
			case ATTACK_DIR_LEFT:
			case ATTACK_DIR_RIGHT:
				sy -= 16;
				if (sy < y - height)
					sy = y - height;
				break;
			}
		}

		return 3000;
	}

	/**
	 * Slots 0-3 hold the attacker bounds, 4-7 the target bounds and 8 the result code, so
	 * tryAttack can rebuild both rectangles. Downward checks shrink the attacker to a zero-height
	 * strip below its bottom row.
	 */
	private int[] computeContact(Body attacker, int sourceDir, Body target,
			int targetDir, int dir) {
		int[] attackerBounds = new int[9];

		int[] attackerSource = getBounds(attacker);

		for (int i = 0; i < attackerSource.length; i++)
			attackerBounds[i] = attackerSource[i];

		// 根据不同方向作出不同的判定
		switch (sourceDir) {
		case ATTACK_DIR_DOWN:
			attackerBounds[1] -= attackerBounds[3];
			attackerBounds[3] = 0;
			break;
		default:
			break;
		}

		int[] targetBounds = getBounds(target);

		for (int i = 0; i < targetBounds.length; i++)
			attackerBounds[i + 4] = targetBounds[i];

		// The code is rectOverlap + characterId + 500: with id 7, overlap gives 1507, adjacency
		// 2507 and no contact 3507, which the test below drops. The bands stay apart only for ids
		// 0 to 499.
		attackerBounds[8] = rectOverlap(attackerBounds[0],
				attackerBounds[1], attackerBounds[2], attackerBounds[3],
				attackerBounds[4], attackerBounds[5], attackerBounds[6],
				attackerBounds[7], dir) + target.characterId + 500;

		if (attackerBounds[8] >= 1000
				&& attackerBounds[8] < 3000)
			return attackerBounds;

		return null;
	}

	/**
	 * Returns x, y, width, height of the current hit box: spriteAnims picks the row from stance
	 * slot 0 and frame, and width is entry 2 minus entry 0. A bodyBoxes failure prints a trace and
	 * returns box as filled so far.
	 */
	protected final int[] getBounds(Body source) {
		int[] box = new int[4];
		int id = source.characterId;
		short index = spriteAnims[id][source.stances[0]][source.frame][1];
		try {
			box[0] = source.posX + bodyBoxes[id][index][0];
			box[1] = source.posY - bodyBoxes[id][index][1];
			box[2] = bodyBoxes[id][index][2] - bodyBoxes[id][index][0];
			box[3] = bodyBoxes[id][index][3] - bodyBoxes[id][index][1];
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return box;
	}

	/**
	 * Resolves a slope whose gradient xDir is in thousandths: positive rises right from the
	 * bottom-left (tx, ty), negative falls right from the top-left. Mode 0 takes
	 * target.actionMode. Only down and the uphill side are handled; all else returns false.
	 */
	private boolean tryStep(Body target, int sx, int sy, int w, int h, int tx,
			int ty, int xDir, int yDir, int b_w, int b_h, int mode) {
		int[] box = makeRect(sx, sy, w, h);
		if (mode == 0)
			mode = target.actionMode;
		if (xDir > 0)
			switch (mode) {
			case ATTACK_DIR_DOWN:
				// With tx 32, ty 64, right edge 40 and bottom 70, the surface is 64 + 8 = 72; 70
				// <= 74, so posY rises by 72 - 70 + 2 = 4.
				if (box[4] < tx + 16 && box[4] >= tx) {
					if (box[5] <= ty + 2 + ((box[4] - tx) * 1000 / xDir)) {
						if (target != null)
							target.posY += (box[4] - tx) * 1000 / xDir
									- (box[5] - ty) + 2;
						return true;
					}
				} else if (inBox(tx + 16 - 1, ty + 16000 / xDir, box)) {
					if (target != null)
						target.posY += ty + 16000 / xDir - box[5] + 1;
					return true;
				}
				break;
			case ATTACK_DIR_RIGHT:
				if (box[5] < ty + 16000 / xDir && box[5] >= ty) { // 如果左侧触线
					if (box[4] >= tx + (box[5] - ty) * xDir / 1000) {
						if (target != null)
							target.posY += box[4] - tx - (box[5] - ty) * xDir
									/ 1000 + 3;
						return true;
					}
				} else
					// 如果中心触线
					if (inBox(tx, ty, box)) {
						if (target != null)
							target.posX -= box[4] - tx + 1;
						return true;
					}
				break;
			}
		else if (xDir < 0)
			switch (mode) {
			case ATTACK_DIR_DOWN:
				if (box[6] < tx + 16 && box[6] > tx) {
					if (box[7] <= ty + 2 - (box[6] - tx) * 1000 / (-xDir)) {
						if (target != null)
							target.posY += ty - box[7] - (box[6] - tx) * 1000
									/ (-xDir) + 2;
						return true;
					}
				} else if (inBox(tx, ty, box)) {
					if (target != null)
						target.posY += ty - box[5] + 2;
					return true;
				}
				break;
			case ATTACK_DIR_LEFT:
				// Uphill to the left: a left edge short of the surface column tx + (ty - bottom)
				// is raised by the shortfall plus one.
				if (box[7] < ty && box[7] >= ty - 16000 / (-xDir)) { // 如果左侧触线
					if (box[6] < tx + (ty - box[7]) * (-xDir) / 1000) {
						if (target != null)
							target.posY += (ty - box[7]) * (-xDir) / 1000
									- (box[6] - tx) + 1;
						return true;
					}
				} else
					// 如果中心触线
					if (inBox(tx + 16 - 1, ty - 16000 / (-xDir), box)) {
						if (target != null)
							target.posX += tx + 16 - 1 - box[6];
						return true;
					}
				break;
			}
		return false;
	}

	/**
	 * Inclusive point test: x from box[0] to box[2], y from box[5] to box[3].
	 */
	private static boolean inBox(int hx, int hy, int[] box) {
		return (hx >= box[0] && hx <= box[2] && hy >= box[5] && hy <= box[3]);
	}

	/**
	 * 碰撞检测算法
	 * 
	 * @param x1
	 *            矩阵1的左下角
	 * @param y1
	 *            矩阵1的左下角
	 * @param w1
	 *            矩阵1的宽度
	 * @param h1
	 *            矩阵1的高度
	 * @param x2
	 *            矩阵2的左下角
	 * @param y2
	 *            矩阵2的左下角
	 * @param w2
	 *            矩阵2的宽度
	 * @param h2
	 *            矩阵2的高度
	 * @param dir
	 *            方向
	 * @return 碰撞结果：1000 重叠，2000 相邻，3000 无碰撞
	 */
	protected final int rectOverlap(int x1, int y1, int w1, int h1, int x2,
			int y2, int w2, int h2, int dir) {
		// A rectangle with both zero width and zero height never collides; zero height alone is
		// still tested.
		final int[] rect1 = makeRect(x1, y1, w1, h1);

		final int[] rect2 = makeRect(x2, y2, w2, h2);
		if (w1 == 0 && h1 == 0 || w2 == 0 && h2 == 0)
			return 3000;
		// Edges are inclusive, so a corner on the other rectangle's border counts: x 0..15 against
		// 15..30 at the same y overlaps.
		for (int i = 0; i < 4; i++) {
			if (rect1[i << 1] >= rect2[0] && rect1[i << 1] <= rect2[2]) {
				if (rect1[(i << 1) + 1] <= rect2[3]
						&& rect1[(i << 1) + 1] >= rect2[5])
					return 1000;
			}
			if (rect2[i << 1] >= rect1[0] && rect2[i << 1] <= rect1[2]) {
				if (rect2[(i << 1) + 1] <= rect1[3]
						&& rect2[(i << 1) + 1] >= rect1[5])
					return 1000;
			}
		}

		// Catches a cross, where one rectangle is narrower but taller and no corner lies inside
		// the other.
		if (rect2[0] >= rect1[0] && rect2[2] <= rect1[2]) {
			if (rect2[1] >= rect1[3] && rect2[7] <= rect1[5])
				return 1000;
		}

		if (rect1[0] >= rect2[0] && rect1[2] <= rect2[2]) {
			if (rect1[1] >= rect2[3] && rect1[7] <= rect2[5])
				return 1000;
		}

		// Without overlap, dir asks for touching with no gap: for up, makeRect(0, 15, 16, 16)
		// against makeRect(0, 31, 16, 16) has 15 == 16 - 1 and shared x, giving 2000.
		if (dir > 0)
			switch (dir) {
			case ATTACK_DIR_UP:
				if (rect1[1] == rect2[5] - 1) {
					if ((rect1[0] >= rect2[0] && rect1[0] <= rect2[2])
							|| (rect1[2] >= rect2[0] && rect1[2] <= rect2[2])) {
						return 2000;
					} else if ((rect2[0] >= rect1[0] && rect2[0] <= rect1[2])
							|| (rect2[2] >= rect1[0] && rect2[2] <= rect1[2])) {
						return 2000;
					}
				}
				break;
			case ATTACK_DIR_DOWN:
				if (rect1[5] == rect2[1] + 1) {
					if ((rect1[0] >= rect2[0] && rect1[0] <= rect2[2])
							|| (rect1[2] >= rect2[0] && rect1[2] <= rect2[2])) {
						return 2000;
					} else if ((rect2[0] >= rect1[0] && rect2[0] <= rect1[2])
							|| (rect2[2] >= rect1[0] && rect2[2] <= rect1[2])) {
						return 2000;
					}
				}
				break;
			case ATTACK_DIR_LEFT:
				if (rect1[0] == rect2[2] + 1) {
					if ((rect1[1] <= rect2[1] && rect1[1] >= rect2[7])
							|| (rect1[7] <= rect2[1] && rect1[7] >= rect2[7])) {
						return 2000;
					} else if ((rect2[1] <= rect1[1] && rect2[1] >= rect1[7])
							|| (rect2[7] <= rect1[1] && rect2[7] >= rect1[7])) {
						return 2000;
					}
				}
				break;
			case ATTACK_DIR_RIGHT:
				if (rect1[2] == rect2[0] - 1) {
					if ((rect2[1] <= rect1[1] && rect2[1] >= rect1[7])
							|| (rect2[7] <= rect1[1] && rect2[7] >= rect1[7])) {
						return 2000;
					} else if ((rect1[1] <= rect2[1] && rect1[1] >= rect2[7])
							|| (rect1[7] <= rect2[1] && rect1[7] >= rect2[7])) {
						return 2000;
					}
				}
				break;
			}

		return 3000;
	}

	/**
	 * 战斗操作
	 * 
	 * @param attacker
	 *            攻击者
	 * @param target
	 *            目标
	 * @param y
	 *            方向 参见 ATTACK_DIR_UP, ATTACK_DIR_DOWN, ATTACK_DIR_LEFT,
	 *            ATTACK_DIR_RIGHT
	 * @param push
	 *            是否推动攻击者
	 * @return 任一角色为空时为 -1，无碰撞时为 3000
	 */
	protected final int tryAttack(Body attacker, Body target, int x, int y,
			boolean push) {

		int[] attackerBounds = null;

		if (attacker == null)
			return -1;

		if (target == null)
			return -1;

		// Only ATTACK_DIR_DOWN trims the attacker to its bottom strip; both branches test
		// adjacency on the down side and return slot 8 itself.
		switch (y) {
		case ATTACK_DIR_DOWN:
			if ((attackerBounds = computeContact(attacker, ATTACK_DIR_DOWN,
					target, 3, ATTACK_DIR_DOWN)) != null) {
				if (attackerBounds[8] >= 1000
						&& attackerBounds[8] < 2000) {
					// Only an overlap pushes, lifting the attacker above the target box.
					if (push)
						pushBack(attacker, makeRect(attackerBounds[0],
								attackerBounds[1], attackerBounds[2],
								attackerBounds[3]), makeRect(attackerBounds[4],
								attackerBounds[5], attackerBounds[6],
								attackerBounds[7]), ATTACK_DIR_DOWN);
					return 1000 + target.characterId + 500;
				}

				if (attackerBounds[8] >= 2000
						&& attackerBounds[8] < 3000)

					return 2000 + target.characterId + 500;
			}
			break;

		default:
			if ((attackerBounds = computeContact(attacker, ATTACK_DIR_UP, target,
					ATTACK_DIR_UP, ATTACK_DIR_DOWN)) != null) {
				if (attackerBounds[8] >= 1000
						&& attackerBounds[8] < 2000) {
					if (push)
						pushBack(attacker, makeRect(attackerBounds[0],
								attackerBounds[1], attackerBounds[2],
								attackerBounds[3]), makeRect(attackerBounds[4],
								attackerBounds[5], attackerBounds[6],
								attackerBounds[7]), ATTACK_DIR_DOWN);
					return 1000 + target.characterId + 500;
				}

				if (attackerBounds[8] >= 2000
						&& attackerBounds[8] < 3000)
					return 2000 + target.characterId + 500;
			}
			break;
		}

		return 3000;
	}

	/**
	 * Only posX or posY changes, and the first set bit wins. Down puts the source bottom at box
	 * top + 2 (box[1] 100, bottom 95: posY + 7); up, left and right place the source edge just
	 * beyond box's facing edge.
	 */
	private static void pushBack(Body attacker, int[] sourceRect, int[] box,
			int dir) {
		if ((dir & ATTACK_DIR_UP) == ATTACK_DIR_UP) {
			attacker.posY -= sourceRect[1] - box[5] + 1;
		} else if ((dir & ATTACK_DIR_DOWN) == ATTACK_DIR_DOWN) {
			attacker.posY += box[1] - sourceRect[5] + 2;
		} else if ((dir & ATTACK_DIR_LEFT) == ATTACK_DIR_LEFT) {
			attacker.posX += box[2] - sourceRect[0] + 1;
		} else if ((dir & ATTACK_DIR_RIGHT) == ATTACK_DIR_RIGHT) {
			attacker.posX -= sourceRect[2] - box[0] + 1;
		}
	}

	/**
	 * Corners in the order (x, y), (x + w - 1, y), (x + w - 1, y - h + 1), (x, y - h + 1):
	 * makeRect(10, 20, 4, 3) is {10, 20, 13, 20, 13, 18, 10, 18}.
	 */
	public final int[] makeRect(int x, int y, int w, int h) {
		final int rect[] = { x, y, x + w - 1, y, x + w - 1, y - h + 1, x,
				y - h + 1, };
		return rect;
	}

	/**
	 * Shared by every loadMatrix call, so a returned matrix is overwritten by the next call.
	 */
	private int[][] resultBuffer = new int[2][3];

	/**
	 * 读取变换矩阵
	 * 
	 * @param s_char
	 *            变换矩阵所属角色
	 * @param s_pose
	 *            变换矩阵所属姿势
	 * @param s_frame
	 *            动画索引
	 * @return 结果
	 */
	public final int[][] loadMatrix(short[][][][] mat, int s_char, int s_pose,
			int s_frame) {
		// Record entries 1-6 fill rows [a, b, offset x] and [c, d, offset y]; entry 0 is the part
		// index. Any exception returns null.
		try {
			resultBuffer[0][0] = mat[s_char][s_pose][s_frame][1];
			resultBuffer[0][1] = mat[s_char][s_pose][s_frame][2];
			resultBuffer[0][2] = mat[s_char][s_pose][s_frame][3];
			resultBuffer[1][0] = mat[s_char][s_pose][s_frame][4];
			resultBuffer[1][1] = mat[s_char][s_pose][s_frame][5];
			resultBuffer[1][2] = mat[s_char][s_pose][s_frame][6];
		} catch (Exception ex) {
			return null;
		}

		return resultBuffer;
	}

	/**
	 * Transforms the part size, fr entries 3 and 4, and adds only negative results to the offset:
	 * x 20, y 10 and rows [-1, 0, 5], [0, 1, 7] give {-15, 7}.
	 */
	public final int[] getClampedOffset(short[][][] fr, short[][][][] mat,
			int s_char, int s_pose, int s_frame) {
		int[] result = new int[2];
		int[][] m = loadMatrix(mat, s_char, s_pose, s_frame);
		short s_ex = mat[s_char][s_pose][s_frame][0];
		// 水平边缘
		final short x = fr[s_char][s_ex][3];
		// 垂直边缘
		final short y = fr[s_char][s_ex][4];
		final int ml_x = (x * m[0][0] + y * m[0][1]);
		final int ml_y = (x * m[1][0] + y * m[1][1]);

		result[0] = m[0][2] + (ml_x < 0 ? ml_x : 0);
		result[1] = m[1][2] + (ml_y < 0 ? ml_y : 0);

		return result;
	}

	/**
	 * Same transform of the part size, but returns absolute values, the size after flip or
	 * rotation; the example above gives {20, 10}.
	 */
	public final int[] getAbsOffset(short[][][] fr, short[][][][] mat,
			int s_char, int s_pose, int s_frame) {
		int[] result = new int[2];
		int[][] m = loadMatrix(mat, s_char, s_pose, s_frame);
		short s_ex = mat[s_char][s_pose][s_frame][0];
		// 水平边缘
		final short x = fr[s_char][s_ex][3];
		// 垂直边缘
		final short y = fr[s_char][s_ex][4];
		final int ml_x = (x * m[0][0] + y * m[0][1]);
		final int ml_y = (x * m[1][0] + y * m[1][1]);

		result[0] = Math.abs(ml_x);
		result[1] = Math.abs(ml_y);
		return result;
	}

	/**
	 * 由当前贴图的变换矩阵判断所属方向
	 * 
	 * @param matrix
	 *            变换矩阵
	 * @return 方向编号 0-7，矩阵为空时为 -1
	 */
	public static int directionOf(int[][] matrix) {
		if (matrix == null)
			return -1;
		// The eight matrices of 0 and ±1 map to 0-7: identity 0, [-1,0;0,-1] 2, [-1,0;0,1] 4,
		// [1,0;0,-1] 6, and the anti-diagonal ones the odd codes.
		switch (matrix[0][0]) {
		case 1:
			if (matrix[0][1] == 0 && matrix[1][0] == 0 && matrix[1][1] == -1)
				return 6;
			if (matrix[0][1] == 0 && matrix[1][0] == 0 && matrix[1][1] == 1)
				return 0;

			break;
		case -1:
			if (matrix[0][1] == 0 && matrix[1][0] == 0 && matrix[1][1] == 1)
				return 4;
			if (matrix[0][1] == 0 && matrix[1][0] == 0 && matrix[1][1] == -1)
				return 2;

			break;
		case 0:
			if (matrix[0][1] == -1 && matrix[1][0] == 1 && matrix[1][1] == 0) {
				return 1;
			}

			if (matrix[0][1] == 1 && matrix[1][0] == 1 && matrix[1][1] == 0) {
				return 5;
			}

			if (matrix[0][1] == 1 && matrix[1][0] == -1 && matrix[1][1] == 0) {
				return 3;
			}

			if (matrix[0][1] == -1 && matrix[1][0] == -1 && matrix[1][1] == 0) {
				return 7;
			}
		}

		// Any other matrix also returns 0, the same as the identity.
		return 0;
	}
}
