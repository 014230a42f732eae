/*
 * Full-screen MIDP canvas that runs the game's frame loop on its own thread and paints every
 * screen of the game. The constructor creates a GameLogic bound to this canvas and starts the
 * thread. run then updates the engine, repaints and waits so each frame lasts at least 78 ms, and
 * destroys the MIDlet when the loop ends. paint stores the Graphics in the static graphics field
 * and hands drawing to engine.drawStage; most draw methods here paint through that field, so their
 * output only reaches the screen during a paint. Key events go straight to the engine, and
 * counters such as blinkCounter, pageTick and the transition fields keep animation state from one
 * frame to the next.
 */
package unnamed;

import app.game.Actor2;
import app.game.GameConstants2;
import app.game.GameData;
import app.game.ResourceUtil;
import app.game.SoundPlayer;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GameCanvas extends Canvas implements GameConstants2, Runnable {

    // ====== 字段 ======
    public GameLogic engine;
    /**
     * Owning MIDlet: run calls its destroyApp(true) when the loop ends, and openPlatformUrl uses
     * it for platformRequest.
     */
    public GameMIDlet midlet;
    /**
     * Target frame length in milliseconds. run sleeps for whatever part of it the update and the
     * paint did not use.
     */
    public final int frameInterval;
    /**
     * Checked before each loop pass. Setting it through stopLoop or stopGame ends the loop after
     * the current frame, and the MIDlet is then destroyed.
     */
    public boolean stopped;
    long frameStartMillis;
    long frameEndMillis;
    Graphics instanceGraphics;
    /**
     * Graphics of the paint in progress, written by paint each frame. Being static it is shared by
     * every instance, and most draw helpers read it instead of taking a Graphics argument.
     */
    static Graphics graphics;
    /**
     * Starts as 20 zeros; setCounters replaces the whole array reference rather than writing into
     * it.
     */
    int[] counters;
    int[][] hpBarTargets;
    /**
     * Blink phase shared by drawPagedList and drawQqScoreScreen. Each advances it and wraps it to
     * 0 at 8, so both screens run on the same 0 to 7 cycle.
     */
    int pageTick;
    int[] stepPattern;
    int menuIndex;
    public String[] levelMenuItems;
    public String[] levelNames;
    /**
     * Which of the 21 wipe patterns updateTransition draws, chosen by setupTransition.
     * updateTransition sets it to -1 once the pattern has reached its limit, and after that no
     * pattern case runs.
     */
    int transitionType;
    /**
     * Per-pattern bound or cell size along x set by setupTransition, for example 15 px strips for
     * pattern 0 or the 120 px half width for patterns 3 and 4.
     */
    int transitionLimitX;
    int transitionCount;
    /**
     * Size grown so far along x. updateTransition adds transitionStepX to it and then raises the
     * step by one, so growth speeds up by a pixel each frame.
     */
    int transitionX;
    int transitionLimitY;
    int transitionY;
    /**
     * Current per-frame growth along x; its starting value depends on the pattern and the screen
     * width.
     */
    int transitionStepX;
    int transitionStepY;
    /**
     * Band counts read only by patterns 19 and 20.
     */
    int transitionRows;
    int transitionCols;
    /**
     * Copy of the last rectangle updateTransition filled. When a frame fills several rectangles,
     * only the final one remains in these four fields.
     */
    int rectX;
    int rectY;
    int rectWidth;
    int rectHeight;
    /**
     * Screen size and centre as set in the constructor: 240 x 320 with centre (120, 160). With
     * that width, setupTransition takes the last branch of its 176 and 128 width checks.
     */
    int screenWidth;
    int centerX;
    int screenHeight;
    int centerY;
    byte[][] frameData;
    /**
     * Shared phase for drawBlinkRect and drawTextClipped. It counts 0, 1, 2 and resets, and
     * blinking items show only on the first two counts.
     */
    byte blinkCounter;
    short[][] spriteDataA;
    /**
     * One name per weapon level 0 to 7, indexed by gameInfo[0][0] in drawUpgradeInfo and by
     * weaponInfo[0] in drawStatusScreen. drawUpgradeInfo also reads the next level's entry.
     */
    public String[] weaponNames;
    int[] weaponIds;
    short[][] spriteDataB;
    byte[] frameIds;
    /**
     * Four one-pixel offsets, pointing down, right, up and left on screen, at which
     * drawOutlinedText draws its outline copies. Its offset argument says how many of them to use,
     * in this order.
     */
    int[][] directionOffsets;
    /**
     * Row spacing in pixels for most text lists and the upgrade screen layout.
     */
    int lineHeight;
    String[] paymentTexts;
    String[] unlimitedTexts;
    String[] reviveTexts;
    /**
     * drawTopWeaponOffer can replace the last line with a remaining-message count; the replacement
     * stays for later calls.
     */
    String[] topWeaponTexts;
    /**
     * weaponTitle and weaponDescriptions hold one entry each, so 0 is the only weaponId
     * drawTopWeaponOffer can index with.
     */
    String[] weaponTitle;
    String[][] weaponDescriptions;
    String[] walletTexts;
    /**
     * Progress of the current promo page. drawPromoScreen raises it each frame until it reaches
     * scrollLimit, and the progress bar is scrollOffset * progressWidth / scrollLimit pixels wide.
     */
    public int scrollOffset;
    public int scrollLimit;
    public int progressWidth;
    /**
     * Promo frame counter cycling 0 to 3. Values below 2 draw the two side arrows 2 px further in.
     */
    public int frameCounter;
    /**
     * Horizontal offset of the promo notice text, which is drawn at x 320 plus this value. It
     * drops by one per frame and jumps back to 240 once the text has scrolled past.
     */
    int marqueeX;
    /**
     * Main menu icon counter cycling 0 to 9. Its parity picks which of two icons is drawn.
     */
    int animCounter;

    // ====== GameCanvas 主体 ======
    public GameCanvas(GameMIDlet midlet) {
        this.frameInterval = 78;
        this.counters = new int[20];
        // Each pair is a screen index and the data spriteId whose hp drawHealthBars shows on that
        // screen.
        this.hpBarTargets = new int[][] {{ 3, 10 }, { 7, 11 }, { 11, 10 }, { 15, 13 }, { 19, 14 }};
        this.pageTick = 0;
        this.stepPattern = new int[] { 0,1,0,1,0,0,1,0,0,1,1 };
        this.menuIndex = 0;
        // drawLevelSelect shows these three entries and highlights the one at engine.bars[1].
        this.levelMenuItems = new String[] { "选择关卡", "升级武器", "升级血量" };
        // Twenty level names, indexed by engine.bars[0] in drawLevelSelect.
        this.levelNames = new String[] { "树林-1","树林-2","树林-3","树林-4","炎地-1","炎地-2","炎地-3","炎地-4","荒山-1","荒山-2","荒山-3","荒山-4","树林-5","树林-6","树林-7","树林-8","炎地-5","炎地-6","炎地-7","炎地-8" };
        this.screenWidth = 240;
        this.centerX = 120;
        this.screenHeight = 320;
        this.centerY = 160;
        this.frameData = new byte[][] { { 51, 51, 52, 52, 53, 53, 53, 54 }, new byte[0], new byte[0] };
        this.blinkCounter = 0;
        this.spriteDataA = new short[][] { { 20,111,50,21,111,148 },{ 21,111,50,21,111,148,20,127,148 },{ 21,111,50,20,127,50,21,111,148,21,127,148 },{ 21,111,50,21,127,50,21,111,148,21,127,148,20,143,148 },{ 21,111,50,21,127,50,20,143,50,21,111,148,21,127,148,21,143,148 },{ 21,111,50,21,127,50,21,143,50,21,111,148,21,127,148,21,143,148,20,159,148 },{ 21,111,50,21,127,50,21,143,50,20,159,50,21,111,148,21,127,148,21,143,148,21,159,148 },{ 21,111,50,21,127,50,21,143,50,21,159,50,21,111,148,21,127,148,21,143,148,21,159,148,20,175,148 },{ 21,111,50,21,127,50,21,143,50,21,159,50,20,175,50,21,111,148,21,127,148,21,143,148,21,159,148,21,175,148 },{ 21,111,50,21,127,50,21,143,50,21,159,50,21,175,50,21,111,148,21,127,148,21,143,148,21,159,148,21,175,148 } };
        this.weaponNames = new String[] { "柳叶飞刀","柳叶飞刀","金刚飞刀","金刚飞刀","霹雳飞刀","霹雳飞刀","霹雳飞刀","无双飞刀" };
        this.weaponIds = new int[] { 13,14,15,16 };
        this.spriteDataB = new short[][] { { 20,111 },{ 21,111 },{ 21,111,20,127 },{ 21,111,21,127 },{ 21,111,21,127,20,143 },{ 21,111,21,127,21,143 },{ 21,111,21,127,21,143,20,159 },{ 21,111,21,127,21,143,21,159 },{ 21,111,21,127,21,143,21,159,20,175 },{ 21,111,21,127,21,143,21,159,21,175 } };
        this.frameIds = new byte[] { 29,30,31,32,33,34,35,36,37,38,39,40,41,42,43,44,45,46 };
        this.directionOffsets = new int[][] { { 0,1 },{ 1,0 },{ 0,-1 },{ -1,0 } };
        this.lineHeight = 18;
        this.paymentTexts = new String[] { "您试玩期限已到，","请进行正版验证：","开启游戏所有关卡！","资费2元/条，不含通信费","需要支付信息费2元","您需发送1条短信。" };
        this.unlimitedTexts = new String[] { "您的武器数量已经用光，","只需2元即可立刻获得：","所有武器数量永久无限！","无限数量带来无限乐趣！","资费2元/条，不含通信费","您需要发送1条短信。" };
        this.reviveTexts = new String[] { "大侠不可就此倒下！","只需1元即可立刻获得","角色满血原地复活！","本关卡内角色无敌！","继续您的武林历程吧！","资费1元/条，不含通信费","您需要发送1条短信。" };
        this.topWeaponTexts = new String[] { "-----只需4元！","终极神器立刻归你！","资费2元/条，不含通信费","您需发送2条短信" };
        this.weaponTitle = new String[] { "神器：无双飞刀" };
        this.weaponDescriptions = new String[][] { { "神刀无形,天下无双","能够穿透8个目标","攻击力:240   暴击率:40%" } };
        this.walletTexts = new String[] { "哎呀哎呀！钱袋太小了，","装不下太多钱，怎么办？","只需2元就能获得：","无限容量的钱袋！","多少钱都没问题！","资费2元/条，不含通信费","您需要发送1条短信。" };
        this.scrollOffset = 0;
        this.scrollLimit = 90;
        this.progressWidth = 108;
        this.frameCounter = 0;
        this.marqueeX = 0;
        this.animCounter = 0;

        this.midlet = midlet;
        // The engine is created before startThread, so run finds it set on its very first pass.
        this.engine = new GameLogic(this);
        setFullScreenMode(true); // 全屏
        // The loop thread starts here, possibly before the constructor returns, so every field
        // that run and paint use is assigned above this call.
        startThread();
    }

    // ====== 游戏主循环 ======
    public void run() {
        try {
            // Each pass is one frame: advance the game, paint synchronously, then sleep off the
            // rest of the frame interval.
            while (!stopped) {
                long t0 = now();
                // While engine.active2 is true the game state is not advanced, but the screen is
                // still repainted every frame.
                if (!engine.active2) engine.update();
                repaint();
                // serviceRepaints waits for the pending paint to finish, so the measured time
                // covers both the update and the drawing.
                serviceRepaints();
                long dt = now() - t0;
                // Example: a frame that took 30 ms sleeps 48 ms. A frame that took 78 ms or more
                // does not sleep at all, so slow frames simply run late.
                if (dt < frameInterval) Thread.sleep(frameInterval - dt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after either kind of exit, so the application is destroyed whenever the loop
        // ends.
        midlet.destroyApp(true);
    }

    /**
     * Only raises the flag. The loop finishes the frame it is in before it exits.
     */
    public void stopLoop() { stopped = true; }

    // ====== 画面渲染 ======
    public void paint(Graphics g) {
        // The Graphics is kept in the static field for the draw helpers that engine.drawStage
        // uses. Drawing is skipped when the Graphics is null.
        graphics = g;
        if (graphics != null) engine.drawStage();
    }

    // ====== 闪烁矩形/填充/精灵绘制 ======
    public void drawBlinkRect(int x, int y, int w, int h, int color, boolean blink) {
        // The clip is widened to the whole screen first, so a clip left by an earlier draw call
        // cannot hide the outline.
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(color);
        // In blink mode the outline is drawn while blinkCounter is 0 or 1 and skipped at 2, so it
        // shows on two calls in every three. The counter is shared with drawTextClipped, so using
        // both in one frame shifts each one's phase.
        if (blink) {
            if (blinkCounter < 2) {
                blinkCounter++;
                graphics.drawRect(x, y, w, h);
            } else {
                blinkCounter = 0;
            }
        } else {
            graphics.drawRect(x, y, w, h);
        }
    }

    public void fillClipRect(int x, int y, int w, int h, int color) {
        // The clip is left set to this rectangle after the method returns. Later drawing that does
        // not reset the clip stays confined to it.
        graphics.setClip(x, y, w, h);
        graphics.setColor(color);
        graphics.fillRect(x, y, w, h);
    }

    // 屏幕 y 轴向上；mirror 为真且 flip==1 时水平翻转
    public void drawAnimationFrame(int animId, int action, int frame, int flip, int posX, int posY, Image[] images, short[][][] modules, short[][][][] frames, short[][][][] anims, int camX, int camY, boolean mirror) {
        // World y grows upwards, so screen y is 320 minus the camera-relative height. For example,
        // posY 100 with camY 20 gives screen y 240.
        int drawX = posX - camX;
        int drawY = 320 - (posY - camY);
        // Entry 1 of the animation step is the id of the frame whose modules are drawn below.
        short frameId = anims[animId][action][frame][1];
        // Each element of the frame places one module. The engine works out its corner offset,
        // size and transform from the frame and module tables.
        for (int i = 0; i < frames[animId][frameId].length; i++) {
            short moduleId = frames[animId][frameId][i][0];
            int[] offset = engine.getCornerOffset(modules, frames, animId, frameId, i);
            int[] size = engine.getAbsOffset(modules, frames, animId, frameId, i);
            int[][] transformInfo = engine.loadMatrix(frames, animId, frameId, i);
            int transform = engine.transformIndex(transformInfo);
            if (mirror) {
                if (flip == 1) {
                    // Mirroring reflects the module about the anchor. An offset of -10 with width
                    // 30 becomes -20, so the module keeps its width on the other side.
                    offset[0] = 0 - (offset[0] + size[0]);
                }
            }
            // The clip is reset to the screen and then narrowed to this module's rectangle, so the
            // transformed image region cannot spill outside its slot.
            graphics.setClip(0, 0, 240, 320);
            graphics.clipRect(drawX + offset[0], drawY + offset[1], size[0], size[1]);
            // Entry 0 of the module row picks the image, and entries 1 to 4 are passed through
            // unchanged. Anchor 4|16 is LEFT|TOP.
            ResourceUtil.drawTransformed(images[modules[animId][moduleId][0]], drawX + offset[0], drawY + offset[1],
                    modules[animId][moduleId][1], modules[animId][moduleId][2], modules[animId][moduleId][3],
                    modules[animId][moduleId][4], flip, 4|16, graphics, transform, mirror);
        }
    }

    public void drawActor(Actor2 actor, Image[][] images, short[][][] modules, short[][][][] frames, short[][][][] anims, short[][][] extraA, short[][][] extraB, int camX, int camY, int clipX, int clipY, int clipW, int clipH) {
        // The actor supplies the animation step (animStep), the action (animIds[0]), the sprite
        // set (spriteId), the image set (imageSet) and the facing (faceDir).
        byte frame = actor.animStep;
        int drawX = actor.posX - camX;
        // Same upward-y conversion as drawAnimationFrame.
        int drawY = 320 - (actor.posY - camY);
        byte action = actor.animIds[0];
        short frameId = anims[actor.spriteId][action][frame][1];
        for (int i = 0; i < frames[actor.spriteId][frameId].length; i++) {
            short moduleId = frames[actor.spriteId][frameId][i][0];
            int[] offset = engine.getCornerOffset(modules, frames, actor.spriteId, frameId, i);
            int[] size = engine.getAbsOffset(modules, frames, actor.spriteId, frameId, i);
            int[][] transformInfo = engine.loadMatrix(frames, actor.spriteId, frameId, i);
            // Direction 1 means facing the other way; the offset is mirrored before the transform
            // is worked out and direction is also passed to drawTransformed as the flip.
            if (actor.faceDir == 1) {
                offset[0] = -(offset[0] + size[0]);
            }
            int transform = engine.transformIndex(transformInfo);
            // Unlike the other sprite helpers, the base clip comes from the caller's rectangle, so
            // an actor can be confined to part of the screen before the per-module clip narrows it
            // further.
            graphics.setClip(0 + clipX, 0 + clipY, clipW, clipH);
            graphics.clipRect(drawX + offset[0], drawY + offset[1], size[0], size[1]);
            ResourceUtil.drawTransformed(images[actor.imageSet][modules[actor.spriteId][moduleId][0]], drawX + offset[0], drawY + offset[1],
                    modules[actor.spriteId][moduleId][1], modules[actor.spriteId][moduleId][2], modules[actor.spriteId][moduleId][3],
                    modules[actor.spriteId][moduleId][4], actor.faceDir, 4|16, graphics, transform, true);
        }
    }

    public void drawSpriteFrames(Image[] images, short[][][][] frames, short[][][] modules, int x, int y, int animId, int frameId, int flip) {
        // Draws at screen coordinates as given, with no camera offset and no y flip. Only flip 1
        // mirrors, and the callers here pass 2 for unmirrored drawing.
        for (int i = 0; i < frames[animId][frameId].length; i++) {
            short moduleId = frames[animId][frameId][i][0];
            int[] offset = engine.getCornerOffset(modules, frames, animId, frameId, i);
            int[] size = engine.getAbsOffset(modules, frames, animId, frameId, i);
            int[][] transformInfo = engine.loadMatrix(frames, animId, frameId, i);
            if (flip == 1) {
                offset[0] = -(offset[0] + size[0]);
            }
            int transform = engine.transformIndex(transformInfo);
            graphics.setClip(0, 0, 240, 320);
            graphics.clipRect(x + offset[0], y + offset[1], size[0], size[1]);
            ResourceUtil.drawTransformed(images[modules[animId][moduleId][0]], x + offset[0], y + offset[1],
                    modules[animId][moduleId][1], modules[animId][moduleId][2], modules[animId][moduleId][3],
                    modules[animId][moduleId][4], flip, 4|16, graphics, transform, true);
        }
        // The clip is restored to the whole screen afterwards, so callers can draw text right
        // after without resetting it.
        graphics.setClip(0, 0, 240, 320);
    }

    public void drawModule(Image[] images, int x, int y, int anchor, int setId, int moduleId, short[][][] modules, int transform) {
        // Draws a single module with no frame layout; the caller's anchor and transform go
        // straight to drawImageRegion.
        graphics.setClip(0, 0, 240, 320);
        ResourceUtil.drawImageRegion(images[modules[setId][moduleId][0]], modules[setId][moduleId][1], modules[setId][moduleId][2],
                modules[setId][moduleId][3], modules[setId][moduleId][4], x, y, anchor, transform, graphics);
    }

    // ====== 地图绘制（32像素图块） ======
    public void drawTileLayer(short[][] tiles, Image[] images, int camX, int camY, short[][] tileModules, int viewW, int viewH) {
        // Tiles are 32 px squares stored as tiles[col][row]; nothing outside the viewW x viewH
        // view is drawn.
        graphics.setClip(0, 0, viewW, viewH);
        int startCol = camX / 32;
        int startRow = camY / 32;
        // Tile counts are rounded up. A 240 px wide view is 7 full columns plus a partial one,
        // giving 8; a 256 px view is exactly 8.
        int cols = viewW / 32 + (viewW % 32 == 0 ? 0 : 1);
        int rows = viewH / 32 + (viewH % 32 == 0 ? 0 : 1);
        if (tiles.length >= 1 && tiles[0].length > 0) {
            // One extra column is added on the left when startCol is above 0, and one on the right
            // when the camera is not tile-aligned, so partly visible edge tiles are drawn.
            // Example: camX 70 in a 240 px view gives startCol 2 and columns 1 to 10.
            for (int col = startCol > 0 ? startCol - 1 : startCol; col < startCol + cols + (camX % 32 == 0 ? 0 : 1); col++) {
                for (int row = startRow; row < startRow + rows + (camY % 32 == 0 ? 0 : 1); row++) {
                    // Columns or rows outside the map are not drawn, so the camera may extend past
                    // the map edges.
                    if (col >= 0 && col < tiles.length && row >= 0 && row < tiles[0].length) {
                        // The upper bits pick the tile module and the low 3 bits the transform, so
                        // a value of 43 is module 5 drawn with transform 3. Module numbers that
                        // are negative or too large are skipped.
                        int tile = tiles[col][row] >> 3;
                        if (tile >= 0 && tile < tileModules.length) {
                            // The y flip and anchor 4|32 (LEFT|BOTTOM) together put row 0 with
                            // camY 0 with its bottom edge on the bottom of the view.
                            ResourceUtil.drawImageRegion(images[tileModules[tile][0]], tileModules[tile][1], tileModules[tile][2],
                                    tileModules[tile][3], tileModules[tile][4], col * 32 - camX, viewH - (row * 32 - camY),
                                    4|32, tiles[col][row] & 7, graphics);
                        }
                    }
                }
            }
        }
    }

    // 每个物件占三项：列、行、编号(高位)与变换(低3位)
    public void drawObjectLayer(short[] objects, Image[] images, int camX, int camY, short[][] objectModules, int viewW, int viewH) {
        graphics.setClip(0, 0, viewW, viewH);
        for (int i = 0; i < objects.length; i += 3) {
            // A negative third entry skips the object.
            if (objects[i + 2] >= 0) {
                int id = objects[i + 2] >> 3;
                int camCol = camX / 32;
                int camRow = camY / 32;
                short w;
                short h;
                // When the low two bits of the entry are odd, the module's two size values are
                // swapped for the visibility test.
                if ((objects[i + 2] & 3) % 2 == 1) {
                    w = objectModules[id][4];
                    h = objectModules[id][3];
                } else {
                    w = objectModules[id][3];
                    h = objectModules[id][4];
                }
                // Visibility test in tile units, with one tile of slack on the far side. Example:
                // camX 96 gives camCol 3, and in a 240 px view an object is drawn when its column
                // plus its width in tiles is at least 3 and its column is at most 11.
                if (objects[i] + w / 32 >= camCol && objects[i] <= camCol + viewW / 32 + 1 && objects[i + 1] + h / 32 >= camRow
                        && objects[i + 1] <= camRow + viewH / 32 + 1) {
                    ResourceUtil.drawImageRegion(images[objectModules[id][0]], objectModules[id][1], objectModules[id][2],
                            objectModules[id][3], objectModules[id][4], objects[i] * 32 - camX,
                            viewH - (objects[i + 1] * 32 - camY), 4|32, objects[i + 2] & 7, graphics);
                }
            }
        }
    }

    // ====== 血条 ======
    public void drawHealthBars(int mapId, GameData[] datas, Image[][] images, short[][][] actionArr, short[][][][] frameArr) {
        // Nothing is drawn unless mapId is one of the screens listed in hpBarTargets.
        for (int i = 0; i < hpBarTargets.length; i++) {
            if (mapId == hpBarTargets[i][0]) {
                // The bar background is frame 2 of sprite set 37, drawn unmirrored at the origin.
                drawSpriteFrames(images[37], frameArr, actionArr, 0, 0, 37, 2, 2);
                if (datas != null) {
                    for (int j = 0; j < datas.length; j++) {
                        // Every data entry whose spriteId matches gets a bar at the same place, so
                        // a later match draws over an earlier one.
                        if (datas[j].spriteId == hpBarTargets[i][1]) {
                            // The full bar is 182 px; hp 50 of 200 gives 45 px. hitPoints[1] of 0 throws.
                            int hpWidth = 182 * datas[j].hitPoints[0] / datas[j].hitPoints[1];
                            graphics.setClip(0, 0, 240, 320);
                            graphics.setColor(255, 0, 0);
                            graphics.fillRect(29, 289, hpWidth, 4);
                        }
                    }
                }
            }
        }
    }

    // ====== 按键监听 ======
    public void keyPressed(int keyCode) {
        // The key is recorded as the last key first and then marked as held with 1. keyReleased
        // marks it 0.
        engine.setLastKey(keyCode);
        engine.setValue(keyCode, 1);
    }
    public void keyReleased(int keyCode) { engine.setValue(keyCode, 0); }

    // ====== 主画面（Logo等） ======
    public void drawCenteredImage(Image[] images, int frame) {
        // Nothing happens before the first paint has stored a Graphics.
        if (null == GameCanvas.graphics) return;
        clearBlack();
        int w = images[0].getWidth(), h = images[0].getHeight();
        // Centres images[0] on the screen. A 200 x 100 image lands at (20, 110).
        int x = (240 - w)>>1, y = (320 - h)>>1;
        graphics.setClip(0, 0, 240, 320);
        graphics.drawImage(images[0], x, y, 4|16);
    }

    // ====== 载入界面 ======
    public void drawLoadingScreen(Image[][] imageArr, short[][][] actionArr, short[][][][] frameArr, int progress, Font font, int flag, String[][] hintArr) {
        // Frame 0 of sprite set 38 is the background, as on most screens below.
        drawSpriteFrames(imageArr[38], frameArr, actionArr, 0, 0, 38, 0, 2);
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(0);
        // The outline spans x 39 to 201 and the fill starts at x 40, so a progress value of 161
        // fills the inside exactly.
        graphics.drawRect(39, 260, 162, 6);
        graphics.setColor(16769884);
        graphics.fillRect(40, 261, progress, 5);
        graphics.setFont(font);
        graphics.setColor(0);
        // Hint lines come from hintArr[flag] and are drawn top-left from y 55 at lineHeight
        // spacing.
        for (int j = 0; j < hintArr[flag].length; j++)
            graphics.drawString(hintArr[flag][j], 40, 55+j*lineHeight,4|16);
        graphics.drawString("载入中……", 40, 259,4|32);
    }

    // ====== 分页列表 ======
    public void drawPagedList(int pageIdx, int itemsPer, String[] lines, Image[][] imageArr, short[][][] actionArr, short[][][][] frameArr, Font font) {
        graphics.setFont(font);
        drawSpriteFrames(imageArr[38], frameArr, actionArr, 0, 0, 38, 0, 2);
        graphics.setClip(0, 0, 240, 320);
        int startY = 20, tabWidth = 20, tabHeight = 18;
        // The page count is rounded up, so 11 lines at 5 per page gives 3 pages.
        int pageCount = (lines.length + itemsPer - 1) / itemsPer;
        // Shows the lines of page pageIdx; the last page may hold fewer than itemsPer lines.
        for (int i = pageIdx*itemsPer; i < (pageIdx+1)*itemsPer && i<lines.length; i++)
            drawOutlinedText(lines[i], tabWidth, startY+(i-pageIdx*itemsPer)*lineHeight, 0, graphics, 12434071, 0, 4);
        if (pageCount>1){
            // The local pageTick is the half period of 4. The field counts 0 to 7, and the
            // indicator uses tight arrows for the first four frames and wider ones for the next
            // four, so the arrows pulse.
            int pageTick=4;
            this.pageTick++;
            this.pageTick = this.pageTick<pageTick*2?this.pageTick:0;
            String pageText = this.pageTick<pageTick?("<<  "+(pageIdx+1)+"/"+pageCount+"  >>"):("<<    "+(pageIdx+1)+"/"+pageCount+"    >>");
            drawOutlinedText(pageText, 120, 300, 16|1, graphics, 4529410, 16777215, 4);
        }
        // Frame 2 of set 38 with flip 1 is the soft-key backing in the bottom right corner, drawn
        // under the back label.
        drawSpriteFrames(imageArr[38], frameArr, actionArr, 240, 301, 38, 2, 1);
        drawOutlinedText("返回", 238, 317, 32|8, graphics, 0, 16772534, 4);
    }

    // ====== 声音提示 ======
    public void drawSoundPrompt(Font font) {
        graphics.setColor(0);
        graphics.fillRect(0,0,240,320);
        graphics.setFont(font);
        graphics.setColor(16773806);
        graphics.drawString("是否开启声音?", 120, 160, 16|1);
        // Labels sit in the bottom corners: anchor 32|4 is BOTTOM|LEFT and 32|8 is BOTTOM|RIGHT.
        graphics.drawString("是", 5, 315, 32|4);
        graphics.drawString("否", 235, 315, 32|8);
    }

    // ====== 设置界面 ======
    public void drawSettingsMenu(Font font, SoundPlayer player, Image[][] imageArr, short[][][] actionArr, short[][][][] frameArr) {
        drawSpriteFrames(imageArr[38], frameArr, actionArr, 0, 0, 38, 0, 2);
        graphics.setFont(font);
        graphics.setClip(0, 0, 240, 320);
        int leftPad = 35;
        int i = 0;
        drawOutlinedText("设置选项", 120, 20, 1|16, graphics, 12434071, 0, 4);
        drawOutlinedText("背景音乐 : ", leftPad, 100, 4|16, graphics, 12434071, 0, 4);
        // Shows SoundPlayer.getVolume((byte) 1) as a five-step bar graph placed right after the
        // label's measured width.
        drawBarGraph(leftPad+font.stringWidth("背景音乐 : "), 95, 16770443, 0, SoundPlayer.getVolume((byte)1), 5);
        drawSpriteFrames(imageArr[38], frameArr, actionArr, 240, 301, 38, 2, 1);
        drawOutlinedText("返回", 238, 317, 32|8, graphics, 0, 16772534, 4);
    }

    // ====== 关于界面 ======
    public void drawAboutScreen(Font font, Image[][] imageArr, short[][][] actionArr, short[][][][] frameArr) {
        drawSpriteFrames(imageArr[38], frameArr, actionArr, 0, 0, 38, 0, 2);
        graphics.setClip(0, 0, 240, 320);
        graphics.setFont(font);
        String[] aboutLines = {"武林奇侠","发行商：示例发行","客服电话：","000-00000000","客服EMAIL:","service@publisher.example","公司网站:","http://www.publisher.example","内容提供商","示例工作室"};
        // Line spacing follows the height of the font set just above.
        for(int i=0;i<aboutLines.length;i++)
            drawOutlinedText(aboutLines[i],120,15+i*graphics.getFont().getHeight(),1|16,graphics,12434071,0,4);
        drawSpriteFrames(imageArr[38],frameArr,actionArr,240,301,38,2,1);
        drawOutlinedText("返回",238,317,32|8,graphics,0,16772534,4);
    }

    // ====== 联网确认 ======
    public void drawNetworkConfirm(Font font, Image[][] imageArr, short[][][] actionArr, short[][][][] frameArr){
        drawSpriteFrames(imageArr[38], frameArr, actionArr, 0, 0, 38, 0, 2);
        drawSpriteFrames(imageArr[38], frameArr, actionArr, 240, 301, 38, 2, 1);
        // Frame 2 with flip 2 is the bottom-left soft-key backing, the unmirrored counterpart of
        // the flip 1 call above.
        drawSpriteFrames(imageArr[38], frameArr, actionArr, 0, 301, 38, 2, 2);
        graphics.setClip(0, 0, 240, 320);
        graphics.setFont(font);
        drawOutlinedText("确认要联网么?",120,160,1|64,graphics,12434071,0,4);
        drawOutlinedText("确认",2,317,32|4,graphics,0,16772534,4);
        drawOutlinedText("返回",238,317,32|8,graphics,0,16772534,4);
    }

    // ====== 角色状态 ======
    public void drawStatusScreen(int[] hp, int unused, int[] weaponInfo, Image[][] imageArr, short[][][] actionArr, short[][][][] frameArr, Font font, int[] extraInfo, int money, int[][] gameInfo, int[][] upgradeInfo) {
        drawSpriteFrames(imageArr[38], frameArr, actionArr, 0, 0, 38, 0, 2);
        drawSpriteFrames(imageArr[38], frameArr, actionArr, 240, 301, 38, 2, 1);
        drawSpriteFrames(imageArr[38], frameArr, actionArr, 0, 301, 38, 2, 2);
        // The critical rate is a base plus a per-level bonus times (level + 1). With
        // upgradeInfo[0] = {10, 4} and level 2, it shows 22%.
        String[] statusLines = {"生命：" + hp[0] + "/" + hp[1], "武器：" + weaponNames[weaponInfo[0]],
                "攻击：" + gameInfo[0][5], "暴击：" + (upgradeInfo[0][0] + upgradeInfo[0][1] * (gameInfo[0][0] + 1)) + "%",
                "金钱：" + money};
        for (int i = 0; i < statusLines.length; i++) {
            drawOutlinedText(statusLines[i], 25, 42 + i * 20, 4|16, graphics, 12434071, 0, 4);
        }
        drawOutlinedText("确认",2,317,32|4,graphics,0,16772534,4);
        drawOutlinedText("返回",238,317,32|8,graphics,0,16772534,4);
    }

    // ====== 新游戏确认 ======
    public void drawNewGameConfirm(Image image, Font font) {
        graphics.setClip(0, 0, 240, 320);
        // MIDP treats anchor 0 as TOP|LEFT, so the image's top-left corner is at y 269.
        graphics.drawImage(image, 0, 269, 0);
        graphics.setColor(0);
        graphics.setFont(font);
        graphics.drawString("新游戏将删除存档?", 120, 275, 1|16);
        graphics.drawString("是", 8, 318, 4|32);
        graphics.drawString("否", 232, 318, 8|32);
    }

    public void drawPressZeroScreen(int unused, Image[][] imageArr, short[][][] actionArr, short[][][][] frameArr, Font font) {
        graphics.setFont(font);
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.setColor(16762702);
        drawOutlinedText("按0键继续", 120, 320, 1|32, graphics, 5837316, 16762702, 4);
    }

    public void drawDialogBars() {
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(0);
        // Two 38 px bars, covering y 0 to 37 and y 282 to 319.
        graphics.fillRect(0, 0, 240, 38);
        graphics.fillRect(0, 282, 240, 38);
    }

    public void drawPressZeroHint() {
        graphics.setClip(0, 0, 240, 320);
        drawOutlinedText("按0键继续", 120, 320, 1|32, graphics, 5837316, 16762702, 4);
    }

    // ====== 剧情文字 ======
    public void drawStoryText(Image[][] imageArr, short[][][] actionArr, short[][][][] frameArr, StringBuffer[] lines, int startY, Font font) {
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        // Lines are clipped to y 17 to 298, so text moved by startY is cut off at those edges.
        graphics.setClip(0, 17, 240, 282);
        graphics.setFont(font);
        for (int i = 0; i < lines.length; i++) {
            // Colour id 0 with an outline count of 0 makes drawOutlinedText draw only the text. A
            // "#n" marker inside a line changes the colour id from that point on.
            drawMarkedText(lines[i].toString(), 10, startY + i * 20, 0, 0, 0);
        }
        // The clip moves to the bottom band so the skip hint is drawn only there.
        graphics.setClip(0, 282, 240, 38);
        graphics.setColor(16777215);
        graphics.drawString("0键跳过", 120, 320, 1|32);
    }

    public void drawHighlightedStoryText(Image[][] imageArr, short[][][] actionArr, short[][][][] frameArr, StringBuffer[] lines, int startY, Font font) {
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.setClip(0, 17, 240, 282);
        graphics.setFont(font);
        for (int i = 0; i < lines.length; i++) {
            // Starts in colour id 3 with two outline copies, the down and right offsets, and is
            // indented to x 20.
            drawMarkedText(lines[i].toString(), 20, startY + i * 20, 3, 2, 0);
        }
        graphics.setClip(0, 282, 240, 38);
        graphics.setColor(16777215);
        graphics.drawString("0键跳过", 120, 320, 1|32);
    }

    // ====== 主菜单 ======
    public void drawMainMenu(Image background, Font font, int selected, short showLabel) {
        graphics.setClip(0, 0, 240, 320);
        graphics.drawImage(background, 0, 0, 4|16);
        // The caption of the selected item is shown only when showLabel is 1, and selected must be
        // 0 to 7.
        if (showLabel == 1) {
            graphics.setFont(font);
            graphics.setColor(16777215);
            graphics.setClip(0, 0, 240, 320);
            String[] menuItems = {"新的游戏", "继续游戏", "设  置", "帮  助", "关  于", "QQ游戏中心", "QQ积分查询", "退出游戏"};
            graphics.drawString(menuItems[selected], 123, 308, 1|32);
        }
        // animCounter cycles 0 to 9, and its parity picks icon 6 or 7, so the icon alternates
        // every frame. Anchor 40 is RIGHT|BOTTOM.
        animCounter++;
        if (animCounter >= 10) {
            animCounter = 0;
        }
        graphics.drawImage(engine.icons[animCounter % 2 + 6], 238, 318, 40);
    }

    // ====== 选关/升级菜单 ======
    public void drawLevelSelect(int unusedA, int unusedB, String[] unusedLines, Image[][] imageArr, short[][][] actionArr, short[][][][] frameArr, Font font) {
        int top = 70;
        drawSpriteFrames(imageArr[38], frameArr, actionArr, 0, 0, 38, 0, 2);
        drawSpriteFrames(imageArr[38], frameArr, actionArr, 0, 301, 38, 2, 2);
        drawSpriteFrames(imageArr[38], frameArr, actionArr, 240, 301, 38, 2, 1);
        // The header frame depends on the selection: frame 3 when bars[1] is 0, otherwise frame 4.
        if (engine.bars[1] == 0) {
            drawSpriteFrames(imageArr[38], frameArr, actionArr, 0, 0, 38, 3, 2);
        } else {
            drawSpriteFrames(imageArr[38], frameArr, actionArr, 0, 0, 38, 4, 2);
        }
        graphics.setColor(0);
        for (int i = 0; i < levelMenuItems.length; i++) {
            // Items sit at y 70, 150 and 190 (70 + 80i, minus 40 for each full pair before the
            // item), leaving room for the level name at y 110 under the first item.
            int itemY = top + 2 * i * 40 - i / 2 * 40;
            if (i == engine.bars[1]) {
                // The selected item gets highlight frame 1 two pixels above it and outlined text;
                // the other items are drawn plain.
                drawSpriteFrames(imageArr[38], frameArr, actionArr, 120, top - 2 + 2 * i * 40 - i / 2 * 40, 38, 1, 2);
                drawOutlinedText(levelMenuItems[i], 120, itemY, 16|1, graphics, 0, 16772534, 4);
            } else {
                graphics.drawString(levelMenuItems[i], 120, itemY, 16|1);
            }
        }
        if (engine.bars[1] == 0) {
            // bars[0] picks the level name and must be 0 to 19.
            drawOutlinedText(levelNames[engine.bars[0]], 120, top + 40, 16|1, graphics, 0, 16772534, 4);
            drawOutlinedText("进入", 2, 317, 32|4, graphics, 0, 16772534, 4);
        } else {
            // When another item is selected, the level name is drawn plain and the left soft key
            // reads as upgrade instead of enter.
            graphics.drawString(levelNames[engine.bars[0]], 120, top + 40, 16|1);
            drawOutlinedText("升级", 2, 317, 32|4, graphics, 0, 16772534, 4);
        }
        drawOutlinedText("返回", 238, 317, 32|8, graphics, 0, 16772534, 4);
    }

    // ====== 顶部血条 ======
    public void drawPlayerHud(Image[][] imageArr, short[][][] actionArr, short[][][][] frameArr, int imageId, int[] args, int[] hpInfo, int[] valueInfo, int moneyInfo, int[] upgradeCtrl, Font font, int menuId) {
        // Frame 1 is drawn before frame 0 of the given set, so frame 0 lies on top.
        drawSpriteFrames(imageArr[imageId], frameArr, actionArr, 0, 0, imageId, 1, 2);
        drawSpriteFrames(imageArr[imageId], frameArr, actionArr, 0, 0, imageId, 0, 2);
        graphics.setClip(0, 0, 240, 320);
        graphics.setFont(font);
        // The live bar width is scaled to 154 px, so 60 of 120 hp gives 77 px. An hpInfo[1] of 0
        // throws.
        int lenMarker = 154 * hpInfo[0] / hpInfo[1];
        graphics.setColor(14912881);
        // flags2[55] is the trailing bar: it is drawn first, shrinks by one pixel each paint,
        // and is clamped so it never goes below the live width drawn over it.
        graphics.setClip(50, 11, engine.flags2[55]-- , 8);
        if (engine.flags2[55] < lenMarker) engine.flags2[55] = (short)lenMarker;
        // The full 154 px is filled, but the clip set above limits it to the trailing width.
        graphics.fillRect(50, 11, 154, 8);
        graphics.setColor(16718080);
        graphics.setClip(50, 11, lenMarker, 8);
        // The live bar is drawn over the trailing one, and only while hp is above 0.
        if (hpInfo[0] > 0)
            graphics.fillRect(50, 11, lenMarker, 8);
    }

    public void drawFlicker(int tick) {
        graphics.setClip(0, 0, 240, 320);
        // Switches between the two colours every tick, filling the whole screen.
        if (tick%2==0) graphics.setColor(16711680); else graphics.setColor(16777215);
        graphics.fillRect(0,0,240,320);
    }

    public void drawTextClipped(String str, int x, int y, int anchor, Font font, int color, int cx, int cy, int cw, int ch, boolean blink){
        graphics.setFont(font);
        // The clip stays at the given rectangle after the call. In blink mode the shared
        // blinkCounter also used by drawBlinkRect decides whether the text appears.
        graphics.setClip(cx, cy, cw, ch);
        graphics.setColor(color);
        if (blink) {
            if (blinkCounter < 2) {
                blinkCounter++;
                graphics.drawString(str, x, y, anchor); 
            } else blinkCounter = 0;
        } else graphics.drawString(str, x, y, anchor);
    }

    public void clearScreen(){
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
    }

    public void setCounters(int[] counters){ this.counters=counters; }
    public void clearBlack(){
        graphics.setColor(0);
        graphics.fillRect(0,0,240,320);
    }
    public void startThread(){ new Thread(this).start(); }
    /**
     * The platform calls showNotify and hideNotify when the canvas gains or loses the screen; they
     * resume or pause the engine.
     */
    public void showNotify(){ engine.resumeGame(); }
    /**
     * After pausing, the canvas repaints at once and waits for it, so the paused state is on
     * screen right away.
     */
    public void hideNotify(){ engine.pauseGame(); repaint(); serviceRepaints(); }
    /**
     * Same effect as stopLoop.
     */
    public void stopGame(){ stopped=true; }
    /**
     * Millisecond clock that run uses to time each frame.
     */
    protected long now(){ return System.currentTimeMillis(); }

    // ====== 升级详情 ======
    public void drawUpgradeInfo(Image[][] imageArr, short[][][] actionArr, short[][][][] frameArr, int cursor, int[] args, int gold, int[][] gameInfo, int[][] upgradeInfo, int[] playerInfo, int upgradePage, int maxLevel, int upgradeResult, Font font, int levelId ){
        // Pierce count for each weapon level 0 to 7, shown for the current level and the next one.
        int[] arr=new int[]{2,2,4,4,6,6,6,8};
        // The next level's attack is the base gameInfo[0][4] plus (level + 1) times the step
        // gameInfo[0][6]. With 20, level 1 and a step of 10, it shows 40.
        int smallAtk=gameInfo[0][4]+(gameInfo[0][0]+1)*gameInfo[0][6];
        int crit=upgradeInfo[0][0]+upgradeInfo[0][1]*(gameInfo[0][0]+1);
        // The current critical rate uses level + 1 and the next rate uses level + 2.
        int nextCrit=upgradeInfo[0][0]+upgradeInfo[0][1]*(gameInfo[0][0]+2);
        // The cost is current attack times gameInfo[0][1] plus (level + 2) squared times
        // gameInfo[0][2]. Attack 40, factor 5, level 1 and 100 give 200 + 900 = 1100.
        int goldcost=gameInfo[0][5]*gameInfo[0][1]+(gameInfo[0][0]+2)*(gameInfo[0][0]+2)*gameInfo[0][2];
        drawSpriteFrames(imageArr[38], frameArr, actionArr, 0, 0, 38, 0, 2);
        drawSpriteFrames(imageArr[38], frameArr, actionArr, 240, 301, 38, 2, 1);
        drawSpriteFrames(imageArr[38], frameArr, actionArr, 0, 301, 38, 2, 2);
        // flags2[88] selects the page: 0 details, 1 confirm, 2 result.
        if(engine.flags2[88]==0){
            // Below the maximum level held in gameInfo[0][3], current and next values are shown
            // side by side. At the maximum, only the current values and the maxed note appear.
            if(gameInfo[0][0]<gameInfo[0][3]){
                String name=weaponNames[gameInfo[0][0]];
                drawOutlinedText(name,120,15,1|16,graphics,12434071,0,4);
                name=weaponNames[gameInfo[0][0]+1];
                drawOutlinedText(name,120,15+lineHeight+26,1|16,graphics,12434071,0,4);
                String atkStr="攻击："+gameInfo[0][5];
                drawOutlinedText(atkStr,25,15+2*lineHeight+26,4|16,graphics,12434071,0,4);
                atkStr=""+smallAtk;
                // Next values go right of the current text, at its width plus 83 px. The arrow
                // (frame 6 of set 38) sits at width plus 52, between the two values.
                drawOutlinedText(atkStr,font.stringWidth("攻击："+gameInfo[0][5])+25+28+30,15+2*lineHeight+26,4|16,graphics,12434071,0,4);
                String critStr="暴击："+crit+"%";
                drawOutlinedText(critStr,25,15+3*lineHeight+26,4|16,graphics,12434071,0,4);
                critStr=""+nextCrit+"%";
                drawOutlinedText(critStr,font.stringWidth("暴击："+crit+"%")+25+28+30,15+3*lineHeight+26,4|16,graphics,12434071,0,4);
                String pierStr="穿透："+arr[gameInfo[0][0]];
                drawOutlinedText(pierStr,25,15+4*lineHeight+26,4|16,graphics,12434071,0,4);
                pierStr=arr[gameInfo[0][0]+1]+"";
                drawOutlinedText(pierStr,font.stringWidth("穿透："+arr[gameInfo[0][0]])+25+28+30,15+4*lineHeight+26,4|16,graphics,12434071,0,4);
                String costStr="花费："+goldcost;
                drawOutlinedText(costStr,25,15+5*lineHeight+26,4|16,graphics,12434071,0,4);
                String goldStr="金钱："+gold;
                drawOutlinedText(goldStr,25,15+6*lineHeight+26,4|16,graphics,12434071,0,4);
                // Frame 7 of set 38 is drawn between the current and next weapon names.
                drawSpriteFrames(imageArr[38],frameArr,actionArr,120,15+lineHeight,38,7,2);
                drawSpriteFrames(imageArr[38],frameArr,actionArr,font.stringWidth("攻击："+gameInfo[0][5])+27+25,15+2*lineHeight+26,38,6,2);
                drawSpriteFrames(imageArr[38],frameArr,actionArr,font.stringWidth("暴击："+crit+"%")+27+25,15+3*lineHeight+26,38,6,2);
                drawSpriteFrames(imageArr[38],frameArr,actionArr,font.stringWidth("穿透："+arr[gameInfo[0][0]])+27+25,15+4*lineHeight+26,38,6,2);                
                drawOutlinedText("升级",2,317,32|4,graphics,0,16772534,4);
            } else {
                String nameStr=weaponNames[gameInfo[0][0]];
                drawOutlinedText(nameStr,120,30,1|16,graphics,12434071,0,4);
                String atkStr="攻击："+gameInfo[0][5];
                drawOutlinedText(atkStr,45,30+2*lineHeight,4|16,graphics,12434071,0,4);
                String critStr="暴击："+crit+"%";
                drawOutlinedText(critStr,45,30+3*lineHeight,4|16,graphics,12434071,0,4);
                String pierStr="穿透："+arr[gameInfo[0][0]];
                drawOutlinedText(pierStr,45,30+4*lineHeight,4|16,graphics,12434071,0,4);                
                drawOutlinedText("武器已经满级",120,30+7*lineHeight,1|64,graphics,0,16772534,4);
                drawOutlinedText("确认",2,317,32|4,graphics,0,16772534,4);
            }
        } else if(engine.flags2[88]==1) {
            drawOutlinedText("确认要升级吗？",120,160,1|64,graphics,0,16772534,4);
            drawOutlinedText("确认",2,317,32|4,graphics,0,16772534,4);
        } else if(engine.flags2[88]==2) {
            // ammo 0, 1 and 2 are the failure reasons; any other value is shown as
            // success.
            switch(engine.ammo){
                case 0:
                    drawOutlinedText("金钱不足",120,160,1|64,graphics,0,16772534,4);
                    break;
                case 1:
                    drawOutlinedText("升级已满",120,160,1|64,graphics,0,16772534,4);
                    break;
                case 2:
                    drawOutlinedText("熟练不够",120,160,1|64,graphics,0,16772534,4);
                    break;
                default:
                    drawOutlinedText("升级成功",120,160,1|64,graphics,0,16772534,4);
                    break;
            }
            drawOutlinedText("确认",2,317,32|4,graphics,0,16772534,4);
        }
        drawOutlinedText("返回",238,317,32|8,graphics,0,16772534,4);
    }

    public void drawHealthUpgradeInfo(Image[][] imageArr, short[][][] actionArr, short[][][][] frameArr, int money, int[] args, int[] hpInfo, int upgradePage, int goldCost, int upgradeResult, Font font) {
        drawSpriteFrames(imageArr[38], frameArr, actionArr, 0, 0, 38, 0, 2);
        drawSpriteFrames(imageArr[38], frameArr, actionArr, 0, 301, 38, 2, 2);
        drawSpriteFrames(imageArr[38], frameArr, actionArr, 240, 301, 38, 2, 1);
        // The next maximum hp is (level + 1) times args[2], so level 2 with 100 shows 300.
        int nextMaxHp=(args[0]+1)*args[2];
        String[][] txt = {
            { "提示：升级血量能","极大提高生存能力" },
            { "血量上限" },{ "花费：", "金钱：" },{ "血量已达上限" }
        };
        // flags2[88] picks the page: 0 details, 1 confirm, 2 result.
        switch(engine.flags2[88]){
            case 0:
                for(int i=0;i<txt[0].length;i++){
                    drawOutlinedText(txt[0][i],120,15+i*lineHeight,1|16,graphics,12434071,0,4);
                }
                // An upgrade is offered while args[0] is below args[4]. Otherwise the maxed text
                // is shown and the left key reads as confirm.
                if(args[0]<args[4]){
                    // The multiplication runs before the string join, so level 2 shows a cost of
                    // 6000 (1000 * 2 * 3).
                    String str=txt[2][0]+1000*args[0]*(args[0]+1);
                    drawOutlinedText(str,25,15+4*lineHeight+15,4|16,graphics,12434071,0,4);
                    str=txt[2][1]+money;
                    drawOutlinedText(str,25,15+5*lineHeight+15,4|16,graphics,12434071,0,4);
                    str=txt[1][0];
                    drawOutlinedText(str,120,15+2*lineHeight+8,1|16,graphics,12434071,0,4);
                    str=hpInfo[1]+"";
                    // The current and next maximum sit at x 105 (right-anchored) and x 135
                    // (left-anchored), with the arrow frame between them at x 108.
                    drawOutlinedText(str,105,15+3*lineHeight+10,8|16,graphics,12434071,0,4);
                    str=nextMaxHp+"";
                    drawOutlinedText(str,135,15+3*lineHeight+10,4|16,graphics,12434071,0,4);
                    drawSpriteFrames(imageArr[38],frameArr,actionArr,108,15+3*lineHeight+10,38,6,2);
                    drawOutlinedText("升级",2,317,32|4,graphics,0,16772534,4);
                } else {
                    drawOutlinedText("确认",2,317,32|4,graphics,0,16772534,4);
                    String str=txt[3][0];
                    drawOutlinedText(str,120,84,1|16,graphics,12434071,0,4);
                }
                break;
            case 1:
                drawOutlinedText("确认要升级吗？",120,160,1|64,graphics,0,16772534,4);
                drawOutlinedText("确认",2,317,32|4,graphics,0,16772534,4);
                break;
            case 2:
                for(int i=0;i<txt[0].length;i++){
                    drawOutlinedText(txt[0][i],120,15+i*lineHeight,1|16,graphics,12434071,0,4);
                }                
                // ammo 0 means not enough money and 1 that hp is at its cap; any other value is
                // shown as success.
                switch(engine.ammo){
                    case 0:
                        drawOutlinedText("金钱不足",120,84,1|64,graphics,0,16772534,4);
                        break;
                    case 1:
                        drawOutlinedText(txt[3][0],120,84,1|16,graphics,12434071,0,4);
                        break;
                    default:
                        drawOutlinedText("升级成功",120,160,1|64,graphics,0,16772534,4);
                        break;
                }
                drawOutlinedText("确认",2,317,32|4,graphics,0,16772534,4);
                break;
        }
        drawOutlinedText("返回",238,317,32|8,graphics,0,16772534,4);
    }

    // 画条形图
    private void drawBarGraph(int x, int y, int fillColor, int borderColor, int value, int max) {
        // Bars 1 to max - 1 get outlines and bars 1 to value are filled. Bar i starts at x + 8i,
        // is 3(i + 1) px tall and has its top at y + 3(max - i), so every bar ends at y + 3(max +
        // 1). With max 5, bar 1 spans y + 12 to y + 18 and bar 4 spans y + 3 to y + 18.
        final int BAR_WIDTH=5;
        final int BAR_HEIGHT=3;
        graphics.setColor(borderColor);
        for(int i=1;i<max;i++){
            graphics.drawRect(x+i*(BAR_WIDTH+3), y+(max-i)*BAR_HEIGHT, BAR_WIDTH, i*BAR_HEIGHT+BAR_HEIGHT);
        }
        graphics.setColor(fillColor);
        for(int i=1;i<=value;i++){
            graphics.fillRect(x+i*(BAR_WIDTH+3), y+(max-i)*BAR_HEIGHT, BAR_WIDTH, i*BAR_HEIGHT+BAR_HEIGHT);
        }
    }

	public void openPlatformUrl(String url) {
		// platformRequest hands the request to the device. A ConnectionNotFoundException is only
		// printed and is not reported to the caller.
		try {
			((MIDlet) midlet).platformRequest(url);
		} catch (ConnectionNotFoundException e) {
			((Throwable) e).printStackTrace();
		}
	}
	
	public void drawPauseScreen(Image[][] imageArr, short[][][] actionArr, short[][][][] frameArr, Font font) {
	      drawSpriteFrames(imageArr[38], frameArr, actionArr, 0, 0, 38, 0, 2);
	      graphics.setFont(font);
	      graphics.setClip(0, 0, 240, 320);
	      // Anchor 32|1 is BOTTOM|HCENTER, so the bottom of the text sits on the screen's middle
	      // line.
	      drawOutlinedText("暂停", 120, 160, 32|1, graphics, 12434071, 0, 4);
	      drawSpriteFrames(imageArr[38], frameArr, actionArr, 240, 301, 38, 2, 1);
	      drawOutlinedText("返回", 238, 317, 32|8, graphics, 0, 16772534, 4);
	   }

	   public void drawInGameMenu(Image[][] imageArr, int cursor, short[][][] actionArr, short[][][][] frameArr, Font font, byte activated) {
	      drawSpriteFrames(imageArr[38], frameArr, actionArr, 0, 0, 38, 0, 2);
	      graphics.setFont(font);
	      graphics.setClip(0, 0, 240, 320);
	      String[] shopList = new String[]{"短信商城", "返回游戏", "返回村庄", "设       置", "帮       助", "回主菜单"};
	      // When activated is 0, the first entry shows the activation label instead of the shop
	      // caption.
	      if (activated == 0) {
	         shopList[0] = "正版激活";
	      } else {
	         shopList[0] = "短信商城";
	      }

	      // Highlight frame 1 sits behind the middle row (i = 2, at y 151), which is where the
	      // entry at cursor is drawn.
	      drawSpriteFrames(imageArr[38], frameArr, actionArr, 120, 149, 38, 1, 2);
	      drawSpriteFrames(imageArr[38], frameArr, actionArr, 0, 301, 38, 2, 2);
	      drawSpriteFrames(imageArr[38], frameArr, actionArr, 240, 301, 38, 2, 1);

	      for(int i = 0; i < 5; ++i) {
	         // Shows five entries centered on cursor, wrapping round the six-entry list;
	         // cursor 0 shows entries 4, 5, 0, 1, 2.
	         String name = shopList[(shopList.length + cursor - (2 - i)) % shopList.length];
	         drawOutlinedText(name, 120, 91 + i * 30, 16|1, graphics, 0, 16772534, 4);
	      }

	      drawOutlinedText("确认", 2, 317, 32|4, graphics, 0, 16772534, 4);
	      drawOutlinedText("返回", 238, 317, 32|8, graphics, 0, 16772534, 4);
	   }
	   
	   public void drawSplashScreen(Image image) {
		      graphics.setColor(16748544);
		      graphics.fillRect(0, 0, 240, 320);
		      // Anchor 2|1 is VCENTER|HCENTER, which centres the image on the screen.
		      graphics.drawImage(image, 120, 160, 2|1);
		   }

		   public void drawKnockedOutScreen(Font font, Image bottomImage) {
		      graphics.setClip(0, 0, 240, 320);
		      graphics.drawImage(bottomImage, 0, 160, 0);
		      graphics.setFont(font);
		      String[] knockoutLines = new String[]{"角色重伤昏迷", "自动返回村镇"};

		      for(int i = 0; i < knockoutLines.length; ++i) {
		         drawOutlinedText(knockoutLines[i], 120, 168 + i * 21, 16|1, graphics, 5111848, 16773833, 4);
		      }

		   }
		   
		   public void drawLetterbox(int barHeight) {
		      graphics.setClip(0, 0, 240, 320);
		      graphics.setColor(0);
		      graphics.fillRect(0, 0, 240, barHeight);
		      // Bars of barHeight at the top and bottom; a height of 160 covers the whole screen.
		      graphics.fillRect(0, 320 - barHeight, 240, barHeight);
		   }
		   
		   public void setupTransition() {
			      // Picks one of 21 patterns as nextRandom(42) modulo 21 and resets that pattern's
			      // position and step. Fields a pattern does not use keep their old values.
			      this.transitionType = ResourceUtil.nextRandom(42) % 21;
			      switch(this.transitionType) {
			      case 0:
			         // Pattern 0 uses 16 vertical strips 240 >> 4 = 15 px wide, each widening from
			         // its left edge by 3, 4, 5 and so on per frame.
			         this.transitionLimitX = this.screenWidth >> 4;
			         this.transitionCount = 16;
			         this.transitionX = 0;
			         this.transitionLimitY = 0;
			         this.transitionY = 0;
			         if (this.screenWidth == 176) {
			            this.transitionStepX = 2;
			         } else if (this.screenWidth == 128) {
			            this.transitionStepX = 2;
			         } else {
			            this.transitionStepX = 3;
			         }
			         break;
			      case 1:
			         // Pattern 1 uses 16 horizontal bands 320 >> 4 = 20 px tall.
			         this.transitionLimitY = this.screenHeight >> 4;
			         this.transitionCount = 16;
			         this.transitionY = 0;
			         this.transitionX = 0;
			         this.transitionLimitX = 0;
			         if (this.screenWidth == 176) {
			            this.transitionStepY = 2;
			         } else if (this.screenWidth == 128) {
			            this.transitionStepY = 2;
			         } else {
			            this.transitionStepY = 3;
			         }
			         break;
			      case 2:
			         // Pattern 2 uses an 8 x 8 grid of 30 x 40 px cells, each growing from its
			         // top-left corner.
			         this.transitionLimitX = this.screenWidth >> 3;
			         this.transitionLimitY = this.screenHeight >> 3;
			         this.transitionX = 0;
			         this.transitionY = 0;
			         this.transitionCount = 8;
			         if (this.screenWidth == 176) {
			            this.transitionStepX = 2;
			            this.transitionStepY = 2;
			         } else if (this.screenWidth == 128) {
			            this.transitionStepX = 4;
			            this.transitionStepY = 4;
			         } else {
			            this.transitionStepX = 8;
			            this.transitionStepY = 9;
			         }
			         break;
			      case 3:
			      case 4:
			         // Patterns 3 and 4 grow toward half the screen, 120 x 160.
			         this.transitionLimitX = this.screenWidth >> 1;
			         this.transitionLimitY = this.screenHeight >> 1;
			         this.transitionX = 0;
			         this.transitionY = 0;
			         if (this.screenWidth == 176) {
			            this.transitionStepX = 9;
			            this.transitionStepY = 11;
			         } else if (this.screenWidth == 128) {
			            this.transitionStepX = 4;
			            this.transitionStepY = 4;
			         } else {
			            this.transitionStepX = 9;
			            this.transitionStepY = 11;
			         }
			         break;
			      case 5:
			      case 6:
			         this.transitionX = 0;
			         // Patterns 5 to 8 sweep the full width or height, with steps starting at 16.
			         this.transitionLimitX = this.screenWidth;
			         if (this.screenWidth == 176) {
			            this.transitionStepX = 16;
			         } else if (this.screenWidth == 128) {
			            this.transitionStepX = 16;
			         } else {
			            this.transitionStepX = 16;
			         }
			         break;
			      case 7:
			      case 8:
			         this.transitionY = 0;
			         this.transitionLimitY = this.screenHeight;
			         this.transitionStepY = 16;
			         break;
			      case 9:
			      case 10:
			         this.transitionY = 0;
			         // Patterns 9 and 10 grow to 160, half the height.
			         this.transitionLimitY = this.centerY;
			         this.transitionStepY = 8;
			         break;
			      case 11:
			      case 12:
			         this.transitionX = 0;
			         // Patterns 11 and 12 grow to 120, half the width.
			         this.transitionLimitX = this.centerX;
			         this.transitionStepX = 8;
			         break;
			      case 13:
			      case 14:
			         this.transitionX = 0;
			         this.transitionY = 0;
			         // Patterns 13 and 14 grow toward the centre point, with steps starting at 11
			         // and 13.
			         this.transitionLimitX = this.centerX;
			         this.transitionLimitY = this.centerY;
			         if (this.screenWidth == 176) {
			            this.transitionStepX = 4;
			            this.transitionStepY = 6;
			         } else if (this.screenWidth == 128) {
			            this.transitionStepY = 8;
			            this.transitionStepX = 8;
			         } else {
			            this.transitionStepX = 11;
			            this.transitionStepY = 13;
			         }
			         break;
			      case 15:
			      case 16:
			      case 17:
			      case 18:
			         this.transitionX = 0;
			         this.transitionY = 0;
			         // Patterns 15 to 18 grow a rectangle from one corner up to the full screen.
			         this.transitionLimitX = this.screenWidth;
			         this.transitionLimitY = this.screenHeight;
			         if (this.screenWidth == 176) {
			            this.transitionStepX = 8;
			            this.transitionStepY = 10;
			         } else if (this.screenWidth == 128) {
			            this.transitionStepY = 8;
			            this.transitionStepX = 8;
			         } else {
			            this.transitionStepX = 11;
			            this.transitionStepY = 13;
			         }
			         break;
			      case 19:
			         this.transitionX = 0;
			         // Pattern 19 uses 16 rows 20 px tall, filled alternately from the left and
			         // the right.
			         this.transitionLimitX = this.screenWidth;
			         this.transitionLimitY = this.screenHeight >> 4;
			         this.transitionRows = 16;
			         if (this.screenWidth == 176) {
			            this.transitionStepX = 22;
			         } else if (this.screenWidth == 128) {
			            this.transitionStepX = 8;
			         } else {
			            this.transitionStepX = 8;
			         }
			         break;
			      case 20:
			         this.transitionY = 0;
			         this.transitionLimitY = this.screenHeight;
			         // Pattern 20 uses 16 columns 15 px wide, filled alternately from the top and
			         // the bottom.
			         this.transitionLimitX = this.screenWidth >> 4;
			         this.transitionCols = 16;
			         if (this.screenWidth == 176) {
			            this.transitionStepY = 22;
			         } else if (this.screenWidth == 128) {
			            this.transitionStepY = 8;
			         } else {
			            this.transitionStepY = 8;
			         }
			      }

			   }
		   
		   public void updateTransition() {
			      // Called once per frame after the scene has been drawn, this paints black over
			      // it. Each pass adds the step to the size and then raises the step by one. Once
			      // the size has reached its limit, the next call sets transitionType to -1 and
			      // draws nothing, and -1 matches no case.
			      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
			      graphics.setColor(0);
			      int i;
			      switch(this.transitionType) {
			      case 0:
			         if (this.transitionX < this.transitionLimitX) {
			            // With a starting step of 3 the widths run 3, 7, 12, 18, so the fourth
			            // frame passes the 15 px limit and neighbouring strips overlap to cover
			            // the screen.
			            this.transitionX += this.transitionStepX++;
			            i = this.transitionCount;

			            while(true) {
			               --i;
			               if (i < 0) {
			                  break;
			               }

			               // Strip i starts at i times the strip width, and only the last strip's
			               // rectangle remains in rectX to rectHeight.
			               graphics.fillRect(i * this.transitionLimitX, 0, this.transitionX, this.screenHeight);
			               this.rectX = i * this.transitionLimitX;
			               this.rectY = 0;
			               this.rectWidth = this.transitionX;
			               this.rectHeight = this.screenHeight;
			            }
			         } else {
			            this.transitionType = -1;
			         }
			         break;
			      case 1:
			         if (this.transitionY < this.transitionLimitY) {
			            this.transitionY += this.transitionStepY++;
			            i = this.transitionCount;

			            while(true) {
			               --i;
			               if (i < 0) {
			                  break;
			               }

			               graphics.fillRect(0, i * this.transitionLimitY, this.screenWidth, this.transitionY);
			               this.rectX = 0;
			               this.rectY = i * this.transitionLimitY;
			               this.rectWidth = this.screenWidth;
			               this.rectHeight = this.transitionY;
			            }
			         } else {
			            this.transitionType = -1;
			         }
			         break;
			      case 2:
			         if (this.transitionY < this.transitionLimitY) {
			            this.transitionY += this.transitionStepY++;
			            this.transitionX += this.transitionStepX++;
			            i = this.transitionCount;

			            while(true) {
			               --i;
			               if (i < 0) {
			                  break;
			               }

			               // The nested loops fill every grid cell, and the inner loop's update
			               // step stores the cell height.
			               for(int col = this.transitionCount; --col >= 0; this.rectHeight = this.transitionY) {
			                  graphics.fillRect(col * this.transitionLimitX, i * this.transitionLimitY, this.transitionX, this.transitionY);
			                  this.rectX = col * this.transitionLimitX;
			                  this.rectY = i * this.transitionLimitY;
			                  this.rectWidth = this.transitionX;
			               }
			            }
			         } else {
			            this.transitionType = -1;
			         }
			         break;
			      case 3:
			         if (this.transitionY < this.transitionLimitY) {
			            this.transitionY += this.transitionStepY++;
			            this.transitionX += this.transitionStepX++;
			            // A rectangle centred on the screen at twice the grown size; the first
			            // frame fills 18 x 22 around (120, 160).
			            graphics.fillRect(this.centerX - this.transitionX, this.centerY - this.transitionY, this.transitionX << 1, this.transitionY << 1);
			            this.rectX = this.centerX - this.transitionX;
			            this.rectY = this.centerY - this.transitionY;
			            this.rectWidth = this.transitionX << 1;
			            this.rectHeight = this.transitionY << 1;
			         } else {
			            this.transitionType = -1;
			         }
			         break;
			      case 4:
			         if (this.transitionY < this.transitionLimitY) {
			            this.transitionY += this.transitionStepY++;
			            this.transitionX += this.transitionStepX++;
			            // Closes in from all four sides: top and bottom bands of the grown height,
			            // with side bands between them. In the side bands' height, minus binds
			            // tighter than the shift, so it is (160 - transitionY) * 2.
			            graphics.fillRect(0, 0, this.screenWidth, this.transitionY);
			            this.rectX = 0;
			            this.rectY = 0;
			            this.rectWidth = this.screenWidth;
			            this.rectHeight = this.transitionY;
			            graphics.fillRect(0, this.screenHeight - this.transitionY, this.screenWidth, this.transitionY);
			            this.rectX = 0;
			            this.rectY = this.screenHeight - this.transitionY;
			            this.rectWidth = this.screenWidth;
			            this.rectHeight = this.transitionY;
			            graphics.fillRect(0, this.transitionY, this.transitionX, this.centerY - this.transitionY << 1);
			            this.rectX = 0;
			            this.rectY = this.transitionY;
			            this.rectWidth = this.transitionX;
			            this.rectHeight = this.centerY - this.transitionY << 1;
			            graphics.fillRect(this.screenWidth - this.transitionX, this.transitionY, this.transitionX, this.centerY - this.transitionY << 1);
			            this.rectX = this.screenWidth - this.transitionX;
			            this.rectY = this.transitionY;
			            this.rectWidth = this.transitionX;
			            this.rectHeight = this.centerY - this.transitionY << 1;
			         } else {
			            this.transitionType = -1;
			         }
			         break;
			      case 5:
			         if (this.transitionX < this.transitionLimitX) {
			            this.transitionX += this.transitionStepX++;
			            // Pattern 5 wipes from the left, and pattern 6 below mirrors it from the
			            // right.
			            graphics.fillRect(0, 0, this.transitionX, this.screenHeight);
			            this.rectX = 0;
			            this.rectY = 0;
			            this.rectWidth = this.transitionX;
			            this.rectHeight = this.screenHeight;
			         } else {
			            this.transitionType = -1;
			         }
			         break;
			      case 6:
			         if (this.transitionX < this.transitionLimitX) {
			            this.transitionX += this.transitionStepX++;
			            graphics.fillRect(this.screenWidth - this.transitionX, 0, this.transitionX, this.screenHeight);
			            this.rectX = this.screenWidth - this.transitionX;
			            this.rectY = 0;
			            this.rectWidth = this.transitionX;
			            this.rectHeight = this.screenHeight;
			         } else {
			            this.transitionType = -1;
			         }
			         break;
			      case 7:
			         if (this.transitionY < this.transitionLimitY) {
			            this.transitionY += this.transitionStepY++;
			            // Pattern 7 wipes from the top, and pattern 8 from the bottom.
			            graphics.fillRect(0, 0, this.screenWidth, this.transitionY);
			            this.rectX = 0;
			            this.rectY = 0;
			            this.rectWidth = this.screenWidth;
			            this.rectHeight = this.transitionY;
			         } else {
			            this.transitionType = -1;
			         }
			         break;
			      case 8:
			         if (this.transitionY < this.transitionLimitY) {
			            this.transitionY += this.transitionStepY++;
			            graphics.fillRect(0, this.screenHeight - this.transitionY, this.screenWidth, this.transitionY);
			            this.rectX = 0;
			            this.rectY = this.screenHeight - this.transitionY;
			            this.rectWidth = this.screenWidth;
			            this.rectHeight = this.transitionY;
			         } else {
			            this.transitionType = -1;
			         }
			         break;
			      case 9:
			         if (this.transitionY < this.transitionLimitY) {
			            this.transitionY += this.transitionStepY++;
			            // Pattern 9 closes from the top and bottom toward the middle.
			            graphics.fillRect(0, 0, this.screenWidth, this.transitionY);
			            this.rectX = 0;
			            this.rectY = 0;
			            this.rectWidth = this.screenWidth;
			            this.rectHeight = this.transitionY;
			            graphics.fillRect(0, this.screenHeight - this.transitionY, this.screenWidth, this.transitionY);
			            this.rectX = 0;
			            this.rectY = this.screenHeight - this.transitionY;
			            this.rectWidth = this.screenWidth;
			            this.rectHeight = this.transitionY;
			         } else {
			            this.transitionType = -1;
			         }
			         break;
			      case 10:
			         if (this.transitionY < this.transitionLimitY) {
			            this.transitionY += this.transitionStepY++;
			            // Pattern 10 opens from the middle line, with the band spanning 160 -
			            // transitionY to 160 + transitionY.
			            graphics.fillRect(0, this.transitionLimitY - this.transitionY, this.screenWidth, this.transitionY << 1);
			            this.rectX = 0;
			            this.rectY = this.transitionLimitY - this.transitionY;
			            this.rectWidth = this.screenWidth;
			            this.rectHeight = this.transitionY << 1;
			         } else {
			            this.transitionType = -1;
			         }
			         break;
			      case 11:
			         if (this.transitionX < this.transitionLimitX) {
			            this.transitionX += this.transitionStepX++;
			            // Pattern 11 closes from both sides, and pattern 12 opens outward from the
			            // centre column.
			            graphics.fillRect(0, 0, this.transitionX, this.screenHeight);
			            this.rectX = 0;
			            this.rectY = 0;
			            this.rectWidth = this.transitionX;
			            this.rectHeight = this.screenHeight;
			            graphics.fillRect(this.screenWidth - this.transitionX, 0, this.transitionX, this.screenHeight);
			            this.rectX = this.screenWidth - this.transitionX;
			            this.rectY = 0;
			            this.rectWidth = this.transitionX;
			            this.rectHeight = this.screenHeight;
			         } else {
			            this.transitionType = -1;
			         }
			         break;
			      case 12:
			         if (this.transitionX < this.transitionLimitX) {
			            this.transitionX += this.transitionStepX++;
			            graphics.fillRect(this.transitionLimitX - this.transitionX, 0, this.transitionX << 1, this.screenHeight);
			            this.rectX = this.transitionLimitX - this.transitionX;
			            this.rectY = 0;
			            this.rectWidth = this.transitionX << 1;
			            this.rectHeight = this.screenHeight;
			         } else {
			            this.transitionType = -1;
			         }
			         break;
			      case 13:
			         if (this.transitionY < this.transitionLimitY) {
			            this.transitionY += this.transitionStepY++;
			            this.transitionX += this.transitionStepX++;
			            // A full-width band grows from the centre line while vertical bands above
			            // and below it widen from the centre column, together forming a growing
			            // cross.
			            graphics.fillRect(0, this.transitionLimitY - this.transitionY, this.screenWidth, this.transitionY << 1);
			            this.rectX = 0;
			            this.rectY = this.transitionLimitY - this.transitionY;
			            this.rectWidth = this.screenWidth;
			            this.rectHeight = this.transitionY << 1;
			            graphics.fillRect(this.transitionLimitX - this.transitionX, 0, this.transitionX << 1, this.transitionLimitY - this.transitionY);
			            this.rectX = this.transitionLimitX - this.transitionX;
			            this.rectY = 0;
			            this.rectWidth = this.transitionX << 1;
			            this.rectHeight = this.transitionLimitY - this.transitionY;
			            graphics.fillRect(this.transitionLimitX - this.transitionX, this.transitionLimitY + this.transitionY, this.transitionX << 1, this.transitionLimitY - this.transitionY);
			            this.rectX = this.transitionLimitX - this.transitionX;
			            this.rectY = this.transitionLimitY + this.transitionY;
			            this.rectWidth = this.transitionX << 1;
			            this.rectHeight = this.transitionLimitY - this.transitionY;
			         } else {
			            this.transitionType = -1;
			         }
			         break;
			      case 14:
			         // Four corner rectangles grow together; this pattern ends when the x size
			         // reaches 120.
			         if (this.transitionX < this.transitionLimitX) {
			            this.transitionY += this.transitionStepY++;
			            this.transitionX += this.transitionStepX++;
			            int tx = this.transitionX;
			            int ty = this.transitionY;
			            graphics.fillRect(0, 0, tx, ty);
			            this.rectX = 0;
			            this.rectY = 0;
			            this.rectWidth = tx;
			            this.rectHeight = ty;
			            graphics.fillRect(0, this.screenHeight - this.transitionY, tx, ty);
			            this.rectX = 0;
			            this.rectY = this.screenHeight - this.transitionY;
			            this.rectWidth = tx;
			            this.rectHeight = ty;
			            graphics.fillRect(this.screenWidth - this.transitionX, 0, tx, ty);
			            this.rectX = this.screenWidth - this.transitionX;
			            this.rectY = 0;
			            this.rectWidth = tx;
			            this.rectHeight = ty;
			            graphics.fillRect(this.screenWidth - this.transitionX, this.screenHeight - this.transitionY, tx, ty);
			            this.rectX = this.screenWidth - this.transitionX;
			            this.rectY = this.screenHeight - this.transitionY;
			            this.rectWidth = tx;
			            this.rectHeight = ty;
			         } else {
			            this.transitionType = -1;
			         }
			         break;
			      case 15:
			         if (this.transitionY < this.transitionLimitY) {
			            this.transitionY += this.transitionStepY++;
			            this.transitionX += this.transitionStepX++;
			            this.rectX = 0;
			            this.rectY = this.screenHeight - this.transitionY;
			            this.rectWidth = this.transitionX;
			            this.rectHeight = this.transitionY;
			            // Pattern 15 grows from the bottom-left corner, 16 from the bottom-right,
			            // 17 from the top-left and 18 from the top-right.
			            graphics.fillRect(0, this.screenHeight - this.transitionY, this.transitionX, this.transitionY);
			         } else {
			            this.transitionType = -1;
			         }
			         break;
			      case 16:
			         if (this.transitionY < this.transitionLimitY) {
			            this.transitionY += this.transitionStepY++;
			            this.transitionX += this.transitionStepX++;
			            this.rectX = this.transitionLimitX - this.transitionX;
			            this.rectY = this.transitionLimitY - this.transitionY;
			            this.rectWidth = this.transitionX;
			            this.rectHeight = this.transitionY;
			            graphics.fillRect(this.transitionLimitX - this.transitionX, this.transitionLimitY - this.transitionY, this.transitionX, this.transitionY);
			         } else {
			            this.transitionType = -1;
			         }
			         break;
			      case 17:
			         if (this.transitionY < this.transitionLimitY) {
			            this.transitionY += this.transitionStepY++;
			            this.transitionX += this.transitionStepX++;
			            this.rectX = 0;
			            this.rectY = 0;
			            this.rectWidth = this.transitionX;
			            this.rectHeight = this.transitionY;
			            graphics.fillRect(0, 0, this.transitionX, this.transitionY);
			         } else {
			            this.transitionType = -1;
			         }
			         break;
			      case 18:
			         if (this.transitionY < this.transitionLimitY) {
			            this.transitionY += this.transitionStepY++;
			            this.transitionX += this.transitionStepX++;
			            this.rectX = this.screenWidth - this.transitionX;
			            this.rectY = 0;
			            this.rectWidth = this.transitionX;
			            this.rectHeight = this.transitionY;
			            graphics.fillRect(this.screenWidth - this.transitionX, 0, this.transitionX, this.transitionY);
			         } else {
			            this.transitionType = -1;
			         }
			         break;
			      case 19:
			         if (this.transitionX < this.transitionLimitX) {
			            this.transitionX += this.transitionStepX++;
			            i = this.transitionRows;

			            while(true) {
			               --i;
			               if (i < 0) {
			                  break;
			               }

			               // Even rows fill from the left edge and odd rows from the right, both
			               // growing by the same width.
			               if ((i & 1) == 0) {
			                  graphics.fillRect(0, i * this.transitionLimitY, this.transitionX, this.transitionLimitY);
			                  this.rectX = 0;
			                  this.rectY = i * this.transitionLimitY;
			                  this.rectWidth = this.transitionX;
			                  this.rectHeight = this.transitionLimitY;
			               } else {
			                  graphics.fillRect(this.screenWidth - this.transitionX, i * this.transitionLimitY, this.transitionX, this.transitionLimitY);
			                  this.rectX = this.screenWidth - this.transitionX;
			                  this.rectY = i * this.transitionLimitY;
			                  this.rectWidth = this.transitionX;
			                  this.rectHeight = this.transitionLimitY;
			               }
			            }
			         } else {
			            this.transitionType = -1;
			         }
			         break;
			      case 20:
			         if (this.transitionY < this.transitionLimitY) {
			            this.transitionY += this.transitionStepY++;
			            i = this.transitionCols;

			            while(true) {
			               --i;
			               if (i < 0) {
			                  break;
			               }

			               // Even columns fill downward from the top and odd columns upward from
			               // the bottom.
			               if ((i & 1) == 0) {
			                  graphics.fillRect(i * this.transitionLimitX, 0, this.transitionLimitX, this.transitionY);
			                  this.rectX = i * this.transitionLimitX;
			                  this.rectY = 0;
			                  this.rectWidth = this.transitionLimitX;
			                  this.rectHeight = this.transitionY;
			               } else {
			                  graphics.fillRect(i * this.transitionLimitX, this.transitionLimitY - this.transitionY, this.transitionLimitX, this.transitionY);
			                  this.rectX = i * this.transitionLimitX;
			                  this.rectY = this.transitionLimitY - this.transitionY;
			                  this.rectWidth = this.transitionLimitX;
			                  this.rectHeight = this.transitionY;
			               }
			            }
			         } else {
			            this.transitionType = -1;
			         }
			      }

			      if (this.transitionType == -1) {
			         ;
			      }

			   }
		   
		   // 四向偏移描边后再画正文，最后恢复原颜色
		   public void drawOutlinedText(String text, int x, int y, int anchor, Graphics g, int bgColor, int fgColor, int offset) {
			      // The colour found on g is saved and put back at the end, so the caller's colour
			      // state is unchanged.
			      int color = g.getColor();
			      g.setColor(bgColor);

			      // offset is the number of outline copies, taken in order from directionOffsets,
			      // so it must be 0 to 4. A value of 4 gives a full one-pixel outline and 0 gives
			      // plain text.
			      for(int i = 0; i < offset; ++i) {
			         g.drawString(text, x + this.directionOffsets[i][0], y + this.directionOffsets[i][1], anchor);
			      }

			      g.setColor(fgColor);
			      g.drawString(text, x, y, anchor);
			      g.setColor(color);
			   }

			   public int textWidth(String text) {
			      // Measures with fonts[2] from GameConstants2, whatever font is set on graphics,
			      // so drawMarkedText's spacing assumes text drawn in that font.
			      return GameConstants2.fonts[2].stringWidth(text);
			   }

			   // 文本中的 "#n" 把之后文字的颜色编号切换为 n，返回最后的颜色编号
			   public byte drawMarkedText(String str, int x, int y, int colorId, int outline, int anchor) {
			      // nextMarkerIdx marks the start of the text not yet drawn, and offset holds the
			      // width already drawn.
			      byte nextMarkerIdx = 0;
			      short offset = 0;

			      byte next;
			      do {
			         // Example: "ab#1cd" draws "ab" in the starting colour, moves right by its
			         // width, switches to colour 1 and then draws "cd". The marker takes exactly
			         // the one character after '#', and a non-digit there throws
			         // NumberFormatException.
			         next = (byte)str.indexOf("#", nextMarkerIdx);
			         if (next != -1) {
			            String subStr = str.substring(nextMarkerIdx, next);
			            drawColoredText(subStr, x + offset, y, anchor, colorId, outline);
			            offset += textWidth(subStr);
			            colorId = (byte)Integer.parseInt(str.substring(next + 1, next + 2));
			            nextMarkerIdx = (byte)(next + 2);
			         } else {
			            drawColoredText(str.substring(nextMarkerIdx, str.length()), x + offset, y, anchor, colorId, outline);
			         }
			      } while(next != -1);

			      // The final colour id is returned so a caller can carry it into the next line.
			      return (byte)colorId;
			   }

			   // 按颜色编号选择描边色与文字色
			   public void drawColoredText(String str, int x, int y, int anchor, int colorId, int offset) {
			      int outlineColor = 12434071;
			      int textColor = 0;
			      System.out.println("color = " + colorId);
			      // Ids 0 to 3 pick an outline colour and a text colour; any other id keeps the
			      // defaults set above.
			      switch(colorId) {
			      case 0:
			         outlineColor = 0;
			         textColor = 5073830;
			         break;
			      case 1:
			         outlineColor = 4522353;
			         textColor = 14161975;
			         break;
			      case 2:
			         outlineColor = 141824;
			         textColor = 16777215;
			         break;
			      case 3:
			         outlineColor = 16711680;
			         textColor = 16777215;
			      }

			      graphics.setColor(outlineColor);
			      // offset is passed on as the number of outline copies.
			      drawOutlinedText(str, x, y, anchor, graphics, outlineColor, textColor, offset);
			   }
			   
			   public void drawFreeLimitScreen(Image[][] imageArr, short[][][] actionArr, short[][][][] frameArr, Font font, int[][] stateInfo, int stage) {
			      drawSpriteFrames(imageArr[38], frameArr, actionArr, 0, 0, 38, 0, 2);
			      drawSpriteFrames(imageArr[38], frameArr, actionArr, 120, 8, 38, 1, 2);
			      drawSpriteFrames(imageArr[38], frameArr, actionArr, 240, 301, 38, 2, 1);
			      drawSpriteFrames(imageArr[38], frameArr, actionArr, 0, 301, 38, 2, 2);
			      int textLineCount = 2;
			      if (engine.channel.getPriceTier() == 0) {
			         textLineCount = 2;
			         paymentTexts[3] = "资费2元/条，不含通信费";
			         paymentTexts[4] = "需要支付信息费2元";
			      } else {
			         textLineCount = 3;
			         paymentTexts[3] = "资费3元/条，不含通信费";
			         paymentTexts[4] = "需要支付信息费3元";
			      }

			      drawOutlinedText("确认", 2, 317, 32|4, graphics, 0, 16772534, 4);
			      drawOutlinedText("返回", 238, 317, 32|8, graphics, 0, 16772534, 4);
			      graphics.setClip(0, 0, 240, 320);
			      graphics.setFont(font);
			      graphics.setColor(15855584);
			      
			      graphics.drawString("正版验证", 120, 28, 32|1);
			      // When some but not all of the required messages have been sent, the last line
			      // becomes a remaining count, so 1 of 2 sent shows 1 more. The change stays in
			      // paymentTexts.
			      if (stateInfo[stage][0] < stateInfo[stage][1] && stateInfo[stage][0] != 0) {
			         paymentTexts[paymentTexts.length - 1] = "（您需再发送" + (stateInfo[stage][1] - stateInfo[stage][0]) + "条短信）";
			      }

			      // Six lines at lineHeight spacing from y 33, left-aligned at x 8.
			      for(int i = 0; i < paymentTexts.length; ++i) {
			         drawOutlinedText(paymentTexts[i], 8, 33 + i * lineHeight, 16|4, graphics, 12434071, 0, 4);
			      }

			   }
			   
			   public void drawUnlimitedWeaponOffer(Image[][] imageArr, short[][][] actionArr, short[][][][] frameArr, Font font) {
			      drawSpriteFrames(imageArr[38], frameArr, actionArr, 0, 0, 38, 0, 2);
			      drawSpriteFrames(imageArr[38], frameArr, actionArr, 120, 4, 38, 1, 2);
			      drawSpriteFrames(imageArr[38], frameArr, actionArr, 240, 301, 38, 2, 1);
			      drawSpriteFrames(imageArr[38], frameArr, actionArr, 0, 301, 38, 2, 2);
			      drawOutlinedText("确认", 2, 317, 32|4, graphics, 0, 16772534, 4);
			      drawOutlinedText("返回", 238, 317, 32|8, graphics, 0, 16772534, 4);
			      graphics.setClip(0, 0, 240, 320);
			      graphics.setFont(font);
			      graphics.setColor(15855584);
			      
			      graphics.drawString("武器无限", 120, 13, 16|1);

			      // Lines are centred and spaced 25 px apart from y 60, instead of using
			      // lineHeight.
			      for(int i = 0; i < unlimitedTexts.length; ++i) {
			         drawOutlinedText(unlimitedTexts[i], 120, 60 + i * 25, 16|1, graphics, 12434071, 0, 4);
			      }

			   }
			   
			   public void drawReviveOffer(Image[][] imageArr, short[][][] actionArr, short[][][][] frameArr, Font font) {
			      drawSpriteFrames(imageArr[38], frameArr, actionArr, 0, 0, 38, 0, 2);
			      drawSpriteFrames(imageArr[38], frameArr, actionArr, 120, 8, 38, 1, 2);
			      drawSpriteFrames(imageArr[38], frameArr, actionArr, 240, 301, 38, 2, 1);
			      drawSpriteFrames(imageArr[38], frameArr, actionArr, 0, 301, 38, 2, 2);
			      drawOutlinedText("确认", 2, 317, 32|4, graphics, 0, 16772534, 4);
			      drawOutlinedText("返回", 238, 317, 32|8, graphics, 0, 16772534, 4);
			      graphics.setClip(0, 0, 240, 320);
			      graphics.setFont(font);
			      graphics.setColor(15855584);
			      
			      graphics.drawString("原地复活", 120, 28, 32|1);

			      for(int i = 0; i < reviveTexts.length; ++i) {
			         drawOutlinedText(reviveTexts[i], 8, 33 + i * lineHeight, 16|4, graphics, 12434071, 0, 4);
			      }

			   }
			   
			   public void drawTopWeaponOffer(Image[][] imageArr, short[][][] actionArr, short[][][][] frameArr, Font font, int weaponId, int weaponLv, int[][] stateInfo, int param) {
			      short offsetY = 0;
			      // Same remaining-count replacement as drawFreeLimitScreen, here applied to the
			      // last line of topWeaponTexts.
			      if (stateInfo[param][0] < stateInfo[param][1] && stateInfo[param][0] != 0) {
			         topWeaponTexts[topWeaponTexts.length - 1] = "（您需再发送" + (stateInfo[param][1] - stateInfo[param][0]) + "条短信）";
			      }

			      drawSpriteFrames(imageArr[38], frameArr, actionArr, 0, 0, 38, 0, 2);
			      drawSpriteFrames(imageArr[38], frameArr, actionArr, 120, 8, 38, 1, 2);
			      drawSpriteFrames(imageArr[38], frameArr, actionArr, 240, 301, 38, 2, 1);
			      drawSpriteFrames(imageArr[38], frameArr, actionArr, 0, 301, 38, 2, 2);
			      drawOutlinedText("确认", 2, 317, 32|4, graphics, 0, 16772534, 4);
			      drawOutlinedText("返回", 238, 317, 32|8, graphics, 0, 16772534, 4);
			      graphics.setClip(0, 0, 240, 320);
			      graphics.setFont(font);
			      graphics.setColor(15855584);
			      
			      graphics.drawString("顶级武器", 120, 28, 32|1);

			      int i;
			      for(i = 0; i < topWeaponTexts.length; ++i) {
			         // The layout runs in rows of lineHeight from y 33: row 0 holds the title,
			         // rows 1 to 3 the description and rows 4 to 7 the price lines.
			         drawOutlinedText(topWeaponTexts[i], 120, offsetY + 13 + 20 + (i + 4) * lineHeight, 16|1, graphics, 12434071, 0, 4);
			      }

			      for(i = 0; i < weaponDescriptions[weaponId].length; ++i) {
			         drawOutlinedText(weaponDescriptions[weaponId][i], 120, offsetY + 13 + 20 + lineHeight + i * lineHeight, 16|1, graphics, 12434071, 0, 4);
			      }

			      drawOutlinedText(weaponTitle[weaponId], 120, offsetY + 13 + 20, 16|1, graphics, 12434071, 0, 4);
			   }
			   
			   public void drawWalletOffer(Image[][] imageArr, short[][][] actionArr, short[][][][] frameArr, Font font) {
			      drawSpriteFrames(imageArr[38], frameArr, actionArr, 0, 0, 38, 0, 2);
			      drawSpriteFrames(imageArr[38], frameArr, actionArr, 120, 8, 38, 1, 2);
			      drawSpriteFrames(imageArr[38], frameArr, actionArr, 240, 301, 38, 2, 1);
			      drawSpriteFrames(imageArr[38], frameArr, actionArr, 0, 301, 38, 2, 2);
			      drawOutlinedText("确认", 2, 317, 32|4, graphics, 0, 16772534, 4);
			      drawOutlinedText("返回", 238, 317, 32|8, graphics, 0, 16772534, 4);
			      graphics.setFont(font);
			      graphics.setClip(0, 0, 240, 320);
			      graphics.setColor(15855584);
			     
			      graphics.drawString("钱包上限", 120, 28, 32|1);

			      for(int i = 0; i < walletTexts.length; ++i) {
			         drawOutlinedText(walletTexts[i], 8, 33 + i * lineHeight, 16|4, graphics, 12434071, 0, 4);
			      }

			   }
			   
			   public void drawSmsPurchaseResult(Image[][] imageArr, short[][][] actionArr, short[][][][] frameArr, Font font, byte resultId, int[][] stateInfo, int param) {
			      drawSpriteFrames(imageArr[38], frameArr, actionArr, 0, 0, 38, 0, 2);
			      // While nextState is 2 only the sending text is shown, with no soft key labels.
			      if (engine.nextState == 2) {
			         drawOutlinedText("发送中……", 120, 150, 1|16, graphics, 12434071, 0, 4);
			      } else {
			         drawSpriteFrames(imageArr[38], frameArr, actionArr, 240, 301, 38, 2, 1);
			         drawSpriteFrames(imageArr[38], frameArr, actionArr, 0, 301, 38, 2, 2);
			         drawOutlinedText("确认", 2, 317, 32|4, graphics, 0, 16772534, 4);
			         drawOutlinedText("返回", 238, 317, 32|8, graphics, 0, 16772534, 4);
			         graphics.setClip(0, 0, 240, 320);
			         graphics.setFont(font);
			         // resultId 1 means success, 2 failure with a resend question, and 3 a partial
			         // send showing the sent and remaining counts from stateInfo[param]. Any other
			         // id shows only the soft keys.
			         if (resultId == 1) {
			            drawOutlinedText("购买成功", 120, 150, 1|16, graphics, 12434071, 0, 4);
			         } else if (resultId == 2) {
			            drawOutlinedText("购买失败", 120, 135, 1|16, graphics, 12434071, 0, 4);
			            drawOutlinedText("是否继续发送", 120, 165, 1|16, graphics, 12434071, 0, 4);
			         } else if (resultId == 3) {
			            String countText = "已经发送" + stateInfo[param][0] + "条短信";
			            drawOutlinedText(countText, 120, 120, 1|16, graphics, 12434071, 0, 4);
			            countText = "还需发送" + (stateInfo[param][1] - stateInfo[param][0]) + "条短信";
			            drawOutlinedText(countText, 120, 150, 1|16, graphics, 12434071, 0, 4);
			            drawOutlinedText("是否继续发送", 120, 180, 1|16, graphics, 12434071, 0, 4);
			         }
			      }

			   }
			   
			   public void drawExitConfirm(Image[][] imageArr, short[][][] actionArr, short[][][][] frameArr, int param, Font font) {
			      graphics.setClip(0, 0, 240, 320);
			      drawSpriteFrames(imageArr[38], frameArr, actionArr, 0, 0, 38, 0, 2);
			      drawSpriteFrames(imageArr[38], frameArr, actionArr, 240, 301, 38, 2, 1);
			      drawSpriteFrames(imageArr[38], frameArr, actionArr, 0, 301, 38, 2, 2);
			      drawOutlinedText("确认", 2, 317, 32|4, graphics, 0, 16772534, 4);
			      drawOutlinedText("返回", 238, 317, 32|8, graphics, 0, 16772534, 4);
			      graphics.setClip(0, 0, 240, 320);
			      graphics.setFont(font);
			      
			      drawOutlinedText("确定要返回吗？", 120, 150, 1|16, graphics, 12434071, 0, 4);
			   }
			   
			   public void drawItemShop(Image[][] imageArr, int itemId, short[][][] actionArr, short[][][][] frameArr, Font font, byte[] purchased) {
			     
			      short cursorOffsetY = 0;
			      String[] items = {"终极神器", "钱包上限"};
			      drawSpriteFrames(imageArr[38], frameArr, actionArr, 0, 0, 38, 0, 2);
			      drawSpriteFrames(imageArr[38], frameArr, actionArr, 240, 301, 38, 2, 1);
			      
			      drawOutlinedText("返回", 238, 317, 32|8, graphics, 0, 16772534, 4);
			      // Item i's purchase flag is purchased[i + 2], and the confirm key is offered
			      // only while the selected item is not yet bought.
			      if (purchased[itemId + 2] == 0) {
			         drawSpriteFrames(imageArr[38], frameArr, actionArr, 0, 301, 38, 2, 2);
			         drawOutlinedText("确认", 2, 317, 32|4, graphics, 0, 16772534, 4);
			      }
			      graphics.setFont(font);
			      graphics.setClip(0, 0, 240, 320);

			      for(int i = 0; i < items.length; ++i) {
			         // Bought items use their own colours and, when selected, show the
			         // already-bought note near the bottom. Highlight frame 1 marks the selected
			         // row at y 65 + 28i.
			         if (purchased[i + 2] == 1) {
			            if (i == itemId) {
			               drawOutlinedText("已经购买", 120, 270, 32|1, graphics, 12434071, 0, 4);
			               drawSpriteFrames(imageArr[38], frameArr, actionArr, 120, 61 + i * (lineHeight + 10) + 4, 38, 1, 2);
			            }

			            graphics.setClip(0, 0, 240, 320);
			            drawOutlinedText(items[i], 120, cursorOffsetY + 30 + 33 + i * (lineHeight + 10) + 4, 16|1, graphics, 6776679, 14277081, 4);
			         } else if (i == itemId) {
			            drawSpriteFrames(imageArr[38], frameArr, actionArr, 120, 61 + i * (lineHeight + 10) + 4, 38, 1, 2);
			            graphics.setClip(0, 0, 240, 320);
			            drawOutlinedText(items[i], 120, cursorOffsetY + 30 + 33 + i * (lineHeight + 10) + 4, 16|1, graphics, 16770443, 0, 4);
			         } else {
			            drawOutlinedText(items[i], 120, cursorOffsetY + 30 + 33 + i * (lineHeight + 10) + 4, 16|1, graphics, 12434071, 0, 4);
			         }
			      }

			   }

    void drawQqScoreScreen(Font font, Image[][] imageArr, short[][][] actionArr, short[][][][] frameArr) {
        // engine.inputState picks the page: 0 score summary, 1 number entry, 2 ranking hint, 3
        // exchange rules, 4 upload done, 5 upload failed, 6 uploading.
        int col = 10;
        int row = 12;
        int rowSpace = 18;
        graphics.setFont(font);
        drawSpriteFrames(imageArr[38], frameArr, actionArr, 0, 0, 38, 0, 2);
        int blinkPeriod = 4;
        // Advances the same pageTick cycle as drawPagedList, so the header arrows pulse with a
        // period of eight frames.
        this.pageTick++;
        this.pageTick = this.pageTick < blinkPeriod * 2 ? this.pageTick : 0;
        String pageText = "";
        if (this.pageTick < blinkPeriod) {
           pageText = "<<                                 >>";
        } else {
           pageText = "<<                              >>";
        }

        // The arrows appear only on pages 0 to 3.
        if (engine.inputState == 0 || engine.inputState == 1 || engine.inputState == 2 || engine.inputState == 3) {
           drawOutlinedText(pageText, 120, row, 16|1, graphics, 11033387, 0, 4);
        }

        switch(engine.inputState) {
        case 0:
           graphics.setColor(0);
           graphics.drawString("累计最高分:" + engine.pendingScores[1] + "分", 120, row + rowSpace, 1|16);
           graphics.drawString("QQ游戏积分:" + engine.pendingScores[1] + "分", 120, row + rowSpace * 2, 1|16);
           graphics.drawString("已上传QQ积分:" + engine.pendingScores[0] + "分", 120, row + rowSpace * 3, 1|16);
           String[] hintLines = new String[]{"免费上传(不含通信费)", "QQ游戏积分，挑战QQ手", "游PK台，PK英雄榜，", "赢取大奖！"};
           graphics.setColor(16777215);
           drawOutlinedText("QQ游戏积分", 120, row, 16|1, graphics, 0, 16772534, 4);
           graphics.setColor(0);

           for(int i = 0; i < hintLines.length; ++i) {
              if (i == 0) {
                 graphics.setColor(16711680);
              } else {
                 graphics.setColor(0);
              }

              graphics.drawString(hintLines[i], col + 5, row + 4 * rowSpace + i * rowSpace, 16|4);
           }

           graphics.setColor(16777215);
           drawOutlinedText("免费上传", 2, 318, 32|4, graphics, 0, 16772534, 4);
           drawOutlinedText("返回游戏", 238, 318, 32|8, graphics, 0, 16772534, 4);
           break;
        case 1:
           drawOutlinedText("上传积分", 120, row, 1|16, graphics, 0, 16772534, 4);
           graphics.setColor(0);
           graphics.drawString("请输入您的QQ号参", col + 5, row + 28, 16|4);
           graphics.drawString("与QQ游戏积分榜排名。", col + 5, row + rowSpace + 27, 16|4);
           graphics.drawString("QQ号:", col + 5, row + 3 * rowSpace + 15, 4|16);
           graphics.drawString("*号为退格键", 120, row + 4 * rowSpace + 20, 16|1);
           drawOutlinedText("确定", 2, 318, 32|4, graphics, 0, 16772534, 4);
           drawOutlinedText("取消", 238, 318, 32|8, graphics, 0, 16772534, 4);
           graphics.setColor(16777215);
           // A white input box, with engine.inputText drawn inside it from x 65.
           graphics.fillRect(col + 50, row + 3 * rowSpace + 12, 125, 20);
           graphics.setColor(0);
           graphics.drawString(engine.inputText, col + 55, row + 3 * rowSpace + 14, 4|16);
           break;
        case 2:
           graphics.setColor(0);
           String[] pkLines = new String[]{"可登陆QQ手游PK台", "查看QQ游戏积分排名。"};

           for(int i = 0; i < pkLines.length; ++i) {
              graphics.drawString(pkLines[i], col + 10, row + 2 * rowSpace + i * rowSpace, 16|4);
           }

           graphics.setColor(16777215);
           drawOutlinedText("QQ手游PK台", 120, row, 16|1, graphics, 0, 16772534, 4);
           drawOutlinedText("登陆", 2, 318, 32|4, graphics, 0, 16772534, 4);
           drawOutlinedText("取消", 238, 318, 32|8, graphics, 0, 16772534, 4);
           break;
        case 3:
           String[] ruleLines = new String[]{"武器可升7级,每升1级", "+2分!升到满级再+6", "分,共20分!共20个关", "卡,每过1关+3分!完全", "通关再+20分,共80分!", "游戏分数与QQ积分", "兑换比例为1:1"};
           graphics.setColor(0);

           for(int i = 0; i < ruleLines.length; ++i) {
              graphics.drawString(ruleLines[i], col, row + rowSpace + 10 + i * rowSpace, 16|4);
           }

           graphics.setColor(16777215);
           drawOutlinedText("积分兑换规则", 120, row, 16|1, graphics, 0, 16772534, 4);
           drawOutlinedText("返回", 238, 318, 32|8, graphics, 0, 16772534, 4);
           break;
        case 4:
           graphics.setColor(0);
           String[] successLines = new String[]{"恭喜您", "积分已成功上传!"};

           for(int i = 0; i < successLines.length; ++i) {
              graphics.drawString(successLines[i], 120, row + 50 + i * (rowSpace + 5), 16|1);
           }

           graphics.setColor(16777215);
           drawOutlinedText("返回", 238, 318, 32|8, graphics, 0, 16772534, 4);
           break;
        case 5:
           graphics.setColor(0);
           graphics.drawString("积分上传失败!", 120, 140, 1|16);
           graphics.drawString("请按返回键", 120, 165, 1|16);
           graphics.setColor(16777215);
           drawOutlinedText("返回", 238, 318, 32|8, graphics, 0, 16772534, 4);
           break;
        case 6:
           graphics.setColor(0);
           graphics.drawString("积分上传中……", 120, 160, 1|16);
        }

     }

     public void drawPromoScreen(Image[] imageArr, Image[] promoIcons, int len) {
        // engine.errors is used here as the index of the promo page shown, from 0 to len - 1.
        graphics.setFont(fonts[2]);
        ++this.frameCounter;
        if (this.frameCounter >= 4) {
           this.frameCounter = 0;
        }

        if (this.scrollOffset < this.scrollLimit) {
           // scrollOffset climbs by len - 1 per frame, and once it reaches scrollLimit the page
           // advances, wrapping to 0. With len 3 that is 45 frames per page; with len 1 the offset
           // stays at 0 and the page never changes.
           this.scrollOffset += len - 1;
        } else if (this.scrollOffset >= this.scrollLimit) {
           if (engine.errors < len - 1) {
        	   engine.errors += 1;
           } else if (engine.errors >= len - 1) {
        	   engine.errors = 0;
           }

           this.scrollOffset = 0;
        }

        graphics.setColor(0);
        graphics.setClip(0, 0, 240, 320);
        graphics.fillRect(0, 0, 240, 320);
        graphics.setColor(16777215);
        // The page image is picked by the page number, so imageArr needs an image for each page.
        // The texts below start just under imageArr[0].
        graphics.drawImage(imageArr[engine.errors], 120, 0, 16|1);
        String[] texts;
        int lineIdx;
        switch(engine.errors) {
        case 0:
           texts = new String[]{"斩妖伏魔录2", "巅峰动作游戏！", "体验无尽爽快！"};

           for(int i = 0; i < texts.length; ++i) {
              graphics.drawString(texts[i], 120, imageArr[0].getHeight() + 2 + this.lineHeight * i, 16|1);
           }
           break;
        case 1:
           texts = new String[]{"七神器-羿神之弓", "全新游戏模式！", "挑战海量BOSS！"};
           for(lineIdx = 0; lineIdx < texts.length; ++lineIdx) {
              graphics.drawString(texts[lineIdx], 120, imageArr[0].getHeight() + 2 + this.lineHeight * lineIdx, 16|1);
           }
           break;
        case 2:
           texts = new String[]{"亲手打造您的妖兽", "亲手熔炼您的武器", "修仙炼妖传闪亮登场"};
           for(lineIdx = 0; lineIdx < texts.length; ++lineIdx) {
              graphics.drawString(texts[lineIdx], 120, imageArr[0].getHeight() + 2 + this.lineHeight * lineIdx, 16|1);
           }
        }

        texts = new String[]{"温馨提示：免费下载（不含通信费），游戏过程中会收取部分功能费，具体资费游戏中会提示确认！"};

        for(lineIdx = 0; lineIdx < texts.length; ++lineIdx) {
           // The notice scrolls left one pixel per frame from x 320 + marqueeX. It restarts at x
           // 560 once marqueeX drops below minus 16 px per character.
           graphics.drawString(texts[lineIdx], 320 + this.marqueeX, imageArr[0].getHeight() + 2 + this.lineHeight * 3, 16|1);
        }

        if (this.marqueeX < -texts[0].length() * 16) {
           this.marqueeX = 240;
        } else {
           --this.marqueeX;
        }

        // frameCounter cycles 0 to 3, shifting both arrows by 2 px every two frames.
        if (this.frameCounter < 2) {
           graphics.drawImage(imageArr[3], 20, 260, 0);
           graphics.drawImage(imageArr[5], 220, 260, 24);
        } else {
           graphics.drawImage(imageArr[3], 18, 260, 0);
           graphics.drawImage(imageArr[5], 222, 260, 24);
        }

        for(lineIdx = 0; lineIdx < 3; ++lineIdx) {
           // Each of the three slots draws its odd-indexed icon, and the current page's slot also
           // overlays its even-indexed icon.
           graphics.drawImage(promoIcons[lineIdx * 2 + 1], 62 + lineIdx * 43, 256, 0);
           if (engine.errors == lineIdx) {
              graphics.drawImage(promoIcons[lineIdx * 2], 62 + lineIdx * 43, 256, 0);
           }
        }

        graphics.setColor(14614564);
        // The progress fill scales scrollOffset to progressWidth, so 45 of 90 gives 54 px.
        graphics.fillRect((240 - imageArr[4].getWidth()) / 2 + 2, 293, this.scrollOffset * this.progressWidth / this.scrollLimit, 3);
        graphics.drawImage(imageArr[4], 120, 290, 16|1);
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(16777215);
        // The soft-key labels are drawn directly, without an outline.
        graphics.drawString("免费下载", 2, 318, 4|32);
        graphics.drawString("退出", 238, 318, 8|32);
     }
}
