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
package unnamed;

import app.sms.GameListener;
import app.game.Actor;
import game.Enemy;
import app.game.GameConfig;
import app.game.GameConstants2;
import app.game.MapMover;
import app.game.ResourceUtil;
import app.game.SoundPlayer;

import javax.microedition.lcdui.Image;

public class GameLogic extends MapMover implements GameConstants2, GameListener {
    /**
     * Used here to start a transition, stop the main loop and open the platform link.
     */
    public GameCanvas renderer;
    public SoundPlayer soundPlayer = new SoundPlayer();
    /**
     * Slot 0 holds a picture loaded before the resume prompt in sub-state 10 and is set to null
     * again when that prompt is left.
     */
    public Image[] images = new Image[14];
    /**
     * tick compares counters[0] with counters[1]; counters[0] is zeroed whenever a new game
     * starts.
     */
    public int[] counters = new int[20];
    /**
     * Shared flag and timer slots: [0] becomes 1 once a game has been started, [54] receives timer
     * values such as 260 or 60, [63] records which list opened the option screens, and [68] and
     * [69] drive skill 17.
     */
    public short[] flags2 = new short[120];
    public GameConfig hero;
    public int[] cameraPos;
    /**
     * Passed to setValue as the index to clear once an input has been handled.
     */
    int cursor;
    public byte[] itemList;      // current menu item list
    public byte[] codes;
    /**
     * Element 0 is the sub-state read by runState while dataA[0] is 4; state 22 restores elements
     * 0 and 1 from colorsB[1].
     */
    public byte[] cmdQueue;
    /**
     * [0] is the code of the highlighted list item, [1] the code from the previous call, [2] the
     * cursor position in the list.
     */
    public int[] counters2;
    /**
     * Element 0 is the top-level state switched on by runState; state 22 restores elements 0 and 1
     * from colorsB[0].
     */
    public byte[] dataA;
    boolean paused;
    /**
     * Indexes the per-entry rows of cooldowns, growthTable, chanceTable, unitStats and levels when
     * a shot is spawned.
     */
    public int coins;
    public int[] levels;
    /**
     * A value of -1 means no limit; for the player a value of 0 stops firing and triggers
     * onAmmoEmpty.
     */
    public int[] cooldowns;
    /**
     * For row coins, [0] plus [1] times (level + 1) is the percent threshold that sets a shot's
     * flag in slot 18.
     */
    public int[][] growthTable;
    /**
     * Indexed by the shot's flag in slot 18 (0 or 1) to give a percent multiplier on base damage
     * for skills 0 to 2.
     */
    public int[][] chanceTable;
    byte[][][] attackTable;
    int aimIndex;
    public byte[] bars;
    StringBuffer[] lines;
    StringBuffer[] messages;
    int[][] actionTable;
    public boolean musicStopped;
    /**
     * Saved state pair: [0] is copied back into dataA and [1] into cmdQueue when state 22 is left.
     */
    public byte[][] colorsB;
    /**
     * Only its length is used here: frameCounter wraps after 2 * length - 1 firing frames.
     */
    byte[] buffer;
    int frameCounter;
    /**
     * Selects the attackTable column for skill 0, and values 0 and 12 switch on the half-and-half
     * direction rule for shots.
     */
    public int cols;
    int pageIndex;
    public int[][] unitStats;
    public byte[] flags;
    int phase;
    byte inputState;
    public byte facing;

