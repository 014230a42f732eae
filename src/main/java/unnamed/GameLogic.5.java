/*
 * Runs the per-tick game rules: the enemy action state machine, damage and knockback on the hero,
 * stage-exit triggers, moving and colliding every live hit record, pickups flying to the hero, and
 * a coin cap. The methods share the hero, the enemies array and the fixed-slot arrays counters and
 * flags2. Many outcomes are reported by writing numbered slots in flags2 and pushing codes into
 * dataA and cmdQueue through shiftHistory, not by return values. checkTileCollisions scores a hit
 * and then calls addPower when an enemy-owned record strikes the hero, and checkTrigger tests
 * stage exits against the same dropTable rows that isClearOfEnemies reads.
 */
package unnamed;

import app.game.Actor;
import app.game.Actor2;
import app.game.GameConfig;
import app.game.GameConstants2;
import app.game.GameData;
import app.game.MapMover;
import app.game.MathUtil;
import app.sms.GameListener;

import javax.microedition.lcdui.Image;

public class GameLogic extends MapMover implements GameConstants2, GameListener {
    public GameCanvas renderer;
    /**
     * Fixed-slot counters; checkTrigger uses slot 6 as a tick counter and slot 7 as its limit, and
     * isClearOfEnemies resets slot 6.
     */
    public int[] counters = new int[20];
    /**
     * Fixed-slot short flags read and written by number across the logic, for example slots 3, 4,
     * 5, 29 to 31, 51, 54, 72, 87 and 100.
     */
    public short[] flags2 = new short[120];
    public GameConfig hero;
    public GameData[] enemies;
    public int coins2;
    public int[] cameraPos;
    protected Image[][] tileImages;
    /**
     * Receives codes through shiftHistory when stage exits, the coin cap and level events fire,
     * alongside dataA.
     */
    public byte[] cmdQueue;
    public byte[] dataA;
    boolean paused;
    public int coins;
    public int[] levels;
    public int[] cooldowns;
    public int[] enemyKillCounts;
    /**
     * Indexed as [enemy.phase][coins]; the value is a percentage applied to a hit record's base
     * damage in checkTileCollisions.
     */
    public int[][] damageTable;
    /**
     * Indexed by spriteId: the number of ticks an enemy in state 0 or 1 counts in ints[2] before
     * it picks a new action.
     */
    byte[] attackDelay;
    /**
     * Indexed by spriteId: the number of ticks state 0 counts in ints[2] before it moves to state
     * 1.
     */
    byte[] dead;
    /**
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
    /**
     * bars[0] goes up by one on every stage exit and is capped at 19.
     */
    public byte[] bars;
    /**
     * Set for each enemy a hero-owned record hits, and then passed to applyHitEffect for that
     * enemy and its children.
     */
    int lastDamage;
    StringBuffer[] messages;
    public int[][] eventTable;
    /**
     * addPower runs on a hero hit only while this is 0.
     */
    public byte comboIndex;
    public byte[] flags;
    public int bonusCoins;
    int phase;
    public byte facing;

