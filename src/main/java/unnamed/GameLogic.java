/*
 * Holds the game's shared state and data tables, and drives each frame for the canvas. update()
 * runs three steps in a fixed order, and drawStage() picks a screen from the top-level state in
 * dataA[0]. For states 4 and 24 it also picks a sub-screen from cmdQueue[0]. Most screens get the
 * tile images, the scroll offsets and fonts[2], and pass them on to GameCanvas draw methods. Many
 * fields are public or package-visible so the canvas and other classes can read and change them
 * directly. The constructor fills the tables, then opens the SMS connection and builds the helper
 * from the canvas's midlet, so the canvas passed in must not be null.
 */
package unnamed;
import app.core.MidletHelper;
import app.game.GameConfig;
import app.game.GameConstants2;
import app.game.GameData;
import app.game.MapMover;
import app.game.ResourceUtil;
import app.game.SoundPlayer;
import app.sms.GameListener;
import app.sms.SmsSender;

import javax.microedition.lcdui.Image;

public class GameLogic extends MapMover implements GameConstants2, GameListener {
   public GameCanvas canvas;
   public SoundPlayer soundPlayer = new SoundPlayer();
   public Object music = null;
   /**
    * Fourteen shared image slots. Slot 0 is reused by the loading screen, the picture screen and
    * the photo screen, and slot 13 feeds the title menu.
    */
   public Image[] images = new Image[14];
   public int levelIndex = -1;
   public int paletteIndex = 0;
   int[] palette = new int[]{14348732, 10936269, 14743769, 12367770, 16578479, 1315860, 10198210};
   /**
    * counters[0] goes to the loading and counter screens. counters[2] and counters[3] form the
    * progress ratio in drawStage, so counters[3] must be non-zero whenever a progress state is
    * drawn.
    */
   public int[] counters = new int[20];
   /**
    * Shared short slots used by index: 98 is the frame count for cycling the bonus highlight, and
    * 54, 77, 88, 18, 92 and 97 are handed to specific canvas screens.
    */
   public short[] flags2 = new short[120];
   short[] thresholds = new short[]{50, 100};
   final int fps = 60;
   /**
    * Read through hero.stats by the shop, status and in-game HUD screens, so it must be set before
    * any of those states is drawn.
    */
   public GameConfig hero;
   /**
    * Passed whole to drawEnemies while the state is 7.
    */
   public GameData[] enemies;
   public int coins2 = 1000;
   public Image background;
   public short[] frameTable = new short[]{0, 8, 16};
   protected static int[] counts = new int[2];
   /**
    * Twenty rows, the same count as labels, dropTable and flagsTable; keep them the same length
    * when adding entries.
    */
   protected byte[][] pairs = new byte[][]{{2, 2}, {2, 2}, {2, 2}, {2, 2}, {2, 2}, {2, 2}, {2, 2}, {2, 2}, {2, 2}, {2, 2}, {2, 2}, {2, 2}, {2, 2}, {2, 2}, {2, 2}, {2, 2}, {2, 2}, {2, 2}, {2, 2}, {2, 2}};
   short[][][] tileMaps;
   short[][] grids;
   short[][] cells;
   short[][] masks;
   protected int[][] indices;
   short[][] backdrop;
   short[][] probs;
   short[][] farLayer;
   short[][] lookup;
   protected static int[][] tables;
   public int[] cameraPos = new int[2];
   protected static int[][][] layouts;
   protected static int[] cameraBounds = new int[4];
   protected Image[][] tileImages;
   int cursor;
   boolean ready;
   boolean autoPlay;
   public byte[] itemList;
   public byte[] codes;
   public byte[] cmdQueue;
   public int[] counters2;
   public byte[] dataA;
   boolean paused;
   public int coins;
   public int lives;
   public int[] levels;
   public int[] ids;
   public int[] enemyKillCounts;
   public String[] labels;
   public int[] bonuses;
   public boolean enabled;
   public byte[] sizes;
   public int[][] damageTable;
   public int[][] growthTable;
   public int[][] chanceTable;
   byte[] pending;
   public byte[][] laneTimers;
   int bgScrollA;
   int bgScrollB;
   byte[] attackDelay;
   byte[] dead;
   int[][][] behaviorTables;
   byte[][] dropTable;
   byte[][][] attackTable;
   byte[] steps;
   byte dir;
   int aimIndex;
   short combo;
   public byte[] bars;
   public byte[] solidTable;
   public byte[][] flagsTable;
   public int[][] exits;
   int lastDamage;
   int[] digits;
   int[] costs;
   byte[] digitOffsets;
   StringBuffer[] lines;
   StringBuffer[] messages;
   int[][] actionTable;
   public boolean active2;
   public boolean musicStopped;
   public byte[][] colorsB;
   int[] codesInt;
   public int[] keyValues;
   public int[][][] groups2;
   int[][] spawnTable;
   int effectCount;
   int candidateCount;
   byte[] buffer;
   int frameCounter;
   public int baseLevel;
   public int cols;
   int bestIndex;
   byte[][] shapeTable;
   byte[][] groups;
   int pauseTicks;
   int fade;
   int freeSlot;
   public int[] savedState;
   String[] saveKeys;
   int pageIndex;
   public int gold;
   public byte[] hues;
   public byte[] rowA;
   public byte[] rowB;
   public int[][] matrix;
   public int cooldown;
   public int[] prices;
   public int[][] eventTable;
   public int[][] unitStats;
   public int ammo;
   int[] slotFlags;
   public SmsSender smsSender;
   public byte nextState;
   public byte mode3;
   public byte comboIndex;
   public byte[] menuItems;
   public byte[] flashIds;
   public byte[] bonusIds;
   public byte[] flags;
   public int score;
   public byte flag1;
   public byte confirmState;
   public byte flag3;
   int phase;
   public int[] xOffsets;
   public int[] yOffsets;
   public int[][] choiceCounts;
   public String[] codesStr;
   public int[] levelOrder;
   public byte bossFlag;
   int[] pendingScores;
   String inputText;
   byte inputState;
   boolean editing;
   public MidletHelper helper;
   public byte facing;
   public boolean soundOn;
   int lastKey;
   public String label;
   public int errors;
   public int difficulty;
   public Image[] icons;
   public Image[] buttons;

