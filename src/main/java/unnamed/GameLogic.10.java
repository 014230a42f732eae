/*
 * Adds the game's rule layer on top of GameBase: a keyed integer store, animation records kept in
 * actor grid cells, lazily created music, and an aiming pipeline. An animation record is an int
 * array that setFrameData fills and advanceAnimation draws through renderer and then steps once
 * per call. Aiming runs in order: collectCollisions fills candidates with each nearby blocked
 * target's index, squared distance and direction from collisionDirection. chooseBestCandidate then
 * picks the nearest row and sets cols and baseLevel, and updateAim turns cols plus a delta into
 * the hero's lives and timer2 pair. Every speed vector scales slot 3 of a levelParams entry by a
 * directions table entry treated as fixed point with 16 fractional bits.
 */
package unnamed;

import app.sms.GameListener;
import app.game.Actor;
import app.game.Actor2;
import game.GameBase;
import app.game.GameConfig;
import game.GameConstants;
import app.game.GameData;
import app.game.SoundPlayer;
import game.Util;

import javax.microedition.lcdui.Image;

public class GameLogic extends GameBase implements GameConstants, GameListener {
    /**
     * Draws each active animation record in advanceAnimation, before that record is stepped.
     */
    public GameCanvas renderer;
    public SoundPlayer soundPlayer = new SoundPlayer();
    /**
     * Player handle from loadMusic; null until first needed and again after stopMusic succeeds.
     */
    public Object music = null;
    /**
     * Targets scanned by collectCollisions, together with the non-null entries of each target's
     * dataList.
     */
    public GameData[] enemies;
    /**
     * Indexed by the same row number as levelParams to choose that row's current entry, whose slot
     * 3 every vector builder scales.
     */
    public int[] levels;
    /**
     * Set by chooseBestCandidate from findPowerIndex(cols), so it holds 10 + 3 × group, 13 by
     * default, or -1 when no group matches.
     */
    public int baseLevel;
    /**
     * Row of pitchTable that holds the chosen direction; updateAim adds its delta to this.
     */
    public int cols;
    /**
     * Row selector for levels, exits and levelParams; drawNumber only draws when it is 0.
     */
    public int coins;
    public boolean musicStopped;
    public boolean active2;
    public GameConfig hero;
    public byte flag3;
    /**
     * Slot 0 of the selected row is the animation that drawItem plays, with -1 meaning none.
     */
    public int[][] exits;

    protected Image[][] tileImages;

    /**
     * Its first two bytes are copied into colorsB[1] by startLevel, which also returns early on
     * one particular head value.
     */
    public byte[] cmdQueue;
    public byte[] dataA;
    public byte[][] colorsB;

    /**
     * Key in the keyed store that startLevel resets to 0.
     */
    int cursor;
    /**
     * Folded aim index; updateAim keeps it in 0..12 whenever cols + delta lies in -12..24.
     */
    int aimIndex;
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
    /**
     * Rows of [target index, squared centre distance, direction 0..23], filled by
     * collectCollisions and read by chooseBestCandidate and updateAim.
     */
    int[][] candidates;
    int candidateCount;
    int bestIndex;

    /**
     * Rows of direction values; the index of the first row holding a direction becomes cols.
     */
    byte[][] pitchTable;
    /**
     * Rows of direction values; row i found by findPowerIndex yields 10 + 3i.
     */
    byte[][] groups;

    /**
     * Row 0 holds the latest code, volume and pitch passed to playSoundEffect.
     */
    int[][] actionTable;

    // Key value table
    int[] codesInt;
    /**
     * Parallel to codesInt: the value for the key codesInt[i] is keyValues[i].
     */
    public int[] keyValues;
    /**
     * Indexed [level][group] to give the list of keys that anyGroupActive and clearGroup walk.
     */
    public int[][][] groups2;

    /**
     * Clears slot 0 of the first n hero frame entries in the coins row, where n is slot 6 of the
     * current levelParams entry, then clears grounded and flag 10.
     */
    private void resetHero() {
        for (int i = 0; i < levelParams[coins][levels[coins]][6]; i++) {
            ((Actor) hero).frames[coins][i][0] = 0;
        }
        hero.grounded = false;
        hero.flags[10] = false;
    }