    /**
     * Only runs the state machine for blocked enemies; the labelled block lets cases leave early
     * and skip the action-choice code. State 0 waits dead[spriteId] ticks and then becomes 1.
     * States 0 and 1 both reach the attack timer below. State 2 either continues (health left) or
     * takes the final row's action. State 4 runs the script until it ends and then returns to 1.
     */
    private void updateEnemyStates(GameData enemy) {
        int counter = 0;
        if (enemy.blocked) {
            // Any case that breaks to this label skips the action roll below but still reaches the
            // child recursion.
            stateBlock:
            {
                // While hero.flags[10] is set, every blocked enemy is forced to the action from
                // the second-to-last behaviour row, and its state is left as it was.
                if (hero.flags[10]) {
                    enemy.targetIndex = behaviorTables[enemy.spriteId][behaviorTables[enemy.spriteId].length - 2][0];
                    enemy.delay = 0;
                } else {
                    switch (enemy.state[0]) {
                        case 0:
                            // This increments ints[2] here, and because the case breaks only out
                            // of the switch, the timer check below increments it again in the same
                            // tick.
                            if (++enemy.ints[2] > dead[enemy.spriteId]) {
                                enemy.ints[2] = 0;
                                enemy.state[0] = 1;
                            }
                            break;
                        default:
                            break stateBlock;
                        case 1:
                            break;
                        case 2:
                            // An enemy in state 2 that still has health goes straight to the
                            // script state with no new action.
                            if (enemy.velocity[0] > 0) {
                                enemy.state[0] = 4;
                                break stateBlock;
                            }
                            enemy.targetIndex = behaviorTables[enemy.spriteId][behaviorTables[enemy.spriteId].length - 1][0];
                            enemy.delay = 0;
                            enemy.ints[2] = 0;
                            enemy.state[0] = 4;
                            enemy.visible2 = true;
                            break stateBlock;
                        case 4:
                            runScript(enemy, hero, 0, 0);
                            // The script counts as finished only when targetIndex is -1, facing is
                            // 0 and turnDir is -1 together; then the enemy goes back to waiting in
                            // state 1.
                            if (enemy.targetIndex == -1 && enemy.facing == 0 && enemy.turnDir == -1) {
                                enemy.state[0] = 1;
                            }
                            break stateBlock;
                    }
                    // When the counter passes attackDelay, the enemy enters state 4 and picks an
                    // action weighted by its remaining health.
                    if (++enemy.ints[2] > attackDelay[enemy.spriteId]) {
                        enemy.ints[2] = 0;
                        enemy.state[0] = 4;
                        int roll = MathUtil.nextRandom(100);
                        byte[] thresholds = {90, 75, 55, 35, 10, 0};
                        // The current value is expressed as a percentage of its maximum, so
                        // velocity[1] must be non-zero. For example 60 of 100 gives 60; the first
                        // threshold below that is 55 at index 2, so band 2 is used.
                        int healthPct = enemy.velocity[0] * 100 / enemy.velocity[1];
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
                            enemy.delay = 0;
                        } else {
                            // Sprite 2 skips the health bands and always takes action 5, and its
                            // delay is not reset.
                            enemy.targetIndex = 5;
                        }
                    }
                }
            }
            // Children are updated recursively, but only the blocked ones, and only when the
            // parent itself is blocked.
            if (enemy.dataList != null) {
                for (int index = 0; index < enemy.dataList.length; index++) {
                    if (enemy.dataList[index] != null && enemy.dataList[index].blocked) {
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
                enemy.others[index].layer = GameConstants2.layerByType[enemy.others[index].spriteId];
                enemy.others[index].sizeClass = GameConstants2.sizeByType[enemy.others[index].spriteId];
                enemy.others[index].parentIndex = 0;
            }
            // Every slot was just filled, so each one is placed. They sit in a row 16 pixels
            // apart, starting 70 pixels left of the enemy and 24 below it: slot 0 at posX-70, slot
            // 1 at posX-54, and so on.
            for (int index = 0; index < enemy.others.length; index++) {
                if (enemy.others[index] != null) {
                    enemy.others[index].speed = 2;
                    setSpawnPoint(enemy.others[index], enemy.others[index].parentIndex, 0, 0);
                    Actor parent = enemy.parent;
                    Actor.setQuad(enemy.others[index].rect, -40, 0, mapWidth + 40, mapHeight);
                    Actor2.setPosition(enemy.others[index], enemy.posX - 70 + index * 16, enemy.posY + 24);
                    enemy.others[index].posX2[0] = 12;
                    enemy.ints[5] = 1;
                }
            }
        }
    }

    /**
     * Adds damage scaled against the hero's maximum value velocity[1] to speedRange[0], capped at
     * speedRange[1]. For example damage 20 with velocity[1] 360 adds 20*180/360 = 10. It then
     * picks a reaction animation from the hero's remaining velocity[0]. The method never lowers
     * velocity[0] itself; it only clamps it at 0 at the end.
     */
    public void addPower(int damage) {
        hero.speedRange[0] += damage * 180 / hero.velocity[1];
        if (hero.speedRange[0] >= hero.speedRange[1]) {
            hero.speedRange[0] = hero.speedRange[1];
        }
        // No reaction is chosen while hero.flags[10] is set, and flags[7] is then left untouched.
        if (!hero.flags[10]) {
            if (hero.direction == 0) {
                if (hero.velocity[0] > 0) {
                    // The hero reacts here only when still alive but below half of the maximum.
                    // Above half, only flags[7] is set below.
                    if (hero.velocity[0] < hero.velocity[1] / 2) {
                        hero.grounded = false;
                        if (hero.flags[6]) {
                            hero.targetIndex = 6;
                            hero.delay = 0;
                        } else {
                            hero.targetIndex = 7;
                            hero.delay = 0;
                            hero.score = 5;
                            hero.timer = hero.levelOffsets[hero.score];
                            // This branch keeps only the low two bits of facing before adding the
                            // speed bit. The branch for velocity[0] <= 0 ORs the bit in without
                            // clearing the others.
                            hero.facing &= 3;
                            // Speed 1 selects frame rate 1 with facing bit 8; any other speed
                            // selects frame rate 2 with bit 4.
                            if (hero.speed == 1) {
                                hero.frameRate = 1;
                                hero.facing |= 8;
                            } else {
                                hero.frameRate = 2;
                                hero.facing |= 4;
                            }
                            flags2[87] = 1;
                        }
                        hero.flags[9] = true;
                    }
                } else {
                    hero.targetIndex = 7;
                    hero.delay = 0;
                    hero.flags[5] = true;
                    hero.score = 2;
                    hero.timer = hero.levelOffsets[hero.score];
                    if (hero.speed == 1) {
                        hero.frameRate = 1;
                        hero.facing |= 8;
                    } else {
                        hero.frameRate = 2;
                        hero.facing |= 4;
                    }
                    hero.flags[9] = true;
                    flags2[87] = 1;
                }
            }
            // Set whenever flags[10] is clear, whatever the direction. checkTileCollisions ignores
            // enemy hits on the hero while it stays set.
            hero.flags[7] = true;
        }
        if (hero.velocity[0] <= 0) {
            hero.velocity[0] = 0;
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
     * Does nothing while the hero's velocity[0] is 0 or less, apart from resetting the dwell
     * counter. Each type shares one exit sequence: unlock, camera reset, music stop, queue codes,
     * transition, clearGroup, refill velocity[0] to its maximum before resetHero, and bump
     * bars[0]. Type values other than 0, 1 and 5 never trigger.
     */
    public void checkTrigger(int triggerIndex) {
        if (hero.velocity[0] <= 0) {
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
                        hero.visible2 = true;
                    }
                    unlockNextStage();
                    cameraPos[0] = 0;
                    cameraPos[1] = 0;
                    flags2[3] = 0;
                    stopMusic();
                    shiftHistory(dataA, 4);
                    shiftHistory(cmdQueue, 7);
                    renderer.setupTransition();
                    hero.health2 = 0;
                    clearGroup(11, 0);
                    // Pre-increments and then caps, so from 19 it is written back as 19. It also
                    // stays 19 when the increment overflows a byte.
                    bars[0] = ++bars[0] > 19 ? 19 : bars[0];
                    hero.velocity[0] = hero.velocity[1];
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
                    renderer.setupTransition();
                    hero.health2 = 0;
                    clearGroup(11, 0);
                    hero.velocity[0] = hero.velocity[1];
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
                            renderer.setupTransition();
                            hero.health2 = 0;
                            clearGroup(11, 0);
                            hero.velocity[0] = hero.velocity[1];
                            bars[0] = ++bars[0] > 19 ? 19 : bars[0];
                            resetHero();
                            flags2[3] = 0;
                            // Only the enemy sprite named in dropTable row 19 takes this one-time
                            // branch, marked by flags2[72]. It shows a wrapped message and
                            // returns, which skips updateStats and the cmdQueue code.
                            if (enemies[i].spriteId == dropTable[19][1] && flags2[72] == 0) {
                                flags2[72] = 1;
                                shiftHistory(dataA, 18);
                                messages = wrapMarkup(messageText[1], 200);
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
    private void drawSprites(GameData enemy) {
        if (enemy == null) {
            return;
        }
        if (enemy.parent != null) {
            renderer.drawActorSprite(enemy.parent, tileImages, spriteInfo, spriteFrames, frameData, tileLayout, boxData, cameraPos[0], cameraPos[1], 0, 0, 240, 320);
        }
        if (enemy.others != null) {
            for (int i = 0; i < enemy.others.length; i++) {
                if (enemy.others[i] != null) {
                    renderer.drawActorSprite(enemy.others[i], tileImages, spriteInfo, spriteFrames, frameData, tileLayout, boxData, cameraPos[0], cameraPos[1], 0, 0, 240, 320);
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
    private void updateSpriteCollisions(GameData enemy) {
        if (!paused) {
            if (enemy.parent != null) {
                int distance = measureDistance(hero, enemy.parent, 2, 1, false);
                // The target point is the hero's position lowered by half the height of its
                // current tileLayout frame, which is the vertical middle of the sprite.
                Actor.setQuad(enemy.parent.box, enemy.parent.posX, enemy.parent.posY, hero.posX, hero.posY + (tileLayout[0][hero.health][3] - tileLayout[0][hero.health][1]) / 2);
                moveTowardTarget(enemy.parent);
                // The parent's distance is measured before it moves this tick, while others are
                // measured after moving. Indexes above 16 (or 17 for others) are never collected,
                // so enemyKillCounts needs at least 18 slots.
                if (distance < 3000 && enemy.parent.parentIndex <= 16) {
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
                        Actor.setQuad(enemy.others[i].box, enemy.others[i].posX, enemy.others[i].posY, hero.posX, hero.posY + (tileLayout[0][hero.health][3] - tileLayout[0][hero.health][1]) / 2);
                        moveTowardTarget(enemy.others[i]);
                        if (measureDistance(hero, enemy.others[i], 2, 1, false) < 3000 && enemy.others[i].parentIndex <= 17) {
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
    private void checkTileCollisions(Actor owner, int groupIndex, int unusedArg) {
        int[] hit;
        // groundHit is declared outside the loops, so once any record sets it, it stays 1 for
        // every later record in the same call.
        int wallHit = 0;
        int groundHit = 0;
        int ceilingHit = 0;
        if (owner.frames == null) return;
        for (int group = 0; group < owner.frames.length; group++) {
            if (owner.frames[group] == null) continue;
            for (int frame = 0; frame < owner.frames[group].length; frame++) {
                hit = owner.frames[group][frame];
                if (hit[0] == 1) {
                    int kind = hit[5];
                    // This is the box id for the record's current frame; boxData for that id gives
                    // the left, top, right and bottom used to build the attack rectangle.
                    short boxIdx = frameData[hit[11]][hit[7]][hit[6]][1];
                    if (owner.spriteId == 0) {
                        if (enemies != null && !hero.flags[10]) {
                            for (int e = 0; e < enemies.length; e++) {
                                int enemySprite = enemies[e].spriteId;
                                if (enemies[e].actionState < 9 && enemies[e].flags[2]) {
                                    // Base damage record[15] is scaled by a percentage for the
                                    // enemy's phase and the current coins slot: 40 at 150 gives
                                    // 60.
                                    lastDamage = hit[15] * damageTable[enemies[e].phase][coins] / 100;
                                    if (performAttack(enemies[e], hit[5] == 2 ? hit[3] : hit[3] - (boxData[hit[11]][boxIdx][2] - boxData[hit[11]][boxIdx][0]), hit[4] - boxData[hit[11]][boxIdx][1], boxData[hit[11]][boxIdx][2] - boxData[hit[11]][boxIdx][0], boxData[hit[11]][boxIdx][3] - boxData[hit[11]][boxIdx][1], lastDamage, 2, hit[19]) == 1000) {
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
                                        // react only once their velocity[0] is 0 or less.
                                        if (hit[19] == 0) {
                                            if (enemySprite >= 1 && enemySprite <= 14) {
                                                if (enemySprite < 10) {
                                                    shiftHistory(((Actor) enemies[e]).size, 2);
                                                    enemies[e].visible2 = true;
                                                    enemies[e].delay = 0;
                                                    enemies[e].facing = 0;
                                                    enemies[e].turnDir = -1;
                                                    // A defeated sprite 9 (and, below, sprite 10) also
                                                    // zeroes and resets every child in dataList, so
                                                    // dataList must be non-null for those sprites.
                                                    if (enemies[e].velocity[0] <= 0 && enemies[e].spriteId == 9) {
                                                        for (int c = 0; c < enemies[e].dataList.length; c++) {
                                                            if (enemies[e].dataList[c] != null) {
                                                                enemies[e].dataList[c].velocity[0] = 0;
                                                                shiftHistory(((Actor) enemies[e].dataList[c]).size, 2);
                                                                enemies[e].dataList[c].visible2 = true;
                                                                enemies[e].dataList[c].delay = 0;
                                                                enemies[e].dataList[c].facing = 0;
                                                                enemies[e].dataList[c].turnDir = -1;
                                                            }
                                                        }
                                                    }
                                                } else if (enemies[e].velocity[0] <= 0) {
                                                    shiftHistory(((Actor) enemies[e]).size, 2);
                                                    enemies[e].visible2 = true;
                                                    enemies[e].delay = 0;
                                                    enemies[e].facing = 0;
                                                    enemies[e].turnDir = -1;
                                                    if (enemies[e].spriteId == 10) {
                                                        for (int c = 0; c < enemies[e].dataList.length; c++) {
                                                            if (enemies[e].dataList[c] != null) {
                                                                enemies[e].dataList[c].velocity[0] = 0;
                                                                shiftHistory(((Actor) enemies[e].dataList[c]).size, 2);
                                                                enemies[e].dataList[c].visible2 = true;
                                                                enemies[e].dataList[c].delay = 0;
                                                                enemies[e].dataList[c].facing = 0;
                                                                enemies[e].dataList[c].turnDir = -1;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            applyAnimStep(enemies[e].ints[10], enemies[e].posX, hit[4], enemies[e]);
                                            if (enemySprite <= 14) {
                                                applyHitEffect(enemies[e].ints[9], enemies[e].posX, hit[4], enemies[e], lastDamage, hit[18]);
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
                                        if (enemies[e].dataList[c] != null && performAttack(enemies[e].dataList[c], hit[5] == 2 ? hit[3] : hit[3] - (boxData[hit[11]][boxIdx][2] - boxData[hit[11]][boxIdx][0]), hit[4] - boxData[hit[11]][boxIdx][1], boxData[hit[11]][boxIdx][2] - boxData[hit[11]][boxIdx][0], boxData[hit[11]][boxIdx][3] - boxData[hit[11]][boxIdx][1], hit[15], 2, hit[19]) == 1000) {
                                            if (hit[17] <= 0) {
                                                hit[0] = 0;
                                                hit[14] = 0;
                                            } else {
                                                hit[17]--;
                                            }
                                            if (hit[19] == 0) {
                                                shiftHistory(((Actor) enemies[e].dataList[c]).size, 2);
                                                enemies[e].dataList[c].visible2 = true;
                                                enemies[e].dataList[c].delay = 0;
                                                enemies[e].dataList[c].facing = 0;
                                                enemies[e].dataList[c].turnDir = -1;
                                                applyAnimStep(enemies[e].dataList[c].ints[10], enemies[e].dataList[c].posX, hit[4], enemies[e].dataList[c]);
                                                applyHitEffect(enemies[e].dataList[c].ints[9], enemies[e].dataList[c].posX, hit[4], enemies[e].dataList[c], lastDamage, hit[18]);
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
                        if (performAttack(hero, hit[5] == 2 ? hit[3] + boxData[hit[11]][boxIdx][0] : hit[3] - boxData[hit[11]][boxIdx][2], hit[4] - boxData[hit[11]][boxIdx][1], boxData[hit[11]][boxIdx][2] - boxData[hit[11]][boxIdx][0], boxData[hit[11]][boxIdx][3] - boxData[hit[11]][boxIdx][1], hit[15], 2, 0) == 1000) {
                            hit[0] = 0;
                            hit[14] = 0;
                            if (comboIndex == 0) {
                                addPower(hit[15]);
                            }
                        }
                    }
                    // Squared distances avoid a square root. A record that began at (0, 0) and now
                    // sits at (30, 40) has 2500 against a range of 40, which squares to 1600, so
                    // it expires.
                    if (hit[0] > 0 && MathUtil.square(hit[3] - hit[1]) + MathUtil.square(hit[4] - hit[2]) > MathUtil.square(GameConstants2.rangeTable[group][levels[group]][4])) {
                        hit[0] = 0;
                        hit[14] = 0;
                    }
                    // Groups 0 and 1 move x against the hero's posX2[0] offset scaled by
                    // scaleTable, and then fall into the default break. Groups 3, 4 and 9 to 11
                    // add their velocity, 12 and 13 subtract it, 14 moves only in x, and 15 to 17
                    // stay still. Every other group leaves groundHit unset.
                    switch (group) {
                        case 0:
                        case 1:
                            hit[3] -= (hit[12] + hero.posX2[0]) * scaleTable[kind];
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
                            hit[3] -= hit[12] * scaleTable[kind];
                            hit[4] -= hit[13];
                            groundHit = 1;
                            break;
                        case 13:
                            hit[3] -= hit[12] * scaleTable[kind];
                            hit[4] -= hit[13];
                            groundHit = 1;
                            break;
                        case 14:
                            hit[3] -= hit[12] * scaleTable[kind];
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
                        int lastFrame = frameData[hit[11]][hit[7]].length - 2;
                        // record[8] counts ticks within a frame up to that frame's duration, and
                        // record[6] is the frame index.
                        if (hit[8] < frameData[hit[11]][hit[7]][hit[6]][0] - 1) {
                            hit[8]++;
                        } else {
                            hit[8] = 0;
                            if (hit[6] < lastFrame) {
                                hit[6]++;
                            } else if (frameData[hit[11]][hit[7]][lastFrame + 1][0] == 0) {
                                hit[6] = 0;
                            } else if (++hit[10] < frameData[hit[11]][hit[7]][lastFrame + 1][0]) {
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
     * clears grounded and queues two codes. Nothing here changes the cooldown, so it fires again
     * on every call while both conditions hold.
     */
    private void checkLevelEvent(int eventIndex) {
        if (eventTable[eventIndex][0] == 1 && cooldowns[eventIndex] == 0) {
            phase = 1;
            hero.grounded = false;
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
}
