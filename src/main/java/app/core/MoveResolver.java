/*
 * Resolves contact between a rectangle and a grid of 16-pixel tiles, or between two sprites, and
 * can push a sprite back out. Rectangles pass through rectOf as eight corner coordinates, with y
 * growing upward from the bottom row y - h + 1 to the top row y. overlapCode reduces two
 * rectangles to 1000 (overlap), 2000 (touching on the tested side) or 3000 (neither). scanSpan
 * walks the cells under one edge, reads each tile id from mapcode, and sends blocks to overlapCode
 * and nudge and slopes to tryMove. checkCollision does the same for sprite pairs through
 * resolveSpans and boundsOf. The frame helpers read 2x3 transforms per frame piece.
 */
package app.core;

import app.game.GameConstants2;
import app.game.GameText;

public class MoveResolver extends GameText implements GameConstants2 {
	/**
	 * scanSpan reads this as mapcode[layerIndex][0][cellIndex + 1], so cell index n selects byte n
	 * + 1.
	 */
	protected static byte[][][] mapcode = {{new byte[33]}};
	public byte mode = 0;

	/**
	 * Holds the tile id of the last in-bounds cell that scanSpan examined, and keeps it after
	 * scanSpan returns.
	 */
	public int currentTile = 0;
	public int layerIndex = 0;
	/**
	 * scanSpan samples only points with 0 <= sx < width and 0 <= sy < height.
	 */
	public int width;
	public int height;
	public int lastMode = mode;
	public int[] orders = {0, 1, 2, 3, 4, 5, 6, 7};

