/*
 * Loads a chapter's map resource into a tile grid and several lists of (x, y, value) triples, then
 * moves, collides and animates actors against that data. Collision queries go through tryStep,
 * which hands the actor's box and tileMaps[0] to sweepCollision from the supertypes;
 * approachTarget and scanCollisions step positions in small increments until tryStep reports a
 * code in 1000–1999 or the target is reached. Animation timing comes from the shared animations
 * table, indexed by actor kind, whose last entry per sequence holds a loop count that setDirection
 * and setFrameDuration overwrite. loadMap must run before any collision query, because it
 * allocates tileMaps. cameraBounds and tables are static, so all instances share them.
 */
package unnamed;

import app.game.Actor;
import app.game.Actor2;
import app.game.GameConfig;
import app.game.GameConstants2;
import app.game.GameData;
import app.game.MapMover;
import app.game.ResourceUtil;
import app.sms.GameListener;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class GameLogic extends MapMover implements GameConstants2, GameListener {
	public GameCanvas renderer;
	public GameConfig hero;
	public GameData[] enemies;

	/**
	 * One layer sized in tiles (width × height), filled with -1 by resetMap and written by kind 3
	 * records in loadMap.
	 */
	short[][][] tileMaps;
	/**
	 * Each row here and in the arrays below holds flat triples: x, y, value, repeated.
	 */
	short[][] grids;
	short[][] cells;
	short[][] masks;
	protected int[][] indices;
	short[][] backdrop;
	short[][] probs;
	short[][] farLayer;
	short[][] lookup;
	protected static int[][] tables;
	public int[] cameraPos;
	/**
	 * Holds minX, maxX, minY, maxY as written by setViewBounds; updateVerticalMove keeps kind 0
	 * actors 6 units inside [0] and [1].
	 */
	protected static int[] cameraBounds = new int[4];
	protected Image[][] tileImages;
	/**
	 * While true, advanceFrame leaves actors unchanged.
	 */
	boolean paused;

	/**
	 * Per-chapter slot counts for 48 chapters (indices 0–47); a chapter outside the table throws,
	 * which the catch at the end only prints.
	 */
	protected void loadMap(int chapter) {
		try {
			int gridCount = 0;
			int probCount = 0;
			byte[] bytes = new byte[4];
			byte[] maxCells = {
					1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
					1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
					1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
					1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
					1, 1, 1, 1, 1, 1, 1, 1
			};
			// Slot indices start at -1 so the pre-increment puts the first block of each kind in
			// slot 0.
			byte cellIdx = -1;
			byte[] maxMaps = {
					1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
					1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
					1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
					1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
					1, 1, 1, 1, 1, 1, 1, 1
			};
			byte mapIdx = -1;
			byte[] maxGrids = {
					3, 3, 3, 3, 3, 3, 3, 3, 3, 3,
					3, 3, 3, 3, 3, 3, 3, 3, 3, 3,
					3, 3, 3, 3, 3, 3, 3, 3, 3, 3,
					3, 3, 3, 3, 3, 3, 3, 3, 3, 3,
					3, 3, 3, 3, 3, 3, 3, 3
			};
			byte gridIdx = -1;
			byte[] maxLayers2 = {
					1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
					1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
					1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
					1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
					1, 1, 1, 1, 1, 1, 1, 1, 1
			};
			byte subLayerIdx = -1;
			byte[] maxLevels = {
					1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
					1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
					1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
					1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
					1, 1, 1, 1, 1, 1, 1, 1
			};
			byte levelIdx = -1;
			int k = 0;
			// For example, chapter 3 gives /data/map/m_3.mid.
			String mapPath = new StringBuffer().append("/data/map/m_").append(chapter).append(".mid").toString();
			InputStream inputStream = "".getClass().getResourceAsStream(mapPath);
			DataInputStream dataInputStream = new DataInputStream(inputStream);
			// After 6 skipped header bytes, one byte gives the width of every later count,
			// coordinate and marker field, which all reuse buf; item values always use the 4-byte
			// array.
			dataInputStream.skip(6L);
			byte[] buf = new byte[dataInputStream.readByte()];
			dataInputStream.read(buf);
			// Number of block iterations the main loop makes.
			byte readByte = (byte) (int) ResourceUtil.bytesToInt(buf);
			dataInputStream.read(buf);
			int mapWidth = (int) ResourceUtil.bytesToInt(buf);
			dataInputStream.read(buf);
			int mapHeight = (int) ResourceUtil.bytesToInt(buf);
			// Pixel-scale sizes are stored in the fields, while tileMaps below keeps the unscaled
			// tile counts.
			this.mapHeight = mapHeight * 32;
			this.mapWidth = mapWidth * 32;
			this.mapWidth = mapWidth * 32;
			this.mapHeight = mapHeight * 32;
			backdrop = new short[maxLayers2[chapter]][];
			probs = new short[maxLayers2[chapter]][2];
			farLayer = new short[maxLevels[chapter]][];
			lookup = new short[maxLevels[chapter]][2];
			tileMaps = new short[1][mapWidth][mapHeight];
			grids = new short[maxMaps[chapter]][];
			cells = new short[maxCells[chapter]][];
			indices = new int[maxMaps[chapter]][2];
			masks = new short[maxGrids[chapter]][];
			tables = new int[maxGrids[chapter]][2];
			// Must follow the tileMaps allocation, otherwise it finds null and only prints a
			// trace.
			resetMap();
			// Reads mix inputStream and dataInputStream; DataInputStream adds no buffer, so both
			// advance the same position.
			inputStream.read(buf);
			// A value below -1 marks the start of a block; a loop iteration that sees any other
			// value reads nothing.
			short opcode = (short) (int) ResourceUtil.bytesToInt(buf);
			for (int i = 0; i < readByte; i++) {
				if (opcode < -1) {
					// Block header: a kind byte, a 4-byte item count, then the first x or end
					// marker.
					byte arrayKind = dataInputStream.readByte();
					short itemCount = 0;
					inputStream.read(bytes);
					int size = (int) ResourceUtil.bytesToInt(bytes);
					inputStream.read(buf);
					opcode = (short) (int) ResourceUtil.bytesToInt(buf);
					switch (arrayKind) {
						case 1:
							if (maxLayers2[chapter] != 0) {
								// Three shorts per item; itemCount restarts at 0 for every block,
								// so the previous block's array is never appended to.
								backdrop[++subLayerIdx] = new short[size * 3];
							}
							break;
						case 2:
							masks[++gridIdx] = new short[size * 3];
							break;
						case 5:
							if (grids.length > 0) {
								grids[++mapIdx] = new short[size * 3];
							}
							break;
						case 6:
							if (maxLevels[chapter] != 0) {
								farLayer[++levelIdx] = new short[size * 3];
							}
							break;
						case 9:
							if (maxCells[chapter] != 0) {
								cells[++cellIdx] = new short[size * 3];
							}
							break;

						default:
							break;
					}
					// Non-negative values are x coordinates; each record is x, y, then a 4-byte
					// value, and a negative value ends the block and becomes the next block's
					// marker.
					while (opcode >= 0) {
						int x = opcode;
						inputStream.read(buf);
						int y = (short) (int) ResourceUtil.bytesToInt(buf);
						switch (arrayKind) {
							case 1:
								inputStream.read(bytes);
								if (maxLayers2[chapter] != 0) {
									backdrop[subLayerIdx][itemCount++] = (short) x;
									backdrop[subLayerIdx][itemCount++] = (short) y;
									backdrop[subLayerIdx][itemCount++] = (short) (int) ResourceUtil.bytesToInt(bytes);
								}
								break;
							case 2:
								inputStream.read(bytes);
								masks[gridIdx][itemCount++] = (short) x;
								masks[gridIdx][itemCount++] = (short) y;
								masks[gridIdx][itemCount++] = (short) (int) ResourceUtil.bytesToInt(bytes);
								break;
							case 3:
								inputStream.read(bytes);
								// Kind 3 writes straight into the tile grid, so x and y must fall
								// inside the tile dimensions.
								tileMaps[0][x][y] = (short) (int) ResourceUtil.bytesToInt(bytes);
								break;
							case 5:
								inputStream.read(bytes);
								if (grids.length > 0) {
									grids[mapIdx][itemCount++] = (short) x;
									grids[mapIdx][itemCount++] = (short) y;
									grids[mapIdx][itemCount++] = (short) (int) ResourceUtil.bytesToInt(bytes);
								}
								break;
							case 6:
								inputStream.read(bytes);
								if (maxLevels[chapter] != 0) {
									farLayer[levelIdx][itemCount++] = (short) x;
									farLayer[levelIdx][itemCount++] = (short) y;
									farLayer[levelIdx][itemCount++] = (short) (int) ResourceUtil.bytesToInt(bytes);
								}
								break;
							case 9:
								inputStream.read(bytes);
								if (maxCells[chapter] != 0) {
									cells[cellIdx][itemCount++] = (short) x;
									cells[cellIdx][itemCount++] = (short) y;
									cells[cellIdx][itemCount++] = (short) (int) ResourceUtil.bytesToInt(bytes);
								}
								break;
							default:
								// Unknown kinds still consume the 4-byte value so the next record
								// is read at the correct position.
								inputStream.read(bytes);
								break;
						}
						inputStream.read(buf);
						opcode = (short) (int) ResourceUtil.bytesToInt(buf);
					}
				}
			}
			inputStream.close();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	protected void resetMap() {
		if (tileMaps != null) {
			for (int layer = 0; layer < tileMaps.length; layer++) {
				for (int row = 0; row < tileMaps[layer].length; row++) {
					for (int col = 0; col < (tileMaps[layer][row]).length; col++) {
						tileMaps[layer][row][col] = -1;
					}
				}
			}
		} else {
			new Throwable("\"mapReset();\"map is NULL!").printStackTrace();
		}
	}

	/**
	 * 检测角色在给定方向上与地图的碰撞
	 * 返回3000表示无碰撞，1000~1999表示发生碰撞
	 */
	protected int tryStep(Actor actor, int moveDirection, boolean flag) {
		// Direction values of zero or below skip the query; any result from sweepCollision outside
		// 1000–1999 is reported as 3000, e.g. 1500 is returned but 2500 becomes 3000.
		int i = 3000;
		int x1 = -1;
		int y1 = -1;
		int x2 = -1;
		int y2 = -1;
		if (moveDirection > 0) {
			int[] iBox = getActorBounds(actor);
			x1 = iBox[0];
			y1 = iBox[1];
			x2 = iBox[2];
			y2 = iBox[3];
			i = sweepCollision(actor, x1, y1, x2, y2, tileMaps[0], moveDirection, flag);
			if (i >= 1000 && i < 2000) {
				return i;
			}
		}
		return 3000;

	}

	/**
	 * animSeq keeps the current sequence in [0] and the previous one in [1]; frames restart only
	 * when the sequence changes. A non-negative loops value is written into the shared table, so
	 * it affects every actor of the same kind.
	 */
	private void setDirection(Actor2 actor, int anim, int startFrame, int loops) {
		actor.animSeq[1] = actor.animSeq[0];
		actor.animSeq[0] = (byte) anim;
		if (actor.animSeq[1] != actor.animSeq[0]) {
			actor.finished = false;
			actor.frameIndex = (byte) startFrame;
			actor.loopCount = 0;
			actor.frameTimer = 0;
		}
		int kind = actor.kind;
		int length = (animations[kind][anim]).length;
		if (loops >= 0) {
			animations[kind][anim][length - 1][0] = (short) loops;
		}
	}

	/**
	 * Each sequence holds frames in entries 0..length-2 as {duration, image id}, and its last
	 * entry holds {loop count}, where 0 means loop forever. Only kinds 0–33 and 44–46 advance; the
	 * rest keep their frame but still refresh imageId and frameSize.
	 */
	private void advanceFrame(Actor actor) {
		if (actor != null) {
			if (!paused) {
				int kind = actor.kind;
				int lastFrame = 0;
				lastFrame = (animations[kind][actor.animSeq[0]]).length - 2;
				// The post-increment compares the old timer with duration-1, so a duration of 3
				// shows each frame for 3 calls.
				if (((kind >= 0 && kind <= 33) || kind == 44 || kind == 45 || kind == 46) && actor.frameTimer++ >= (animations[kind][actor.animSeq[0]][actor.frameIndex][0]) - 1) {
					actor.frameTimer = (byte) ((animations[kind][actor.animSeq[0]][actor.frameIndex][0]) - 1);
					if (actor.frameIndex >= lastFrame) {
						if ((animations[kind][actor.animSeq[0]][lastFrame + 1][0]) == 0) {
							actor.frameIndex = 0;
							actor.frameTimer = 0;
						} else if (++(actor.loopCount) >= (animations[kind][actor.animSeq[0]][lastFrame + 1][0])) {
							actor.loopCount = (animations[kind][actor.animSeq[0]][lastFrame + 1][0]);
							actor.finished = true;
						} else {
							actor.frameIndex = 0;
						}
					} else {
						actor.frameTimer = 0;
						actor.frameIndex++;
					}
				}
				actor.imageId = animations[kind][actor.animSeq[0]][actor.frameIndex][1];
				updateSpeed(actor);
			}
		}
	}

	// 根据当前帧的矩形数据（第3项减第1项）更新尺寸值
	// frameSize[1]保存之前的值，之前为0时与frameSize[0]相同
	private void updateSpeed(Actor actor) {
		// Called after every advanceFrame tick, so frameSize[1] holds the previous tick's value;
		// heights 40 then 36 give frameSize {36, 40}.
		try {
			int type = actor.kind;
			byte animID = actor.animSeq[0];
			short frameID = animations[type][animID][actor.frameIndex][1];
			int previousSize = actor.frameSize[0];
			actor.frameSize[0] = frameRects[type][frameID][3] - frameRects[type][frameID][1];
			if (previousSize != 0) {
				actor.frameSize[1] = previousSize;
			} else {
				actor.frameSize[1] = actor.frameSize[0];
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	// 设置动画序列末项的第一个值（循环次数）
	private void setFrameDuration(int type, int animID, int duration) {
		// The table is indexed by kind, so this changes the loop count for every actor of that
		// kind.
		int imageArraryLength = (animations[type][animID]).length;
		animations[type][animID][imageArraryLength - 1][0] = (short) duration;
	}

	// 逐步将posX移向targetX并检测碰撞，直到发生碰撞或到达目标
	private int approachTarget(Actor actor) {
		// Moves 4 units per step without overshooting; posX 10 toward 19 visits 14, 18, 19. If
		// facing & 12 is 0, tryStep always returns 3000, so the target is reached. The stepping
		// stops at the first collision code and does not back out of the step that hit.
		int i = 3000;
		byte speed = 4;
		while (i == 3000 && actor.posX != actor.targetX) {
			if (actor.posX < actor.targetX) {
				actor.posX += speed;
				if (actor.posX > actor.targetX) {
					actor.posX = actor.targetX;
				}
			} else if ((actor.posX > actor.targetX)) {
				actor.posX -= speed;
				if ((actor.posX < actor.targetX)) {
					actor.posX = (actor.targetX);
				}
			}
			i = tryStep(actor, actor.facing & 12, true);
		}
		// A blocked move ends where the stepping stopped, so the remaining distance is dropped.
		actor.targetX = actor.posX;
		return i;
	}

	private void advanceAnimFrame(GameConfig outDoorBackground) {
		if (outDoorBackground.flags[5]) {
			// score walks through levelOffsets and stays on the last index, so offsets {-6,-3,0,3}
			// change targetY by -6, -3, 0, 3, 3, …
			outDoorBackground.timer = outDoorBackground.levelOffsets[outDoorBackground.score];
		} else {
			outDoorBackground.timer = -1;
		}
		outDoorBackground.targetY += outDoorBackground.timer;
		if (outDoorBackground.score < (outDoorBackground.levelOffsets.length) - 1) {
			outDoorBackground.score++;
		}
	}

	// 处理地图地面碰撞行为
	private int updateGroundState(Actor actor) {
		// Always advances hero's vertical offset table, whichever actor is passed, before
		// scanning; only kind 0 actors get the flag and hero updates that follow.
		int result = 3000;
		advanceAnimFrame(hero);
		int hit = scanCollisions(actor);
		actor.startY = actor.targetY = actor.posY;
		if (actor.kind == 0) {
			// No collision code (below 1000 or 3000 and above) sets flags[5] and clears flags[6].
			if (hit < 1000 || hit >= 3000) {
				actor.flags[6] = false;
				actor.flags[5] = true;
			} else {
				if (actor.flags[5] && actor.timer < 0) {
					actor.flags[5] = false;
					actor.facing &= 3;
					actor.facing &= 12;
					actor.flags[6] = true;
					// hero.velocity[0] below half of velocity[1] picks targetIndex 8 or 9 by the
					// sign of velocity[0]; otherwise targetIndex becomes 5.
					if (hero.flags[9] && hero.velocity[0] < hero.velocity[1] / 2) {
						if (hero.velocity[0] > 0) {
							hero.targetIndex = 8;
							hero.visible2 = true;
							hero.delay = 0;
						} else {
							hero.targetIndex = 9;
							hero.delay = 0;
							hero.visible2 = true;
						}
					} else {
						hero.targetIndex = 5;
						hero.delay = 0;
						hero.grounded = false;
					}
				}
				if ((actor.facing & 3) == 0 && !actor.flags[5]) {
					actor.flags[6] = true;
					actor.timer = 0;
				} else {
					hero.score = 7;
					// Requires levelOffsets to have at least 8 entries.
					hero.timer = (hero.levelOffsets[hero.score]);
				}
			}
		}
		return hit;
	}


	// 水平方向移动处理
	private int updateVerticalMove(Actor actor) {
		int i = 3000;
		// Actors with kind above 0 stay 6 units inside the map width; kind 0 stays inside the
		// camera bounds instead.
		if (actor.kind > 0) {
			clampPosition(actor, 6, mapWidth - 6);
		} else {
			clampPosition(actor, cameraBounds[0] + 6, cameraBounds[1] - 6);
		}
		i = approachTarget(actor);
		actor.startX = actor.targetX = actor.posX;
		return i;
	}

	// 边界范围
	private void setViewBounds(int minX, int maxX, int minY, int maxY) {
		// A 16-unit margin is applied only away from the edges: minX 100 gives 84 but minX 20
		// stays 20; with mapWidth 640, maxX 500 gives 516 and 620 stays 620. The Y bounds move in
		// the opposite direction to the X bounds.
		cameraBounds[0] = minX > 32 ? minX - 16 : minX;
		cameraBounds[1] = maxX < mapWidth - 32 ? maxX + 16 : maxX;
		cameraBounds[2] = minY < mapHeight - 32 ? minY + 16 : minY;
		cameraBounds[3] = maxY > 32 ? maxY - 16 : maxY;
	}

	/**
	 * 判断一点是否在指定区域内
	 *
	 * @param x     点X坐标
	 * @param y     点Y坐标
	 * @param thisX 区域中心X坐标
	 * @param thisY 区域中心Y坐标
	 * @param range 判断范围宽度
	 * @param flag  判断模式：
	 *              1-只判断X轴距离
	 *              2-只判断Y轴距离
	 *              3-判断二维平面距离
	 * @return 是否在指定范围内
	 */
	private boolean isWithinRange(int x, int y, int thisX, int thisY, int range, int flag) {
		// Comparisons are strict and mode 3 uses squared distance to avoid a root; (3,4) against
		// (0,0) with range 5 gives 25 < 25, false. Any other flag returns false.
		if (flag == 1) {
			if (Math.abs(x - thisX) < range) {
				return true;
			}
		}
		if (flag == 2) {
			if (Math.abs(y - thisY) < range) {
				return true;
			}
		}
		if (flag == 3) {
			if ((x - thisX) * (x - thisX) + (y - thisY) * (y - thisY) < range * range) {
				return true;
			}
		}
		return false;
	}

	public void bounceEnemy(GameData enemy) {
		// speedLevel reflects the direction before any reversal below.
		if (enemy.posX2[0] > 0) {
			enemy.speedLevel = 2;
		} else {
			enemy.speedLevel = 1;
		}
		// Horizontal reversal does not clamp targetX, so the enemy drifts back inside over later
		// calls; with rect x 100, width 50, targetX 152 and step 4, the step becomes -4 and
		// targetX 148.
		if (enemy.targetX > enemy.rect[0] + enemy.rect[2]) {
			enemy.posX2[0] = (byte) -enemy.posX2[0];
		}
		if (enemy.targetX < enemy.rect[0]) {
			enemy.posX2[0] = (byte) -enemy.posX2[0];
		}
		if (enemy.targetY > (enemy.rect[1] + enemy.rect[3])) {
			enemy.targetY = enemy.rect[1] + enemy.rect[3];
			enemy.timer = (byte) -enemy.timer;
		}
		if (enemy.targetY < enemy.rect[1]) {
			enemy.targetY = (enemy.rect[1]);
			enemy.timer = (byte) -enemy.timer;
		}
		enemy.targetX += enemy.posX2[0];
		enemy.targetY += enemy.timer;
		enemy.posX = enemy.targetX;
		enemy.posY = enemy.targetY;
	}

	// 向目标点移动
	public int[] moveTowardTarget(Actor actor) {
		int startX = actor.posX;
		int startY = actor.posY;
		int goalX = actor.box[2];
		int goalY = actor.box[3];
		int[] is = {0, 0, 0};
		int[] velocity = computeVelocity(goalX - startX, goalY - startY, actor.posX2[0]);
		if (actor.kind > (0)) {
			// For kind above 0 and a purely vertical move, timer takes the speed.
			if ((goalX - startX) == 0) {
				actor.timer = actor.posX2[0];
			}
		}
		int dx = actor.targetX - goalX;
		int dy = actor.targetY - goalY;
		if ((dx * dx) + (dy * dy) <= (actor.posX2[0]) * (actor.posX2[0])) {
			velocity[2] = 1;
			actor.targetX = goalX;
			actor.targetY = goalY;
		} else {
			actor.targetX += (velocity[0]);
			actor.targetY += (velocity[1]);
			actor.facing |= 8;
		}
		// Leaving rect horizontally clamps and counts as arrival; a finished animation also
		// counts.
		if (actor.targetX > actor.rect[0] + actor.rect[2]) {
			actor.targetX = actor.rect[0] + actor.rect[2];
			velocity[2] = 1;
		}
		if (actor.targetX < actor.rect[0]) {
			actor.targetX = actor.rect[0];
			velocity[2] = 1;
		}
		actor.posX = actor.targetX;
		actor.posY = actor.targetY;
		if (actor.finished) {
			velocity[2] = 1;
		}
		if (velocity[2] == 1) {
			// On arrival the target point is copied into posX, prevY and startX (and the Y value
			// into posY, prevX, startY), and facing and turnDir are reset.
			actor.posX = actor.prevY = actor.startX = actor.targetX;
			actor.posY = actor.prevX = actor.startY = actor.targetY;
			actor.facing = 0;
			actor.turnDir = -1;
		}

		return velocity;
	}

	/**
	 * 计算移动速度向量
	 * 通过目标点与起点的坐标差计算水平和垂直方向的移动速度
	 *
	 * @param dx    水平偏移量
	 * @param dy    垂直偏移量
	 * @param speed 移动速度
	 * @return 返回包含x方向速度、y方向速度和到达标志的数组
	 */
	private int[] computeVelocity(int dx, int dy, int speed) {
		int[] vel = {0, 0, 0}; // [0]x方向速度 [1]y方向速度 [2]是否到达目标
		// Diagonal example: dx 30, dy 40, speed 5 gives dist 50 and velocity (3, 4); integer
		// division truncates, so small components can become 0.
		int dist = intSqrt(dx * dx + dy * dy); // 计算总距离
		// 已到达目标点
		if (dist == 0) {
			vel[2] = 1;
			return vel;
		}
		// 按比例计算x方向速度
		if (dy != 0) {
			vel[0] = speed * dx / dist;
		}
		// 按比例计算y方向速度
		if (dx != 0) {
			vel[1] = speed * dy / dist;
		}
		// 处理垂直移动时的速度方向
		if (dx == 0) {
			vel[0] = 0;
			// (d & 0x80000000) >> 31 is -1 for negative d and 0 otherwise, so the result is -speed
			// or +speed; dy -10 with speed 3 gives -3.
			vel[1] = speed + speed * 2 * ((dy & 0x80000000) >> 31);
		}
		// 处理水平移动时的速度方向
		if (dy == 0) {
			vel[1] = 0;
			vel[0] = speed + speed * 2 * ((dx & 0x80000000) >> 31);
		}

		return vel;
	}

	/**
	 * 计算角色的目标X坐标，并限制在最小和最大边界值之间
	 *
	 * @param actor  角色对象
	 * @param minVal 最小边界值
	 * @param maxVal 最大边界值
	 */
	private void clampPosition(Actor actor, int minVal, int maxVal) {
		// With no horizontal facing bits (mask 12), posX2[0] is zeroed and stays 0. targetX
		// becomes posX + speed × directionSigns[dirIndex] + posY2[0], where posY2[0] can carry an
		// enemy's speed set in scanCollisions, then clamps inclusively.
		actor.targetX = actor.posX;
		if ((actor.facing & 12) == 0) {
			actor.posX2[0] = 0;
		}
		actor.targetX += actor.posX2[0] * directionSigns[actor.dirIndex] + actor.posY2[0];
		if (actor.targetX <= minVal) {
			actor.targetX = minVal;
		}
		if (actor.targetX >= maxVal) {
			actor.targetX = maxVal;
		}
	}

	private int scanCollisions(Actor actor) {
		int i = 3000;
		int step = 2;
		// Negative timer moves up 2 per step; posY 10 toward 5 visits 8, 6, 4, 2 and stops because
		// 2 < 3. Positive timer moves down; 0 toward 5 visits 2, 4, 6. A timer of 0 returns 3000
		// without moving.
		if (actor.timer < 0) {
			while (i == 3000 && actor.posY >= actor.targetY - step) {
				actor.posY -= step;
				i = tryStep(actor, step, true);
				if (i == 3000 && enemies != null) {
					for (int n = 0; n < enemies.length; n++) {
						// Only blocked enemies in modes 10–19 are tested; a hit ends the enemy
						// loop, and its code also ends the outer stepping loop.
						if (enemies[n].blocked
								&& enemies[n].mode >= 10
								&& enemies[n].mode < 20) {
							i = collideWithEnemy(actor, enemies[n], step, step, true);
							if (i >= 1000 && i < 3000) {
								// Mode 10 sets health2 to 1 unless hero.health2 is 2; other modes
								// set 3, and mode 11 also passes its horizontal speed into
								// posY2[0].
								if (enemies[n].mode == 10) {
									if (hero.health2 != 2) {
										actor.health2 = 1;
									}
								} else {
									actor.health2 = 3;
								}
								if (enemies[n].mode == 11) {
									actor.posY2[0] = enemies[n].posX2[0];
								}
								break;
							}
							// A miss against an enemy other than mode 10 clears health2 and
							// posY2[0], so a later enemy in the array can undo an earlier one's
							// effect.
							if (enemies[n].mode != 10) {
								actor.health2 = 0;
								actor.posY2[0] = 0;
							}
						}
					}
				}
			}
		} else if (actor.timer > 0) {
			while (i == 3000 && actor.posY <= actor.targetY) {
				actor.posY += step;
				i = tryStep(actor, 1, true);
				if (i < 3000) {
					// A downward hit keeps the horizontal facing bits and sets the vertical bits
					// to 2.
					actor.facing &= 12;
					actor.facing |= 2;
				}
			}
		}
		return i;
	}

	private void renderEntities(Actor actor, int x, int y) {
		if (actor.frames != null) {
			for (int group = 0; group < actor.frames.length; group++) {
				if (actor.frames[group] != null) {
					for (int n = 0; n < actor.frames[group].length; n++) {
						int[] is = actor.frames[group][n];
						// Entries with [0] equal to 1 are drawn; [16] selects the tile image set,
						// and the camera position offsets the drawing.
						if (is[0] == 1) {
							renderer.drawSpriteSequence(is[11], is[7], is[6], is[5], is[3], is[4], tileImages[is[16]], spriteParts, spriteLayouts, animations, cameraPos[0], cameraPos[1], true);
						}
					}
				}
			}
		}
	}

	private void shiftHistory(byte[] history, int value) {
		// Same two-slot pattern as animSeq: [0] holds the newest value and [1] the previous one,
		// with values truncated to byte.
		history[1] = history[0];
		history[0] = (byte) value;
	}

}
