/*
 * Holds the game's shared state and data tables, and drives each frame for the canvas. update()
 * runs three steps in a fixed order, and drawStage() picks a screen from the top-level state in
 * dataA[0]. For states 4 and 24 it also picks a sub-screen from cmdQueue[0]. Most screens get the
 * tile images, the sprite tables and fonts[2], and pass them on to GameCanvas draw methods. Many
 * fields are public or package-visible so the canvas and other classes can read and change them
 * directly. The constructor fills the tables, then opens the SMS connection and builds the helper
 * from the canvas's midlet, so the canvas passed in must not be null.
 */
package unnamed;
import app.billing.data.SmsBilling;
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
import app.game.Actor;
import app.game.Actor2;
import java.io.DataInputStream;
import java.io.InputStream;
import app.game.RecordStoreHelper;


public class GameLogic extends MapMover implements GameConstants2, GameListener {

   /**
    * Used here to start a transition, stop the main loop and open the platform link.
    *
    * Draws each active animation record in advanceAnimation, before that record is stepped.
    */
   public GameCanvas canvas;
   public SoundPlayer soundPlayer = new SoundPlayer();
   /**
    * Player handle from loadMusic; null until first needed and again after stopMusic succeeds.
    */
   public Object music = null;
   /**
    * Fourteen shared image slots. Slot 0 is reused by the loading screen, the picture screen and
    * the photo screen, and slot 13 feeds the title menu.
    *
    * Slot 0 holds a picture loaded before the resume prompt in sub-state 10 and is set to null
    * again when that prompt is left.
    *
    * Fourteen image slots that state 1 sets back to null once its loading ticks are done.
    */
   public Image[] images = new Image[14];
   /**
    * Index into GameConstants2.LEVEL_ROLES of the level whose data is loaded; unloadLevelTiles sets
    * it back to -1 after a full release.
    *
    * Level of the stage that is currently loaded. It stays -1 until the first stage load, which is
    * how state 13 knows there are no level tiles to unload yet.
    */
   public int levelIndex = -1;
   public int paletteIndex = 0;
   /**
    * Clear colours for the frame. paletteIndex picks the entry when it is nonzero; otherwise
    * entry 0 is used in mode 0 and entry 6 in any other mode.
    */
   int[] palette = new int[]{14348732, 10936269, 14743769, 12367770, 16578479, 1315860, 10198210};
   /**
    * counters[0] goes to the loading and counter screens. counters[2] and counters[3] form the
    * progress ratio in drawStage, so counters[3] must be non-zero whenever a progress state is
    * drawn.
    *
    * Fixed-slot counters; checkStageExit uses slot 6 as a tick counter and slot 7 as its limit, and
    * isClearOfEnemies resets slot 6.
    *
    * tick compares counters[0] with counters[1]; counters[0] is zeroed whenever a new game starts.
    *
    * Tick counters shared with the renderer. Slots 0 and 1 are the tick and its limit in states 0
    * and 1; slots 2 and 3 are the tick and its limit in the later loading states.
    */
   public int[] counters = new int[20];
   /**
    * Shared short slots used by index: 98 is the frame count for cycling the bonus highlight, and
    * 54, 77, 88, 18, 92 and 97 are handed to specific canvas screens.
    *
    * Of these 120 entries, reset clears only indexes 64 and 73.
    *
    * Counters and switches kept by slot. For example, slot 51 counts up to 60, and slots 30/31
    * and 32/33 each pair a switch with a frame counter.
    *
    * Slots used here: [5] gates stage advance on script end, [19] is set by -14, [69] stores the
    * hero x from -29, and [85] is the particle counter cycling 0 to 10.
    *
    * Fixed-slot short flags read and written by number across the logic, for example slots 3, 4, 5,
    * 29 to 31, 51, 54, 72, 87 and 100.
    *
    * Shared flag and timer slots: [0] becomes 1 once a game has been started, [54] receives timer
    * values such as 260 or 60, [63] records which list opened the option screens, and [68] and [69]
    * drive skill 17.
    *
    * Numbered flag and value slots. For example, 19 and 20 hold a pause timer, 54 a scrolling
    * offset, 57 a frameTable position and 64 the highest unlocked stage.
    *
    * Short flags
    *
    * Flags addressed by fixed index, up to 99 in this class; the size of 120 bounds every index.
    */
   public short[] flags2 = new short[120];
   short[] thresholds = new short[]{50, 100};
   final int fps = 60;
   /**
    * Read through hero.hitPoints by the shop, status and in-game HUD screens, so it must be set before
    * any of those states is drawn.
    *
    * The actor that unit attacks are tested against; performAttack and applyDamage treat spriteId
    * 0 as this hero.
    *
    * Target passed to runScript by updateActor; its position, state and flags drive scripts, and
    * flags[10] being set suspends all AI stages.
    *
    * Hero
    */
   public GameConfig hero;
   /**
    * Passed whole to drawHealthBars while the state is 7.
    *
    * Targets scanned by collectTargets, together with the non-null entries of each target's
    * dataList.
    */
   public GameData[] enemies;
   /**
    * Money/coins
    */
   public int coins2 = 1000;
   public Image background;
   public short[] frameTable = new short[]{0, 8, 16};
   /**
    * Spawn point in pixels, shared by all instances because it is static. State 13 writes it from
    * the stage's pair, and state 2 creates the hero there.
    */
   protected static int[] counts = new int[2];
   /**
    * Twenty rows, the same count as labels, dropTable and flagsTable; keep them the same length
    * when adding entries.
    */
   protected byte[][] pairs = new byte[][]{{2, 2}, {2, 2}, {2, 2}, {2, 2}, {2, 2}, {2, 2}, {2, 2}, {2, 2}, {2, 2}, {2, 2}, {2, 2}, {2, 2}, {2, 2}, {2, 2}, {2, 2}, {2, 2}, {2, 2}, {2, 2}, {2, 2}, {2, 2}};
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
   /**
    * Index 0 and index 1 are passed to drawActor as the camera offsets.
    *
    * Camera x at [0] and y at [1]; isOnScreen measures every visibility window from these two
    * values.
    *
    * Camera position: element 0 is moved toward targets derived from an actor's posX, element 1
    * toward targets derived from posY.
    *
    * Camera Position
    */
   public int[] cameraPos = new int[2];
   protected static int[][][] layouts;
   /**
    * Static, so all instances share it. Element 0 is the lower limit for cameraPos[0] and element 1
    * minus 240 is its upper limit. Element 3 is the lower limit for cameraPos[1] and element 2
    * minus 320 is its upper limit.
    *
    * Holds the minX, maxX, minY and maxY arguments of setViewBounds, which is called with minY =
    * mapHeight and maxY = 0, so [2] and [3] act as described above; updateHorizontalMove keeps kind 0
    * actors 6 units inside [0] and [1].
    */
   protected static int[] cameraBounds = new int[4];
   /**
    * Indexed by ROLE_IMAGE_SET[spriteId]; drawUnit draws nothing while that entry is null.
    */
   protected Image[][] tileImages;
   /**
    * Passed to setValue as the index to clear once an input has been handled.
    *
    * Holds the value from the last setLastKey call; clearLastKey sets it to 0.
    *
    * Key in the keyed store that pauseGame resets to 0.
    */
   int cursor;
   boolean ready;
   boolean autoPlay;
   /**
    * current menu item list
    */
   public byte[] itemList;
   public byte[] codes;
   /**
    * Receives codes through shiftHistory when stage exits, the coin cap and level events fire,
    * alongside dataA.
    *
    * Element 0 is the sub-state read by runState while dataA[0] is 4; state 22 restores elements 0
    * and 1 from colorsB[1].
    *
    * Receives numbers through shiftHistory alongside dataA whenever a handler changes screens.
    *
    * Its first two bytes are copied into colorsB[1] by pauseGame, which also returns early on one
    * particular head value.
    *
    * Buffers A,B
    */
   public byte[] cmdQueue;
   /**
    * [0] is the code of the highlighted list item, [1] the code from the previous call, [2] the
    * cursor position in the list.
    *
    * Counters
    *
    * Shared by all handlers: slot 2 is the list cursor, slot 0 the id under the cursor and slot 1
    * the id selected before it.
    */
   public int[] counters2;
   /**
    * Element 0 is the top-level state switched on by runState; state 22 restores elements 0 and 1
    * from colorsB[0].
    *
    * Buffers A,B
    */
   public byte[] dataA;
   /**
    * While true, updateUnit skips all hit tests but still draws the unit and runs spawnProjectiles.
    *
    * Set to true by the -14 opcode, but only for actors of kind 10 or above.
    *
    * While true, advanceFrame leaves actors unchanged.
    *
    * handleOfferKeys clears it when the mode3 1 dialog on screen 24 closes.
    */
   boolean paused;
   /**
    * Indexes the per-entry rows of cooldowns, growthTable, chanceTable, unitStats and levels when a
    * shot is spawned.
    *
    * Row selector for levels, exits and SKILL_STATS; drawNumber only draws when it is 0.
    */
   public int weaponIndex;
   public int lives;
   /**
    * createUnit reads levels[ai] for each action index ai to choose a SKILL_STATS row, so it
    * needs at least SKILL_STATS.length entries.
    *
    * Entry [2] is cleared when a finished script leads into a type-10 stage.
    *
    * Indexed by the same row number as SKILL_STATS to choose that row's current entry, whose slot
    * 3 every vector builder scales.
    *
    * Unit levels
    */
   public int[] levels;
   public int[] ids;
   /**
    * Enemy kill counters
    */
   public int[] enemyKillCounts;
   public String[] labels;
   public int[] bonuses;
   /**
    * True when the current stage load moved to a different level, which makes state 13 reload that
    * level's role resources.
    */
   public boolean enabled;
   public byte[] sizes;
   /**
    * Indexed as [enemy.phase][weaponIndex]; the value is a percentage applied to a hit record's base
    * damage in updateProjectiles.
    */
   public int[][] damageTable;
   /**
    * For row weaponIndex, [0] plus [1] times (level + 1) is the percent threshold that sets a shot's flag
    * in slot 18.
    */
   public int[][] growthTable;
   /**
    * Indexed by the shot's flag in slot 18 (0 or 1) to give a percent multiplier on base damage for
    * skills 0 to 2.
    */
   public int[][] chanceTable;
   byte[] pending;
   public byte[][] laneTimers;
   /**
    * Scroll offsets used only in modes 32, 34 and 35. Each gains 20 per frame; bgScrollA wraps to
    * 0 at 480 and bgScrollB wraps to -240 at 240.
    */
   int bgScrollA;
   int bgScrollB;
   /**
    * Per-kind number of stage-1 updates to wait before acting; the running count lives in the
    * actor's ints[2].
    *
    * Indexed by spriteId: the number of ticks an enemy in state 0 or 1 counts in ints[2] before it
    * picks a new action.
    */
   byte[] attackDelay;
   /**
    * Indexed by spriteId: the number of ticks state 0 counts in ints[2] before it moves to state 1.
    */
   byte[] dead;
   /**
    * Indexed [kind][mode][entry], where odd entries are weights and each following entry is a
    * script index. Per kind, the second-to-last row holds hurt scripts and the last row holds
    * defeat scripts, each with [0] and [1] chosen by hero.skillId.
    *
    * Indexed by spriteId. Rows 0 to 5 match the six health bands and hold (roll threshold,
    * targetIndex) pairs. The last row's first entry is the action used in state 2, and the
    * second-to-last row's first entry is used while hero.flags[10] is set.
    */
   int[][][] behaviorTables;
   /**
    * Each row holds a trigger type in [0] and a parameter in [1]. For type 1 the parameter is an
    * enemy spriteId, and for type 5 it is a tile row.
    */
   byte[][] dropTable;
   byte[][][] attackTable;
   byte[] steps;
   byte dir;
   /**
    * Folded aim index; updateAim keeps it in 0..12 whenever cols + delta lies in -12..24.
    */
   int aimIndex;
   short combo;
   /**
    * bars[0] goes up by one on every stage exit and is capped at 19.
    *
    * Element 0 is the value adjusted on menu row 0, kept in 0..flags2[64]; element 1 is the
    * selected row, kept in 0..levelMenuItems.length-1.
    */
   public byte[] bars;
   /**
    * Indexed by currentMode; updateControls sets attacking in moveMode 0 only while the entry is 0.
    */
   public byte[] solidTable;
   public byte[][] flagsTable;
   /**
    * Slot 0 of the selected row is the animation that drawItem plays, with -1 meaning none.
    */
   public int[][] exits;
   /**
    * Set for each enemy a hero-owned record hits, and then passed to drawNumber for that enemy and
    * its children.
    */
   int lastDamage;
   /**
    * Scratch digits, least significant first; drawNumber needs at least three entries because it
    * clamps at 999.
    */
   int[] digits;
   /**
    * Maps a decimal digit to the animation that draws it.
    */
   int[] costs;
   /**
    * Indexed by digit count minus one to give the x shift of the rightmost digit.
    */
   byte[] digitOffsets;
   StringBuffer[] lines;
   StringBuffer[] messages;
   /**
    * Row 0 holds the latest code, volume and pitch passed to playSoundEffect.
    */
   int[][] actionTable;
   public boolean active2;
   public boolean musicStopped;
   /**
    * Saved state pair: [0] is copied back into dataA and [1] into cmdQueue when state 22 is left.
    */
   public byte[][] colorsB;
   /**
    * Key value table
    */
   int[] codesInt;
   /**
    * Parallel to codesInt: the value for the key codesInt[i] is keyValues[i].
    */
   public int[] keyValues;
   /**
    * Indexed [level][group] to give the list of keys that anyGroupActive and clearGroup walk.
    */
   public int[][][] groups2;
   int[][] spawnTable;
   int effectCount;
   int candidateCount;
   /**
    * Only its length is used here: frameCounter wraps after 2 * length - 1 firing frames.
    */
   byte[] buffer;
   int frameCounter;
   /**
    * Set by chooseBestCandidate from findPowerIndex(cols), so it holds 10 + 3 × group, 13 by
    * default, or -1 when no group matches.
    *
    * Sets which animation is used while attacking: baseLevel on the ground and baseLevel+1 in the
    * air.
    */
   public int baseLevel;
   /**
    * Selects the attackTable column for skill 0, and values 0 and 12 switch on the half-and-half
    * direction rule for shots.
    *
    * Row of shapeTable that holds the chosen direction; updateAim adds its delta to this.
    */
   public int cols;
   int bestIndex;
   /**
    * Rows of direction values; the index of the first row holding a direction becomes cols.
    */
   byte[][] shapeTable;
   /**
    * Rows of direction values; row i found by findPowerIndex yields 10 + 3i.
    */
   byte[][] groups;
   int pauseTicks;
   int fade;
   /**
    * Current free slot. Used for spawning.
    */
   int freeSlot;
   /**
    * State saved to the record store.
    */
   public int[] savedState;
   /**
    * Entry 0 names the record store that saveState and loadState use.
    */
   String[] saveKeys;
   /**
    * 6 makes resetBuffers shift the history buffers; the upgrade menus set -1 when they close.
    */
   int pageIndex;
   /**
    * handleHelpKeys uses this as the current page number of the paged list, wrapping in 0..totalPages-1.
    */
   public int listPage;
   public byte[] hues;
   public byte[] rowA;
   public byte[] rowB;
   public int[][] matrix;
   public int cooldown;
   /**
    * Hero upgrade values: 0: level; 1: max health; 2: health per level; 4: max level.
    */
   public int[] prices;
   /**
    * Column 0 of each row is a 0/1 flag; findActiveSlot picks the last row with 1. Rows 1 and 2
    * also hold a second value, 1500 and 8000.
    */
   public int[][] eventTable;
   /**
    * Unit table.
    * Rows: 0: hero, 1: base, 2: other buildings.
    * Columns: 0: level; 3: max level; 4: base damage; 5: current damage; 6: damage added per level.
    */
   public int[][] unitStats;
   /**
    * Result code of the last upgrade attempt, shown in menu sub-state 2: 4 means success, 1 means
    * already at max level, 0 means not enough coins. It is cleared to 0 when that screen closes.
    */
   public int ammo;
   int[] slotFlags;
   /**
    * The SmsSender that sendSms queues billing messages on; openSmsConnection creates it.
    */
   public SmsSender smsSender;
   /**
    * Purchase progress: sendSms only sends when this is 1 and then sets 2; onDialogResult sets 0.
    */
   public byte nextState;
   /**
    * mode3 holds the last purchase outcome: 1 means the reward was granted, 3 means a confirmation
    * was counted but more are needed, and 2 means it failed. comboIndex is set to 1 by the refill
    * reward.
    */
   public byte mode3;
   /**
    * While nonzero, performAttack never tests the hero and updateUnit grants no onHeroHit.
    *
    * onHeroHit runs on a hero hit only while this is 0.
    *
    * comboIndex is set to 1 by the refill reward.
    */
   public byte comboIndex;
   /**
    * Item ids listed on screen 27; counters2[2] indexes this array and wraps at both ends.
    */
   public byte[] menuItems;
   public byte[] flashIds;
   public byte[] bonusIds;
   /**
    * reset reads flags[2]; a zero there triggers the full reset of coins, stats and events.
    *
    * Reward flags set to 1 by onDialogResult; index 2 also stops resetState from resetting levels
    * and unitStats.
    *
    * A zero in flags[1], flags[2] or flags[3] enables menu items 40, 39 and 41.
    */
   public byte[] flags;
   public int score;
   public byte flag1;
   public byte confirmState;
   /**
    * Set to 1 each time sendSms runs.
    */
   public byte flag3;
   /**
    * Index of the current purchase into choiceCounts, codesStr and levelOrder; phase 2 also selects
    * billing command 1.
    */
   int phase;
   public int[] xOffsets;
   public int[] yOffsets;
   /**
    * Per phase, column 0 counts successful confirmations and column 1 is the count needed before
    * the reward is granted.
    */
   public int[][] choiceCounts;
   public String[] codesStr;
   public int[] levelOrder;
   public byte bossFlag;
   /**
    * On a successful score dialog, entry 1 is copied into entry 0 before saveStats.
    */
   int[] pendingScores;
   String inputText;
   /**
    * Set to 4 or 5 by a score dialog result, for success or failure.
    */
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
      this.weaponIndex = 0;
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
      this.listPage = 0;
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
      // The billing object behind channel is built once, from the same midlet.
      this.channel = new SmsBilling(this.canvas.midlet);

   }

   /**
    * Runs the state step, then the update step, then the post step, once per call; drawing happens
    * separately in drawStage.
    */
   public void update() {
      this.runState();
      this.updateState();
      this.sendSms();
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
         this.canvas.drawSplashScreen(this.background);
         break;
      case 1:
         this.drawLoading();
         break;
      case 2:
         // Integer progress scaled to 160; for example, counters[2]=45 and counters[3]=90 give
         // 45*160/90 = 80. A zero counters[3] throws ArithmeticException here.
         this.canvas.drawLoadingScreen(this.tileImages, this.spriteModules, this.spriteFrames, this.counters[2] * 160 / this.counters[3], fonts[2], this.flags2[92], this.loadingTips);
         break;
      case 4:
         // Sub-screens of state 4; values with no case draw nothing.
         switch(this.cmdQueue[0]) {
         case 0:
            this.canvas.drawMainMenu(this.images[13], fonts[2], this.counters2[2], this.flags2[77]);
            break;
         case 1:
            this.canvas.drawInGameMenu(this.tileImages, this.counters2[2], this.spriteModules, this.spriteFrames, fonts[2], this.flags[0]);
            break;
         case 2:
            this.canvas.drawSettingsMenu(fonts[2], this.soundPlayer, this.tileImages, this.spriteModules, this.spriteFrames);
            break;
         case 3:
            this.canvas.drawPagedList(this.listPage, 9, this.helpLines, this.tileImages, this.spriteModules, this.spriteFrames, fonts[2]);
            break;
         case 4:
            this.canvas.drawAboutScreen(fonts[2], this.tileImages, this.spriteModules, this.spriteFrames);
            break;
         case 7:
            this.canvas.updateTransition();
            break;
         case 8:
            this.canvas.drawStoryText(this.tileImages, this.spriteModules, this.spriteFrames, this.lines, this.flags2[54], fonts[2]);
            break;
         case 9:
            this.canvas.drawPressZeroScreen(this.counters[0], this.tileImages, this.spriteModules, this.spriteFrames, fonts[2]);
            break;
         case 10:
            this.canvas.drawNewGameConfirm(this.images[0], fonts[2]);
            break;
         case 11:
            this.canvas.drawHealthUpgradeInfo(this.tileImages, this.spriteModules, this.spriteFrames, this.coins2, this.prices, this.hero.hitPoints, this.flags2[88], this.flags2[18], this.ammo, fonts[2]);
            break;
         case 12:
            this.canvas.drawUpgradeInfo(this.tileImages, this.spriteModules, this.spriteFrames, this.counters2[2], this.levels, this.coins2, this.unitStats, this.growthTable, this.bonuses, this.flags2[88], this.flags2[18], this.ammo, fonts[2], this.flags2[97]);
            break;
         case 14:
            this.canvas.drawLevelSelect(this.listPage, 3, this.helpLines, this.tileImages, this.spriteModules, this.spriteFrames, fonts[2]);
            break;
         case 18:
            this.canvas.drawStatusScreen(this.hero.hitPoints, this.weaponIndex, this.levels, this.tileImages, this.spriteModules, this.spriteFrames, fonts[2], this.prices, this.coins2, this.unitStats, this.growthTable);
            break;
         case 19:
            // Overwrites slot 0 with this resource on every draw. Afterwards drawLoading sees a
            // non-null slot and shows this image instead of reloading its own.
            this.images[0] = ResourceUtil.loadImage("/data/photo/0.mid");
            this.canvas.drawKnockedOutScreen(fonts[2], this.images[0]);
            break;
         case 51:
            this.canvas.drawQqScoreScreen(fonts[2], this.tileImages, this.spriteModules, this.spriteFrames);
            break;
         case 52:
            this.canvas.drawPromoScreen(this.icons, this.buttons, 3);
            break;
         default:
            break;
         }
         break;
      case 7:
         // Game-world update and render run first, so the HUD and enemies are drawn after them in
         // this frame.
         this.updateAndRender();
         this.canvas.drawPlayerHud(this.tileImages, this.spriteModules, this.spriteFrames, 37, this.enemyKillCounts, this.hero.hitPoints, this.hero.powerGauge, this.weaponIndex, this.levels, fonts[2], this.coins2);
         this.canvas.drawHealthBars(this.currentMode, this.enemies, this.tileImages, this.spriteModules, this.spriteFrames);
         break;
      case 13:
      // States 13, 16 and 17 share the same progress screen as state 2, including the counters[3]
      // divisor rule.
      case 16:
      case 17:
         this.canvas.drawLoadingScreen(this.tileImages, this.spriteModules, this.spriteFrames, this.counters[2] * 160 / this.counters[3], fonts[2], this.flags2[92], this.loadingTips);
         break;
      case 15:
      // States 15 and 18 both show the messages buffer, using flags2[54].
      case 18:
         this.canvas.drawHighlightedStoryText(this.tileImages, this.spriteModules, this.spriteFrames, this.messages, this.flags2[54], fonts[2]);
         break;
      case 21:
         this.canvas.drawSoundPrompt(fonts[2]);
         break;
      case 22:
         this.canvas.drawPauseScreen(this.tileImages, this.spriteModules, this.spriteFrames, fonts[2]);
         break;
      case 24:
         // The choice menu is always drawn in state 24; the sub-screens below are layered on top
         // of it only when mode3 is 0 and nextState is not 2.
         this.canvas.drawSmsPurchaseResult(this.tileImages, this.spriteModules, this.spriteFrames, fonts[2], this.mode3, this.choiceCounts, this.phase);
         if (this.mode3 == 0 && this.nextState != 2) {
            switch(this.cmdQueue[0]) {
            case 22:
               this.canvas.drawFreeLimitScreen(this.tileImages, this.spriteModules, this.spriteFrames, fonts[2], this.choiceCounts, this.phase);
               // The confirm box is drawn after the list, so it covers the list while flag1 is 1.
               if (this.flag1 == 1) {
                  this.canvas.drawExitConfirm(this.tileImages, this.spriteModules, this.spriteFrames, this.confirmState, fonts[2]);
               }
               break;
            case 24:
               this.canvas.drawReviveOffer(this.tileImages, this.spriteModules, this.spriteFrames, fonts[2]);
               break;
            case 25:
               this.canvas.drawUnlimitedWeaponOffer(this.tileImages, this.spriteModules, this.spriteFrames, fonts[2]);
               break;
            case 26:
               this.canvas.drawTopWeaponOffer(this.tileImages, this.spriteModules, this.spriteFrames, fonts[2], this.counters2[2], this.yOffsets[this.counters2[2]], this.choiceCounts, this.phase);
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
               this.canvas.drawItemShop(this.tileImages, this.counters2[2], this.spriteModules, this.spriteFrames, fonts[2], this.flags);
               break;
            case 28:
               this.canvas.drawWalletOffer(this.tileImages, this.spriteModules, this.spriteFrames, fonts[2]);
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

      this.canvas.drawCenteredImage(this.images, this.counters[0]);
   }


/*
 * Builds game units from a numeric type id, updates each unit every tick, and resets the hero
 * between runs. createUnit picks an Actor subclass, fills in its type tables, frame matrices and
 * hitPoints, and reads levels, so levels must be filled first. updateUnit draws a unit, builds
 * hitboxes from bodyBoxes/attackBoxes (indexed by spriteId and curFrame) and tests them against the
 * hero through performAttack, which calls rectRelation and then applyDamage on a result of 1000.
 * The hero, paused, comboIndex, levels and flags are shared by all of these methods.
 */



    /** Allocate a new Actor and initialise it from a frame/sequence config. */
    private Actor createUnit(int typeId, int spawnX,
                             int spawnY, byte faceSide,
                             int boundsX, int boundsY,
                             int boundsWidth, int boundsHeight) {
        // One row per spriteId, listing the action indexes that get a frame matrix; for example,
        // spriteId 5 allocates frames[3] and frames[4]. Only rows 0 to 24 are read, because of the
        // spriteId check below.
        byte[][] validFrames = {
            {0}, {}, {}, {}, {}, {3, 4}, {3, 4}, {},
            {}, {}, {}, {9, 10, 11, 12}, {}, {9, 10, 11, 12},
            {13, 14, 15, 16, 17}, {}, {}, {}, {}, {}, {},
            {}, {}, {}, {}, {}, {}, {}, {},
            {}, {}, {}, {}, {},
        };

        // Only the type ids in the switch produce an actor; the generic steps below dereference
        // handle, so any other id ends in a NullPointerException.
        Actor handle = null;

        /* ── Construct the correct Actor subclass ── */
        switch (typeId) {

            case 0:
                handle = new GameConfig();
                Actor.setPair((GameConfig)handle, (byte) 0);
                GameConfig h = (GameConfig) handle;
                // The 35 in timings[1] matches the value applyDamage restores for the hero.
                h.animStep = 0; h.facing = 0; h.timings[1] = 35;
                break;

            case 1:
            case 2:
            case 4:
            case 46:
                handle = new GameData();
                GameData ma = (GameData) handle;
                ma.animStep = 0; ma.facing = 0; ma.turnDir = -1;
                ma.flags[2] = true;
                // Stores the four bounds arguments in the unit's rect.
                Actor.setQuad(ma.rect, boundsX, boundsY, boundsWidth, boundsHeight);
                Actor.setPair(ma, (byte) 0);
                break;

            case 5:
                handle = new GameData();
                GameData ma5 = (GameData) handle;
                ma5.animStep = 0; ma5.facing = 0; ma5.turnDir = -1;
                ma5.flags[2] = true;
                Actor.setQuad(ma5.rect, boundsX, boundsY, boundsWidth, boundsHeight);
                // Same as the types above except that the pair value is 1.
                Actor.setPair(ma5, (byte) 1);
                break;

            case 10:
                handle = new GameData();
                GameData mm = (GameData) handle;
                mm.animStep = 0; mm.facing = 0; mm.turnDir = -1;
                mm.flags[2] = true;
                Actor.setQuad(mm.rect, boundsX, boundsY, boundsWidth, boundsHeight);
                Actor.setPair(mm, (byte) 0);
                // Type 10 is the only type that gets a dataList; updateUnit recurses into its four
                // slots.
                mm.others   = new Actor[10];
                mm.dataList = new GameData[4];
                break;

            case 11:
            case 13:
            case 14:
                handle = new GameData();
                GameData md = (GameData) handle;
                md.animStep = 0; md.facing = 0; md.turnDir = -1;
                md.flags[2] = true;
                Actor.setQuad(md.rect, boundsX, boundsY, boundsWidth, boundsHeight);
                Actor.setPair(md, (byte) 0);
                md.others = new Actor[10];
                break;

            default:
                break;
        }

        /* ── Generic post-init ── */
        handle.spriteId = typeId;
        // Both tables are indexed by spriteId, so typeId must be within their bounds.
        handle.imageSet     = GameConstants2.ROLE_IMAGE_SET[handle.spriteId];
        handle.sizeClass = GameConstants2.ROLE_DATA_FILE[handle.spriteId];

        /* Allocate per-action frame matrices according to validFrames */
        if (handle.spriteId >= 0 && handle.spriteId <= 24) {
            handle.frames = new int[SKILL_STATS.length][][];
            for (int ai = 0; ai < handle.frames.length; ai++) {
                if (indexOfByte((byte) ai, validFrames[handle.spriteId]) >= 0) {
                    handle.frames[ai] = new int[SKILL_STATS[ai][levels[ai]][6]][20];
                }
            }
        }

        Actor2.setPosition(handle, spawnX, spawnY);
        // updateUnit reads speed == 1 as the mirrored facing when it places a hitbox.
        handle.faceDir = (short) faceSide;

        // Types above 16 keep their default hit points. Both components start equal, and applyDamage
        // lowers only hitPoints[0].
        if (typeId <= 16) {
            handle.hitPoints[0] = handle.hitPoints[1] = GameConstants2.UNIT_MAX_HP[typeId][handle.statLevel];
        }
        return handle;
    }





    private void updateUnit(GameData unit) {
        if (unit == null) return;

        // flags[2] is set on every GameData that createUnit builds, so drawing mostly depends on
        // inUse.
        if (unit.inUse && unit.flags[2]) {
            drawUnit(unit);
            updateAttackPoints(unit);
        }

        if (!paused) {
            int attackType = 0, hitX = 0, hitY = 0, hitW = 0, hitH = 0, dmg = 0;
            int uid = unit.spriteId;

            /* ── This unit attacks the hero ── */
            if (!hero.flags[10] && !hero.flags[7]
                    && unit.hitPoints[0] > 0 && unit.inUse && unit.flags[2]) {

                /* Build attack hitbox: body box first, then weapon box */
                for (int vi = 1; vi >= 0; vi--) {
                    int hb = unit.spriteId;
                    if (vi == 1) {
                        hitW = bodyBoxes[hb][unit.curFrame][2] - bodyBoxes[hb][unit.curFrame][0];
                        hitH = bodyBoxes[hb][unit.curFrame][3] - bodyBoxes[hb][unit.curFrame][1];
                        // When mirrored, the box is flipped about posX. For posX 100 and a box
                        // from -10 to 20, normal facing gives x 90 to 120 and mirrored facing
                        // gives 80 to 110.
                        hitX = unit.faceDir == 1
                                ? unit.posX - bodyBoxes[hb][unit.curFrame][2]
                                : unit.posX + bodyBoxes[hb][unit.curFrame][0];
                        // Box y values are subtracted, so they are measured upward from posY.
                        hitY  = unit.posY - bodyBoxes[hb][unit.curFrame][1];
                        attackType = 0;
                        // For types 10 and above, dmg stays 0 on the body pass.
                        if (uid < 10) dmg = GameConstants2.UNIT_DAMAGE[uid][unit.statLevel];
                    } else if (vi == 0) {
                        hitW = attackBoxes[hb][unit.curFrame][2] - attackBoxes[hb][unit.curFrame][0];
                        hitH = attackBoxes[hb][unit.curFrame][3] - attackBoxes[hb][unit.curFrame][1];
                        // The weapon box takes its origin from anchors[0] and its size from
                        // attackBoxes.
                        hitX = unit.anchors[0][0];
                        hitY = unit.anchors[0][1];
                        attackType = 1;
                        dmg = GameConstants2.UNIT_DAMAGE[uid][unit.statLevel];
                    }

                    // Because && binds tighter than ||, the body box is tested only for types
                    // below 10 that are not in phase 3, while the weapon box is always tested.
                    if (attackType == 0 && uid < 10 && unit.phase != 3 || attackType == 1) {
                        int result = performAttack(hero, hitX, hitY, hitW, hitH, dmg, attackType, 0);
                        // A body hit breaks out of the loop, so the weapon box is never tested
                        // after it and at most one hit lands per tick.
                        if (result == 1000) {
                            if (comboIndex == 0) onHeroHit(dmg);
                            break;
                        }
                    }
                }
            }

            /* ── Mode 9 units of types 26–33 ── */
            if (unit.mode == 9 && currentMode != 37
                    && unit.spriteId >= 26 && unit.spriteId <= 33
                    && unit.inUse && unit.flags[2]) {

                int hb = unit.spriteId;
                hitW = bodyBoxes[hb][unit.curFrame][2] - bodyBoxes[hb][unit.curFrame][0];
                hitH = bodyBoxes[hb][unit.curFrame][3] - bodyBoxes[hb][unit.curFrame][1];
                hitX = unit.faceDir == 1
                        ? unit.posX - bodyBoxes[hb][unit.curFrame][2]
                        : unit.posX + bodyBoxes[hb][unit.curFrame][0];
                hitY = unit.posY - bodyBoxes[hb][unit.curFrame][1];

                // hitHero is cleared before the test and set to 1 only on a hit; a miss also zeroes
                // effects[1][8] and effects[2][8].
                unit.hitHero = 0;
                int result = performAttack(hero, hitX, hitY, hitW, hitH, dmg, attackType, 0);
                if (result == 1000) {
                    unit.hitHero = 1;
                } else {
                    unit.effects[1][8] = 0;
                    unit.effects[2][8] = 0;
                }
            }

            /* ── Mode 20 units ── */
            if (unit.mode == 20) {
                if (unit.inUse && unit.flags[2]) {
                    int hb = unit.spriteId;
                    hitW = bodyBoxes[hb][unit.curFrame][2] - bodyBoxes[hb][unit.curFrame][0];
                    hitH = bodyBoxes[hb][unit.curFrame][3] - bodyBoxes[hb][unit.curFrame][1];
                    hitX = unit.faceDir == 1
                            ? unit.posX - bodyBoxes[hb][unit.curFrame][2]
                            : unit.posX + bodyBoxes[hb][unit.curFrame][0];
                    hitY  = unit.posY - bodyBoxes[hb][unit.curFrame][1];
                    unit.hitHero = 0;
                    int result = performAttack(hero, hitX, hitY, hitW, hitH, dmg, attackType, 0);
                    if (result == 1000) {
                        unit.hitHero = 1;
                    } else {
                        unit.effects[1][8] = 0;
                        unit.effects[2][8] = 0;
                    }
                } else {
                    unit.effects[1][8] = 0;
                    unit.effects[2][8] = 0;
                }
            }
        }

        // This runs even while paused.
        spawnProjectiles(unit);

        /* Recurse into sub-unit list */
        if (unit.dataList != null) {
            // Children are updated through the same method, so nested dataLists are handled
            // recursively.
            for (int li = 0; li < unit.dataList.length; li++) {
                if (unit.dataList[li] != null) {
                    updateUnit(unit.dataList[li]);
                }
            }
        }
    }

    /**
     * Test whether a hitbox overlaps a target's box and, on a hit, damage the target.
     *
     * @param target    Actor whose box is tested and who takes the damage
     * @param hitX/Y   hitbox origin in world-space
     * @param hitW/H   hitbox size
     * @param dmg       base damage value
     * @param hitMode   hit kind (0 = damage is halved)
     * @param preview   when non-zero, skip applying damage (read-only check)
     * @return short     relation code; 1000 = hit, 3000 = no check made
     */
    private short performAttack(Actor target,
                                int hitX, int hitY, int hitW, int hitH,
                                int dmg, int hitMode, int preview) {
        short result = 3000;
        int uid = target.spriteId;
        boolean doCheck = false;

        /* Units up to type 14 with no hit points left are skipped */
        if (uid <= 14 && target.hitPoints[0] == 0) return result;

        /* Special conditions for certain unit types */
        if (uid <= 14) {
            if (target.hitPoints[0] > 0) {
                if (uid == 0) {
                    if (comboIndex != 0) return result;   // the hero is only checked while comboIndex is 0
                    else doCheck = true;
                } else {
                    doCheck = true;
                }
            }
        } else {
            doCheck = true;
        }

        if (doCheck) {
            // The target box is never mirrored by speed, unlike the attacker boxes in updateUnit.
            result = (short) rectRelation(hitX, hitY, hitW, hitH,
                    target.posX + bodyBoxes[uid][target.curFrame][0],
                    target.posY - bodyBoxes[uid][target.curFrame][1],
                    bodyBoxes[uid][target.curFrame][2] - bodyBoxes[uid][target.curFrame][0],
                    bodyBoxes[uid][target.curFrame][3] - bodyBoxes[uid][target.curFrame][1],
                    4);
        }

        // A nonzero preview only reports overlap; every caller here passes 0.
        if (result == 1000 && preview == 0) {
            applyDamage(target, dmg, hitMode);
        }
        return result;
    }

    /**
     * Randomise an integer by up to ±10% using the engine PRNG.
     */
    public int randomizeValue(int baseValue) {
        // For a value r from nextRandom(20), the result is baseValue * (90 + r) / 100. For baseValue = 200 and r
        // = 15, that is 200 * 105 / 100 = 210, and integer division truncates.
        return baseValue * (100 + (ResourceUtil.nextRandom(20) - 10)) / 100;
    }

    /** Subtract damage from a unit's hit points and update its Actor state. */
    private void applyDamage(Actor unit, int dmg, int hitMode) {
        short[] timeBuf = null;
        boolean[] flg = null;
        int uid = unit.spriteId;

        // spriteId 0 or below is cast as GameConfig and anything above as GameData; any other
        // class throws ClassCastException.
        if      (uid <= 0) { timeBuf = ((GameConfig) unit).timings; flg = ((GameConfig) unit).flags; }
        else if (uid > 0)  { timeBuf = ((GameData) unit).timings;   flg = ((GameData) unit).flags; }

        /* Only unit types up to 24 take damage */
        int amount = 0;
        // Types above 24 get an amount of 0, so only their timings change.
        if (unit.spriteId <= 0) amount = dmg;
        else if (unit.spriteId >= 1 && unit.spriteId <= 24) amount = dmg;

        /* Half damage for hit mode 0 */
        if (hitMode == 0) amount >>= 1;

        /* Reduce hit points */
        if (unit.spriteId <= 14) {
            if (unit.spriteId == 0) {
                /* Hero: only while flags[8] is set and flags[10] is clear */
                if (unit.flags[8] && !unit.flags[10]) {
                    if (unit.hitPoints[0] - amount > 0) unit.hitPoints[0] -= amount;
                    else { unit.hitPoints[0] = 0; flg[0] = true; }
                }
            } else {
                // Hit points are clamped at 0, so 5 hit for 7 becomes 0, not -2.
                if (unit.hitPoints[0] - amount > 0) unit.hitPoints[0] -= amount;
                else unit.hitPoints[0] = 0;
            }
        }

        /* Reset the unit's timing values */
        if (uid == 0) { timeBuf[0] = 0; timeBuf[1] = 35; }
        else if (unit.spriteId <= 14) { timeBuf[1] = 0; }
    }




    private void drawUnit(Actor unit) {
        int uid = unit.spriteId;
        // Nothing is drawn until the image set for the unit's layer is loaded.
        if (tileImages[GameConstants2.ROLE_IMAGE_SET[uid]] == null || unit == null) return;
        // The view is a fixed 240 by 320 area at the current camera offset.
        canvas.drawActor(unit, tileImages, spriteModules, spriteFrames, spriteAnims,
                bodyBoxes, attackBoxes,
                cameraPos[0], cameraPos[1], 0, 0, 240, 320);
    }

    public void reset() {
        // Restores the hero's full hit points from row 0 of UNIT_MAX_HP.
        hero.hitPoints[0] = hero.hitPoints[1] =
                GameConstants2.UNIT_MAX_HP[0][hero.statLevel];

        // The level at hero.skillId is cleared before skillId is zeroed, so the order of these two
        // lines matters.
        if (flags[2] == 0) {
            levels[hero.skillId] = 0;
            hero.skillId = 0;
            weaponIndex = 0;
            // Three rows of 11 stats are rebuilt from scratch, which discards any earlier changes.
            unitStats  = new int[][]{{0,5,200,7,30,30,30,0,200,100,100},
                    {0,10,180,7,50,50,25,0,200,100,100},
                    {0,30,100,7,100,100,50,0,200,100,100}};
            eventTable = new int[][]{{1},{0,1500},{0,8000}};
        }

        hero.moveMode = 0;

        flags2[73] = 0;
        flags2[64] = 0;
    }

/*
 * Runs one frame of the game: it updates the hero's animation and timers, steps each enemy and its
 * children, counts and collects collision candidates, and then paints the background layers,
 * enemies, hit effects and hero through canvas. GameLogic extends MapMover, whose camera,
 * collision and animation helpers it calls on hero and on each entry of enemies. State kept across
 * frames sits in the flags2 slots, the actors' timings and the scroll offsets bgScrollA and
 * bgScrollB. Within a frame, logic runs before drawing, and effectCount must be counted before
 * candidates is sized from it.
 */



	private void updateAndRender ()
	{
		// The hero's animation is chosen only when bit 2 or bit 3 of facing is set; for
		// example, facing 4 or 8 passes the 0xc mask, while 3 does not.
		if ((hero.facing & 0xc) != 0) {
			if (hero.moveMode == 0) {
				if (hero.flags[6])
				{
					if (hero.attacking) {
						hero.moveSpeed[0] = Actor.SPEED_ATTACK;
					}
					else  {
						hero.moveSpeed[0] = Actor.SPEED_WALK;

					}

				}
				else if (hero.flags[9] && hero.hitPoints[0] < hero.hitPoints[1] / 2)
					hero.moveSpeed[0] = (byte)(Actor.SPEED_MID * GameConfig.signs[hero.faceDir]);
				else
					hero.moveSpeed[0] = Actor.SPEED_WALK;
			}
			else if (hero.moveMode == 1) {
				hero.moveSpeed[0] = Actor.SPEED_MID;
			}

		}

		if (flags2[51] < 60) {
			++flags2[51];
		}


		// While flags2[32] is 1, flags2[33] counts frames and the switch drops once the count
		// passes 48. The pair at slots 30/31 instead clears both values after 17 frames.
		if (flags2[32] == 1) {
			++flags2[33];

			if (flags2[33] > 48) {
				flags2[32] = 0;

			}
		}

		if (flags2[30] == 1) {
			flags2[31] += 1;
			if (flags2[31] > 16) {
				flags2[30] = 0;
				flags2[31] = 0;
			}
		}

		// flags[7] stays on until timings[0] reaches timings[1], then it clears and the timer
		// restarts at 0. Near the end of the method, this timer makes the hero blink.
		if (hero.flags[7]) {
			if (hero.timings[0] < hero.timings[1]) {
				++hero.timings[0];
			}
			else {
				hero.flags[7] = false;
				hero.timings[0] = 0;
			}
		}

		if ((hero.animIds[0] == 15 || hero.animIds[0] == 24) && hero.active && hero.hitPoints[0] > 0) {
			hero.flags[8] = true;

			hero.flags[9] = false;
		}
		// Once the hero stops while doing action 17, flags[0] chooses the branch. Value 1 sets
		// phase 2 and shifts both histories by 24; any other value loads an image and shifts them
		// by 4 and 19.
		if (hero.hitPoints[0] <= 0 && hero.animIds[0] == 17 && hero.active) {
			hero.timings[0] = 0;
			if (this.flags[0] == 1) {
				this.phase = 2;
				this.shiftHistory(this.dataA, 24);
				this.shiftHistory(this.cmdQueue, 24);
			}
			else {
				this.images[0] = ResourceUtil.loadImage("/data/photo/0.mid");
				this.shiftHistory(this.dataA, 4);
				this.shiftHistory(this.cmdQueue, 19);
			}

		}
		// The camera follows the hero unless aimX is 1 or flags2[39] is set.
		if (hero.aimX != 1 && this.flags2[39] == 0) {
			updateCamera(this.hero, 0, 0);
		}
		
		if (enemies != null) {
			for (int i = 0; i < enemies.length; ++i) {
				if (enemies[i] == null) {
					continue;
				}

				spawnEffects(enemies[i]);
				if (this.isOnScreen(enemies[i])) {
					enemies[i].flags[2] = true;
				}
				else {
					enemies[i].flags[2] = false;
				}
				applyBossFlag (enemies[i]);

				// Enemy logic runs only for living enemies that isOnScreen just marked as visible,
				// and not while flags2[5] is 4. Kinds up to 9 use updateActor and kinds 10 to 14
				// use updateEnemyStates.
				if (enemies[i].inUse && enemies[i].flags[2] && this.flags2[5] != 4) {
					if (enemies[i].mode < 9) {
						// Counts an enemy on the side the hero faces, with 12 units of slack, if
						// its current frame box has nonzero width and height. For example, a hero
						// facing 2 at x=100 counts an enemy at x=90, since 100 <= 102.
						if ((this.hero.faceDir == 2 && this.hero.posX <= enemies[i].posX + 12) || (this.hero.faceDir == 1 && this.hero.posX >= enemies[i].posX - 12)) {
							final int n2 = bodyBoxes[enemies[i].spriteId][enemies[i].curFrame][2] - bodyBoxes[enemies[i].spriteId][enemies[i].curFrame][0];
							final int n3 = bodyBoxes[enemies[i].spriteId][enemies[i].curFrame][3] - bodyBoxes[enemies[i].spriteId][enemies[i].curFrame][1];
							if (n2 != 0 && n3 != 0) {
								++this.effectCount;
							}
						}

						if (enemies[i].spriteId <= 9) {
							this.updateActor(enemies[i]);
						}
						else if (enemies[i].spriteId > 9 && enemies[i].spriteId <= 14)
							this.updateEnemyStates(enemies[i]);
					}
					else if (enemies[i].mode == 9) {
					}
				}


				if (enemies[i].dataList != null) {
					for (int n = 0; n < enemies[i].dataList.length; ++n) {
						if (enemies[i].dataList[n] == null) {
							continue;
						}

						if (enemies[i].dataList[n].inUse && ((this.hero.faceDir == 2 && this.hero.posX <= enemies[i].dataList[n].posX + 12) || (this.hero.faceDir == 1 && this.hero.posX >= enemies[i].dataList[n].posX - 12))) {

							final int n4 = bodyBoxes[enemies[i].dataList[n].spriteId][enemies[i].dataList[n].curFrame][2] - bodyBoxes[enemies[i].dataList[n].spriteId][enemies[i].dataList[n].curFrame][0];
							final int n5 = bodyBoxes[enemies[i].dataList[n].spriteId][enemies[i].dataList[n].curFrame][3] - bodyBoxes[enemies[i].dataList[n].spriteId][enemies[i].dataList[n].curFrame][1];
							if (n4 != 0 && n5 != 0) {
								++this.effectCount;
							}
						}
					}
				}


			}
		}


		// The same count covers children, so candidates holds one row for each counted entity. It
		// is filled only while the hero is attacking, and candidateCount counts the rows filled.
		// effectCount is then zeroed so that the next frame counts from scratch.
		candidates = new int[this.effectCount][3];
		this.candidateCount = 0;
		if (this.hero.attacking) {
			this.collectTargets();
		}


		this.effectCount = 0;
		this.chooseBestCandidate();


		advanceFrame(hero);


		// updateHero is skipped in the same flags2[5] == 4 state that freezes enemy logic and
		// movement.
		if (flags2[5] != 4) {
			updateHero();
		}

		updateAttackPoints(this.hero);

		if (this.hero.attacking) {
			spawnProjectiles(this.hero);
		}

		// hero.flags[10] blanks the screen instead of painting the clear colour and the layers.
		if (this.hero.flags[10]) {
			this.canvas.clearBlack();
		}
		else {
			int z = 0;
			if (paletteIndex != 0) {
				canvas.fillClipRect(0, 0, 240, 320, palette[paletteIndex]);
			}
			else if (currentMode == 0) {
				canvas.fillClipRect(0, 0, 240, 320, palette[0]);
			}
			else {
				canvas.fillClipRect(0, 0, 240, 320, palette[6]);
			}

			//draw background
			for( z = 0; z < this.backdrop.length ; z ++  ){
				if (this.backdrop[z] != null) {

					// Backdrop layers use tile set paletteIndex + 20 and are pinned at x 0 and y
					// flags2[113], so they do not follow the camera.
					canvas.drawObjectLayer(backdrop[z], tileImages[paletteIndex + 20], 0, this.flags2[113], spriteModules[paletteIndex + 20], 240, 320);
				}
			}
			

			// In these modes, the far layer and the masks are each drawn twice, at the smaller
			// (near) and larger (far) of bgScrollA + 240 and bgScrollB. For example, with A=0 and
			// B=-240, near is -240 and far is 240.
			if (currentMode == 32 || currentMode == 34 || currentMode == 35) {
				if (  this.bgScrollA >= 480 ) {
					this.bgScrollA = 0;
				}
				if(  this.bgScrollB >= 240 ){
					bgScrollB = -240;
				}
				int near = 0;
				int far = 0;
				// the two copies of the scrolling layers are drawn at the smaller and the larger offset
				if ( (this.bgScrollA + 240) >= bgScrollB) {
					near = bgScrollB;
					far = (this.bgScrollA + 240) ;
				}
				else {
					near = (this.bgScrollA + 240);
					far = bgScrollB;
				}


				for( z = 0; z < farLayer.length; z++ ){
					if( farLayer[z] != null ){
						// Repeats the far layer (mapWidth / 240) * 3 + 1 times, each copy 240
						// further left, moved at one third of the camera's x for parallax. For
						// example, a mapWidth of 480 gives g from 0 to 6, which is 7 copies.
						for ( int g = 0; g <= (  ( mapWidth / 240 ) * 3 ); g++ ) {
							canvas.drawObjectLayer(farLayer[z], tileImages[paletteIndex + 20],
									( this.cameraPos[0] / 3 ) -((g) * 240 )+  near,
									this.flags2[113], spriteModules[paletteIndex + 20], 240, 320);

						}
					}
				}
				for( z = 0; z < masks.length; z++ ){
					if( masks[z] != null ){
					
						canvas.drawObjectLayer(masks[z], tileImages[paletteIndex + 20], this.cameraPos[0] + near,
								this.cameraPos[1] , spriteModules[paletteIndex + 20], 240, 320);

				
					}
				}


				for ( z = 0; z < farLayer.length; z++) {
					if( farLayer[z] != null ){
						for ( int g = 0; g <= (  ( mapWidth / 240 ) * 3 ); g++ ) {
							canvas.drawObjectLayer(farLayer[z], tileImages[paletteIndex + 20],
									( this.cameraPos[0] / 3 ) - (  (g) * 240 ) +  far,
									this.flags2[113], spriteModules[paletteIndex + 20], 240, 320);
						}
					}
				}


				for( z = 0; z < masks.length; z++ ){
					if( masks[z] != null ){
					
						canvas.drawObjectLayer(masks[z], tileImages[paletteIndex + 20], this.cameraPos[0] + far, this.cameraPos[1], spriteModules[paletteIndex + 20],240, 320);
					}
		
				}


				this.bgScrollA += 20;
				this.bgScrollB += 20;
			}
			else {
				// In every other mode, the layers are drawn once with no scroll offset.
				for( z = 0; z < farLayer.length; z++ )
				{
					if( farLayer[z] != null ){
						for ( int g = 0; g <= (  ( mapWidth / 240 ) * 3 ); g++ ) {
							canvas.drawObjectLayer(farLayer[z], tileImages[paletteIndex + 20],
									( this.cameraPos[0] / 3 ) - (  (g) * 240 ),
									this.flags2[113], spriteModules[paletteIndex + 20], 240, 320);
						}
					}

				}


				for( z = 0; z < masks.length; z++ )
				{
					if( masks[z] != null ){
					
						canvas.drawObjectLayer(masks[z], tileImages[paletteIndex + 20], this.cameraPos[0], this.cameraPos[1], spriteModules[paletteIndex + 20],
								240, 320);
					}

				}


			}

		}
		if (flags2[19] == 1) {

			// An overlay is drawn while flags2[19] is 1, with flags2[20] as its argument.
			canvas.drawFlicker(flags2[20]);

		}


		if (enemies != null) {
			for (int i = 0; i < enemies.length; ++i) {
				// Every enemy is drawn, animated and collision-checked on every frame, whether or
				// not it is visible. Children also get advanceFrame, but before they are drawn.
				drawPickups(enemies[i]) ;
				updatePickups(enemies[i]) ;
				updateUnit(enemies[i]);

				renderEntities(enemies[i], this.cameraPos[0], this.cameraPos[1]);
				updateProjectiles(enemies[i], this.cameraPos[0], this.cameraPos[1]);
 				advanceFrame(enemies[i]);

				if (enemies[i].dataList != null) {
					for (int j = 0; j < enemies[i].dataList.length; ++j) {
						if (enemies[i].dataList[j] == null) {
							continue;
						}
						advanceFrame(enemies[i].dataList[j]);
						drawPickups(enemies[i].dataList[j]) ;
						updatePickups(enemies[i].dataList[j]) ;

						renderEntities(enemies[i].dataList[j], this.cameraPos[0], this.cameraPos[1]);
						updateProjectiles(enemies[i].dataList[j], this.cameraPos[0], this.cameraPos[1]);
					}
				}

				// Movement stops while paused, while flags2[5] is 4 or while the screen is
				// blanked. A kind-4 enemy in mode 2 bounces instead of moving toward its target.
				if ((!paused ) && this.flags2[5] != 4 && this.hero.flags[10] == false) {
					if (enemies[i].turnDir != -1) {
						if (enemies[i].spriteId <= 19 && enemies[i].mode < 11) {
							if (enemies[i].spriteId == 4 && enemies[i].mode == 2) {
								bounceEnemy(enemies[i]);

							}
							else {

								moveTowardTarget(enemies[i]);
							}
						}
					}
					if (enemies[i].dataList != null) {
						for (int j = 0; j < enemies[i].dataList.length; ++j) {
							if (enemies[i].dataList[j] != null) {
								if (enemies[i].dataList[j].turnDir != -1) {
									if (enemies[i].dataList[j].spriteId <= 14) {
										moveTowardTarget(enemies[i].dataList[j]);
									}
								}
							}
						}
					}
				}
				// Enemy timers count up to timings[1] and then hold there.
				if (enemies[i].timings[0] < enemies[i].timings[1]) {
					++enemies[i].timings[0];
				}
			}
		}
		
		if (enemies != null) {
			for (int i = 0; i < enemies.length; ++i) {
				for (int j = 0; j < enemies[i].effects.length; ++j) {
					// A hit record is advanced and drawn at its owner's position only while slot 8
					// is positive and slot 9 is 0. Children are checked with the same record index
					// j.
					if (enemies[i].effects[j][8] > 0 && enemies[i].effects[j][9] == 0) {
						advanceAnimation( enemies[i].effects[j], enemies[i].posX, enemies[i].posY, enemies[i].spriteId, this.cameraPos[0], this.cameraPos[1], true);
					}
					if (enemies[i].dataList != null) {
						for (int k = 0; k < enemies[i].dataList.length; ++k) {
							if (enemies[i].dataList[k] == null || enemies[i].dataList[k].effects[j][8] <= 0 || enemies[i].dataList[k].effects[j][9] != 0) {
								continue;
							}

							advanceAnimation( enemies[i].dataList[k].effects[j], enemies[i].dataList[k].posX, enemies[i].dataList[k].posY, enemies[i].dataList[k].spriteId, this.cameraPos[0],
									this.cameraPos[1], true);
						}
					}
				}

			}
		}


		// The hero's sprite is drawn after all enemies and their hit effects.
		renderEntities(hero, this.cameraPos[0], this.cameraPos[1]);
		if (this.hero != null && this.tileImages[this.hero.spriteId] != null) {
			// the hero blinks while the timer runs
			if (this.hero.timings[0] % 2 == 0) {
				// The hero is drawn only on even values of timings[0]. While flags[7] runs the
				// timer, the sprite therefore shows on every other frame; at timings[0] == 0 it
				// always shows.
				canvas.drawActor( this.hero, this.tileImages, this.spriteModules, this.spriteFrames, this.spriteAnims, this.bodyBoxes, this.attackBoxes,this.cameraPos[0], this.cameraPos[1], 0, 0, 240, 320);
			}

			for (int i = 0; i < this.hero.effects.length; ++i) {
				if (this.hero.effects[i] != null) {
					if (this.hero.effects[i][8] <= 0 || this.hero.effects[i][9] != 0) {
						continue;
					}

					advanceAnimation(this.hero.effects[i], this.hero.posX, this.hero.posY, this.hero.spriteId, this.cameraPos[0], this.cameraPos[1], true);
				}
			}
		}
		updateProjectiles(this.hero, this.cameraPos[0], this.cameraPos[1]);

	}

	/**
	 * System.gc only asks the VM to collect garbage; it does not guarantee that memory is freed
	 * before the call returns.
	 */
	public void runGc() {
		System.gc();
	}


/*
 * Runs per-update enemy and object behaviour for a side-view game. updateActor advances each
 * actor's AI stage in size[0], and then runScript interprets the selected script from
 * GameConstants2.ACTION_SCRIPTS. In stage 1 an attack-delay counter runs; when it expires, the actor
 * enters stage 4 with a script picked from weighted behaviour tables. Stage 2 switches to a hurt
 * or defeat script. The chosen script is addressed by targetIndex, read from the cursor scriptPos, and
 * paused by the countdown waitTicks. isOnScreen bounds activity to a window around cameraPos, and
 * spawnEffects emits particles on frames marked -3. The flags2 slots are shared by both paths.
 */

/// Game simulation: actor behaviour scripts, enemy AI updates, effect spawning and on-screen checks.

	/**
	 * Per-stage event records, indexed [currentMode][stageKills[currentMode]] with the event type in
	 * [0] (2 and 9 advance, 10 leads to the ending) and a value in [1]. No loader fills it, so every
	 * record reads 0; the reset on screen 22 clears [7][i][1], so each row needs two records of two.
	 */
	int[][][] stageData = new int[20][2][2];

	/**
	 * Steps one actor through script ACTION_SCRIPTS[kind][targetIndex] from position scriptPos, executing
	 * negative opcodes in a loop. The loop stops at an animation entry, a wait, a return or the
	 * end marker. target supplies positions for relative placement and facing, and detectX is
	 * the x used by detect mode 20. Any exception is caught and printed, so a malformed script
	 * only ends this update.
	 */
	private void runScript(Actor actor, Actor target, int detectX, int limit)
	{
		try
		{

			int kind=actor.spriteId;

			if(actor.forceScript)
			{

			}else
				if(actor.waitTicks-1>=0)
				{
					// A wait set by -10 counts down one per update; with a count of 3 the script
					// resumes on the fourth call, when waitTicks-1 becomes -1. Setting forceScript skips
					// the wait entirely.
					actor.waitTicks--;
					return;
				}

			// Frame count of the current animation, used only to read its last frame.
			int max=(spriteAnims[kind][actor.animIds[0]].length);

			// A dead actor without forceScript stays frozen while the last frame of its current
			// animation has a positive first value.
			if(actor.forceScript)
			{}else
				if(!actor.animDone)
					if(spriteAnims[kind][actor.animIds[0]][max-1][0]>0)
						return;

			// targetIndex -1 means no script is running, and an empty script does nothing.
			if(actor.targetIndex>=0)
				if(GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex].length==0)
				{
				}else
				{ do
				{
					if(GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos]==-2)
					{
						actor.forceScript=false;
						actor.targetIndex=-1;
						actor.scriptPos=0;
						return;
					}else if(GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos]==-13)
					{
						///begin jump
						actor.facing=0;
						actor.turnDir=-1;
						// One-entry opcodes like this advance scriptPos by one and let the loop read
						// the next entry in the same update.
						actor.scriptPos++;
					}else if(GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos]==-14)
					{
						///end jump
						if(actor.spriteId>=10)
						{
							flags2[19]=1;
							paused=true;
							hero.attacking=false;
						}
						actor.visible=true;
						actor.facing=0;
						actor.turnDir=-1;
						actor.scriptPos++;
					}else if(GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos]==-21)
					{
						/// stop script if dead
						if(!actor.animDone)
							return;
						actor.scriptPos++;
					}else if(GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos]==-12)
					{
						///change state
						actor.attacking=true;
						// Consumes two entries, the opcode and the new state value narrowed to
						// byte.
						actor.skillId=(byte)GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][++actor.scriptPos];
						actor.scriptPos++;
					}else if(GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos]==-26)
					{
						/// stop script if dead
						if(!actor.animDone)
							return;
						// Consumes the opcode plus one argument that is not read.
						actor.scriptPos+=2;
					}else if(GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos]==-27)
					{
						/// stop script if dead
						if(!actor.animDone)
							return;
						actor.scriptPos++;
					}else if(GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos]==-29)
					{
						///save hero X pos
						flags2[69]=(short)hero.posX;
						actor.scriptPos++;
					}else if(GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos]==-24)
					{
					}
					else if(GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos]==-25)
					{
						///skip ahead
						actor.scriptPos+=GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos+1];
					}else if(GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos]==-18)
					{
						///set pos
						if(!actor.animDone)
							return;

						// Layout is opcode, mode, dx, dy, so four entries are consumed. Assigning
						// all four position fields together keeps base, previous and original
						// positions from lagging behind the jump. Modes 0 and 2 scale dx by the
						// target's DIRECTION_DELTAS entry d: with target x 100 and dx 20, mode 0 gives
						// 100+20d and mode 2 gives 100-20d. Other modes leave the position
						// unchanged.
						switch(GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos+1])
						{
							case 0:
								///set x
								actor.baseX=actor.posX=actor.prevX=actor.origX=target.posX+GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos+2]*GameConstants2.DIRECTION_DELTAS[target.faceDir];
								break;
							case 1:
								///set y
								actor.baseY=actor.posY=actor.prevY=actor.origY=target.posY+GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos+3];
								break;
							case 2:
								actor.baseX=actor.posX=actor.prevX=actor.origX=target.posX-GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos+2]*GameConstants2.DIRECTION_DELTAS[target.faceDir];
								actor.baseY=actor.posY=actor.prevY=actor.origY=target.posY+GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos+3];
								break;
							case 3:
								///set x and y (absolute)
								actor.baseX=actor.posX=actor.prevX=actor.origX=GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos+2];
								actor.baseY=actor.posY=actor.prevY=actor.origY=GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos+3];
								break;
						}
						// Facing rule used throughout: dir 2 when the target's x is greater,
						// otherwise 1.
						if(actor.faceDir!=((target.posX>actor.posX)?2:1))
							actor.faceDir=(short)((target.posX>actor.posX)?2:1);
						actor.scriptPos+=4;
					}else if(GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos]==-19)
					{
						///summon unit
						spawnEntities((GameData)actor,GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos+1],GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos+2]);
						actor.scriptPos+=3;
					}else if(GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos]==-23)
					{
						actor.scriptPos++;
					}else if(GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos]==-11)
					{
						actor.scriptPos++;
					}else if(GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos]==-15)
					{
						///delete when alive
						if(!actor.animDone)
							return;
						// flags[0] later triggers the one-time drop in updateActor.
						actor.flags[0]=true;
						actor.inUse=false;
						actor.hitPoints[0]=0;
						actor.scriptPos++;

						if(actor.spriteId>0)
						{
							// Raises the hero's powerGauge[0] by 2, capped at powerGauge[1]; from
							// 9 with a cap of 10 it becomes 11 and is clamped to 10.
							hero.powerGauge[0]+=2;
							if(hero.powerGauge[0]>=hero.powerGauge[1])
							{
								hero.powerGauge[0]=hero.powerGauge[1];
							}
						}
					}else
					if(GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos]==-3)
					{
						///face the target
						if(actor.faceDir!=((target.posX>actor.posX)?2:1))
							actor.faceDir=(short)((target.posX>actor.posX)?2:1);
						actor.scriptPos++;

					}else if(GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos]==-4)
					{
						///face away from the target
						if(actor.faceDir!=((target.posX<=actor.posX)?2:1))
							actor.faceDir=(short)((target.posX<=actor.posX)?2:1);
						actor.scriptPos++;

					}
					else
					if(GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos]==-16)
					{
						///turn if idle
						if(actor.facing!=0||actor.turnDir!=-1)
						{}
						else{
							if(actor.faceDir!=((target.posX>actor.posX)?2:1))
								actor.faceDir=(short)((target.posX>actor.posX)?2:1);
							actor.scriptPos++;
						}
						return;
					}else if(GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos]==-10)
					{
						///wait for a number of updates
						actor.waitTicks=(GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][++actor.scriptPos]);
						actor.scriptPos++;
						return;
					}
					else if(GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos]==-8)
					{
						///skip the following turn if already facing that way
						actor.scriptPos++;
						if(GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos+2]==-3)
						{
							if(actor.faceDir==((target.posX>actor.posX)?2:1))
								actor.scriptPos+=5;
						}
						else if(GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos+2]==-4)
						{
							if(actor.faceDir==((target.posX<=actor.posX)?2:1))
								actor.scriptPos+=5;
						}
					}else if(GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos]==-9)
					{
						// Returns without advancing while moving or turn-locked, so the same -9 is
						// retried on the next update.
						if(actor.facing!=0||actor.turnDir!=-1)
						{
							return;
						}
						///do if nearby
						switch(GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos+1])
						{
							case 0:
								///center on hero x
								Actor.setQuad(actor.box,actor.posX,actor.posY,target.posX,target.posY+12);
								break;
							case 1:
								///hero is above or below
								Actor.setQuad(actor.box,actor.posX,actor.posY,target.posX,actor.posY);
								break;
							case 2:
								///hero is left or right
								Actor.setQuad(actor.box,actor.posX,actor.posY,actor.posX,target.posY);
								break;
							case 3:
								///front detect
								Actor.setQuad(actor.box,actor.posX,actor.posY,actor.posX-GameConstants2.DIRECTION_DELTAS[actor.faceDir]*GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos+2],actor.posY);
								break;
							case 4:
								///back detect
								Actor.setQuad(actor.box,actor.posX,actor.posY,actor.posX+(GameConstants2.DIRECTION_DELTAS[actor.faceDir]*GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos+2]),actor.posY);
								break;
							case 5:
								///front and below detect
								Actor.setQuad(actor.box,actor.posX,actor.posY,target.posX-GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos+2]*GameConstants2.DIRECTION_DELTAS[target.faceDir],target.posY+GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos+3]);
								break;
							case 6:
								///down to the bottom of the hit box
								Actor.setQuad(actor.box,actor.posX,actor.posY,actor.posX,actor.posY+actor.rect[3]);
								break;
							case 7:
								///vertical span of the hit box
								Actor.setQuad(actor.box,actor.posX,actor.rect[1],actor.posX,actor.rect[3]);
								break;
							case 8:
								///horizontal span of the hit box
								Actor.setQuad(actor.box,actor.rect[0],actor.posY,actor.rect[2],actor.posY);
								break;
							case 9:
								///front + angle detect
								Actor.setQuad(actor.box,actor.posX,actor.posY,target.posX-GameConstants2.DIRECTION_DELTAS[actor.faceDir]*GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos+2],target.posY+GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos+3]);
								break;
							case 10:
								///up detect
								Actor.setQuad(actor.box,actor.posX,actor.posY,actor.posX,actor.posY-GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos+3]);
								break;
							case 11:
								///down detect
								Actor.setQuad(actor.box,actor.posX,actor.posY,actor.posX,actor.posY+GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos+3]);
								break;
							case 12:
								///behind the hero
								Actor.setQuad(actor.box,actor.posX,actor.posY,target.posX+GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos+2]*GameConstants2.DIRECTION_DELTAS[actor.faceDir],actor.posY);
								break;
							case 13:
								///front detect ray cast
								Actor.setQuad(actor.box,actor.posX,actor.posY,(actor.posX-(spriteAnims[kind][GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos+4]].length-2)*GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos+8]*GameConstants2.DIRECTION_DELTAS[actor.faceDir]),actor.posY);
								break;
							case 14:
								///side detect
								Actor.setQuad(actor.box,actor.posX,actor.posY,actor.posX-GameConstants2.DIRECTION_DELTAS[actor.faceDir]*GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos+2],actor.posY+GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos+3]);
								break;
							case 15:
								///entire hit box
								Actor.setQuad(actor.box,actor.rect[0],actor.rect[1],actor.rect[2],actor.rect[3]);
								break;
							case 16:
								///up detect ray cast
								Actor.setQuad(actor.box,actor.posX,actor.posY,actor.posX,actor.posY-(spriteAnims[kind][GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos+4]][0][0])*GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos+8]);
								break;
							case 17:
								///front + up detect ray cast
								Actor.setQuad(actor.box,actor.posX,actor.posY,actor.posX-(spriteAnims[kind][GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos+4]].length-2)*GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos+8]*GameConstants2.DIRECTION_DELTAS[actor.faceDir],actor.posY-(spriteAnims[kind][GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos+4]].length-2)*GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos+8]);
								break;
							case 18:
								///down detect ray cast
								Actor.setQuad(actor.box,actor.posX,actor.posY,actor.posX,actor.posY+(spriteAnims[kind][GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos+4]].length-2)*GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos+8]);
								break;
							case 20:
								///hero is left or right (absolute)
								Actor.setQuad(actor.box,actor.posX,actor.posY,detectX,actor.posY);
								break;
						}

						actor.scriptPos+=4;
					}else if(GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos]==-6)
					{
						///set turn lock and offset
						actor.turnDir=(byte)GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos+1];
						actor.moveSpeed[0]=(byte)GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos+2];

						if(actor.spriteId==4&&actor.mode==2)
							actor.speedY=actor.moveSpeed[0]+4;

						actor.scriptPos+=3;
					}
					else if(GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos]>=0)
					{
						// An animation entry plus one argument runs only when forceScript is set or
						// the actor is idle. Otherwise scriptPos stays put, the loop ends because the
						// entry is not below -2, and the entry is retried next update.
						if(actor.forceScript||actor.facing==0&&actor.turnDir==-1)
						{
							///set animation
							setAnimation(actor,GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos],0,GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos+1]);
							actor.scriptPos+=2;
							if(!hero.flags[10])
								actor.forceScript=false;
						}
					}//this defines what to do at the end of a script which is done when a -2 is found
					else if(GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos]==-2)
					{
						actor.targetIndex=-1;
						actor.scriptPos=0;
						if(flags2[5]==4)
						{
							if(stageData[currentMode][stageKills[currentMode]][0]==2||stageData[currentMode][stageKills[currentMode]][0]==9)
							{
								flags2[5]=0;
								stageKills[currentMode]++;
							}
							//if this leads to the ending
							if(stageData[currentMode][stageKills[currentMode]][0]==10)
							{
								flags2[5]=0;
								stageKills[currentMode]++;
								hero.skillId=1;
								weaponIndex=1;
								levels[2]=0;
								return;
							}
						}
						return;
					}

				}while(GameConstants2.ACTION_SCRIPTS[kind][actor.targetIndex][actor.scriptPos]<-2);
				}
		}catch(Exception e)
		{e.printStackTrace();}
	}

	/**
	 * Advances one actor's AI stage machine, then handles drops and child actors. Stage 0 is
	 * promoted to 1, and stage 1 counts up in ints[2]. Once the count exceeds attackDelay[kind],
	 * the stage becomes 4 and a script is picked; with a delay of 5 this happens on the sixth
	 * stage-1 update. mode2 alternates between starting the fixed script 0 and a weighted,
	 * range-checked choice.
	 */
	private void updateActor(GameData actor)
	{
		int i=0;
		int j=0;
		boolean b=false;

		if(actor.inUse)
		{
			if(hero.flags[10])
			{
				;
			}else
			{
				///for hostile entities, hero is always targeted
				///if the hero is within range, then choose an action
				if((actor.aiStage[0])==0)
					actor.aiStage[0]=1;
				if((actor.aiStage[0])==1)
				{
					actor.ints[2]=(actor.ints[2])+1;
					if((actor.ints[2])>attackDelay[actor.spriteId])
					{
						actor.ints[2]=(0);
						actor.aiStage[0]=4;
						if((actor.mode2)==0)
						{
							if((int)(actor.phase)!=3)
							{
								actor.targetIndex=(0);
								actor.scriptPos=0;
							}

							// Kind 3 in mode 1 opens with script 2 instead of script 0.
							if(actor.spriteId==3&&actor.mode==(1))
							{
								actor.targetIndex=2;
								actor.scriptPos=0;
							}
							actor.mode2=(1);
						}else
						{
							// Random roll from 1 to 100 used against the cumulative weights.
							int w=ResourceUtil.nextRandom(100)+1;
							///is hero within range?
							b=(isWithinRange(hero.posX,hero.posY,actor.posX,actor.posY,behaviorTables[actor.spriteId][(int)actor.mode][0],behaviorTables[actor.spriteId][(int)actor.mode][5]));

							if(b==true)
							{
								int m=0;
								// Weights at odd entries are summed until w reaches 100 minus the
								// running sum. With weights 30, 50 and 20, rolls 70 to 100 take
								// the first, 20 to 69 the second, and 1 to 19 the third.
								for(i=1;i<behaviorTables[actor.spriteId][(int)actor.mode].length;i+=2)
								{
									///pick an action by its weight
									m=(m)+behaviorTables[actor.spriteId][(int)actor.mode][i];
									if(w>=100-m)
									{
										j=i;
										break;
									}
								}
							}

							if((int)(actor.phase)!=3)
							{
								if(b==true)
								{
									actor.targetIndex=(behaviorTables[actor.spriteId][(int)actor.mode][j+1]);
									actor.scriptPos=0;
								}else
								{
									// Out of range, the actor runs script 1.
									actor.targetIndex=(1);
									actor.scriptPos=0;
								}
							}else
							{
								if(b==true)
								{
									// Phase-3 actors choose among scripts 0 to 2 by ints[8], which
									// rises when health falls below half.
									if(actor.ints[8]==0)
									{
										actor.targetIndex=0;
									}else
										if((actor.ints[8])==1)
										{
											actor.targetIndex=1;
										}else
										{
											actor.targetIndex=(2);
										}
									actor.scriptPos=0;
								}
							}
							actor.mode2=(0);
						}
					}
				}

				/// react to damage
				if((actor.aiStage[0])==2)
				{
					// hitPoints[0] acts as remaining health: above zero selects a hurt script, zero
					// or below selects a defeat script.
					if(actor.hitPoints[0]>0)
					{
						///hurt but still alive
						switch(hero.skillId)
						{
							// States 0 and 1 use the hurt row's entry [0], with a phase threshold
							// of 2 or 1. State 2 uses entry [1] while phase is below 3. Other
							// states keep the current script.
							case 0:
								if(actor.phase<2)
									actor.targetIndex=(behaviorTables[actor.spriteId][behaviorTables[actor.spriteId].length-2][0]);
								break;
							case 1:
								if(actor.phase<1)
									actor.targetIndex=(behaviorTables[actor.spriteId][behaviorTables[actor.spriteId].length-2][0]);
								break;
							case 2:
								if(actor.phase<3)
									actor.targetIndex=(behaviorTables[actor.spriteId][behaviorTables[actor.spriteId].length-2][1]);
								break;

						}

						// Below half of hitPoints[1], for example 4 against 10, ints[8] becomes 1
						// or 2 depending on hero.skillId. Once it is 2 it never drops back.
						if((int)(actor.phase)==3&&(actor.hitPoints[0])<(actor.hitPoints[1])/2)
							if((actor.ints[8])!=2)
							{
								if(hero.skillId<=1)
									actor.ints[8]=(1);
								else
									actor.ints[8]=(2);
							}
						actor.scriptPos=0;
						actor.ints[2]=(0);
						actor.aiStage[0]=4;
						// forceScript makes runScript bypass its wait countdown and apply the next
						// animation entry at once.
						actor.forceScript=(true);
					}else
					{
						///no health left, run the defeat script
						if(hero.skillId<=1)
							actor.targetIndex=(behaviorTables[actor.spriteId][behaviorTables[actor.spriteId].length-1][0]);
						else
							actor.targetIndex=(behaviorTables[actor.spriteId][behaviorTables[actor.spriteId].length-1][1]);
						actor.scriptPos=0;
						actor.ints[2]=(0);
						actor.aiStage[0]=4;
						actor.forceScript=(true);
					}
				}
				if((actor.aiStage[0])==4)
				{
					runScript(actor,hero,0,0);
					// Returns to stage 1 only after the script ended, movement and turn lock
					// cleared, and hitPoints[0] is not negative.
					if(actor.targetIndex==-1&&actor.facing==0&&actor.turnDir==-1&&actor.hitPoints[0]>=0)
					{
						actor.aiStage[0]=1;
					}
				}
			}

			// Only kinds 1 to 9 get drop handling and child updates.
			if(actor.spriteId>=10||actor.spriteId<1)
			{
			}
			///item checks
			else
			{
				///spawn a drop once
				if(actor.flags[0]&&(actor.ints[5])==0)
				{
					ResourceUtil.nextRandom(100);
					// The drop is a fresh kind-37 actor whose layer and size class come from
					// per-kind tables.
					actor.parent=new Actor();
					actor.parent.spriteId=(37);
					actor.parent.imageSet=GameConstants2.ROLE_IMAGE_SET[actor.parent.spriteId];
					actor.parent.sizeClass=GameConstants2.ROLE_DATA_FILE[actor.parent.spriteId];
					actor.parent.parentIndex=(0);

					if(actor.parent!=null)
					{
						actor.parent.faceDir=(2);
						///start its script
						setAnimation(actor.parent,actor.parent.parentIndex,0,0);
						Actor spawned=actor.parent;
						///set the hit box to the whole map
						Actor.setQuad(actor.parent.rect,(0),(0),(mapWidth),(mapHeight));
						///place it below the actor
						Actor2.setPosition(actor.parent,actor.posX,(actor.posY+24));
						// Facing dir 2, a whole-map hit box and a spawn point 24 below the owner
						// are set before this offset.
						actor.parent.moveSpeed[0]=(12);
						actor.ints[5]=(1);
					}
				}

				// Children are updated recursively, and only those that are non-null and active.
				if(actor.dataList!=null)
					for(i=0;i<actor.dataList.length;i++)
					{
						if(actor.dataList[i]!=null)
							if(actor.dataList[i].inUse)
							{
								updateActor(actor.dataList[i]);
							}
					}
			}
		}
	}


	/**
	 * Returns whether an actor lies inside its kind's activity window, with inclusive edges. Kind
	 * 9 uses a wide window of camera x minus 240 to plus 480 and camera y minus 48 to plus 368.
	 * Kinds 10 to 14 always count as on screen. Kinds outside 9 to 14 use camera x minus 18 to
	 * plus 258 and camera y minus 30 to plus 350, so with camera x 100, x 358 is on and 359 is
	 * off.
	 */
	private boolean isOnScreen(GameData actor)
	{
		boolean on=false;
		///freeze actors when off the screen
		if(actor.spriteId>8&&actor.spriteId<15)
		{
			///blocks
			if(actor.spriteId==9)
			{
				if(!(actor.posX<cameraPos[0]-240||actor.posX>cameraPos[0]+480
					||actor.posY<cameraPos[1]-48
					||actor.posY>cameraPos[1]+320+48))
				{
					on=true;
				}
			}else
				if(actor.spriteId>9&&actor.spriteId<=14)
				{
					on=true;
				}else if(currentMode==32)
				{
					on=true;
				}
		}else{
			if(!(actor.posX<cameraPos[0]-18
				||actor.posX>cameraPos[0]+240+18
				||actor.posY<cameraPos[1]-30
				||actor.posY>cameraPos[1]+320+30))
				on=true;
		}
		return on;
	}

	/**
	 * For active, visible kinds 10 to 14, emits one particle on each update whose current frame
	 * starts with -3. dx and dy are the variant's hit box width and height. x is the box edge on
	 * the side chosen by dir.
	 */
	private void spawnEffects(GameData actor)
	{
		///spawn effect particles on effect frames
		if(actor!=null)
		{
			if(actor.inUse)
				if(actor.spriteId>=10&&actor.spriteId<=14)
					if(actor.visible)
						if(spriteAnims[actor.spriteId][actor.animIds[0]][actor.animStep][0]==-3)
						{
							int dx=(bodyBoxes[actor.spriteId][actor.curFrame][2]-bodyBoxes[actor.spriteId][actor.curFrame][0]);
							int dy=(bodyBoxes[actor.spriteId][actor.curFrame][3]-bodyBoxes[actor.spriteId][actor.curFrame][1]);
							int x=(actor.faceDir==1)?(actor.posX-bodyBoxes[actor.spriteId][actor.curFrame][2]):(actor.posX+bodyBoxes[actor.spriteId][actor.curFrame][0]);
							int y=(actor.posY-bodyBoxes[actor.spriteId][actor.curFrame][1]);

							// flags2[85] selects a particle slot and is drawn only if the slot's
							// entry [8] is 0. Slots 4 and 9 use the kind-3 particle near the
							// actor's x, and the others use kind 1 across the box.
							if(actor.effects[flags2[85]][8]==0)
								if(flags2[85]%5==4)
								{
									setEffect(actor,flags2[85],3,actor.posX+ResourceUtil.nextRandom(dx)/2-ResourceUtil.nextRandom(dx)/4,y-ResourceUtil.nextRandom(dy)/2,2,35,0,1,-1,1);
									setAnimLoops(35,3,1);
								}else
								{
									setEffect(actor,flags2[85],1,x+ResourceUtil.nextRandom(dx),y-ResourceUtil.nextRandom(dy),2,35,0,1,-1,1);
									setAnimLoops(35,1,1);
								}

							// The counter advances even when the slot is skipped and wraps from 11
							// to 0, so slots 0 to 10 are cycled.
							flags2[85]++;
							if(flags2[85]>10)
								flags2[85]=0;

						}
		}

	}

	/**
	 * Mode 2 tests a >= b and mode 1 tests a <= b, while any other mode returns false; for example
	 * (3, 5, 1) gives true and (3, 5, 2) gives false.
	 */
	public boolean compareByMode(int a, int b,int compareOp)
	{
		if(compareOp==2)
			///a>=b
			if(a>=b)
				return true;
		if(compareOp==1)
			///a<=b
			if(a<=b)
				return true;
		return false;
	}