   /**
    * Assigns every table before it stores the canvas. The canvas has to be stored before the
    * helper is built, because that step reads canvas.midlet. openSmsConnection runs before the
    * null check, so the helper is only created here if it is still null after that call.
    */
   public GameLogic(GameCanvas canvas) {
      this.tileImages = new Image[60][];
      this.cursor = 0;
      this.ready = false;
      this.autoPlay = true;
      this.itemList = new byte[]{0, 1, 2, 3, 4, 6, 7, 5};
      this.codes = new byte[]{30, 33, 13, 2, 3, 0};
      // Element 0 picks the sub-screen inside states 4 and 24 of drawStage.
      this.cmdQueue = new byte[2];
      // Element 2 is the highlighted row: it goes to the title menu, option, upgrade, flag and
      // bonus screens, and it is the index into yOffsets.
      this.counters2 = new int[3];
      // Element 0 is the top-level state that drawStage switches on; it starts at 0, which is the
      // splash screen.
      this.dataA = new byte[]{0, 1};
      this.paused = false;
      this.coins = 0;
      this.lives = 3;
      this.ids = new int[]{-1, -1, -1};
      this.enemyKillCounts = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
      // Twenty labels, matching the twenty rows of pairs, dropTable and flagsTable.
      this.labels = new String[]{"树林 - 0", "树林 - 1", "树林 - 2", "树林 - 3", "炎地 - 0", "炎地 - 1", "炎地 - 2", "炎地 - 3", "荒山 - 0", "荒山 - 1", "荒山 - 2", "荒山 - 3", "树林 - 4", "树林 - 5", "树林 - 6", "树林 - 7", "炎地 - 4", "炎地 - 5", "炎地 - 6", "炎地 - 7"};
      this.bonuses = new int[]{0, 0, 0};
      this.enabled = true;
      this.sizes = new byte[]{4, 5, 6, 7, 8, 9, 10, 11};
      this.damageTable = new int[][]{{100, 150, 30}, {80, 50, 160}, {100, 70, 120}, {50, 20, 200}};
      this.growthTable = new int[][]{{0, 5}, {4, 2}, {20, 5}};
      this.chanceTable = new int[][]{{100, 200}, {100, 200}, {100, 200}};
      this.pending = new byte[]{0, 0};
      this.laneTimers = new byte[][]{{3, 0}, {7, 0}, {11, 0}, {15, 0}, {19, 0}};
      this.attackDelay = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
      this.dead = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
      // Rows 0, 3, 7, 8 and 9 are empty, so code that indexes them must not expect any sub-arrays
      // there.
      this.behaviorTables = new int[][][]{new int[0][], {{60, 80, 2, 20, 3, 1}, {3}, {4, 5}, {6, 7}}, {{100, 60, 3, 40, 2, 1}, {65, 80, 4, 20, 2, 1}, {2}, {6, 7}, {8, 9}}, new int[0][], {{80, 70, 2, 30, 1, 1}, {80, 80, 3, 20, 1, 1}, {200, 100, 4, 0, 4, 1}, {1}, {5, 6}, {7, 8}}, {{100, 70, 1, 30, 0, 1}, {100, 90, 2, 10, 0, 1}, {7}, {3, 4}, {5, 6}}, {{100, 100, 1, 0, 1, 1}, {100, 100, 2, 0, 2, 1}, {3}, {4, 5}, {6, 7}}, new int[0][], new int[0][], new int[0][], {{30, 0, 60, 1, 100, 2}, {30, 1, 60, 2, 100, 3}, {30, 2, 60, 3, 100, 4}, {30, 3, 60, 4, 100, 5}, {30, 4, 60, 5, 100, 6}, {30, 5, 60, 6, 100, 7}, {9}, {8}}, {{100, 0}, {30, 0, 60, 1, 100, 2}, {30, 1, 60, 2, 100, 3}, {30, 2, 60, 3, 100, 4}, {30, 3, 60, 4, 100, 5}, {30, 4, 60, 5, 100, 6}, {30, 5, 60, 6, 100, 7}, {9}, {8}}, {{30, 0, 60, 1, 100, 2}, {30, 1, 60, 2, 100, 3}, {30, 2, 60, 3, 100, 4}, {30, 3, 60, 4, 100, 5}, {30, 4, 60, 5, 100, 6}, {30, 5, 60, 6, 100, 7}, {9}, {8}}, {{30, 0, 60, 1, 100, 2}, {30, 1, 60, 2, 100, 3}, {30, 2, 60, 3, 100, 4}, {30, 3, 60, 4, 100, 5}, {30, 4, 60, 5, 100, 6}, {30, 5, 60, 6, 100, 7}, {9}, {8}}, {{30, 0, 60, 1, 100, 2}, {30, 1, 60, 2, 100, 3}, {30, 2, 60, 3, 100, 4}, {30, 3, 60, 4, 100, 5}, {30, 4, 60, 5, 100, 6}, {30, 5, 60, 6, 100, 7}, {9}, {8}}};
      this.dropTable = new byte[][]{{0}, {0}, {0}, {1, 10}, {0}, {0}, {0}, {1, 11}, {5, 31}, {5, 21}, {5, 11}, {1, 10}, {0}, {0}, {0}, {1, 13}, {0}, {0}, {0}, {1, 14}};
      this.attackTable = new byte[][][]{{{52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64}, {65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77}, {78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90}, {91, 92, 93, 94, 95, 96, 97, 98, 99, 100, 101, 102, 103}}, new byte[0][], new byte[0][]};
      this.steps = new byte[]{-1, 1, 0};
      this.dir = 0;
      this.aimIndex = 0;
      this.combo = 0;
      this.bars = new byte[]{0, 0};
      this.solidTable = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
      this.flagsTable = new byte[][]{{1, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}};
      this.exits = new int[][]{{1, 2}, {2, 3}, {-1, -1}};
      this.lastDamage = 0;
      this.digits = new int[10];
      this.costs = new int[]{14, 5, 6, 7, 8, 9, 10, 11, 12, 13};
      this.digitOffsets = new byte[]{0, 4, 8};
      this.actionTable = new int[2][3];
      this.colorsB = new byte[2][2];
      // Twenty-one entries, the same length as keyValues.
      this.codesInt = new int[]{-1982, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, -1, -2, -3, -4, -21, -22, -5, 42, 35, -11};
      this.keyValues = new int[21];
      this.groups2 = new int[][][]{{{-5, 53, -21}, {-22}, {-5, 53}, {50, -1}, {56, -2}, new int[0], new int[0], {52, 54, -3, -4}, {49, 51}, new int[0], {55, 57}, {52, 54, 50, 56, -3, -4, -1, -2, 53, -5}, {52, 54, -3, -4, -21, -22}, {52, 54, 53, -3, -4, -21, -22, -5}, {48}, {48, 49, 50, 51, 52, 53, 54, 55, 56, 57}, {49, 51, 50, -1, 52, 54, -3, -4}, new int[0]}};
      // Counts up from 1 to 12 and back down to 0 in 24 steps.
      this.buffer = new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0};
      this.frameCounter = 0;
      this.baseLevel = 6;
      this.cols = 13;
      this.bestIndex = 0;
      // Thirteen rows, one for each of cols, that together hold each value from 0 to 24 exactly
      // once.
      this.shapeTable = new byte[][]{{6}, {5, 7}, {4, 8}, {3, 9}, {2, 10}, {1, 11}, {0, 12, 24}, {23, 13}, {22, 14}, {21, 15}, {20, 16}, {19, 17}, {18}};
      this.groups = new byte[][]{{0, 1, 2, 3, 4}, {5, 6, 7}, {8, 9, 10, 11, 12}};
      this.pauseTicks = 0;
      this.fade = 0;
      this.freeSlot = 0;
      this.savedState = new int[300];
      this.saveKeys = new String[]{"save_swordsman_sms"};
      this.pageIndex = -1;
      this.gold = 0;
      this.hues = new byte[]{34, 35, 36, 37};
      this.rowA = new byte[]{8, 9};
      this.rowB = new byte[]{10, 11, 12};
      this.matrix = new int[][]{{0, 0}, {0, 0}};
      this.cooldown = 0;
      this.prices = new int[]{1, 100, 100, 1000, 10};
      this.eventTable = new int[][]{{1}, {0, 1500}, {0, 8000}};
      // Three rows of eleven values; they go to the upgrade and status screens together with
      // growthTable.
      this.unitStats = new int[][]{{0, 5, 200, 7, 30, 30, 30, 0, 200, 100, 100}, {0, 10, 180, 7, 50, 50, 25, 0, 200, 100, 100}, {0, 30, 100, 7, 100, 100, 50, 0, 200, 100, 100}};
      this.ammo = 0;
      this.slotFlags = new int[3];
      this.smsSender = null;
      this.nextState = 0;
      this.mode3 = 0;
      this.comboIndex = 0;
      this.menuItems = new byte[]{39, 41};
      this.flashIds = new byte[]{25, 26};
      this.bonusIds = new byte[]{27};
      this.flags = new byte[]{0, 0, 0, 0};
      this.score = 0;
      this.flag1 = 0;
      this.confirmState = 0;
      this.flag3 = 0;
      this.phase = 0;
      this.xOffsets = new int[]{106, 130};
      // Indexed by counters2[2] on the bonus choice screen, so that index must stay below 3.
      this.yOffsets = new int[]{82, 106, 130};
      this.choiceCounts = new int[][]{{0, 1}, {0, 1}, {0, 1}, {0, 2}, {0, 1}};
      this.codesStr = new String[]{"01", "10", "02", "04", "03"};
      this.levelOrder = new int[]{1, 3, 2, 4, 5};
      this.bossFlag = 0;
      this.pendingScores = new int[]{0, 0, 100, 0, 20, 0, 80, 0, 0};
      this.inputText = "";
      this.inputState = 0;
      this.editing = false;
      this.facing = 0;
      this.soundOn = false;
      this.lastKey = -1;
      this.errors = 0;
      this.difficulty = 3;
      this.icons = new Image[8];
      this.buttons = new Image[6];
      // Must be stored before the helper check below dereferences canvas.midlet.
      this.canvas = canvas;
      this.openSmsConnection();
      if (this.helper == null) {
         this.helper = new MidletHelper(this.canvas.midlet);
      }

   }

   /**
    * Runs the state step, then the update step, then the post step, once per call; drawing happens
    * separately in drawStage.
    */
   public void update() {
      this.runState();
      this.updateState();
      this.postUpdate();
   }

   // Draws the screen that belongs to the current state.
   public void drawStage() {
      // The state cases are not contiguous: values with no case, such as 3 or 5, draw nothing.
      switch(this.dataA[0]) {
      case -1:
         this.tick();
         break;
      case 0:
         // Loads the image from resources on every call while in state 0, then hands it to the
         // splash screen.
         this.background = ResourceUtil.loadImage("/s60/02.png");
         this.canvas.drawSplash(this.background);
         break;
      case 1:
         this.drawLoading();
         break;
      case 2:
         // Integer progress scaled to 160; for example, counters[2]=45 and counters[3]=90 give
         // 45*160/90 = 80. A zero counters[3] throws ArithmeticException here.
         this.canvas.drawProgress(this.tileImages, this.scrollX, this.scrollY, this.counters[2] * 160 / this.counters[3], fonts[2], this.flags2[92], this.overlayInfo);
         break;
      case 4:
         // Sub-screens of state 4; values with no case draw nothing.
         switch(this.cmdQueue[0]) {
         case 0:
            this.canvas.drawTitleMenu(this.images[13], fonts[2], this.counters2[2], this.flags2[77]);
            break;
         case 1:
            this.canvas.drawOption(this.tileImages, this.counters2[2], this.scrollX, this.scrollY, fonts[2], this.flags[0]);
            break;
         case 2:
            this.canvas.drawSoundSettings(fonts[2], this.soundPlayer, this.tileImages, this.scrollX, this.scrollY);
            break;
         case 3:
            this.canvas.drawTextPage(this.gold, 9, this.labelIds, this.tileImages, this.scrollX, this.scrollY, fonts[2]);
            break;
         case 4:
            this.canvas.drawPanel(fonts[2], this.tileImages, this.scrollX, this.scrollY);
            break;
         case 7:
            this.canvas.updateTransition();
            break;
         case 8:
            this.canvas.drawLines(this.tileImages, this.scrollX, this.scrollY, this.lines, this.flags2[54], fonts[2]);
            break;
         case 9:
            this.canvas.drawCounter(this.counters[0], this.tileImages, this.scrollX, this.scrollY, fonts[2]);
            break;
         case 10:
            this.canvas.drawPicture(this.images[0], fonts[2]);
            break;
         case 11:
            this.canvas.drawShop(this.tileImages, this.scrollX, this.scrollY, this.coins2, this.prices, this.hero.stats, this.flags2[88], this.flags2[18], this.ammo, fonts[2]);
            break;
         case 12:
            this.canvas.drawUpgrades(this.tileImages, this.scrollX, this.scrollY, this.counters2[2], this.levels, this.coins2, this.unitStats, this.growthTable, this.bonuses, this.flags2[88], this.flags2[18], this.ammo, fonts[2], this.flags2[97]);
            break;
         case 14:
            this.canvas.drawShortTextPage(this.gold, 3, this.labelIds, this.tileImages, this.scrollX, this.scrollY, fonts[2]);
            break;
         case 18:
            this.canvas.drawStatus(this.hero.stats, this.coins, this.levels, this.tileImages, this.scrollX, this.scrollY, fonts[2], this.prices, this.coins2, this.unitStats, this.growthTable);
            break;
         case 19:
            // Overwrites slot 0 with this resource on every draw. Afterwards drawLoading sees a
            // non-null slot and shows this image instead of reloading its own.
            this.images[0] = ResourceUtil.loadImage("/data/photo/0.mid");
            this.canvas.drawPhoto(fonts[2], this.images[0]);
            break;
         case 51:
            this.canvas.drawScoreScreen(fonts[2], this.tileImages, this.scrollX, this.scrollY);
            break;
         case 52:
            this.canvas.drawIcons(this.icons, this.buttons, 3);
            break;
         default:
            break;
         }
         break;
      case 7:
         // Game-world update and render run first, so the HUD and enemies are drawn after them in
         // this frame.
         this.updateAndRender();
         this.canvas.drawHud(this.tileImages, this.scrollX, this.scrollY, 37, this.enemyKillCounts, this.hero.stats, this.hero.speedRange, this.coins, this.levels, fonts[2], this.coins2);
         this.canvas.drawEnemies(this.currentMode, this.enemies, this.tileImages, this.scrollX, this.scrollY);
         break;
      case 13:
      // States 13, 16 and 17 share the same progress screen as state 2, including the counters[3]
      // divisor rule.
      case 16:
      case 17:
         this.canvas.drawProgress(this.tileImages, this.scrollX, this.scrollY, this.counters[2] * 160 / this.counters[3], fonts[2], this.flags2[92], this.overlayInfo);
         break;
      case 15:
      // States 15 and 18 both show the messages buffer, using flags2[54].
      case 18:
         this.canvas.drawMessages(this.tileImages, this.scrollX, this.scrollY, this.messages, this.flags2[54], fonts[2]);
         break;
      case 21:
         this.canvas.drawNotice(fonts[2]);
         break;
      case 22:
         this.canvas.drawFramedPanel(this.tileImages, this.scrollX, this.scrollY, fonts[2]);
         break;
      case 24:
         // The choice menu is always drawn in state 24; the sub-screens below are layered on top
         // of it only when mode3 is 0 and nextState is not 2.
         this.canvas.drawChoiceMenu(this.tileImages, this.scrollX, this.scrollY, fonts[2], this.mode3, this.choiceCounts, this.phase);
         if (this.mode3 == 0 && this.nextState != 2) {
            switch(this.cmdQueue[0]) {
            case 22:
               this.canvas.drawChoiceList(this.tileImages, this.scrollX, this.scrollY, fonts[2], this.choiceCounts, this.phase);
               // The confirm box is drawn after the list, so it covers the list while flag1 is 1.
               if (this.flag1 == 1) {
                  this.canvas.drawConfirm(this.tileImages, this.scrollX, this.scrollY, this.confirmState, fonts[2]);
               }
               break;
            case 24:
               this.canvas.drawReviveScreen(this.tileImages, this.scrollX, this.scrollY, fonts[2]);
               break;
            case 25:
               this.canvas.drawWeaponUnlimitedScreen(this.tileImages, this.scrollX, this.scrollY, fonts[2]);
               break;
            case 26:
               this.canvas.drawBonusChoice(this.tileImages, this.scrollX, this.scrollY, fonts[2], this.counters2[2], this.yOffsets[this.counters2[2]], this.choiceCounts, this.phase);
               // advance the highlighted bonus every 24 frames
               if (this.flags2[98] < 24) {
                  // flags2[98] climbs from 0 to 24, and on the next call the index moves, so one
                  // step takes 25 calls.
                  ++this.flags2[98];
               } else {
                  // With bonusIds holding one entry, the bound is 0. The test 0 < 0 fails, so the
                  // index is always reset to 0 and the highlight never moves.
                  if (this.counters2[2] < this.bonusIds.length - 1) {
                     ++this.counters2[2];
                  } else {
                     this.counters2[2] = 0;
                  }

                  // Restart the frame count so the next advance waits another full cycle.
                  this.flags2[98] = 0;
               }
               break;
            case 27:
               this.canvas.drawFlagOptions(this.tileImages, this.counters2[2], this.scrollX, this.scrollY, fonts[2], this.flags);
               break;
            case 28:
               this.canvas.drawWalletScreen(this.tileImages, this.scrollX, this.scrollY, fonts[2]);
               break;
            default:
               break;
            }
         }
         break;
      default:
         break;
      }

   }

   /**
    * Loads slot 0 only while it is empty, then draws the whole image array with counters[0].
    */
   public void drawLoading() {
      // A non-null slot 0 left by another screen, such as the photo, is drawn here instead of this
      // resource.
      if (null == this.images[0]) {
         this.images[0] = ResourceUtil.loadImage("/s60/01.png");
      }

      this.canvas.drawLoadingImages(this.images, this.counters[0]);
   }

}
