/*
 * Draws every screen of the game on a fixed 128 by 160 canvas and runs the frame loop that drives
 * it. The constructor builds the BattleScreen and starts a thread. That thread's run loop updates
 * the game, repaints synchronously and sleeps so frames are at least 78 ms apart. paint stores the
 * Graphics in the static graphics field and hands off to the BattleScreen's render; every draw
 * helper here paints through that field, so a paint must have stored it first. Sprites are
 * composed part by part from tables read through BattleScreen, screen transitions are chosen by
 * setupPhase and stepped by render, and the menus share the outlined-text helpers and the scroll
 * and pulse counters kept in fields.
 */
package unnamed;

import engine.Actor;
import app.tune.Buffer;
import app.tune.Combatant;
import app.tune.RandomUtil;
import app.tune.TuneData;
import platform.sdk.core.CanvasPainter;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements Runnable so the canvas itself is the body of the frame-loop thread; TuneData supplies
 * the fonts table that drawRichText measures with.
 */
public final class GameScreen extends Canvas implements TuneData, Runnable {
    /**
     * Pairs of {stage number, enemy type}: when drawBossHp gets a stage equal to a first value, it
     * draws the boss panel and a bar for every enemy of the paired type.
     */
    private int[][] stageMap;
    /**
     * Pulse counter cycled through 0..7; drawPagedList and drawRanking both advance it, so their
     * arrow spacing flips every four calls of either method.
     */
    private int arcCounter;
    /**
     * Shared scroll state for the credits and ranking pages: index 0 is the pixel distance
     * scrolled so far, and index 1 is the distance at which the scroll restarts from zero.
     */
    private int[] scrollState;
    /**
     * Labels of the three rows drawn by drawMenuPanel; the highlighted row is the one equal to
     * game.buffer[1].
     */
    public String[] mainMenuItems;
    /**
     * Twenty display names indexed by game.buffer[0] in drawMenuPanel.
     */
    private String[] stageNames;
    /**
     * Transition chosen by setupPhase. render sets it to -1 once the effect has covered its
     * target, and a value outside 0..20 makes render draw nothing.
     */
    int transitionType;
    /**
     * Horizontal limit of a transition: the strip or cell width for the striped effects, otherwise
     * the full or half screen width the slide must reach.
     */
    private int slideLimit;
    /**
     * Number of strips used by transitions 0 and 1; in transition 2 it is both the row count and
     * the column count.
     */
    private int rowCount;
    /**
     * Horizontal progress of the current transition in pixels, grown by speedX on each render
     * step.
     */
    private int slideOffset;
    /**
     * Vertical limit of a transition, the height counterpart of slideLimit.
     */
    private int targetSize;
    /**
     * Vertical progress of the current transition, grown by speedY on each step.
     */
    private int sizeOffset;
    /**
     * Per-step increments; render post-increments them, so every wipe speeds up by one pixel per
     * step.
     */
    private int speedX;
    private int speedY;
    /**
     * Band counts for transition 19 (horizontal bands) and transition 20 (vertical bands).
     */
    private int tileRows;
    private int tileCols;
    /**
     * The screen size is set only in the constructor, to 128 by 160, so setupPhase always takes
     * its 128-wide branches.
     */
    private int screenWidth;
    private int halfWidth;
    private int screenHeight;
    private int halfHeight;
    /**
     * Weapon names by upgrade level 0..7; the stats and upgrade pages index it with the current
     * level and, for the preview, the next one.
     */
    private String[] weaponNames;
    /**
     * Unit offsets down, right, up and left, used by drawOutlinedText to place up to four outline
     * copies.
     */
    private int[][] directions;
    /**
     * Vertical spacing in pixels between text lines on the credits, title and purchase screens.
     */
    private int lineHeight;
    /**
     * Five lines of the revive offer, drawn unchanged by drawRevive.
     */
    private String[] tipTexts;
    /**
     * Price lines of the top weapon offer. drawTopWeaponsList may overwrite the last entry with a
     * remaining-message count, and that overwrite stays in the field for later calls.
     */
    private String[] topWeaponNames;
    private String[] topWeaponTitles;
    /**
     * Stat lines for each top weapon, indexed by the same weapon argument as topWeaponTitles.
     */
    private String[][] topWeaponStats;
    /**
     * Five lines of the wallet offer drawn by drawWalletLimit.
     */
    private String[] walletTips;
    /**
     * Advances toward scrollLimit on the title screen; at 2 per call, each page stays up for 45
     * calls.
     */
    public int tickCounter;
    private int scrollLimit;
    /**
     * Counter 0..3 that makes the title-page arrows move every two calls.
     */
    private int blinkTick;
    /**
     * Offset of the scrolling banner on the title screen, decremented once per call. The banner is
     * drawn centred at 240 plus this value.
     */
    private int bannerX;
    public GameMIDlet midlet;
    /**
     * Set outside this class to end the frame loop; run then destroys the application.
     */
    public boolean quit;
    /**
     * Graphics of the paint in progress. It is static so the static helpers can reach it, and it
     * holds a usable value only once paint has stored one.
     */
    static Graphics graphics;
    /**
     * Game state and logic object; paint, the frame loop and the key handlers all delegate to it.
     */
    private BattleScreen game;
    /**
     * Counter 0..9 whose parity picks one of the two blinking icons in drawMainMenu.
     */
    private int iconFrame;

    /**
     * Builds the BattleScreen before starting the thread, so run never sees a null game; the
     * thread starts last, after every field is assigned.
     */
    public GameScreen(GameMIDlet midlet) {
        // Each row is {stage, enemy type}: for example, stage 3 shows the bar of enemies of type
        // 10.
        this.stageMap = new int[][]{{3, 10}, {7, 11}, {11, 10}, {15, 13}, {19, 14}};
        this.arcCounter = 0;
        this.scrollState = new int[]{0, 0};
        int[] menuFlags = new int[]{0, 1, 0, 1, 0, 0, 1, 0, 0, 1, 1};
        this.mainMenuItems = new String[]{"选择关卡", "升级武器", "升级血量"};
        // Order matches the stage index kept in game.buffer[0]; entry 0 is the first stage.
        this.stageNames = new String[]{"树林-1", "树林-2", "树林-3", "树林-4", "炎地-1", "炎地-2", "炎地-3", "炎地-4", "荒山-1", "荒山-2", "荒山-3", "荒山-4", "树林-5", "树林-6", "树林-7", "树林-8", "炎地-5", "炎地-6", "炎地-7", "炎地-8"};
        this.screenWidth = 128;
        this.halfWidth = 64;
        this.screenHeight = 160;
        this.halfHeight = 80;
        byte[][] frameIds = new byte[][]{{51, 51, 52, 52, 53, 53, 53, 54}, new byte[0], new byte[0]};
        short[][] hpIconLayouts = new short[][]{{20, 111, 50, 21, 111, 148}, {21, 111, 50, 21, 111, 148, 20, 127, 148}, {21, 111, 50, 20, 127, 50, 21, 111, 148, 21, 127, 148}, {21, 111, 50, 21, 127, 50, 21, 111, 148, 21, 127, 148, 20, 143, 148}, {21, 111, 50, 21, 127, 50, 20, 143, 50, 21, 111, 148, 21, 127, 148, 21, 143, 148}, {21, 111, 50, 21, 127, 50, 21, 143, 50, 21, 111, 148, 21, 127, 148, 21, 143, 148, 20, 159, 148}, {21, 111, 50, 21, 127, 50, 21, 143, 50, 20, 159, 50, 21, 111, 148, 21, 127, 148, 21, 143, 148, 21, 159, 148}, {21, 111, 50, 21, 127, 50, 21, 143, 50, 21, 159, 50, 21, 111, 148, 21, 127, 148, 21, 143, 148, 21, 159, 148, 20, 175, 148}, {21, 111, 50, 21, 127, 50, 21, 143, 50, 21, 159, 50, 20, 175, 50, 21, 111, 148, 21, 127, 148, 21, 143, 148, 21, 159, 148, 21, 175, 148}, {21, 111, 50, 21, 127, 50, 21, 143, 50, 21, 159, 50, 21, 175, 50, 21, 111, 148, 21, 127, 148, 21, 143, 148, 21, 159, 148, 21, 175, 148}};
        // Eight names, one per upgrade level; adjacent levels share a name where the weapon does
        // not change.
        this.weaponNames = new String[]{"柳叶飞刀", "柳叶飞刀", "金刚飞刀", "金刚飞刀", "霹雳飞刀", "霹雳飞刀", "霹雳飞刀", "无双飞刀"};
        int[] bossStages = new int[]{13, 14, 15, 16};
        short[][] slotLayouts = new short[][]{{20, 111}, {21, 111}, {21, 111, 20, 127}, {21, 111, 21, 127}, {21, 111, 21, 127, 20, 143}, {21, 111, 21, 127, 21, 143}, {21, 111, 21, 127, 21, 143, 20, 159}, {21, 111, 21, 127, 21, 143, 21, 159}, {21, 111, 21, 127, 21, 143, 21, 159, 20, 175}, {21, 111, 21, 127, 21, 143, 21, 159, 21, 175}};
        byte[] effectIds = new byte[]{29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46};
        // Order down, right, up, left fixes which copies drawOutlinedText draws when asked for
        // fewer than four.
        this.directions = new int[][]{{0, 1}, {1, 0}, {0, -1}, {-1, 0}};
        this.lineHeight = 16;
        this.tipTexts = new String[]{"只需1元即可角", "色立刻满血原地", "复活!本关内无敌!", "1元/条,不含通信费", "您需发送1条短信"};
        this.topWeaponNames = new String[]{"2元/条,不含通信费", "需支付信息费4元", "需发送2条短信"};
        this.topWeaponTitles = new String[]{"神器：无双飞刀"};
        this.topWeaponStats = new String[][]{{"攻击力:240", "暴击率:40%"}};
        this.walletTips = new String[]{"钱袋已满，只需2", "元就能获得：无", "限容量的钱袋！", "2元/条,不含通信费", "您需发送1条短信"};
        this.tickCounter = 0;
        this.scrollLimit = 90;
        this.blinkTick = 0;
        this.bannerX = 0;
        this.iconFrame = 0;
        this.midlet = midlet;
        this.game = new BattleScreen(this);
        // Full-screen mode gives the canvas the whole display that the hard-coded 128 by 160
        // layout draws on.
        this.setFullScreenMode(true);
        (new Thread(this)).start();
    }

    /**
     * Frame loop: updates the game unless it is paused, paints synchronously, then sleeps out the
     * rest of a 78 ms budget, which caps the rate at about 12.8 frames per second.
     */
    public final void run() {
        try {
            while(!this.quit) {
                long start = System.currentTimeMillis();
                if(!this.game.paused) {
                    this.game.update();
                }

                // serviceRepaints blocks until paint has finished, so the whole frame is drawn
                // before the elapsed time is measured.
                this.repaint();
                this.serviceRepaints();
                long now;
                // keep a frame time of at least 78 ms
                if((now = System.currentTimeMillis()) - start < 78L) {
                    // Example: a frame that took 30 ms sleeps 48 ms, while a frame that took over
                    // 78 ms starts the next one at once.
                    Thread.sleep(78L - (now - start));
                }
            }
        } catch (Exception e) {
            // Any exception, an interrupted sleep included, leaves the loop and falls through to
            // destroyApp.
            e.printStackTrace();
        }

        // Reached both when quit is set and after an exception, so the MIDlet is torn down
        // whenever the loop stops this way.
        this.midlet.destroyApp(true);
    }

    /**
     * Stores the Graphics before rendering so every draw helper paints into this frame; a null
     * Graphics skips rendering but still replaces the stored value.
     */
    public final void paint(Graphics g) {
        graphics = g;
        if(g != null) {
            this.game.render();
        }

    }

    public static void fillBackground(int x, int y, int width, int height, int color) {
        graphics.setClip(0, 0, 128, 160);
        graphics.setColor(color);
        graphics.fillRect(0, 0, 128, 160);
    }