	/**
	 * Samples the cells under one edge of the rectangle (x, y, w, h): mode 1 is the top row, 2 the
	 * bottom row y - h + 1, 4 the left column, 8 the right column x + w - 1. Returns 1000 plus the
	 * tile id of the first cell that blocks, or 3000 if none does. With adjust set, tiles 0, 3, 4
	 * and 5 also nudge the piece out.
	 */
	protected int scanSpan(Piece piece, int x, int y, int w, int h, short[][] field, int mode,
			boolean adjust) {
		int type = mode;
		int lx = x;
		int ly = y;
		int span = 2;
		int cellW = 16;
		int cellH = 16;
		int px = 0;
		int py = 0;
		int result = 0;
		switch (type) {
			case 1:
				// Counts the 16-pixel columns covered, rounded up. For w = 20 this gives 1 + 1 =
				// 2, so the loop takes 3 samples.
				span = w / cellW + (w % cellW != 0 ? 1 : 0);
				px = x;
				py = y;
				break;
			case 2:
				span = w / cellW + (w % cellW != 0 ? 1 : 0);
				px = x;
				py = y - h + 1;
				break;
			case 4:
				span = h / cellH + (h % cellH != 0 ? 1 : 0);
				px = x;
				py = y;
				break;
			case 8:
				span = h / cellH + (h % cellH != 0 ? 1 : 0);
				px = x + w - 1;
				py = y;
				break;
		}
		// The bound is inclusive so the far end gets a sample as well. With x = 0 and w = 20,
		// samples fall at px 0, 16 and 20 (32 is clamped to x + w).
		for (int i = 0; i <= span; i++) {
			// sx snaps down to the cell's left column and sy snaps up to the cell's top row. For
			// py = 37, sy = 37 + (16 - 5 - 1) = 47, the top row of cell row 2.
			int sx = px - px % cellW;
			int sy = py + (cellH - (py % cellH) - 1);
			if (sx >= 0 && sx < width && sy >= 0 && sy < height) {
				// Each field entry stores the cell index in the bits above the low three.
				int cellIndex = field[sx / cellW][sy / cellH] >> 3;
				int sub = field[sx / cellW][sy / cellH] & 7;
				byte id = mapcode[layerIndex][0][cellIndex + 1];
				currentTile = id;
				switch (id) {
					case 0:
						if (overlapCode(x, y, w, h, sx, sy, cellW, cellH, mode) == 1000) {
							if (adjust && null != piece) {
								nudge(piece, rectOf(x, y, w, h), rectOf(sx, sy, cellW, cellH), mode);
							}
							// The caller gets the tile id back by subtracting 1000, so tile 0
							// reports exactly 1000.
							return id + 1000;
						}
						break;
					case 1:
						// Rising slope that starts at the cell's bottom row sy - cellH + 1 and
						// climbs one pixel per pixel right (dx = dy = 1000). tryMove moves any
						// non-null piece, whatever the value of adjust.
						if (tryMove(piece, x, y, w, h, sx, sy - cellH + 1, 1000, 1000, cellW, 0,
								mode)) {
							return id + 1000;
						}
						break;
					case 2:
						// Falling slope that starts at the cell's top row and drops one pixel per
						// pixel right.
						if (tryMove(piece, x, y, w, h, sx, sy + 0, -1000, 1000, cellW, 0, mode)) {
							return id + 1000;
						}
						break;
					case 3:
						if (mode == 2) {
							// Bottom-edge scans only: a zero-height strip at y - h is tested
							// against the cell's top two rows, and touching (2000) counts as a hit
							// as well as overlap.
							if (overlapCode(x, y - h + 0, w, 0, sx, sy, cellW, 2, 2) < 3000) {
								if (adjust && null != piece) {
									nudge(piece, rectOf(x, y - h, w, 0), rectOf(sx, sy, cellW, 1), 2);
								}
								return id + 1000;
							}
						}
						break;
					case 4:
						if (mode == 2) {
							// Tests only the right half of the cell (8 wide, 4 high), and counts
							// only overlap.
							if (overlapCode(x, y - h + 0, w, 0, sx + 8, sy, 8, 4, mode) == 1000) {
								if (adjust && null != piece) {
									nudge(piece, rectOf(x, y - h, w, 0), rectOf(sx, sy, cellW, 1), mode);
								}
								return id + 1000;
							}
						}
						break;
					case 5:
						if (mode == 2) {
							// Tests the left half of the cell (8 wide, 4 high).
							if (overlapCode(x, y - h + 0, w, 0, sx, sy, 8, 4, mode) == 1000) {
								if (adjust && null != piece) {
									nudge(piece, rectOf(x, y - h, w, 0), rectOf(sx, sy, cellW, 1), mode);
								}
								return id + 1000;
							}
						}
						break;
				}
			}
			// Advances 16 pixels along the edge, clamped so the last sample falls on the far end
			// and not beyond it.
			switch (type) {
				case 1:
				case 2:
					px += 16;
					if (px > x + w) {
						px = x + w;
					}
					break;
				case 4:
				case 8:
					py -= 16;
					if (py < y - h) {
						py = y - h;
					}
					break;
			}
		}
		return 3000;
	}

	/**
	 * Puts a's box in slots 0-3 and b's in slots 4-7 as x, y, w, h. Slot 8 holds overlapCode's
	 * result plus b.tileIndex + 500. Returns null unless slot 8 is in 1000..2999: with tileIndex
	 * 3, overlap gives 1503, touching 2503, and no contact 3503, which returns null.
	 */
	private int[] resolveSpans(Sprite a, int fromMode, Sprite b, int toMode, int strict) {
		int result[] = new int[9];
		int ret = 3000;
		int area[] = boundsOf(a);
		for (int i = 0; i < area.length; i++) {
			result[i] = area[i];
		}
		area = boundsOf(b);
		for (int i = 0; i < area.length; i++) {
			result[i + 4] = area[i];
		}
		switch (fromMode) {
		case 2:
			// Reduces a to a zero-height line at y - h, so only a's underside is tested.
			result[1] -= result[3];
			result[3] = 0;
			break;
		}
		switch (toMode) {
		}
		ret = overlapCode(result[0], result[1], result[2], result[3],
				result[4], result[5], result[6], result[7], strict);
		ret += b.tileIndex + 500;
		result[8] = ret;
		if (ret < 1000 || ret >= 3000) {
			return null;
		}
		return result;
	}