    // Fills the free projectile slots of the actor's current skill when its frame fires.
    private void spawnProjectiles(Actor actor) {
        GameConfig player = null;
        Enemy enemy = null;
        Object other = null;
        // Types 1 to 24 are treated as Enemy and type 0 as the player; any other type leaves both
        // null and returns without firing.
        if (actor.type >= 1 && actor.type <= 24) {
            enemy = (Enemy) actor;
            short[] attributes = enemy.attributes;
        }
        if (actor.type == 0) {
            player = (GameConfig) actor;
            short[] attributes = player.attributes;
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
            // reached 0 deactivates the actor and reports through onAmmoEmpty instead of firing.
            if (actor.type == 0 && cooldowns[coins] != -1 && cooldowns[coins] == 0) {
                actor.active = false;
                onAmmoEmpty(coins);
                return;
            }
            // Starts at half the shot count and drops by one per shot; for 4 shots the values seen
            // are 2, 1, 0 and -1, so under the direction rule below the first three shots keep the
            // actor's direction and the last one is flipped.
            int remaining = GameConstants2.SKILL_DATA[skill][levels[skill]][0] / 2;
            aimIndex = cols;
            // Shots are spawned only on an animation step whose event entry [0] is 0, and only if
            // the actor has slot arrays for this skill.
            if (frameEvents[actor.type][actor.states[0]][actor.step][0] == 0 && actor.projectiles[skill] != null) {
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
                for (int index = 0; index < actor.projectiles[skill].length; index++) {
                    int[] shot = actor.projectiles[skill][index];
                    // A slot is free while shot[0] is 0; claiming it sets it to 1, and once
                    // spawned reaches the shot count any further free slots are left untouched.
                    if (shot[0] == 0 && spawned < GameConstants2.SKILL_DATA[skill][levels[skill]][0]) {
                        onShot(remaining);
                        shot[0] = 1;
                        int[] jitter = {1, 0, -1};
                        // Start point is the actor origin minus the frame offset, with x mirrored
                        // by the hero's direction sign, plus a random -1, 0 or 1; Math.abs keeps
                        // the index in 0..2 even if the random value is negative.
                        shot[1] = actor.x - frameOffsets[actor.type][actor.frame][0] * GameConstants2.DIR_SIGN[hero.direction] + jitter[Math.abs(ResourceUtil.randomInt(99) % 3)];
                        shot[2] = actor.y - frameOffsets[actor.type][actor.frame][1] + jitter[Math.abs(ResourceUtil.randomInt(99) % 3)];
                        // Slots 3 and 4 keep a copy of the start point next to the moving position
                        // in slots 1 and 2.
                        shot[3] = shot[1];
                        shot[4] = shot[2];
                        // For any cols other than 0 and 12 the shot follows the actor; otherwise
                        // shots made while remaining is still non-negative follow it and the rest
                        // swap direction 2 with 1.
                        if (cols != 0 && cols != 12) {
                            shot[5] = actor.direction;
                        } else if (remaining >= 0) {
                            shot[5] = actor.direction;
                        } else {
                            shot[5] = actor.direction == 2 ? 1 : 2;
                        }
                        shot[6] = 0;
                        shot[10] = 10;
                        shot[17] = GameConstants2.SKILL_DATA[skill][levels[skill]][5];
                        // Example: growthTable[coins] of {5, 2} and levels[coins] of 3 give a
                        // threshold of 5 + 2 * 4 = 13, so a roll of 13 or less sets slot 18 to 1.
                        if (ResourceUtil.randomInt(100) <= growthTable[coins][0] + growthTable[coins][1] * (levels[coins] + 1)) {
                            shot[18] = 1;
                        } else {
                            shot[18] = 0;
                        }
                        // For skills 0 to 2 damage scales base damage by a percent; a base of 40
                        // with a multiplier of 150 gives 40 * 150 / 100 = 60, with integer
                        // division dropping any fraction. Other skills take a fixed value from
                        // column 7 of the skill data.
                        if (skill <= 2) {
                            shot[15] = baseDamage(unitStats[coins][5]) * chanceTable[coins][shot[18]] / 100;
                        } else {
                            shot[15] = GameConstants2.SKILL_DATA[skill][levels[skill]][7];
                        }
                        // The hero's target is copied only while slot 14 is 0, and slot 14 is then
                        // set to 1; nothing in this class sets it back to 0.
                        if (shot[14] == 0 && skill <= 2) {
                            shot[12] = hero.targetX;
                            shot[13] = hero.targetY;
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
                                shot[7] = attackTable[0][levelIndex(levels[0])][cols];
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
                                    int[][] pattern = spreadPattern(3);
                                    shot[4] = shot[2];
                                    shot[3] = shot[1];
                                    shot[11] = actor.type;
                                    shot[16] = actor.kind;
                                    shot[7] = pattern[spawned][2];
                                    shot[12] = pattern[spawned][0];
                                    shot[13] = pattern[spawned][1];
                                    shot[9] = -1;
                                    shot[5] = 2;
                                    break;
                                }
                            case 4:
                                {
                                    int[][] pattern = wavePattern(3);
                                    shot[4] = shot[2];
                                    shot[3] = shot[1];
                                    shot[11] = actor.type;
                                    shot[16] = actor.kind;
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
                                    int[][][] pattern = fanPattern(10);
                                    byte[] sprites = {11, 12, 13};
                                    shot[1] = actor.x - frameOffsets[actor.type][actor.frame][0] * GameConstants2.DIR_SIGN[actor.direction];
                                    shot[2] = actor.y - frameOffsets[actor.type][actor.frame][1];
                                    shot[4] = shot[2];
                                    shot[3] = shot[1];
                                    shot[11] = actor.type;
                                    shot[16] = actor.kind;
                                    shot[7] = sprites[ResourceUtil.randomInt(100) % 3];
                                    shot[12] = pattern[actor.direction][spawned][0];
                                    shot[13] = pattern[actor.direction][spawned][1];
                                    shot[9] = -1;
                                    break;
                                }
                            case 10:
                                {
                                    int[][][] pattern = arcPattern(10);
                                    byte[] sprites = {11, 12, 13};
                                    shot[1] = actor.x - frameOffsets[actor.type][actor.frame][0] * GameConstants2.DIR_SIGN[actor.direction];
                                    shot[2] = actor.y - frameOffsets[actor.type][actor.frame][1];
                                    shot[4] = shot[2];
                                    shot[3] = shot[1];
                                    shot[11] = actor.type;
                                    shot[16] = actor.kind;
                                    shot[7] = sprites[ResourceUtil.randomInt(100) % 3];
                                    shot[12] = pattern[actor.direction][spawned][0];
                                    shot[13] = pattern[actor.direction][spawned][1];
                                    shot[9] = -1;
                                    break;
                                }
                            case 11:
                                {
                                    // Like skill 4's pattern but built with argument 11 and
                                    // without forcing the direction.
                                    int[][] pattern = wavePattern(11);
                                    byte[] sprites = {11, 12, 13};
                                    shot[1] = actor.x - frameOffsets[actor.type][actor.frame][0] * GameConstants2.DIR_SIGN[actor.direction];
                                    shot[2] = actor.y - frameOffsets[actor.type][actor.frame][1];
                                    shot[4] = shot[2];
                                    shot[3] = shot[1];
                                    shot[11] = actor.type;
                                    shot[16] = actor.kind;
                                    shot[7] = sprites[ResourceUtil.randomInt(100) % 3];
                                    shot[12] = pattern[spawned][0];
                                    shot[13] = pattern[spawned][1];
                                    shot[9] = -1;
                                    break;
                                }
                            case 12:
                                // Skill 12 starts at the fixed height 320 below the actor's x,
                                // with its target taken from columns 1 and 2 of the skill data.
                                shot[1] = actor.x - frameOffsets[actor.type][actor.frame][0] * GameConstants2.DIR_SIGN[actor.direction];
                                shot[2] = 320;
                                shot[4] = shot[2];
                                shot[3] = shot[1];
                                shot[11] = 4;
                                shot[16] = 4;
                                shot[7] = 2;
                                shot[12] = GameConstants2.SKILL_DATA[skill][levels[skill]][1];
                                shot[13] = GameConstants2.SKILL_DATA[skill][levels[skill]][2];
                                shot[9] = -1;
                                break;
                            case 13:
                                shot[1] = actor.x - frameOffsets[actor.type][actor.frame][0] * GameConstants2.DIR_SIGN[actor.direction];
                                shot[2] = actor.y - frameOffsets[actor.type][actor.frame][1];
                                shot[4] = shot[2];
                                shot[3] = shot[1];
                                shot[11] = 14;
                                shot[16] = actor.kind;
                                shot[7] = 4;
                                shot[12] = GameConstants2.SKILL_DATA[skill][levels[skill]][1];
                                shot[13] = GameConstants2.SKILL_DATA[skill][levels[skill]][2];
                                shot[9] = -1;
                                break;
                            // Unlike skill 13, only the target x in slot 12 is taken from the
                            // skill data; slot 13 keeps whatever it held before.
                            case 14:
                                shot[1] = actor.x - frameOffsets[actor.type][actor.frame][0] * GameConstants2.DIR_SIGN[actor.direction];
                                shot[2] = actor.y - frameOffsets[actor.type][actor.frame][1];
                                shot[4] = shot[2];
                                shot[3] = shot[1];
                                shot[11] = 14;
                                shot[16] = actor.kind;
                                shot[7] = 3;
                                shot[12] = GameConstants2.SKILL_DATA[skill][levels[skill]][1];
                                shot[9] = -1;
                                break;
                            case 15:
                                // Skill 15 is placed under the hero rather than under the firing
                                // actor.
                                shot[1] = hero.x - frameOffsets[hero.type][hero.frame][0] * GameConstants2.DIR_SIGN[hero.direction];
                                shot[2] = 320;
                                shot[4] = shot[2];
                                shot[3] = shot[1];
                                shot[11] = 14;
                                shot[16] = actor.kind;
                                shot[7] = 11;
                                shot[9] = -1;
                                break;
                            case 16:
                                {
                                    // Three shots spread 45 apart around the hero's x; since
                                    // spawned indexes this array, the skill's shot count must not
                                    // exceed three or the access fails.
                                    int[] offsets = {-45, 0, 45};
                                    shot[1] = hero.x - frameOffsets[hero.type][hero.frame][0] * GameConstants2.DIR_SIGN[hero.direction] + offsets[spawned];
                                    shot[2] = 10;
                                    shot[4] = shot[2];
                                    shot[3] = shot[1];
                                    shot[11] = 14;
                                    shot[16] = actor.kind;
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
                                    shot[16] = actor.kind;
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
        short offsetX = frameOffsets[actor.type][actor.frame][0];
        short offsetY = frameOffsets[actor.type][actor.frame][1];
        short event = frameEvents[actor.type][actor.states[0]][actor.step][1];
        // Direction 1 subtracts offset column 2 and direction 2 adds column 0; for any other
        // direction anchors[0] is not changed and so equals the copy in anchors[1].
        switch (actor.direction) {
            case 1:
                actor.anchors[0][0] = actor.x - frameOffsets[actor.type][actor.frame][2];
                actor.anchors[0][1] = actor.y - offsetY;
                break;
            case 2:
                actor.anchors[0][0] = actor.x + offsetX;
                actor.anchors[0][1] = actor.y - offsetY;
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
                        cycleSelection(cursor, 9);
                        break;
                    case 4:
                        resetAnimation(cursor);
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
                            stopIntroMusic();
                        } else if (getValue(-22) == 1) {
                            shiftHistory(cmdQueue, 0);
                            setValue(cursor, 0);
                            this.images[0] = null;
                        }
                        break;
                    case 11:
                        handleActionA(cursor);
                        break;
                    case 12:
                        handleActionB(cursor);
                        break;
                    case 14:
                        updateMovement(cursor);
                        break;
                    case 18:
                        setIdleAnim(cursor);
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
                            hero.health2 = 0;
                            resetHero();
                            // An empty or negative velocity[0] is refilled from velocity[1] so the
                            // hero does not start the new run stopped.
                            if (hero.velocity[0] <= 0) {
                                hero.velocity[0] = hero.velocity[1];
                            }
                        }
                        break;
                    // Returns to play in state 7, unpauses and clears hero flags 9 and 7;
                    // velocity[0] is always refilled here, not just when it is 0 or less.
                    case 21:
                        if ((getValue(53) == 1) || (getValue(-21) == 1) || (getValue(-5) == 1)) {
                            setValue(53, 0);
                            setValue(-21, 0);
                            setValue(-5, 0);
                            hero.health2 = 0;
                            shiftHistory(dataA, 7);
                            this.paused = false;
                            hero.flags[9] = false;
                            hero.flags[7] = false;
                            hero.velocity[0] = hero.velocity[1];
                        }
                        break;
                    case 51:
                        handleMenuSelect(cursor);
                        break;
                    case 52:
                        handleExitConfirm(cursor);
                }
                break;
            case 7:
                // Nothing runs while flags2[5] is non-zero; controls also need play unpaused,
                // hero.flags[8] set and velocity[0] above 0, but the menu inputs are checked even
                // while paused.
                if (flags2[5] == 0) {
                    if ((!this.paused) && (hero.flags[8]) && (hero.velocity[0] > 0)) {
                        updateControls(cursor);
                    }
                    handleMenuKeys();
                }
                break;
            // Saves, moves to state 18 and wraps messageSource[1] at width 222 with a timer of 60;
            // input 48 is cleared by index so it is not read again in state 18.
            case 15:
                if (getValue(48) == 1) {
                    stopMusic();
                    saveState();
                    shiftHistory(dataA, 18);
                    this.messages = wrapMarkup(messageSource[1], 222);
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
                onHide(cursor);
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
                handleInput(cursor);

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
                    hero.health2 = 0;
                    if (hero.velocity[0] <= 0) {
                        hero.velocity[0] = hero.velocity[1];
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
                    this.renderer.setupTransition();
                    hero.health2 = 0;
                    setTrigger(11, 0);
                    resetHero();
                    saveState();
                    this.flags2[3] = 0;
                    hero.velocity[0] = hero.velocity[1];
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
                            stopIntroMusic();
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
                            stopIntroMusic();
                        } else {
                            resetState();
                            this.counters[0] = 0;
                            this.flags2[0] = 1;
                            this.lines = wrapMarkup(textSource[0], 100);
                            this.flags2[54] = 260;
                            stopIntroMusic();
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
                        this.renderer.stopLoop();
                        break;
                    case 6:
                        stopMusic();
                        this.renderer.openPlatformUrl(GameMIDlet.platformUrl);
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
}