    /**
     * Draws one animation frame of a set at world position x, y. The frame id is entry 1 of
     * actions[animSet][action][frame], and each part of that frame is clipped to its own rectangle
     * and drawn from its source image region.
     */
    public final void drawFrame(int animSet, int action, int frame, int transform, int x, int y, Image[] images, short[][][] parts, short[][][][] frames, short[][][][] actions, int cameraX, int cameraY, boolean mirror) {
        int baseX = x - cameraX;
        // World y grows upward, so it is flipped against the 160-pixel screen height: y - cameraY
        // of 40 lands at screen y 120.
        int baseY = 160 - (y - cameraY);
        // Entry 1 of an action step is the frame id that indexes frames[animSet]; each entry of
        // that frame is one part.
        short frameId = actions[animSet][action][frame][1];

        for(int part = 0; part < frames[animSet][frameId].length; ++part) {
            short partId = frames[animSet][frameId][part][0];
            // Offset and size come back as fresh arrays from BattleScreen, and the mirror step
            // below writes into the offset in place.
            int[] offset = this.game.getPartOffset(parts, frames, animSet, frameId, part);
            int[] size = this.game.getPartSize(parts, frames, animSet, frameId, part);
            int[][] matrix;
            // The part's matrix from BattleScreen is turned into the per-part transform that
            // RandomUtil.drawPart receives.
            int partTransform = BattleScreen.toTransform(matrix = this.game.getPartMatrix(frames, animSet, frameId, part));
            // Mirroring reflects the part around the anchor: offset 3 with width 10 becomes -13,
            // so the part spans -13..-3 instead of 3..13.
            if(mirror && transform == 1) {
                offset[0] = 0 - (offset[0] + size[0]);
            }

            // The clip is reset to the full screen and then narrowed to the part, so each part is
            // drawn only inside its own rectangle.
            graphics.setClip(0, 0, 128, 160);
            graphics.clipRect(baseX + offset[0], baseY + offset[1], size[0], size[1]);
            // Entry 0 of a part row picks the image and entries 1 to 4 the source region; anchor
            // 20 is TOP|LEFT.
            RandomUtil.drawPart(images[parts[animSet][partId][0]], baseX + offset[0], baseY + offset[1], parts[animSet][partId][1], parts[animSet][partId][2], parts[animSet][partId][3], parts[animSet][partId][4], transform, 20, graphics, partTransform, mirror);
        }

    }

    /**
     * Same part-by-part drawing as drawFrame, driven by the actor: its type picks the animation
     * set, actionIds[0] the action, frame the frame, and imageSet the image bank.
     */
    public final void drawActor(Actor actor, Image[][] images, short[][][] parts, short[][][][] frames, short[][][][] actions, int cameraX, int cameraY, int viewX, int viewY, int viewWidth, int viewHeight) {
        byte frame = actor.frame;
        int baseX = actor.x - cameraX;
        int baseY = 160 - (actor.y - cameraY);
        byte action = actor.actionIds[0];
        // Frame id for the actor's current step, read the same way as in drawFrame.
        short frameId = actions[actor.type][action][frame][1];

        for(int part = 0; part < frames[actor.type][frameId].length; ++part) {
            short partId = frames[actor.type][frameId][part][0];
            int[] offset = this.game.getPartOffset(parts, frames, actor.type, frameId, part);
            int[] size = this.game.getPartSize(parts, frames, actor.type, frameId, part);
            int[][] matrix = this.game.getPartMatrix(frames, actor.type, frameId, part);
            // Facing 1 mirrors every part around the actor's x; the facing is also passed on as
            // the drawing transform.
            if(actor.facing == 1) {
                offset[0] = -(offset[0] + size[0]);
            }

            int partTransform = BattleScreen.toTransform(matrix);
            graphics.setClip(0, 0, 128, 160);
            graphics.clipRect(baseX + offset[0], baseY + offset[1], size[0], size[1]);
            RandomUtil.drawPart(images[actor.imageSet][parts[actor.type][partId][0]], baseX + offset[0], baseY + offset[1], parts[actor.type][partId][1], parts[actor.type][partId][2], parts[actor.type][partId][3], parts[actor.type][partId][4], actor.facing, 20, graphics, partTransform, true);
        }

    }

    /**
     * Draws a frame at a screen position with no camera offset and no y flip, and transform 1
     * mirrors the parts around x. The menus use set 38 from image bank 38: frame 0 at (0,0) as the
     * panel background, and frame 2 at (0,144) and mirrored at (128,144) behind the soft-key
     * labels.
     */
    private void drawTileFrame(Image[] images, short[][][][] frames, short[][][] parts, int x, int y, int animSet, int frameId, int transform) {
        for(int part = 0; part < frames[animSet][frameId].length; ++part) {
            short partId = frames[animSet][frameId][part][0];
            int[] offset = this.game.getPartOffset(parts, frames, animSet, frameId, part);
            int[] size = this.game.getPartSize(parts, frames, animSet, frameId, part);
            int[][] matrix = this.game.getPartMatrix(frames, animSet, frameId, part);
            // With transform 1 the parts extend left of x, which is how a plate drawn at x 128
            // stays on screen.
            if(transform == 1) {
                offset[0] = -(offset[0] + size[0]);
            }

            int partTransform = BattleScreen.toTransform(matrix);
            graphics.setClip(0, 0, 128, 160);
            graphics.clipRect(x + offset[0], y + offset[1], size[0], size[1]);
            RandomUtil.drawPart(images[parts[animSet][partId][0]], x + offset[0], y + offset[1], parts[animSet][partId][1], parts[animSet][partId][2], parts[animSet][partId][3], parts[animSet][partId][4], transform, 20, graphics, partTransform, true);
        }

        // The clip is put back to the full screen so text drawn afterwards is not cut to the last
        // part.
        graphics.setClip(0, 0, 128, 160);
    }

    /**
     * Draws the tile entries that overlap the camera view, in array order, so later entries paint
     * over earlier ones.
     */
    public static void drawEffects(short[] tiles, Image[] images, int cameraX, int cameraY, short[][] tileDefs, int viewWidth, int viewHeight) {
        graphics.setClip(0, 0, 128, 160);

        // each tile is stored as three shorts: column, row and (definition << 3 | transform)
        for(int i = 0; i < tiles.length; i += 3) {
            // Entries whose packed third value is negative are skipped.
            if(tiles[i + 2] >= 0) {
                int def = tiles[i + 2] >> 3;
                // Camera position in 16-pixel tiles; the visible area is 8 tile columns by 10
                // rows, and the test below allows one extra row.
                int tileX = cameraX / 16;
                int tileY = cameraY / 16;
                short width;
                short height;
                // When the low two bits of the packed value are odd, the stored width and height
                // are swapped for the visibility test.
                if((tiles[i + 2] & 3) % 2 == 1) {
                    width = tileDefs[def][4];
                    height = tileDefs[def][3];
                } else {
                    width = tileDefs[def][3];
                    height = tileDefs[def][4];
                }

                // Overlap test in tile units: with cameraX 40 (tileX 2), a tile at column 1 that
                // is 32 pixels wide reaches column 3 and is drawn, while a tile at column 11 is
                // past tileX + 8 and is skipped.
                if(tiles[i] + width / 16 >= tileX && tiles[i] <= tileX + 8 && tiles[i + 1] + height / 16 >= tileY && tiles[i + 1] <= tileY + 10 + 1) {
                    // Column and row are shifted to pixels and flipped like sprites. Anchor 36 is
                    // BOTTOM|LEFT, so the tile's bottom edge lies at the computed y, and the low
                    // three bits go in as the region transform.
                    RandomUtil.drawRegion(images[tileDefs[def][0]], tileDefs[def][1], tileDefs[def][2], tileDefs[def][3], tileDefs[def][4], (tiles[i] << 4) - cameraX, 160 - ((tiles[i + 1] << 4) - cameraY), 36, tiles[i + 2] & 7, graphics);
                }
            }
        }

    }

    /**
     * Draws the boss panel and health bar when the stage appears in stageMap; for other stages
     * nothing is drawn.
     */
    public final void drawBossHp(int stage, Combatant[] enemies, Image[][] images, short[][][] parts, short[][][][] frames) {
        for(int i = 0; i < this.stageMap.length; ++i) {
            if(stage == this.stageMap[i][0]) {
                // Frame 2 of set 37 is the boss bar frame, drawn before the bar so the bar lies on
                // top of it.
                this.drawTileFrame(images[37], frames, parts, 0, 0, 37, 2, 2);
                // A null enemy array still shows the empty frame.
                if(enemies != null) {
                    for(int e = 0; e < enemies.length; ++e) {
                        if(enemies[e].type == this.stageMap[i][1]) {
                            // The bar scales hp to 86 pixels: 50 of 200 hp gives 21. A zero or
                            // negative result draws nothing, since fillRect ignores non-positive
                            // widths.
                            int barWidth = 86 * enemies[e].hp[0] / enemies[e].hp[1];
                            graphics.setClip(0, 0, 128, 160);
                            graphics.setColor(255, 0, 0);
                            graphics.fillRect(21, 137, barWidth, 2);
                        }
                    }
                }
            }
        }

    }

    /**
     * Each press goes first to setStageIndex and then records 1 for the key through setValue;
     * keyReleased records 0 for the same code.
     */
    public final void keyPressed(int keyCode) {
        this.game.setStageIndex(keyCode);
        this.game.setValue(keyCode, 1);
    }

    public final void keyReleased(int keyCode) {
        this.game.setValue(keyCode, 0);
    }

    /**
     * Clears the screen and draws the first splash image centred; it does nothing before a paint
     * has stored graphics.
     */
    public final void drawSplash(Image[] images) {
        if(graphics != null) {
            clearBlack();
            int width = images[0].getWidth();
            int height = images[0].getHeight();
            // The shift binds after the subtraction, so this is (128 - width) / 2: a
            // 100-pixel-wide image starts at x 14.
            int x = 128 - width >> 1;
            int y = 160 - height >> 1;
            graphics.setClip(0, 0, 128, 160);
            graphics.drawImage(images[0], x, y, 20);
        }
    }

    /**
     * Loading screen: panel background, one tip set and a progress bar whose filled width is
     * progress pixels.
     */
    public final void drawLoading(Image[][] images, short[][][] parts, short[][][][] frames, int progress, Font font, int tipIndex, String[][] tips) {
        this.drawTileFrame(images[38], frames, parts, 0, 0, 38, 0, 2);
        graphics.setClip(0, 0, 128, 160);
        graphics.setColor(0);
        // The outline spans x 15..113 and y 99..105, leaving a 97 by 5 interior where the fill
        // starts, so progress 0..97 stays inside the frame.
        graphics.drawRect(15, 99, 98, 6);
        graphics.setColor(16769884);
        graphics.fillRect(16, 100, progress, 5);
        graphics.setFont(font);
        graphics.setColor(0);

        // Lines of the chosen tip set are stacked 20 pixels apart from y 15, anchored TOP|LEFT.
        for(int line = 0; line < tips[tipIndex].length; ++line) {
            graphics.drawString(tips[tipIndex][line], 16, 15 + line * 20, 20);
        }

        // Anchor 36 is BOTTOM|LEFT, so the loading label sits just above the bar, ending at y 98.
        graphics.drawString("载入中……", 16, 98, 36);
    }

    /**
     * Shows one page of five items as outlined text, with a page indicator when there are several
     * pages and a back soft key.
     */
    public final void drawPagedList(int page, int selected, String[] items, Image[][] images, short[][][] parts, short[][][][] frames, Font font) {
        graphics.setFont(font);
        this.drawTileFrame(images[38], frames, parts, 0, 0, 38, 0, 2);
        graphics.setClip(0, 0, 128, 160);
        // Ceiling division into pages of five: 12 items make 3 pages, and page 2 (the third) shows
        // items 10 and 11.
        int pageCount = (items.length + 5 - 1) / 5;

        for(int i = page * 5; i < (page + 1) * 5 && i < items.length; ++i) {
            // Each page restarts at y 10, with rows 20 pixels apart.
            this.drawOutlinedText(items[i], 10, 10 + (i - page * 5) * 20, 0, graphics, 12434071, 0, 4);
        }

        // The indicator appears only with more than one page; arcCounter widens and narrows its
        // arrows every four calls.
        if(pageCount > 1) {
            ++this.arcCounter;
            this.arcCounter = this.arcCounter < 8?this.arcCounter:0;
            String indicator;
            if(this.arcCounter < 4) {
                indicator = (new StringBuffer()).append("<<  ").append(page + 1).append("/").append(pageCount).append("  >>").toString();
            } else {
                indicator = (new StringBuffer()).append("<<    ").append(page + 1).append("/").append(pageCount).append("    >>").toString();
            }

            // Anchor 17 is TOP|HCENTER, so the indicator stays centred at x 64 whatever its
            // length.
            this.drawOutlinedText(indicator, 64, 140, 17, graphics, 4529410, 16777215, 4);
        }

        // Right soft-key plate mirrored at the screen edge, with the back label anchored
        // BOTTOM|RIGHT (40) at x 126.
        this.drawTileFrame(images[38], frames, parts, 128, 144, 38, 2, 1);
        this.drawOutlinedText("返回", 126, 157, 40, graphics, 0, 16772534, 4);
    }