/*
 * Runs the per-tick game rules: the enemy action state machine, damage and knockback on the hero,
 * stage-exit triggers, moving and colliding every live hit record, pickups flying to the hero, and
 * a coin cap. The methods share the hero, the enemies array and the fixed-slot arrays counters and
 * flags2. Many outcomes are reported by writing numbered slots in flags2 and pushing codes into
 * dataA and cmdQueue through shiftHistory, not by return values. updateProjectiles scores a hit
 * and then calls onHeroHit when an enemy-owned record strikes the hero, and checkStageExit tests
 * stage exits against the same dropTable rows that isClearOfEnemies reads.
 */


    /**
     * Per-stage counter, indexed by currentMode: a stage exit taken while flags2[5] is 4 adds one,
     * and it selects the current stageData record of that stage.
     */
    int[] stageKills = new int[20];

    /**
     * Only runs the state machine for enemies in use; the labelled block lets cases leave early
     * and skip the action-choice code. State 0 waits dead[spriteId] ticks and then becomes 1.
     * States 0 and 1 both reach the attack timer below. State 2 either continues (health left) or
     * takes the final row's action. State 4 runs the script until it ends and then returns to 1.
     */
    private void updateEnemyStates(GameData enemy) {
        int counter = 0;
        if (enemy.inUse) {
            // Any case that breaks to this label skips the action roll below but still reaches the
            // child recursion.
            stateBlock:
            {
                // While hero.flags[10] is set, every enemy in use is forced to the action from
                // the second-to-last behaviour row, and its state is left as it was.
                if (hero.flags[10]) {
                    enemy.targetIndex = behaviorTables[enemy.spriteId][behaviorTables[enemy.spriteId].length - 2][0];
                    enemy.scriptPos = 0;
                } else {
                    switch (enemy.aiStage[0]) {
                        case 0:
                            // This increments ints[2] here, and because the case breaks only out
                            // of the switch, the timer check below increments it again in the same
                            // tick.
                            if (++enemy.ints[2] > dead[enemy.spriteId]) {
                                enemy.ints[2] = 0;
                                enemy.aiStage[0] = 1;
                            }
                            break;
                        default:
                            break stateBlock;
                        case 1:
                            break;
                        case 2:
                            // An enemy in state 2 that still has health goes straight to the
                            // script state with no new action.
                            if (enemy.hitPoints[0] > 0) {
                                enemy.aiStage[0] = 4;
                                break stateBlock;
                            }
                            enemy.targetIndex = behaviorTables[enemy.spriteId][behaviorTables[enemy.spriteId].length - 1][0];
                            enemy.scriptPos = 0;
                            enemy.ints[2] = 0;
                            enemy.aiStage[0] = 4;
                            enemy.forceScript = true;
                            break stateBlock;
                        case 4:
                            runScript(enemy, hero, 0, 0);
                            // The script counts as finished only when targetIndex is -1, facing is
                            // 0 and turnDir is -1 together; then the enemy goes back to waiting in
                            // state 1.
                            if (enemy.targetIndex == -1 && enemy.facing == 0 && enemy.turnDir == -1) {
                                enemy.aiStage[0] = 1;
                            }
                            break stateBlock;
                    }
                    // When the counter passes attackDelay, the enemy enters state 4 and picks an
                    // action weighted by its remaining health.
                    if (++enemy.ints[2] > attackDelay[enemy.spriteId]) {
                        enemy.ints[2] = 0;
                        enemy.aiStage[0] = 4;
                        int roll = ResourceUtil.nextRandom(100);
                        byte[] thresholds = {90, 75, 55, 35, 10, 0};
                        // The current value is expressed as a percentage of its maximum, so
                        // hitPoints[1] must be non-zero. For example 60 of 100 gives 60; the first
                        // threshold below that is 55 at index 2, so band 2 is used.
                        int healthPct = enemy.hitPoints[0] * 100 / enemy.hitPoints[1];
                        byte band = 0;
                        if (enemy.spriteId != 2) {
                            for (byte i = 0; i < thresholds.length; i++) {
                                // Thresholds run from high to low, so the first one the percentage
                                // exceeds picks the band. A percentage of 0 or less leaves band at
                                // 0.
                                if (healthPct > thresholds[i]) {
                                    band = i;
                                    break;
                                }
                            }
                            for (byte i = 0; i < behaviorTables[enemy.spriteId][band].length; i += 2) {
                                // Each row stores (threshold, action) pairs in rising threshold
                                // order, and the first pair whose threshold is at or above the
                                // roll wins. For example with pairs (40, 3), (100, 5), a roll of
                                // 57 picks action 5. If no pair matches, targetIndex stays as it
                                // was.
                                if (roll <= behaviorTables[enemy.spriteId][band][i]) {
                                    enemy.targetIndex = behaviorTables[enemy.spriteId][band][i + 1];
                                    break;
                                }
                            }
                            enemy.scriptPos = 0;
                        } else {
                            // Sprite 2 skips the health bands and always takes action 5, and its
                            // delay is not reset.
                            enemy.targetIndex = 5;
                        }
                    }
                }
            }
            // Children are updated recursively, but only the ones in use, and only when the
            // parent itself is in use.
            if (enemy.dataList != null) {
                for (int index = 0; index < enemy.dataList.length; index++) {
                    if (enemy.dataList[index] != null && enemy.dataList[index].inUse) {
                        updateEnemyStates(enemy.dataList[index]);
                    }
                }
            }
        }
        // Runs once per enemy of sprites 10 to 33 while flags[0] is set: every slot in others is
        // filled with a new sprite-37 actor, and ints[5] = 1 stops it from running again.
        if (enemy.spriteId >= 10 && enemy.spriteId < 34 && enemy.flags[0] && enemy.ints[5] == 0 && enemy.others != null) {
            for (int index = 0; index < enemy.others.length; index++) {
                enemy.others[index] = new Actor();
                enemy.others[index].spriteId = 37;
                enemy.others[index].imageSet = GameConstants2.ROLE_IMAGE_SET[enemy.others[index].spriteId];
                enemy.others[index].sizeClass = GameConstants2.ROLE_DATA_FILE[enemy.others[index].spriteId];
                enemy.others[index].parentIndex = 0;
            }
            // Every slot was just filled, so each one is placed. They sit in a row 16 pixels
            // apart, starting 70 pixels left of the enemy and 24 below it: slot 0 at posX-70, slot
            // 1 at posX-54, and so on.
            for (int index = 0; index < enemy.others.length; index++) {
                if (enemy.others[index] != null) {
                    enemy.others[index].faceDir = 2;
                    setAnimation(enemy.others[index], enemy.others[index].parentIndex, 0, 0);
                    Actor parent = enemy.parent;
                    Actor.setQuad(enemy.others[index].rect, -40, 0, mapWidth + 40, mapHeight);
                    Actor2.setPosition(enemy.others[index], enemy.posX - 70 + index * 16, enemy.posY + 24);
                    enemy.others[index].moveSpeed[0] = 12;
                    enemy.ints[5] = 1;
                }
            }
        }
    }

    /**
     * Adds damage scaled against the hero's maximum value hitPoints[1] to powerGauge[0], capped at
     * powerGauge[1]. For example damage 20 with hitPoints[1] 360 adds 20*180/360 = 10. It then
     * picks a reaction animation from the hero's remaining hitPoints[0]. The method never lowers
     * hitPoints[0] itself; it only clamps it at 0 at the end.
     */
    public void onHeroHit(int damage) {
        hero.powerGauge[0] += damage * 180 / hero.hitPoints[1];
        if (hero.powerGauge[0] >= hero.powerGauge[1]) {
            hero.powerGauge[0] = hero.powerGauge[1];
        }
        // No reaction is chosen while hero.flags[10] is set, and flags[7] is then left untouched.
        if (!hero.flags[10]) {
            if (hero.moveMode == 0) {
                if (hero.hitPoints[0] > 0) {
                    // The hero reacts here only when still alive but below half of the maximum.
                    // Above half, only flags[7] is set below.
                    if (hero.hitPoints[0] < hero.hitPoints[1] / 2) {
                        hero.attacking = false;
                        if (hero.flags[6]) {
                            hero.targetIndex = 6;
                            hero.scriptPos = 0;
                        } else {
                            hero.targetIndex = 7;
                            hero.scriptPos = 0;
                            hero.jumpIndex = 5;
                            hero.speedY = hero.jumpSpeeds[hero.jumpIndex];
                            // This branch keeps only the low two bits of facing before adding the
                            // speed bit. The branch for hitPoints[0] <= 0 ORs the bit in without
                            // clearing the others.
                            hero.facing &= 3;
                            // Speed 1 selects frame rate 1 with facing bit 8; any other speed
                            // selects frame rate 2 with bit 4.
                            if (hero.faceDir == 1) {
                                hero.moveDir = 1;
                                hero.facing |= 8;
                            } else {
                                hero.moveDir = 2;
                                hero.facing |= 4;
                            }
                            flags2[87] = 1;
                        }
                        hero.flags[9] = true;
                    }
                } else {
                    hero.targetIndex = 7;
                    hero.scriptPos = 0;
                    hero.flags[5] = true;
                    hero.jumpIndex = 2;
                    hero.speedY = hero.jumpSpeeds[hero.jumpIndex];
                    if (hero.faceDir == 1) {
                        hero.moveDir = 1;
                        hero.facing |= 8;
                    } else {
                        hero.moveDir = 2;
                        hero.facing |= 4;
                    }
                    hero.flags[9] = true;
                    flags2[87] = 1;
                }
            }
            // Set whenever flags[10] is clear, whatever the direction. updateProjectiles ignores
            // enemy hits on the hero while it stays set.
            hero.flags[7] = true;
        }
        if (hero.hitPoints[0] <= 0) {
            hero.hitPoints[0] = 0;
        }
    }

    /**
     * Blocks progress only when the current mode's dropTable row is type 1 and an enemy of that
     * row's sprite still has flags[0]; the dwell counter is then reset. Any other row type, or an
     * empty enemies array, returns true.
     */
    public boolean isClearOfEnemies() {
        for (int i = 0; i < enemies.length; i++) {
            if (dropTable[currentMode][0] == 1 && enemies[i].spriteId == dropTable[currentMode][1] && enemies[i].flags[0]) {
                counters[6] = 0;
                return false;
            }
        }
        return true;
    }

    /**
     * Does nothing while the hero's hitPoints[0] is 0 or less, apart from resetting the dwell
     * counter. Each type shares one exit sequence: unlock, camera reset, music stop, queue codes,
     * transition, clearGroup, refill hitPoints[0] to its maximum before resetHero, and bump
     * bars[0]. Type values other than 0, 1 and 5 never trigger.
     */
    public void checkStageExit(int triggerIndex) {
        if (hero.hitPoints[0] <= 0) {
            counters[6] = 0;
            return;
        }
        byte type = dropTable[triggerIndex][0];
        // Right-edge exits fire once the hero is within 32 pixels of the map width.
        int minX = mapWidth - 32;
        switch (type) {
            case 0:
                if (hero.posX >= minX) {
                    if (flags2[5] == 4) {
                        flags2[5] = 0;
                        stageKills[currentMode]++;
                        hero.facing &= 3;
                        hero.forceScript = true;
                    }
                    unlockNextStage();
                    cameraPos[0] = 0;
                    cameraPos[1] = 0;
                    flags2[3] = 0;
                    stopMusic();
                    shiftHistory(dataA, 4);
                    shiftHistory(cmdQueue, 7);
                    canvas.setupTransition();
                    hero.platformContact = 0;
                    clearGroup(11, 0);
                    // Pre-increments and then caps, so from 19 it is written back as 19. It also
                    // stays 19 when the increment overflows a byte.
                    bars[0] = ++bars[0] > 19 ? 19 : bars[0];
                    hero.hitPoints[0] = hero.hitPoints[1];
                    resetHero();
                    updateStats();
                    saveState();
                }
                break;
            case 5:
                // Type 5 also needs the hero at or below a tile row; a parameter of 6 needs posY
                // >= 192.
                if (hero.posX >= minX && hero.posY >= dropTable[triggerIndex][1] * 32) {
                    unlockNextStage();
                    counters[6] = 0;
                    cameraPos[0] = 0;
                    cameraPos[1] = 0;
                    stopMusic();
                    shiftHistory(dataA, 4);
                    shiftHistory(cmdQueue, 7);
                    canvas.setupTransition();
                    hero.platformContact = 0;
                    clearGroup(11, 0);
                    hero.hitPoints[0] = hero.hitPoints[1];
                    bars[0] = ++bars[0] > 19 ? 19 : bars[0];
                    resetHero();
                    saveState();
                    flags2[3] = 0;
                }
                break;
            case 1:
                // The counter goes up once per matching live enemy on each call. It must pass 80,
                // which takes 81 ticks with one such enemy, before the exit fires; it is then
                // reset to 0.
                for (int i = 0; i < enemies.length; i++) {
                    if (enemies[i].spriteId == dropTable[triggerIndex][1] && enemies[i].flags[0]) {
                        counters[6]++;
                        counters[7] = 80;
                        if (counters[6] > counters[7]) {
                            unlockNextStage();
                            counters[6] = 0;
                            cameraPos[0] = 0;
                            cameraPos[1] = 0;
                            stopMusic();
                            canvas.setupTransition();
                            hero.platformContact = 0;
                            clearGroup(11, 0);
                            hero.hitPoints[0] = hero.hitPoints[1];
                            bars[0] = ++bars[0] > 19 ? 19 : bars[0];
                            resetHero();
                            flags2[3] = 0;
                            // Only the enemy sprite named in dropTable row 19 takes this one-time
                            // branch, marked by flags2[72]. It shows a wrapped message and
                            // returns, which skips updateStats and the cmdQueue code.
                            if (enemies[i].spriteId == dropTable[19][1] && flags2[72] == 0) {
                                flags2[72] = 1;
                                shiftHistory(dataA, 18);
                                messages = wrapMarkup(endingTexts[1], 200);
                                flags2[54] = 100;
                                return;
                            } else {
                                shiftHistory(dataA, 4);
                                facing = 7;
                                updateStats();
                                shiftHistory(cmdQueue, 51);
                            }
                        }
                    }
                }
        }
    }

    /**
     * Draws an enemy's parent actor first and then each non-null entry of others, all with the
     * same camera offset and the same fixed 0, 0, 240, 320 arguments. A null enemy is ignored.
     */
    private void drawPickups(GameData enemy) {
        if (enemy == null) {
            return;
        }
        if (enemy.parent != null) {
            canvas.drawActor(enemy.parent, tileImages, spriteModules, spriteFrames, spriteAnims, bodyBoxes, attackBoxes, cameraPos[0], cameraPos[1], 0, 0, 240, 320);
        }
        if (enemy.others != null) {
            for (int i = 0; i < enemy.others.length; i++) {
                if (enemy.others[i] != null) {
                    canvas.drawActor(enemy.others[i], tileImages, spriteModules, spriteFrames, spriteAnims, bodyBoxes, attackBoxes, cameraPos[0], cameraPos[1], 0, 0, 240, 320);
                }
            }
        }
    }

    /**
     * Moves pickups toward the hero and collects them, and does nothing while paused. When a
     * parent exists it is the only pickup handled; the others are processed only after the parent
     * is gone. Collection records the index in flags2[29], sets flags2[30] and counts it in
     * enemyKillCounts.
     */
    private void updatePickups(GameData enemy) {
        if (!paused) {
            if (enemy.parent != null) {
                int relation = tryMove(hero, enemy.parent, 2, 1, false);
                // The target point is the hero's position lowered by half the height of its
                // current bodyBoxes frame, which is the vertical middle of the sprite.
                Actor.setQuad(enemy.parent.box, enemy.parent.posX, enemy.parent.posY, hero.posX, hero.posY + (bodyBoxes[0][hero.curFrame][3] - bodyBoxes[0][hero.curFrame][1]) / 2);
                moveTowardTarget(enemy.parent);
                // The parent's contact is tested before it moves this tick, while others are
                // tested after moving. Indexes above 16 (or 17 for others) are never collected,
                // so enemyKillCounts needs at least 18 slots.
                if (relation < 3000 && enemy.parent.parentIndex <= 16) {
                    flags2[30] = 1;
                    flags2[29] = (short) enemy.parent.parentIndex;
                    flags2[31] = 0;
                    enemyKillCounts[enemy.parent.parentIndex]++;
                    if (enemy.parent.parentIndex == 0) {
                        coins2 += 50;
                    }
                    enemy.parent = null;
                }
            } else if (enemy.others != null) {
                for (int i = 0; i < enemy.others.length; i++) {
                    if (enemy.others[i] != null) {
                        Actor.setQuad(enemy.others[i].box, enemy.others[i].posX, enemy.others[i].posY, hero.posX, hero.posY + (bodyBoxes[0][hero.curFrame][3] - bodyBoxes[0][hero.curFrame][1]) / 2);
                        moveTowardTarget(enemy.others[i]);
                        if (tryMove(hero, enemy.others[i], 2, 1, false) < 3000 && enemy.others[i].parentIndex <= 17) {
                            flags2[30] = 1;
                            flags2[29] = (short) enemy.others[i].parentIndex;
                            flags2[31] = 0;
                            enemyKillCounts[enemy.others[i].parentIndex]++;
                            if (enemy.others[i].parentIndex == 0) {
                                coins2 += 200;
                            }
                            enemy.others[i] = null;
                        }
                    }
                }
            }
            // Coins are capped at 5000 while flags[3] is 0. The excess replaces bonusCoins rather
            // than adding to it, so 5150 leaves bonusCoins at 150. The queue codes and phase 4
            // fire only once, guarded by flags2[100].
            if (coins2 > 5000 && flags[3] == 0) {
                bonusCoins = coins2 - 5000;
                coins2 = 5000;
                if (flags2[100] == 0) {
                    phase = 4;
                    shiftHistory(dataA, 24);
                    shiftHistory(cmdQueue, 28);
                    flags2[100] = 1;
                }
            }
        }
    }

    /**
     * Walks every hit record in owner.frames, grouped by kind, where record[0] == 1 means active.
     * A record owned by the hero (spriteId 0) is tested against each enemy and its children. A
     * record owned by anything else is tested against the hero. Each active record then expires by
     * range, moves according to its group, and advances its animation. Setting record[0] and
     * record[14] to 0 retires it.
     */
    private void updateProjectiles(Actor owner, int cameraX, int cameraY) {
        int[] hit;
        // groundHit is declared outside the loops, so once any record sets it, it stays 1 for
        // every later record in the same call.
        int wallHit = 0;
        int groundHit = 0;
        int ceilingHit = 0;
        if (owner.frames == null) return;
        for (int group = 0; group < owner.frames.length; group++) {
            if (owner.frames[group] == null) continue;
            for (int shotIndex = 0; shotIndex < owner.frames[group].length; shotIndex++) {
                hit = owner.frames[group][shotIndex];
                if (hit[0] == 1) {
                    int shotDir = hit[5];
                    // This is the box id for the record's current frame; attackBoxes for that id gives
                    // the left, top, right and bottom used to build the attack rectangle.
                    short boxIdx = spriteAnims[hit[11]][hit[7]][hit[6]][1];
                    if (owner.spriteId == 0) {
                        if (enemies != null && !hero.flags[10]) {
                            for (int e = 0; e < enemies.length; e++) {
                                int enemySprite = enemies[e].spriteId;
                                if (enemies[e].mode < 9 && enemies[e].flags[2]) {
                                    // Base damage record[15] is scaled by a percentage for the
                                    // enemy's phase and the current weaponIndex slot: 40 at 150 gives
                                    // 60.
                                    lastDamage = hit[15] * damageTable[enemies[e].phase][weaponIndex] / 100;
                                    if (performAttack(enemies[e], hit[5] == 2 ? hit[3] : hit[3] - (attackBoxes[hit[11]][boxIdx][2] - attackBoxes[hit[11]][boxIdx][0]), hit[4] - attackBoxes[hit[11]][boxIdx][1], attackBoxes[hit[11]][boxIdx][2] - attackBoxes[hit[11]][boxIdx][0], attackBoxes[hit[11]][boxIdx][3] - attackBoxes[hit[11]][boxIdx][1], lastDamage, 2, hit[19]) == 1000) {
                                        flags2[4] = (short) e;
                                        flags2[51] = 0;
                                        // record[17] is the number of extra targets allowed. -1
                                        // never runs out, 0 retires the record on this hit, and
                                        // any other value is decremented.
                                        if (hit[17] != -1) {
                                            if (hit[17] == 0) {
                                                hit[0] = 0;
                                                hit[14] = 0;
                                            } else {
                                                hit[17]--;
                                            }
                                        }
                                        // The hit reaction and effects run only when record[19] is
                                        // 0. Sprites 1 to 9 always react, and sprites 10 to 14
                                        // react only once their hitPoints[0] is 0 or less.
                                        if (hit[19] == 0) {
                                            if (enemySprite >= 1 && enemySprite <= 14) {
                                                if (enemySprite < 10) {
                                                    shiftHistory(enemies[e].aiStage, 2);
                                                    enemies[e].forceScript = true;
                                                    enemies[e].scriptPos = 0;
                                                    enemies[e].facing = 0;
                                                    enemies[e].turnDir = -1;
                                                    // A defeated sprite 9 (and, below, sprite 10) also
                                                    // zeroes and resets every child in dataList, so
                                                    // dataList must be non-null for those sprites.
                                                    if (enemies[e].hitPoints[0] <= 0 && enemies[e].spriteId == 9) {
                                                        for (int c = 0; c < enemies[e].dataList.length; c++) {
                                                            if (enemies[e].dataList[c] != null) {
                                                                enemies[e].dataList[c].hitPoints[0] = 0;
                                                                shiftHistory(enemies[e].dataList[c].aiStage, 2);
                                                                enemies[e].dataList[c].forceScript = true;
                                                                enemies[e].dataList[c].scriptPos = 0;
                                                                enemies[e].dataList[c].facing = 0;
                                                                enemies[e].dataList[c].turnDir = -1;
                                                            }
                                                        }
                                                    }
                                                } else if (enemies[e].hitPoints[0] <= 0) {
                                                    shiftHistory(enemies[e].aiStage, 2);
                                                    enemies[e].forceScript = true;
                                                    enemies[e].scriptPos = 0;
                                                    enemies[e].facing = 0;
                                                    enemies[e].turnDir = -1;
                                                    if (enemies[e].spriteId == 10) {
                                                        for (int c = 0; c < enemies[e].dataList.length; c++) {
                                                            if (enemies[e].dataList[c] != null) {
                                                                enemies[e].dataList[c].hitPoints[0] = 0;
                                                                shiftHistory(enemies[e].dataList[c].aiStage, 2);
                                                                enemies[e].dataList[c].forceScript = true;
                                                                enemies[e].dataList[c].scriptPos = 0;
                                                                enemies[e].dataList[c].facing = 0;
                                                                enemies[e].dataList[c].turnDir = -1;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            drawItem(enemies[e].ints[10], enemies[e].posX, hit[4], enemies[e]);
                                            if (enemySprite <= 14) {
                                                drawNumber(enemies[e].ints[9], enemies[e].posX, hit[4], enemies[e], lastDamage, hit[18]);
                                            }
                                            // ints[9] cycles through 0 to 5 and ints[10] through 0
                                            // to 3, so that consecutive hits use different effect
                                            // and animation slots.
                                            enemies[e].ints[9]++;
                                            if (enemies[e].ints[9] > 5) {
                                                enemies[e].ints[9] = 0;
                                            }
                                            enemies[e].ints[10]++;
                                            if (enemies[e].ints[10] > 3) {
                                                enemies[e].ints[10] = 0;
                                            }
                                        }
                                        // A group-2 record of type 34 snaps its x to the struck
                                        // enemy and clears record[19], so later targets in the
                                        // same pass get the reaction.
                                        if (group == 2 && hit[11] == 34) {
                                            hit[3] = enemies[e].posX;
                                            hit[19] = 0;
                                        }
                                    }
                                }
                                // A retired record stops scanning the remaining enemies and
                                // children.
                                if (hit[0] == 0) {
                                    break;
                                }
                                if (enemies[e].dataList != null) {
                                    for (int c = 0; c < enemies[e].dataList.length; c++) {
                                        if (enemies[e].dataList[c] != null && performAttack(enemies[e].dataList[c], hit[5] == 2 ? hit[3] : hit[3] - (attackBoxes[hit[11]][boxIdx][2] - attackBoxes[hit[11]][boxIdx][0]), hit[4] - attackBoxes[hit[11]][boxIdx][1], attackBoxes[hit[11]][boxIdx][2] - attackBoxes[hit[11]][boxIdx][0], attackBoxes[hit[11]][boxIdx][3] - attackBoxes[hit[11]][boxIdx][1], hit[15], 2, hit[19]) == 1000) {
                                            if (hit[17] == 0) {
                                                hit[0] = 0;
                                                hit[14] = 0;
                                            } else if (hit[17] != -1) {
                                                hit[17]--;
                                            }
                                            if (hit[19] == 0) {
                                                shiftHistory(enemies[e].dataList[c].aiStage, 2);
                                                enemies[e].dataList[c].forceScript = true;
                                                enemies[e].dataList[c].scriptPos = 0;
                                                enemies[e].dataList[c].facing = 0;
                                                enemies[e].dataList[c].turnDir = -1;
                                                drawItem(enemies[e].dataList[c].ints[10], enemies[e].dataList[c].posX, hit[4], enemies[e].dataList[c]);
                                                drawNumber(enemies[e].dataList[c].ints[9], enemies[e].dataList[c].posX, hit[4], enemies[e].dataList[c], lastDamage, hit[18]);
                                                enemies[e].dataList[c].ints[9]++;
                                                if (enemies[e].dataList[c].ints[9] > 5) {
                                                    enemies[e].dataList[c].ints[9] = 0;
                                                }
                                                enemies[e].dataList[c].ints[10]++;
                                                if (enemies[e].dataList[c].ints[10] > 3) {
                                                    enemies[e].dataList[c].ints[10] = 0;
                                                }
                                            }
                                            if (group == 2 && hit[11] == 34) {
                                                hit[19] = 0;
                                            }
                                        }
                                    }
                                }
                                if (hit[0] == 0) {
                                    break;
                                }
                            }
                        }
                    } else if (owner.spriteId > 0 && hero.timings[0] == 0 && !hero.flags[7]) {

                        // The rectangle's x reaches right of the record when record[5] is 2, and
                        // left of it otherwise.
                        if (performAttack(hero, hit[5] == 2 ? hit[3] + attackBoxes[hit[11]][boxIdx][0] : hit[3] - attackBoxes[hit[11]][boxIdx][2], hit[4] - attackBoxes[hit[11]][boxIdx][1], attackBoxes[hit[11]][boxIdx][2] - attackBoxes[hit[11]][boxIdx][0], attackBoxes[hit[11]][boxIdx][3] - attackBoxes[hit[11]][boxIdx][1], hit[15], 2, 0) == 1000) {
                            hit[0] = 0;
                            hit[14] = 0;
                            if (comboIndex == 0) {
                                onHeroHit(hit[15]);
                            }
                        }
                    }
                    // Squared distances avoid a square root. A record that began at (0, 0) and now
                    // sits at (30, 40) has 2500 against a range of 40, which squares to 1600, so
                    // it expires.
                    if (hit[0] > 0 && ResourceUtil.square(hit[3] - hit[1]) + ResourceUtil.square(hit[4] - hit[2]) > ResourceUtil.square(GameConstants2.SKILL_STATS[group][levels[group]][4])) {
                        hit[0] = 0;
                        hit[14] = 0;
                    }
                    // Groups 0 and 1 move x against the hero's moveSpeed[0] offset scaled by
                    // DIRECTION_DELTAS, and then fall into the default break. Groups 3, 4 and 9 to 11
                    // add their velocity, 12 and 13 subtract it, 14 moves only in x, and 15 to 17
                    // stay still. Every other group leaves groundHit unset.
                    switch (group) {
                        case 0:
                        case 1:
                            hit[3] -= (hit[12] + hero.moveSpeed[0]) * DIRECTION_DELTAS[shotDir];
                            hit[4] += hit[13];
                            groundHit = 1;
                        default:
                            break;
                        case 3:
                        case 4:
                            hit[3] += hit[12];
                            hit[4] += hit[13];
                            groundHit = 1;
                            break;
                        case 9:
                        case 10:
                        case 11:
                            hit[3] += hit[12];
                            hit[4] += hit[13];
                            groundHit = 1;
                            break;
                        case 12:
                            hit[3] -= hit[12] * DIRECTION_DELTAS[shotDir];
                            hit[4] -= hit[13];
                            groundHit = 1;
                            break;
                        case 13:
                            hit[3] -= hit[12] * DIRECTION_DELTAS[shotDir];
                            hit[4] -= hit[13];
                            groundHit = 1;
                            break;
                        case 14:
                            hit[3] -= hit[12] * DIRECTION_DELTAS[shotDir];
                            groundHit = 1;
                            break;
                        case 15:
                        case 16:
                        case 17:
                            groundHit = 1;
                            break;
                    }
                    if (groundHit == 1 && hit[0] == 1) {
                        // The last entry of a frame list holds a loop count rather than a frame,
                        // so the final real frame is at length - 2.
                        int lastFrame = spriteAnims[hit[11]][hit[7]].length - 2;
                        // record[8] counts ticks within a frame up to that frame's duration, and
                        // record[6] is the frame index.
                        if (hit[8] < spriteAnims[hit[11]][hit[7]][hit[6]][0] - 1) {
                            hit[8]++;
                        } else {
                            hit[8] = 0;
                            if (hit[6] < lastFrame) {
                                hit[6]++;
                            } else if (spriteAnims[hit[11]][hit[7]][lastFrame + 1][0] == 0) {
                                hit[6] = 0;
                            } else if (++hit[10] < spriteAnims[hit[11]][hit[7]][lastFrame + 1][0]) {
                                hit[6] = 0;
                            } else {
                                hit[0] = 0;
                                hit[14] = 0;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fires when the event's table row starts with 1 and its cooldown is 0. It sets phase 1,
     * clears attacking and queues two codes. Nothing here changes the cooldown, so it fires again
     * on every call while both conditions hold.
     */
    private void offerUnlimitedWeapon(int eventIndex) {
        if (eventTable[eventIndex][0] == 1 && cooldowns[eventIndex] == 0) {
            phase = 1;
            hero.attacking = false;
            shiftHistory(dataA, 24);
            shiftHistory(cmdQueue, 25);
        }
    }

    /**
     * Maps a value to the index of the group containing it: 0 and 1 give 0, 2 and 3 give 1, 4 to 6
     * give 2, and 7 gives 3. The value is cast to byte first, so 256 is treated as 0. Any value
     * not found also returns 0, the same result as 0 or 1.
     */
    public int findByteGroup(int value) {
        byte[][] groups = {
                        {0, 1},
                        {2, 3},
                        {4, 5, 6},
                        {7}
        };
        for (int i = 0; i < groups.length; i++) {
            if (indexOfByte((byte) value, groups[i]) >= 0) {
                return i;
            }
        }
        return 0;
    }

/*
 * Runs the per-frame game logic: runState dispatches on the top-level state in dataA[0] and, in
 * state 4, on the sub-state in cmdQueue[0], handing control to list, option and action handlers.
 * Handlers read inputs through getValue and clear them with setValue(cursor, 0), so one press is
 * acted on only once; state changes go through shiftHistory on dataA or cmdQueue. The two menu
 * lists share counters2: [2] is the cursor position, [0] the code of the highlighted item and [1]
 * the code from the previous call. spawnProjectiles turns an actor's skill data into filled
 * projectile slots, using per-slot int arrays whose indices carry position, target, sprite, damage
 * and flags.
 */


    /**
     * A value of -1 means no limit; for the player a value of 0 stops firing and triggers
     * offerUnlimitedWeapon. One entry per weapon row (weaponIndex), all unlimited at the start.
     */
    public int[] cooldowns = new int[]{-1, -1, -1};      // Attack delays

    // Fills the free projectile slots of the actor's current skill when its frame fires.
    private void spawnProjectiles(Actor actor) {
        GameConfig player = null;
        GameData enemy = null;
        Object other = null;
        // Types 1 to 24 are treated as GameData and type 0 as the player; any other type leaves both
        // null and returns without firing.
        if (actor.spriteId >= 1 && actor.spriteId <= 24) {
            enemy = (GameData) actor;
            short[] attributes = enemy.timings;
        }
        if (actor.spriteId == 0) {
            player = (GameConfig) actor;
            short[] attributes = player.timings;
        }
        if (player == null && enemy == null) {
            return;
        }
        // Counts the slots filled during this call and doubles as the row index into the pattern
        // tables, so each pattern needs at least as many rows as the skill's shot count.
        int spawned = 0;
        if (actor.active) {
            byte skill = actor.skillId;
            if (skill < 0) {
                return;
            }
            // Applies only to the player: a cooldown of -1 never blocks, while a cooldown that has
            // reached 0 deactivates the actor and reports through offerUnlimitedWeapon instead of firing.
            if (actor.spriteId == 0 && cooldowns[weaponIndex] != -1 && cooldowns[weaponIndex] == 0) {
                actor.active = false;
                offerUnlimitedWeapon(weaponIndex);
                return;
            }
            // Starts at half the shot count and drops by one per shot; for 4 shots the values seen
            // are 2, 1, 0 and -1, so under the direction rule below the first three shots keep the
            // actor's direction and the last one is flipped.
            int remaining = GameConstants2.SKILL_STATS[skill][levels[skill]][0] / 2;
            aimIndex = cols;
            // Shots are spawned only on an animation step whose event entry [0] is 0, and only if
            // the actor has slot arrays for this skill.
            if (spriteAnims[actor.spriteId][actor.animIds[0]][actor.animStep][0] == 0 && actor.frames[skill] != null) {
                // While hero.flags[10] is set, each firing frame advances frameCounter; with a
                // buffer of length 5 it counts up to 9, and the next firing frame resets it,
                // clears flags2[90] and deactivates the hero.
                if (hero.flags[10]) {
                    if (frameCounter < 2 * buffer.length - 1) {
                        frameCounter++;
                    } else {
                        flags2[90] = 0;
                        frameCounter = 0;
                        hero.active = false;
                    }
                }
                for (int index = 0; index < actor.frames[skill].length; index++) {
                    int[] shot = actor.frames[skill][index];
                    // A slot is free while shot[0] is 0; claiming it sets it to 1, and once
                    // spawned reaches the shot count any further free slots are left untouched.
                    if (shot[0] == 0 && spawned < GameConstants2.SKILL_STATS[skill][levels[skill]][0]) {
                        updateAim(remaining);
                        shot[0] = 1;
                        int[] jitter = {1, 0, -1};
                        // Start point is the actor origin minus the frame offset, with x mirrored
                        // by the hero's direction sign, plus a random -1, 0 or 1; Math.abs keeps
                        // the index in 0..2 even if the random value is negative.
                        shot[1] = actor.posX - attackBoxes[actor.spriteId][actor.curFrame][0] * GameConstants2.DIRECTION_DELTAS[hero.faceDir] + jitter[Math.abs(ResourceUtil.nextRandom(99) % 3)];
                        shot[2] = actor.posY - attackBoxes[actor.spriteId][actor.curFrame][1] + jitter[Math.abs(ResourceUtil.nextRandom(99) % 3)];
                        // Slots 3 and 4 keep a copy of the start point next to the moving position
                        // in slots 1 and 2.
                        shot[3] = shot[1];
                        shot[4] = shot[2];
                        // For any cols other than 0 and 12 the shot follows the actor; otherwise
                        // shots made while remaining is still non-negative follow it and the rest
                        // swap direction 2 with 1.
                        if (cols != 0 && cols != 12) {
                            shot[5] = actor.faceDir;
                        } else if (remaining >= 0) {
                            shot[5] = actor.faceDir;
                        } else {
                            shot[5] = actor.faceDir == 2 ? 1 : 2;
                        }
                        shot[6] = 0;
                        shot[10] = 10;
                        shot[17] = GameConstants2.SKILL_STATS[skill][levels[skill]][5];
                        // Example: growthTable[weaponIndex] of {5, 2} and levels[weaponIndex] of 3 give a
                        // threshold of 5 + 2 * 4 = 13, so a roll of 13 or less sets slot 18 to 1.
                        if (ResourceUtil.nextRandom(100) <= growthTable[weaponIndex][0] + growthTable[weaponIndex][1] * (levels[weaponIndex] + 1)) {
                            shot[18] = 1;
                        } else {
                            shot[18] = 0;
                        }
                        // For skills 0 to 2 damage scales base damage by a percent; a base of 40
                        // with a multiplier of 150 gives 40 * 150 / 100 = 60, with integer
                        // division dropping any fraction. Other skills take a fixed value from
                        // column 7 of the skill data.
                        if (skill <= 2) {
                            shot[15] = randomizeValue(unitStats[weaponIndex][5]) * chanceTable[weaponIndex][shot[18]] / 100;
                        } else {
                            shot[15] = GameConstants2.SKILL_STATS[skill][levels[skill]][7];
                        }
                        // The hero's target is copied only while slot 14 is 0, and slot 14 is then
                        // set to 1; nothing in this class sets it back to 0.
                        if (shot[14] == 0 && skill <= 2) {
                            shot[12] = hero.aimX;
                            shot[13] = hero.aimY;
                            shot[14] = 1;
                        }
                        // Decremented after the direction is chosen, so each shot sees the count
                        // of shots that were still left before it.
                        remaining--;
                        // Skills with no case here (such as 1 and 2) keep only the common fields
                        // set above.
                        switch (skill) {
                            case 0:
                                shot[11] = 34;
                                shot[16] = 34;
                                shot[7] = attackTable[0][findByteGroup(levels[0])][cols];
                                shot[9] = -1;
                                // Each skill 0 shot uses one charge unless the cooldown is -1; the
                                // value is held at 0 rather than going negative.
                                if (cooldowns[0] != -1) {
                                    cooldowns[0]--;
                                    if (cooldowns[0] < 0) {
                                        cooldowns[0] = 0;
                                    }
                                }
                                break;
                            case 3:
                                {
                                    // Row spawned of the pattern gives the target x and y in [0]
                                    // and [1] and the sprite in [2]; the direction is forced to 2
                                    // whatever the rule above chose.
                                    int[][] pattern = buildBounceVectors(3);
                                    shot[4] = shot[2];
                                    shot[3] = shot[1];
                                    shot[11] = actor.spriteId;
                                    shot[16] = actor.spriteId;
                                    shot[7] = pattern[spawned][2];
                                    shot[12] = pattern[spawned][0];
                                    shot[13] = pattern[spawned][1];
                                    shot[9] = -1;
                                    shot[5] = 2;
                                    break;
                                }
                            case 4:
                                {
                                    int[][] pattern = buildAngleVectors(3);
                                    shot[4] = shot[2];
                                    shot[3] = shot[1];
                                    shot[11] = actor.spriteId;
                                    shot[16] = actor.spriteId;
                                    shot[7] = pattern[spawned][2];
                                    shot[12] = pattern[spawned][0];
                                    shot[13] = pattern[spawned][1];
                                    shot[9] = -1;
                                    shot[5] = 2;
                                    break;
                                }
                            case 9:
                                {
                                    // Skills 9 and 10 rebuild the start point without jitter and
                                    // mirror it by the actor's own direction; their patterns are
                                    // indexed by direction first and then by shot, and the sprite
                                    // is a random pick of 11, 12 or 13.
                                    int[][][] pattern = buildPowerVectors(10);
                                    byte[] sprites = {11, 12, 13};
                                    shot[1] = actor.posX - attackBoxes[actor.spriteId][actor.curFrame][0] * GameConstants2.DIRECTION_DELTAS[actor.faceDir];
                                    shot[2] = actor.posY - attackBoxes[actor.spriteId][actor.curFrame][1];
                                    shot[4] = shot[2];
                                    shot[3] = shot[1];
                                    shot[11] = actor.spriteId;
                                    shot[16] = actor.spriteId;
                                    shot[7] = sprites[ResourceUtil.nextRandom(100) % 3];
                                    shot[12] = pattern[actor.faceDir][spawned][0];
                                    shot[13] = pattern[actor.faceDir][spawned][1];
                                    shot[9] = -1;
                                    break;
                                }
                            case 10:
                                {
                                    int[][][] pattern = buildShotVectors(10);
                                    byte[] sprites = {11, 12, 13};
                                    shot[1] = actor.posX - attackBoxes[actor.spriteId][actor.curFrame][0] * GameConstants2.DIRECTION_DELTAS[actor.faceDir];
                                    shot[2] = actor.posY - attackBoxes[actor.spriteId][actor.curFrame][1];
                                    shot[4] = shot[2];
                                    shot[3] = shot[1];
                                    shot[11] = actor.spriteId;
                                    shot[16] = actor.spriteId;
                                    shot[7] = sprites[ResourceUtil.nextRandom(100) % 3];
                                    shot[12] = pattern[actor.faceDir][spawned][0];
                                    shot[13] = pattern[actor.faceDir][spawned][1];
                                    shot[9] = -1;
                                    break;
                                }
                            case 11:
                                {
                                    // Like skill 4's pattern but built with argument 11 and
                                    // without forcing the direction.
                                    int[][] pattern = buildAngleVectors(11);
                                    byte[] sprites = {11, 12, 13};
                                    shot[1] = actor.posX - attackBoxes[actor.spriteId][actor.curFrame][0] * GameConstants2.DIRECTION_DELTAS[actor.faceDir];
                                    shot[2] = actor.posY - attackBoxes[actor.spriteId][actor.curFrame][1];
                                    shot[4] = shot[2];
                                    shot[3] = shot[1];
                                    shot[11] = actor.spriteId;
                                    shot[16] = actor.spriteId;
                                    shot[7] = sprites[ResourceUtil.nextRandom(100) % 3];
                                    shot[12] = pattern[spawned][0];
                                    shot[13] = pattern[spawned][1];
                                    shot[9] = -1;
                                    break;
                                }
                            case 12:
                                // Skill 12 starts at the fixed height 320 below the actor's x,
                                // with its target taken from columns 1 and 2 of the skill data.
                                shot[1] = actor.posX - attackBoxes[actor.spriteId][actor.curFrame][0] * GameConstants2.DIRECTION_DELTAS[actor.faceDir];
                                shot[2] = 320;
                                shot[4] = shot[2];
                                shot[3] = shot[1];
                                shot[11] = 4;
                                shot[16] = 4;
                                shot[7] = 2;
                                shot[12] = GameConstants2.SKILL_STATS[skill][levels[skill]][1];
                                shot[13] = GameConstants2.SKILL_STATS[skill][levels[skill]][2];
                                shot[9] = -1;
                                break;
                            case 13:
                                shot[1] = actor.posX - attackBoxes[actor.spriteId][actor.curFrame][0] * GameConstants2.DIRECTION_DELTAS[actor.faceDir];
                                shot[2] = actor.posY - attackBoxes[actor.spriteId][actor.curFrame][1];
                                shot[4] = shot[2];
                                shot[3] = shot[1];
                                shot[11] = 14;
                                shot[16] = actor.spriteId;
                                shot[7] = 4;
                                shot[12] = GameConstants2.SKILL_STATS[skill][levels[skill]][1];
                                shot[13] = GameConstants2.SKILL_STATS[skill][levels[skill]][2];
                                shot[9] = -1;
                                break;
                            // Unlike skill 13, only the target x in slot 12 is taken from the
                            // skill data; slot 13 keeps whatever it held before.
                            case 14:
                                shot[1] = actor.posX - attackBoxes[actor.spriteId][actor.curFrame][0] * GameConstants2.DIRECTION_DELTAS[actor.faceDir];
                                shot[2] = actor.posY - attackBoxes[actor.spriteId][actor.curFrame][1];
                                shot[4] = shot[2];
                                shot[3] = shot[1];
                                shot[11] = 14;
                                shot[16] = actor.spriteId;
                                shot[7] = 3;
                                shot[12] = GameConstants2.SKILL_STATS[skill][levels[skill]][1];
                                shot[9] = -1;
                                break;
                            case 15:
                                // Skill 15 is placed under the hero rather than under the firing
                                // actor.
                                shot[1] = hero.posX - attackBoxes[hero.spriteId][hero.curFrame][0] * GameConstants2.DIRECTION_DELTAS[hero.faceDir];
                                shot[2] = 320;
                                shot[4] = shot[2];
                                shot[3] = shot[1];
                                shot[11] = 14;
                                shot[16] = actor.spriteId;
                                shot[7] = 11;
                                shot[9] = -1;
                                break;
                            case 16:
                                {
                                    // Three shots spread 45 apart around the hero's x; since
                                    // spawned indexes this array, the skill's shot count must not
                                    // exceed three or the access fails.
                                    int[] offsets = {-45, 0, 45};
                                    shot[1] = hero.posX - attackBoxes[hero.spriteId][hero.curFrame][0] * GameConstants2.DIRECTION_DELTAS[hero.faceDir] + offsets[spawned];
                                    shot[2] = 10;
                                    shot[4] = shot[2];
                                    shot[3] = shot[1];
                                    shot[11] = 14;
                                    shot[16] = actor.spriteId;
                                    shot[7] = 12;
                                    shot[9] = -1;
                                    break;
                                }
                            case 17:
                                {
                                    // flags2[68] picks one of five offsets around flags2[69] and
                                    // moves on after each shot, even across calls; from 3 the
                                    // offsets go 40, then 80, then wrap back to -80.
                                    int[] offsets = {-80, -40, 0, 40, 80};
                                    shot[1] = flags2[69] + offsets[flags2[68]];
                                    shot[2] = 320;
                                    shot[4] = shot[2];
                                    shot[3] = shot[1];
                                    shot[11] = 14;
                                    shot[16] = actor.spriteId;
                                    shot[7] = 11;
                                    shot[9] = -1;
                                    flags2[68]++;
                                    if (flags2[68] > 4) {
                                        flags2[68] = 0;
                                    }
                                    break;
                                }
                            default:
                                break;
                        }
                        // Counted only for claimed slots, so pattern rows are used in order with
                        // no gaps.
                        spawned++;
                    }
                }
            }
        }
    }

    // Keeps the previous anchor point and places the new one relative to the facing direction.
    private void updateAttackPoints(Actor actor) {
        // The current anchor is copied into anchors[1] before being replaced, so both the last and
        // the new point are kept.
        actor.anchors[1][0] = actor.anchors[0][0];
        actor.anchors[1][1] = actor.anchors[0][1];
        short offsetX = attackBoxes[actor.spriteId][actor.curFrame][0];
        short offsetY = attackBoxes[actor.spriteId][actor.curFrame][1];
        short event = spriteAnims[actor.spriteId][actor.animIds[0]][actor.animStep][1];
        // Direction 1 subtracts offset column 2 and direction 2 adds column 0; for any other
        // direction anchors[0] is not changed and so equals the copy in anchors[1].
        switch (actor.faceDir) {
            case 1:
                actor.anchors[0][0] = actor.posX - attackBoxes[actor.spriteId][actor.curFrame][2];
                actor.anchors[0][1] = actor.posY - offsetY;
                break;
            case 2:
                actor.anchors[0][0] = actor.posX + offsetX;
                actor.anchors[0][1] = actor.posY - offsetY;
                break;
            default:
                break;
        }
    }

    /**
     * Calls runGc each frame while counters[0] is at or above counters[1]; counters[0] is not
     * reset here.
     */
    public void tick() {
        if (counters[0] >= counters[1]) {
            runGc();
        }
    }

    /**
     * Called once per frame; does nothing for top-level states without a case.
     */
    public void runState() {
        switch (dataA[0]) {
            case 4:
                switch (cmdQueue[0]) {
                    case 0:
                        handleSelectList(itemList, cursor);
                        break;
                    case 1:
                        handleCommandList(codes, cursor);
                        break;
                    case 2:
                        handleOptionKeys(cursor);
                        break;
                    case 3:
                        handleHelpKeys(cursor, 9);
                        break;
                    case 4:
                        handleAboutKeys(cursor);
                        break;
                    // Once input 48 is set, stops music, moves the top-level state to 13 and
                    // saves.
                    case 8:
                        if (getValue(48) == 1) {
                            stopMusic();
                            shiftHistory(dataA, 13);
                            flags2[54] = 0;
                            saveState();
                        }
                        break;
                    // Resume prompt reached from the title list while a game exists: the inputs
                    // 53, -21 or -5 start a new game the same way the title list does, while -22
                    // returns to sub-state 0; both paths release images[0].
                    case 10:
                        if ((getValue(53) == 1) || (getValue(-21) == 1) || (getValue(-5) == 1)) {
                            resetState();
                            counters[0] = 0;
                            flags2[0] = 1;
                            shiftHistory(dataA, 4);
                            shiftHistory(cmdQueue, 14);
                            lines = wrapMarkup(textSource[0], 100);
                            flags2[54] = 260;
                            setValue(cursor, 0);
                            this.images[0] = null;
                            releaseTitleImages();
                        } else if (getValue(-22) == 1) {
                            shiftHistory(cmdQueue, 0);
                            setValue(cursor, 0);
                            this.images[0] = null;
                        }
                        break;
                    case 11:
                        handleHealthUpgradeKeys(cursor);
                        break;
                    case 12:
                        handleWeaponUpgradeKeys(cursor);
                        break;
                    case 14:
                        handleHubKeys(cursor);
                        break;
                    case 18:
                        handleStatusKeys(cursor);
                        break;
                    // The three inputs are cleared one by one rather than through cursor, so none
                    // of them is read again by the state entered next.
                    case 19:
                        if ((getValue(53) == 1) || (getValue(-21) == 1) || (getValue(-5) == 1)) {
                            setValue(53, 0);
                            setValue(-21, 0);
                            setValue(-5, 0);
                            flags2[3] = 0;
                            stopMusic();
                            shiftHistory(dataA, 4);
                            shiftHistory(cmdQueue, 14);
                            hero.platformContact = 0;
                            resetHero();
                            // An empty or negative hitPoints[0] is refilled from hitPoints[1] so the
                            // hero does not start the new run stopped.
                            if (hero.hitPoints[0] <= 0) {
                                hero.hitPoints[0] = hero.hitPoints[1];
                            }
                        }
                        break;
                    // Returns to play in state 7, unpauses and clears hero flags 9 and 7;
                    // hitPoints[0] is always refilled here, not just when it is 0 or less.
                    case 21:
                        if ((getValue(53) == 1) || (getValue(-21) == 1) || (getValue(-5) == 1)) {
                            setValue(53, 0);
                            setValue(-21, 0);
                            setValue(-5, 0);
                            hero.platformContact = 0;
                            shiftHistory(dataA, 7);
                            this.paused = false;
                            hero.flags[9] = false;
                            hero.flags[7] = false;
                            hero.hitPoints[0] = hero.hitPoints[1];
                        }
                        break;
                    case 51:
                        handleScoreKeys(cursor);
                        break;
                    case 52:
                        handlePromoKeys(cursor);
                }
                break;
            case 7:
                // Nothing runs while flags2[5] is non-zero; controls also need play unpaused,
                // hero.flags[8] set and hitPoints[0] above 0, but the menu inputs are checked even
                // while paused.
                if (flags2[5] == 0) {
                    if ((!this.paused) && (hero.flags[8]) && (hero.hitPoints[0] > 0)) {
                        updateControls(cursor);
                    }
                    handleMenuKeys();
                }
                break;
            // Saves, moves to state 18 and wraps endingTexts[1] at width 222 with a timer of 60;
            // input 48 is cleared by index so it is not read again in state 18.
            case 15:
                if (getValue(48) == 1) {
                    stopMusic();
                    saveState();
                    shiftHistory(dataA, 18);
                    this.messages = wrapMarkup(endingTexts[1], 222);
                    this.flags2[54] = 60;
                    setValue(48, 0);
                }
                break;
            case 18:
                if (getValue(48) == 1) {
                    saveState();
                    shiftHistory(dataA, 7);
                    setValue(48, 0);
                }
                break;
            case 21:
                handleSoundPromptKeys(cursor);
                break;
            // Returns to the state pair saved in colorsB, and restarts track actionTable[0][0]
            // only if musicStopped says music was halted.
            case 22:
                if ((getValue(-22) == 1) || (getValue(-11) == 1)) {
                    setValue(cursor, 0);
                    dataA[0] = this.colorsB[0][0];
                    dataA[1] = this.colorsB[0][1];
                    cmdQueue[0] = this.colorsB[1][0];
                    cmdQueue[1] = this.colorsB[1][1];
                    if (musicStopped) {
                        playSoundEffect(actionTable[0][0], -1, 1);
                        musicStopped = false;
                    }
                }
                break;
            case 24:
                handleOfferKeys(cursor);

        }
    }

    /**
     * At most one branch runs per call: -21 opens the command list as sub-state 1 with the cursor
     * on the first item, and -22 sets pageIndex to 6 and resets buffers; both pause play.
     */
    public void handleMenuKeys() {
        if (getValue(-21) == 1) {
            this.counters2[2] = 0;
            shiftHistory(dataA, 4);
            shiftHistory(cmdQueue, 1);
            stopMusic();
            this.paused = true;
            setValue(cursor, 0);
        } else if (getValue(-22) == 1) {
            this.pageIndex = 6;
            resetBuffers();
            setValue(cursor, 0);
            this.paused = true;
        }
    }

    /**
     * The list must not be empty: an empty list puts -1 in the cursor and the lookup of list[-1]
     * fails.
     */
    private void handleCommandList(byte[] list, int index) {
        if (list != null) {
            if ((getValue(-1) == 1) || (getValue(50) == 1)) {
                // Moving up from 0 wraps to the last item and moving down from the last wraps to
                // 0; with 4 items, up from 0 gives 3.
                if (this.counters2[2] > 0) {
                    this.counters2[2] -= 1;
                } else {
                    this.counters2[2] = (list.length - 1);
                }
                setValue(index, 0);
            }
            if ((getValue(-2) == 1) || (getValue(56) == 1)) {
                if (this.counters2[2] < list.length - 1) {
                    this.counters2[2] += 1;
                } else {
                    this.counters2[2] = 0;
                }
                setValue(index, 0);
            }
        }
        // With a null list the previous code stays current, so input is acted on for whatever was
        // last highlighted.
        this.counters2[1] = this.counters2[0];
        if (list != null) {
            this.counters2[0] = list[this.counters2[2]];
        }
        // Acts on the code of the highlighted item, not on its position, so reordering the list
        // does not change what an entry does.
        if ((getValue(53) == 1) || (getValue(-21) == 1) || (getValue(-5) == 1)) {
            switch (this.counters2[0]) {
                case 0:
                    // flags2[1] is raised to 2 only from 0 or 1; higher values are left alone.
                    if ((this.flags2[1] == 0) || (this.flags2[1] == 1)) {
                        this.flags2[1] = 2;
                    }
                    this.flags2[3] = 0;
                    unloadLevelTiles();
                    shiftHistory(dataA, 17);
                    // The cursor for the next list starts on item 1 once a game has been started
                    // and on item 0 otherwise, the same rule handleOptionKeys uses.
                    if (this.flags2[0] == 0) {
                        this.counters2[2] = 0;
                    } else {
                        this.counters2[2] = 1;
                    }
                    this.counters[4] = 0;
                    this.flags2[3] = 0;
                    this.counters[6] = 0;
                    hero.platformContact = 0;
                    if (hero.hitPoints[0] <= 0) {
                        hero.hitPoints[0] = hero.hitPoints[1];
                    }
                    saveState();
                    resetHero();
                    break;
                case 2:
                    // Setting flags2[63] to 1 makes the option screen return to this in-game list
                    // rather than to the title list.
                    onEnter();
                    this.flags2[63] = 1;
                    shiftHistory(cmdQueue, 2);
                    break;
                case 3:
                    onEnter();
                    this.flags2[63] = 1;
                    shiftHistory(cmdQueue, 3);
                    break;
                case 13:
                    this.cameraPos[0] = 0;
                    this.cameraPos[1] = 0;
                    stopMusic();
                    shiftHistory(dataA, 4);
                    shiftHistory(cmdQueue, 7);
                    this.canvas.setupTransition();
                    hero.platformContact = 0;
                    clearGroup(11, 0);
                    resetHero();
                    saveState();
                    this.flags2[3] = 0;
                    hero.hitPoints[0] = hero.hitPoints[1];
                    break;
                // flags[0] decides between sub-state 22, with phase reset to 0, and sub-state 27,
                // with the cursor reset; both use top-level state 24.
                case 30:
                    if (this.flags[0] == 0) {
                        this.phase = 0;
                        shiftHistory(dataA, 24);
                        shiftHistory(cmdQueue, 22);
                    } else {
                        this.counters2[2] = 0;
                        shiftHistory(dataA, 24);
                        shiftHistory(cmdQueue, 27);
                    }
                    break;
                case 33:
                    this.paused = false;
                    shiftHistory(dataA, 7);
                    playSoundEffect(3, -1, 1);
            }
            // Zeroed after any accepted choice, so the next call stores 0 in counters2[1] as the
            // previous code.
            this.counters2[0] = 0;
            setValue(index, 0);
        }
        // Checked independently of the accept inputs, so both can act in the same call; this
        // resumes play unpaused.
        if ((getValue(-22) == 1) || (getValue(-11) == 1)) {
            this.paused = false;
            shiftHistory(dataA, 7);
            playSoundEffect(3, -1, 1);
            setValue(index, 0);
        }
    }

    /**
     * Navigation and choices work only while flags2[5] is 0 and flags2[77] is 1; otherwise the
     * selection is frozen, and the accept inputs are neither acted on nor cleared.
     */
    private void handleSelectList(byte[] list, int index) {
        if ((this.flags2[5] == 0) && (this.flags2[77] == 1)) {
            if (list != null) {
                // Inputs -4 or 54 move forward and -3 or 52 move back, wrapping at both ends as in
                // the command list.
                if ((getValue(-4) == 1) || (getValue(54) == 1)) {
                    if (this.counters2[2] < list.length - 1) {
                        this.counters2[2] += 1;
                    } else {
                        this.counters2[2] = 0;
                    }
                    setValue(index, 0);
                }
                if ((getValue(-3) == 1) || (getValue(52) == 1)) {
                    if (this.counters2[2] > 0) {
                        this.counters2[2] -= 1;
                    } else {
                        this.counters2[2] = (list.length - 1);
                    }
                    setValue(index, 0);
                }
            }
            this.counters2[1] = this.counters2[0];
            if (list != null) {
                this.counters2[0] = list[this.counters2[2]];
            }
        }
        if ((getValue(53) == 1) || (getValue(-21) == 1) || (getValue(-5) == 1)) {
            if ((this.flags2[5] == 0) && (this.flags2[77] == 1)) {
                switch (this.counters2[0]) {
                    // With a game already started, this item first shows the resume prompt in
                    // sub-state 10 with its picture loaded; otherwise it starts a new game at
                    // once.
                    case 0:
                        if (this.flags2[0] == 1) {
                            this.images[0] = ResourceUtil.loadImage("/data/photo/0.mid");
                            shiftHistory(cmdQueue, 10);
                        } else {
                            // Starting a game resets state, zeroes counters[0], marks flags2[0] as
                            // started, wraps textSource[0] at width 100, sets the timer to 260 and
                            // moves to state 4, sub-state 14.
                            resetState();
                            this.counters[0] = 0;
                            this.flags2[0] = 1;
                            this.lines = wrapMarkup(textSource[0], 100);
                            this.flags2[54] = 260;
                            releaseTitleImages();
                            shiftHistory(dataA, 4);
                            shiftHistory(cmdQueue, 14);
                        }
                        this.bars[0] = 0;
                        break;
                    case 1:
                        // With a game already started this continues it after a save; otherwise it
                        // starts a new game exactly like item 0.
                        if (this.flags2[0] == 1) {
                            shiftHistory(dataA, 4);
                            shiftHistory(cmdQueue, 14);
                            saveState();
                            releaseTitleImages();
                        } else {
                            resetState();
                            this.counters[0] = 0;
                            this.flags2[0] = 1;
                            this.lines = wrapMarkup(textSource[0], 100);
                            this.flags2[54] = 260;
                            releaseTitleImages();
                            shiftHistory(dataA, 4);
                            shiftHistory(cmdQueue, 14);
                        }
                        break;
                    case 2:
                        stopMusic();
                        onEnter();
                        // flags2[63] set to 0 makes the option screen return to this list instead
                        // of the in-game one.
                        this.flags2[63] = 0;
                        this.counters2[2] = 0;
                        shiftHistory(cmdQueue, 2);
                        break;
                    case 3:
                        stopMusic();
                        onEnter();
                        this.flags2[63] = 0;
                        shiftHistory(cmdQueue, 3);
                        break;
                    case 4:
                        stopMusic();
                        onEnter();
                        shiftHistory(cmdQueue, 4);
                        break;
                    case 5:
                        stopMusic();
                        saveState();
                        // Saves before stopping the renderer loop, so progress is written before
                        // the loop ends.
                        this.canvas.stopLoop();
                        break;
                    case 6:
                        stopMusic();
                        this.canvas.openPlatformUrl(GameMIDlet.qqGameUrl);
                        break;
                    case 7:
                        stopMusic();
                        this.inputState = 0;
                        updateStats();
                        this.facing = 0;
                        shiftHistory(cmdQueue, 51);
                }

                setValue(index, 0);
            }
        } else if (getValue(-22) == 1) {
            shiftHistory(cmdQueue, 52);
            setValue(index, 0);
        }
    }

    public void handleOptionKeys(int index) {
        // Inputs 52 or -3 lower and 54 or -4 raise the volume one step, and the change is saved
        // right away; only one direction is applied per call.
        if ((getValue(52) == 1) || (getValue(-3) == 1)) {
            this.soundPlayer.adjustVolume((byte) 1, false);
            this.soundPlayer.saveState();
            setValue(index, 0);
        } else if ((getValue(54) == 1) || (getValue(-4) == 1)) {
            this.soundPlayer.adjustVolume((byte) 1, true);
            this.soundPlayer.saveState();
            setValue(index, 0);
        }
        // Leads back to the list recorded in flags2[63]: with 0 to the title list, with the cursor
        // on item 1 once a game exists, and with 1 to the in-game command list with play paused.
        if ((getValue(-22) == 1) || (getValue(-11) == 1)) {
            if (this.flags2[63] == 0) {
                shiftHistory(cmdQueue, 0);
                if (this.flags2[0] == 0) {
                    this.counters2[2] = 0;
                } else {
                    this.counters2[2] = 1;
                }
                playSoundEffect(3, -1, 1);
            } else {
                this.counters2[2] = 0;
                shiftHistory(dataA, 4);
                shiftHistory(cmdQueue, 1);
                this.paused = true;
            }
            setValue(index, 0);
        }
    }

/*
 * Runs the per-frame handlers for menu screens, hero input and camera tracking, and releases a
 * level's map data and images, on top of the map state inherited from MapMover. Each handler reads
 * inherited values by code with getValue and acts when one equals 1. It then clears the code the
 * caller passes in with setValue, so one press is handled once. Screen changes are requested by
 * pushing numbers into dataA and cmdQueue with shiftHistory. The handlers share state through
 * flags2, counters2 and bars, and the camera methods share cameraPos with the static cameraBounds.
 */



    boolean active;

    // pages through the list with left/right and confirms the selection
    private void handleHelpKeys(int keyCode, int itemsPerPage) {

        // Ceiling division; itemsPerPage must be positive, since 0 throws ArithmeticException.
        // Example: 7 items at 3 per page gives (7 + 2) / 3 = 3 pages.
        int totalPages = (helpLines.length + itemsPerPage - 1) / itemsPerPage;

        // Codes -3 and 52 both step back one page, wrapping from page 0 to the last page. Both are
        // cleared here because keyCode names only one code.
        if (getValue(-3) == 1 || getValue(52) == 1) {
            if (listPage > 0) {
                --listPage;
            } else {
                listPage = totalPages - 1;
            }

            setValue(-3, 0);
            setValue(52, 0);
        }

        // Codes -4 and 54 step forward one page, wrapping from the last page back to 0.
        if (getValue(-4) == 1 || getValue(54) == 1) {
            if (listPage < totalPages - 1) {
                ++listPage;
            } else {
                listPage = 0;
            }

            setValue(-4, 0);
            setValue(54, 0);
        }

        if (getValue(-22) == 1 || getValue(-11) == 1) {
            // With flags2[63] at 0 this is a plain return: counters2[2] becomes 1 for any nonzero
            // flags2[0]. Otherwise it pushes 4 and 1 and sets paused, which handleStatusKeys clears
            // later.
            if (flags2[63] == 0) {
                if (flags2[0] == 0) {
                    counters2[2] = 0;
                } else {
                    counters2[2] = 1;
                }

                shiftHistory(cmdQueue, 0);
                playSoundEffect(3, -1, 1);
            } else {
                counters2[2] = 0;
                shiftHistory(dataA, 4);
                shiftHistory(cmdQueue, 1);
                paused = true;
            }

            setValue(keyCode, 0);
        }

    }

    public void handleAboutKeys(int keyCode) {
        if (getValue(-22) == 1 || getValue(-11) == 1) {
            shiftHistory(cmdQueue, 0);
            playSoundEffect(3, -1, 1);
            setValue(keyCode, 0);
            if (flags2[0] == 0) {
                counters2[2] = 0;
            } else {
                counters2[2] = 1;
            }
        }

    }

    /**
     * Drives a two-level menu. Confirm codes (-22/-11) reset play state and push 17; up and down
     * codes (-1/50 and -2/56) move the row in bars[1]; left and right codes adjust bars[0] only on
     * row 0; activate codes (-21/-5/53) run the chosen row.
     */
    private void handleHubKeys(int keyCode) {

        if (getValue(-22) == 1 || getValue(-11) == 1) {
            flags2[3] = 0;
            if (flags2[0] == 0) {
                counters2[2] = 0;
            } else {
                counters2[2] = 1;
            }

            counters[4] = 0;
            flags2[3] = 0;
            counters[6] = 0;
            hero.platformContact = 0;
            // currentMode is restored from frameTable through the slot stored in flags2[57].
            currentMode = frameTable[flags2[57]];
            // A non-positive hitPoints[0] is refilled from hitPoints[1] before the state is saved.
            if (hero.hitPoints[0] <= 0) {
                hero.hitPoints[0] = hero.hitPoints[1];
            }

            saveState();
            bars[1] = 0;
            shiftHistory(dataA, 17);
            setValue(keyCode, 0);
        } else if (getValue(-21) != 1 && getValue(-5) != 1 && getValue(53) != 1) {
            if (getValue(-1) != 1 && getValue(50) != 1) {
                if (getValue(-2) != 1 && getValue(56) != 1) {
                    if ((getValue(-3) == 1 || getValue(52) == 1) && bars[1] == 0) {
                        // The pre-decrement runs before the test. Example: bars[0] = 0 becomes -1,
                        // which is below 0, so it wraps to flags2[64]; bars[0] = 2 just becomes 1.
                        bars[0] = (byte) (--bars[0] < 0 ? flags2[64] : bars[0]);
                        setValue(keyCode, 0);
                    } else if (getValue(-4) == 1 || getValue(54) == 1) {
                        // On rows other than 0, left and right are ignored and the code is not
                        // cleared.
                        if (bars[1] == 0) {
                            // Example with flags2[64] = 3: bars[0] = 3 increments to 4, which
                            // exceeds 3, so it wraps to 0.
                            bars[0] = ++bars[0] > flags2[64] ? 0 : bars[0];
                            setValue(keyCode, 0);
                        }
                    }
                } else {
                    // Wraps past the last row to 0. Example: with 3 menu items, row 2 becomes 3
                    // and then 0.
                    bars[1] = ++bars[1] > (canvas.levelMenuItems.length) - 1 ? 0 : bars[1];
                    setValue(keyCode, 0);
                }
            } else {
                bars[1] = (byte) (--bars[1] < 0 ? canvas.levelMenuItems.length - 1 : bars[1]);
                setValue(keyCode, 0);
            }
        } else {
            switch (bars[1]) {
                case 0:
                    // A nonzero flags2[94] blocks starting and only clears flags2[93].
                    if (flags2[94] == 0) {
                        flags2[3] = 0;
                        releaseTitleImages();
                        // The value picked on row 0 becomes the mode. Mode 4, when flags[0] is 0,
                        // takes a separate route that resets phase and pushes 24 and 22; every
                        // other mode pushes 13.
                        currentMode = bars[0];
                        hero.platformContact = 0;
                        flags2[93] = 0;
                        if (currentMode == 4 && flags[0] == 0) {
                            phase = 0;
                            shiftHistory(dataA, 24);
                            shiftHistory(cmdQueue, 22);
                        } else {
                            shiftHistory(dataA, 13);
                        }
                    } else {
                        flags2[93] = 0;
                    }
                    break;
                case 1:
                    shiftHistory(dataA, 4);
                    shiftHistory(cmdQueue, 12);
                    break;
                case 2:
                    shiftHistory(dataA, 4);
                    shiftHistory(cmdQueue, 11);
                    break;
            }

            // Slot 0 of images is released whichever row was chosen, including rows with no case.
            if (images[0] != null) {
                images[0] = null;
            }

            setValue(keyCode, 0);
        }

    }

    public void handleStatusKeys(int keyCode) {
        // Confirm codes and activate codes both resume: push 7, clear paused and play the same
        // sound.
        if (getValue(-22) == 1 || getValue(-11) == 1) {
            shiftHistory(dataA, 7);
            paused = false;
            playSoundEffect(3, -1, 1);
            setValue(keyCode, 0);
        } else if (getValue(-21) == 1 || getValue(-5) == 1 || getValue(53) == 1) {
            shiftHistory(dataA, 7);
            paused = false;
            playSoundEffect(3, -1, 1);
            setValue(keyCode, 0);
        }

    }

    public void handleMenuKey(int keyCode) {
        // Activate codes stop the renderer's loop without clearing the code. Confirm codes return
        // the same way handleAboutKeys does.
        if (getValue(-21) == 1 || getValue(-5) == 1) {
            canvas.stopLoop();
        } else if (getValue(-22) == 1 || getValue(-11) == 1) {
            shiftHistory(cmdQueue, 0);
            playSoundEffect(3, -1, 1);
            setValue(keyCode, 0);
            if (flags2[0] == 0) {
                counters2[2] = 0;
            } else {
                counters2[2] = 1;
            }
        }

    }

    private void onEnter() {
    }

    /**
     * Nothing happens while hero.flags[10] is set. The checks are separate ifs, so several set
     * codes in one call are all applied in order, and the last one writes facing and speed. In
     * facing, the low two bits (mask 3) are kept apart from bits 4 and 8 (mask 12): faceDir 1 goes
     * with bit 4 and moveDir 2, and faceDir 2 goes with bit 8 and moveDir 1.
     */
    public void updateControls(int keyCode) {

        if (!hero.flags[10]) {
            if (hero.moveMode == 0) {
                if (getValue(50) == 1 || getValue(-1) == 1) {
                    setValue(keyCode, 0);
                    // This starts the hero only when flags[6] is set and flags[5] and flags[9] are
                    // clear. It swaps flags[6] for flags[5] and restarts speedY from
                    // jumpSpeeds[0].
                    if (hero.flags[6] && !hero.flags[5] && !hero.flags[9]) {
                        hero.facing |= 1;
                        hero.flags[5] = true;
                        hero.flags[6] = false;
                        hero.jumpIndex = 0;
                        hero.speedY = hero.jumpSpeeds[hero.jumpIndex];
                        hero.forceScript = true;
                    }
                }

                if ((getValue(53) == 1 || getValue(-5) == 1) && !hero.flags[9]
                        && solidTable[currentMode] == 0) {
                    hero.attacking = true;
                }

                // Code 49 combines that start with choosing faceDir 1; code 51 below does the same
                // for faceDir 2. flags2[87] becomes 1 only when the start actually happens.
                if (getValue(49) == 1) {
                    if (hero.flags[6] && !hero.flags[5] && !hero.flags[9]) {
                        hero.facing |= 1;
                        hero.flags[5] = true;
                        hero.jumpIndex = 0;
                        hero.speedY = hero.jumpSpeeds[hero.jumpIndex];
                        hero.flags[6] = false;
                        // Example: facing 9 (8|1) masks to 1, then becomes 5 (4|1), which keeps
                        // the low bits and replaces bit 8 with bit 4.
                        hero.facing &= 3;
                        hero.facing |= 4;
                        hero.faceDir = 1;
                        hero.moveDir = 2;
                        flags2[87] = 1;
                        hero.forceScript = true;
                    }
                    setValue(keyCode, 0);
                }

                if (getValue(51) == 1) {
                    if (hero.flags[6] && !hero.flags[5] && !hero.flags[9]) {
                        hero.facing |= 1;
                        hero.flags[5] = true;
                        hero.jumpIndex = 0;
                        hero.speedY = hero.jumpSpeeds[hero.jumpIndex];
                        hero.flags[6] = false;
                        hero.facing &= 3;
                        hero.facing |= 8;
                        hero.faceDir = 2;
                        hero.moveDir = 1;
                        flags2[87] = 1;
                        hero.forceScript = true;
                    }
                    setValue(keyCode, 0);
                }

                // A plain direction change sets flags2[87] to 0 and does not clear the code.
                if ((getValue(52) == 1 || getValue(-3) == 1) && !hero.flags[9]) {
                    hero.facing &= 3;
                    hero.moveDir = 2;
                    hero.facing |= 4;
                    hero.faceDir = 1;
                    flags2[87] = 0;
                    hero.forceScript = true;
                }

                if ((getValue(54) == 1 || getValue(-4) == 1) && !hero.flags[9]) {
                    hero.facing &= 3;
                    hero.moveDir = 1;
                    hero.facing |= 8;
                    hero.faceDir = 2;
                    flags2[87] = 0;
                    hero.forceScript = true;
                }
            } else if (hero.moveMode == 1) {
                if (getValue(50) == 1 || getValue(-1) == 1) {
                    hero.facing &= 12;
                    hero.facing |= 1;
                    hero.speedY = Actor.RISE_SPEED;
                }

                if (getValue(53) == 1 || getValue(-5) == 1) {
                    hero.attacking = true;
                }

                if (getValue(49) == 1) {
                    hero.facing &= 12;
                    hero.facing |= 1;
                    hero.facing &= 3;
                    hero.facing |= 4;
                    hero.faceDir = 1;
                    hero.moveDir = 2;
                    hero.speedY = Actor.RISE_SPEED;
                }

                if (getValue(51) == 1) {
                    hero.facing &= 12;
                    hero.facing |= 1;
                    hero.facing &= 3;
                    hero.facing |= 8;
                    hero.faceDir = 2;
                    hero.moveDir = 1;
                    hero.speedY = Actor.RISE_SPEED;
                }

                if (getValue(52) == 1 || getValue(-3) == 1) {
                    hero.facing &= 3;
                    hero.moveDir = 2;
                    // Bit 4 is set only if faceDir was already 1. Example: facing 9 with faceDir 2
                    // masks to 1 and stays 1, and faceDir becomes 1, so switching faceDir leaves bits
                    // 4 and 8 clear on that call.
                    if (hero.faceDir == 1) {
                        hero.facing |= 4;
                    }
                    hero.faceDir = 1;
                    flags2[87] = 0;
                }

                if (getValue(54) == 1 || getValue(-4) == 1) {
                    hero.facing &= 3;
                    hero.moveDir = 1;
                    if (hero.faceDir == 2) {
                        hero.facing |= 8;
                    }
                    hero.faceDir = 2;
                    flags2[87] = 0;
                }
            }
        }

    }

    private void handleSoundPromptKeys(int keyCode) {
        // Both branches return with counters2[2] taken from flags2[0] and push 4 and 0. Activate
        // codes call restoreVolume on this player and play a sound; code -22 calls the static
        // mute and plays no sound.
        if (getValue(-21) == 1 || getValue(53) == 1 || getValue(-5) == 1) {

            soundPlayer.restoreVolume(1);
            if (flags2[0] == 0) {
                counters2[2] = 0;
            } else {
                counters2[2] = 1;
            }

            shiftHistory(dataA, 4);
            shiftHistory(cmdQueue, 0);
            playSoundEffect(3, -1, 1);
            setValue(keyCode, 0);
        } else if (getValue(-22) == 1) {

            SoundPlayer.mute(1);
            if (flags2[0] == 0) {
                counters2[2] = 0;
            } else {
                counters2[2] = 1;
            }

            shiftHistory(dataA, 4);
            shiftHistory(cmdQueue, 0);
            setValue(keyCode, 0);
        }

    }

    public void setLastKey(int keyCode) {
        cursor = keyCode;
        active = true;
    }

    /**
     * The argument is ignored; this always clears cursor and active.
     */
    public void clearLastKey(int keyCode) {
        active = false;
        cursor = 0;
    }

    // scrolls the camera toward the target, kept inside the camera bounds
    private void updateCamera(Actor actor, int targetX, int targetY) {

        int camTargetX = 0;
        int camTargetY = 0;
        if (actor != null) {
            camTargetY = actor.posY - 50;
            // The lead depends on speed and spriteId: 180, 120 or 60 behind posX. Any other speed
            // leaves the target at 0.
            switch (actor.faceDir) {
                case 1:
                    if (actor.spriteId == 0) {
                        camTargetX = actor.posX - 180;
                    } else {
                        camTargetX = actor.posX - 120;
                    }
                    break;
                case 2:
                    if (actor.spriteId == 0) {
                        camTargetX = actor.posX - 60;
                    } else {
                        camTargetX = actor.posX - 120;
                    }
                    break;
            }
        } else {
            camTargetY = targetY;
            camTargetX = targetX;
        }

        // Step sizes per call: 14 for cameraPos[0] and 10 for cameraPos[1], raised to 40 when
        // there is no actor or its spriteId is 0, and cameraPos[1] is not yet on target.
        int stepX = 14;
        int stepY = 10;

        if (flags2[39] == 0 || flags2[39] == 2) {

            if (actor == null || actor.spriteId == 0) {
                if (cameraPos[1] > camTargetY) {
                    stepY = 40;
                } else if (cameraPos[1] < camTargetY) {
                    stepY = 40;
                }

                if (camTargetY < 0) {
                    camTargetY = 0;
                }

                // Keeps the target in [cameraBounds[0], cameraBounds[1] - 240] so the camera never
                // aims outside its limits.
                if (camTargetX < cameraBounds[0]) {
                    camTargetX = cameraBounds[0];
                } else if (camTargetX > cameraBounds[1] - 240) {
                    camTargetX = cameraBounds[1] - 240;
                }

                // Steps toward the target and snaps to it on overshoot. Example: at 100 with a
                // target of 110, 100 + 14 = 114, which passes 110, so it snaps to 110.
                if (cameraPos[0] < camTargetX) {
                    if (cameraPos[0] < cameraBounds[1] - 240) {
                        cameraPos[0] += stepX;
                        if (cameraPos[0] >= camTargetX) {
                            cameraPos[0] = camTargetX;
                        }
                    }

                } else if (cameraPos[0] > camTargetX && cameraPos[0] > cameraBounds[0]) {
                    cameraPos[0] -= stepX;
                    if (cameraPos[0] <= camTargetX) {
                        cameraPos[0] = camTargetX;
                    }
                }

                // Snaps to a bound when the camera sits less than one step beyond it, so it never
                // stops a few pixels outside.
                if (cameraPos[0] <= cameraBounds[0]) {
                    if (cameraBounds[0] - cameraPos[0] < stepX) {
                        cameraPos[0] = cameraBounds[0];
                    }
                } else if (cameraPos[0] >= cameraBounds[1] - 240
                        && cameraPos[0] - (cameraBounds[1] - 240) < stepX) {
                    cameraPos[0] = cameraBounds[1] - 240;
                }

                // Moves down only while above cameraBounds[3], and up only while below
                // cameraBounds[2] - 320.
                if (cameraPos[1] > camTargetY) {
                    if (cameraPos[1] > cameraBounds[3]) {
                        cameraPos[1] -= stepY;
                        if (cameraPos[1] <= camTargetY) {
                            cameraPos[1] = camTargetY;
                        }
                    }

                } else if (cameraPos[1] < camTargetY && cameraPos[1] < cameraBounds[2] - 320) {
                    cameraPos[1] += stepY;
                    if (cameraPos[1] >= camTargetY) {
                        cameraPos[1] = camTargetY;
                    }
                }

                if (cameraPos[1] >= cameraBounds[2] - 320) {
                    if (cameraPos[1] + 320 - cameraBounds[2] < stepY) {
                        cameraPos[1] = cameraBounds[2] - 320;
                    }
                } else if (cameraPos[1] <= cameraBounds[3] && cameraBounds[3] - cameraPos[1] < stepY) {
                    cameraPos[1] = cameraBounds[3];
                }
            } else {

                // When spriteId is not 0, cameraPos[0] ignores cameraBounds and is clamped to [0,
                // mapWidth - 240]. The lower clamp runs last, so a map narrower than 240 leaves it
                // at 0.
                if (cameraPos[0] < camTargetX) {
                    cameraPos[0] += stepX;
                    if (cameraPos[0] >= camTargetX) {
                        cameraPos[0] = camTargetX;
                    }
                } else if (cameraPos[0] > camTargetX) {
                    cameraPos[0] -= stepX;
                    if (cameraPos[0] <= camTargetX) {
                        cameraPos[0] = camTargetX;
                    }
                }

                if (cameraPos[0] >= mapWidth - 240) {
                    cameraPos[0] = mapWidth - 240;
                }

                if (cameraPos[0] <= 0) {
                    cameraPos[0] = 0;
                }

                // cameraPos[1] changes only while it is positive: actor.moveSpeed[0] is added, with
                // camTargetY as the upper cap.
                if (cameraPos[1] > 0) {
                    cameraPos[1] += actor.moveSpeed[0];
                    if (cameraPos[1] >= camTargetY) {
                        cameraPos[1] = camTargetY;
                    }
                }

            }
        }

    }

    /**
     * Returns a new two-element array {target for cameraPos[0], target for cameraPos[1]} in the
     * same coordinates and bounds as updateCamera. Example: posX 500 at faceDir 1 gives 356; with
     * cameraBounds[1] = 480 it is capped at 240.
     */
    private int[] computeCameraTarget(Actor actor) {
        int[] result = new int[2];

        // Vertical target: posY less frameHeights[0] and 91, never below 0.
        int camTargetY = (actor.posY - actor.frameHeights[0]) - 91;
        if (camTargetY < 0) {
            camTargetY = 0;
        }

        switch (actor.faceDir) {
            case 1:
                result[0] = actor.posX - 144;
                break;
            case 2:
                result[0] = actor.posX - 96;
                break;
        }

        if (result[0] < cameraBounds[0]) {
            result[0] = cameraBounds[0];
        } else if (result[0] > cameraBounds[1] - 240) {
            result[0] = cameraBounds[1] - 240;
        }

        result[1] = camTargetY;
        // The upper limit is tested first, so when the two limits cross the result takes
        // cameraBounds[2] - 320.
        if (result[1] > cameraBounds[2] - 320) {
            result[1] = cameraBounds[2] - 320;
        } else if (result[1] < cameraBounds[3]) {
            result[1] = cameraBounds[3];
        }

        return result;
    }

    // releases the sprite tables and role images of the current level
    private void unloadLevelTiles() {
        try {
            // Only level indexes below the last entry of LEVEL_ROLES are released.
            if (levelIndex < GameConstants2.LEVEL_ROLES.length - 1) {
                for (int i = 0; i < GameConstants2.LEVEL_ROLES[levelIndex].length; ++i) {
                    // Each role id of the level has its five sprite tables dropped and every image
                    // of its image set cleared. An image set shared by two roles is simply cleared
                    // twice.
                    spriteModules[GameConstants2.LEVEL_ROLES[levelIndex][i]] = null;
                    attackBoxes[GameConstants2.LEVEL_ROLES[levelIndex][i]] = null;
                    bodyBoxes[GameConstants2.LEVEL_ROLES[levelIndex][i]] = null;

                    spriteFrames[GameConstants2.LEVEL_ROLES[levelIndex][i]] = null;
                    spriteAnims[GameConstants2.LEVEL_ROLES[levelIndex][i]] = null;
                    for (int j = 0; j < tileImages[GameConstants2.ROLE_IMAGE_SET[GameConstants2.LEVEL_ROLES[levelIndex][i]]].length; ++j) {
                        tileImages[GameConstants2.ROLE_IMAGE_SET[GameConstants2.LEVEL_ROLES[levelIndex][i]]][j] = null;
                    }

                }
            }

            // Marks no level as loaded. This is skipped if anything above throws, in which case
            // the stack trace is printed and levelIndex keeps its old value.
            levelIndex = -1;

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void loadTitleImages() {
        // The slot is loaded only when empty, so repeated calls do not reload it; loadTuiImages
        // runs every time.
        if (images[13] == null) {
            images[13] = ResourceUtil.loadImage("/data/photo/13.mid");
        }
        loadTuiImages();
    }

    /**
     * Counterpart of loadTitleImages; the row-0 start in handleHubKeys calls it before changing
     * mode.
     */
    public void releaseTitleImages() {
        if (images[13] != null) {
            images[13] = null;
        }
        releaseImages();
    }

/*
 * Drives game startup and stage loading as a tick-based state machine. Each call to updateState
 * reads the state number in dataA[0], does one slice of work, and hands the next state to
 * shiftHistory once that state's tick counter passes its limit. Resource tables and role images
 * are read on separate ticks in a fixed order, and role images always come after the module tables
 * they are sized from. Stage loading uses findLevelIndex and findPaletteIndex to map a stage number to
 * a level and a palette, and it skips reloading role data when the new stage stays in the current
 * level. The counters array is shared with the renderer, which receives it at the end of every
 * tick.
 */


    /**
     * Enemy spawn rows of each of the 20 stages, read by state 13 from /data/enemy/<stage>.mid.
     */
    short[][][] spawnData = new short[20][][];

    // Advances the loading and stage-transition state machine by one tick.
    public void updateState() {
        // States 0 and 1 end when their tick reaches the limit (greater or equal). The counters[2]
        // states end only when the tick exceeds the limit, so they run for the limit plus one
        // tick.
        switch (dataA[0]) {
            case 0:
                counters[0]++;
                // The limit is rewritten every tick. Starting from 0, the splash state ends on its
                // twentieth call and drops the background image before moving on.
                counters[1] = 20;
                if (counters[0] >= counters[1]) {
                    counters[0] = 0;
                    if (background != null) {
                        background = null;
                    }
                    shiftHistory(dataA, 1);
                }
                break;
            case 1:
                counters[0]++;
                counters[1] = 21;
                // Each resource kind is read on its own tick (1, 4, 7, 11), so no single call does
                // all the reading. Role images come last because loadRoleImages sizes its slots
                // from the module tables read on tick 1.
                switch (counters[0]) {
                    case 1:
                        for (int i = 0; i < GameConstants2.STARTUP_ROLES.length; i++) {
                            spriteModules[GameConstants2.STARTUP_ROLES[i]] = ResourceUtil.readShort2d(new StringBuffer().append("/data/mid/").append(GameConstants2.STARTUP_ROLES[i]).append("_module.mid").toString());
                        }
                        break;
                    case 4:
                        for (int i = 0; i < GameConstants2.STARTUP_ROLES.length; i++) {
                            spriteFrames[GameConstants2.STARTUP_ROLES[i]] = ResourceUtil.readShort3d(new StringBuffer().append("/data/mid/").append(GameConstants2.STARTUP_ROLES[i]).append("_frame.mid").toString());
                        }
                        break;
                    case 7:
                        for (int i = 0; i < GameConstants2.STARTUP_ROLES.length; i++) {
                            spriteAnims[GameConstants2.STARTUP_ROLES[i]] = ResourceUtil.readShort3d(new StringBuffer().append("/data/mid/").append(GameConstants2.STARTUP_ROLES[i]).append("_action.mid").toString());
                        }
                        break;
                    case 11:
                        for (int i = 0; i < GameConstants2.STARTUP_ROLES.length; i++) {
                            loadRoleImages(GameConstants2.STARTUP_ROLES[i]);
                        }
                        break;
                    default:
                        break;
                }
                if (counters[0] >= counters[1]) {
                    counters[0] = 0;
                    for (int i = 0; i < images.length; i++) {
                        images[i] = null;
                    }
                    // Sets the limit for state 2, which rewrites it every tick anyway, so that
                    // state runs 46 ticks when its counter starts at 0.
                    counters[3] = 45;
                    shiftHistory(dataA, 2);
                }
                break;
            case 2:
                counters[3] = 45;
                counters[2]++;
                switch (counters[2]) {
                    case 1:
                        flags2[23] = -1;
                        flags2[24] = -1;
                        break;
                    case 2:
                        counters[5] = 8;
                        break;
                    case 4:
                        loadStats();
                        break;
                    case 5:
                        loadTitleImages();
                        break;
                    case 6:
                        loadTuiImages();
                        break;
                    case 16:
                        GameConstants2.startSlots[0] = GameConstants2.defaultSlot;
                        break;
                    case 22:
                        counters[9] = 20;
                        levels = new int[GameConstants2.SKILL_STATS.length];
                        break;
                    case 24:
                        // Every non-empty tile layer gets -1 in the first field of its first
                        // entry. Only layer 0 also gets the fixed values 0, 3, 2, 1 in the fields
                        // after it.
                        for (int i = 0; i < MapMover.tileLayers.length; i++) {
                            if (MapMover.tileLayers[i].length > 0) {
                                MapMover.tileLayers[i][0][0] = -1;
                                switch (i) {
                                    case 0:
                                        MapMover.tileLayers[i][0][1] = 0;
                                        MapMover.tileLayers[i][0][2] = 3;
                                        MapMover.tileLayers[i][0][3] = 2;
                                        MapMover.tileLayers[i][0][4] = 1;
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        break;
                    case 28:
                        // Creates the hero at the shared spawn point in counts. This must happen
                        // before tick 38, which reads hero.hitPoints after loadState.
                        hero = (GameConfig) createUnit(0, counts[0], counts[1], (byte) 2, 0, mapHeight, mapWidth, mapHeight);
                        break;
                    case 38:
                        loadState();
                        // After loading, a current value of zero or less is replaced by
                        // hitPoints[1]; for example, 0 with hitPoints[1] at 100 becomes 100.
                        if (hero.hitPoints[0] <= 0) {
                            hero.hitPoints[0] = hero.hitPoints[1];
                        }
                        break;
                    default:
                        break;
                }
                // The check is strictly greater, so with the limit of 45 the move to state 21
                // happens on tick 46, and counters[2] is reset for the next counted state.
                if (counters[2] > counters[3]) {
                    counters[2] = 0;
                    shiftHistory(dataA, 21);
                }
                break;
            case 4:
                // The queue head is re-read before each check, so any change made by the first
                // shiftHistory call is seen by the later checks on the same tick.
                if (cmdQueue[0] == 20) {
                    shiftHistory(cmdQueue, 0);
                }
                if (cmdQueue[0] == 0) {
                    flags2[77] = 1;
                }
                // Command 7 moves to state 16 only once the renderer reports a transitionType of
                // -1.
                if (cmdQueue[0] == 7 && canvas.transitionType == -1) {
                    shiftHistory(dataA, 16);
                }
                if (cmdQueue[0] == 8) {
                    // The offset drops by one per tick until it falls below -18 per text line; 10
                    // lines give a bound of -180, passed after 181 ticks from 0. The music then
                    // stops, state 13 begins, the offset resets and the state is saved.
                    flags2[54]--;
                    if (flags2[54] < -lines.length * 18) {
                        stopMusic();
                        shiftHistory(dataA, 13);
                        flags2[54] = 0;
                        saveState();
                    }
                }
                break;
            case 7:
                // Setting flags2[19] to 1 starts a timer in flags2[20]. Counting from 0, it passes
                // 20 on the twenty-first tick, which clears both flags and unpauses.
                if (flags2[19] == 1) {
                    flags2[20]++;
                    if (flags2[20] > 20) {
                        flags2[20] = 0;
                        flags2[19] = 0;
                        paused = false;
                    }
                }
                // While hero.flags[10] is false and hitPoints[0] is at most a fifth of hitPoints[1]
                // (integer division, so 100 gives 20), powerGauge[0] rises by one per tick until
                // it equals powerGauge[1].
                if (!hero.flags[10] && hero.hitPoints[0] <= hero.hitPoints[1] / 5 && hero.powerGauge[0] < hero.powerGauge[1]) {
                    hero.powerGauge[0]++;
                }
                if (flags2[5] == 0) {
                    checkStageExit(currentMode);
                }
                break;
            case 13:
                // This runs before the increment, so the random pick into flags2[92] happens once,
                // on the first call of a stage load.
                if (counters[2] == 0) {
                    flags2[92] = (short) ResourceUtil.nextRandom(loadingTips.length);
                }
                // With the limit at 30, a stage load spans 31 ticks. The work below is keyed to
                // specific ticks, and later ticks rely on earlier ones.
                counters[3] = 30;
                counters[2]++;
                switch (counters[2]) {
                    case 1:
                        spawnData[currentMode] = ResourceUtil.readShort2d(new StringBuffer().append("/data/enemy/").append(currentMode).append(".mid").toString());
                        break;
                    case 3: {
                        // The old levelIndex is compared before it is overwritten below. Staying
                        // in the same level disables the per-role reloads on ticks 8 to 18;
                        // leaving a loaded level unloads its tiles first.
                        if (findLevelIndex((byte) currentMode) == levelIndex) {
                            enabled = false;
                        } else {
                            enabled = true;
                            if (levelIndex != -1) {
                                unloadLevelTiles();
                            }
                        }
                        levelIndex = findLevelIndex((byte) currentMode);
                        paletteIndex = findPaletteIndex((byte) currentMode);
                        loadMap(currentMode);
                        setViewBounds(0, mapWidth, mapHeight, 0);
                        GameConfig hero = this.hero;
                        // hero.rect is set from 0, 0 and the new map's width and height, which are
                        // only current after loadMap above.
                        Actor.setQuad(this.hero.rect, 0, 0, mapWidth, mapHeight);
                        counters[8] = 0;
                        frameCounter = 0;
                        break;
                    }
                    case 4:
                        paused = false;
                        flags2[3] = 0;
                        counters[4] = 0;
                        if (levelIndex == 10 && flags2[73] == 1) {
                            hero.moveMode = 1;
                        } else {
                            hero.moveMode = 0;
                        }
                        hero.carryX[0] = 0;
                        hero.faceDir = 2;
                        hero.flags[6] = true;
                        hero.flags[5] = false;
                        hero.flags[8] = true;
                        hero.flags[7] = false;
                        hero.flags[9] = false;
                        flags2[4] = -1;
                        flags2[51] = 0;
                        // The stage's spawn pair is scaled by 32, so pair (3, 5) gives (96, 160).
                        // The hero is moved there before the camera target is computed from it.
                        counts[0] = pairs[currentMode][0] * 32;
                        counts[1] = pairs[currentMode][1] * 32;
                        hero.timings[0] = 0;
                        Actor2.setPosition(hero, counts[0], counts[1]);
                        cameraPos = computeCameraTarget(hero);
                        flags2[19] = 0;
                        break;
                    case 6:
                        if (spawnData[currentMode] != null) {
                            enemies = new GameData[spawnData[currentMode].length];
                            for (int i = 0; i < enemies.length; i++) {
                                // Column 0 gives the kind, and columns 2 to 7 are positional
                                // values scaled by 32. Column 1 is both the byte argument and the
                                // speed, and columns 8 to 10 give mode, phase and statLevel. Every
                                // enemy starts in use and hidden, with timings[3] at 20.
                                enemies[i] = (GameData) createUnit(spawnData[currentMode][i][0], spawnData[currentMode][i][2] * 32, spawnData[currentMode][i][3] * 32, (byte) spawnData[currentMode][i][1], spawnData[currentMode][i][4] * 32, spawnData[currentMode][i][5] * 32, spawnData[currentMode][i][6] * 32, spawnData[currentMode][i][7] * 32);
                                enemies[i].mode = (byte) spawnData[currentMode][i][8];
                                enemies[i].phase = (byte) spawnData[currentMode][i][9];
                                enemies[i].faceDir = spawnData[currentMode][i][1];
                                enemies[i].inUse = true;
                                enemies[i].statLevel = (byte) spawnData[currentMode][i][10];
                                enemies[i].timings[3] = 20;
                                enemies[i].visible = false;
                            }
                        }
                        break;
                    case 8:
                        if (enabled) {
                            // Role tables are stored under the role number but read from files
                            // named by ROLE_DATA_FILE for that role. Each kind has its own even tick
                            // from 8 to 16, and images load on 18, after the module tables they
                            // depend on.
                            for (int i = 0; i < GameConstants2.LEVEL_ROLES[levelIndex].length; i++) {
                                spriteModules[GameConstants2.LEVEL_ROLES[levelIndex][i]] = ResourceUtil.readShort2d(new StringBuffer().append("/data/mid/").append(GameConstants2.ROLE_DATA_FILE[GameConstants2.LEVEL_ROLES[levelIndex][i]]).append("_module.mid").toString());
                            }
                        }
                        break;
                    case 10:
                        if (enabled) {
                            for (int i = 0; i < GameConstants2.LEVEL_ROLES[levelIndex].length; i++) {
                                attackBoxes[GameConstants2.LEVEL_ROLES[levelIndex][i]] = ResourceUtil.readShort2d(new StringBuffer().append("/data/mid/").append(GameConstants2.ROLE_DATA_FILE[GameConstants2.LEVEL_ROLES[levelIndex][i]]).append("_att.mid").toString());
                            }
                        }
                        break;
                    case 12:
                        if (enabled) {
                            for (int i = 0; i < GameConstants2.LEVEL_ROLES[levelIndex].length; i++) {
                                bodyBoxes[GameConstants2.LEVEL_ROLES[levelIndex][i]] = ResourceUtil.readShort2d(new StringBuffer().append("/data/mid/").append(GameConstants2.ROLE_DATA_FILE[GameConstants2.LEVEL_ROLES[levelIndex][i]]).append("_colli.mid").toString());
                            }
                        }
                        break;
                    case 14:
                        if (enabled) {
                            for (int i = 0; i < GameConstants2.LEVEL_ROLES[levelIndex].length; i++) {
                                spriteFrames[GameConstants2.LEVEL_ROLES[levelIndex][i]] = ResourceUtil.readShort3d(new StringBuffer().append("/data/mid/").append(GameConstants2.ROLE_DATA_FILE[GameConstants2.LEVEL_ROLES[levelIndex][i]]).append("_frame.mid").toString());
                            }
                        }
                        break;
                    case 16:
                        if (enabled) {
                            for (int i = 0; i < GameConstants2.LEVEL_ROLES[levelIndex].length; i++) {
                                spriteAnims[GameConstants2.LEVEL_ROLES[levelIndex][i]] = ResourceUtil.readShort3d(new StringBuffer().append("/data/mid/").append(GameConstants2.ROLE_DATA_FILE[GameConstants2.LEVEL_ROLES[levelIndex][i]]).append("_action.mid").toString());
                            }
                        }
                        break;
                    case 18:
                        if (enabled) {
                            for (int i = 0; i < GameConstants2.LEVEL_ROLES[levelIndex].length; i++) {
                                loadRoleImages(GameConstants2.LEVEL_ROLES[levelIndex][i]);
                            }
                        }
                        break;
                    case 21:
                        // Masks facing to its two low bits, leaving a value from 0 to 3.
                        hero.facing &= 3;
                        break;
                    case 27: {
                        // Finds the first frameTable entry equal to the new stage. flags2[57]
                        // moves there only if the stage is later than the entry it already points
                        // at, so the position never goes back. With entries {0, 4, 8} and
                        // flags2[57] at 1, stage 8 makes it 2, while stage 4 leaves it at 1.
                        int i = 0;
                        while (true) {
                            if (i >= frameTable.length) {
                                break;
                            }
                            if (currentMode == frameTable[i] && currentMode != frameTable[flags2[57]] && currentMode > frameTable[flags2[57]]) {
                                flags2[57] = (short) i;
                                break;
                            }
                            i++;
                        }
                        break;
                    }
                    default:
                        break;
                }
                // On tick 31 the load finishes: a sound plays, state 7 begins, the hero gets a
                // fresh 40 by 13 grid and the combo values are cleared.
                if (counters[2] > counters[3]) {
                    counters[2] = 0;
                    playSoundEffect(3, -1, 1);
                    shiftHistory(dataA, 7);
                    hero.effects = new int[40][13];
                    comboIndex = 0;
                    flags2[100] = 0;
                }
                break;
            case 15:
                flags2[54]--;
                // Uses the same scroll bound as state 4, here counted per message line. On
                // finishing, the state is saved before moving to state 18, and the next message
                // set is loaded with the scroll restarted at 60.
                if (flags2[54] < -messages.length * 18) {
                    stopMusic();
                    saveState();
                    shiftHistory(dataA, 18);
                    messages = wrapMarkup(endingTexts[1], 222);
                    flags2[54] = 60;
                }
                break;
            case 16:
                counters[3] = 12;
                counters[2]++;
                // The switch has only a default branch, so it runs every tick. On the thirteenth
                // tick it moves to state 4 with command 14 and saves. The return after setCounters
                // stops control falling into state 17, since this case has no break.
                switch (counters[2]) {
                    default:
                        if (counters[2] > counters[3]) {
                            counters[2] = 0;
                            playSoundEffect(3, -1, 1);
                            shiftHistory(dataA, 4);
                            shiftHistory(cmdQueue, 14);
                            saveState();
                        }
                        canvas.setCounters(counters);
                        return;
                }
            case 17:
                counters[3] = 12;
                counters[2]++;
                switch (counters[2]) {
                    // Intro music starts on tick 9 of this 13-tick state, which then returns to
                    // state 4 with command 0.
                    case 9:
                        loadTitleImages();
                        break;
                    default:
                        break;
                }
                if (counters[2] > counters[3]) {
                    counters[2] = 0;
                    playSoundEffect(3, -1, 1);
                    shiftHistory(dataA, 4);
                    shiftHistory(cmdQueue, 0);
                }
                break;
            default:
                break;
        }
        // The renderer receives the counters after every state's work, including unhandled states.
        canvas.setCounters(counters);
    }

    /**
     * Loads role i's images into the tileImages slot array chosen by ROLE_IMAGE_SET[i]. Roles
     * sharing an image id share one array, whose size is fixed by the first role to allocate it.
     */
    protected void loadRoleImages(int i) {
        // The image count is one more than the largest first-column value in the role's module
        // table. For example, values 0, 2 and 1 give three images numbered 0 to 2, and an empty
        // table still gives one.
        int maxR = 0;
        for (int j = 0; j < spriteModules[i].length; j++) {
            if (spriteModules[i][j][0] > maxR) {
                maxR = spriteModules[i][j][0];
            }
        }
        int maxR2 = maxR + 1;
        if (tileImages[GameConstants2.ROLE_IMAGE_SET[i]] == null) {
            tileImages[GameConstants2.ROLE_IMAGE_SET[i]] = new Image[maxR2];
        }
        for (int k = 0; k < maxR2; k++) {
            if (i < 20) {
                // Only empty slots are loaded, so repeated calls for the same role do not read the
                // files again.
                if (tileImages[GameConstants2.ROLE_IMAGE_SET[i]][k] == null) {
                    tileImages[GameConstants2.ROLE_IMAGE_SET[i]][k] = ResourceUtil.loadImage(new StringBuffer().append("/data/image/role_").append(GameConstants2.ROLE_IMAGE_SET[i]).append("_").append(k).append(".mid").toString());
                }
            } else if (i < 20 || i > 25) {
                if (tileImages[GameConstants2.ROLE_IMAGE_SET[i]][k] == null) {
                    tileImages[GameConstants2.ROLE_IMAGE_SET[i]][k] = ResourceUtil.loadImage(new StringBuffer().append("/data/image/role_").append(GameConstants2.ROLE_IMAGE_SET[i]).append("_").append(k).append(".mid").toString());
                }
            } else if (k < maxR2 - 1 && tileImages[GameConstants2.ROLE_IMAGE_SET[i]][k] == null) {
                // roles 20..25 skip their last image
                tileImages[GameConstants2.ROLE_IMAGE_SET[i]][k] = ResourceUtil.loadImage(new StringBuffer().append("/data/image/role_").append(GameConstants2.ROLE_IMAGE_SET[i]).append("_").append(k).append(".mid").toString());
            }
        }
    }

    /**
     * Maps a stage number to a palette group by returning the index of the first list that holds
     * it, treating a non-negative indexOfByte result as a match. Lists 0, 2 and 3 are empty, so
     * stage 9 gives 4, stage 16 gives 5, and an unlisted stage falls back to 0.
     */
    public int findPaletteIndex(byte b) {
        byte[][] bArr = {new byte[0], new byte[]{0, 1, 2, 3, 12, 13, 14, 15}, new byte[0], new byte[0], new byte[]{8, 9, 10, 11}, new byte[]{4, 5, 6, 7, 16, 17, 18, 19}};
        for (int i = 0; i < bArr.length; i++) {
            if (indexOfByte(b, bArr[i]) >= 0) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Maps a stage number to its level in the same way: stage 3 gives 1, stage 9 gives 3 and stage
     * 19 gives 7. Lists 8 to 11 are empty, and an unlisted stage returns 0, the same level as
     * stage 0.
     */
    public int findLevelIndex(byte b) {
        byte[][] bArr = {new byte[]{0, 1, 2, 12, 13, 14}, new byte[]{3}, new byte[]{15}, new byte[]{8, 9, 10}, new byte[]{11}, new byte[]{4, 5, 6, 16, 17, 18}, new byte[]{7}, new byte[]{19}, new byte[0], new byte[0], new byte[0], new byte[0]};
        for (int i = 0; i < bArr.length; i++) {
            if (indexOfByte(b, bArr[i]) >= 0) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Marks the next stage as unlocked and, when that stage's second flag is also 1, raises
     * flags2[64] to its number. flags2[64] never goes down here: at stage 3 with flags2[64] at 2
     * and the flag set, it becomes 4. Nothing happens on the last stage.
     */
    public void unlockNextStage() {
        if (currentMode < flagsTable.length - 1) {
            flagsTable[currentMode + 1][0] = 1;
            if (flagsTable[currentMode + 1][0] == 1 && flagsTable[currentMode + 1][1] == 1 && flags2[64] < currentMode + 1) {
                flags2[64] = (short) (currentMode + 1);
            }
        }
    }

/*
 * Loads a chapter's map resource into a tile grid and several lists of (x, y, value) triples, then
 * moves, collides and animates actors against that data. Collision queries go through tryStep,
 * which hands the actor's box and tileMaps[0] to sweepCollision from the supertypes;
 * approachTarget and scanCollisions step positions in small increments until tryStep reports a
 * code in 1000–1999 or the target is reached. Animation timing comes from the shared animations
 * table, indexed by actor kind, whose last entry per sequence holds a loop count that setAnimation
 * and setAnimLoops overwrite. loadMap must run before any collision query, because it
 * allocates tileMaps. cameraBounds and tables are static, so all instances share them.
 */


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
	 * animIds keeps the current sequence in [0] and the previous one in [1]; frames restart only
	 * when the sequence changes. A non-negative loops value is written into the shared table, so
	 * it affects every actor of the same kind.
	 */
	private void setAnimation(Actor2 actor, int anim, int startFrame, int loops) {
		actor.animIds[1] = actor.animIds[0];
		actor.animIds[0] = (byte) anim;
		if (actor.animIds[1] != actor.animIds[0]) {
			actor.animDone = false;
			actor.animStep = (byte) startFrame;
			actor.loopsDone = 0;
			actor.stepTicks = 0;
		}
		int kind = actor.spriteId;
		int length = (spriteAnims[kind][anim]).length;
		if (loops >= 0) {
			spriteAnims[kind][anim][length - 1][0] = (short) loops;
		}
	}

	/**
	 * Each sequence holds frames in entries 0..length-2 as {duration, image id}, and its last
	 * entry holds {loop count}, where 0 means loop forever. Only kinds 0–33 and 44–46 advance; the
	 * rest keep their frame but still refresh curFrame and frameHeights.
	 */
	private void advanceFrame(Actor actor) {
		if (actor != null) {
			if (!paused) {
				int kind = actor.spriteId;
				int lastFrame = 0;
				lastFrame = (spriteAnims[kind][actor.animIds[0]]).length - 2;
				// The post-increment compares the old timer with duration-1, so a duration of 3
				// shows each frame for 3 calls.
				if (((kind >= 0 && kind <= 33) || kind == 44 || kind == 45 || kind == 46) && actor.stepTicks++ >= (spriteAnims[kind][actor.animIds[0]][actor.animStep][0]) - 1) {
					actor.stepTicks = (byte) ((spriteAnims[kind][actor.animIds[0]][actor.animStep][0]) - 1);
					if (actor.animStep >= lastFrame) {
						if ((spriteAnims[kind][actor.animIds[0]][lastFrame + 1][0]) == 0) {
							actor.animStep = 0;
							actor.stepTicks = 0;
						} else if (++(actor.loopsDone) >= (spriteAnims[kind][actor.animIds[0]][lastFrame + 1][0])) {
							actor.loopsDone = (spriteAnims[kind][actor.animIds[0]][lastFrame + 1][0]);
							actor.animDone = true;
						} else {
							actor.animStep = 0;
							actor.stepTicks = 0;
						}
					} else {
						actor.stepTicks = 0;
						actor.animStep++;
					}
				}
				actor.curFrame = spriteAnims[kind][actor.animIds[0]][actor.animStep][1];
				updateFrameHeight(actor);
			}
		}
	}

	// 根据当前帧的矩形数据（第3项减第1项）更新尺寸值
	// frameHeights[1]保存之前的值，之前为0时与frameSize[0]相同
	private void updateFrameHeight(Actor actor) {
		// Called after every advanceFrame tick, so frameHeights[1] holds the previous tick's value;
		// heights 40 then 36 give frameHeights {36, 40}.
		try {
			int type = actor.spriteId;
			byte animID = actor.animIds[0];
			short frameID = spriteAnims[type][animID][actor.animStep][1];
			int previousSize = actor.frameHeights[0];
			actor.frameHeights[0] = bodyBoxes[type][frameID][3] - bodyBoxes[type][frameID][1];
			if (previousSize != 0) {
				actor.frameHeights[1] = previousSize;
			} else {
				actor.frameHeights[1] = actor.frameHeights[0];
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	// 设置动画序列末项的第一个值（循环次数）
	private void setAnimLoops(int type, int animID, int loopCount) {
		// The table is indexed by kind, so this changes the loop count for every actor of that
		// kind.
		int imageArraryLength = (spriteAnims[type][animID]).length;
		spriteAnims[type][animID][imageArraryLength - 1][0] = (short) loopCount;
	}

	// 逐步将posX移向targetX并检测碰撞，直到发生碰撞或到达目标
	private int approachTarget(Actor actor) {
		// Moves 4 units per step without overshooting; posX 10 toward 19 visits 14, 18, 19. If
		// facing & 12 is 0, tryStep always returns 3000, so the target is reached. The stepping
		// stops at the first collision code and does not back out of the step that hit.
		int i = 3000;
		byte speed = 4;
		while (i == 3000 && actor.posX != actor.origX) {
			if (actor.posX < actor.origX) {
				actor.posX += speed;
				if (actor.posX > actor.origX) {
					actor.posX = actor.origX;
				}
			} else if ((actor.posX > actor.origX)) {
				actor.posX -= speed;
				if ((actor.posX < actor.origX)) {
					actor.posX = (actor.origX);
				}
			}
			i = tryStep(actor, actor.facing & 12, true);
		}
		// A blocked move ends where the stepping stopped, so the remaining distance is dropped.
		actor.origX = actor.posX;
		return i;
	}

	private void advanceJump(GameConfig jumper) {
		if (jumper.flags[5]) {
			// jumpIndex walks through jumpSpeeds and stays on the last index, so offsets {-6,-3,0,3}
			// change baseY by -6, -3, 0, 3, 3, …
			jumper.speedY = jumper.jumpSpeeds[jumper.jumpIndex];
		} else {
			jumper.speedY = -1;
		}
		jumper.baseY += jumper.speedY;
		if (jumper.jumpIndex < (jumper.jumpSpeeds.length) - 1) {
			jumper.jumpIndex++;
		}
	}

	// 处理地图地面碰撞行为
	private int updateGroundState(Actor actor) {
		// Always advances hero's vertical offset table, whichever actor is passed, before
		// scanning; only kind 0 actors get the flag and hero updates that follow.
		int result = 3000;
		advanceJump(hero);
		int hit = scanCollisions(actor);
		actor.origY = actor.baseY = actor.posY;
		if (actor.spriteId == 0) {
			// No collision code (below 1000 or 3000 and above) sets flags[5] and clears flags[6].
			if (hit < 1000 || hit >= 3000) {
				actor.flags[6] = false;
				actor.flags[5] = true;
			} else {
				if (actor.flags[5] && actor.speedY < 0) {
					actor.flags[5] = false;
					actor.facing &= 3;
					actor.facing &= 12;
					actor.flags[6] = true;
					// hero.hitPoints[0] below half of hitPoints[1] picks targetIndex 8 or 9 by the
					// sign of hitPoints[0]; otherwise targetIndex becomes 5.
					if (hero.flags[9] && hero.hitPoints[0] < hero.hitPoints[1] / 2) {
						if (hero.hitPoints[0] > 0) {
							hero.targetIndex = 8;
							hero.forceScript = true;
							hero.scriptPos = 0;
						} else {
							hero.targetIndex = 9;
							hero.scriptPos = 0;
							hero.forceScript = true;
						}
					} else {
						hero.targetIndex = 5;
						hero.scriptPos = 0;
						hero.attacking = false;
					}
				}
				if ((actor.facing & 3) == 0 && !actor.flags[5]) {
					actor.flags[6] = true;
					actor.speedY = 0;
				} else {
					hero.jumpIndex = 7;
					// Requires jumpSpeeds to have at least 8 entries.
					hero.speedY = (hero.jumpSpeeds[hero.jumpIndex]);
				}
			}
		}
		return hit;
	}


	// 水平方向移动处理
	private int updateHorizontalMove(Actor actor) {
		int i = 3000;
		// Actors with kind above 0 stay 6 units inside the map width; kind 0 stays inside the
		// camera bounds instead.
		if (actor.spriteId > 0) {
			clampPosition(actor, 6, mapWidth - 6);
		} else {
			clampPosition(actor, cameraBounds[0] + 6, cameraBounds[1] - 6);
		}
		i = approachTarget(actor);
		actor.baseX = actor.origX = actor.posX;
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
		// travelDir reflects the direction before any reversal below.
		if (enemy.moveSpeed[0] > 0) {
			enemy.travelDir = 2;
		} else {
			enemy.travelDir = 1;
		}
		// Horizontal reversal does not clamp origX, so the enemy drifts back inside over later
		// calls; with rect x 100, width 50, origX 152 and step 4, the step becomes -4 and
		// origX 148.
		if (enemy.origX > enemy.rect[0] + enemy.rect[2]) {
			enemy.moveSpeed[0] = (byte) -enemy.moveSpeed[0];
		}
		if (enemy.origX < enemy.rect[0]) {
			enemy.moveSpeed[0] = (byte) -enemy.moveSpeed[0];
		}
		if (enemy.baseY > (enemy.rect[1] + enemy.rect[3])) {
			enemy.baseY = enemy.rect[1] + enemy.rect[3];
			enemy.speedY = (byte) -enemy.speedY;
		}
		if (enemy.baseY < enemy.rect[1]) {
			enemy.baseY = (enemy.rect[1]);
			enemy.speedY = (byte) -enemy.speedY;
		}
		enemy.origX += enemy.moveSpeed[0];
		enemy.baseY += enemy.speedY;
		enemy.posX = enemy.origX;
		enemy.posY = enemy.baseY;
	}

	// 向目标点移动
	public int[] moveTowardTarget(Actor actor) {
		int startX = actor.posX;
		int startY = actor.posY;
		int goalX = actor.box[2];
		int goalY = actor.box[3];
		int[] is = {0, 0, 0};
		int[] velocity = computeVelocity(goalX - startX, goalY - startY, actor.moveSpeed[0]);
		if (actor.spriteId > (0)) {
			// For kind above 0 and a purely vertical move, speedY takes the speed.
			if ((goalX - startX) == 0) {
				actor.speedY = actor.moveSpeed[0];
			}
		}
		int dx = actor.origX - goalX;
		int dy = actor.baseY - goalY;
		if ((dx * dx) + (dy * dy) <= (actor.moveSpeed[0]) * (actor.moveSpeed[0])) {
			velocity[2] = 1;
			actor.origX = goalX;
			actor.baseY = goalY;
		} else {
			actor.origX += (velocity[0]);
			actor.baseY += (velocity[1]);
			actor.facing |= 8;
		}
		// Leaving rect horizontally clamps and counts as arrival; a finished animation also
		// counts.
		if (actor.origX > actor.rect[0] + actor.rect[2]) {
			actor.origX = actor.rect[0] + actor.rect[2];
			velocity[2] = 1;
		}
		if (actor.origX < actor.rect[0]) {
			actor.origX = actor.rect[0];
			velocity[2] = 1;
		}
		actor.posX = actor.origX;
		actor.posY = actor.baseY;
		if (actor.animDone) {
			velocity[2] = 1;
		}
		if (velocity[2] == 1) {
			// On arrival the target point is copied into posX, prevX and baseX (and the Y value
			// into posY, prevY, origY), and facing and turnDir are reset.
			actor.posX = actor.prevX = actor.baseX = actor.origX;
			actor.posY = actor.prevY = actor.origY = actor.baseY;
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
		int dist = integerSqrt(dx * dx + dy * dy); // 计算总距离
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
		// With no horizontal facing bits (mask 12), moveSpeed[0] is zeroed and stays 0. origX
		// becomes posX + moveSpeed[0] × DIRECTION_DELTAS[moveDir] + carryX[0], where carryX[0] can carry an
		// enemy's speed set in scanCollisions, then clamps inclusively.
		actor.origX = actor.posX;
		if ((actor.facing & 12) == 0) {
			actor.moveSpeed[0] = 0;
		}
		actor.origX += actor.moveSpeed[0] * DIRECTION_DELTAS[actor.moveDir] + actor.carryX[0];
		if (actor.origX <= minVal) {
			actor.origX = minVal;
		}
		if (actor.origX >= maxVal) {
			actor.origX = maxVal;
		}
	}

	private int scanCollisions(Actor actor) {
		int i = 3000;
		int step = 2;
		// Negative speedY moves up 2 per step; posY 10 toward 5 visits 8, 6, 4, 2 and stops because
		// 2 < 3. Positive speedY moves down; 0 toward 5 visits 2, 4, 6. A speedY of 0 returns 3000
		// without moving.
		if (actor.speedY < 0) {
			while (i == 3000 && actor.posY >= actor.baseY - step) {
				actor.posY -= step;
				i = tryStep(actor, step, true);
				if (i == 3000 && enemies != null) {
					for (int n = 0; n < enemies.length; n++) {
						// Only enemies in use in modes 10–19 are tested; a hit ends the enemy
						// loop, and its code also ends the outer stepping loop.
						if (enemies[n].inUse
								&& enemies[n].mode >= 10
								&& enemies[n].mode < 20) {
							i = tryMove(actor, enemies[n], step, step, true);
							if (i >= 1000 && i < 3000) {
								// Mode 10 sets platformContact to 1 unless hero.platformContact is 2; other modes
								// set 3, and mode 11 also passes its horizontal speed into
								// carryX[0].
								if (enemies[n].mode == 10) {
									if (hero.platformContact != 2) {
										actor.platformContact = 1;
									}
								} else {
									actor.platformContact = 3;
								}
								if (enemies[n].mode == 11) {
									actor.carryX[0] = enemies[n].moveSpeed[0];
								}
								break;
							}
							// A miss against an enemy other than mode 10 clears platformContact and
							// carryX[0], so a later enemy in the array can undo an earlier one's
							// effect.
							if (enemies[n].mode != 10) {
								actor.platformContact = 0;
								actor.carryX[0] = 0;
							}
						}
					}
				}
			}
		} else if (actor.speedY > 0) {
			while (i == 3000 && actor.posY <= actor.baseY) {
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
							canvas.drawAnimationFrame(is[11], is[7], is[6], is[5], is[3], is[4], tileImages[is[16]], spriteModules, spriteFrames, spriteAnims, cameraPos[0], cameraPos[1], true);
						}
					}
				}
			}
		}
	}

	private void shiftHistory(byte[] history, int value) {
		// Same two-slot pattern as animIds: [0] holds the newest value and [1] the previous one,
		// with values truncated to byte.
		history[1] = history[0];
		history[0] = (byte) value;
	}


/*
 * Adds the game's rule layer on top of MapMover: a keyed integer store, animation records kept in
 * actor grid cells, lazily created music, and an aiming pipeline. An animation record is an int
 * array that setFrameData fills and advanceAnimation draws through canvas and then steps once
 * per call. Aiming runs in order: collectTargets fills candidates with each nearby in-use
 * target's index, squared distance and direction from directionBetween. chooseBestCandidate then
 * picks the nearest row and sets cols and baseLevel, and updateAim turns cols plus a delta into
 * the hero's aimX and aimY pair. Every speed vector scales slot 3 of a SKILL_STATS entry by a
 * ROTATION_TABLE entry treated as fixed point with 16 fractional bits.
 */


    /**
     * Rows of [target index, squared centre distance, direction 0..23], filled by
     * collectTargets and read by chooseBestCandidate and updateAim.
     * One row of three ints per counted entity, rebuilt every frame with the size effectCount
     * reached.
     */
    int[][] candidates;

    /**
     * Clears slot 0 of the first n hero frame entries in the weaponIndex row, where n is slot 6 of the
     * current SKILL_STATS entry, then clears attacking and flag 10.
     */
    private void resetHero() {
        for (int i = 0; i < SKILL_STATS[weaponIndex][levels[weaponIndex]][6]; i++) {
            hero.frames[weaponIndex][i][0] = 0;
        }
        hero.attacking = false;
        hero.flags[10] = false;
    }

    /**
     * Plays the exit animation at (x, y) jittered by about ±8 horizontally and ±10 vertically,
     * with hero.faceDir as the sprite set; nothing happens when the row holds -1.
     */
    private void drawItem(int index, int x, int y, GameData data) {
        if (exits[weaponIndex][0] != -1) {
            setEffect(data, index, exits[weaponIndex][0], x + ResourceUtil.randomInRange(0, 16) - 8, y - ResourceUtil.randomInRange(0, 20) + 10, hero.faceDir, 35, 0, 1, -1, 1);
            setAnimLoops(35, exits[weaponIndex][0], 1);
        }
    }

    /**
     * Shows a number as one sprite per digit in effect slots index*4+5 onward, so each index owns
     * four cells: one optional lead sprite and up to three digits.
     */
    private void drawNumber(int index, int x, int y, GameData data, int number, int mode) {
        int digit = 0;
        int digitCount = 0;
        int n = number;
        // Values above 999 are drawn as 999 so that three digit cells always suffice; the number
        // must be non-negative because each digit indexes costs.
        if (n > 999) {
            n = 999;
        }
        // Zero produces no digits, so mode 0 draws nothing and mode 1 draws only the lead sprite.
        while (n != 0) {
            digit = n % 10;
            n /= 10;
            digits[digitCount] = digit;
            digitCount++;
        }
        int offset = digitCount;
        // Example: 42 gives digits [2, 4] and count 2, so the 2 sits at x + digitOffsets[1] and
        // the 4 sits 6 pixels to its left; odd indexes move 25 pixels right.
        if (mode == 0) {
            for (int i = 0; i < offset; i++) {
                if (weaponIndex == 0) {
                    setEffect(data, index * 4 + 5 + i, costs[digits[i]], x + digitOffsets[offset - 1] - i * 6 + index % 2 * 25, y, 2, 35, 0, 1, -1, 1);
                }
                // The duration is set even when weaponIndex is not 0 and nothing was drawn.
                setAnimLoops(35, costs[digits[i]], 1);
            }
        } else {
            if (weaponIndex == 0) {
                // Mode 1 puts animation 4 in the index's first cell and moves the digits up one
                // cell.
                setEffect(data, index * 4 + 5, 4, x + index % 2 * 25, y, 2, 35, 0, 1, -1, 1);
                setAnimLoops(35, 4, 1);

                for (int i = 0; i < offset; i++) {
                    setEffect(data, index * 4 + 5 + i + 1, costs[digits[i]], x + digitOffsets[offset - 1] - i * 6 + index % 2 * 25, y, 2, 35, 0, 1, -1, 1);
                    setAnimLoops(35, costs[digits[i]], 1);
                }
            }
        }
    }

    /**
     * Resets a record to its first frame and first pass and fills it. Slot 0 holds the sprite set,
     * 1 the animation, 5–7 the positions, 8 the active count, 10 the follow-up animation and 11
     * the placement mode. Slot 12 holds the image set for slot 0. Slot 3, the tick counter, is
     * left as it was.
     */
    private void setFrameData(int[] frame, int typeA, int typeB, int offX, int offY, int value, int extra, int flagA, int flagB, int flagC) {
        frame[0] = value;
        frame[1] = typeA;
        frame[2] = 0;
        frame[8] = flagA;
        frame[4] = 0;
        frame[5] = typeB;
        frame[6] = offX;
        frame[7] = offY;
        frame[9] = extra;
        frame[10] = flagB;
        frame[11] = flagC;
        frame[12] = ROLE_IMAGE_SET[value];
    }

    /**
     * Argument order differs from setFrameData: the sprite-set value comes after the positions
     * here, and it is forwarded into the actor's effect slot at index.
     */
    private void setEffect(Actor2 actor, int index, int typeA, int typeB, int offX, int offY, int value, int extra, int flagA, int flagB, int flagC) {
        this.setFrameData(actor.effects[index], typeA, typeB, offX, offY, value, extra, flagA, flagB, flagC);
    }

    /**
     * Advances animation by one frame
     *
     * @param frame animation state
     * @param baseX base x
     * @param baseY base y
     */
    public void advanceAnimation(int[] frame, int baseX, int baseY, int x, int y, int speed, boolean loop) {
        // Placement mode 0 adds slots 5 and 6 to the base point, mode 1 uses them as they are, and
        // any other mode draws at 0, 0.
        int offX = 0;
        int offY = 0;
        if (frame[11] == 0) {
            offX = baseX + frame[5];
            offY = baseY + frame[6];
        } else {
            if (frame[11] == 1) {
                offX = frame[5];
                offY = frame[6];
            }
        }

        // Only records with a positive slot 8 are drawn and stepped; an inactive record is skipped
        // entirely.
        if (frame[8] > 0) {
            // The last entry of an animation holds its pass count rather than a frame, so the real
            // frames are 0..last-1.
            int last = spriteAnims[frame[0]][frame[1]].length - 1;

            canvas.drawAnimationFrame(frame[0], frame[1], frame[2], frame[7], offX, offY, tileImages[frame[12]], spriteModules, spriteFrames, spriteAnims, y, speed, loop);

            // advance frame
            if (++frame[3] > spriteAnims[frame[0]][frame[1]][frame[2]][0] - 1) {
                frame[3] = 0;
                if (++frame[2] > last - 1) {
                    // A pass count of 0 makes the animation loop forever. Otherwise slot 4 counts
                    // finished passes until the record is switched off.
                    if (spriteAnims[frame[0]][frame[1]][last][0] > 0) {
                        if (++frame[4] >= spriteAnims[frame[0]][frame[1]][last][0]) {
                            frame[4] = 0;
                            frame[8] = 0;
                            // When a follow-up animation is set, the record restarts on it as
                            // active with the same positions and set, placement mode 0 and no
                            // further follow-up.
                            if (frame[10] >= 0) {
                                setFrameData(frame, frame[10], frame[5], frame[6], frame[7], frame[0], 1, 1, -1, 0);
                            }
                        }
                    }
                    frame[2] = 0;
                }
                frame[3] = 0;
            }
        }
    }

    /**
     * Creates the player for the one MIDI resource only once; later calls reuse it until stopMusic
     * clears it.
     */
    private void loadMusic() {
        if (music == null) {
            music = this.soundPlayer.createPlayer("/data/sound/3.mid", 1);
        }
    }

    /**
     * Stores the request in row 0 of actionTable; the player is made ready even when volume is 0,
     * but it only starts for a non-zero volume.
     */
    private void playSoundEffect(int code, int volume, int pitch) {
        System.arraycopy(actionTable[0], 0, actionTable[1], 0, actionTable[0].length);
        actionTable[0][0] = code;
        actionTable[0][1] = volume;
        actionTable[0][2] = pitch;
        loadMusic();
        if (volume != 0) {
            soundPlayer.startPlayer(music, 1, 1, volume, 1);
        }
    }

    /**
     * An exception from closing is ignored, and music then keeps its old handle because the null
     * assignment is skipped.
     */
    public void stopMusic() {
        try {
            SoundPlayer.closePlayer(music, 1);
            music = null;
        } catch (Exception e) {
        }
    }

    public void pauseGame() {
        // Does nothing while flag3 is set or when either queue head holds its particular code.
        if ((flag3 != 0) || (cmdQueue[0] == 51) || (dataA[0] == 22)) {
            return;
        }
        // Records that music had been loaded before it is stopped, presumably so a caller can
        // resume it.
        if (music != null) {
            musicStopped = true;
        }
        stopMusic();
        active2 = true;

        // Snapshots the first two bytes of dataA and cmdQueue before dataA is shifted.
        colorsB[0][0] = dataA[0];
        colorsB[0][1] = dataA[1];
        colorsB[1][0] = cmdQueue[0];
        colorsB[1][1] = cmdQueue[1];
        shiftHistory(dataA, 22);
        setValue(cursor, 0);
    }

    public void resumeGame() {
        active2 = false;
    }

    /**
     * Looks the key up in codesInt; a negative result means the key is unknown.
     */
    public int findKeyIndex(int key) {
        return ResourceUtil.indexOfInt(key, codesInt);
    }

    /**
     * A write to an unknown key is ignored.
     */
    public void setValue(int key, int value) {
        int index = findKeyIndex(key);
        if (index >= 0) {
            keyValues[index] = value;
        }
    }

    /**
     * An unknown key reads as 0, the same as a stored 0.
     */
    public int getValue(int key) {
        int index = findKeyIndex(key);
        if (index >= 0) {
            return keyValues[index];
        }
        return 0;
    }

    /**
     * Returns 1 as soon as any key in the group holds exactly 1; other non-zero values don't
     * count, and an empty group gives 0.
     */
    public int anyGroupActive(int groupIndex, int tableIndex) {
        for (int i = 0; i < (int) groups2[tableIndex][groupIndex].length; i++) {
            if (getValue(groups2[tableIndex][groupIndex][i]) == 1) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Sets each listed key to 0, skipping keys that are not in codesInt.
     */
    public void clearGroup(int groupIndex, int tableIndex) {
        for (int i = 0; i < (int) groups2[tableIndex][groupIndex].length; i++) {
            setValue(groups2[tableIndex][groupIndex][i], 0);
        }
    }

    /**
     * Midpoint of the current frame's bounds slots 0 and 2, halved with a shift so odd sums round
     * down.
     */
    private int centerX(Actor actor) {
        return (int) (bodyBoxes[actor.spriteId][actor.curFrame][2] + (int) bodyBoxes[actor.spriteId][actor.curFrame][0]) >> 1;
    }

    /**
     * Negated midpoint of bounds slots 1 and 3; the shift binds before the minus, so top -40 and
     * bottom 0 give 20.
     */
    private int bottomOffset(Actor actor) {
        return -(bodyBoxes[actor.spriteId][actor.curFrame][3] + bodyBoxes[actor.spriteId][actor.curFrame][1] >> 1);
    }

    /**
     * Turns the offset from A's centre to B's centre into one of 24 directions, six per quadrant,
     * where 0, 6, 12 and 18 are the exact axis directions.
     */
    private int directionBetween(Actor colliderA, Actor colliderB) {
        int x = centerX((Actor) colliderB) + colliderB.posX -
                (centerX(colliderA) + colliderA.posX);
        int y = bottomOffset((Actor) colliderB) + colliderB.posY -
                (bottomOffset(colliderA) + colliderA.posY);

        // Dead zones of ±10 horizontally and ±20 vertically snap small offsets onto an axis.
        if ((x <= 10) && (x >= -10)) {
            x = 0;
        }
        if ((y <= 20) && (y >= -20)) {
            y = 0;
        }

        int quadrant = 0;
        long slope = 0L;
        long diff8 = 0;
        long diff = 0;
        long newDiff = 0;
        int bestStep = 0;
        boolean isLinear = false;

        // Find quadrant
        if ((x > 0) && (y < 0)) {
            quadrant = 3;
        } else if ((x > 0) && (y > 0)) {
            quadrant = 0;
        } else if ((x < 0) && (y < 0)) {
            quadrant = 2;
        } else if ((x < 0) && (y > 0)) {
            quadrant = 1;
        } else {
            // When both offsets fell in the dead zones, none of these cases match, and the search
            // below runs with quadrant 0 and slope 0.
            if ((x == 0) && (y > 0)) {
                return 6;
            } else if ((x == 0) && (y < 0)) {
                return 18;
            } else if ((y == 0) && (x > 0)) {
                return 0;
            } else if ((y == 0) && (x < 0)) {
                return 12;
            }
        }

        // determine whether the horizontal distance outweighs the vertical one
        if (ResourceUtil.square(x) > ResourceUtil.square(y)) {
            isLinear = true;
        } else {
            isLinear = false;
        }

        // find slope of the line to the target
        if (isLinear) {
            if (y == 0) {
                slope = 0;
            } else {
                slope = (x << 16) / y;
            }
        } else if (x == 0) {
            slope = 0;
        } else {
            // Example: x 30 and y 40 give (40 << 16) / 30 = 87381, about 1.33 in 16.16 fixed
            // point.
            slope = (y << 16) / x;
        }

        // find closest match
        for (int angle = 5; angle > 0; angle--) {
            // find slope of reference line
            if (isLinear) {
                // The reference ratio is built the same way from the table entry so both slopes
                // use the same orientation.
                diff8 = ((long) ROTATION_TABLE[angle + quadrant * 6][0] << 16) / ROTATION_TABLE[angle + quadrant * 6][1];
            } else {
                diff8 = ((long) ROTATION_TABLE[angle + quadrant * 6][1] << 16) / ROTATION_TABLE[angle + quadrant * 6][0];
            }

            // get absolute difference
            newDiff = (long) Math.abs(slope - diff8);

            // test if closer match
            if (angle == 5) {
                diff = newDiff;
                bestStep = angle;
            } else if (newDiff <= diff) {
                diff = newDiff;
                bestStep = angle;
            }
        }

        return bestStep + quadrant * 6;
    }

    /**
     * Fills candidates starting at row candidateCount; the array must have room for every target
     * found in one pass.
     */
    private void collectTargets() {
        if ((enemies != null) && (enemies.length > 0)) {
            for (int i = 0; i < enemies.length; i++) {
                // A target needs inUse, flag 2 and mode below 9; its sub-items below only need
                // to be non-null and in use.
                if ((enemies[i].inUse) && (enemies[i].flags[2]) && (enemies[i].mode < 9)) {
                    // hero.faceDir 2 accepts targets with posX at least hero.posX − 12, faceDir 1
                    // accepts those at most hero.posX + 12, and any other faceDir accepts none.
                    if (((hero.faceDir == 2) && (hero.posX <= enemies[i].posX + 12))
                            || ((hero.faceDir == 1) && (hero.posX >= enemies[i].posX - 12))) {
                        int deltaX = bodyBoxes[enemies[i].spriteId][enemies[i].curFrame][2] -
                                bodyBoxes[enemies[i].spriteId][enemies[i].curFrame][0];
                        int deltaY = bodyBoxes[enemies[i].spriteId][enemies[i].curFrame][3] -
                                bodyBoxes[enemies[i].spriteId][enemies[i].curFrame][1];

                        // Frames with zero width or height are skipped, so invisible targets are
                        // never aimed at.
                        if ((deltaX != 0) && (deltaY != 0)) {
                            candidates[candidateCount][0] = i;
                            candidates[candidateCount][1] = ResourceUtil.squaredDistance(centerX((Actor) hero) + hero.posX,
                                    bottomOffset((Actor) hero) + hero.posY,
                                    centerX((Actor) enemies[i]) +
                                            enemies[i].posX, bottomOffset((Actor) enemies[i]) + enemies[i].posY);
                            candidates[candidateCount][2] = directionBetween(hero, (Actor) enemies[i]);
                            candidateCount++;
                        }
                    }
                }

                if (enemies[i].dataList != null) {
                    for (int j2 = 0; j2 < enemies[i].dataList.length; j2++) {
                        if ((enemies[i].dataList[j2] != null) &&
                                (enemies[i].dataList[j2].inUse)) {
                            if (((hero.faceDir == 2) && (hero.posX <= enemies[i].dataList[j2].posX + 12))
                                    || ((hero.faceDir == 1) && (hero.posX >= enemies[i].dataList[j2].posX - 12))) {
                                int deltaX = bodyBoxes[enemies[i].dataList[j2].spriteId][enemies[i].dataList[j2].curFrame][2] -
                                        bodyBoxes[enemies[i].dataList[j2].spriteId][enemies[i].dataList[j2].curFrame][0];
                                int deltaY = bodyBoxes[enemies[i].dataList[j2].spriteId][enemies[i].dataList[j2].curFrame][3] -
                                        bodyBoxes[enemies[i].dataList[j2].spriteId][enemies[i].dataList[j2].curFrame][1];


                                if ((deltaX != 0) && (deltaY != 0)) {
                                    // For sub-items the stored index is the position in dataList,
                                    // not in enemies.
                                    candidates[candidateCount][0] = j2;
                                    candidates[candidateCount][1] = ResourceUtil.squaredDistance(centerX((Actor) hero) + hero.posX,
                                            bottomOffset((Actor) hero) + hero.posY,
                                            centerX((Actor) enemies[i].dataList[j2]) +
                                                    enemies[i].dataList[j2].posX,
                                            bottomOffset((Actor) enemies[i].dataList[j2]) +
                                                    enemies[i].dataList[j2].posY);
                                    candidates[candidateCount][2] = directionBetween(hero,
                                            (Actor) enemies[i].dataList[j2]);
                                    candidateCount++;
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Takes the row with the smallest squared distance over the filled candidates rows; strict
     * comparison keeps the first of equal rows.
     */
    private void chooseBestCandidate() {
        int best = 0;

        for (int i = 0; i < candidateCount; i++) {
            if (candidates[best][1] > candidates[i][1]) {
                best = i;
            }
        }

        if (candidateCount > 0) {
            // A direction in no shapeTable row gives -1, and findPowerIndex then gets -1 as its
            // angle.
            cols = findAngleIndex(candidates[best][2]);
            baseLevel = findPowerIndex(cols);
        } else {
            // No filled row falls back to cols 6 and baseLevel 13, which is also what group 1
            // produces.
            baseLevel = 13;
            cols = 6;
        }

        bestIndex = best;
    }

    /**
     * Updates the players aim vector based on change in angle
     */
    public void updateAim(int delta) {
        // Reflects the index into 0..12: -3 becomes 3 and 15 becomes 9. Sums outside -12..24 stay
        // out of range, and the switch then changes nothing.
        aimIndex = cols + delta;

        if (aimIndex < 0) {
            aimIndex = -aimIndex;
        }

        if (aimIndex > 12) {
            aimIndex = 24 - aimIndex;
        }

        // For these states the pair (aimX, aimY) is the current speed s times a table
        // direction: 0 gives (0, s), 6 gives (s, 0), 12 gives (0, -s), and other indexes read
        // directions 5..1 and 23..19.
        if ((hero.skillId <= 1) || ((hero.skillId == 2) && (hero.flags[10]))) {
            switch (aimIndex) {
                case 0:
                    hero.aimX = 0;
                    hero.aimY = SKILL_STATS[hero.skillId][levels[hero.skillId]][3];
                    break;
                case 1:
                    hero.aimX = (SKILL_STATS[hero.skillId][levels[hero.skillId]][3] * ROTATION_TABLE[5][0]) >> 16;
                    hero.aimY = (SKILL_STATS[hero.skillId][levels[hero.skillId]][3] * ROTATION_TABLE[5][1]) >> 16;
                    break;
                case 2:
                    hero.aimX = (SKILL_STATS[hero.skillId][levels[hero.skillId]][3] * ROTATION_TABLE[4][0]) >> 16;
                    hero.aimY = (SKILL_STATS[hero.skillId][levels[hero.skillId]][3] * ROTATION_TABLE[4][1]) >> 16;
                    break;
                case 3:
                    hero.aimX = (SKILL_STATS[hero.skillId][levels[hero.skillId]][3] * ROTATION_TABLE[3][0]) >> 16;
                    hero.aimY = (SKILL_STATS[hero.skillId][levels[hero.skillId]][3] * ROTATION_TABLE[3][1]) >> 16;
                    break;
                case 4:
                    hero.aimX = (SKILL_STATS[hero.skillId][levels[hero.skillId]][3] * ROTATION_TABLE[2][0]) >> 16;
                    hero.aimY = (SKILL_STATS[hero.skillId][levels[hero.skillId]][3] * ROTATION_TABLE[2][1]) >> 16;
                    break;
                case 5:
                    hero.aimX = (SKILL_STATS[hero.skillId][levels[hero.skillId]][3] * ROTATION_TABLE[1][0]) >> 16;
                    hero.aimY = (SKILL_STATS[hero.skillId][levels[hero.skillId]][3] * ROTATION_TABLE[1][1]) >> 16;
                    break;
                case 6:
                    hero.aimX = SKILL_STATS[hero.skillId][levels[hero.skillId]][3];
                    hero.aimY = 0;
                    break;
                case 7:
                    hero.aimX = (SKILL_STATS[hero.skillId][levels[hero.skillId]][3] * ROTATION_TABLE[23][0]) >> 16;
                    hero.aimY = (SKILL_STATS[hero.skillId][levels[hero.skillId]][3] * ROTATION_TABLE[23][1]) >> 16;
                    break;
                case 8:
                    hero.aimX = (SKILL_STATS[hero.skillId][levels[hero.skillId]][3] * ROTATION_TABLE[22][0]) >> 16;
                    hero.aimY = (SKILL_STATS[hero.skillId][levels[hero.skillId]][3] * ROTATION_TABLE[22][1]) >> 16;
                    break;
                case 9:
                    hero.aimX = (SKILL_STATS[hero.skillId][levels[hero.skillId]][3] * ROTATION_TABLE[21][0]) >> 16;
                    hero.aimY = (SKILL_STATS[hero.skillId][levels[hero.skillId]][3] * ROTATION_TABLE[21][1]) >> 16;
                    break;
                case 10:
                    hero.aimX = (SKILL_STATS[hero.skillId][levels[hero.skillId]][3] * ROTATION_TABLE[20][0]) >> 16;
                    hero.aimY = (SKILL_STATS[hero.skillId][levels[hero.skillId]][3] * ROTATION_TABLE[20][1]) >> 16;
                    break;
                case 11:
                    hero.aimX = (SKILL_STATS[hero.skillId][levels[hero.skillId]][3] * ROTATION_TABLE[19][0]) >> 16;
                    hero.aimY = (SKILL_STATS[hero.skillId][levels[hero.skillId]][3] * ROTATION_TABLE[19][1]) >> 16;
                    break;
                case 12:
                    hero.aimX = 0;
                    hero.aimY = -SKILL_STATS[hero.skillId][levels[hero.skillId]][3];
                    break;
                default:
            }
        } else if ((hero.skillId == 2) && (!hero.flags[10])) {
            // Here the shot aims at the chosen candidate: the root of its squared distance,
            // divided by 11, scales its direction, so a target 110 units away, if integerSqrt gives
            // 110, gives 10 times each direction factor.
            if (candidateCount > 0) {
                hero.aimX = Math.abs((integerSqrt(candidates[bestIndex][1]) * ROTATION_TABLE[candidates[bestIndex][2]][0] >> 16) / 11);
                hero.aimY = (integerSqrt(candidates[bestIndex][1]) * ROTATION_TABLE[candidates[bestIndex][2]][1] >> 16) / 11;
            } else {
                // With no candidates the pair gets a random first value from 6 upward and 0 for
                // the second.
                hero.aimX = (6 + ResourceUtil.nextRandom(5));
                hero.aimY = 0;
            }
        }
    }

    /**
     * Each call allocates new arrays: group 0 is empty, group 1 uses directions 10 and 14 around
     * (-s, 0), and group 2 uses 2 and 22 around (s, 0), where s is slot 3 of the entry.
     */
    public int[][][] buildPowerVectors(int index) {
        int[][][] vectors = new int[3][][];

        vectors[0] = new int[0][];

        vectors[1] = new int[3][];

        vectors[1][0] = new int[2];
        vectors[1][0][0] = (int) (SKILL_STATS[index][levels[index]][3] * ROTATION_TABLE[10][0]) >> 16;
        vectors[1][0][1] = (int) (SKILL_STATS[index][levels[index]][3] * ROTATION_TABLE[10][1]) >> 16;
        vectors[1][1] = new int[2];
        vectors[1][1][0] = (int) -SKILL_STATS[index][levels[index]][3];
        vectors[1][1][1] = (int) 0;
        vectors[1][2] = new int[2];
        vectors[1][2][0] = (int) (SKILL_STATS[index][levels[index]][3] * ROTATION_TABLE[14][0]) >> 16;
        vectors[1][2][1] = (int) (SKILL_STATS[index][levels[index]][3] * ROTATION_TABLE[14][1]) >> 16;

        vectors[2] = new int[3][];

        vectors[2][0] = new int[2];
        vectors[2][0][0] = (int) (SKILL_STATS[index][levels[index]][3] * ROTATION_TABLE[2][0]) >> 16;
        vectors[2][0][1] = (int) (SKILL_STATS[index][levels[index]][3] * ROTATION_TABLE[2][1]) >> 16;
        vectors[2][1] = new int[2];
        vectors[2][1][0] = (int) SKILL_STATS[index][levels[index]][3];
        vectors[2][1][1] = (int) 0;
        vectors[2][2] = new int[2];
        vectors[2][2][0] = (int) (SKILL_STATS[index][levels[index]][3] * ROTATION_TABLE[22][0]) >> 16;
        vectors[2][2][1] = (int) (SKILL_STATS[index][levels[index]][3] * ROTATION_TABLE[22][1]) >> 16;

        return vectors;
    }

    /**
     * Groups 1 and 2 have five vectors each, ordered around a straight middle vector: 8, 10, (-s,
     * 0), 14, 16 and 4, 2, (s, 0), 22, 20.
     */
    public int[][][] buildShotVectors(int index) {
        int[][][] vectors = new int[3][][];

        vectors[0] = new int[0][];

        vectors[1] = new int[5][];

        for (int i = 0; i < vectors[1].length; i++) {
            vectors[1][i] = new int[2];
        }

        vectors[1][0][0] = (int) (SKILL_STATS[index][levels[index]][3] * ROTATION_TABLE[8][0]) >> 16;
        vectors[1][0][1] = (int) (SKILL_STATS[index][levels[index]][3] * ROTATION_TABLE[8][1]) >> 16;
        vectors[1][1][0] = (int) (SKILL_STATS[index][levels[index]][3] * ROTATION_TABLE[10][0]) >> 16;
        vectors[1][1][1] = (int) (SKILL_STATS[index][levels[index]][3] * ROTATION_TABLE[10][1]) >> 16;
        vectors[1][2][0] = (int) -SKILL_STATS[index][levels[index]][3];
        vectors[1][2][1] = (int) 0;
        vectors[1][3][0] = (int) (SKILL_STATS[index][levels[index]][3] * ROTATION_TABLE[14][0]) >> 16;
        vectors[1][3][1] = (int) (SKILL_STATS[index][levels[index]][3] * ROTATION_TABLE[14][1]) >> 16;
        vectors[1][4][0] = (int) (SKILL_STATS[index][levels[index]][3] * ROTATION_TABLE[16][0]) >> 16;
        vectors[1][4][1] = (int) (SKILL_STATS[index][levels[index]][3] * ROTATION_TABLE[16][1]) >> 16;

        vectors[2] = new int[5][];

        for (int i = 0; i < vectors[2].length; i++) {
            vectors[2][i] = new int[2];
        }

        vectors[2][0][0] = (int) (SKILL_STATS[index][levels[index]][3] * ROTATION_TABLE[4][0]) >> 16;
        vectors[2][0][1] = (int) (SKILL_STATS[index][levels[index]][3] * ROTATION_TABLE[4][1]) >> 16;
        vectors[2][1][0] = (int) (SKILL_STATS[index][levels[index]][3] * ROTATION_TABLE[2][0]) >> 16;
        vectors[2][1][1] = (int) (SKILL_STATS[index][levels[index]][3] * ROTATION_TABLE[2][1]) >> 16;
        vectors[2][2][0] = (int) SKILL_STATS[index][levels[index]][3];
        vectors[2][2][1] = (int) 0;
        vectors[2][3][0] = (int) (SKILL_STATS[index][levels[index]][3] * ROTATION_TABLE[22][0]) >> 16;
        vectors[2][3][1] = (int) (SKILL_STATS[index][levels[index]][3] * ROTATION_TABLE[22][1]) >> 16;
        vectors[2][4][0] = (int) (SKILL_STATS[index][levels[index]][3] * ROTATION_TABLE[20][0]) >> 16;
        vectors[2][4][1] = (int) (SKILL_STATS[index][levels[index]][3] * ROTATION_TABLE[20][1]) >> 16;

        return vectors;
    }

    /**
     * Three vectors tagged 11..13: direction 21, then (0, -s), then direction 21 with its first
     * component mirrored.
     */
    public int[][] buildBounceVectors(int index) {
        int[][] vectors = new int[3][];

        for (int i = 0; i < vectors.length; i++) {
            vectors[i] = new int[3];
        }

        vectors[0][0] = (int) (SKILL_STATS[index][levels[index]][3] * ROTATION_TABLE[21][0]) >> 16;
        vectors[0][1] = (int) (SKILL_STATS[index][levels[index]][3] * ROTATION_TABLE[21][1]) >> 16;
        vectors[0][2] = 11;
        vectors[1][0] = (int) 0;
        vectors[1][1] = (int) -SKILL_STATS[index][levels[index]][3];
        vectors[1][2] = 12;
        // The cast and minus apply before the shift, which rounds toward negative infinity, so
        // this component can be one larger in magnitude than vectors[0][0].
        vectors[2][0] = (int) -(SKILL_STATS[index][levels[index]][3] * ROTATION_TABLE[21][0]) >> 16;
        vectors[2][1] = (int) (SKILL_STATS[index][levels[index]][3] * ROTATION_TABLE[21][1]) >> 16;
        vectors[2][2] = 13;

        return vectors;
    }

    /**
     * Eight vectors tagged 8..15 going around: (0, s), direction 3, (s, 0), direction 21, (0, -s),
     * mirrored 21, (-s, 0), mirrored 3.
     */
    public int[][] buildAngleVectors(int index) {
        int[][] vectors = new int[8][];

        for (int i = 0; i < vectors.length; i++) {
            vectors[i] = new int[3];
        }

        vectors[0][0] = (int) 0;
        vectors[0][1] = (int) SKILL_STATS[index][levels[index]][3];
        vectors[0][2] = 8;
        vectors[1][0] = (int) (SKILL_STATS[index][levels[index]][3] * ROTATION_TABLE[3][0]) >> 16;
        vectors[1][1] = (int) (SKILL_STATS[index][levels[index]][3] * ROTATION_TABLE[3][1]) >> 16;
        vectors[1][2] = 9;
        vectors[2][0] = (int) SKILL_STATS[index][levels[index]][3];
        vectors[2][1] = (int) 0;
        vectors[2][2] = 10;
        vectors[3][0] = (int) (SKILL_STATS[index][levels[index]][3] * ROTATION_TABLE[21][0]) >> 16;
        vectors[3][1] = (int) (SKILL_STATS[index][levels[index]][3] * ROTATION_TABLE[21][1]) >> 16;
        vectors[3][2] = 11;
        vectors[4][0] = (int) 0;
        vectors[4][1] = (int) -SKILL_STATS[index][levels[index]][3];
        vectors[4][2] = 12;
        vectors[5][0] = (int) -(SKILL_STATS[index][levels[index]][3] * ROTATION_TABLE[21][0]) >> 16;
        vectors[5][1] = (int) (SKILL_STATS[index][levels[index]][3] * ROTATION_TABLE[21][1]) >> 16;
        vectors[5][2] = 13;
        vectors[6][0] = (int) -SKILL_STATS[index][levels[index]][3];
        vectors[6][1] = (int) 0;
        vectors[6][2] = 14;
        vectors[7][0] = (int) -(SKILL_STATS[index][levels[index]][3] * ROTATION_TABLE[3][0]) >> 16;
        vectors[7][1] = (int) (SKILL_STATS[index][levels[index]][3] * ROTATION_TABLE[3][1]) >> 16;
        vectors[7][2] = 15;

        return vectors;
    }

    /**
     * The first matching row wins, so row 1 gives 13. The byte cast wraps values outside
     * -128..127, and -1 means no row matched.
     */
    public int findPowerIndex(int angle) {
        for (int i = 0; i < groups.length; i++) {
            if (indexOfByte((byte) angle, groups[i]) >= 0) {
                return 10 + i * 3;
            }
        }

        return -1;
    }

    /**
     * Returns the first shapeTable row holding the byte-cast angle, or -1 when none does.
     */
    public int findAngleIndex(int angle) {
        for (int i = 0; i < shapeTable.length; i++) {
            if (indexOfByte((byte) angle, shapeTable[i]) >= 0) {
                return i;
            }
        }

        return -1;
    }

/*
 * Runs the hero's per-frame animation and movement update, fills spawner entities with units,
 * drives two upgrade menus and an SMS purchase flow, and keeps progress in one record of 300
 * four-byte integers. Most game state lives in the short array flags2 at fixed indices, next to
 * the unit, price and event tables. resetState sets starting values. loadState must run before
 * saveState because it allocates savedState, and both walk the fields in the same fixed order.
 * sendSms sends a billing message when nextState is 1 and moves it to 2. onDialogResult counts
 * confirmations, applies the reward, saves, and sets nextState back to 0.
 */

/**
 * The class passes itself to the SmsSender it creates in openSmsConnection, so it must implement
 * GameListener.
 */

    /**
     * Coins added by reward 28.
     */
    public int bonusCoins;
    /**
     * Buyable items: resetState clears them, and saveState and loadState keep them between
     * flags2[73] and flags. No code reads a single entry, so the size only fixes the save layout.
     */
    public byte[] items = new byte[2];
    public SmsBilling channel;
    /**
     * When true, the next onDialogResult call is handled as a score dialog rather than a purchase,
     * and the flag is then cleared.
     */
    public boolean paintable;


    //move,attack/throw,jump
    public void updateHero()
    {

        // Animation and physics only run while direction is 0; runScript below runs every call.
        if(hero.moveMode==0)
        {
            if(hero.hitPoints[0]>0)
            {


                // With flags[6] set, the animation follows the horizontal keys; without it,
                // the animation follows the sign of speedY.
                if(hero.flags[6])
                {

                    if(!hero.flags[9])
                    {
                        // Bits 4 and 8 of facing are the left/right keys; any of them selects the
                        // moving animation.
                        int keyState=hero.facing&12;

                        //left or right
                        if(keyState!=0)
                        {
                            if(hero.attacking)
                            {
                                // An attack overrides the walk or idle animation, so the attack
                                // animation is chosen first.
                                hero.targetIndex=(byte)baseLevel;hero.scriptPos=0;
                            }
                            else
                            {
                                hero.targetIndex=2;hero.scriptPos=0;}

                            hero.forceScript=true;
                        }
                        else
                        {
                            if(hero.attacking)
                            {
                                hero.targetIndex=(byte)baseLevel;hero.scriptPos=0;}
                            else
                            {hero.targetIndex=0;hero.scriptPos=0;}

                            hero.forceScript=true;
                        }
                    }
                }
                else
                    if(!hero.flags[9])
                    {
                        // Positive speedY picks animation 3 and otherwise 4. In the
                        // non-attacking positive case, forceScript is not set here.
                        if(hero.speedY>0)
                        {
                            if(hero.attacking)
                            {
                                hero.forceScript=true;
                                hero.targetIndex=(byte)(baseLevel+1);
                                hero.scriptPos=0;

                            }
                            else
                            {
                                hero.targetIndex=3;hero.scriptPos=0;
                            }
                        }
                        else
                        {
                            if(hero.attacking)
                            {
                                hero.forceScript=true;
                                hero.targetIndex=(byte)(baseLevel+1);
                                hero.scriptPos=0;
                            }
                            else
                            {
                                hero.forceScript=true;
                                hero.targetIndex=4;hero.scriptPos=0;
                            }
                        }
                    }
            }
            // Ground contact and walking off an edge are checked only while flags2[3] is 0.
            if(flags2[3]==0)
            {
                //Ground/gravity.

                updateGroundState(hero);

                //Check if hero walks off.
                updateHorizontalMove(hero);
            }
            if(flags2[87]==0)
            {
                // Drops every key bit above the lowest two, including the left/right bits read
                // above, unless flags2[87] is set.
                hero.facing&=3;
            }

        }
        runScript(hero, null, 0, 0);
        // The attack ends on the second-to-last frame of its animation. For example, with 6 frames
        // in spriteAnims[0][animIds[0]], the attack flag attacking clears at animStep 4. This only applies when
        // animIds[0] is at least 3 and flags[10] is clear.
        if (!hero.flags[10] && hero.animIds[0] >= 3 && hero.animStep == spriteAnims[0][hero.animIds[0]].length - 2) {
            hero.attacking = false;
        }
    }

    /**
     * Fills spawner entities' dataList arrays. Type 9 adds one patrolling unit; type 10 places
     * units at the camera edges. count is only read for type 10 with side other than 1 or 2.
     */
    private void spawnEntities(GameData gameEntity,int count,int side)
    {
        // Takes the first slot that is null or holds an inactive unit.
        freeSlot=gameEntity.dataList.length;
        for(int i=0;i<gameEntity.dataList.length;i++)
        {
            if(gameEntity.dataList[i]==null || !gameEntity.dataList[i].inUse)
            {
                freeSlot=i;
                break;
            }
        }
        if(freeSlot<gameEntity.dataList.length)
        {

            switch(gameEntity.spriteId)
            {
                case 9:
                    //Spawn only if the slot is empty or its unit is gone.
                    if(gameEntity.dataList[freeSlot]==null || (gameEntity.dataList[freeSlot].flags[0] &&!gameEntity.flags[0]))
                    {
                        byte[]type2={1,2};
                        // The patrol range is 100 to each side of the spawner, so a spawner at x
                        // 500 patrols 400 to 600.
                        gameEntity.dataList[freeSlot]=(GameData)createUnit(1,gameEntity.posX,gameEntity.posY,(byte)2,gameEntity.posX-100,0,gameEntity.posX+100,mapHeight);
                        gameEntity.dataList[freeSlot].flags[0]=false;
                        gameEntity.dataList[freeSlot].inUse=true;
                        // Current and maximum health both start at column 0 of UNIT_MAX_HP for the
                        // new unit's type.
                        gameEntity.dataList[freeSlot].hitPoints[0]=
                        gameEntity.dataList[freeSlot].hitPoints[1]=UNIT_MAX_HP[gameEntity.dataList[freeSlot].spriteId][0];
                        // Picks variant 1 or 2 at random.
                        gameEntity.dataList[freeSlot].curFrame=(short)type2[ResourceUtil.nextRandom(2)];
                    }
                    break;
                case 10:
                {
                    {
                        // Spawn points are the left camera edge and 240 to its right; the byte
                        // argument differs, 2 on the left and 1 on the right.
                        int[]xPos={cameraPos[0],cameraPos[0]+240};
                        int[]type={2,1};
                        if(side==1)
                        {
                            gameEntity.dataList[freeSlot]=(GameData)createUnit(2,xPos[0],64,(byte)2,-32,mapHeight,mapWidth+64,mapHeight);
                            gameEntity.dataList[freeSlot].flags[2]=true;
                            gameEntity.dataList[freeSlot].inUse=true;
                            gameEntity.dataList[freeSlot].hitPoints[0]=
                            gameEntity.dataList[freeSlot].hitPoints[1]=UNIT_MAX_HP[gameEntity.dataList[freeSlot].spriteId][0];

                        }
                        else
                            if(side==2)
                            {
                                gameEntity.dataList[freeSlot]=(GameData)createUnit(2,xPos[1],64,(byte)1,-32,mapHeight,mapWidth+64,mapHeight);
                                gameEntity.dataList[freeSlot].flags[2]=true;
                                gameEntity.dataList[freeSlot].inUse=true;
                                gameEntity.dataList[freeSlot].hitPoints[0]=
                            gameEntity.dataList[freeSlot].hitPoints[1]=UNIT_MAX_HP[gameEntity.dataList[freeSlot].spriteId][0];

                            }
                            else
                            {
                                // Writes slots 0 to count-1 and ignores freeSlot. count must be at
                                // most 2 because xPos and type have two entries.
                                for(int i=0;i<count;i++)
                                {

                                    gameEntity.dataList[i]=(GameData)createUnit(2,xPos[i],64,(byte)type[i],-32,mapHeight,mapWidth+64,mapHeight);
                                    gameEntity.dataList[i].flags[2]=true;
                                    gameEntity.dataList[i].inUse=true;
                                    gameEntity.dataList[i].hitPoints[0]=
                            gameEntity.dataList[i].hitPoints[1]=UNIT_MAX_HP[gameEntity.dataList[i].spriteId][0];
                                }
                            }
                    }
                    break;
                }
            }
        }

    }

    /**
     * Starting values for a new game. Upgrades bought through reward 26 (flags[2] set) keep their
     * levels and unitStats.
     */
    private void resetState()
    {

        flags2[0]=flags2[1]=0;

        flags2[46]=flags2[44]=0;
        flags2[32]=0;
        currentMode=startStage;
        flags2[64]=0;
        flags2[57]=0;

        coins2=1000;
        for(int i=0;i<enemyKillCounts.length;i++)
        {
            enemyKillCounts[i]=0;
        }
        // All kill counters are 0 except entries 13 and 15, which start at 10.
        enemyKillCounts[15]=enemyKillCounts[13]=10;

        if(flags[2]==0)
        {
            unitStats=new int[][]{
                    //0:Hero
                    {0,5,200,7,30,30,30,0,200,100,100},
                    //1:Base
                    {0,10,180,7,50,50,25,0,200,100,100},
                    //2:Other buildings
                    {0,30,100,7,100,100,50,0,200,100,100},

            };
        }
        // Rebuilt on every reset, whatever flags[2] holds.
        eventTable=new int[][]{
                {1},
                {0,1500},
                {0,8000}
        };

        // Level 1 with 100 maximum health, 100 health per level and a maximum level of 10,
        // following the field's index comment.
        prices=new int[]{1,100,100,1000,10};
        //level.
        if(flags[2]==0)
        {
            for(int i=0;i<3;i++)
                levels[i]=0;	}
        flags2[22]=0;
        flags2[23]=-1;
        flags2[24]=-1;

        // The hero restarts at 100 health, matching prices[1].
        hero.hitPoints[0]=
            hero.hitPoints[1]=100;
        //Bonuses
        for(int i=0;i<bonuses.length;i++)
            bonuses[i]=0;
        for(int i=0;i<laneTimers.length;i++)
        {
            laneTimers[i][1]=0;
        }

        flags2[2]=0;
        //Items
        for(int i=0;i<items.length;i++)
            items[i]=0;

    }

    /**
     * Packs every persistent field into savedState and writes it as record 1: a marker byte 1
     * followed by 4 bytes per entry, 1201 bytes in all. The write order here must match the read
     * order in loadState exactly, or every later field loads shifted.
     */
    private void saveState()
    {
        int i=0;
        byte[]result=new byte[1+(savedState.length*4)];

        savedState[i++]=flags2[0];
        savedState[i++]=flags2[1];

        savedState[i++]=flags2[46];
        savedState[i++]=currentMode;
        savedState[i++]=flags2[64];
        savedState[i++]=flags2[57];
        savedState[i++]=coins2;


        for(int j=0;j<enemyKillCounts.length;j++)
        {
            savedState[i++]=enemyKillCounts[j];
        }
        //secondary flags
        savedState[i++]=flags2[23];
        savedState[i++]=flags2[24];

        savedState[i++]=flags2[22];
        savedState[i++]=hero.hitPoints[0];
        for(int j=0;j<bonuses.length;j++)
        {
            savedState[i++]=bonuses[j];
        }

        // Level and column 0 alternate per row, so three rows produce six entries.
        for(int j=0;j<unitStats.length;j++)
        {
            savedState[i++]=levels[j];
            savedState[i++]=unitStats[j][0];
        }
        for(int j=0;j<unitStats.length;j++)
        {
            savedState[i++]=unitStats[j][1];
        }
        for(int j=0;j<unitStats.length;j++)
        {
            savedState[i++]=unitStats[j][5];
        }
        for(int j=0;j<cooldowns.length;j++)
        {
            savedState[i++]=cooldowns[j];
        }
        for(int j=0;j<eventTable.length;j++)
        {
            savedState[i++]=eventTable[j][0];
        }
        for(int j=0;j<laneTimers.length;j++)
            savedState[i++]=laneTimers[j][1];
        savedState[i++]=prices[0];
        savedState[i++]=prices[1];
        savedState[i++]=prices[2];
        savedState[i++]=prices[3];

        savedState[i++]=flags2[72];
        savedState[i++]=hero.hitPoints[1];
        savedState[i++]=flags2[73];
        //Save buyable items
        for(int j=0;j<items.length;j++)
        {
            savedState[i++]=items[j];
        }
        //Save special items flags
        for(int j=0;j<flags.length;j++)
            savedState[i++]=flags[j];
        for(int j=0;j<choiceCounts.length;j++)
            savedState[i++]=choiceCounts[j][0];
        savedState[i++]=bossFlag;
        // Entries past the last field keep whatever savedState already held and are written out as
        // well.
        int s=0;
        result[s++]=(byte)1;
        for(int l=0;l<savedState.length;l++)
        {
            byte[] array3=ResourceUtil.toBytes(savedState[l],4);
            for(int j=0;j<array3.length;j++)
            {
                result[s++]=array3[j];
            }
        }
        RecordStoreHelper rsm=new RecordStoreHelper( saveKeys[0]);
        // An empty store gets its first record; otherwise record 1 is overwritten.
        if(rsm.getCount()==0)
        {
            rsm.addRecord(result,0,result.length);
        }
        else
        {
            rsm.setRecord(1,result,0,result.length);
        }
        rsm.close();
        rsm=null;	}

    /**
     * Reads record 1 back into savedState and then into the fields, in saveState's order.
     */
    private void loadState()
    {

        savedState=new int[300];
        byte[]toSave=new byte[1+savedState.length*4];
        byte[] array3=new byte[4];
        int j,l;

        RecordStoreHelper rsm=new RecordStoreHelper(saveKeys[0]);
        int count=rsm.getCount();
        byte[] temp;
        // In a new store, a placeholder with marker -1 is added first, so saveState, seeing one
        // record, overwrites record 1 with the current values before they are read back.
        if(count==0)
        {
            toSave[0]=-1;
            rsm.addRecord(toSave,0,toSave.length);
            saveState();
            temp=rsm.getRecord(1);
        }
        else
        {

            temp=rsm.getRecord(1);
            // A record of any other length than 1201 bytes is not used. The store is deleted and a
            // zero-filled buffer with marker -1 is decoded instead, so every field loads as 0.
            if(temp.length!=savedState.length*4+1)
            {
                rsm.deleteStore();
                temp=new byte[1+savedState.length*4];
                temp[0]=-1;
                rsm.addRecord(temp,0,temp.length);
            }
        }
        rsm.close();
        rsm=null;
        // Decoding starts at byte 1 to skip the marker, four bytes per entry.
        int u=1;
        for(l=0;l<savedState.length;l++)
        {
            for(j=0;j<array3.length;j++)
            {
                array3[j]=temp[u++];
            }
            savedState[l]=(int)ResourceUtil.bytesToLong(array3);
        }

        int i=0;


        // flags2 entries are shorts and laneTimers, items, flags and bossFlag are bytes, so saved
        // values outside those ranges are truncated on load.
        flags2[0]=(short)savedState[i++];
        flags2[1]=(short)savedState[i++];

        flags2[46]=(short)savedState[i++];
        currentMode=savedState[i++];
        flags2[64]=(short)savedState[i++];
        flags2[57]=(short)savedState[i++];
        coins2=savedState[i++];
        for(j=0;j<enemyKillCounts.length;j++)
        {
            enemyKillCounts[j]=savedState[i++];
        }
        flags2[23]=(short)savedState[i++];
        flags2[24]=(short)savedState[i++];
        flags2[22]=(short)savedState[i++];
        hero.hitPoints[0]=savedState[i++];
        for(j=0;j<bonuses.length;j++)
        {
            bonuses[j]=savedState[i++];
        }
        for(j=0;j<unitStats.length;j++)
        {
            levels[j]=savedState[i++];
            unitStats[j][0]=savedState[i++];
        }
        for(j=0;j<unitStats.length;j++)
            unitStats[j][1]=savedState[i++];
        for(j=0;j<unitStats.length;j++)
            unitStats[j][5]=savedState[i++];
        for(j=0;j<cooldowns.length;j++)
        {
            cooldowns[j]=savedState[i++];
        }
        for(j=0;j<eventTable.length;j++)
            eventTable[j][0]=savedState[i++];

        for(j=0;j<laneTimers.length;j++)
        {
            laneTimers[j][1]=(byte)savedState[i++];
        }
        prices[0]=savedState[i++];
        prices[1]=savedState[i++];
        prices[2]=savedState[i++];
        prices[3]=savedState[i++];
        flags2[72]=(short)savedState[i++];
        hero.hitPoints[1]=savedState[i++];
        flags2[73]=(short)savedState[i++];
        for(j=0;j<items.length;j++)
            items[j]=(byte)savedState[i++];
        for(j=0;j<flags.length;j++)
            flags[j]=(byte)savedState[i++];
        for(j=0;j<choiceCounts.length;j++)
            choiceCounts[j][0]=savedState[i++];
        bossFlag=(byte)savedState[i++];

    }
    /**
     * Clears flags2[5] and the first three counters; on page 6 it also shifts the two history
     * buffers.
     */
    public void resetBuffers()
    {

        flags2[5]=0;

        counters2[0]=0;

        counters2[1]=0;
        counters2[2]=0;

        switch(pageIndex)
        {
            case 6:
                shiftHistory(dataA,4);
                shiftHistory(cmdQueue,18);
                break;
        }




    }
    //Hero health upgrade menu.
    public void handleHealthUpgradeKeys(int index2)
    {
        switch(flags2[88])
        {
            case 0:
                if(getValue(53)==1 || getValue(-21)==1 ||getValue(-5)==1)
                {
                    //Upgrade menu
                    if(prices[0]<prices[4])
                    {flags2[88]=1;setValue(index2, 0);
                    }
                    //Exit
                    else
                    {
                        shiftHistory(cmdQueue,14);

                        counters2[2]=0;
                        pageIndex=-1;
                        saveState();
                        setValue(index2, 0);

                    }
                }
                else
                    if(getValue(-22)==1 ||getValue(-11)==1)
                    {


                        shiftHistory(cmdQueue,14);

                        counters2[2]=0;
                        pageIndex=-1;
                        saveState();
                        setValue(index2, 0);

                    }
                break;
            case 1:
                if(getValue(53)==1 || getValue(-21)==1 ||getValue(-5)==1)
                {
                    setValue(index2, 0);
                    // The cost is 1000*level*(level+1). At level 1 it is 2000, so the starting
                    // 1000 coins are not enough. Maximum health becomes (level+1)*prices[2]: 200
                    // at level 1, then 300, and so on. The hero is fully healed.
                    if(prices[0]>=prices[4])
                    {ammo=1;flags2[88]=2;}
                    else
                        if(coins2<1000*prices[0]*(prices[0]+1))
                        {ammo=0;flags2[88]=2;}
                        else
                        {

                            coins2-=1000*prices[0]*(prices[0]+1);
                            if(coins2<0)
                                coins2=0;
                            prices[1]=(prices[0]+1)*prices[2];
                            hero.hitPoints[0]=
                            hero.hitPoints[1]=prices[1];

                            prices[0]++;
                            flags2[88]=2;
                            ammo=4;
                            saveState();
                        }

                }
                else
                    if(getValue(-22)==1 ||getValue(-11)==1)
                    {
                        flags2[88]=0;
                        setValue(index2, 0);
                    }
                break;
            case 2:
                if(getValue(53)==1 || getValue(-21)==1 ||getValue(-5)==1 || getValue(-22)==1 ||getValue(-11)==1)
                {
                    flags2[88]=0;
                    ammo=0;
                    saveState();
                    setValue(index2, 0);
                }
                break;

        }
    }
    //Hero damage upgrade menu.
    public void handleWeaponUpgradeKeys(int index2)
    {
        switch(flags2[88])
        {
            case 0:
                if(getValue(53)==1 || getValue(-21)==1 ||getValue(-5)==1)
                {
                    if(unitStats[0][0]<unitStats[0][3])
                    {flags2[88]=1;setValue(index2, 0);
                    }
                    //Exit
                    else
                    {
                        shiftHistory(cmdQueue,14);

                        counters2[2]=0;
                        pageIndex=-1;
                        saveState();
                        setValue(index2, 0);

                    }
                }
                else
                    if(getValue(-22)==1 ||getValue(-11)==1)
                    {


                        shiftHistory(cmdQueue,14);

                        counters2[2]=0;
                        pageIndex=-1;
                        saveState();
                        setValue(index2, 0);

                    }
                break;
            case 1:
                if(getValue(53)==1 || getValue(-21)==1 ||getValue(-5)==1)
                {
                    // Purchase is only possible below maximum level and while flags2[18] is 0.
                    if(unitStats[0][0]<unitStats[0][3] && flags2[18]==0)
                    {
                        if(unitStats[0][0]>=unitStats[0][3])
                        {ammo=1;flags2[88]=2;}
                        else
                        {
                            // The cost is damage*column1 + (level+2)^2*column2. From the starting
                            // hero row: 30*5 + 4*200 = 950 coins.
                            int cost=unitStats[0][5]*unitStats[0][1]+(unitStats[0][0]+2)*(unitStats[0][0]+2)*unitStats[0][2];
                            if(coins2<cost)
                            {ammo=0;flags2[88]=2;}
                            else
                            {

                                // Keeps the damage from before the upgrade.
                                flags2[97]=(short)unitStats[0][5];
                                //Damage
                                unitStats[0][5]=unitStats[0][4]+(unitStats[0][0]+1)*unitStats[0][6];
                                coins2-=cost;
                                if(coins2<0)
                                    coins2=0;
                                //Level added.
                                unitStats[0][0]++;
                                levels[0]=unitStats[0][0];	flags2[88]=2;
                                ammo=4;
                                updateStats();
                                saveState();
                            }
                        }
                    }
                    setValue(index2, 0);
                }
                else
                    if(getValue(-22)==1 ||getValue(-11)==1)
                    {
                        // Unlike handleHealthUpgradeKeys, going back from the confirm screen also saves.
                        flags2[88]=0;
                        saveState();
                        setValue(index2, 0);
                    }
                break;
            case 2:
                if(getValue(53)==1 || getValue(-21)==1 ||getValue(-5)==1 || getValue(-22)==1 ||getValue(-11)==1)
                {
                    flags2[88]=0;
                    ammo=0;
                    saveState();
                    setValue(index2, 0);
                }
                break;

        }
    }

    /**
     * Stores in flags2[81] the last row whose flag is 1; when no row is flagged, flags2[81] keeps
     * its old value. With the reset table this is row 0.
     */
    public void findActiveSlot()
    {
        for(int i=0;i<eventTable.length;i++)
        {
            if(eventTable[i][0]==1)
            {
                flags2[81]=(short)(i);
            }
        }
    }
    /**
     * Handles a dialog result: when paintable is set it is treated as a score submission,
     * otherwise as a purchase. Exceptions are printed and swallowed, and then nextState and mode3
     * are not updated.
     */
    public void onDialogResult(String address, String text, String info, boolean sent) {
        try
        {
            if(paintable)
            {
                if(sent)
                {
                    pendingScores[0]=pendingScores[1];
                    saveStats();

                    inputState=4;
                }
                else
                {
                    inputState=5;
                }
                paintable=false;
                return;
            }
            if(sent)
            {
                choiceCounts[phase][0]++;
                // The reward is granted only when the count reaches the target for this phase. The
                // reward is picked by the first byte of cmdQueue.
                if(choiceCounts[phase][0]==choiceCounts[phase][1])
                {
                    switch(cmdQueue[0])
                    {
                        case 22:
                            flags[0]=1;
                            break;
                        case 24:
                            hero.hitPoints[0]=hero.hitPoints[1];
                            hero.hitPoints[0]=hero.hitPoints[1];
                            setAnimation(hero,0,0,0);
                            comboIndex=1;
                            break;
                        case 25:
                            // Every cooldown is set to -1 for reward 25.
                            for(int i=0;i<cooldowns.length;i++)
                            {
                                cooldowns[i]=-1;
                            }
                            flags[1]=1;
                            break;
                        case 26:
                            for(int i=0;i<eventTable.length;i++)
                            {
                                eventTable[i][0]=1;
                            }
                            // Reward 26 sets every unit row to level 7 with damage base +
                            // 7*per-level; for the hero that is 30 + 7*30 = 240. bonuses must have
                            // at least as many entries as unitStats has rows.
                            for(int i=0;i<unitStats.length;i++)
                            {
                                bonuses[i]=0;
                                unitStats[i][0]=7;
                                levels[i]=unitStats[i][0];
                                unitStats[i][5]=unitStats[i][4]+unitStats[i][0]*unitStats[i][6];
                            }
                            eventTable=new int[][]{
                                    {1},
                                    {1,1500},
                                    {1,8000}
                            };

                            flags[2]=1;
                            bossFlag=2;
                            break;
                        case 28:
                            flags[3]=1;
                            coins2+=bonusCoins;
                            break;
                    }

                    // The counter restarts so the same phase can be bought again.
                    choiceCounts[phase][0]=0;
                    mode3=1;
                }
                else
                {
                    mode3=3;
                }
                saveState();
            }
            else
            {
                mode3=2;

            }

            nextState=0;
        }
        catch(Exception e)
        {e.printStackTrace();}
    }
    public void openSmsConnection()
    {
        try {
            // If the constructor throws ClassNotFoundException, the error is printed and smsSender
            // keeps its previous value.
            smsSender=new SmsSender(this);
            smsSender.setPrefix("sms://");
        } catch (ClassNotFoundException se) {
            se.printStackTrace();
        }
    }

    /**
     * Sends one billing message per request, only when nextState is 1.
     */
    public void sendSms() {
        if(nextState==1)
        {
            try
            {
                // Billing type 0 builds the message body here from a command pair, where entry 1
                // is the destination and entry 0 starts the body. Other types get a ready message
                // from buildMessage.
                if(channel.getBillingType()==0)
                {String[] temp;
                if(phase==2)
                    temp=channel.getCommand(1);
                else
                    temp=channel.getCommand(2);
                smsSender.enqueue(temp[1],new StringBuffer().append(temp[0]).append(" 58 056 Z600 ").append(channel.getUserId()).append(" ").append(channel.getGameId()).append(" ").append(channel.getChannelId()).append(" ").append(channel.getHandsetModel()).append(" ").append(channel.getClientVersion()).append(" ").append(codesStr[phase]).append(" 0").append(phase).append(" Z600").toString(),null);
                }
                else
                {
                    String[]message=channel.buildMessage(levelOrder[phase],58);
                        smsSender.enqueue(message[1],message[0],null);
                }
            }
            catch(Exception e)
            {e.printStackTrace();}
            // Runs even when sending threw, so a failed send is not retried by a later call.
            nextState=2;
            flag3=1;
        }
    }

/*
 * Runs the game's menu, dialog and score-sending screens on top of MapMover. Each handler reads
 * key flags through getValue, updates shared selection state, and moves between screens by calling
 * shiftHistory on dataA and cmdQueue together. handleOfferKeys dispatches on the screen id in
 * cmdQueue[0] and on mode3. handleScoreKeys cycles a four-entry selection ring and builds a text
 * message queued through SmsSender. handlePromoKeys picks one of three URLs for the renderer to
 * open, and updateStats derives and clamps the scores in pendingScores, which saveStats and
 * loadStats keep as one record of 4-byte integers.
 */



	/**
	 * Handles one round of keys for the screen whose id is in cmdQueue[0], with separate branches
	 * for mode3 values 0 or 3, 1 and 2. Each handled press writes 0 back through setValue. Leaving
	 * a screen calls shiftHistory on both dataA and cmdQueue, usually with each array's own slot 1
	 * as the argument.
	 */
	public void handleOfferKeys(int aW) {
		// While nextState is 2, no key is handled at all.
		if (nextState != 2) {
			if (mode3 == 0 || mode3 == 3) {
				switch (cmdQueue[0]) {
				case 22:
					// flag1 picks between the plain screen and a second step of it; the -22 and
					// -21 keys act differently in each.
					if (flag1 == 0) {
						phase = 0;
						// In every screen here, -21 with flag1 clear sets nextState to 1 instead
						// of leaving the screen.
						if (getValue(-21) == 1) {
							setValue(-21, 0);
							nextState = 1;
						} else {
							if (getValue(-22) == 1 || getValue(-11) == 1) {
								// In currentMode 4 the history stays where it is and flag1 is
								// raised instead.
								if (currentMode != 4) {
									shiftHistory(dataA,
											dataA[1]);
									shiftHistory(cmdQueue,
											cmdQueue[1]);
								} else {
									flag1 = 1;
								}
								mode3 = 0;
								setValue(aW, 0);
							}
						}
					} else {
						if (getValue(-22) == 1) {
							flag1 = 0;
							setValue(aW, 0);
						} else {
							if (getValue(-21) == 1) {
								flag1 = 0;
								// With flag1 set, -21 jumps to dataA 4 and cmdQueue 14, while -22
								// only clears flag1.
								shiftHistory(dataA, 4);
								shiftHistory(cmdQueue, 14);
								setValue(aW, 0);
							}
						}
					}
					break;
				case 24:
					if (getValue(-21) == 1) {
						setValue(-21, 0);
						nextState = 1;
					} else {
						if (getValue(-22) == 1 || getValue(-11) == 1) {
							setValue(-22, 0);
							// images[0] is reloaded before moving to screen 19, which is reached
							// this way from every branch that opens it.
							images[0] = ResourceUtil
									.loadImage("/data/photo/0.mid");
							shiftHistory(dataA, 4);
							shiftHistory(cmdQueue, 19);
							counters2[2] = 0;
							mode3 = 0;
						}
					}
					break;
				case 25:
					if (getValue(-21) == 1) {
						setValue(-21, 0);
						nextState = 1;
						// flags2[90] is cleared on both ways out of screen 25.
						flags2[90] = 0;
					} else {
						if (getValue(-22) == 1 || getValue(-11) == 1) {
							setValue(-22, 0);
							shiftHistory(dataA,
									dataA[1]);
							shiftHistory(cmdQueue,
									cmdQueue[1]);
							counters2[2] = 0;
							mode3 = 0;
							flags2[90] = 0;
						}
					}
					break;
				case 26:
					// Moves the cursor through bonusIds and wraps it: with 3 ids, pressing back
					// from 0 gives 2, and pressing forward from 2 gives 0. flags2[98] is reset on
					// every move.
					if (getValue(-3) == 1 || getValue(52) == 1) {
						if (counters2[2] > 0) {
							counters2[2]--;
						} else {
							counters2[2] = bonusIds.length - 1;
						}

						flags2[98] = 0;
						setValue(aW, 0);
					}

					if (getValue(-4) == 1 || getValue(54) == 1) {
						if (counters2[2] < bonusIds.length - 1) {
							counters2[2]++;
						} else {
							counters2[2] = 0;
						}

						flags2[98] = 0;
						setValue(aW, 0);
					}

					// The old id is kept in slot 1 before slot 0 is refreshed from the cursor, so
					// a move can be seen by comparing the two.
					counters2[1] = counters2[0];

					if (bonusIds != null) {
						counters2[0] = bonusIds[counters2[2]];
					}

					if (getValue(-21) == 1) {
						setValue(-21, 0);
						nextState = 1;
					} else {
						if (getValue(-22) == 1 || getValue(-11) == 1) {
							setValue(-22, 0);
							shiftHistory(dataA,
									dataA[1]);
							shiftHistory(cmdQueue,
									cmdQueue[1]);
							counters2[2] = 0;
							flags2[98] = 0;
							mode3 = 0;
						}
					}
					break;
				case 27:
					// This list uses the -1/50 and -2/56 keys to move, unlike screen 26, which
					// uses -3/52 and -4/54.
					if (getValue(-1) == 1 || getValue(50) == 1) {

						if (counters2[2] > 0) {
							counters2[2]--;
						} else {
							counters2[2] = menuItems.length - 1;
						}

						setValue(aW, 0);
					}

					if (getValue(-2) == 1 || getValue(56) == 1) {
						if (counters2[2] < menuItems.length - 1) {
							counters2[2]++;
						} else {
							counters2[2] = 0;
						}

						setValue(aW, 0);
					}

					counters2[1] = counters2[0];

					if (menuItems != null) {
						counters2[0] = menuItems[counters2[2]];
					}

					if (getValue(-21) == 1 || getValue(53) == 1
							|| getValue(-5) == 1) {
						setValue(aW, 0);

						// Ids 39, 40 and 41 lead to phase 3, 1 and 4, and to cmdQueue screens 26,
						// 25 and 28, all with dataA 24. A press on a disabled item does nothing.
						switch (counters2[0]) {
						case 39:
							if (flags[2] == 0) {
								phase = 3;

								counters2[2] = 0;

								shiftHistory(dataA, 24);
								shiftHistory(cmdQueue, 26);
							}

							break;
						case 40:
							if (flags[1] == 0) {
								phase = 1;

								shiftHistory(dataA, 24);
								shiftHistory(cmdQueue, 25);
							}

							break;
						case 41:
							if (flags[3] == 0) {
								phase = 4;

								shiftHistory(dataA, 24);
								shiftHistory(cmdQueue, 28);
							}

							break;
						}
					} else {
						// Back from the list resets the cursor and goes to dataA 4 and cmdQueue 1.
						if (getValue(-22) == 1) {
							counters2[2] = 0;
							shiftHistory(dataA, 4);
							shiftHistory(cmdQueue, 1);
							setValue(-22, 0);
						}
					}
					break;
				case 28:

					if (getValue(-21) == 1) {
						setValue(-21, 0);
						nextState = 1;
					} else {
						if (getValue(-22) == 1 || getValue(-11) == 1) {
							setValue(-22, 0);
							shiftHistory(dataA,
									dataA[1]);
							shiftHistory(cmdQueue,
									cmdQueue[1]);
							flags2[98] = 0;
							mode3 = 0;
							flags2[99] = 0;
							// bonusCoins and flags2[99] are zeroed whenever screen 28 is left,
							// here and in the mode3 2 branch.
							bonusCoins = 0;
						}
					}
					break;
				}
			} else {
				// In mode3 1, any of the -21, -22 or -11 keys closes the dialog and returns to the
				// screens held in slot 1 of each array.
				if (mode3 == 1) {
					if (getValue(-21) == 1 || getValue(-22) == 1
							|| getValue(-11) == 1) {
						setValue(-21, 0);
						setValue(-22, 0);
						setValue(-11, 0);
						flag3 = 0;
						counters2[2] = 0;
						mode3 = 0;

						if (cmdQueue[0] == 22) {
							// Closing the dialog on screen 22 counts one more use of the current
							// mode.
							stageKills[currentMode]++;
							setValue(aW, 0);

							flags2[40] = 0;
							flags2[5] = 0;
							flags2[79] = 0;
						}

						if (cmdQueue[0] == 24) {
							paused = false;

							hero.flags[9] = false;
							hero.flags[7] = false;
							// Closing on screen 24 restores hitPoints[0] from hitPoints[1] and
							// clears two hero flags.
							hero.hitPoints[0] = hero.hitPoints[1];
						}

						shiftHistory(dataA,
								dataA[1]);
						shiftHistory(cmdQueue,
								cmdQueue[1]);
					}
				} else {
					if (mode3 == 2) {
						// -21 sets nextState and leaves mode3 2 here, but the switch below still
						// runs in the same call.
						if (getValue(-21) == 1) {
							setValue(-21, 0);
							nextState = 1;
							mode3 = 0;
							flag3 = 0;
						}

						switch (cmdQueue[0]) {
						case 22:

							if (flag1 == 0) {
								if (getValue(-22) == 1
										|| getValue(-11) == 1) {
									flag1 = 1;
									mode3 = 0;
									setValue(-22, 0);
									flag3 = 0;
								}
							} else {
								// Left picks confirmState 1 and right picks 0, so the confirm keys
								// below either just close the prompt or run the reset.
								if (getValue(-3) == 1
										|| getValue(52) == 1) {
									confirmState = 1;
									setValue(aW, 0);
								} else {
									if (getValue(-4) == 1
											|| getValue(54) == 1) {
										confirmState = 0;
										setValue(aW, 0);
									} else {
										if (getValue(-22) == 1
												|| getValue(-11) == 1) {
											flag1 = 0;
											setValue(aW, 0);
											flag3 = 0;
										}
									}
								}

								if (confirmState == 0) {
									if (getValue(53) == 1
											|| getValue(-21) == 1
											|| getValue(-5) == 1) {
										flag1 = 0;
										setValue(aW, 0);
									}
								} else {
									// Without a confirm key, break leaves the switch and the
									// prompt stays open.
									if (!(getValue(53) == 1
											|| getValue(-21) == 1 || getValue(-5) == 1))
										break;
									flag1 = 0;
									confirmState = 0;

									// The confirmed reset zeroes mode 7's count and the second
									// value of every mode 7 record, then clears a fixed set of
									// flags, counters and hero.platformContact.
									stageKills[7] = 0;
									for (int i = 0; i < stageData[7].length; i++) {
										stageData[7][i][1] = 0;
									}
									stageData[7][1][1] = 0;

									flags2[40] = 0;
									flags2[74] = 0;
									flags2[78] = 0;
									flags2[76] = 0;
									flags2[83] = 0;
									flags2[84] = 0;
									flags2[80] = 0;
									flags2[39] = 0;
									flags2[3] = 0;

									shiftHistory(dataA, 17);
									// The cursor starts at 1 instead of 0 when flags2[0] is
									// non-zero; the same rule is repeated wherever the code
									// returns to screen 0.
									if (flags2[0] == 0) {
										counters2[2] = 0;
									} else {
										counters2[2] = 1;
									}

									counters[4] = 0;
									flags2[3] = 0;
									flags2[5] = 0;
									counters[6] = 0;
									hero.platformContact = 0;
									// The new mode is looked up through frameTable using the index
									// stored in flags2[57].
									currentMode = frameTable[flags2[57]];

									// saveState runs after the values above are cleared, so the
									// stored state holds the reset values before resetHero is
									// called.
									saveState();
									resetHero();

									setValue(aW, 0);
								}

							}
							break;
						case 24:

							if (getValue(-22) == 1
									|| getValue(-11) == 1) {
								images[0] = ResourceUtil
										.loadImage("/data/photo/0.mid");
								shiftHistory(dataA, 4);
								shiftHistory(cmdQueue, 19);
								counters2[2] = 0;
								setValue(aW, 0);
								mode3 = 0;
								flag3 = 0;
							}

							break;
						case 25:

							if (getValue(-22) == 1
									|| getValue(-11) == 1) {
								shiftHistory(dataA,
										dataA[1]);
								shiftHistory(cmdQueue,
										cmdQueue[1]);
								counters2[2] = 0;
								setValue(aW, 0);
								mode3 = 0;
								flag3 = 0;
							}

							break;
						case 26:

							if (getValue(-22) == 1
									|| getValue(-11) == 1) {
								shiftHistory(dataA,
										dataA[1]);
								shiftHistory(cmdQueue,
										cmdQueue[1]);
								counters2[2] = 0;
								setValue(aW, 0);
								flags2[98] = 0;
								mode3 = 0;
								flag3 = 0;
							}

							break;
						case 28:

							if (getValue(-22) == 1
									|| getValue(-11) == 1) {
								shiftHistory(dataA,
										dataA[1]);
								shiftHistory(cmdQueue,
										cmdQueue[1]);
								setValue(aW, 0);
								mode3 = 0;
								flags2[99] = 0;
								bonusCoins = 0;
								flag3 = 0;
							}

							break;
						}
					}
				}

			}

		}
	}

	/**
	 * Only items of kind 46 are changed: they are active exactly when bossFlag is 1. Items of any
	 * other kind keep their state.
	 */
	public void applyBossFlag(GameData item) {
		if (item.spriteId == 46) {
			if (bossFlag == 1) {
				item.active = true;
			} else {
				item.active = false;
			}
		}
	}

	public void handleScoreKeys(int aW) {
		// With facing 13, a back key in states 0, 2 or 3 only moves dataA and returns before the
		// state switch.
		if (facing == 13) {
			switch (inputState) {
			case 0:
			case 2:
			case 3:
				if (getValue(-22) == 1 || getValue(-11) == 1) {
					shiftHistory(dataA, facing);
					return;
				}
			}
		}

		// States 0 to 3 form a ring: the left keys step 0→3→2→1→0 and the right keys step the
		// other way. State 1 is a digit entry field, so there only -3 and -4 move, because 52 and
		// 54 type digits.
		switch (inputState) {
		case 0:
			if (getValue(-3) == 1 || getValue(52) == 1) {
				inputState = 3;
				setValue(aW, 0);
			} else {
				if (getValue(-4) == 1 || getValue(54) == 1) {
					inputState = 1;
					setValue(aW, 0);
				} else {
					if (getValue(-5) == 1 || getValue(-21) == 1
							|| getValue(53) == 1) {
						inputState = 1;
						setValue(aW, 0);
					} else {
						if (getValue(-22) == 1 || getValue(-11) == 1) {
							inputState = 0;
							if (facing == 0) {
								playSoundEffect(3, -1, 1);
								if (flags2[0] == 0) {
									counters2[2] = 0;
								} else {
									counters2[2] = 1;
								}
							}

							shiftHistory(cmdQueue, facing);
							setValue(aW, 0);
						}
					}
				}
			}
			break;
		case 1:
			if (getValue(-3) == 1) {
				inputState = 0;
				setValue(aW, 0);
			} else {
				if (getValue(-4) == 1) {
					inputState = 2;
					setValue(aW, 0);
				} else {
					if (getValue(48) == 1) {
						// Keys 48 to 57 append the digits '0' to '9', one digit per handled press.
						inputText = new StringBuffer().append(inputText)
								.append('0').toString();
						setValue(aW, 0);
					} else {
						if (getValue(49) == 1) {
							inputText = new StringBuffer().append(inputText)
									.append('1').toString();
							setValue(aW, 0);
						} else {
							if (getValue(50) == 1) {
								inputText = new StringBuffer().append(inputText)
										.append('2').toString();
								setValue(aW, 0);
							} else {
								if (getValue(51) == 1) {
									inputText = new StringBuffer()
											.append(inputText).append('3')
											.toString();
									setValue(aW, 0);
								} else {
									if (getValue(52) == 1) {
										inputText = new StringBuffer()
												.append(inputText).append('4')
												.toString();
										setValue(aW, 0);
									} else {
										if (getValue(53) == 1) {
											inputText = new StringBuffer()
													.append(inputText)
													.append('5').toString();
											setValue(aW, 0);
										} else {
											if (getValue(54) == 1) {
												inputText = new StringBuffer()
														.append(inputText)
														.append('6').toString();
												setValue(aW, 0);
											} else {
												if (getValue(55) == 1) {
													inputText = new StringBuffer()
															.append(inputText)
															.append('7')
															.toString();
													setValue(aW, 0);
												} else {
													if (getValue(56) == 1) {
														inputText = new StringBuffer()
																.append(
																		inputText)
																.append('8')
																.toString();
														setValue(aW, 0);
													} else {
														if (getValue(57) == 1) {
															inputText = new StringBuffer()
																	.append(
																			inputText)
																	.append('9')
																	.toString();
															setValue(aW, 0);
														} else {
															// Key 42 deletes the last character; a text of
															// length 0 or 1 becomes empty.
															if (getValue(42) == 1) {
																if (inputText
																		.length() <= 1)
																	inputText = inputText
																			.substring(
																					0,
																					0);
																else {
																	inputText = inputText
																			.substring(
																					0,
																					inputText
																							.length() - 1);
																}
																setValue(aW, 0);
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}

			// The text is cut to at most 13 characters after every key.
			if (inputText.length() > 13) {
				inputText = inputText.substring(0, 13);
			}

			if (getValue(-21) == 1 || getValue(-5) == 1
					|| getValue(53) == 1) {
				// An empty entry is sent as "0", and inputState 6 is set, which no branch of this
				// method handles.
				if (inputText.length() == 0) {
					inputText = "0";
				}

				inputState = 6;

				String[] arr = channel.getServiceInfo();

				// The check code is built from the digest of the fixed prefix, the entered text
				// and the score: its first two and last two characters, 4 in all.
				String s1 = new Md5Digest().digest(new StringBuffer()
						.append("58 056 ").append(inputText)
						.append(" ").append(pendingScores[1])
						.toString());
				String s2 = s1.substring(0, 2);
				s2 = new StringBuffer().append(s2)
						.append(s1.substring(s1.length() - 2))
						.toString();

				paintable = true;
				// The message goes to the address in arr[1]; its body starts with arr[0], then the
				// entered text, the score from pendingScores[1], the check code and a fixed
				// suffix. paintable is set just before queuing.
				smsSender.enqueue(
						arr[1],
						new StringBuffer()
								.append(arr[0])
								.append(" 58 056 ")
								.append(inputText)
								.append(" ")
								.append(pendingScores[1])
								.append(" ").append(s2).append("#Z600")
								.toString(), null);

				setValue(aW, 0);
			} else {
				if (getValue(-22) == 1 || getValue(-11) == 1) {
					inputState = 0;
					setValue(aW, 0);
				}
			}
			break;
		case 2:
			if (getValue(-3) == 1 || getValue(52) == 1) {
				inputState = 1;
				setValue(aW, 0);
			} else {
				if (getValue(-4) == 1 || getValue(54) == 1) {
					inputState = 3;
					setValue(aW, 0);
				} else {
					if (getValue(-5) == 1 || getValue(-21) == 1
							|| getValue(53) == 1) {
						// Confirming in state 2 opens a fixed address through the canvas and
						// leaves inputState unchanged.
						canvas
								.openPlatformUrl("http://g.3g.qq.com/g/s?aid=g_arenaIndex&cid=gamefile");
						setValue(aW, 0);
					} else {
						if (getValue(-22) == 1 || getValue(-11) == 1) {
							inputState = 0;
							if (facing == 0) {
								playSoundEffect(3, -1, 1);
								if (flags2[0] == 0) {
									counters2[2] = 0;
								} else {
									counters2[2] = 1;
								}
							}

							shiftHistory(cmdQueue, facing);
							setValue(aW, 0);
						}
					}
				}
			}
			break;
		case 3:
			if (getValue(-3) == 1 || getValue(52) == 1) {
				inputState = 2;
				setValue(aW, 0);
			} else {
				if (getValue(-4) == 1 || getValue(54) == 1) {
					inputState = 0;
					setValue(aW, 0);
				} else {
					if (getValue(-22) == 1 || getValue(-11) == 1) {
						inputState = 0;
						if (facing == 0) {
							playSoundEffect(3, -1, 1);
							if (flags2[0] == 0) {
								counters2[2] = 0;
							} else {
								counters2[2] = 1;
							}
						}

						shiftHistory(cmdQueue, facing);
						setValue(aW, 0);
					}
				}
			}
			break;
		// States 4 and 5 only react to back, which returns to state 2.
		case 4:
		case 5:
			if (getValue(-22) == 1 || getValue(-11) == 1) {
				inputState = 2;
				setValue(aW, 0);
			}

			break;
		}
	}

	/**
	 * Derives the scores and saves them. For example, with unitStats[0][0] = 7 and
	 * pendingScores[8] = 5, slot 3 becomes 14, then 20 with the bonus for 7, and is capped by slot
	 * 4. Slot 5 is flags2[64] × 3, plus 23 when flags2[72] is 1, and is capped by slot 6.
	 */
	public void updateStats() {
		if (unitStats[0][0] > pendingScores[8]) {
			pendingScores[3] = unitStats[0][0] * 2;
			pendingScores[8] = unitStats[0][0];
		}

		if (unitStats[0][0] == 7) {
			pendingScores[3] += 6;
		}

		if (pendingScores[3] > pendingScores[4]) {
			pendingScores[3] = pendingScores[4];
		}

		pendingScores[5] = flags2[64] * 3;

		if (flags2[72] == 1) {
			pendingScores[5] += 23;
		}

		if (pendingScores[5] > pendingScores[6]) {
			pendingScores[5] = pendingScores[6];
		}

		// The total is capped by slot 2: with 20 + 9 and a cap of 25, slot 1 is 25.
		pendingScores[1] = (pendingScores[3] + pendingScores[5] > pendingScores[2]) ? pendingScores[2]
				: (pendingScores[3] + pendingScores[5]);

		// Slot 7 keeps the highest total so far, so slot 1 never drops below it.
		if (pendingScores[1] < pendingScores[7]) {
			pendingScores[1] = pendingScores[7];
		} else {
			pendingScores[7] = pendingScores[1];
		}

		saveStats();
	}

	/**
	 * Packs every pendingScores entry into 4 bytes with ResourceUtil.toBytes, in index order, and
	 * writes them as record 1 of the store. For 9 entries the record is 36 bytes long, the size
	 * that loadStats checks for.
	 */
	public void saveStats() {
		int[] arrInt = new int[pendingScores.length];

		int i = 0;
		byte[] tmp = new byte[pendingScores.length * 4];

		for (i = 0; i < pendingScores.length; i++) {
			arrInt[i] = pendingScores[i];
		}

		int m = 0;
		tmp[0] = (byte) 1;

		for (i = 0; i < arrInt.length; i++) {
			byte[] tmp2 = ResourceUtil.toBytes(arrInt[i], 4);

			for (int t = 0; t < tmp2.length; t++) {
				tmp[m++] = tmp2[t];
			}
		}

		RecordStoreHelper store;

		store = new RecordStoreHelper("shi1_qq_j");
		// An empty store gets a new record; otherwise record 1 is overwritten, so the store never
		// holds more than the one record.
		if (store.getCount() == 0) {
			store.addRecord(tmp, 0, tmp.length);
		} else {
			store.setRecord(1, tmp, 0, tmp.length);
		}
		store.close();
		store = null;
	}

	/**
	 * Reads record 1 back, 4 bytes per entry, into pendingScores. An empty store is filled from
	 * the current values instead.
	 */
	public void loadStats() {
		int[] arrInt = new int[pendingScores.length];

		byte[] tmp = new byte[pendingScores.length * 4];
		byte[] tmp2 = new byte[4];

		RecordStoreHelper store = new RecordStoreHelper(
				"shi1_qq_j");
		if (store.getCount() == 0) {
			saveStats();
		} else {

			byte[] data = store.getRecord(1);

			if (data.length != arrInt.length * 4) {
				// record has an unexpected size: discard it and store the current values
				store.deleteStore();
				saveStats();
			} else {
				int k = 0, m = 0, t = 0;

				for (m = 0; m < arrInt.length; m++) {
					for (t = 0; t < tmp2.length; t++) {
						tmp2[t] = data[k++];
					}

					// Each 4-byte group is decoded with ResourceUtil.bytesToLong and narrowed to
					// int, the reverse of toBytes in saveStats.
					arrInt[m] = (int) ResourceUtil.bytesToLong(tmp2);
				}

				for (m = 0, t = 0; t < pendingScores.length; t++) {
					pendingScores[t] = arrInt[m++];
				}
			}
		}
		store.close();
		store = null;
	}

	/**
	 * Loads only the null slots, so calling it again does not reload images. icons may hold at
	 * most 8 entries, one per name, while buttons are loaded by their index number.
	 */
	private void loadTuiImages() {
		String[] s = { "tui_0", "tui_1", "tui_2", "left", "loading", "right",
				"sign_0", "sign_1" };

		for (int i = 0; i < icons.length; i++) {
			if (icons[i] == null) {
				icons[i] = ResourceUtil.loadImage(new StringBuffer().append(
						"/QQTuiJian/").append(s[i]).append(".png").toString());
			}
		}

		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i] == null) {
				buttons[i] = ResourceUtil.loadImage(new StringBuffer().append(
						"/QQTuiJian/").append(i).append(".png").toString());
			}
		}
	}

	/**
	 * errors is used here as a ring index from 0 to 2: the left and right keys wrap it, and keys
	 * 49 to 51 select entries 0 to 2 directly. Every selection change resets the canvas's scroll
	 * offset.
	 */
	public void handlePromoKeys(int aW) {
		if (getValue(-3) == 1 || getValue(52) == 1) {
			canvas.scrollOffset = 0;

			if (errors > 0) {
				errors--;
			} else {
				errors = 2;
			}

			setValue(aW, 0);
		} else {
			if (getValue(-4) == 1 || getValue(54) == 1) {
				canvas.scrollOffset = 0;

				if (errors < 2) {
					errors++;
				} else {
					errors = 0;
				}

				setValue(aW, 0);
			} else {
				if (getValue(49) == 1) {
					canvas.scrollOffset = 0;
					errors = 0;

					setValue(aW, 0);
				} else {
					if (getValue(50) == 1) {
						canvas.scrollOffset = 0;
						errors = 1;

						setValue(aW, 0);
					} else {
						if (getValue(51) == 1) {
							canvas.scrollOffset = 0;
							errors = 2;

							setValue(aW, 0);
						}
					}
				}
			}
		}

		// label always follows the current index, one of three GameMIDlet addresses.
		if (errors == 0) {
			label = GameMIDlet.tj1Url;
		} else if (errors == 1) {
			label = GameMIDlet.tj2Url;
		} else if (errors == 2) {
			label = GameMIDlet.tj3Url;
		}

		// The confirm keys hand the selected address to the canvas.
		if (getValue(-21) == 1 || getValue(49) == 1 || getValue(-5) == 1) {
			canvas.openPlatformUrl(label);
			setValue(aW, 0);
		} else {
			// Back resets the index and scroll, plays sound 3, sets the cursor by flags2[0], and
			// returns to screen 0.
			if (getValue(-22) == 1 || getValue(-11) == 1) {
				canvas.scrollOffset = 0;
				errors = 0;
				playSoundEffect(3, -1, 1);
				if (flags2[0] == 0) {
					counters2[2] = 0;
				} else {
					counters2[2] = 1;
				}

				shiftHistory(cmdQueue, 0);
				setValue(aW, 0);
				setValue(aW, 0);
			}
		}
	}

	/**
	 * After this, a later loadTuiImages call loads every image again, since it only fills null
	 * slots.
	 */
	private void releaseImages() {
		for (int i = 0; i < icons.length; i++) {
			icons[i] = null;
		}

		for (int i = 0; i < buttons.length; i++) {
			buttons[i] = null;
		}
	}

}
