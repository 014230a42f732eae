/*
 * Drives game startup and stage loading as a tick-based state machine. Each call to updateState
 * reads the state number in dataA[0], does one slice of work, and hands the next state to
 * shiftHistory once that state's tick counter passes its limit. Resource tables and role images
 * are read on separate ticks in a fixed order, and role images always come after the module tables
 * they are sized from. Stage loading uses findZoneIndex and findZoneGroup to map a stage number to
 * a level and a palette, and it skips reloading role data when the new stage stays in the current
 * level. The counters array is shared with the renderer, which receives it at the end of every
 * tick.
 */
package unnamed;

import app.sms.GameListener;
import app.game.Actor;
import app.game.Actor2;
import app.game.GameConfig;
import app.game.GameConstants2;
import app.game.GameData;
import app.game.MapMover;
import app.game.ResourceUtil;

import javax.microedition.lcdui.Image;

public class GameLogic extends MapMover implements GameConstants2, GameListener {
    public GameCanvas renderer;
    /**
     * Fourteen image slots that state 1 sets back to null once its loading ticks are done.
     */
    public Image[] images = new Image[14];
    /**
     * Level of the stage that is currently loaded. It stays -1 until the first stage load, which
     * is how state 13 knows there are no level tiles to unload yet.
     */
    public int levelIndex = -1;
    public int paletteIndex = 0;
    /**
     * Tick counters shared with the renderer. Slots 0 and 1 are the tick and its limit in states 0
     * and 1; slots 2 and 3 are the tick and its limit in the later loading states.
     */
    public int[] counters = new int[20];
    /**
     * Numbered flag and value slots. For example, 19 and 20 hold a pause timer, 54 a scrolling
     * offset, 57 a frameTable position and 64 the highest unlocked stage.
     */
    public short[] flags2 = new short[120];
    public GameConfig hero;
    public GameData[] enemies;
    public Image background;
    public short[] frameTable;
    /**
     * Spawn point in pixels, shared by all instances because it is static. State 13 writes it from
     * the stage's pair, and state 2 creates the hero there.
     */
    protected static int[] counts = new int[2];
    protected byte[][] pairs;
    public int[] cameraPos;
    protected Image[][] tileImages;
    public byte[] cmdQueue;
    public byte[] dataA;
    boolean paused;
    public int[] levels;
    /**
     * True when the current stage load moved to a different level, which makes state 13 reload
     * that level's role resources.
     */
    public boolean enabled;
    public byte[][] flagsTable;
    StringBuffer[] lines;
    StringBuffer[] messages;
    int frameCounter;
    public byte comboIndex;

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
                        for (int i = 0; i < GameConstants2.moduleIds.length; i++) {
                            moduleMidi[GameConstants2.moduleIds[i]] = ResourceUtil.readShort2d(new StringBuffer().append("/data/mid/").append(GameConstants2.moduleIds[i]).append("_module.mid").toString());
                        }
                        break;
                    case 4:
                        for (int i = 0; i < GameConstants2.moduleIds.length; i++) {
                            frameMidi[GameConstants2.moduleIds[i]] = ResourceUtil.readShort3d(new StringBuffer().append("/data/mid/").append(GameConstants2.moduleIds[i]).append("_frame.mid").toString());
                        }
                        break;
                    case 7:
                        for (int i = 0; i < GameConstants2.moduleIds.length; i++) {
                            actionMidi[GameConstants2.moduleIds[i]] = ResourceUtil.readShort3d(new StringBuffer().append("/data/mid/").append(GameConstants2.moduleIds[i]).append("_action.mid").toString());
                        }
                        break;
                    case 11:
                        for (int i = 0; i < GameConstants2.moduleIds.length; i++) {
                            loadRoleImages(GameConstants2.moduleIds[i]);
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
                        voidStats();
                        break;
                    case 5:
                        playIntroMusic();
                        break;
                    case 6:
                        loadTuiImages();
                        break;
                    case 16:
                        GameConstants2.startSlots[0] = GameConstants2.defaultSlot;
                        break;
                    case 22:
                        counters[9] = 20;
                        levels = new int[GameConstants2.levelSizes.length];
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
                        // before tick 38, which reads hero.velocity after loadState.
                        hero = (GameConfig) createUnit(0, counts[0], counts[1], (byte) 2, 0, mapHeight, mapWidth, mapHeight);
                        break;
                    case 38:
                        loadState();
                        // After loading, a current value of zero or less is replaced by
                        // velocity[1]; for example, 0 with velocity[1] at 100 becomes 100.
                        if (hero.velocity[0] <= 0) {
                            hero.velocity[0] = hero.velocity[1];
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
                if (cmdQueue[0] == 7 && renderer.transitionType == -1) {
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
                // While hero.flags[10] is false and velocity[0] is at most a fifth of velocity[1]
                // (integer division, so 100 gives 20), speedRange[0] rises by one per tick until
                // it equals speedRange[1].
                if (!hero.flags[10] && hero.velocity[0] <= hero.velocity[1] / 5 && hero.speedRange[0] < hero.speedRange[1]) {
                    hero.speedRange[0]++;
                }
                if (flags2[5] == 0) {
                    checkTrigger(stageIndex);
                }
                break;
            case 13:
                // This runs before the increment, so the random pick into flags2[92] happens once,
                // on the first call of a stage load.
                if (counters[2] == 0) {
                    flags2[92] = (short) ResourceUtil.nextRandom(randomTable.length);
                }
                // With the limit at 30, a stage load spans 31 ticks. The work below is keyed to
                // specific ticks, and later ticks rely on earlier ones.
                counters[3] = 30;
                counters[2]++;
                switch (counters[2]) {
                    case 1:
                        spawnData[stageIndex] = ResourceUtil.readShort2d(new StringBuffer().append("/data/enemy/").append(stageIndex).append(".mid").toString());
                        break;
                    case 3: {
                        // The old levelIndex is compared before it is overwritten below. Staying
                        // in the same level disables the per-role reloads on ticks 8 to 18;
                        // leaving a loaded level unloads its tiles first.
                        if (findZoneIndex((byte) stageIndex) == levelIndex) {
                            enabled = false;
                        } else {
                            enabled = true;
                            if (levelIndex != -1) {
                                unloadLevelTiles();
                            }
                        }
                        levelIndex = findZoneIndex((byte) stageIndex);
                        paletteIndex = findZoneGroup((byte) stageIndex);
                        loadMap(stageIndex);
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
                            hero.direction = 1;
                        } else {
                            hero.direction = 0;
                        }
                        hero.posY2[0] = 0;
                        hero.speed = 2;
                        hero.flags[6] = true;
                        hero.flags[5] = false;
                        hero.flags[8] = true;
                        hero.flags[7] = false;
                        hero.flags[9] = false;
                        flags2[4] = -1;
                        flags2[51] = 0;
                        // The stage's spawn pair is scaled by 32, so pair (3, 5) gives (96, 160).
                        // The hero is moved there before the camera target is computed from it.
                        counts[0] = pairs[stageIndex][0] * 32;
                        counts[1] = pairs[stageIndex][1] * 32;
                        hero.timings[0] = 0;
                        Actor2.setPosition(hero, counts[0], counts[1]);
                        cameraPos = computeCameraTarget(hero);
                        flags2[19] = 0;
                        break;
                    case 6:
                        if (spawnData[stageIndex] != null) {
                            enemies = new GameData[spawnData[stageIndex].length];
                            for (int i = 0; i < enemies.length; i++) {
                                // Column 0 gives the kind, and columns 2 to 7 are positional
                                // values scaled by 32. Column 1 is both the byte argument and the
                                // speed, and columns 8 to 10 give mode, phase and animFrame. Every
                                // enemy starts blocked and hidden, with timings[3] at 20.
                                enemies[i] = (GameData) createUnit(spawnData[stageIndex][i][0], spawnData[stageIndex][i][2] * 32, spawnData[stageIndex][i][3] * 32, (byte) spawnData[stageIndex][i][1], spawnData[stageIndex][i][4] * 32, spawnData[stageIndex][i][5] * 32, spawnData[stageIndex][i][6] * 32, spawnData[stageIndex][i][7] * 32);
                                enemies[i].mode = (byte) spawnData[stageIndex][i][8];
                                enemies[i].phase = (byte) spawnData[stageIndex][i][9];
                                enemies[i].speed = spawnData[stageIndex][i][1];
                                enemies[i].blocked = true;
                                enemies[i].animFrame = (byte) spawnData[stageIndex][i][10];
                                enemies[i].timings[3] = 20;
                                enemies[i].visible = false;
                            }
                        }
                        break;
                    case 8:
                        if (enabled) {
                            // Role tables are stored under the role number but read from files
                            // named by roleFileIds for that role. Each kind has its own even tick
                            // from 8 to 16, and images load on 18, after the module tables they
                            // depend on.
                            for (int i = 0; i < GameConstants2.levelRoles[levelIndex].length; i++) {
                                moduleMidi[GameConstants2.levelRoles[levelIndex][i]] = ResourceUtil.readShort2d(new StringBuffer().append("/data/mid/").append(GameConstants2.roleFileIds[GameConstants2.levelRoles[levelIndex][i]]).append("_module.mid").toString());
                            }
                        }
                        break;
                    case 10:
                        if (enabled) {
                            for (int i = 0; i < GameConstants2.levelRoles[levelIndex].length; i++) {
                                attackMidi[GameConstants2.levelRoles[levelIndex][i]] = ResourceUtil.readShort2d(new StringBuffer().append("/data/mid/").append(GameConstants2.roleFileIds[GameConstants2.levelRoles[levelIndex][i]]).append("_att.mid").toString());
                            }
                        }
                        break;
                    case 12:
                        if (enabled) {
                            for (int i = 0; i < GameConstants2.levelRoles[levelIndex].length; i++) {
                                colliMidi[GameConstants2.levelRoles[levelIndex][i]] = ResourceUtil.readShort2d(new StringBuffer().append("/data/mid/").append(GameConstants2.roleFileIds[GameConstants2.levelRoles[levelIndex][i]]).append("_colli.mid").toString());
                            }
                        }
                        break;
                    case 14:
                        if (enabled) {
                            for (int i = 0; i < GameConstants2.levelRoles[levelIndex].length; i++) {
                                frameMidi[GameConstants2.levelRoles[levelIndex][i]] = ResourceUtil.readShort3d(new StringBuffer().append("/data/mid/").append(GameConstants2.roleFileIds[GameConstants2.levelRoles[levelIndex][i]]).append("_frame.mid").toString());
                            }
                        }
                        break;
                    case 16:
                        if (enabled) {
                            for (int i = 0; i < GameConstants2.levelRoles[levelIndex].length; i++) {
                                actionMidi[GameConstants2.levelRoles[levelIndex][i]] = ResourceUtil.readShort3d(new StringBuffer().append("/data/mid/").append(GameConstants2.roleFileIds[GameConstants2.levelRoles[levelIndex][i]]).append("_action.mid").toString());
                            }
                        }
                        break;
                    case 18:
                        if (enabled) {
                            for (int i = 0; i < GameConstants2.levelRoles[levelIndex].length; i++) {
                                loadRoleImages(GameConstants2.levelRoles[levelIndex][i]);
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
                            if (stageIndex == frameTable[i] && stageIndex != frameTable[flags2[57]] && stageIndex > frameTable[flags2[57]]) {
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
                    hero.gridCells = new int[40][13];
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
                    messages = textDataMessages(messageData[1], 222);
                    flags2[54] = 60;
                }
                break;
            case 16:
                counters[3] = 12;
                counters[2]++;
                // The switch has only a default branch, so it runs every tick. On the thirteenth
                // tick it moves to state 4 with command 14 and saves. The return after setMzArray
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
                        renderer.setMzArray(counters);
                        return;
                }
            case 17:
                counters[3] = 12;
                counters[2]++;
                switch (counters[2]) {
                    // Intro music starts on tick 9 of this 13-tick state, which then returns to
                    // state 4 with command 0.
                    case 9:
                        playIntroMusic();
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
        renderer.setMzArray(counters);
    }

    /**
     * Loads role i's images into the tileImages slot array chosen by roleImageIds[i]. Roles
     * sharing an image id share one array, whose size is fixed by the first role to allocate it.
     */
    protected void loadRoleImages(int i) {
        // The image count is one more than the largest first-column value in the role's module
        // table. For example, values 0, 2 and 1 give three images numbered 0 to 2, and an empty
        // table still gives one.
        int maxR = 0;
        for (int j = 0; j < moduleMidi[i].length; j++) {
            if (moduleMidi[i][j][0] > maxR) {
                maxR = moduleMidi[i][j][0];
            }
        }
        int maxR2 = maxR + 1;
        if (tileImages[GameConstants2.roleImageIds[i]] == null) {
            tileImages[GameConstants2.roleImageIds[i]] = new Image[maxR2];
        }
        for (int k = 0; k < maxR2; k++) {
            if (i < 20) {
                // Only empty slots are loaded, so repeated calls for the same role do not read the
                // files again.
                if (tileImages[GameConstants2.roleImageIds[i]][k] == null) {
                    tileImages[GameConstants2.roleImageIds[i]][k] = ResourceUtil.loadImage(new StringBuffer().append("/data/image/role_").append(GameConstants2.roleImageIds[i]).append("_").append(k).append(".mid").toString());
                }
            } else if (i < 20 || i > 25) {
                if (tileImages[GameConstants2.roleImageIds[i]][k] == null) {
                    tileImages[GameConstants2.roleImageIds[i]][k] = ResourceUtil.loadImage(new StringBuffer().append("/data/image/role_").append(GameConstants2.roleImageIds[i]).append("_").append(k).append(".mid").toString());
                }
            } else if (k < maxR2 - 1 && tileImages[GameConstants2.roleImageIds[i]][k] == null) {
                // roles 20..25 skip their last image
                tileImages[GameConstants2.roleImageIds[i]][k] = ResourceUtil.loadImage(new StringBuffer().append("/data/image/role_").append(GameConstants2.roleImageIds[i]).append("_").append(k).append(".mid").toString());
            }
        }
    }

    /**
     * Maps a stage number to a palette group by returning the index of the first list that holds
     * it, treating a non-negative indexOfByte result as a match. Lists 0, 2 and 3 are empty, so
     * stage 9 gives 4, stage 16 gives 5, and an unlisted stage falls back to 0.
     */
    public int findZoneGroup(byte b) {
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
    public int findZoneIndex(byte b) {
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
        if (stageIndex < flagsTable.length - 1) {
            flagsTable[stageIndex + 1][0] = 1;
            if (flagsTable[stageIndex + 1][0] == 1 && flagsTable[stageIndex + 1][1] == 1 && flags2[64] < stageIndex + 1) {
                flags2[64] = (short) (stageIndex + 1);
            }
        }
    }
}