    /**
     * Plays the exit animation at (x, y) jittered by about ±8 horizontally and ±10 vertically,
     * with hero.speed as the sprite set; nothing happens when the row holds -1.
     */
    private void drawItem(int index, int x, int y, GameData data) {
        if (exits[coins][0] != -1) {
            drawFrame(data, index, exits[coins][0], x + Util.randomInRange(0, 16) - 8, y - Util.randomInRange(0, 20) + 10, hero.speed, 35, 0, 1, -1, 1);
            setFrameDuration(35, exits[coins][0], 1);
        }
    }

    /**
     * Shows a number as one sprite per digit in grid cells index*4+5 onward, so each index owns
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
                if (coins == 0) {
                    drawFrame(data, index * 4 + 5 + i, costs[digits[i]], x + digitOffsets[offset - 1] - i * 6 + index % 2 * 25, y, 2, 35, 0, 1, -1, 1);
                }
                // The duration is set even when coins is not 0 and nothing was drawn.
                setFrameDuration(35, costs[digits[i]], 1);
            }
        } else {
            if (coins == 0) {
                // Mode 1 puts animation 4 in the index's first cell and moves the digits up one
                // cell.
                drawFrame(data, index * 4 + 5, 4, x + index % 2 * 25, y, 2, 35, 0, 1, -1, 1);
                setFrameDuration(35, 4, 1);

                for (int i = 0; i < offset; i++) {
                    drawFrame(data, index * 4 + 5 + i + 1, costs[digits[i]], x + digitOffsets[offset - 1] - i * 6 + index % 2 * 25, y, 2, 35, 0, 1, -1, 1);
                    setFrameDuration(35, costs[digits[i]], 1);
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
        frame[12] = GameConstants.animImageSets[value];
    }

    /**
     * Argument order differs from setFrameData: the sprite-set value comes after the positions
     * here, and it is forwarded into the actor's grid cell at index.
     */
    private void drawFrame(Actor2 actor, int index, int typeA, int typeB, int offX, int offY, int value, int extra, int flagA, int flagB, int flagC) {
        this.setFrameData(actor.gridCells[index], typeA, typeB, offX, offY, value, extra, flagA, flagB, flagC);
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
            int last = animations[frame[0]][frame[1]].length - 1;

            renderer.drawSpriteSequence(frame[0], frame[1], frame[2], frame[7], offX, offY, tileImages[frame[12]], spriteModules, spriteFrames, animations, y, speed, loop);

            // advance frame
            if (++frame[3] > animations[frame[0]][frame[1]][frame[2]][0] - 1) {
                frame[3] = 0;
                if (++frame[2] > last - 1) {
                    // A pass count of 0 makes the animation loop forever. Otherwise slot 4 counts
                    // finished passes until the record is switched off.
                    if (animations[frame[0]][frame[1]][last][0] > 0) {
                        if (++frame[4] >= animations[frame[0]][frame[1]][last][0]) {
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
        actionTable[1] = actionTable[0];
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

    public void startLevel() {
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

    public void pause() {
        active2 = false;
    }

    /**
     * Looks the key up in codesInt; a negative result means the key is unknown.
     */
    public int findKeyIndex(int key) {
        return Util.indexOfInt(key, codesInt);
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
    public int anyGroupActive(int groupIndex, int levelIndex) {
        for (int i = 0; i < (int) groups2[levelIndex][groupIndex].length; i++) {
            if (getValue(groups2[levelIndex][groupIndex][i]) == 1) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Sets each listed key to 0, skipping keys that are not in codesInt.
     */
    public void clearGroup(int groupIndex, int levelIndex) {
        for (int i = 0; i < (int) groups2[levelIndex][groupIndex].length; i++) {
            setValue(groups2[levelIndex][groupIndex][i], 0);
        }
    }

    /**
     * Midpoint of the current frame's bounds slots 0 and 2, halved with a shift so odd sums round
     * down.
     */
    private int centerX(Actor actor) {
        return (int) (frameBounds[actor.spriteId][actor.health][2] + (int) frameBounds[actor.spriteId][actor.health][0]) >> 1;
    }

    /**
     * Negated midpoint of bounds slots 1 and 3; the shift binds before the minus, so top -40 and
     * bottom 0 give 20.
     */
    private int bottomOffset(Actor actor) {
        return -(frameBounds[actor.spriteId][actor.health][3] + frameBounds[actor.spriteId][actor.health][1] >> 1);
    }

    /**
     * Turns the offset from A's centre to B's centre into one of 24 directions, six per quadrant,
     * where 0, 6, 12 and 18 are the exact axis directions.
     */
    private int collisionDirection(Actor colliderA, Actor colliderB) {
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
        if (Util.square(x) > Util.square(y)) {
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
                diff8 = ((long) GameConstants.directions[angle + quadrant * 6][0] << 16) / GameConstants.directions[angle + quadrant * 6][1];
            } else {
                diff8 = ((long) GameConstants.directions[angle + quadrant * 6][1] << 16) / GameConstants.directions[angle + quadrant * 6][0];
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
    private void collectCollisions() {
        if ((enemies != null) && (enemies.length > 0)) {
            for (int i = 0; i < enemies.length; i++) {
                // A target needs blocked, flag 2 and mode below 9; its sub-items below only need
                // to be non-null and blocked.
                if ((enemies[i].blocked) && (enemies[i].flags[2]) && (enemies[i].mode < 9)) {
                    // hero.speed 2 accepts targets with posX at least hero.posX − 12, speed 1
                    // accepts those at most hero.posX + 12, and any other speed accepts none.
                    if (((hero.speed == 2) && (hero.posX <= enemies[i].posX + 12))
                            || ((hero.speed == 1) && (hero.posX >= enemies[i].posX - 12))) {
                        int deltaX = frameBounds[enemies[i].spriteId][enemies[i].health][2] -
                                frameBounds[enemies[i].spriteId][enemies[i].health][0];
                        int deltaY = frameBounds[enemies[i].spriteId][enemies[i].health][3] -
                                frameBounds[enemies[i].spriteId][enemies[i].health][1];

                        // Frames with zero width or height are skipped, so invisible targets are
                        // never aimed at.
                        if ((deltaX != 0) && (deltaY != 0)) {
                            candidates[candidateCount][0] = i;
                            candidates[candidateCount][1] = Util.squaredDistance(centerX((Actor) hero) + hero.posX,
                                    bottomOffset((Actor) hero) + hero.posY,
                                    centerX((Actor) enemies[i]) +
                                            enemies[i].posX, bottomOffset((Actor) enemies[i]) + enemies[i].posY);
                            candidates[candidateCount][2] = collisionDirection(hero, (Actor) enemies[i]);
                            candidateCount++;
                        }
                    }
                }

                if (enemies[i].dataList != null) {
                    for (int j2 = 0; j2 < enemies[i].dataList.length; j2++) {
                        if ((enemies[i].dataList[j2] != null) &&
                                (enemies[i].dataList[j2].blocked)) {
                            if (((hero.speed == 2) && (hero.posX <= enemies[i].dataList[j2].posX + 12))
                                    || ((hero.speed == 1) && (hero.posX >= enemies[i].dataList[j2].posX - 12))) {
                                int deltaX = frameBounds[enemies[i].dataList[j2].spriteId][enemies[i].dataList[j2].health][2] -
                                        frameBounds[enemies[i].dataList[j2].spriteId][enemies[i].dataList[j2].health][0];
                                int deltaY = frameBounds[enemies[i].dataList[j2].spriteId][enemies[i].dataList[j2].health][3] -
                                        frameBounds[enemies[i].dataList[j2].spriteId][enemies[i].dataList[j2].health][1];


                                if ((deltaX != 0) && (deltaY != 0)) {
                                    // For sub-items the stored index is the position in dataList,
                                    // not in enemies.
                                    candidates[candidateCount][0] = j2;
                                    candidates[candidateCount][1] = Util.squaredDistance(centerX((Actor) hero) + hero.posX,
                                            bottomOffset((Actor) hero) + hero.posY,
                                            centerX((Actor) enemies[i].dataList[j2]) +
                                                    enemies[i].dataList[j2].posX,
                                            bottomOffset((Actor) enemies[i].dataList[j2]) +
                                                    enemies[i].dataList[j2].posY);
                                    candidates[candidateCount][2] = collisionDirection(hero,
                                            (Actor) enemies[i].dataList[j2]);
                                    candidateCount++;
                                }
                            }
                        }
                    }
                }
            }
            // The count goes back to zero after the scan, so the next pass writes from row 0
            // again.
            candidateCount = 0;
        }
    }


    /**
     * Takes the row with the smallest squared distance over the whole candidates array; strict
     * comparison keeps the first of equal rows.
     */
    private void chooseBestCandidate() {
        int best = 0;

        for (int i = 0; i < (int) candidates.length; i++) {
            if (candidates[best][1] > candidates[i][1]) {
                best = i;
            }
        }

        if ((int) candidates.length > 0) {
            // A direction in no pitchTable row gives -1, and findPowerIndex then gets -1 as its
            // angle.
            cols = findAngleIndex(candidates[best][2]);
            baseLevel = findPowerIndex(cols);
        } else {
            // An empty array falls back to cols 6 and baseLevel 13, which is also what group 1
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

        // For these states the pair (lives, timer2) is the current speed s times a table
        // direction: 0 gives (0, s), 6 gives (s, 0), 12 gives (0, -s), and other indexes read
        // directions 5..1 and 23..19.
        if ((hero.state <= 1) || ((hero.state == 2) && (hero.flags[10]))) {
            switch (aimIndex) {
                case 0:
                    hero.lives = (int) 0;
                    hero.timer2 = (int) levelParams[hero.state][levels[hero.state]][3];
                    break;
                case 1:
                    hero.lives = (int) (levelParams[hero.state][levels[hero.state]][3] * GameConstants.directions[5][0]) >> 16;
                    hero.timer2 = (int) (levelParams[hero.state][levels[hero.state]][3] * GameConstants.directions[5][1]) >> 16;
                    break;
                case 2:
                    hero.lives = (int) (levelParams[hero.state][levels[hero.state]][3] * GameConstants.directions[4][0]) >> 16;
                    hero.timer2 = (int) (levelParams[hero.state][levels[hero.state]][3] * GameConstants.directions[4][1]) >> 16;
                    break;
                case 3:
                    hero.lives = (int) (levelParams[hero.state][levels[hero.state]][3] * GameConstants.directions[3][0]) >> 16;
                    hero.timer2 = (int) (levelParams[hero.state][levels[hero.state]][3] * GameConstants.directions[3][1]) >> 16;
                    break;
                case 4:
                    hero.lives = (int) (levelParams[hero.state][levels[hero.state]][3] * GameConstants.directions[2][0]) >> 16;
                    hero.timer2 = (int) (levelParams[hero.state][levels[hero.state]][3] * GameConstants.directions[2][1]) >> 16;
                    break;
                case 5:
                    hero.lives = (int) (levelParams[hero.state][levels[hero.state]][3] * GameConstants.directions[1][0]) >> 16;
                    hero.timer2 = (int) (levelParams[hero.state][levels[hero.state]][3] * GameConstants.directions[1][1]) >> 16;
                    break;
                case 6:
                    hero.lives = (int) levelParams[hero.state][levels[hero.state]][3];
                    hero.timer2 = (int) 0;
                    break;
                case 7:
                    hero.lives = (int) (levelParams[hero.state][levels[hero.state]][3] * GameConstants.directions[23][0]) >> 16;
                    hero.timer2 = (int) (levelParams[hero.state][levels[hero.state]][3] * GameConstants.directions[23][1]) >> 16;
                    break;
                case 8:
                    hero.lives = (int) (levelParams[hero.state][levels[hero.state]][3] * GameConstants.directions[22][0]) >> 16;
                    hero.timer2 = (int) (levelParams[hero.state][levels[hero.state]][3] * GameConstants.directions[22][1]) >> 16;
                    break;
                case 9:
                    hero.lives = (int) (levelParams[hero.state][levels[hero.state]][3] * GameConstants.directions[21][0]) >> 16;
                    hero.timer2 = (int) (levelParams[hero.state][levels[hero.state]][3] * GameConstants.directions[21][1]) >> 16;
                    break;
                case 10:
                    hero.lives = (int) (levelParams[hero.state][levels[hero.state]][3] * GameConstants.directions[20][0]) >> 16;
                    hero.timer2 = (int) (levelParams[hero.state][levels[hero.state]][3] * GameConstants.directions[20][1]) >> 16;
                    break;
                case 11:
                    hero.lives = (int) (levelParams[hero.state][levels[hero.state]][3] * GameConstants.directions[19][0]) >> 16;
                    hero.timer2 = (int) (levelParams[hero.state][levels[hero.state]][3] * GameConstants.directions[19][1]) >> 16;
                    break;
                case 12:
                    hero.lives = (int) 0;
                    hero.timer2 = (int) -levelParams[hero.state][levels[hero.state]][3];
                    break;
                default:
            }
        } else if ((hero.state == 2) && (!hero.flags[10])) {
            // Here the shot aims at the chosen candidate: the root of its squared distance,
            // divided by 11, scales its direction, so a target 110 units away, if intSqrt gives
            // 110, gives 10 times each direction factor.
            if ((int) candidates.length > 0) {
                hero.lives = Math.abs((intSqrt(candidates[bestIndex][1]) * GameConstants.directions[candidates[bestIndex][2]][0] >> 16) / 11);
                hero.timer2 = (intSqrt(candidates[bestIndex][1]) * GameConstants.directions[candidates[bestIndex][2]][1] >> 16) / 11;
            } else {
                // With no candidates the pair gets a random first value from 6 upward and 0 for
                // the second.
                hero.lives = (int) (6 + Util.nextRandom(5));
                hero.timer2 = (int) 0;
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
        vectors[1][0][0] = (int) (levelParams[index][levels[index]][3] * GameConstants.directions[10][0]) >> 16;
        vectors[1][0][1] = (int) (levelParams[index][levels[index]][3] * GameConstants.directions[10][1]) >> 16;
        vectors[1][1] = new int[2];
        vectors[1][1][0] = (int) -levelParams[index][levels[index]][3];
        vectors[1][1][1] = (int) 0;
        vectors[1][2] = new int[2];
        vectors[1][2][0] = (int) (levelParams[index][levels[index]][3] * GameConstants.directions[14][0]) >> 16;
        vectors[1][2][1] = (int) (levelParams[index][levels[index]][3] * GameConstants.directions[14][1]) >> 16;

        vectors[2] = new int[3][];

        vectors[2][0] = new int[2];
        vectors[2][0][0] = (int) (levelParams[index][levels[index]][3] * GameConstants.directions[2][0]) >> 16;
        vectors[2][0][1] = (int) (levelParams[index][levels[index]][3] * GameConstants.directions[2][1]) >> 16;
        vectors[2][1] = new int[2];
        vectors[2][1][0] = (int) levelParams[index][levels[index]][3];
        vectors[2][1][1] = (int) 0;
        vectors[2][2] = new int[2];
        vectors[2][2][0] = (int) (levelParams[index][levels[index]][3] * GameConstants.directions[22][0]) >> 16;
        vectors[2][2][1] = (int) (levelParams[index][levels[index]][3] * GameConstants.directions[22][1]) >> 16;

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

        vectors[1][0][0] = (int) (levelParams[index][levels[index]][3] * GameConstants.directions[8][0]) >> 16;
        vectors[1][0][1] = (int) (levelParams[index][levels[index]][3] * GameConstants.directions[8][1]) >> 16;
        vectors[1][1][0] = (int) (levelParams[index][levels[index]][3] * GameConstants.directions[10][0]) >> 16;
        vectors[1][1][1] = (int) (levelParams[index][levels[index]][3] * GameConstants.directions[10][1]) >> 16;
        vectors[1][2][0] = (int) -levelParams[index][levels[index]][3];
        vectors[1][2][1] = (int) 0;
        vectors[1][3][0] = (int) (levelParams[index][levels[index]][3] * GameConstants.directions[14][0]) >> 16;
        vectors[1][3][1] = (int) (levelParams[index][levels[index]][3] * GameConstants.directions[14][1]) >> 16;
        vectors[1][4][0] = (int) (levelParams[index][levels[index]][3] * GameConstants.directions[16][0]) >> 16;
        vectors[1][4][1] = (int) (levelParams[index][levels[index]][3] * GameConstants.directions[16][1]) >> 16;

        vectors[2] = new int[5][];

        for (int i = 0; i < vectors[2].length; i++) {
            vectors[2][i] = new int[2];
        }

        vectors[2][0][0] = (int) (levelParams[index][levels[index]][3] * GameConstants.directions[4][0]) >> 16;
        vectors[2][0][1] = (int) (levelParams[index][levels[index]][3] * GameConstants.directions[4][1]) >> 16;
        vectors[2][1][0] = (int) (levelParams[index][levels[index]][3] * GameConstants.directions[2][0]) >> 16;
        vectors[2][1][1] = (int) (levelParams[index][levels[index]][3] * GameConstants.directions[2][1]) >> 16;
        vectors[2][2][0] = (int) levelParams[index][levels[index]][3];
        vectors[2][2][1] = (int) 0;
        vectors[2][3][0] = (int) (levelParams[index][levels[index]][3] * GameConstants.directions[22][0]) >> 16;
        vectors[2][3][1] = (int) (levelParams[index][levels[index]][3] * GameConstants.directions[22][1]) >> 16;
        vectors[2][4][0] = (int) (levelParams[index][levels[index]][3] * GameConstants.directions[20][0]) >> 16;
        vectors[2][4][1] = (int) (levelParams[index][levels[index]][3] * GameConstants.directions[20][1]) >> 16;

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

        vectors[0][0] = (int) (levelParams[index][levels[index]][3] * GameConstants.directions[21][0]) >> 16;
        vectors[0][1] = (int) (levelParams[index][levels[index]][3] * GameConstants.directions[21][1]) >> 16;
        vectors[0][2] = 11;
        vectors[1][0] = (int) 0;
        vectors[1][1] = (int) -levelParams[index][levels[index]][3];
        vectors[1][2] = 12;
        // The cast and minus apply before the shift, which rounds toward negative infinity, so
        // this component can be one larger in magnitude than vectors[0][0].
        vectors[2][0] = (int) -(levelParams[index][levels[index]][3] * GameConstants.directions[21][0]) >> 16;
        vectors[2][1] = (int) (levelParams[index][levels[index]][3] * GameConstants.directions[21][1]) >> 16;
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
        vectors[0][1] = (int) levelParams[index][levels[index]][3];
        vectors[0][2] = 8;
        vectors[1][0] = (int) (levelParams[index][levels[index]][3] * GameConstants.directions[3][0]) >> 16;
        vectors[1][1] = (int) (levelParams[index][levels[index]][3] * GameConstants.directions[3][1]) >> 16;
        vectors[1][2] = 9;
        vectors[2][0] = (int) levelParams[index][levels[index]][3];
        vectors[2][1] = (int) 0;
        vectors[2][2] = 10;
        vectors[3][0] = (int) (levelParams[index][levels[index]][3] * GameConstants.directions[21][0]) >> 16;
        vectors[3][1] = (int) (levelParams[index][levels[index]][3] * GameConstants.directions[21][1]) >> 16;
        vectors[3][2] = 11;
        vectors[4][0] = (int) 0;
        vectors[4][1] = (int) -levelParams[index][levels[index]][3];
        vectors[4][2] = 12;
        vectors[5][0] = (int) -(levelParams[index][levels[index]][3] * GameConstants.directions[21][0]) >> 16;
        vectors[5][1] = (int) (levelParams[index][levels[index]][3] * GameConstants.directions[21][1]) >> 16;
        vectors[5][2] = 13;
        vectors[6][0] = (int) -levelParams[index][levels[index]][3];
        vectors[6][1] = (int) 0;
        vectors[6][2] = 14;
        vectors[7][0] = (int) -(levelParams[index][levels[index]][3] * GameConstants.directions[3][0]) >> 16;
        vectors[7][1] = (int) (levelParams[index][levels[index]][3] * GameConstants.directions[3][1]) >> 16;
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
     * Returns the first pitchTable row holding the byte-cast angle, or -1 when none does.
     */
    public int findAngleIndex(int angle) {
        for (int i = 0; i < pitchTable.length; i++) {
            if (indexOfByte((byte) angle, pitchTable[i]) >= 0) {
                return i;
            }
        }

        return -1;
    }
}
