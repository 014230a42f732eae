/*
 * Runs the per-frame handlers for menu screens, hero input and camera tracking, and releases a
 * level's map data and images, on top of the map state inherited from MapMover. Each handler reads
 * inherited values by code with getValue and acts when one equals 1. It then clears the code the
 * caller passes in with setValue, so one press is handled once. Screen changes are requested by
 * pushing numbers into dataA and cmdQueue with shiftHistory. The handlers share state through
 * flags2, counters2 and bars, and the camera methods share cameraPos with the static cameraBounds.
 */
package unnamed;

import app.sms.GameListener;
import app.game.Actor;
import app.game.GameConstants2;
import app.game.MapMover;
import app.game.ResourceUtil;
import app.game.SoundPlayer;

import javax.microedition.lcdui.Image;

public class GameLogic extends MapMover implements GameConstants2, GameListener {

    public GameCanvas renderer;
    public SoundPlayer soundPlayer = new SoundPlayer();
    public Image[] images = new Image[14];
    /**
     * Index into GameConstants2.LEVEL_MAPS of the level whose data is loaded; unloadLevelTiles
     * sets it back to -1 after a full release.
     */
    public int levelIndex = -1;
    public int[] counters = new int[20];
    public short[] flags2 = new short[120];
    public app.game.GameConfig hero;
    public short[] frameTable;
    /**
     * Camera position: element 0 is moved toward targets derived from an actor's posX, element 1
     * toward targets derived from posY.
     */
    public int[] cameraPos;
    /**
     * Static, so all instances share it. Element 0 is the lower limit for cameraPos[0] and element
     * 1 minus 240 is its upper limit. Element 3 is the lower limit for cameraPos[1] and element 2
     * minus 320 is its upper limit.
     */
    protected static int[] cameraBounds = new int[4];
    protected Image[][] tileImages;
    /**
     * Holds the value from the last setDelay call; resetDelay sets it to 0.
     */
    int cursor;
    boolean active;
    /**
     * Receives numbers through shiftHistory alongside dataA whenever a handler changes screens.
     */
    public byte[] cmdQueue;
    public int[] counters2;
    public byte[] dataA;
    boolean paused;
    /**
     * Element 0 is the value adjusted on menu row 0, kept in 0..flags2[64]; element 1 is the
     * selected row, kept in 0..mainMenuItems.length-1.
     */
    public byte[] bars;
    /**
     * Indexed by currentMode; updateControls sets grounded in direction 0 only while the entry is
     * 0.
     */
    public byte[] solidTable;
    /**
     * cycleSelection uses this as the current page number, wrapping in 0..totalPages-1.
     */
    public int gold;
    public byte[] flags;
    int phase;

    // pages through the list with left/right and confirms the selection
    private void cycleSelection(int armorValue, int itemsPerPage) {

        // Ceiling division; itemsPerPage must be positive, since 0 throws ArithmeticException.
        // Example: 7 items at 3 per page gives (7 + 2) / 3 = 3 pages.
        int totalPages = (listItems.length + itemsPerPage - 1) / itemsPerPage;

        // Codes -3 and 52 both step back one page, wrapping from page 0 to the last page. Both are
        // cleared here because armorValue names only one code.
        if (getValue(-3) == 1 || getValue(52) == 1) {
            if (gold > 0) {
                --gold;
            } else {
                gold = totalPages - 1;
            }

            setValue(-3, 0);
            setValue(52, 0);
        }

        // Codes -4 and 54 step forward one page, wrapping from the last page back to 0.
        if (getValue(-4) == 1 || getValue(54) == 1) {
            if (gold < totalPages - 1) {
                ++gold;
            } else {
                gold = 0;
            }

            setValue(-4, 0);
            setValue(54, 0);
        }

        if (getValue(-22) == 1 || getValue(-11) == 1) {
            // With flags2[63] at 0 this is a plain return: counters2[2] becomes 1 for any nonzero
            // flags2[0]. Otherwise it pushes 4 and 1 and sets paused, which setIdleAnim clears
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

            setValue(armorValue, 0);
        }

    }

