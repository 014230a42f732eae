/*
 * Builds game units from a numeric type id, updates each unit every tick, and resets the hero
 * between runs. createUnit picks an Actor subclass, fills in its type tables, frame matrices and
 * velocity, and reads levels, so levels must be filled first. updateUnit draws a unit, builds
 * hitboxes from hitBoxes/attackBoxes (indexed by spriteId and health) and tests them against the
 * hero through performAttack, which calls rectRelation and then applyDamage on a result of 1000.
 * The hero, paused, comboIndex, levels and flags are shared by all of these methods.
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

import javax.microedition.lcdui.Image;

public class GameLogic extends MapMover implements GameConstants2, GameListener {


    public GameCanvas renderer;
    /**
     * Of these 120 entries, reset clears only indexes 64 and 73.
     */
    public short[] flags2 = new short[120];

    /**
     * The actor that unit attacks are tested against; performAttack and applyDamage treat spriteId
     * 0 as this hero.
     */
    public GameConfig hero;
    /**
     * Index 0 and index 1 are passed to drawActorSprite as the camera offsets.
     */
    public int[] cameraPos;

    /**
     * Indexed by layerTable[spriteId]; drawUnit draws nothing while that entry is null.
     */
    protected Image[][] tileImages;


    /**
     * While true, updateUnit skips all hit tests but still draws the unit and runs spawnAttacks.
     */
    boolean paused;
    public int coins;
    /**
     * createUnit reads levels[ai] for each action index ai to choose a FRAME_TABLE row, so it
     * needs at least FRAME_TABLE.length entries.
     */
    public int[] levels;
    public int[][] eventTable;

    public int[][] unitStats;
    /**
     * While nonzero, performAttack never tests the hero and updateUnit grants no addPower.
     */
    public byte comboIndex;


    /**
     * reset reads flags[2]; a zero there triggers the full reset of coins, stats and events.
     */
    public byte[] flags;

    /** Allocate a new Actor and initialise it from a frame/sequence config. */
    private Actor createUnit(int typeId, int slot,
                             int facingId, byte spawnMode,
                             int movePattern, int decisionSeed,
                             int armorId, int weaponId) {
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
                h.stepPhase = 0; h.facing = 0; h.timings[1] = 35;
                break;

            case 1:
            case 2:
            case 4:
            case 46:
                handle = new GameData();
                GameData ma = (GameData) handle;
                ma.stepPhase = 0; ma.facing = 0; ma.turnDir = -1;
                ma.flags[2] = true;
                // Stores the four behaviour arguments in the unit's rect.
                Actor.setQuad(ma.rect, movePattern, decisionSeed, armorId, weaponId);
                Actor.setPair(ma, (byte) 0);
                break;

            case 5:
                handle = new GameData();
                GameData ma5 = (GameData) handle;
                ma5.stepPhase = 0; ma5.facing = 0; ma5.turnDir = -1;
                ma5.flags[2] = true;
                Actor.setQuad(ma5.rect, movePattern, decisionSeed, armorId, weaponId);
                // Same as the types above except that the pair value is 1.
                Actor.setPair(ma5, (byte) 1);
                break;

            case 10:
                handle = new GameData();
                GameData mm = (GameData) handle;
                mm.stepPhase = 0; mm.facing = 0; mm.turnDir = -1;
                mm.flags[2] = true;
                Actor.setQuad(mm.rect, movePattern, decisionSeed, armorId, weaponId);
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
                md.stepPhase = 0; md.facing = 0; md.turnDir = -1;
                md.flags[2] = true;
                Actor.setQuad(md.rect, movePattern, decisionSeed, armorId, weaponId);
                Actor.setPair(md, (byte) 0);
                md.others = new Actor[10];
                break;

            default:
                break;
        }

        /* ── Generic post-init ── */
        handle.spriteId = typeId;
        // Both tables are indexed by spriteId, so typeId must be within their bounds.
        handle.layer     = GameConstants2.layerTable[handle.spriteId];
        handle.sizeClass = GameConstants2.sizeClassTable[handle.spriteId];

        /* Allocate per-action frame matrices according to validFrames */
        if (handle.spriteId >= 0 && handle.spriteId <= 24) {
            handle.frames = new int[FRAME_TABLE.length][][];
            for (int ai = 0; ai < handle.frames.length; ai++) {
                if (indexOfByte((byte) ai, validFrames[handle.spriteId]) >= 0) {
                    handle.frames[ai] = new int[FRAME_TABLE[ai][levels[ai]][6]][20];
                }
            }
        }

        Actor2.setPosition(handle, slot, facingId);
        // updateUnit reads speed == 1 as the mirrored facing when it places a hitbox.
        handle.speed = (short) spawnMode;

        // Types above 16 keep their default velocity. Both components start equal, and applyDamage
        // lowers only velocity[0].
        if (typeId <= 16) {
            handle.velocity[0] = handle.velocity[1] = GameConstants2.velocityTable[typeId][handle.animFrame];
        }
        return handle;
    }





    private void updateUnit(GameData unit) {
        if (unit == null) return;

        // flags[2] is set on every GameData that createUnit builds, so drawing mostly depends on
        // blocked.
        if (unit.blocked && unit.flags[2]) {
            drawUnit(unit);
            updateSpriteOffsets(unit);
        }

        if (!paused) {
            int attackType = 0, hitX = 0, hitY = 0, hitW = 0, hitH = 0, dmg = 0;
            int uid = unit.spriteId;

            /* ── This unit attacks the hero ── */
            if (!hero.flags[10] && !hero.flags[7]
                    && unit.velocity[0] > 0 && unit.blocked && unit.flags[2]) {

                /* Build attack hitbox: body box first, then weapon box */
                for (int vi = 1; vi >= 0; vi--) {
                    int hb = unit.spriteId;
                    if (vi == 1) {
                        hitW = hitBoxes[hb][unit.health][2] - hitBoxes[hb][unit.health][0];
                        hitH = hitBoxes[hb][unit.health][3] - hitBoxes[hb][unit.health][1];
                        // When mirrored, the box is flipped about posX. For posX 100 and a box
                        // from -10 to 20, normal facing gives x 90 to 120 and mirrored facing
                        // gives 80 to 110.
                        hitX = unit.speed == 1
                                ? unit.posX - hitBoxes[hb][unit.health][2]
                                : unit.posX + hitBoxes[hb][unit.health][0];
                        // Box y values are subtracted, so they are measured upward from posY.
                        hitY  = unit.posY - hitBoxes[hb][unit.health][1];
                        attackType = 0;
                        // For types 10 and above, dmg stays 0 on the body pass.
                        if (uid < 10) dmg = GameConstants2.delayTable[uid][unit.animFrame];
                    } else if (vi == 0) {
                        hitW = attackBoxes[hb][unit.health][2] - attackBoxes[hb][unit.health][0];
                        hitH = attackBoxes[hb][unit.health][3] - attackBoxes[hb][unit.health][1];
                        // The weapon box takes its origin from matrix[0] and its size from
                        // attackBoxes.
                        hitX = unit.matrix[0][0];
                        hitY = unit.matrix[0][1];
                        attackType = 1;
                        dmg = GameConstants2.delayTable[uid][unit.animFrame];
                    }

                    // Because && binds tighter than ||, the body box is tested only for types
                    // below 10 that are not in phase 3, while the weapon box is always tested.
                    if (attackType == 0 && uid < 10 && unit.phase != 3 || attackType == 1) {
                        int result = performAttack(hero, hitX, hitY, hitW, hitH, dmg, attackType, 0);
                        // A body hit breaks out of the loop, so the weapon box is never tested
                        // after it and at most one hit lands per tick.
                        if (result == 1000) {
                            if (comboIndex == 0) addPower(dmg);
                            break;
                        }
                    }
                }
            }

            /* ── Mode 9 units of types 26–33 ── */
            if (unit.mode == 9 && currentMode != 37
                    && unit.spriteId >= 26 && unit.spriteId <= 33
                    && unit.blocked && unit.flags[2]) {

                int hb = unit.spriteId;
                hitW = hitBoxes[hb][unit.health][2] - hitBoxes[hb][unit.health][0];
                hitH = hitBoxes[hb][unit.health][3] - hitBoxes[hb][unit.health][1];
                hitX = unit.speed == 1
                        ? unit.posX - hitBoxes[hb][unit.health][2]
                        : unit.posX + hitBoxes[hb][unit.health][0];
                hitY = unit.posY - hitBoxes[hb][unit.health][1];

                // stage is cleared before the test and set to 1 only on a hit; a miss also zeroes
                // gridCells[1][8] and gridCells[2][8].
                unit.stage = 0;
                int result = performAttack(hero, hitX, hitY, hitW, hitH, dmg, attackType, 0);
                if (result == 1000) {
                    unit.stage = 1;
                } else {
                    unit.gridCells[1][8] = 0;
                    unit.gridCells[2][8] = 0;
                }
            }

            /* ── Mode 20 units ── */
            if (unit.mode == 20) {
                if (unit.blocked && unit.flags[2]) {
                    int hb = unit.spriteId;
                    hitW = hitBoxes[hb][unit.health][2] - hitBoxes[hb][unit.health][0];
                    hitH = hitBoxes[hb][unit.health][3] - hitBoxes[hb][unit.health][1];
                    hitX = unit.speed == 1
                            ? unit.posX - hitBoxes[hb][unit.health][2]
                            : unit.posX + hitBoxes[hb][unit.health][0];
                    hitY  = unit.posY - hitBoxes[hb][unit.health][1];
                    unit.stage = 0;
                    int result = performAttack(hero, hitX, hitY, hitW, hitH, dmg, attackType, 0);
                    if (result == 1000) {
                        unit.stage = 1;
                    } else {
                        unit.gridCells[1][8] = 0;
                        unit.gridCells[2][8] = 0;
                    }
                } else {
                    unit.gridCells[1][8] = 0;
                    unit.gridCells[2][8] = 0;
                }
            }
        }

        // This runs even while paused.
        spawnAttacks(unit);

        /* Recurse into sub-unit list */
        if (unit.dataList != null) {
            // Children are updated through the same method, so nested dataLists are handled
            // recursively.
            for (int li = 0; li < unit.dataList.length; li++) {
                if (unit.dataList[li] != null) {
                    updateUnit(unit.dataList[li]);
                    spawnAttacks(unit.dataList[li]);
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

        /* Units up to type 14 with no velocity left are skipped */
        if (uid <= 14 && target.velocity[0] == 0) return result;

        /* Special conditions for certain unit types */
        if (uid <= 14) {
            if (target.velocity[0] > 0) {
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
                    target.posX + hitBoxes[uid][target.health][0],
                    target.posY - hitBoxes[uid][target.health][1],
                    hitBoxes[uid][target.health][2] - hitBoxes[uid][target.health][0],
                    hitBoxes[uid][target.health][3] - hitBoxes[uid][target.health][1],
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
    public int randomizeValue(int i1) {
        // For a value r from nextRandom(20), the result is i1 * (90 + r) / 100. For i1 = 200 and r
        // = 15, that is 200 * 105 / 100 = 210, and integer division truncates.
        return i1 * (100 + (ResourceUtil.nextRandom(20) - 10)) / 100;
    }

    /** Subtract damage from a unit's velocity/HP and update its Actor state. */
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

        /* Reduce movement velocity */
        if (unit.spriteId <= 14) {
            if (unit.spriteId == 0) {
                /* Hero: only while flags[8] is set and flags[10] is clear */
                if (unit.flags[8] && !unit.flags[10]) {
                    if (unit.velocity[0] - amount > 0) unit.velocity[0] -= amount;
                    else { unit.velocity[0] = 0; flg[0] = true; }
                }
            } else {
                // Velocity is clamped at 0, so velocity 5 hit for 7 becomes 0, not -2.
                if (unit.velocity[0] - amount > 0) unit.velocity[0] -= amount;
                else unit.velocity[0] = 0;
            }
        }

        /* Reset the unit's timing values */
        if (uid == 0) { timeBuf[0] = 0; timeBuf[1] = 35; }
        else if (unit.spriteId <= 14) { timeBuf[1] = 0; }
    }




    private void drawUnit(Actor unit) {
        int uid = unit.spriteId;
        // Nothing is drawn until the image set for the unit's layer is loaded.
        if (tileImages[GameConstants2.layerTable[uid]] == null || unit == null) return;
        // The view is a fixed 240 by 320 area at the current camera offset.
        renderer.drawActorSprite(unit, tileImages, spriteSets, spriteSeqs, spriteMatrices,
                hitBoxes, attackBoxes,
                cameraPos[0], cameraPos[1], 0, 0, 240, 320);
    }

    public void reset() {
        // Restores the hero's full velocity from row 0 of velocityTable.
        hero.velocity[0] = hero.velocity[1] =
                GameConstants2.velocityTable[0][hero.animFrame];

        // The level at hero.state is cleared before state is zeroed, so the order of these two
        // lines matters.
        if (flags[2] == 0) {
            levels[hero.state] = 0;
            hero.state = 0;
            coins = 0;
            // Three rows of 11 stats are rebuilt from scratch, which discards any earlier changes.
            unitStats  = new int[][]{{0,5,200,7,30,30,30,0,200,100,100},
                    {0,10,180,7,50,50,25,0,200,100,100},
                    {0,30,100,7,100,100,50,0,200,100,100}};
            eventTable = new int[][]{{1},{0,1500},{0,8000}};
        }

        hero.direction = 0;

        flags2[73] = 0;
        flags2[64] = 0;
    }
}
