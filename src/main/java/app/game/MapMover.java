/*
 * Moves actors through a tile map and against each other by testing rectangles and pushing
 * positions out of overlaps, and turns 2x3 tile transform matrices into orientation codes and
 * offsets. sweepCollision samples one edge of a moving box tile by tile and reads each tile's type
 * for the current level. Solid tiles then go through rectRelation and applyCorrection, and slope
 * tiles through tryPushActor. tryMove does the same between two actors, using boxes built from
 * their current animation frames. Results are coded 1000 for overlap, 2000 for touching and 3000
 * for clear, with a tile type or a sprite id plus 500 added on top.
 */
package app.game;

/**
 * Instance fields are set in declaration order, so currentMode copies startStage while it is still
 * 0. The default tileLayers has one level with one 33-entry row, enough for tile indices 0 to 31
 * after the +1 offset used in sweepCollision.
 */
public class MapMover
        extends GameText
        implements GameConstants, GameConstants2 {

    /**
     * tile type table, read as [level][0][tile index + 1]
     */
    protected static byte[][][] tileLayers = {{new byte[33]}};
    /**
     * stage a new game starts on
     */
    public byte startStage = 0;
    /**
     * current level
     */
    public int level = 0;
    /**
     * width of current map
     */
    public int mapWidth;
    /**
     * height of current map
     */
    public int mapHeight;
    /**
     * initialized from {@link #mode mode}
     */
    public int currentMode = startStage;
    /**
     * type of the last tile checked in {@link #sweepCollision sweepCollision}
     */
    public int lastTileType = 0;

    /**
     * lookup table used by {@link ResourceUtil#indexOfInt indexOfInt} for direction values.
     */
    public int[] transformTable = {
            0, 1, 2, 3, 4, 5, 6, 7};

    /**
     * a temporary matrix reused by {@link #loadMatrix loadMatrix}
     */
    int[][] scratchMatrix = new int[2][3];

    /**
     * 检测矩形沿指定方向移动时与地图块的碰撞
     */
    protected int sweepCollision(Actor actor,
                           int sx, int sy,
                           int width, int height,
                           short[][] tiles,
                           int direction,
                           boolean calculateFlag) {
        // Tests one edge of the box whose corner is (sx, sy), extending toward larger x and
        // smaller y. Direction 1 or 2 picks the edge at sy or at sy-height+1, and 4 or 8 picks the
        // edge at sx or at sx+width-1. It returns 1000 plus the type of the first blocking tile,
        // or 3000 when no sample blocks.
        int dir = direction;
        int x = sx;
        int y = sy;
        // Any other direction keeps count at 2 and both sample coordinates at 0, so three samples
        // are all taken at (0, 0).
        int count = 2;
        int TILE_WIDTH = 32;
        int TILE_HEIGHT = 32;
        int xpos = 0;
        int ypos = 0;
        int ret = 0;
        switch (dir) {
            case 1:
                //沿 y 所在的水平边检测
                count = width / TILE_WIDTH + (width % TILE_WIDTH != 0 ? 1 : 0);
                xpos = x;
                ypos = y;
                break;

            case 2:
                //沿 y - height + 1 所在的水平边检测
                count = width / TILE_WIDTH + (width % TILE_WIDTH != 0 ? 1 : 0);
                xpos = x;
                ypos = y - height + 1;
                break;

            case 4:
                //沿 x 所在的竖直边检测
                count = height / TILE_HEIGHT + (height % TILE_HEIGHT != 0 ? 1 : 0);
                xpos = x;
                ypos = y;
                break;

            case 8:
                //沿 x + width - 1 所在的竖直边检测
                count = height / TILE_HEIGHT + (height % TILE_HEIGHT != 0 ? 1 : 0);
                xpos = x + width - 1;
                ypos = y;
                break;

            default:
                break;
        }
        /*
         *逐块检测该边经过的地图块，直至到达该边的另一个端点为止（包括两端点）
         */
        for (int i = 0; i <= count; i++) {
            //拿到交点所在的块坐标
            int tile_x = xpos - xpos % TILE_WIDTH;
            // tile_x snaps down to the tile's first column, and tile_y snaps up to the row's
            // largest y: ypos 40 gives 40 + (32 - 8 - 1) = 63, row 1. The loop takes count + 1
            // samples, so width 40 from x samples x, x+32 and x+40.
            int tile_y = ypos + (TILE_HEIGHT - ypos % TILE_HEIGHT - 1);

            //得到这个交点所对应的地图上的属性
            if (tile_x >= 0 && tile_x < mapWidth && tile_y >= 0 && tile_y < mapHeight) {
                //获得障碍物idx
                int tileIdx = tiles[tile_x / TILE_WIDTH][tile_y / TILE_HEIGHT] >> 3;
                //获得转向标记
                int tileTransform = tiles[tile_x / TILE_WIDTH][tile_y / TILE_HEIGHT] & 0x7;
                // Each cell packs a tile index above 3 transform bits, so cell 0x13 is index 2
                // with transform 3. lastTileType is updated for every in-map sample, not only for
                // blocking ones.
                int type = tileLayers[level][0][tileIdx + 1];
                lastTileType = type;

                switch (type) {
                    //实心障碍
                    case 0:
                        // A solid tile blocks only on overlap (1000); merely touching (2000) lets
                        // the sweep continue.
                        if (rectRelation(x, y, width, height, tile_x, tile_y, TILE_WIDTH, TILE_HEIGHT, dir)
                                == 1000) {
                            if (calculateFlag) {
                                if (null != actor) {
                                    applyCorrection(actor,
                                            rectangleCorners(x, y, width, height),
                                            rectangleCorners(tile_x, tile_y, TILE_WIDTH, TILE_HEIGHT), dir);
                                }
                            }
                            return type + 1000;
                        }
                        break;

                    //正斜率斜坡
                    case 1:
                        // The slope is passed with the tile's smallest y (tile_y - 31) as origin
                        // and a 1000/1000 ratio, one pixel of y per pixel of x. tryPushActor can
                        // move a non-null actor here even when calculateFlag is false.
                        if (tryPushActor(actor, x, y, width, height, tile_x, tile_y - TILE_HEIGHT + 1,
                                1000, 1000, TILE_HEIGHT, 0, dir)) {
                            return type + 1000;
                        }
                        break;

                    //负斜率斜坡
                    case 2:
                        // The falling slope uses the tile's largest y as origin and a negative
                        // move_x, which selects tryPushActor's descending branch.
                        if (tryPushActor(actor, x, y, width, height, tile_x, tile_y + 0, -1000,
                                1000, TILE_HEIGHT, 0, dir)) {
                            return type + 1000;
                        }
                        break;

                    //只在方向为2时检测
                    case 3:
                        // A zero-height line at sy - height is tested against a 2-pixel strip at
                        // the tile's largest y. Any result below 3000 blocks, so touching counts
                        // as well as overlap.
                        if (dir == 2 &&
                                rectRelation(x, y - height + 0, width, 0, tile_x, tile_y, TILE_WIDTH, 2, 2)
                                < 3000) {
                            if (calculateFlag) {
                                if (null != actor) {
                                    applyCorrection(actor,
                                            rectangleCorners(x, y - height, width, 0),
                                            rectangleCorners(tile_x, tile_y, TILE_WIDTH, 1), 2);
                                }
                            }
                            return type + 1000;
                        }
                        break;

                    //只在方向为2时检测块的右半部分
                    case 4:

                        // Only the 8-by-4 block starting 8 pixels into the tile is tested, and
                        // only an overlap blocks. The correction still uses the full tile width
                        // with a height of 1.
                        if (dir == 2 &&
                                rectRelation(x, y - height + 0, width, 0, tile_x + 8, tile_y, 8, 4, dir)
                                == 1000) {
                            if (calculateFlag) {
                                if (null != actor) {
                                    applyCorrection(actor,
                                            rectangleCorners(x, y - height, width, 0),
                                            rectangleCorners(tile_x, tile_y, TILE_WIDTH, 1), dir);
                                }
                            }
                            return type + 1000;
                        }
                        break;

                    //只在方向为2时检测块的左半部分
                    case 5:
                        // Like type 4, but the 8-by-4 block starts at the tile's first column.
                        if (dir == 2 &&
                                rectRelation(x, y - height + 0, width, 0, tile_x, tile_y, 8, 4, dir)
                                == 1000) {
                            if (calculateFlag) {
                                if (null != actor) {
                                    applyCorrection(actor,
                                            rectangleCorners(x, y - height, width, 0),
                                            rectangleCorners(tile_x, tile_y, TILE_WIDTH, 1), dir);
                                }
                            }
                            return type + 1000;
                        }
                        break;

                    //交点上没有障碍物
                    default:
                        break;
                }
            }
            //移动到该边上的下一个检测点
            switch (dir) {
                case 1:
                case 2:
                    // Horizontal edges step 32 pixels and clamp at sx + width; once there, later
                    // samples repeat that point.
                    xpos = xpos + TILE_WIDTH;
                    if (xpos > x + width) {
                        //到达端点
                        xpos = x + width;
                    }
                    break;

                case 4:
                case 8:
                    // Vertical edges step toward smaller y and clamp at sy - height.
                    ypos = ypos - TILE_HEIGHT;
                    if (ypos < y - height) {
                        //到达端点
                        ypos = y - height;
                    }
                    break;

                default:
                    break;
            }
        }
        //该边没有地图遮挡，可以移动
        return 3000;
    }

    /**
     * build various data
     */
    private int[] buildBounds(Actor2 actor,
                              int paramA,
                              Actor2 actor2,
                              int paramB,
                              int direction) {
        // Packs both frame boxes into one array: [0..3] the first actor's x, y, width and height,
        // [4..7] the second's, and [8] the rectRelation code plus actor2.spriteId plus 500. The
        // array comes back only when [8] lies in 1000..2999, otherwise null. With spriteId 3,
        // overlap gives 1503, touching gives 2503, and clear gives 3503, which returns null.
        int[] bounds = new int[9];
        int defaultResult = 3000;
        int[] temp = getActorBounds(actor);
        for (int i = 0; i < temp.length; i++) {
            bounds[i] = temp[i];
        }
        temp = getActorBounds(actor2);
        for (int i = 0; i < temp.length; i++) {
            bounds[i + 4] = temp[i];
        }
        switch (paramA) {
            case 2:

                /*
                 * 第一个矩形的Y坐标减去其高度，高度置为0
                 */
                bounds[1] = bounds[1] - bounds[3];
                // Any other paramA keeps the first box whole.
                bounds[3] = 0;
                break;
        }

        switch (paramB) {
            default:

                // paramB reaches this default branch for every value, so it has no effect on the
                // result.
                bounds[8] = rectRelation(bounds[0], bounds[1], bounds[2], bounds[3],
                        bounds[4], bounds[5], bounds[6], bounds[7], direction)
                        + actor2.spriteId + 500;
                if (bounds[8] >= 1000 && bounds[8] < 3000) {
                    return bounds;
                }
                return null;
        }
    }

    /**
     * 矩形范围关系和位置计算
     */
    protected int[] getActorBounds(Actor2 actor) {
        // Reads the frame's four box entries e0..e3 from bodyBoxes and returns x = posX + e0, y =
        // posY - e1, width = e2 - e0 and height = e3 - e1. For posX 100, posY 200 and box {-8,
        // -30, 8, 0}, that gives x 92, y 230, width 16, height 30.
        int actor_id = actor.spriteId;//精灵Id
        int[] bounds = new int[4];
        short tile_id;
        // The frame's tile id is read from [sprite][animation group][frame][1], so animIds[0] and
        // animStep must be valid indices for that sprite.
        tile_id = spriteAnims
                [actor_id]
                [actor.animIds[0]]
                [actor.animStep]
                [1];//拿到瓦片Id
        // Only the bodyBoxes reads are guarded. On failure, entries not yet written stay 0, and a
        // box whose width and height are both 0 is always clear (3000) in rectRelation.
        try {
            //此物体的世界矩形范围的X世界坐标
            bounds[0] = actor.posX +
                    bodyBoxes[actor_id][tile_id][0];
            //此物体的世界矩形范围的Y世界坐标
            bounds[1] = actor.posY - bodyBoxes[actor_id][tile_id][1];
            //此物体的世界矩形范围的宽度
            bounds[2] = bodyBoxes[actor_id][tile_id][2] - bodyBoxes[actor_id][tile_id][0];
            //此物体的世界矩形范围的高度
            bounds[3] = bodyBoxes[actor_id][tile_id][3] - bodyBoxes[actor_id][tile_id][1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bounds;
    }

    /**
     * 斜坡碰撞检测，碰撞时按斜率矫正角色位置
     */
    protected boolean tryPushActor(Actor2 actor,
                                   int sx, int sy,
                                   int width, int height,
                                   int dx, int dy,
                                   int move_x, int cancel_move,
                                   int TILE_SIZE, int type, int direction) {
        // The slope surface starts at (dx, dy) and runs TILE_SIZE pixels in x, changing by
        // cancel_move/move_x in y per pixel. It rises for positive move_x and falls for negative.
        // A hit moves posY or posX toward the surface and returns true. Only type 0 is handled,
        // and move_x 0 matches neither branch, so those cases return false. The dir 8 and dir 4
        // tests divide by cancel_move.
        int[] rects = rectangleCorners(sx, sy, width, height);

        // direction 0 reads actor.facing, so a null actor needs a non-zero direction.
        int dir = 0;
        if (direction == 0) {
            dir = actor.facing;
        } else {
            dir = direction;
        }

        switch (type) {
            case 0:
                if (move_x > 0) {
                    switch (dir) {
                        case 2:
                            /*
                             * 角点(rects[4], rects[5])落在斜坡的水平范围内时，按斜率矫正Y坐标
                             */
                            if (rects[2 * 2] < dx + TILE_SIZE &&
                                    rects[2 * 2] >= dx) {
                                if (rects[2 * 2 + 1] <= dy + (rects[2 * 2]
                                        - dx) * cancel_move / move_x + 2) {
                                    if (null != actor) {
                                        actor.posY = actor.posY + (rects[2 * 2] - dx) * cancel_move /
                                                move_x - (rects[2 * 2 + 1] - dy) + 2 + 0;
                                    }
                                    return true;
                                }

                            }
                            /*
                             * 斜坡顶点在角色矩形内，将角色的Y位置矫正到斜坡顶点
                             */
                            else {
                                // This tests the slope's high end, and a hit sets the box's
                                // smallest y to one past that height.
                                if (inRect(dx + TILE_SIZE - 1, dy + TILE_SIZE * cancel_move / move_x, rects)) {
                                    if (null != actor) {
                                        actor.posY = actor.posY + dy + TILE_SIZE * cancel_move / move_x
                                                - rects[5] + 1;
                                    }
                                    return true;
                                }
                            }
                            break;
                        case 8:
                            /*
                             * 角点(rects[4], rects[5])落在斜坡的垂直范围内时，按斜率矫正Y坐标
                             */
                            if (rects[2 * 2 + 1] < dy + TILE_SIZE * cancel_move / move_x &&
                                    rects[2 * 2 + 1] >= dy) {
                                if (rects[2 * 2] >= dx +
                                        (rects[2 * 2 + 1] - dy) * move_x / cancel_move) {
                                    if (null != actor) {
                                        actor.posY = actor.posY + rects[2 * 2] - dx -
                                                (rects[2 * 2 + 1] - dy) * move_x / cancel_move
                                                + 3 + 0;
                                    }
                                    return true;
                                }
                            }
                            /*
                             * 斜坡起点在角色矩形内，矫正角色的X位置
                             */
                            else {
                                // A hit moves the box left so its right column lands at dx - 1.
                                if (inRect(dx, dy, rects)) {
                                    if (null != actor) {
                                        actor.posX = actor.posX - (rects[2 * 2] - dx
                                                + 1);
                                    }
                                    return true;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                } else if (move_x < 0) {
                    switch (dir) {
                        case 2:
                            /*
                             * 角点(rects[6], rects[7])落在斜坡的水平范围内时，按斜率矫正Y坐标
                             */
                            if (rects[3 * 2] < dx + TILE_SIZE && rects[3 * 2] >
                                    dx) {
                                if (rects[3 * 2 + 1] <= dy - (rects[3 * 2]
                                        - dx) * cancel_move / -move_x + 2) {
                                    if (null != actor) {
                                        actor.posY = actor.posY + dy - rects[3 * 2 + 1] - (rects[3 * 2] - dx
                                        ) * cancel_move / -move_x + 2;
                                    }
                                    return true;
                                }

                            }
                            /*
                             * 斜坡起点在角色矩形内，将角色的Y位置矫正到斜坡起点
                             */
                            else {
                                // A hit sets the box's smallest y to dy + 2.
                                if (inRect(dx, dy, rects)) {
                                    if (null != actor) {
                                        actor.posY = actor.posY + dy - rects[5] + 2;
                                    }
                                    return true;
                                }
                            }
                            break;
                        case 4:
                            /*
                             * 角点(rects[6], rects[7])落在斜坡的垂直范围内时，按斜率矫正Y坐标
                             */
                            if (rects[3 * 2 + 1] < dy && rects[3 * 2 + 1] >= dy -
                                    TILE_SIZE * cancel_move / -move_x) {
                                if (rects[3 * 2] < dx + (dy - rects[3 * 2 + 1]) *
                                        -move_x / cancel_move) {
                                    if (null != actor) {
                                        actor.posY = actor.posY +
                                                (dy - rects[3 * 2 + 1]) * -move_x / cancel_move -
                                                (rects[3 * 2] - dx) + 1;
                                    }
                                    return true;
                                }
                            }
                            /*
                             * 斜坡末端在角色矩形内，矫正角色的X位置
                             */
                            else {
                                // The slope's low end is tested, and a hit places the box's first
                                // column at dx + TILE_SIZE - 1.
                                if (inRect(dx + TILE_SIZE - 1, dy -
                                        TILE_SIZE * cancel_move / -move_x, rects)) {
                                    if (null != actor) {
                                        actor.posX = actor.posX + dx + TILE_SIZE - 1 -
                                                rects[3 * 2] + 0;
                                    }
                                    return true;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 检查坐标点在矩形内，坐标点在内部或重叠返回真
     */
    protected boolean inRect(int x, int y, int[] rect) {
        // rect uses the rectangleCorners layout: x must lie in [rect[0], rect[2]] and y in
        // [rect[5], rect[3]], both ends included.
        if (x < rect[0] || x > rect[2]) {
            return false;
        }
        if (y < rect[5] || y > rect[3]) {
            return false;
        }
        return true;
    }

    /**
     * Compares two boxes, each a corner (x, y) extending toward larger x and smaller y. It returns
     * 1000 on overlap, and 2000 when they are directly adjacent on the side named by direction and
     * share a span along that side. Otherwise it returns 3000.
     */
    protected int rectRelation
            (int xSrc, int ySrc,
             int width1, int height1,
             int xDest, int yDest,
             int width2, int height2,
             int direction) {
        // 被测试对象的四个角坐标
        int[] rect1 = rectangleCorners(xSrc, ySrc, width1, height1);
        // 检测对象的四个角坐标
        int[] rect2 = rectangleCorners(xDest, yDest, width2, height2);

        // 处理异常和边界情况
        if ((width1 == 0 && height1 == 0) || (width2 == 0 && height2 == 0)) {
            return 3000;
        }

        // 测试每个角是否在另一矩形范围内
        for (int i = 0; i < 4; i++) {
            // A corner of either box inside the other means overlap, and all eight corners are
            // checked.
            if (rect1[i * 2 + 0] >= rect2[0] && rect1[i * 2 + 0] <= rect2[2] &&
                    rect1[i * 2 + 1] <= rect2[3] && rect1[i * 2 + 1] >= rect2[5]) {
                return 1000;
            }

            if (rect2[i * 2 + 0] >= rect1[0] && rect2[i * 2 + 0] <= rect1[2] &&
                    rect2[i * 2 + 1] <= rect1[3] && rect2[i * 2 + 1] >= rect1[5]) {
                return 1000;
            }
        }

        //矩形范围关系  判定
        if (rect2[0] >= rect1[0] && rect2[2] <= rect1[2] &&
                rect2[1] >= rect1[3] && rect2[7] <= rect1[5]) {
            return 1000;
        }
        if (rect1[0] >= rect2[0] && rect1[2] <= rect2[2] &&
                rect1[1] >= rect2[3] && rect1[7] <= rect2[5]) {
            return 1000;
        }

        //按方向检测两矩形是否紧邻
        switch (direction) {
            case 1:

                // Direction 1 means rect2 starts at rect1's largest y + 1, e.g. rect1 y 10..20 and
                // rect2 y 21..30. The x spans must also share a column.
                if (rect1[1] == rect2[5] - 1) {
                    if ((rect1[0] >= rect2[0] && rect1[0] <= rect2[2]) ||
                            (rect1[2] >= rect2[0] && rect1[2] <= rect2[2]) ||
                            (rect2[0] >= rect1[0] && rect2[0] <= rect1[2]) ||
                            (rect2[2] >= rect1[0] && rect2[2] <= rect1[2])) {
                        return 2000;
                    }
                }
                break;

            case 2:
                // Direction 2 is the mirror: rect1's smallest y is rect2's largest y + 1.
                if (rect1[5] == rect2[1] + 1) {
                    if ((rect1[0] >= rect2[0] && rect1[0] <= rect2[2]) ||
                            (rect1[2] >= rect2[0] && rect1[2] <= rect2[2]) ||
                            (rect2[0] >= rect1[0] && rect2[0] <= rect1[2]) ||
                            (rect2[2] >= rect1[0] && rect2[2] <= rect1[2])) {
                        return 2000;
                    }
                }
                break;

            case 4:
                // Direction 4 means rect1's first column is rect2's last column + 1, with the y
                // spans sharing a row.
                if (rect1[0] == rect2[2] + 1) {
                    if ((rect1[1] <= rect2[1] && rect1[1] >= rect2[7]) ||
                            (rect1[7] <= rect2[1] && rect1[7] >= rect2[7]) ||
                            (rect2[1] <= rect1[1] && rect2[1] >= rect1[7]) ||
                            (rect2[7] <= rect1[1] && rect2[7] >= rect1[7])) {
                        return 2000;
                    }
                }
                break;

            case 8:
                // Direction 8 means rect1's last column is rect2's first column - 1.
                if (rect1[2] == rect2[0] - 1) {
                    if ((rect2[1] <= rect1[1] && rect2[1] >= rect1[7]) ||
                            (rect2[7] <= rect1[1] && rect2[7] >= rect1[7]) ||
                            (rect1[1] <= rect2[1] && rect1[1] >= rect2[7]) ||
                            (rect1[7] <= rect2[1] && rect1[7] >= rect2[7])) {
                        return 2000;
                    }
                }
                break;

            default:
                break;
        }

        return 3000;
    }

    /**
     * 检测两个物体之间的碰撞，必要时矫正当前物体的位置
     */
    protected int tryMove(Actor2 actor, Actor2 actor2, int moveDirection, int direction, boolean flag) {
        // 参加检测的数据
        int[] bounds = null;

        // 当前物体未初始化
        if (null == actor) {
            return -1;
        }

        // 另一个物体未初始化
        if (null == actor2) {
            return -1;
        }

        // Returns -1 if either actor is null. Otherwise it returns 1000 + actor2.spriteId + 500 on
        // overlap and 2000 + spriteId + 500 on touching, e.g. 1504 for spriteId 4, and 3000
        // otherwise. Only actor is moved. Direction 2 compares a zero-height line at actor's far y
        // edge.
        switch (direction) {
            case 2:
                bounds = buildBounds(actor, 2, actor2, 3, moveDirection);

                if (bounds != null) {
                    // When moving down, a position correction applies only if the move direction
                    // is also 2; an overlap or touch result is reported either way.
                    if (bounds[8] >= 1000 && bounds[8] < 2000) {
                        if (moveDirection == 2) {
                            // 修正角色位置
                            if (flag) {
                                applyCorrection(actor,
                                        rectangleCorners(bounds[0], bounds[1], bounds[2], bounds[3]),
                                        rectangleCorners(bounds[4], bounds[5], bounds[6], bounds[7]), moveDirection);
                            }
                        }
                        return 1000 + actor2.spriteId + 500;
                    }
                    else if (bounds[8] >= 2000 && bounds[8] < 3000) {
                        return 2000 + actor2.spriteId + 500;
                    }
                }

                break;

            default:
                // Both boxes are compared whole, and actor is corrected on overlap whenever flag
                // is set, whatever moveDirection is.
                bounds = buildBounds(actor, 1, actor2, 1, moveDirection);

                if (bounds != null) {
                    if (bounds[8] >= 1000 && bounds[8] < 2000) {
                        if (flag) {
                            // 修正角色位置
                            applyCorrection(actor,
                                    rectangleCorners(bounds[0], bounds[1], bounds[2], bounds[3]),
                                    rectangleCorners(bounds[4], bounds[5], bounds[6], bounds[7]), moveDirection);
                        }
                        return 1000 + actor2.spriteId + 500;
                    }
                    else if (bounds[8] >= 2000 && bounds[8] < 3000) {
                        return 2000 + actor2.spriteId + 500;
                    }
                }
                break;
        }

        return 3000;
    }


    /**
     * 矫正此物体的世界坐标
     */
    protected void applyCorrection(Actor2 actor,
                                   int[] rects,
                                   int[] barriers, int direction) {
        // Only the lowest set bit among 1, 2, 4 and 8 applies, so direction 3 acts as 1. Bit 1
        // puts rects' largest y just below barriers' smallest y: y 10..20 against a barrier from
        // 18 lowers posY by 20 - 18 + 1 = 3. Bit 2 puts rects' smallest y at barriers' largest y +
        // 2. Bit 4 moves its first column to barriers' last column + 1, and bit 8 moves its last
        // column to barriers' first column - 1.
        if ((direction & 1) == 1) {
            /*
             * Y坐标减少
             */
            actor.posY = actor.posY - (rects[1] - barriers[5] + 1)
            ;
        }
        else if ((direction & 2) == 2) {
            /*
             * Y坐标增加
             */
            actor.posY = actor.posY + (barriers[1] - rects[5]) + 2
            ;
        }
        else if ((direction & 4) == 4) {
            /*
             * X坐标增加
             */
            actor.posX = actor.posX + (barriers[2] - rects[0]) + 1
            ;
        }
        else if ((direction & 8) == 8) {
            /*
             * X坐标减少
             */
            actor.posX = actor.posX - (rects[2] - barriers[0] + 1)
            ;
        }
    }

    /**
     * 获取矩形的四个角的坐标
     */
    public int[] rectangleCorners(int dx, int dy, int w, int h) {
        // Even indices hold x and odd ones hold y. [0] and [2] are the smallest and largest x, and
        // [5] and [1] the smallest and largest y. Width 10 and height 5 at (0, 20) give x 0..9 and
        // y 16..20.
        int[] tap = new int[8];

        // 依次为 (dx,dy)、(dx+w-1,dy)、(dx+w-1,dy-h+1)、(dx,dy-h+1)
        tap[0] = dx;
        tap[1] = dy;

        tap[2] = dx + w - 1;
        tap[3] = dy;

        tap[4] = dx + w - 1;
        tap[5] = dy - h + 1;

        tap[6] = dx;
        tap[7] = dy - h + 1;

        return tap;
    }

    /**
     * 根据变换矩阵反向推算出方向索引
     */
    public int transformIndex(int[][] transform_matrix) {
        // An unmatched matrix maps to 0, the same as identity, and null maps to -1 before the
        // lookup in transformTable, which holds 0 to 7 in order.
        int direction_value = matrixToOrientation(transform_matrix);
        int orient_idx = ResourceUtil.indexOfInt(direction_value, transformTable);
        return orient_idx;
    }

    /**
     * 由方向值取得方向索引
     */
    public int lookupTransform(int orient_idx) {
        // Any exception from the lookup is caught and a trace printed, leaving -1.
        int trans_idx = -1;
        try {
            trans_idx = ResourceUtil.indexOfInt(orient_idx, transformTable);
        } catch (Exception e) {
            new Throwable("获取不到 transform").printStackTrace();
        }
        return trans_idx;
    }

    /**
     * 从指定 variants 里获得 matrix
     */
    public int[][] loadMatrix(short[][][][] variants, int index_0, int index_1, int index_2) {
        // Fills scratchMatrix with rows [a b tx] and [c d ty] from entries 1 to 6, since entry 0
        // holds the tile type. Every call returns the same array, so the next call overwrites what
        // an earlier caller holds. On any exception it returns null, possibly after some cells
        // were already written.
        try {
            scratchMatrix[0][0] = variants[index_0][index_1][index_2][1];
            scratchMatrix[0][1] = variants[index_0][index_1][index_2][2];
            scratchMatrix[0][2] = variants[index_0][index_1][index_2][3];

            scratchMatrix[1][0] = variants[index_0][index_1][index_2][4];
            scratchMatrix[1][1] = variants[index_0][index_1][index_2][5];
            scratchMatrix[1][2] = variants[index_0][index_1][index_2][6];
        } catch (Exception e) {
            return null;
        }
        return scratchMatrix;
    }

    /**
     * Entries 3 and 4 of the tile's library row, the pair getModuleSize returns, are passed
     * through the 2x2 part, and any negative component is added to the translation. Example: (16,
     * 8) under [-1 0 40; 0 1 0] gives (-16, 8), so the offset is (24, 0).
     */
    public int[] getCornerOffset(short[][][] library, short[][][][] variants, int index_1, int index_2, int index_3) {

        int[] offset = new int[2];
        int[][] matrix = loadMatrix(variants, index_1, index_2, index_3);
        short tile_type = variants[index_1][index_2][index_3][0];
        short tile_origin_x = library[index_1][tile_type][3];
        short tile_origin_y = library[index_1][tile_type][4];
        int temp_x = tile_origin_x * matrix[0][0] + tile_origin_y * matrix[0][1];
        int temp_y = tile_origin_x * matrix[1][0] + tile_origin_y * matrix[1][1];
        offset[0] = matrix[0][2] + (temp_x < 0 ? temp_x : 0);
        offset[1] = matrix[1][2] + (temp_y < 0 ? temp_y : 0);

        return offset;
    }

    /**
     * 变换后的绝对偏移值
     */
    public int[] getAbsOffset(short[][][] library, short[][][][] variants, int index_1, int index_2, int index_3) {

        // Same product as getCornerOffset, returned as absolute values: (16, 8) under [0 -1; 1 0]
        // gives (-8, 16), so the result is (8, 16).
        int[] offset = new int[2];
        int[][] matrix = loadMatrix(variants, index_1, index_2, index_3);
        short tile_type = variants[index_1][index_2][index_3][0];
        short tile_off_x = library[index_1][tile_type][3];
        short tile_off_y = library[index_1][tile_type][4];
        int temp_x = tile_off_x * matrix[0][0] + tile_off_y * matrix[0][1];
        int temp_y = tile_off_x * matrix[1][0] + tile_off_y * matrix[1][1];
        offset[0] = Math.abs(temp_x);
        offset[1] = Math.abs(temp_y);

        return offset;
    }


    /**
     * Multiplies the vector as a row, v times M, the transpose of transformPoint's order. (16, 8)
     * under [0 -1; 1 0] gives (8, -16), and abs makes that (8, 16).
     */
    public int[] transformVector(int[][] matrix, int[] vector, boolean abs) {
        int[] result = new int[2];
        result[0] = vector[0] * matrix[0][0] + vector[1] * matrix[1][0];
        result[1] = vector[0] * matrix[0][1] + vector[1] * matrix[1][1];
        if (abs) {
            result[0] = Math.abs(result[0]);
            result[1] = Math.abs(result[1]);
        }
        return result;
    }

    /**
     * Changes the given array in place and returns the same array. Codes 4 and 2 add step_x and
     * codes 1 and 5 subtract it; codes 2, 5 and 6 add step_y and code 3 subtracts it. Other codes
     * change nothing.
     */
    public int[] applyStep(int[] vector, int direction, int step_x, int step_y) {
        int[] new_vec = vector;
        switch (direction) {
            case 4:
                new_vec[0] = new_vec[0] + step_x;
                break;
            case 1:
                new_vec[0] = new_vec[0] - step_x;
                break;
            case 2:
                new_vec[0] = new_vec[0] + step_x;
                new_vec[1] = new_vec[1] + step_y;
                break;
            case 5:
                new_vec[0] = new_vec[0] - step_x;
                new_vec[1] = new_vec[1] + step_y;
                break;
            case 6:
                new_vec[1] = new_vec[1] + step_y;
                break;
            case 3:
                new_vec[1] = new_vec[1] - step_y;
                break;
        }
        return new_vec;
    }

    /**
     * Composes two 2x3 affine transforms, applying variant_1 first. Its translation is variant_0's
     * 2x2 part applied to variant_1's translation, plus variant_0's translation. For example, [-1
     * 0 40; 0 1 0] after [1 0 5; 0 1 0] gives [-1 0 35; 0 1 0].
     */
    public int[][] multiplyMatrix(int[][] variant_0, int[][] variant_1) {
        int[][] product = new int[2][3];
        product[0][0] = variant_0[0][0] * variant_1[0][0] + variant_0[0][1] * variant_1[1][0];
        product[0][1] = variant_0[0][0] * variant_1[0][1] + variant_0[0][1] * variant_1[1][1];
        product[0][2] = variant_0[0][0] * variant_1[0][2] + variant_0[0][1] * variant_1[1][2] + variant_0[0][2];
        product[1][0] = variant_0[1][0] * variant_1[0][0] + variant_0[1][1] * variant_1[1][0];
        product[1][1] = variant_0[1][0] * variant_1[0][1] + variant_0[1][1] * variant_1[1][1];
        product[1][2] = variant_0[1][0] * variant_1[0][2] + variant_0[1][1] * variant_1[1][2] + variant_0[1][2];
        return product;
    }

    /**
     * Copies entries 3 and 4 of library[index_1][index_2] into a new array.
     */
    public int[] getModuleSize(short[][][] library, int index_1, int index_2) {
        int[] offset = new int[2];
        offset[0] = library[index_1][index_2][3];
        offset[1] = library[index_1][index_2][4];
        return offset;
    }

    /**
     * Multiplies maxtrix's 2x2 part by ResourceUtil.directionMatrix[orient_idx], read as rows [0 1
     * 2] and [3 4 5]. maxtrix's own translation column is not read.
     */
    public int[][] applyTransform(int[][] maxtrix, int orient_idx) {
        int[][] result = new int[2][3];
        result[0][0] = maxtrix[0][0] * ResourceUtil.directionMatrix[orient_idx][0] + maxtrix[0][1] * ResourceUtil.directionMatrix[orient_idx][3];
        result[0][1] = maxtrix[0][0] * ResourceUtil.directionMatrix[orient_idx][1] + maxtrix[0][1] * ResourceUtil.directionMatrix[orient_idx][4];
        result[0][2] = maxtrix[0][0] * ResourceUtil.directionMatrix[orient_idx][2] + maxtrix[0][1] * ResourceUtil.directionMatrix[orient_idx][5];
        result[1][0] = maxtrix[1][0] * ResourceUtil.directionMatrix[orient_idx][0] + maxtrix[1][1] * ResourceUtil.directionMatrix[orient_idx][3];
        result[1][1] = maxtrix[1][0] * ResourceUtil.directionMatrix[orient_idx][1] + maxtrix[1][1] * ResourceUtil.directionMatrix[orient_idx][4];
        result[1][2] = maxtrix[1][0] * ResourceUtil.directionMatrix[orient_idx][2] + maxtrix[1][1] * ResourceUtil.directionMatrix[orient_idx][5];
        return result;
    }

    /**
     * The same M times v as transformPoint, with each component made non-negative.
     */
    public int[] transformAbs(int[] vector, int[][] matrix) {
        int[] out = new int[2];
        out[0] = Math.abs(vector[0] * matrix[0][0] + vector[1] * matrix[0][1]);
        out[1] = Math.abs(vector[0] * matrix[1][0] + vector[1] * matrix[1][1]);
        return out;
    }

    /**
     * 对位移向量进行按矩阵进行变换
     */
    public int[] transformPoint(int[] vector, int[][] matrix) {
        // Uses only the 2x2 part, applied to the vector as a column, so matrix[i][2] has no
        // effect.
        int[] out = new int[2];
        out[0] = vector[0] * matrix[0][0] + vector[1] * matrix[0][1];
        out[1] = vector[0] * matrix[1][0] + vector[1] * matrix[1][1];
        return out;
    }

    /**
     * 变换矩阵转化为方向值
     */
    public int matrixToOrientation(int[][] matrix) {
        // Only the 2x2 part is read. Identity gives 0, [0 -1; 1 0] gives 1, [-1 0; 0 -1] gives 2
        // and [0 1; -1 0] gives 3. [-1 0; 0 1] gives 4, [0 1; 1 0] gives 5, [1 0; 0 -1] gives 6
        // and [0 -1; -1 0] gives 7. Any other matrix falls through to 0.
        if (matrix == null)
            return -1;
        int matrixCursor = matrix[0][0];

        switch (matrixCursor) {
            case -1:
                if (matrix[0][1] == 0 && matrix[1][0] == 0 && matrix[1][1] == 1) {
                    return 4;
                } else if (matrix[0][1] == 0 && matrix[1][0] == 0 && matrix[1][1] == -1) {
                    return 2;
                }
                break;
            case 1:
                if (matrix[0][1] == 0 && matrix[1][0] == 0 && matrix[1][1] == 1) {
                    return 0;
                } else if (matrix[0][1] == 0 && matrix[1][0] == 0 && matrix[1][1] == -1) {
                    return 6;
                }
                break;
            case 0:
                if (matrix[0][1] == -1 && matrix[1][0] == 1 && matrix[1][1] == 0) {
                    return 1;
                } else if (matrix[0][1] == 1 && matrix[1][0] == -1 && matrix[1][1] == 0) {
                    return 3;
                } else if (matrix[0][1] == 1 && matrix[1][0] == 1 && matrix[1][1] == 0) {
                    return 5;
                } else if (matrix[0][1] == -1 && matrix[1][0] == -1 && matrix[1][1] == 0) {
                    return 7;
                }
                break;
            default:
                break;
        }
        return 0;
    }

}