    public void resetAnimation(int armorValue) {
        if (getValue(-22) == 1 || getValue(-11) == 1) {
            shiftHistory(cmdQueue, 0);
            playSoundEffect(3, -1, 1);
            setValue(armorValue, 0);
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
    private void updateMovement(int armorValue) {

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
            hero.health2 = 0;
            // currentMode is restored from frameTable through the slot stored in flags2[57].
            currentMode = frameTable[flags2[57]];
            // A non-positive velocity[0] is refilled from velocity[1] before the state is saved.
            if (hero.velocity[0] <= 0) {
                hero.velocity[0] = hero.velocity[1];
            }

            saveState();
            bars[1] = 0;
            shiftHistory(dataA, 17);
            setValue(armorValue, 0);
        } else if (getValue(-21) != 1 && getValue(-5) != 1 && getValue(53) != 1) {
            if (getValue(-1) != 1 && getValue(50) != 1) {
                if (getValue(-2) != 1 && getValue(56) != 1) {
                    if ((getValue(-3) == 1 || getValue(52) == 1) && bars[1] == 0) {
                        // The pre-decrement runs before the test. Example: bars[0] = 0 becomes -1,
                        // which is below 0, so it wraps to flags2[64]; bars[0] = 2 just becomes 1.
                        bars[0] = (byte) (--bars[0] < 0 ? flags2[64] : bars[0]);
                        setValue(armorValue, 0);
                    } else if (getValue(-4) == 1 || getValue(54) == 1) {
                        // On rows other than 0, left and right are ignored and the code is not
                        // cleared.
                        if (bars[1] == 0) {
                            // Example with flags2[64] = 3: bars[0] = 3 increments to 4, which
                            // exceeds 3, so it wraps to 0.
                            bars[0] = ++bars[0] > flags2[64] ? 0 : bars[0];
                            setValue(armorValue, 0);
                        }
                    }
                } else {
                    // Wraps past the last row to 0. Example: with 3 menu items, row 2 becomes 3
                    // and then 0.
                    bars[1] = ++bars[1] > (renderer.mainMenuItems.length) - 1 ? 0 : bars[1];
                    setValue(armorValue, 0);
                }
            } else {
                bars[1] = (byte) (--bars[1] < 0 ? renderer.mainMenuItems.length - 1 : bars[1]);
                setValue(armorValue, 0);
            }
        } else {
            switch (bars[1]) {
                case 0:
                    // A nonzero flags2[94] blocks starting and only clears flags2[93].
                    if (flags2[94] == 0) {
                        flags2[3] = 0;
                        stopIntroMusic();
                        // The value picked on row 0 becomes the mode. Mode 4, when flags[0] is 0,
                        // takes a separate route that resets phase and pushes 24 and 22; every
                        // other mode pushes 13.
                        currentMode = bars[0];
                        hero.health2 = 0;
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

            setValue(armorValue, 0);
        }

    }

    public void setIdleAnim(int armorValue) {
        // Confirm codes and activate codes both resume: push 7, clear paused and play the same
        // sound.
        if (getValue(-22) == 1 || getValue(-11) == 1) {
            shiftHistory(dataA, 7);
            paused = false;
            playSoundEffect(3, -1, 1);
            setValue(armorValue, 0);
        } else if (getValue(-21) == 1 || getValue(-5) == 1 || getValue(53) == 1) {
            shiftHistory(dataA, 7);
            paused = false;
            playSoundEffect(3, -1, 1);
            setValue(armorValue, 0);
        }

    }

    public void handleMenuKey(int armorValue) {
        // Activate codes stop the renderer's loop without clearing the code. Confirm codes return
        // the same way resetAnimation does.
        if (getValue(-21) == 1 || getValue(-5) == 1) {
            renderer.stopLoop();
        } else if (getValue(-22) == 1 || getValue(-11) == 1) {
            shiftHistory(cmdQueue, 0);
            playSoundEffect(3, -1, 1);
            setValue(armorValue, 0);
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
     * facing, the low two bits (mask 3) are kept apart from bits 4 and 8 (mask 12): speed 1 goes
     * with bit 4 and frameRate 2, and speed 2 goes with bit 8 and frameRate 1.
     */
    public void updateControls(int armorValue) {

        if (!hero.flags[10]) {
            if (hero.direction == 0) {
                if (getValue(50) == 1 || getValue(-1) == 1) {
                    setValue(armorValue, 0);
                    // This starts the hero only when flags[6] is set and flags[5] and flags[9] are
                    // clear. It swaps flags[6] for flags[5] and restarts timer from
                    // levelOffsets[0].
                    if (hero.flags[6] && !hero.flags[5] && !hero.flags[9]) {
                        hero.facing |= 1;
                        hero.flags[5] = true;
                        hero.flags[6] = false;
                        hero.score = 0;
                        hero.timer = hero.levelOffsets[hero.score];
                        hero.visible2 = true;
                    }
                }

                if ((getValue(53) == 1 || getValue(-5) == 1) && !hero.flags[9]
                        && solidTable[currentMode] == 0) {
                    hero.grounded = true;
                }

                // Code 49 combines that start with choosing speed 1; code 51 below does the same
                // for speed 2. flags2[87] becomes 1 only when the start actually happens.
                if (getValue(49) == 1) {
                    if (hero.flags[6] && !hero.flags[5] && !hero.flags[9]) {
                        hero.facing |= 1;
                        hero.flags[5] = true;
                        hero.score = 0;
                        hero.timer = hero.levelOffsets[hero.score];
                        hero.flags[6] = false;
                        // Example: facing 9 (8|1) masks to 1, then becomes 5 (4|1), which keeps
                        // the low bits and replaces bit 8 with bit 4.
                        hero.facing &= 3;
                        hero.facing |= 4;
                        hero.speed = 1;
                        hero.frameRate = 2;
                        flags2[87] = 1;
                        hero.visible2 = true;
                    }
                    setValue(armorValue, 0);
                }

                if (getValue(51) == 1) {
                    if (hero.flags[6] && !hero.flags[5] && !hero.flags[9]) {
                        hero.facing |= 1;
                        hero.flags[5] = true;
                        hero.score = 0;
                        hero.timer = hero.levelOffsets[hero.score];
                        hero.flags[6] = false;
                        hero.facing &= 3;
                        hero.facing |= 8;
                        hero.speed = 2;
                        hero.frameRate = 1;
                        flags2[87] = 1;
                        hero.visible2 = true;
                    }
                    setValue(armorValue, 0);
                }

                // A plain direction change sets flags2[87] to 0 and does not clear the code.
                if ((getValue(52) == 1 || getValue(-3) == 1) && !hero.flags[9]) {
                    hero.facing &= 3;
                    hero.frameRate = 2;
                    hero.facing |= 4;
                    hero.speed = 1;
                    flags2[87] = 0;
                    hero.visible2 = true;
                }

                if ((getValue(54) == 1 || getValue(-4) == 1) && !hero.flags[9]) {
                    hero.facing &= 3;
                    hero.frameRate = 1;
                    hero.facing |= 8;
                    hero.speed = 2;
                    flags2[87] = 0;
                    hero.visible2 = true;
                }
            } else if (hero.direction == 1) {
                if (getValue(50) == 1 || getValue(-1) == 1) {
                    hero.facing &= 12;
                    hero.facing |= 1;
                    hero.timer = Actor.FRAME_WALK;
                }

                if (getValue(53) == 1 || getValue(-5) == 1) {
                    hero.grounded = true;
                }

                if (getValue(49) == 1) {
                    hero.facing &= 12;
                    hero.facing |= 1;
                    hero.facing &= 3;
                    hero.facing |= 4;
                    hero.speed = 1;
                    hero.frameRate = 2;
                    hero.timer = Actor.FRAME_WALK;
                }

                if (getValue(51) == 1) {
                    hero.facing &= 12;
                    hero.facing |= 1;
                    hero.facing &= 3;
                    hero.facing |= 8;
                    hero.speed = 2;
                    hero.frameRate = 1;
                    hero.timer = Actor.FRAME_WALK;
                }

                if (getValue(52) == 1 || getValue(-3) == 1) {
                    hero.facing &= 3;
                    hero.frameRate = 2;
                    // Bit 4 is set only if speed was already 1. Example: facing 9 with speed 2
                    // masks to 1 and stays 1, and speed becomes 1, so switching speed leaves bits
                    // 4 and 8 clear on that call.
                    if (hero.speed == 1) {
                        hero.facing |= 4;
                    }
                    hero.speed = 1;
                    flags2[87] = 0;
                }

                if (getValue(54) == 1 || getValue(-4) == 1) {
                    hero.facing &= 3;
                    hero.frameRate = 1;
                    if (hero.speed == 2) {
                        hero.facing |= 8;
                    }
                    hero.speed = 2;
                    flags2[87] = 0;
                }
            }
        }

    }

    private void handleActionKeys(int armorValue) {
        // Both branches return with counters2[2] taken from flags2[0] and push 4 and 0. Activate
        // codes call restoreVolume on this player and play a sound; code -22 calls the static
        // resetVolume and plays no sound.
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
            setValue(armorValue, 0);
        } else if (getValue(-22) == 1) {

            SoundPlayer.resetVolume(1);
            if (flags2[0] == 0) {
                counters2[2] = 0;
            } else {
                counters2[2] = 1;
            }

            shiftHistory(dataA, 4);
            shiftHistory(cmdQueue, 0);
            setValue(armorValue, 0);
        }

    }

    public void setDelay(int delayValue) {
        cursor = delayValue;
        active = true;
    }

    /**
     * The argument is ignored; this always clears cursor and active.
     */
    public void resetDelay(int delayValue) {
        active = false;
        cursor = 0;
    }

    // scrolls the camera toward the target, kept inside the camera bounds
    private void updateCamera(Actor actor, int targetX, int targetY) {

        int offsetY = 0;
        int offsetX = 0;
        if (actor != null) {
            offsetX = actor.posY - 50;
            // The lead depends on speed and spriteId: 180, 120 or 60 behind posX. Any other speed
            // leaves the target at 0.
            switch (actor.speed) {
                case 1:
                    if (actor.spriteId == 0) {
                        offsetY = actor.posX - 180;
                    } else {
                        offsetY = actor.posX - 120;
                    }
                    break;
                case 2:
                    if (actor.spriteId == 0) {
                        offsetY = actor.posX - 60;
                    } else {
                        offsetY = actor.posX - 120;
                    }
                    break;
            }
        } else {
            offsetX = targetY;
            offsetY = targetX;
        }

        // Step sizes per call: 14 for cameraPos[0] and 10 for cameraPos[1], raised to 40 when
        // spriteId is 0 and cameraPos[1] is not yet on target.
        int vspd = 14;
        int hspd2 = 10;

        if (flags2[39] == 0 || flags2[39] == 2) {

            if (actor.spriteId == 0) {
                if (cameraPos[1] > offsetX) {
                    hspd2 = 40;
                } else if (cameraPos[1] < offsetX) {
                    hspd2 = 40;
                }

                if (offsetX < 0) {
                    offsetX = 0;
                }

                // Keeps the target in [cameraBounds[0], cameraBounds[1] - 240] so the camera never
                // aims outside its limits.
                if (offsetY < cameraBounds[0]) {
                    offsetY = cameraBounds[0];
                } else if (offsetY > cameraBounds[1] - 240) {
                    offsetY = cameraBounds[1] - 240;
                }

                // Steps toward the target and snaps to it on overshoot. Example: at 100 with a
                // target of 110, 100 + 14 = 114, which passes 110, so it snaps to 110.
                if (cameraPos[0] < offsetY) {
                    if (cameraPos[0] < cameraBounds[1] - 240) {
                        cameraPos[0] += vspd;
                        if (cameraPos[0] >= offsetY) {
                            cameraPos[0] = offsetY;
                        }
                    }

                } else if (cameraPos[0] > offsetY && cameraPos[0] > cameraBounds[0]) {
                    cameraPos[0] -= vspd;
                    if (cameraPos[0] <= offsetY) {
                        cameraPos[0] = offsetY;
                    }
                }

                // Snaps to a bound when the camera sits less than one step beyond it, so it never
                // stops a few pixels outside.
                if (cameraPos[0] <= cameraBounds[0]) {
                    if (cameraBounds[0] - cameraPos[0] < vspd) {
                        cameraPos[0] = cameraBounds[0];
                    }
                } else if (cameraPos[0] >= cameraBounds[1] - 240
                        && cameraPos[0] - (cameraBounds[1] - 240) < vspd) {
                    cameraPos[0] = cameraBounds[1] - 240;
                }

                // Moves down only while above cameraBounds[3], and up only while below
                // cameraBounds[2] - 320.
                if (cameraPos[1] > offsetX) {
                    if (cameraPos[1] > cameraBounds[3]) {
                        cameraPos[1] -= hspd2;
                        if (cameraPos[1] <= offsetX) {
                            cameraPos[1] = offsetX;
                        }
                    }

                } else if (cameraPos[1] < offsetX && cameraPos[1] < cameraBounds[2] - 320) {
                    cameraPos[1] += hspd2;
                    if (cameraPos[1] >= offsetX) {
                        cameraPos[1] = offsetX;
                    }
                }

                if (cameraPos[1] >= cameraBounds[2] - 320) {
                    if (cameraPos[1] + 320 - cameraBounds[2] < hspd2) {
                        cameraPos[1] = cameraBounds[2] - 320;
                    }
                } else if (cameraPos[1] <= cameraBounds[3] && cameraBounds[3] - cameraPos[1] < hspd2) {
                    cameraPos[1] = cameraBounds[3];
                }
            } else {

                // When spriteId is not 0, cameraPos[0] ignores cameraBounds and is clamped to [0,
                // mapWidth - 240]. The lower clamp runs last, so a map narrower than 240 leaves it
                // at 0.
                if (cameraPos[0] < offsetY) {
                    cameraPos[0] += vspd;
                    if (cameraPos[0] >= offsetY) {
                        cameraPos[0] = offsetY;
                    }
                } else if (cameraPos[0] > offsetY) {
                    cameraPos[0] -= vspd;
                    if (cameraPos[0] <= offsetY) {
                        cameraPos[0] = offsetY;
                    }
                }

                if (cameraPos[0] >= mapWidth - 240) {
                    cameraPos[0] = mapWidth - 240;
                }

                if (cameraPos[0] <= 0) {
                    cameraPos[0] = 0;
                }

                // cameraPos[1] changes only while it is positive: actor.posX2[0] is added, with
                // offsetX as the upper cap.
                if (cameraPos[1] > 0) {
                    cameraPos[1] += actor.posX2[0];
                    if (cameraPos[1] >= offsetX) {
                        cameraPos[1] = offsetX;
                    }
                }

            }
        }

    }

    /**
     * Returns a new two-element array {target for cameraPos[0], target for cameraPos[1]} in the
     * same coordinates and bounds as updateCamera. Example: posX 500 at speed 1 gives 356; with
     * cameraBounds[1] = 480 it is capped at 240.
     */
    private int[] computeCameraTarget(Actor actor) {
        int[] result = new int[2];

        // Vertical target: posY less offset[0] and 91, never below 0.
        int offsetX = (actor.posY - actor.offset[0]) - 91;
        if (offsetX < 0) {
            offsetX = 0;
        }

        switch (actor.speed) {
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

        result[1] = offsetX;
        // The upper limit is tested first, so when the two limits cross the result takes
        // cameraBounds[2] - 320.
        if (result[1] > cameraBounds[2] - 320) {
            result[1] = cameraBounds[2] - 320;
        } else if (result[1] < cameraBounds[3]) {
            result[1] = cameraBounds[3];
        }

        return result;
    }

    private void onHide() {
    }

    // releases the map data and tile images of the current level
    private void unloadLevelTiles() {
        try {
            // Only level indexes below the last entry of LEVEL_MAPS are released.
            if (levelIndex < GameConstants2.LEVEL_MAPS.length - 1) {
                for (int i = 0; i < GameConstants2.LEVEL_MAPS[levelIndex].length; ++i) {
                    // Each map id of the level has its five map arrays dropped and every image of
                    // its tileset cleared. A tileset shared by two maps is simply cleared twice.
                    mapTileData[GameConstants2.LEVEL_MAPS[levelIndex][i]] = (short[][]) null;
                    mapFlagData[GameConstants2.LEVEL_MAPS[levelIndex][i]] = (short[][]) null;
                    mapBlockData[GameConstants2.LEVEL_MAPS[levelIndex][i]] = (short[][]) null;

                    mapObjectData[GameConstants2.LEVEL_MAPS[levelIndex][i]] = (short[][][]) null;
                    mapEventData[GameConstants2.LEVEL_MAPS[levelIndex][i]] = (short[][][]) null;
                    for (int j = 0; j < tileImages[GameConstants2.MAP_TILESETS[GameConstants2.LEVEL_MAPS[levelIndex][i]]].length; ++j) {
                        tileImages[GameConstants2.MAP_TILESETS[GameConstants2.LEVEL_MAPS[levelIndex][i]]][j] = null;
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

    public void playIntroMusic() {
        // The slot is loaded only when empty, so repeated calls do not reload it; loadTuiImages
        // runs every time.
        if (images[13] == null) {
            images[13] = ResourceUtil.loadImage("/data/photo/13.mid");
        }
        loadTuiImages();
    }

    /**
     * Counterpart of playIntroMusic; the row-0 start in updateMovement calls it before changing
     * mode.
     */
    public void stopIntroMusic() {
        if (images[13] != null) {
            images[13] = null;
        }
        releaseImages();
    }
}