    /**
     * Sound prompt on black. Anchors 20 and 24 place the yes label left-aligned at x 35 and the no
     * label right-aligned at x 93.
     */
    public static void drawSoundPrompt(Font font) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 128, 160);
        graphics.setFont(font);
        graphics.setColor(16773806);
        graphics.drawString("是否开启声音?", 64, 80, 17);
        graphics.drawString("是", 35, 125, 20);
        graphics.drawString("否", 93, 125, 24);
    }

    /**
     * Settings page: title, music label, and a four-bar volume meter filled up to the stored
     * level.
     */
    public final void drawSettings(Font font, Buffer settings, Image[][] images, short[][][] parts, short[][][][] frames) {
        this.drawTileFrame(images[38], frames, parts, 0, 0, 38, 0, 2);
        graphics.setFont(font);
        graphics.setClip(0, 0, 128, 160);
        this.drawOutlinedText("设置选项", 64, 10, 17, graphics, 12434071, 0, 4);
        this.drawOutlinedText("背景音乐 : ", 15, 60, 20, graphics, 12434071, 0, 4);
        // The bars start after the label's measured width in the given font, which is also the
        // font the label is drawn in.
        int barX = font.stringWidth("背景音乐 : ") + 15;
        // The music level is read from stored setting 1; the second loop fills that many bars,
        // none for level 0.
        byte level = Buffer.readSetting((byte)1);
        graphics.setColor(0);

        // volume bars, outline first, then the filled ones up to the current level
        for(int bar = 1; bar < 5; ++bar) {
            // Bar b is 3b + 3 pixels tall with its top at 55 + (5 - b) * 3, so every bar ends at y
            // 73. The heights rise 6, 9, 12 and 15 from left to right, one bar every 8 pixels.
            graphics.drawRect(barX + (bar << 3), 55 + (5 - bar) * 3, 5, bar * 3 + 3);
        }

        graphics.setColor(16770443);

        for(int bar = 1; bar <= level; ++bar) {
            graphics.fillRect(barX + (bar << 3), 55 + (5 - bar) * 3, 5, bar * 3 + 3);
        }

        this.drawTileFrame(images[38], frames, parts, 128, 144, 38, 2, 1);
        this.drawOutlinedText("返回", 126, 157, 40, graphics, 0, 16772534, 4);
    }

    /**
     * Scrolls the credit lines upward one pixel per call inside the panel, and starts again from
     * the bottom once all lines have passed.
     */
    public final void drawCredits(Font font, Image[][] images, short[][][] parts, short[][][][] frames) {
        this.drawTileFrame(images[38], frames, parts, 0, 0, 38, 0, 2);
        graphics.setClip(0, 0, 128, 160);
        graphics.setFont(font);
        String[] lines = new String[]{"武林奇侠", "发行商：星辰游戏", "客服电话：", "000-00000000", "客服EMAIL:", "support@stu", "dio.example", "公司网站:", "http://www", ".studio.example", "内容提供商", "云帆互动"};
        // The end distance is set only at the start of a scroll: 12 lines of 16 pixels plus 140
        // gives 332, so the text runs for 332 calls before scrollState resets.
        if(this.scrollState[0] < 2) {
            this.scrollState[1] = lines.length * this.lineHeight + 160 - 20;
        }

        // Resetting both values lets the end distance be recomputed on the next call.
        if(this.scrollState[0] > this.scrollState[1]) {
            this.scrollState[0] = 0;
            this.scrollState[1] = 0;
        }

        // The clip keeps the scrolling text inside the panel frame and above the soft-key row.
        graphics.setClip(5, 5, 118, 138);

        for(int i = 0; i < lines.length; ++i) {
            // Line i starts at y 144 + 16i and moves up by the scroll position, so the first line
            // enters from the bottom of the clip.
            this.drawOutlinedText(lines[i], 64, 144 + i * this.lineHeight - this.scrollState[0], 17, graphics, 12434071, 0, 4);
        }

        graphics.setClip(0, 0, 128, 160);
        this.drawTileFrame(images[38], frames, parts, 128, 144, 38, 2, 1);
        this.drawOutlinedText("返回", 126, 157, 40, graphics, 0, 16772534, 4);
        // Advanced after drawing, so the first call draws at position 0.
        ++this.scrollState[0];
    }

    /**
     * Stats page listing hp, weapon name, attack, crit chance and money, with confirm and back
     * soft keys.
     */
    public final void drawPlayerStats(int[] hp, int[] weapon, Image[][] images, short[][][] parts, short[][][][] frames, int money, int[][] weaponStats, int[][] critStats) {
        this.drawTileFrame(images[38], frames, parts, 0, 0, 38, 0, 2);
        this.drawTileFrame(images[38], frames, parts, 128, 144, 38, 2, 1);
        this.drawTileFrame(images[38], frames, parts, 0, 144, 38, 2, 2);
        // Crit chance is a base plus a per-level step times level + 1, using critStats[0] and the
        // level in weaponStats[0][0]: base 5 and step 5 at level 2 give 20%.
        String[] lines = new String[]{(new StringBuffer()).append("生命：").append(hp[0]).append("/").append(hp[1]).toString(), (new StringBuffer()).append("武器：").append(this.weaponNames[weapon[0]]).toString(), (new StringBuffer()).append("攻击：").append(weaponStats[0][5]).toString(), (new StringBuffer()).append("暴击：").append(critStats[0][0] + critStats[0][1] * (weaponStats[0][0] + 1)).append("%").toString(), (new StringBuffer()).append("金钱：").append(money).toString()};

        for(int i = 0; i < lines.length; ++i) {
            // Lines are 16 pixels apart from y 20.
            this.drawOutlinedText(lines[i], 15, 20 + (i << 4), 20, graphics, 12434071, 0, 4);
        }

        this.drawOutlinedText("确认", 2, 157, 36, graphics, 0, 16772534, 4);
        this.drawOutlinedText("返回", 126, 157, 40, graphics, 0, 16772534, 4);
    }

    /**
     * Overlays a confirm strip on the current frame with no full-screen clear; the strip image is
     * drawn from y 109 with anchor 0, which MIDP treats as TOP|LEFT.
     */
    public static void drawDeletePrompt(Image background, Font font) {
        graphics.setClip(0, 0, 128, 160);
        graphics.drawImage(background, 0, 109, 0);
        graphics.setColor(0);
        graphics.setFont(font);
        graphics.drawString("新游戏将删除存档?", 64, 115, 17);
        graphics.drawString("是", 8, 158, 36);
        graphics.drawString("否", 120, 158, 40);
    }

    /**
     * Black screen with a single outlined prompt anchored BOTTOM|HCENTER at the bottom edge.
     */
    public final void drawPressKey(Font font) {
        graphics.setFont(font);
        graphics.setClip(0, 0, 128, 160);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 128, 160);
        graphics.setColor(16762702);
        this.drawOutlinedText("按0键继续", 64, 160, 33, graphics, 5837316, 16762702, 4);
    }

    /**
     * Help text in style 0 with no outline copies; top is the caller's scroll position, and each
     * line sits 20 pixels below the previous one.
     */
    public final void drawHelpPage1(StringBuffer[] lines, int top, Font font) {
        graphics.setClip(0, 0, 128, 160);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 128, 160);
        // The clip shows only y 17..138, so lines scrolled outside that window disappear.
        graphics.setClip(0, 17, 128, 122);
        graphics.setFont(font);

        for(int i = 0; i < lines.length; ++i) {
            this.drawRichText(lines[i].toString(), 10, top + i * 20, 0, 0, 0);
        }

        // A separate clip at the bottom lets the skip hint be drawn after the text without being
        // cut by the text window.
        graphics.setClip(0, 122, 128, 38);
        graphics.setColor(16777215);
        graphics.drawString("0键跳过", 64, 160, 33);
    }

    /**
     * Same layout as drawHelpPage1, but in style 3 with two outline copies (down and right) and a
     * starting style of 3 that any #n marker can change.
     */
    public final void drawHelpPage2(StringBuffer[] lines, int top, Font font) {
        graphics.setClip(0, 0, 128, 160);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 128, 160);
        graphics.setClip(0, 17, 128, 122);
        graphics.setFont(font);

        for(int i = 0; i < lines.length; ++i) {
            this.drawRichText(lines[i].toString(), 10, top + i * 20, 3, 2, 0);
        }

        graphics.setClip(0, 122, 128, 38);
        graphics.setColor(16777215);
        graphics.drawString("0键跳过", 64, 160, 33);
    }

    /**
     * Draws the menu background, the name of the selected entry when showLabel is 1, and a
     * blinking corner icon.
     */
    public final void drawMainMenu(Image background, Font font, int selected, short showLabel) {
        graphics.setClip(0, 0, 128, 160);
        graphics.drawImage(background, 0, 0, 20);
        if(showLabel == 1) {
            graphics.setFont(font);
            graphics.setColor(16777215);
            graphics.setClip(0, 0, 128, 160);
            String[] items = new String[]{"新的游戏", "继续游戏", "设  置", "帮  助", "关  于", "QQ游戏中心", "QQ积分查询", "退出游戏"};
            // selected indexes an eight-entry list; anchor 33 is BOTTOM|HCENTER just above the
            // bottom edge.
            graphics.drawString(items[selected], 67, 155, 33);
        }

        // iconFrame wraps at 10, an even number, so the icon still alternates on every call across
        // the wrap.
        ++this.iconFrame;
        if(this.iconFrame >= 10) {
            this.iconFrame = 0;
        }

        graphics.drawImage(this.game.blinkIcons[this.iconFrame % 2], 126, 158, 40);
    }

    /**
     * Stage-select and upgrade menu: game.buffer[1] is the highlighted row and game.buffer[0] the
     * stage whose name appears under the first row.
     */
    public final void drawMenuPanel(Image[][] images, short[][][] parts, short[][][][] frames) {
        this.drawTileFrame(images[38], frames, parts, 0, 0, 38, 0, 2);
        this.drawTileFrame(images[38], frames, parts, 0, 144, 38, 2, 2);
        this.drawTileFrame(images[38], frames, parts, 128, 144, 38, 2, 1);
        // The panel overlay is frame 3 while the stage row is selected and frame 4 otherwise.
        if(this.game.buffer[1] == 0) {
            this.drawTileFrame(images[38], frames, parts, 0, 0, 38, 3, 2);
        } else {
            this.drawTileFrame(images[38], frames, parts, 0, 0, 38, 4, 2);
        }

        graphics.setColor(0);

        for(int i = 0; i < this.mainMenuItems.length; ++i) {
            if(i == this.game.buffer[1]) {
                // Row y is 27 + 40i - 20(i / 2): rows 0, 1 and 2 land at 27, 67 and 87, which
                // leaves y 47 for the stage name under row 0.
                this.drawTileFrame(images[38], frames, parts, 64, 27 + i * 2 * 20 - i / 2 * 20, 38, 1, 2);
                this.drawOutlinedText(this.mainMenuItems[i], 64, 27 + i * 2 * 20 - i / 2 * 20, 17, graphics, 0, 16772534, 4);
            } else {
                graphics.drawString(this.mainMenuItems[i], 64, 27 + i * 2 * 20 - i / 2 * 20, 17);
            }
        }

        // The stage name is highlighted, and the left soft key reads enter, only when the stage
        // row is selected; otherwise the key reads upgrade.
        if(this.game.buffer[1] == 0) {
            this.drawOutlinedText(this.stageNames[this.game.buffer[0]], 64, 47, 17, graphics, 0, 16772534, 4);
            this.drawOutlinedText("进入", 2, 157, 36, graphics, 0, 16772534, 4);
        } else {
            graphics.drawString(this.stageNames[this.game.buffer[0]], 64, 47, 17);
            this.drawOutlinedText("升级", 2, 157, 36, graphics, 0, 16772534, 4);
        }

        this.drawOutlinedText("返回", 126, 157, 40, graphics, 0, 16772534, 4);
    }

    /**
     * Passes the URL to the platform. A ConnectionNotFoundException is only printed, so the caller
     * gets no sign that the request failed.
     */
    public final void openUrl(String url) {
        try {
            this.midlet.platformRequest(url);
        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Pause overlay on the panel background with a back soft key and a centred label.
     */
    public final void drawPauseMenu(Image[][] images, short[][][] parts, short[][][][] frames, Font font) {
        this.drawTileFrame(images[38], frames, parts, 0, 0, 38, 0, 2);
        graphics.setFont(font);
        graphics.setClip(0, 0, 128, 160);
        this.drawTileFrame(images[38], frames, parts, 128, 144, 38, 2, 1);
        this.drawOutlinedText("返回", 126, 157, 40, graphics, 0, 16772534, 4);
        this.drawOutlinedText("暂停", 64, 80, 33, graphics, 12434071, 0, 4);
    }

    /**
     * Pause-time menu showing five of six entries around the selection in a wrapping list.
     */
    public final void drawShopMenu(Image[][] images, int selected, short[][][] parts, short[][][][] frames, Font font, byte activated) {
        this.drawTileFrame(images[38], frames, parts, 0, 0, 38, 0, 2);
        graphics.setFont(font);
        graphics.setClip(0, 0, 128, 160);
        String[] items;
        (items = new String[]{"短信商城", "返回游戏", "返回村庄", "设       置", "帮       助", "回主菜单"})[0] = activated == 0?"正版激活":"短信商城";
        // The highlight frame at y 70 lies behind the middle row, which always holds the selected
        // entry.
        this.drawTileFrame(images[38], frames, parts, 64, 70, 38, 1, 2);
        this.drawTileFrame(images[38], frames, parts, 0, 144, 38, 2, 2);
        this.drawTileFrame(images[38], frames, parts, 128, 144, 38, 2, 1);

        // five visible entries of a wrapping list, the selected one in the middle
        for(int row = 0; row < 5; ++row) {
            // Index (6 + selected - (2 - row)) % 6 centres the selection: with selected 0 the rows
            // show items 4, 5, 0, 1, 2, so item 0 lands on row 2 at y 71. Adding the length keeps
            // the index non-negative for selected 0 and 1.
            this.drawOutlinedText(items[(items.length + selected - (2 - row)) % items.length], 64, 31 + row * 20, 17, graphics, 0, 16772534, 4);
        }

        this.drawOutlinedText("确认", 2, 157, 36, graphics, 0, 16772534, 4);
        this.drawOutlinedText("返回", 126, 157, 40, graphics, 0, 16772534, 4);
    }

    /**
     * Defeat notice: a background from y 80 (anchor 0, treated as TOP|LEFT) and two outlined lines
     * centred at y 88 and 109.
     */
    public final void drawDefeatScreen(Font font, Image background) {
        graphics.setClip(0, 0, 128, 160);
        graphics.drawImage(background, 0, 80, 0);
        graphics.setFont(font);
        String[] lines = new String[]{"角色重伤昏迷", "自动返回村镇"};

        for(int i = 0; i < lines.length; ++i) {
            this.drawOutlinedText(lines[i], 64, 80 + i * 21 + 8, 17, graphics, 5111848, 16773833, 4);
        }

    }

    // picks one of 21 screen transitions at random and prepares its step sizes
    public final void setupPhase() {
        // The remainder by 21 selects the case below; a value outside 0..20 matches no case and
        // leaves the previous step sizes in place.
        this.transitionType = RandomUtil.nextInt(42) % 21;
        switch(this.transitionType) {
            case 0:
                // Sixteen vertical strips, each 8 pixels wide (128 >> 4), all widening from their
                // left edges.
                this.slideLimit = this.screenWidth >> 4;
                this.rowCount = 16;
                this.slideOffset = 0;
                this.targetSize = 0;
                this.sizeOffset = 0;
                if(this.screenWidth == 176) {
                    this.speedX = 2;
                } else if(this.screenWidth == 128) {
                    this.speedX = 2;
                } else {
                    this.speedX = 3;
                }

                return;
            case 1:
                // Sixteen horizontal strips, each 10 pixels tall (160 >> 4), all growing downward.
                this.targetSize = this.screenHeight >> 4;
                this.rowCount = 16;
                this.sizeOffset = 0;
                this.slideOffset = 0;
                this.slideLimit = 0;
                if(this.screenWidth == 176) {
                    this.speedY = 2;
                } else if(this.screenWidth == 128) {
                    this.speedY = 2;
                } else {
                    this.speedY = 3;
                }

                return;
            case 2:
                // An 8 by 8 grid of 16 by 20 cells, each growing from its top-left corner.
                this.slideLimit = this.screenWidth >> 3;
                this.targetSize = this.screenHeight >> 3;
                this.slideOffset = 0;
                this.sizeOffset = 0;
                this.rowCount = 8;
                if(this.screenWidth == 176) {
                    this.speedX = 2;
                    this.speedY = 2;
                } else if(this.screenWidth == 128) {
                    this.speedX = 4;
                    this.speedY = 4;
                } else {
                    this.speedX = 8;
                    this.speedY = 9;
                }

                return;
            case 3:
            case 4:
                // A centred rectangle (3) or a closing frame (4) that has to reach half the screen
                // in each direction; only the vertical size decides when it ends.
                this.slideLimit = this.screenWidth >> 1;
                this.targetSize = this.screenHeight >> 1;
                this.slideOffset = 0;
                this.sizeOffset = 0;
                if(this.screenWidth == 176) {
                    this.speedX = 9;
                    this.speedY = 11;
                } else if(this.screenWidth == 128) {
                    this.speedX = 4;
                    this.speedY = 4;
                } else {
                    this.speedX = 9;
                    this.speedY = 11;
                }

                return;
            case 5:
            case 6:
                this.slideOffset = 0;
                // Full-width wipe from the left (5) or the right (6); sizeOffset is not reset
                // because render tests only slideOffset for these.
                this.slideLimit = this.screenWidth;
                if(this.screenWidth == 176) {
                    this.speedX = 16;
                } else if(this.screenWidth == 128) {
                    this.speedX = 16;
                } else {
                    this.speedX = 16;
                }

                return;
            case 7:
            case 8:
                this.sizeOffset = 0;
                // Full-height wipe from the top (7) or the bottom (8), starting at 16 pixels on
                // the first step.
                this.targetSize = this.screenHeight;
                this.speedY = 16;
                return;
            case 9:
            case 10:
                this.sizeOffset = 0;
                // Bands closing from top and bottom (9) or one band opening from the centre (10),
                // each needing half the height.
                this.targetSize = this.halfHeight;
                if(this.screenWidth == 176) {
                    this.speedY = 8;
                } else if(this.screenWidth == 128) {
                    this.speedY = 8;
                } else {
                    this.speedY = 8;
                }

                return;
            case 11:
            case 12:
                this.slideOffset = 0;
                // Horizontal counterparts of 9 and 10, each needing half the width.
                this.slideLimit = this.halfWidth;
                if(this.screenWidth == 176) {
                    this.speedX = 8;
                } else if(this.screenWidth == 128) {
                    this.speedX = 8;
                } else {
                    this.speedX = 8;
                }

                return;
            case 13:
            case 14:
                this.slideOffset = 0;
                this.sizeOffset = 0;
                // A centred cross (13) or four corner blocks (14), sized against half the screen.
                this.slideLimit = this.halfWidth;
                this.targetSize = this.halfHeight;
                if(this.screenWidth == 176) {
                    this.speedX = 4;
                    this.speedY = 6;
                } else if(this.screenWidth == 128) {
                    this.speedY = 8;
                    this.speedX = 8;
                } else {
                    this.speedX = 11;
                    this.speedY = 13;
                }

                return;
            case 15:
            case 16:
            case 17:
            case 18:
                this.slideOffset = 0;
                this.sizeOffset = 0;
                // A block growing from one corner across the whole screen: bottom-left,
                // bottom-right, top-left or top-right for 15 to 18.
                this.slideLimit = this.screenWidth;
                this.targetSize = this.screenHeight;
                if(this.screenWidth == 176) {
                    this.speedX = 8;
                    this.speedY = 10;
                } else if(this.screenWidth == 128) {
                    this.speedY = 8;
                    this.speedX = 8;
                } else {
                    this.speedX = 11;
                    this.speedY = 13;
                }

                return;
            case 19:
                this.slideOffset = 0;
                // Sixteen horizontal bands of 10 pixels that slide in alternately from the left
                // and from the right.
                this.slideLimit = this.screenWidth;
                this.targetSize = this.screenHeight >> 4;
                this.tileRows = 16;
                if(this.screenWidth == 176) {
                    this.speedX = 22;
                } else if(this.screenWidth == 128) {
                    this.speedX = 8;
                } else {
                    this.speedX = 8;
                }
                break;
            case 20:
                this.sizeOffset = 0;
                // Sixteen vertical bands of 8 pixels growing alternately from the top and from the
                // bottom; here slideLimit is the band width.
                this.targetSize = this.screenHeight;
                this.slideLimit = this.screenWidth >> 4;
                this.tileCols = 16;
                if(this.screenWidth == 176) {
                    this.speedY = 22;
                    return;
                }

                if(this.screenWidth == 128) {
                    this.speedY = 8;
                    return;
                }

                this.speedY = 8;
            default:
        }
    }

    // draws one step of the current transition; the type becomes -1 when it is done
    public final void render() {
        // Each call draws one step in black over whatever the frame already holds, so it has to
        // run after the screen content is painted.
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        graphics.setColor(0);
        int row;
        switch(this.transitionType) {
            case 0:
                if(this.slideOffset < this.slideLimit) {
                    // The post-increment makes the strips accelerate: at speed 2 the widths go 2,
                    // 5, 9, so three steps cover each 8-pixel strip and the fourth call ends the
                    // effect.
                    this.slideOffset += this.speedX++;
                    row = this.rowCount;

                    while(--row >= 0) {
                        graphics.fillRect(row * this.slideLimit, 0, this.slideOffset, this.screenHeight);
                    }
                } else {
                    this.transitionType = -1;
                }
                break;
            case 1:
                if(this.sizeOffset < this.targetSize) {
                    // At speed 2 the strip heights go 2, 5, 9, 14, so four steps reach the
                    // 10-pixel strips.
                    this.sizeOffset += this.speedY++;
                    row = this.rowCount;

                    while(--row >= 0) {
                        graphics.fillRect(0, row * this.targetSize, this.screenWidth, this.sizeOffset);
                    }
                } else {
                    this.transitionType = -1;
                }
                break;
            case 2:
                if(this.sizeOffset < this.targetSize) {
                    this.sizeOffset += this.speedY++;
                    this.slideOffset += this.speedX++;
                    row = this.rowCount;

                    while(--row >= 0) {
                        // Both loops count down from rowCount, so the grid is 8 by 8 cells of
                        // slideLimit by targetSize.
                        int column = this.rowCount;

                        while(--column >= 0) {
                            graphics.fillRect(column * this.slideLimit, row * this.targetSize, this.slideOffset, this.sizeOffset);
                        }
                    }
                } else {
                    this.transitionType = -1;
                }
                break;
            case 3:
                if(this.sizeOffset < this.targetSize) {
                    this.sizeOffset += this.speedY++;
                    this.slideOffset += this.speedX++;
                    // Rectangle centred on (64, 80) whose half sizes are slideOffset and
                    // sizeOffset.
                    graphics.fillRect(this.halfWidth - this.slideOffset, this.halfHeight - this.sizeOffset, this.slideOffset << 1, this.sizeOffset << 1);
                } else {
                    this.transitionType = -1;
                }
                break;
            case 4:
                if(this.sizeOffset < this.targetSize) {
                    this.sizeOffset += this.speedY++;
                    this.slideOffset += this.speedX++;
                    graphics.fillRect(0, 0, this.screenWidth, this.sizeOffset);
                    graphics.fillRect(0, this.screenHeight - this.sizeOffset, this.screenWidth, this.sizeOffset);
                    // The side bands fill the height left between the top and bottom bands, (80 -
                    // sizeOffset) * 2, because subtraction binds before the shift.
                    graphics.fillRect(0, this.sizeOffset, this.slideOffset, this.halfHeight - this.sizeOffset << 1);
                    graphics.fillRect(this.screenWidth - this.slideOffset, this.sizeOffset, this.slideOffset, this.halfHeight - this.sizeOffset << 1);
                } else {
                    this.transitionType = -1;
                }
                break;
            case 5:
                if(this.slideOffset < this.slideLimit) {
                    // At speed 16 the widths go 16, 33, 51, 70, 90, 111, 133, so seven steps cover
                    // 128 pixels and the eighth call ends the effect.
                    this.slideOffset += this.speedX++;
                    graphics.fillRect(0, 0, this.slideOffset, this.screenHeight);
                } else {
                    this.transitionType = -1;
                }
                break;
            case 6:
                if(this.slideOffset < this.slideLimit) {
                    this.slideOffset += this.speedX++;
                    graphics.fillRect(this.screenWidth - this.slideOffset, 0, this.slideOffset, this.screenHeight);
                } else {
                    this.transitionType = -1;
                }
                break;
            case 7:
                if(this.sizeOffset < this.targetSize) {
                    // The heights go 16, 33, 51, 70, 90, 111, 133, 156, 180: nine steps to cover
                    // 160 pixels.
                    this.sizeOffset += this.speedY++;
                    graphics.fillRect(0, 0, this.screenWidth, this.sizeOffset);
                } else {
                    this.transitionType = -1;
                }
                break;
            case 8:
                if(this.sizeOffset < this.targetSize) {
                    this.sizeOffset += this.speedY++;
                    graphics.fillRect(0, this.screenHeight - this.sizeOffset, this.screenWidth, this.sizeOffset);
                } else {
                    this.transitionType = -1;
                }
                break;
            case 9:
                if(this.sizeOffset < this.targetSize) {
                    // At speed 8 each band grows 8, 17, 27, 38, 50, 63, 77, 92, so the bands meet
                    // at the centre after eight steps.
                    this.sizeOffset += this.speedY++;
                    graphics.fillRect(0, 0, this.screenWidth, this.sizeOffset);
                    graphics.fillRect(0, this.screenHeight - this.sizeOffset, this.screenWidth, this.sizeOffset);
                } else {
                    this.transitionType = -1;
                }
                break;
            case 10:
                if(this.sizeOffset < this.targetSize) {
                    this.sizeOffset += this.speedY++;
                    // Band centred at y 80 that is twice sizeOffset tall.
                    graphics.fillRect(0, this.targetSize - this.sizeOffset, this.screenWidth, this.sizeOffset << 1);
                } else {
                    this.transitionType = -1;
                }
                break;
            case 11:
                if(this.slideOffset < this.slideLimit) {
                    this.slideOffset += this.speedX++;
                    graphics.fillRect(0, 0, this.slideOffset, this.screenHeight);
                    graphics.fillRect(this.screenWidth - this.slideOffset, 0, this.slideOffset, this.screenHeight);
                } else {
                    this.transitionType = -1;
                }
                break;
            case 12:
                if(this.slideOffset < this.slideLimit) {
                    this.slideOffset += this.speedX++;
                    // Band centred at x 64 that is twice slideOffset wide.
                    graphics.fillRect(this.slideLimit - this.slideOffset, 0, this.slideOffset << 1, this.screenHeight);
                } else {
                    this.transitionType = -1;
                }
                break;
            case 13:
                if(this.sizeOffset < this.targetSize) {
                    this.sizeOffset += this.speedY++;
                    this.slideOffset += this.speedX++;
                    // A full-width bar plus vertical bars above and below it make a cross that
                    // thickens until no height is left above or below the bar.
                    graphics.fillRect(0, this.targetSize - this.sizeOffset, this.screenWidth, this.sizeOffset << 1);
                    graphics.fillRect(this.slideLimit - this.slideOffset, 0, this.slideOffset << 1, this.targetSize - this.sizeOffset);
                    graphics.fillRect(this.slideLimit - this.slideOffset, this.targetSize + this.sizeOffset, this.slideOffset << 1, this.targetSize - this.sizeOffset);
                } else {
                    this.transitionType = -1;
                }
                break;
            case 14:
                // This case ends once the horizontal offset reaches halfWidth and the vertical one
                // halfHeight, so the four corners cover the screen.
                if(this.slideOffset < this.slideLimit || this.sizeOffset < this.targetSize) {
                    this.sizeOffset += this.speedY++;
                    this.slideOffset += this.speedX++;
                    graphics.fillRect(0, 0, this.slideOffset, this.sizeOffset);
                    graphics.fillRect(0, this.screenHeight - this.sizeOffset, this.slideOffset, this.sizeOffset);
                    graphics.fillRect(this.screenWidth - this.slideOffset, 0, this.slideOffset, this.sizeOffset);
                    graphics.fillRect(this.screenWidth - this.slideOffset, this.screenHeight - this.sizeOffset, this.slideOffset, this.sizeOffset);
                } else {
                    this.transitionType = -1;
                }
                break;
            case 15:
                if(this.sizeOffset < this.targetSize) {
                    this.sizeOffset += this.speedY++;
                    this.slideOffset += this.speedX++;
                    // Bottom-left block. Both offsets follow the same sequence at speed 8, so the
                    // width passes 128 before the height reaches 160.
                    graphics.fillRect(0, this.screenHeight - this.sizeOffset, this.slideOffset, this.sizeOffset);
                } else {
                    this.transitionType = -1;
                }
                break;
            case 16:
                if(this.sizeOffset < this.targetSize) {
                    this.sizeOffset += this.speedY++;
                    this.slideOffset += this.speedX++;
                    // The anchor (slideLimit, targetSize) is the full screen size, so this block
                    // grows out of the bottom-right corner.
                    graphics.fillRect(this.slideLimit - this.slideOffset, this.targetSize - this.sizeOffset, this.slideOffset, this.sizeOffset);
                } else {
                    this.transitionType = -1;
                }
                break;
            case 17:
                if(this.sizeOffset < this.targetSize) {
                    this.sizeOffset += this.speedY++;
                    this.slideOffset += this.speedX++;
                    graphics.fillRect(0, 0, this.slideOffset, this.sizeOffset);
                } else {
                    this.transitionType = -1;
                }
                break;
            case 18:
                if(this.sizeOffset < this.targetSize) {
                    this.sizeOffset += this.speedY++;
                    this.slideOffset += this.speedX++;
                    graphics.fillRect(this.screenWidth - this.slideOffset, 0, this.slideOffset, this.sizeOffset);
                } else {
                    this.transitionType = -1;
                }
                break;
            case 19:
                if(this.slideOffset < this.slideLimit) {
                    this.slideOffset += this.speedX++;
                    row = this.tileRows;

                    while(--row >= 0) {
                        if((row & 1) == 0) {
                            // Even bands grow from the left edge and odd bands from the right; at
                            // speed 8 the widths go 8, 17, ..., 125, 143, finishing after eleven
                            // steps.
                            graphics.fillRect(0, row * this.targetSize, this.slideOffset, this.targetSize);
                        } else {
                            graphics.fillRect(this.screenWidth - this.slideOffset, row * this.targetSize, this.slideOffset, this.targetSize);
                        }
                    }
                } else {
                    this.transitionType = -1;
                }
                break;
            case 20:
                if(this.sizeOffset < this.targetSize) {
                    this.sizeOffset += this.speedY++;
                    row = this.tileCols;

                    while(--row >= 0) {
                        if((row & 1) == 0) {
                            // Even columns grow down from the top and odd columns grow up from the
                            // bottom; slideLimit is the 8-pixel column width.
                            graphics.fillRect(row * this.slideLimit, 0, this.slideLimit, this.sizeOffset);
                        } else {
                            graphics.fillRect(row * this.slideLimit, this.targetSize - this.sizeOffset, this.slideLimit, this.sizeOffset);
                        }
                    }
                } else {
                    this.transitionType = -1;
                }
        }

    }

    /**
     * Draws the HUD panel and an hp bar, with a lighter trailing bar behind it that catches up
     * with the current hp.
     */
    public final void drawPlayerHud(Image[][] images, short[][][] parts, short[][][][] frames, int stage, int[] hp, Font font) {
        this.drawTileFrame(images[37], frames, parts, 0, 0, 37, 1, 2);
        this.drawTileFrame(images[37], frames, parts, 0, 0, 37, 4, 2);
        graphics.setClip(0, 0, 128, 160);
        graphics.setFont(font);
        // Current hp scaled to 74 pixels: 50 of 100 hp gives 37.
        int barWidth = 74 * hp[0] / hp[1];
        graphics.setColor(14912881);
        // the lighter bar shrinks one pixel per frame down to the current hp
        graphics.setClip(21, 5, this.game.flags[55]--, 4);
        // The clip uses the value from before the decrement. When the trail falls below the
        // current bar, as after healing, it snaps to barWidth. Example: hp dropping from 100 to 50
        // shrinks the trail 74, 73, ... down to 37 over 37 frames.
        if(this.game.flags[55] < barWidth) {
            this.game.flags[55] = (short)barWidth;
        }

        // The full 74-pixel fill is limited by the trail clip just set, so only the trail's width
        // shows.
        graphics.fillRect(21, 5, 74, 4);
        graphics.setColor(16718080);
        graphics.setClip(21, 5, barWidth, 4);
        // At zero hp the red bar is skipped, and only the trail is left until it shrinks to
        // nothing.
        if(hp[0] > 0) {
            graphics.fillRect(21, 5, barWidth, 4);
        }

    }

    /**
     * Fills the screen in one of two colours chosen by tick parity, so consecutive ticks
     * alternate.
     */
    public static void fillFlash(int tick) {
        graphics.setClip(0, 0, 128, 160);
        if(tick % 2 == 0) {
            graphics.setColor(16711680);
        } else {
            graphics.setColor(16777215);
        }

        graphics.fillRect(0, 0, 128, 160);
    }

    /**
     * Fills only within the current clip, which this method leaves as it is.
     */
    public static void clearBlack() {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 128, 160);
    }

    public final void showNotify() {
        // The system show event resumes the game.
        this.game.resume();
    }

    public final void hideNotify() {
        // On hide the game is suspended, and a synchronous repaint draws the suspended state at
        // once.
        this.game.suspend();
        this.repaint();
        this.serviceRepaints();
    }

    /**
     * Weapon upgrade page whose content depends on game.flags[88]. State 0 shows current and next
     * stats, or the max-level notice; 1 asks for confirmation; 2 shows the result picked by
     * game.cursorMode.
     */
    public final void drawUpgradeDetails(Image[][] images, short[][][] parts, short[][][][] frames, int money, int[][] weaponStats, int[][] critStats, Font font) {
        // Pierce value per weapon level, covering the same eight levels as weaponNames.
        int[] pierce = new int[]{2, 2, 4, 4, 6, 6, 6, 8};
        // Next attack is a base plus a per-level step times level + 1: base 20 with step 10 at
        // level 1 gives 40.
        int nextAttack = weaponStats[0][4] + (weaponStats[0][0] + 1) * weaponStats[0][6];
        int crit = critStats[0][0] + critStats[0][1] * (weaponStats[0][0] + 1);
        // Next crit uses the same formula as the current crit with the level one higher.
        int nextCrit = critStats[0][0] + critStats[0][1] * (weaponStats[0][0] + 2);
        // Cost is the current attack times one factor plus (level + 2) squared times another:
        // attack 30, factor 2, level 1 and factor 100 give 60 + 9 * 100 = 960.
        int cost = weaponStats[0][5] * weaponStats[0][1] + (weaponStats[0][0] + 2) * (weaponStats[0][0] + 2) * weaponStats[0][2];
        int iconOffset;
        this.drawTileFrame(images[38], frames, parts, 0, 0, 38, 0, 2);
        this.drawTileFrame(images[38], frames, parts, 128, 144, 38, 2, 1);
        this.drawTileFrame(images[38], frames, parts, 0, 144, 38, 2, 2);
        if(this.game.flags[88] == 0) {
            // Below the maximum level in weaponStats[0][3] the page compares current and next
            // values; at the maximum it shows only the current stats.
            if(weaponStats[0][0] < weaponStats[0][3]) {
                this.drawOutlinedText(this.weaponNames[weaponStats[0][0]], 64, 3, 17, graphics, 12434071, 0, 4);
                this.drawOutlinedText(this.weaponNames[weaponStats[0][0] + 1], 64, 33, 17, graphics, 12434071, 0, 4);
                this.drawOutlinedText((new StringBuffer()).append("攻击：").append(weaponStats[0][5]).toString(), 15, 49, 20, graphics, 12434071, 0, 4);
                // Next values are drawn 38 pixels past the measured width of the current text, and
                // the arrow icons 22 pixels past it, so each arrow sits between its two values.
                this.drawOutlinedText((new StringBuffer()).append("").append(nextAttack).toString(), font.stringWidth((new StringBuffer()).append("攻击：").append(weaponStats[0][5]).toString()) + 33 + 5, 49, 20, graphics, 12434071, 0, 4);
                this.drawOutlinedText((new StringBuffer()).append("暴击：").append(crit).append("%").toString(), 15, 65, 20, graphics, 12434071, 0, 4);
                this.drawOutlinedText((new StringBuffer()).append(nextCrit).append("%").toString(), font.stringWidth((new StringBuffer()).append("暴击：").append(crit).append("%").toString()) + 33 + 5, 65, 20, graphics, 12434071, 0, 4);
                this.drawOutlinedText((new StringBuffer()).append("穿透：").append(pierce[weaponStats[0][0]]).toString(), 15, 81, 20, graphics, 12434071, 0, 4);
                this.drawOutlinedText((new StringBuffer()).append(pierce[weaponStats[0][0] + 1]).append("").toString(), font.stringWidth((new StringBuffer()).append("穿透：").append(pierce[weaponStats[0][0]]).toString()) + 33 + 5, 81, 20, graphics, 12434071, 0, 4);
                this.drawOutlinedText((new StringBuffer()).append("花费：").append(cost).toString(), 15, 97, 20, graphics, 12434071, 0, 4);
                this.drawOutlinedText((new StringBuffer()).append("金钱：").append(money).toString(), 15, 113, 20, graphics, 12434071, 0, 4);
                // Frame 7 at (64, 19) is drawn between the current weapon name at y 3 and the next
                // one at y 33.
                this.drawTileFrame(images[38], frames, parts, 64, 19, 38, 7, 2);
                iconOffset = 17 + 5;
                int[] attackArrow = new int[]{font.stringWidth((new StringBuffer()).append("攻击：").append(weaponStats[0][5]).toString()) + iconOffset, 53};
                iconOffset = 17 + 5;
                int[] critArrow = new int[]{font.stringWidth((new StringBuffer()).append("暴击：").append(crit).append("%").toString()) + iconOffset, 69};
                iconOffset = 17 + 5;
                int[] pierceArrow = new int[]{font.stringWidth((new StringBuffer()).append("穿透：").append(pierce[weaponStats[0][0]]).toString()) + iconOffset, 85};
                this.drawTileFrame(images[38], frames, parts, attackArrow[0], attackArrow[1], 38, 6, 2);
                this.drawTileFrame(images[38], frames, parts, critArrow[0], critArrow[1], 38, 6, 2);
                this.drawTileFrame(images[38], frames, parts, pierceArrow[0], pierceArrow[1], 38, 6, 2);
                this.drawOutlinedText("升级", 2, 157, 36, graphics, 0, 16772534, 4);
            } else {
                this.drawOutlinedText(this.weaponNames[weaponStats[0][0]], 64, 10, 17, graphics, 12434071, 0, 4);
                this.drawOutlinedText((new StringBuffer()).append("攻击：").append(weaponStats[0][5]).toString(), 25, 26, 20, graphics, 12434071, 0, 4);
                this.drawOutlinedText((new StringBuffer()).append("暴击：").append(crit).append("%").toString(), 25, 42, 20, graphics, 12434071, 0, 4);
                this.drawOutlinedText((new StringBuffer()).append("穿透：").append(pierce[weaponStats[0][0]]).toString(), 25, 58, 20, graphics, 12434071, 0, 4);
                this.drawOutlinedText("武器已经满级", 64, 98, 65, graphics, 0, 16772534, 4);
                this.drawOutlinedText("确认", 2, 157, 36, graphics, 0, 16772534, 4);
            }
        } else if(this.game.flags[88] == 1) {
            this.drawOutlinedText("确认要升级吗？", 64, 80, 65, graphics, 0, 16772534, 4);
            this.drawOutlinedText("确认", 2, 157, 36, graphics, 0, 16772534, 4);
        } else if(this.game.flags[88] == 2) {
            // cursorMode 0, 1 and 2 give the no-money, maxed and not-enough-skill messages; any
            // other value reports success.
            switch(this.game.cursorMode) {
                case 0:
                    this.drawOutlinedText("金钱不足", 64, 80, 65, graphics, 0, 16772534, 4);
                    break;
                case 1:
                    this.drawOutlinedText("升级已满", 64, 80, 65, graphics, 0, 16772534, 4);
                    break;
                case 2:
                    this.drawOutlinedText("熟练不够", 64, 80, 65, graphics, 0, 16772534, 4);
                    break;
                default:
                    this.drawOutlinedText("升级成功", 64, 80, 65, graphics, 0, 16772534, 4);
            }

            this.drawOutlinedText("确认", 2, 157, 36, graphics, 0, 16772534, 4);
        }

        this.drawOutlinedText("返回", 126, 157, 40, graphics, 0, 16772534, 4);
    }

    /**
     * Hp upgrade page with the same flags[88] states as drawUpgradeDetails. hpStats[0] is the hp
     * level, hpStats[2] the amount per level and hpStats[4] the level cap.
     */
    public final void drawUpgradeConfirm(Image[][] images, short[][][] parts, short[][][][] frames, int money, int[] hpStats, int[] hp) {
        this.drawTileFrame(images[38], frames, parts, 0, 0, 38, 0, 2);
        this.drawTileFrame(images[38], frames, parts, 0, 144, 38, 2, 2);
        this.drawTileFrame(images[38], frames, parts, 128, 144, 38, 2, 1);
        // The next maximum is level + 1 times the per-level amount: level 3 at 100 per level shows
        // 400.
        int nextMaxHp = (hpStats[0] + 1) * hpStats[2];
        String[][] texts = new String[][]{{"提示：升级血量能", "极大提高生存能力"}, {"血量上限"}, {"花费：", "金钱："}, {"血量已达上限"}};
        switch(this.game.flags[88]) {
            case 0:
                for(int i = 0; i < texts[0].length; ++i) {
                    this.drawOutlinedText(texts[0][i], 64, 10 + (i << 4), 17, graphics, 12434071, 0, 4);
                }

                // Below the cap the page shows cost, money and the current and next maximum; at
                // the cap it shows only the capped notice.
                if(hpStats[0] < hpStats[4]) {
                    // Cost is 1000 * level * (level + 1): level 2 costs 6000, and level 0 costs 0.
                    this.drawOutlinedText((new StringBuffer()).append(texts[2][0]).append(1000 * hpStats[0] * (hpStats[0] + 1)).toString(), 15, 76, 20, graphics, 12434071, 0, 4);
                    this.drawOutlinedText((new StringBuffer()).append(texts[2][1]).append(money).toString(), 15, 92, 20, graphics, 12434071, 0, 4);
                    this.drawOutlinedText(texts[1][0], 64, 42, 17, graphics, 12434071, 0, 4);
                    // Current and next maximum are anchored right at x 54 and left at x 74, either
                    // side of the arrow frame drawn at x 57.
                    this.drawOutlinedText((new StringBuffer()).append(hp[1]).append("").toString(), 54, 60, 24, graphics, 12434071, 0, 4);
                    this.drawOutlinedText((new StringBuffer()).append(nextMaxHp).append("").toString(), 74, 60, 20, graphics, 12434071, 0, 4);
                    this.drawTileFrame(images[38], frames, parts, 57, 64, 38, 6, 2);
                } else {
                    this.drawOutlinedText(texts[3][0], 64, 74, 17, graphics, 12434071, 0, 4);
                }

                this.drawOutlinedText("升级", 2, 157, 36, graphics, 0, 16772534, 4);
                this.drawOutlinedText("返回", 126, 157, 40, graphics, 0, 16772534, 4);
                break;
            case 1:
                this.drawOutlinedText("确认要升级吗？", 64, 80, 65, graphics, 0, 16772534, 4);
                this.drawOutlinedText("确认", 2, 157, 36, graphics, 0, 16772534, 4);
                this.drawOutlinedText("返回", 126, 157, 40, graphics, 0, 16772534, 4);
                break;
            case 2:
                for(int i = 0; i < texts[0].length; ++i) {
                    this.drawOutlinedText(texts[0][i], 64, 10 + (i << 4), 17, graphics, 12434071, 0, 4);
                }

                // Result messages follow cursorMode: 0 no money, 1 capped, anything else success.
                switch(this.game.cursorMode) {
                    case 0:
                        this.drawOutlinedText("金钱不足", 64, 74, 65, graphics, 0, 16772534, 4);
                        this.drawOutlinedText("确认", 2, 157, 36, graphics, 0, 16772534, 4);
                        this.drawOutlinedText("返回", 126, 157, 40, graphics, 0, 16772534, 4);
                        break;
                    case 1:
                        this.drawOutlinedText(texts[3][0], 64, 74, 17, graphics, 12434071, 0, 4);
                        this.drawOutlinedText("确认", 2, 157, 36, graphics, 0, 16772534, 4);
                        this.drawOutlinedText("返回", 126, 157, 40, graphics, 0, 16772534, 4);
                        break;
                    default:
                        this.drawOutlinedText("升级成功", 64, 80, 65, graphics, 0, 16772534, 4);
                        this.drawOutlinedText("确认", 2, 157, 36, graphics, 0, 16772534, 4);
                        this.drawOutlinedText("返回", 126, 157, 40, graphics, 0, 16772534, 4);
                }
                break;
            // Any other state shows only the back label over the panel.
            default:
                this.drawOutlinedText("返回", 126, 157, 40, graphics, 0, 16772534, 4);
        }

    }

    // draws the text shifted by each direction in the outline color, then the text itself
    private void drawOutlinedText(String text, int x, int y, int anchor, Graphics g, int outlineColor, int color, int outlines) {
        // The caller's colour is saved and put back afterwards, so drawing text leaves it
        // unchanged.
        int previousColor = g.getColor();
        g.setColor(outlineColor);

        // outlines is the number of shifted copies, taken in the order down, right, up, left: 0
        // draws only the plain text and 4 a full outline.
        for(int i = 0; i < outlines; ++i) {
            g.drawString(text, x + this.directions[i][0], y + this.directions[i][1], anchor);
        }

        g.setColor(color);
        g.drawString(text, x, y, anchor);
        g.setColor(previousColor);
    }

    // "#n" inside the text switches to style n for the following part
    private byte drawRichText(String text, int x, int y, int style, int outlines, int mode) {
        // Example: "ab#1cd" draws "ab" in the passed style, moves right by its width, then draws
        // "cd" in style 1 and returns 1. Only one digit after the marker is read, so styles run
        // from 0 to 9.
        byte start = 0;
        short offset = 0;
        byte marker;

        do {
            if((marker = (byte)text.indexOf("#", start)) != -1) {
                String part = text.substring(start, marker);
                // Each segment starts at 10 plus the widths of the segments before it, so styled
                // parts follow one another on the same line.
                this.drawColoredText(part, offset + 10, y, 0, style, outlines);
                // Widths are measured with fonts[2], whatever font is currently set on graphics.
                offset += TuneData.fonts[2].stringWidth(part);
                style = (byte)Integer.parseInt(text.substring(marker + 1, marker + 2));
                start = (byte)(marker + 2);
            } else {
                this.drawColoredText(text.substring(start, text.length()), offset + 10, y, 0, style, outlines);
            }
        } while(marker != -1);

        // The return value is the style in force at the end of the text.
        return (byte)style;
    }

    /**
     * Maps styles 0 to 3 to an outline and text colour pair; other styles keep the defaults.
     * Because the outline colour is set first, drawOutlinedText restores it, leaving graphics in
     * the outline colour afterwards.
     */
    private void drawColoredText(String text, int x, int y, int anchor, int style, int outlines) {
        int outlineColor = 12434071;
        int color = 0;
        switch(style) {
            case 0:
                outlineColor = 0;
                color = 5073830;
                break;
            case 1:
                outlineColor = 4522353;
                color = 14161975;
                break;
            case 2:
                outlineColor = 141824;
                color = 16777215;
                break;
            case 3:
                outlineColor = 16711680;
                color = 16777215;
        }

        graphics.setColor(outlineColor);
        this.drawOutlinedText(text, x, y, anchor, graphics, outlineColor, color, outlines);
    }

    /**
     * Draws the activation prompt with confirm and back soft keys; the price shown is 2 or 3
     * depending on CanvasPainter.getMode().
     */
    public final void drawTopWeapons(Image[][] images, short[][][] parts, short[][][][] frames, Font font, int[][] smsCounts, int index) {
        int price;
        if(CanvasPainter.getMode() == 0) {
            price = 2;
        } else {
            price = 3;
        }

        this.drawTileFrame(images[38], frames, parts, 0, 0, 38, 0, 2);
        this.drawTileFrame(images[38], frames, parts, 64, 4, 38, 1, 2);
        this.drawTileFrame(images[38], frames, parts, 128, 144, 38, 2, 1);
        this.drawTileFrame(images[38], frames, parts, 0, 144, 38, 2, 2);
        this.drawOutlinedText("确认", 2, 157, 36, graphics, 0, 16772534, 4);
        this.drawOutlinedText("返回", 126, 157, 40, graphics, 0, 16772534, 4);
        graphics.setClip(0, 0, 128, 160);
        graphics.setFont(font);
        graphics.setColor(15855584);
        String[] lines = new String[]{"您试玩期限已到,需", (new StringBuffer()).append(price).append("元进行正版激活。").toString(), (new StringBuffer()).append(price).append("元/条,不含通信费").toString(), "您需发送1条短信。"};
        graphics.drawString("正版验证", 64, 6, 17);
        // smsCounts[index] holds messages sent and messages required. After a partial send, for
        // example 1 of 2, the last line asks for the 1 remaining message; with none sent, or all
        // sent, the default line stays.
        if(smsCounts[index][0] < smsCounts[index][1] && smsCounts[index][0] != 0) {
            lines[lines.length - 1] = (new StringBuffer()).append("需再发送").append(smsCounts[index][1] - smsCounts[index][0]).append("条短信").toString();
        }

        for(int i = 0; i < lines.length; ++i) {
            this.drawOutlinedText(lines[i], 4, 22 + i * this.lineHeight, 20, graphics, 12434071, 0, 4);
        }

    }

    public final void drawUnlimitedWeapons(Image[][] images, short[][][] parts, short[][][][] frames, Font font) {
        String[] lines = new String[]{"您的武器数量已经用光，", "只需2元即可立刻获得：", "所有武器数量永久无限！", "无限数量带来无限乐趣！", "资费2元/条，不含通信费", "您需要发送1条短信。"};
        this.drawTileFrame(images[38], frames, parts, 0, 0, 38, 0, 2);
        this.drawTileFrame(images[38], frames, parts, 64, 4, 38, 1, 2);
        this.drawTileFrame(images[38], frames, parts, 128, 144, 38, 2, 1);
        this.drawTileFrame(images[38], frames, parts, 0, 144, 38, 2, 2);
        this.drawOutlinedText("确认", 2, 157, 36, graphics, 0, 16772534, 4);
        this.drawOutlinedText("返回", 126, 157, 40, graphics, 0, 16772534, 4);
        graphics.setClip(0, 0, 128, 160);
        graphics.setFont(font);
        graphics.setColor(15855584);
        graphics.drawString("武器无限", 64, 13, 17);

        for(int i = 0; i < lines.length; ++i) {
            this.drawOutlinedText(lines[i], 64, 60 + i * 25, 17, graphics, 12434071, 0, 4);
        }

    }

    public final void drawRevive(Image[][] images, short[][][] parts, short[][][][] frames, Font font) {
        this.drawTileFrame(images[38], frames, parts, 0, 0, 38, 0, 2);
        this.drawTileFrame(images[38], frames, parts, 64, 4, 38, 1, 2);
        this.drawTileFrame(images[38], frames, parts, 128, 144, 38, 2, 1);
        this.drawTileFrame(images[38], frames, parts, 0, 144, 38, 2, 2);
        this.drawOutlinedText("确认", 2, 157, 36, graphics, 0, 16772534, 4);
        this.drawOutlinedText("返回", 126, 157, 40, graphics, 0, 16772534, 4);
        graphics.setClip(0, 0, 128, 160);
        graphics.setFont(font);
        graphics.setColor(15855584);
        graphics.drawString("原地复活", 64, 6, 17);

        for(int i = 0; i < this.tipTexts.length; ++i) {
            this.drawOutlinedText(this.tipTexts[i], 4, 22 + i * this.lineHeight, 20, graphics, 12434071, 0, 4);
        }

    }

    /**
     * Same remaining-count rule as drawTopWeapons, but written into the topWeaponNames field, so
     * the rewritten line stays until another partial send overwrites it.
     */
    public final void drawTopWeaponsList(Image[][] images, short[][][] parts, short[][][][] frames, Font font, int weapon, int[][] smsCounts, int index) {
        if(smsCounts[index][0] < smsCounts[index][1] && smsCounts[index][0] != 0) {
            this.topWeaponNames[this.topWeaponNames.length - 1] = (new StringBuffer()).append("需再发送").append(smsCounts[index][1] - smsCounts[index][0]).append("条短信").toString();
        }

        this.drawTileFrame(images[38], frames, parts, 0, 0, 38, 0, 2);
        this.drawTileFrame(images[38], frames, parts, 64, 4, 38, 1, 2);
        this.drawTileFrame(images[38], frames, parts, 128, 144, 38, 2, 1);
        this.drawTileFrame(images[38], frames, parts, 0, 144, 38, 2, 2);
        this.drawOutlinedText("确认", 2, 157, 36, graphics, 0, 16772534, 4);
        this.drawOutlinedText("返回", 126, 157, 40, graphics, 0, 16772534, 4);
        graphics.setClip(0, 0, 128, 160);
        graphics.setFont(font);
        graphics.setColor(15855584);
        graphics.drawString("顶级武器", 64, 6, 17);

        for(int i = 0; i < this.topWeaponNames.length; ++i) {
            // Price lines start three line heights below the title row at y 21, under the weapon's
            // stat lines at y 37 and 53.
            this.drawOutlinedText(this.topWeaponNames[i], 4, 21 + this.lineHeight * 3 + this.lineHeight * i, 20, graphics, 12434071, 0, 4);
        }

        for(int i = 0; i < this.topWeaponStats[weapon].length; ++i) {
            this.drawOutlinedText(this.topWeaponStats[weapon][i], 64, 21 + this.lineHeight + i * this.lineHeight, 17, graphics, 12434071, 0, 4);
        }

        this.drawOutlinedText(this.topWeaponTitles[weapon], 64, 21, 17, graphics, 12434071, 0, 4);
    }

    public final void drawWalletLimit(Image[][] images, short[][][] parts, short[][][][] frames, Font font) {
        this.drawTileFrame(images[38], frames, parts, 0, 0, 38, 0, 2);
        this.drawTileFrame(images[38], frames, parts, 64, 4, 38, 1, 2);
        this.drawTileFrame(images[38], frames, parts, 128, 144, 38, 2, 1);
        this.drawTileFrame(images[38], frames, parts, 0, 144, 38, 2, 2);
        this.drawOutlinedText("确认", 2, 157, 36, graphics, 0, 16772534, 4);
        this.drawOutlinedText("返回", 126, 157, 40, graphics, 0, 16772534, 4);
        graphics.setFont(font);
        graphics.setClip(0, 0, 128, 160);
        graphics.setColor(15855584);
        graphics.drawString("钱包上限", 64, 6, 17);

        for(int i = 0; i < this.walletTips.length; ++i) {
            this.drawOutlinedText(this.walletTips[i], 4, 22 + i * this.lineHeight, 20, graphics, 12434071, 0, 4);
        }

    }

    /**
     * While game.exitFlag is 2, only the sending notice is shown. Otherwise result 1 shows
     * success, 2 failure with a retry question, 3 the sent and remaining counts from
     * smsCounts[index], and any other value just the soft keys.
     */
    public final void drawSendResult(Image[][] images, short[][][] parts, short[][][][] frames, Font font, byte result, int[][] smsCounts, int index) {
        this.drawTileFrame(images[38], frames, parts, 0, 0, 38, 0, 2);
        if(this.game.exitFlag == 2) {
            this.drawOutlinedText("发送中……", 64, 70, 17, graphics, 12434071, 0, 4);
        } else {
            this.drawTileFrame(images[38], frames, parts, 128, 144, 38, 2, 1);
            this.drawTileFrame(images[38], frames, parts, 0, 144, 38, 2, 2);
            this.drawOutlinedText("确认", 2, 157, 36, graphics, 0, 16772534, 4);
            this.drawOutlinedText("返回", 126, 157, 40, graphics, 0, 16772534, 4);
            graphics.setClip(0, 0, 128, 160);
            graphics.setFont(font);
            if(result == 1) {
                this.drawOutlinedText("购买成功", 64, 70, 17, graphics, 12434071, 0, 4);
            } else if(result == 2) {
                this.drawOutlinedText("购买失败", 64, 55, 17, graphics, 12434071, 0, 4);
                this.drawOutlinedText("是否继续发送", 64, 85, 17, graphics, 12434071, 0, 4);
            } else if(result == 3) {
                this.drawOutlinedText((new StringBuffer()).append("已经发送").append(smsCounts[index][0]).append("条短信").toString(), 64, 40, 17, graphics, 12434071, 0, 4);
                this.drawOutlinedText((new StringBuffer()).append("还需发送").append(smsCounts[index][1] - smsCounts[index][0]).append("条短信").toString(), 64, 70, 17, graphics, 12434071, 0, 4);
                this.drawOutlinedText("是否继续发送", 64, 100, 17, graphics, 12434071, 0, 4);
            }

        }
    }

    /**
     * Back-confirmation page: panel, both soft keys and a centred question.
     */
    public final void drawConfirmBack(Image[][] images, short[][][] parts, short[][][][] frames, Font font) {
        graphics.setClip(0, 0, 128, 160);
        this.drawTileFrame(images[38], frames, parts, 0, 0, 38, 0, 2);
        this.drawTileFrame(images[38], frames, parts, 128, 144, 38, 2, 1);
        this.drawTileFrame(images[38], frames, parts, 0, 144, 38, 2, 2);
        this.drawOutlinedText("确认", 2, 157, 36, graphics, 0, 16772534, 4);
        this.drawOutlinedText("返回", 126, 157, 40, graphics, 0, 16772534, 4);
        graphics.setClip(0, 0, 128, 160);
        graphics.setFont(font);
        this.drawOutlinedText("确定要返回吗？", 64, 70, 17, graphics, 12434071, 0, 4);
    }

    /**
     * Item i's purchase flag is purchased[i + 2]. The confirm key appears only while the selected
     * item is unbought, and bought items are drawn in muted colours, with a bought notice when
     * selected.
     */
    public final void drawBuyMenu(Image[][] images, int selected, short[][][] parts, short[][][][] frames, Font font, byte[] purchased) {
        String[] items = new String[]{"终极神器", "钱包上限"};
        this.drawTileFrame(images[38], frames, parts, 0, 0, 38, 0, 2);
        this.drawTileFrame(images[38], frames, parts, 128, 144, 38, 2, 1);
        this.drawOutlinedText("返回", 126, 157, 40, graphics, 0, 16772534, 4);
        if(purchased[selected + 2] == 0) {
            this.drawTileFrame(images[38], frames, parts, 0, 144, 38, 2, 2);
            this.drawOutlinedText("确认", 2, 157, 36, graphics, 0, 16772534, 4);
        }

        graphics.setFont(font);
        graphics.setClip(0, 0, 128, 160);

        for(int i = 0; i < items.length; ++i) {
            if(purchased[i + 2] == 1) {
                if(i == selected) {
                    this.drawOutlinedText("已经购买", 64, 120, 33, graphics, 12434071, 0, 4);
                    // The highlight frame is drawn after the notice but before the item text, so
                    // the text stays on top of it.
                    this.drawTileFrame(images[38], frames, parts, 64, 14 + i * 20, 38, 1, 2);
                }

                graphics.setClip(0, 0, 128, 160);
                this.drawOutlinedText(items[i], 64, 16 + i * 20, 17, graphics, 6776679, 14277081, 4);
            } else if(i == selected) {
                this.drawTileFrame(images[38], frames, parts, 64, 14 + i * 20, 38, 1, 2);
                graphics.setClip(0, 0, 128, 160);
                this.drawOutlinedText(items[i], 64, 16 + i * 20, 17, graphics, 16770443, 0, 4);
            } else {
                this.drawOutlinedText(items[i], 64, 16 + i * 20, 17, graphics, 12434071, 0, 4);
            }
        }

    }

    /**
     * Score page chosen by game.kind: 0 the score summary with scrolling notes, 1 number entry, 2
     * login notice, 3 scrolling rules, 4 success, 5 failure, 6 uploading. Pages 0 to 3 also show
     * the pulsing arrows.
     */
    final void drawRanking(Image[][] images, short[][][] parts, short[][][][] frames) {
        this.drawTileFrame(images[38], frames, parts, 0, 0, 38, 0, 2);
        ++this.arcCounter;
        this.arcCounter = this.arcCounter < 8?this.arcCounter:0;
        String arrows;
        if(this.arcCounter < 4) {
            arrows = "<<                             >>";
        } else {
            arrows = "<<                          >>";
        }

        if(this.game.kind == 0 || this.game.kind == 1 || this.game.kind == 2 || this.game.kind == 3) {
            this.drawOutlinedText(arrows, 64, 4, 17, graphics, 11033387, 0, 4);
        }

        switch(this.game.kind) {
            case 0:
                graphics.setColor(0);
                // The first two lines both show game.buffer2[1], and the third shows
                // game.buffer2[0].
                graphics.drawString((new StringBuffer()).append("累计最高分:").append(this.game.buffer2[1]).append("分").toString(), 64, 22, 17);
                graphics.drawString((new StringBuffer()).append("QQ游戏积分:").append(this.game.buffer2[1]).append("分").toString(), 64, 40, 17);
                graphics.drawString((new StringBuffer()).append("已上传积分:").append(this.game.buffer2[0]).append("分").toString(), 64, 58, 17);
                graphics.setColor(16777215);
                String[] uploadLines = new String[]{"免费上传(不含通", "信费)", "QQ游戏积分，", "挑战QQ手游PK", "台，PK英雄榜，", "赢取大奖！"};
                graphics.setColor(16777215);
                this.drawOutlinedText("QQ游戏积分", 64, 4, 17, graphics, 0, 16772534, 4);
                // The scroll end is 6 lines of 18 pixels plus 62, which is 170 pixels; after that
                // scrollState restarts at 0.
                this.scrollState[1] = uploadLines.length * 18 + 160 - 22 - 76;
                if(this.scrollState[0] > this.scrollState[1]) {
                    this.scrollState[0] = 0;
                    this.scrollState[1] = 0;
                }

                // Notes scroll inside the window y 76..137; lines start at y 144 and rise one
                // pixel per call.
                graphics.setClip(4, 76, 120, 62);

                for(int i = 0; i < uploadLines.length; ++i) {
                    // The first two lines are drawn in a different colour from the rest.
                    if(i != 0 && i != 1) {
                        graphics.setColor(0);
                    } else {
                        graphics.setColor(16711680);
                    }

                    graphics.drawString(uploadLines[i], 4, 144 + i * 18 - this.scrollState[0], 20);
                }

                graphics.setClip(0, 0, 128, 160);
                ++this.scrollState[0];
                this.drawOutlinedText("免费上传", 2, 158, 36, graphics, 0, 16772534, 4);
                this.drawOutlinedText("返回游戏", 126, 158, 40, graphics, 0, 16772534, 4);
                break;
            case 1:
                this.drawOutlinedText("上传积分", 64, 4, 17, graphics, 0, 16772534, 4);
                graphics.setColor(0);
                graphics.drawString("请输入您的QQ号", 4, 22, 20);
                graphics.drawString("参与QQ游戏积", 4, 40, 20);
                graphics.drawString("分榜排名.QQ号:", 4, 58, 20);
                graphics.drawString("*号为退格键", 64, 99, 17);
                this.drawOutlinedText("确定", 2, 157, 36, graphics, 0, 16772534, 4);
                this.drawOutlinedText("取消", 126, 157, 40, graphics, 0, 16772534, 4);
                graphics.setColor(16777215);
                graphics.fillRect(7, 76, 114, 20);
                graphics.setColor(0);
                // The typed number from game.inputText, drawn inside the white box just filled.
                graphics.drawString(this.game.inputText, 9, 79, 20);
                break;
            case 2:
                String[] loginLines;
                (loginLines = new String[3])[0] = "可登陆QQ手游";
                loginLines[1] = "PK台查看QQ";
                loginLines[2] = "游戏积分排名。";

                for(int i = 0; i < loginLines.length; ++i) {
                    graphics.drawString(loginLines[i], 4, 22 + i * 18, 20);
                }

                this.drawOutlinedText("QQ手游PK台", 64, 4, 17, graphics, 0, 16772534, 4);
                this.drawOutlinedText("登陆", 2, 157, 36, graphics, 0, 16772534, 4);
                this.drawOutlinedText("取消", 126, 157, 40, graphics, 0, 16772534, 4);
                break;
            case 3:
                String[] ruleLines = new String[]{"武器可升7级,每", "升1级+2分!升", "到满级再+6分,", "共20分!共20个", "关卡,每过1关+3", "分!完全通关再", "+20分,共80分!", "游戏分数与QQ积", "分兑换比例为1:1"};
                // Nine lines of 18 pixels plus 140: the rules scroll for 302 calls before
                // restarting.
                this.scrollState[1] = ruleLines.length * 18 + 160 - 20;
                if(this.scrollState[0] > this.scrollState[1]) {
                    this.scrollState[0] = 0;
                    this.scrollState[1] = 0;
                }

                graphics.setClip(4, 22, 120, 110);
                graphics.setColor(0);

                for(int i = 0; i < ruleLines.length; ++i) {
                    graphics.drawString(ruleLines[i], 4, 144 + i * 18 - this.scrollState[0], 20);
                }

                graphics.setClip(0, 0, 128, 160);
                graphics.setColor(16777215);
                this.drawOutlinedText("积分兑换规则", 64, 4, 17, graphics, 0, 16772534, 4);
                this.drawOutlinedText("返回", 126, 157, 40, graphics, 0, 16772534, 4);
                ++this.scrollState[0];
                break;
            case 4:
                String[] successLines = new String[]{"恭喜您", "积分已成功上传!"};
                graphics.setColor(0);

                for(int i = 0; i < successLines.length; ++i) {
                    graphics.drawString(successLines[i], 64, 4 + i * 18, 17);
                }

                this.drawOutlinedText("返回", 126, 157, 40, graphics, 0, 16772534, 4);
                break;
            case 5:
                graphics.setColor(0);
                graphics.drawString("积分上传失败!", 64, 60, 17);
                graphics.drawString("请按返回键", 64, 85, 17);
                this.drawOutlinedText("返回", 126, 157, 40, graphics, 0, 16772534, 4);
                break;
            case 6:
                graphics.setColor(0);
                graphics.drawString("积分上传中……", 64, 80, 17);
        }

    }

    /**
     * Title pages with three rotating sets of lines, a scrolling banner and pulsing page arrows;
     * game.lastKey serves as the page index 0..2.
     */
    public final void drawTitleMenu(int frame) {
        ++this.blinkTick;
        if(this.blinkTick >= 4) {
            this.blinkTick = 0;
        }

        // switch to the next of the three pages after scrollLimit ticks
        if(this.tickCounter < this.scrollLimit) {
            // tickCounter climbs by 2 up to 90, so each page shows for 45 calls; then lastKey
            // steps 0, 1, 2 and wraps back to 0.
            this.tickCounter += 2;
        } else if(this.tickCounter >= this.scrollLimit) {
            if(this.game.lastKey < 2) {
                ++this.game.lastKey;
            } else if(this.game.lastKey >= 2) {
                this.game.lastKey = 0;
            }

            this.tickCounter = 0;
        }

        graphics.setColor(0);
        graphics.setClip(0, 0, 128, 160);
        graphics.fillRect(0, 0, 128, 160);
        graphics.setColor(16777215);
        int i;
        String[] lines;
        switch(this.game.lastKey) {
            case 0:
                (lines = new String[3])[0] = "斩妖伏魔录2";
                lines[1] = "巅峰动作游戏！";
                lines[2] = "体验无尽爽快";

                for(i = 0; i < lines.length; ++i) {
                    graphics.drawString(lines[i], 64, 2 + this.lineHeight * i, 17);
                }
                break;
            case 1:
                (lines = new String[3])[0] = "七神器-羿神之弓";
                lines[1] = "全新游戏模式！";
                lines[2] = "挑战海量BOSS！";

                for(i = 0; i < lines.length; ++i) {
                    graphics.drawString(lines[i], 64, 2 + this.lineHeight * i, 17);
                }
                break;
            case 2:
                (lines = new String[3])[0] = "亲手打造妖兽";
                lines[1] = "亲手融炼武器";
                lines[2] = "修仙炼妖登场";

                for(i = 0; i < lines.length; ++i) {
                    graphics.drawString(lines[i], 64, 2 + this.lineHeight * i, 17);
                }
        }

        // A single banner line, so the loop below draws once per call.
        lines = new String[]{"温馨提示：免费下载（不含通信费），游戏过程中会收取部分功能费，具体资费游戏中会提示确认！"};

        for(i = 0; i < lines.length; ++i) {
            // Centred at 240 + bannerX, so the banner starts well off the right edge and moves one
            // pixel left per call.
            graphics.drawString(lines[i], 240 + this.bannerX, 62, 17);
        }

        // Unary minus binds before the shift, so the limit is -16 times the character count: a
        // 10-character text resets once bannerX drops below -160, and it restarts from 128.
        if(this.bannerX < -lines[0].length() << 4) {
            this.bannerX = 128;
        } else {
            --this.bannerX;
        }

        // Page indicator n/3, anchored BOTTOM|HCENTER at y 98.
        graphics.drawString((new StringBuffer()).append(this.game.lastKey + 1).append("/").append(3).toString(), 64, 2 + this.lineHeight * 6, 33);
        // The arrow x switches between 15 and 17 every two calls through blinkTick; the right
        // arrow mirrors it at 128 - x, so the pair pulses together.
        i = this.blinkTick < 2?15:17;
        this.drawOutlinedText("<<", i, 2 + this.lineHeight * 6, 36, graphics, 11033387, 16777215, 4);
        this.drawOutlinedText(">>", 128 - i, 2 + this.lineHeight * 6, 40, graphics, 11033387, 16777215, 4);
        graphics.setClip(0, 0, 128, 160);
        graphics.setColor(16777215);
        // Soft-key labels anchored BOTTOM|LEFT and BOTTOM|RIGHT at the bottom corners.
        graphics.drawString("免费下载", 2, 158, 36);
        graphics.drawString("退出", 126, 158, 40);
    }
}