	/**
	 * Looks up the body box for the sprite's tile, current mode and stance, and returns x, y, w, h
	 * with y = posY - box[1]. The box-id lookup is outside the try, so a bad index there throws to
	 * the caller. A failure inside the try prints a trace and leaves the remaining slots at 0.
	 */
	protected int[] boundsOf(Sprite sprite) {
		int area[] = new int[4];
		int tile = sprite.tileIndex;
		short rid = spriteAnims[tile][sprite.modes[0]][sprite.stance][1];
		try {
			area[0] = sprite.posX + bodyBoxes[tile][rid][0];
			area[1] = sprite.posY - bodyBoxes[tile][rid][1];
			area[2] = bodyBoxes[tile][rid][2] - bodyBoxes[tile][rid][0];
			area[3] = bodyBoxes[tile][rid][3] - bodyBoxes[tile][rid][1];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return area;
	}

	/**
	 * Tests the rectangle against a straight edge that starts at (sx, sy), runs length pixels in x
	 * and changes by dy/dx per pixel, and moves the sprite off it. Only stride 0 is handled. A
	 * rising edge (dx > 0) uses the bottom-right corner with method 2 or 8. A falling edge uses
	 * the bottom-left corner with method 2 or 4. Any other method returns false.
	 */
	protected boolean tryMove(Sprite sprite, int x, int y, int w, int h, int sx, int sy, int dx,
			int dy, int length, int stride, int checkMethod) {
		int area[] = rectOf(x, y, w, h);
		// When checkMethod is 0, the sprite's moveType is used instead.
		int method = checkMethod == 0 ? (int) sprite.moveType : checkMethod;
		int result = 0;
		switch (stride) {
			case 0:
				if (dx > 0) {
					int crossRate = 2;
					switch (method) {
						case 2:
							if (area[crossRate * 2] < sx + length && area[crossRate * 2] >= sx) {
								// The surface at the corner's column is sy + (cornerX - sx) * dy /
								// dx, with 2 pixels of slack. Example: sx = 32, sy = 0, corner
								// (37, 3), dx = dy = 1000 gives a surface of 5. Since 3 <= 7, posY
								// rises by 5 - 3 + 2 = 4.
								if (area[crossRate * 2 + 1] <= sy + 2
										+ (area[crossRate * 2] - sx) * dy / dx) {
									if (null != sprite) {
										sprite.posY += (area[crossRate * 2] - sx) * dy / dx
												- (area[crossRate * 2 + 1] - sy) + 2 + result;
									}
									return true;
								}
							} else if (insideRect(sx + length - 1, sy + length * dy / dx, area)) {
								if (null != sprite) {
									sprite.posY += sy + length * dy / dx - area[5] + 1;
								}
								return true;
							}
							break;
						case 8:
							if (area[crossRate * 2 + 1] < sy + length * dy / dx
									&& area[crossRate * 2 + 1] >= sy) {
								if (area[crossRate * 2] >= sx + (area[crossRate * 2 + 1] - sy) * dx
										/ dy) {
									if (null != sprite) {
										sprite.posY += area[crossRate * 2] - sx
												- (area[crossRate * 2 + 1] - sy) * dx / dy + 3
												+ result;
									}
									return true;
								}
							} else if (insideRect(sx, sy, area)) {
								if (null != sprite) {
									// Shifts left until the right edge x + w - 1 sits at sx - 1.
									sprite.posX -= area[4] - sx + 1;
								}
								return true;
							}
							break;
					}
				} else if (dx < 0) {
					int crossRate = 3;
					switch (method) {
						case 2:
							if (area[crossRate * 2] < sx + length && area[crossRate * 2] > sx) {
								// The surface falls from sy by (cornerX - sx) * dy / -dx, and the
								// corner is raised to two above it.
								if (area[crossRate * 2 + 1] <= sy + 2
										- (area[crossRate * 2] - sx) * dy / -dx) {
									if (null != sprite) {
										sprite.posY += sy - area[crossRate * 2 + 1]
												- (area[crossRate * 2] - sx) * dy / -dx + 2;
									}
									return true;
								}
							} else if (insideRect(sx, sy, area)) {
								if (null != sprite) {
									sprite.posY += sy - area[5] + 2;
								}
								return true;
							}
							break;
						case 4:
							if (area[crossRate * 2 + 1] < sy
									&& area[crossRate * 2 + 1] >= sy - length * dy / -dx) {
								if (area[crossRate * 2] < sx + (sy - area[crossRate * 2 + 1]) * -dx
										/ dy) {
									if (null != sprite) {
										sprite.posY += (sy - area[crossRate * 2 + 1]) * -dx / dy
												- (area[crossRate * 2] - sx) + 1;
									}
									return true;
								}
							} else if (insideRect(sx + length - 1, sy - length * dy / -dx, area)) {
								if (null != sprite) {
									// Puts the left edge x on the slope's last column, sx + length
									// - 1.
									sprite.posX += sx + length - 1 - area[6] + 0;
								}
								return true;
							}
							break;
					}
				}
				break;
		}
		return false;
	}

	/**
	 * Inclusive test against a rectOf array: x lies between slots 0 and 2, and y lies between the
	 * bottom row (slot 5) and the top row (slot 3).
	 */
	protected boolean insideRect(int x, int y, int[] rect) {
		if (x >= rect[0] && x <= rect[2] && y >= rect[5] && y <= rect[3]) {
			return true;
		}
		return false;
	}

	/**
	 * Returns 3000 when either rectangle has zero width and height. Returns 1000 when a corner of
	 * one lies inside the other, or when they cross. Otherwise, for scanMode 1, 2, 4 or 8, returns
	 * 2000 when the first rectangle's top, bottom, left or right edge sits one pixel past the
	 * second's facing edge with overlapping spans, and 3000 in every other case.
	 */
	protected int overlapCode(int x, int y, int w, int h, int tox, int toy, int tow, int toh,
			int scanMode) {
		int area[] = rectOf(x, y, w, h);
		int tarea[] = rectOf(tox, toy, tow, toh);
		if ((w == 0 && h == 0) || (tow == 0 && toh == 0)) {
			return 3000;
		}
		for (int i = 0; i < 4; i++) {
			if (area[i * 2] >= tarea[0] && area[i * 2] <= tarea[2]
					&& area[i * 2 + 1] <= tarea[3] && area[i * 2 + 1] >= tarea[5]) {
				return 1000;
			}
			if (tarea[i * 2] >= area[0] && tarea[i * 2] <= area[2]
					&& tarea[i * 2 + 1] <= area[3] && tarea[i * 2 + 1] >= area[5]) {
				return 1000;
			}
		}
		// Crossing with no corner inside: one rectangle lies within the other's x span and covers
		// its whole y range.
		if ((tarea[0] >= area[0] && tarea[2] <= area[2] && tarea[1] >= area[3]
				&& tarea[7] <= area[5])
				|| (area[0] >= tarea[0] && area[2] <= tarea[2] && area[1] >= tarea[3]
						&& area[7] <= tarea[5])) {
			return 1000;
		}
		switch (scanMode) {
			case 1:
				if (area[1] == tarea[5] - 1 && ((area[0] >= tarea[0] && area[0] <= tarea[2])
						|| (area[2] >= tarea[0] && area[2] <= tarea[2])
						|| (tarea[0] >= area[0] && tarea[0] <= area[2])
						|| (tarea[2] >= area[0] && tarea[2] <= area[2]))) {
					return 2000;
				}
				break;
			case 2:
				if (area[5] == tarea[1] + 1 && ((area[0] >= tarea[0] && area[0] <= tarea[2])
						|| (area[2] >= tarea[0] && area[2] <= tarea[2])
						|| (tarea[0] >= area[0] && tarea[0] <= area[2])
						|| (tarea[2] >= area[0] && tarea[2] <= area[2]))) {
					return 2000;
				}
				break;
			case 4:
				if (area[0] == tarea[2] + 1 && ((area[1] <= tarea[1] && area[1] >= tarea[7])
						|| (area[7] <= tarea[1] && area[7] >= tarea[7])
						|| (tarea[1] <= area[1] && tarea[1] >= area[7])
						|| (tarea[7] <= area[1] && tarea[7] >= area[7]))) {
					return 2000;
				}
				break;
			case 8:
				if (area[2] == tarea[0] - 1 && ((tarea[1] <= area[1] && tarea[1] >= area[7])
						|| (tarea[7] <= area[1] && tarea[7] >= area[7])
						|| (area[1] <= tarea[1] && area[1] >= tarea[7])
						|| (area[7] <= tarea[1] && area[7] >= tarea[7]))) {
					return 2000;
				}
				break;
		}
		return 3000;
	}

	protected int checkCollision(Sprite a1, Sprite a2, int fromOn, int toDo,
			boolean adjust) {
		int nea[] = null;
		if (null == a1) {
			return -1;
		}
		if (null == a2) {
			return -1;
		}
		switch (toDo) {
			case 2:
				nea = resolveSpans(a1, 2, a2, 3, fromOn);
				if (nea != null) {
					if (nea[8] >= 1000 && nea[8] < 2000) {
						if (fromOn == 2) {
							if (adjust) {
								nudge(a1, rectOf(nea[0], nea[1], nea[2], nea[3]),
										rectOf(nea[4], nea[5], nea[6], nea[7]), fromOn);
							}
							return 1000 + a2.tileIndex + 500;
						}
					} else if (nea[8] >= 2000 && nea[8] < 3000) {
						return 2000 + a2.tileIndex + 500;
					}
				}
				break;
			default:
				nea = resolveSpans(a1, 1, a2, 1, fromOn);
				if (nea != null) {
					if (nea[8] >= 1000 && nea[8] < 2000) {
						if (adjust) {
							nudge(a1, rectOf(nea[0], nea[1], nea[2], nea[3]),
									rectOf(nea[4], nea[5], nea[6], nea[7]), fromOn);
						}
						return 1000 + a2.tileIndex + 500;
					}
					if (nea[8] >= 2000 && nea[8] < 3000) {
						return 2000 + a2.tileIndex + 500;
					}
				}
				break;
		}
		return 3000;
	}

	/**
	 * Moves the sprite out on the side given by the lowest set bit of mode. Bit 1 puts the first
	 * rectangle's top one below the second's bottom. Bit 2 puts its bottom two above the second's
	 * top. Bit 4 puts its left edge one right of the second's right edge. Bit 8 puts its right
	 * edge one left of the second's left edge. Mode 3 applies bit 1 only.
	 */
	protected void nudge(Sprite sprite, int[] ainfo, int[] sinfo, int mode) {
		if ((mode & 1) == 1) {
			sprite.posY -= ainfo[1] - sinfo[5] + 1;
		} else if ((mode & 2) == 2) {
			sprite.posY += sinfo[1] - ainfo[5] + 2;
		} else if ((mode & 4) == 4) {
			sprite.posX += sinfo[2] - ainfo[0] + 1;
		} else if ((mode & 8) == 8) {
			sprite.posX -= ainfo[2] - sinfo[0] + 1;
		}
	}

	/**
	 * Returns the corners top-left, top-right, bottom-right, bottom-left as x, y pairs. rectOf(0,
	 * 10, 4, 3) gives {0, 10, 3, 10, 3, 8, 0, 8}.
	 */
	public int[] rectOf(int x, int y, int w, int h) {
		int result[] = {x, y, (x + w - 1), y, (x + w - 1), (y - h + 1), x, (y - h + 1)};
		return result;
	}

	/**
	 * Reads entries 1-6 of one frame piece as the rows {m00, m01, tx} and {m10, m11, ty}. Entry 0
	 * is the box id that the callers use. Any exception returns null.
	 */
	public int[][] frameSlice(short[][][][] plist, int modeID, int frameID, int pieceID) {
		int info[][] = new int[2][3];
		try {
			info[0][0] = plist[modeID][frameID][pieceID][1];
			info[0][1] = plist[modeID][frameID][pieceID][2];
			info[0][2] = plist[modeID][frameID][pieceID][3];
			info[1][0] = plist[modeID][frameID][pieceID][4];
			info[1][1] = plist[modeID][frameID][pieceID][5];
			info[1][2] = plist[modeID][frameID][pieceID][6];
		} catch (Exception e) {
			return (int[][]) null;
		}
		return info;
	}

	/**
	 * Transforms the box's fields 3 and 4 by the 2x2 part, then adds each result to the
	 * translation only if it is negative. With row {-1, 0, 10} and field 3 = 8, a = -8 and
	 * result[0] = 2.
	 */
	public int[] cornerOffset(short[][][] boxList, short[][][][] frameList, int mode, int frame,
			int piece) {
		int result[] = new int[2];
		int matrix[][] = frameSlice(frameList, mode, frame, piece);
		short boxID = frameList[mode][frame][piece][0];
		short px = boxList[mode][boxID][3];
		short py = boxList[mode][boxID][4];
		int a = px * matrix[0][0] + py * matrix[0][1];
		int b = px * matrix[1][0] + py * matrix[1][1];
		result[0] = matrix[0][2] + (a < 0 ? a : 0);
		result[1] = matrix[1][2] + (b < 0 ? b : 0);
		return result;
	}

	/**
	 * Uses the same transform as cornerOffset but returns magnitudes. With row {0, -1} and fields
	 * 8 and 4, a = -4, which gives 4.
	 */
	public int[] absExtent(short[][][] boxList, short[][][][] frameList, int mode, int frame,
			int piece) {
		int result[] = new int[2];
		int matrix[][] = frameSlice(frameList, mode, frame, piece);
		short boxID = frameList[mode][frame][piece][0];
		short px = boxList[mode][boxID][3];
		short py = boxList[mode][boxID][4];
		int a = px * matrix[0][0] + py * matrix[0][1];
		int b = px * matrix[1][0] + py * matrix[1][1];
		result[0] = Math.abs(a);
		result[1] = Math.abs(b);
		return result;
	}

	/**
	 * Maps the eight 2x2 matrices that have one ±1 per row and column to codes: identity 0,
	 * {{0,-1},{1,0}} 1, {{-1,0},{0,-1}} 2, {{0,1},{-1,0}} 3, {{-1,0},{0,1}} 4, {{0,1},{1,0}} 5,
	 * {{1,0},{0,-1}} 6, {{0,-1},{-1,0}} 7. Null gives -1. Any other matrix gives 0, the same as
	 * identity.
	 */
	public int directionCode(int[][] matrix) {
		if (matrix == null) {
			return -1;
		}
		switch (matrix[0][0]) {
		case -1:
			if (matrix[0][1] == 0) {
				if (matrix[1][0] == 0) {
					if (matrix[1][1] == 1) {
						return 4;
					}
					if (matrix[1][1] == -1) {
						return 2;
					}
				}
			}
			break;
		case 0:
			if (matrix[0][1] == -1) {
				if (matrix[1][0] == 1) {
					if (matrix[1][1] == 0) {
						return 1;
					}
				}
			}
			if (matrix[0][1] == 1) {
				if (matrix[1][0] == -1) {
					if (matrix[1][1] == 0) {
						return 3;
					}
				}
			}
			if (matrix[0][1] == 1) {
				if (matrix[1][0] == 1) {
					if (matrix[1][1] == 0) {
						return 5;
					}
				}
			}
			if (matrix[0][1] == -1) {
				if (matrix[1][0] == -1) {
					if (matrix[1][1] == 0) {
						return 7;
					}
				}
			}
			break;
		case 1:
			if (matrix[0][1] == 0) {
				if (matrix[1][0] == 0) {
					if (matrix[1][1] == 1) {
						return 0;
					}
					if (matrix[1][1] == -1) {
						return 6;
					}
				}
			}
			break;
		}
		return 0;
	}
}
