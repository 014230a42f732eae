package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

import java.lang.reflect.Array;
import java.lang.reflect.Method;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The player's jobs, taken one after another on one running game from the start of the program, as a
 * player takes them.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameJobsTest {

    @BeforeClass
    public static void startThePhone() throws Exception {
        start();
    }

    static short[] flags2() throws Exception {
        return (short[]) get(game, "flags2");
    }

    static int[] cursor() throws Exception {
        return (int[]) get(game, "counters2");
    }

    static void waitForTitle() throws Exception {
        waitFor("the title menu", () -> state() == 4 && screen() == 0 && flags2()[77] == 1);
    }

    /** Moves the title cursor onto the item with this code and chooses it. */
    static void choose(int item) throws Exception {
        waitForTitle();
        while (cursor()[0] != item) {
            press(RIGHT);
        }
        press(FIRE);
    }

    static byte effectVolume() throws Exception {
        Class<?> player = game.getClass().getClassLoader().loadClass("app.game.SoundPlayer");
        return ((byte[][]) player.getField("volumeTable").get(null))[0][1];
    }

    /** Job 1: splash, loading bar and sound prompt lead to the title menu, where the arrows move the selection. */
    @Test
    public void j01_startReachesTheTitleMenu() throws Exception {
        waitFor("the sound prompt", () -> state() == 21);
        press(LEFT_SOFT);
        waitForTitle();
        assertEquals("sound on", 2, effectVolume());
        int first = cursor()[2];
        press(RIGHT);
        assertEquals(first + 1, cursor()[2]);
    }

    /** Job 2: the settings screen changes the volume and keeps it in the media_state store. */
    @Test
    public void j02_volumeIsKeptInTheMediaStateStore() throws Exception {
        choose(2);
        waitFor("the settings screen", () -> screen() == 2);
        byte before = effectVolume();
        press(before > 0 ? LEFT : RIGHT);
        byte after = effectVolume();
        assertEquals(before > 0 ? before - 1 : before + 1, after);
        assertEquals(after, firstRecord("media_state")[1]);
        press(RIGHT_SOFT);
        waitForTitle();
    }

    /** Job 12: the help pages turn, and the about screen leads back to the title. */
    @Test
    public void j03_helpPagesAndAbout() throws Exception {
        choose(3);
        waitFor("the help pages", () -> screen() == 3);
        int page = (Integer) get(game, "listPage");
        press(RIGHT);
        assertEquals(page + 1, number("listPage"));
        press(RIGHT_SOFT);
        // The other version's wrapper keeps a last line that ends in a colour tag.
        Object wrapper = game.getClass().getClassLoader().loadClass("app.core.GameUtil").getDeclaredConstructor().newInstance();
        Object[] lines = (Object[]) call(wrapper, "wrapText", "ab#o", 0);
        assertEquals(1, lines.length);
        assertEquals("ab#o", lines[0].toString());
        choose(4);
        waitFor("the about screen", () -> screen() == 4);
        press(RIGHT_SOFT);
        waitForTitle();
    }

    /** Job 3: a new game starts in the village with the starting coins. */
    @Test
    public void j04_newGameReachesTheVillage() throws Exception {
        choose(0);
        waitFor("the village", () -> state() == 4 && screen() == 14);
        assertEquals(1, flags2()[0]);
        assertEquals(1000, number("coins2"));
    }

    /** Job 16: hiding the MIDlet shows the pause screen, and coming back returns to the same screen. */
    @Test
    public void j05_interruptionPausesAndResumes() throws Exception {
        call(canvas, "hideNotify");
        waitFor("the pause screen", () -> state() == 22);
        call(canvas, "showNotify");
        press(RIGHT_SOFT);
        waitFor("the village again", () -> state() == 4 && screen() == 14);
    }

    /** Job 4: leaving the village saves, and continue on the title returns to the saved progress. */
    @Test
    public void j06_continueReturnsToTheSavedProgress() throws Exception {
        press(RIGHT_SOFT);
        waitForTitle();
        assertEquals(1, cursor()[2]);
        choose(1);
        waitFor("the village", () -> state() == 4 && screen() == 14);
        press(RIGHT_SOFT);
        waitForTitle();
    }

    static int[] ints(String field) throws Exception {
        return (int[]) get(game, field);
    }

    static int number(String field) throws Exception {
        return ((Number) get(game, field)).intValue();
    }

    /** Gives the player coins that play would take long to earn. */
    static void setCoins(int coins) throws Exception {
        game.getClass().getField("coins2").setInt(game, coins);
    }

    static void waitForVillage() throws Exception {
        waitFor("the village", () -> state() == 4 && screen() == 14);
    }

    /** Job 6: a weapon upgrade costs coins; then too few coins, and at the top level no upgrade is offered. */
    @Test
    public void j07_weaponUpgradeAndItsRefusals() throws Exception {
        choose(1);
        waitForVillage();
        press(DOWN);
        press(FIRE);
        waitFor("the weapon details", () -> screen() == 12);
        press(FIRE);
        press(FIRE);
        assertEquals(4, number("ammo"));
        assertEquals(1, ints("levels")[0]);
        assertEquals(50, number("coins2"));
        press(FIRE);
        press(FIRE);
        press(FIRE);
        assertEquals("not enough coins", 0, number("ammo"));
        assertEquals(1, ints("levels")[0]);
        assertEquals(50, number("coins2"));
        press(FIRE);
        setCoins(100000);
        while (ints("levels")[0] < 7) {
            press(FIRE);
            press(FIRE);
            assertEquals(4, number("ammo"));
            press(FIRE);
        }
        press(FIRE);
        waitForVillage();
    }

    /** Job 7: a health upgrade raises and refills the hit points; too few coins are refused. */
    @Test
    public void j08_healthUpgradeAndItsRefusal() throws Exception {
        int[] prices = ints("prices");
        press(DOWN);
        press(FIRE);
        waitFor("the health details", () -> screen() == 11);
        press(FIRE);
        press(FIRE);
        assertEquals(4, number("ammo"));
        assertEquals(2, prices[0]);
        int[] hp = (int[]) get(get(game, "hero"), "hitPoints");
        assertEquals(prices[1], hp[1]);
        assertEquals(hp[1], hp[0]);
        press(FIRE);
        setCoins(0);
        press(FIRE);
        press(FIRE);
        assertEquals("not enough coins", 0, number("ammo"));
        assertEquals(2, prices[0]);
        press(FIRE);
        press(RIGHT_SOFT);
        waitForVillage();
        press(RIGHT_SOFT);
        waitForTitle();
    }

    /** Jobs 14 and 13: the score screen takes a number, its upload fails through the SMS stand-in, and the PK link opens. */
    @Test
    public void j09_scoreUploadFailsAndThePkLinkOpens() throws Exception {
        choose(7);
        waitFor("the score screen", () -> screen() == 51);
        press(FIRE);
        waitFor("the number page", () -> number("inputState") == 1);
        for (int key : new int[] { 49, 50, 51, 42, 52 }) {
            press(key);
        }
        assertEquals("124", get(game, "inputText"));
        press(LEFT_SOFT);
        waitFor("the upload-failed page", () -> number("inputState") == 5);
        press(RIGHT_SOFT);
        waitFor("the PK page", () -> number("inputState") == 2);
        opened.clear();
        press(LEFT_SOFT);
        assertEquals("one press, one link", 1, opened.size());
        assertTrue(opened.get(0).startsWith("http://"));
        press(RIGHT_SOFT);
        waitForTitle();
    }

    /** Job 13: the game-centre item and the promo screen's links are opened through the phone. */
    @Test
    public void j10_gameCentreAndPromoLinksOpen() throws Exception {
        opened.clear();
        choose(6);
        waitFor("the game-centre link", () -> opened.contains("http://127.0.0.1:8080/qqgame"));
        press(RIGHT_SOFT);
        waitFor("the promo screen", () -> screen() == 52);
        opened.clear();
        press(LEFT_SOFT);
        assertEquals("one press, one link", 1, opened.size());
        assertTrue(opened.get(0).matches("http://127\\.0\\.0\\.1:8080/tj[123]"));
        press(RIGHT_SOFT);
        waitForTitle();
    }

    static Object hero() throws Exception {
        return get(game, "hero");
    }

    static int heroInt(String field) throws Exception {
        return ((Number) get(hero(), field)).intValue();
    }

    static void waitForStage() throws Exception {
        waitFor("the stage", () -> state() == 7);
    }

    /** Job 5: in a stage the hero walks and jumps, an enemy moves, and knives kill it; it drops coins. */
    @Test
    public void j11_playAStage() throws Exception {
        choose(1);
        waitForVillage();
        press(FIRE);
        waitForStage();
        assertEquals(0, number("currentMode"));
        int x = heroInt("posX");
        hold(RIGHT, "the hero to walk", () -> heroInt("posX") > x + 40);
        int y = heroInt("posY");
        press(UP);
        waitFor("the hero to rise", () -> heroInt("posY") > y);
        waitFor("the hero to land", () -> heroInt("posY") == y);
        Object enemy = ((Object[]) get(game, "enemies"))[0];
        int enemyX = ((Number) get(enemy, "posX")).intValue();
        waitFor("the enemy to move", () -> ((Number) get(enemy, "posX")).intValue() != enemyX);
        int coins = number("coins2");
        int[] hp = (int[]) get(enemy, "hitPoints");
        int full = hp[0];
        for (int i = 0; i < 40 && hp[0] > 0; i++) {
            press(FIRE);
            Thread.sleep(300);
        }
        assertTrue("the enemy was hit", hp[0] < full);
        assertTrue("the enemy was killed", hp[0] <= 0);
        waitFor("the dropped coins", () -> number("coins2") > coins);
        // Shots are aimed along the 15-degree steps of the rotation table.
        int[][] turn = (int[][]) game.getClass().getField("ROTATION_TABLE").get(null);
        for (int i = 0; i < turn.length; i++) {
            assertEquals("cos " + 15 * i, Math.cos(Math.toRadians(15 * i)) * 65536, turn[i][0], 2);
            assertEquals("sin " + 15 * i, Math.sin(Math.toRadians(15 * i)) * 65536, turn[i][1], 2);
        }
        // A summoner whose four slots all hold living units summons no more over them.
        Class<?> unit = game.getClass().getClassLoader().loadClass("app.game.GameData");
        Object summoner = unit.getDeclaredConstructor().newInstance();
        unit.getField("spriteId").setInt(summoner, 10);
        Object[] slots = (Object[]) Array.newInstance(unit, 4);
        for (int i = 0; i < slots.length; i++) {
            slots[i] = unit.getDeclaredConstructor().newInstance();
            unit.getField("inUse").setBoolean(slots[i], true);
        }
        unit.getField("dataList").set(summoner, slots);
        Object[] living = slots.clone();
        Method summon = game.getClass().getDeclaredMethod("spawnEntities", unit, int.class, int.class);
        summon.setAccessible(true);
        summon.invoke(game, summoner, 0, 1);
        assertArrayEquals(living, slots);
    }

    /** Job 9: walking to the exit clears the stage, unlocks the next one and saves. */
    @Test
    public void j12_clearAStage() throws Exception {
        hold(RIGHT, "the village", () -> state() == 4 && screen() == 14);
        assertEquals(1, flags2()[64]);
        assertEquals(1, ints("savedState")[4]);
    }

    /** Chooses a stage on the village's first row. */
    static void enterStage(int stage) throws Exception {
        waitForVillage();
        byte[] selected = (byte[]) get(game, "bars");
        while (selected[0] != stage) {
            press(selected[0] < stage ? RIGHT : LEFT);
        }
        press(FIRE);
    }

    static void playStage(int stage) throws Exception {
        enterStage(stage);
        waitForStage();
        assertEquals(stage, number("currentMode"));
    }

    /** Job 9: beating the boss of 树林-4 clears it, unlocks the next stage and shows the score screen. */
    @Test
    public void j13_beatTheBoss() throws Exception {
        for (int stage = 1; stage <= 2; stage++) {
            playStage(stage);
            hold(RIGHT, "the village", () -> state() == 4 && screen() == 14);
        }
        playStage(3);
        Object boss = ((Object[]) get(game, "enemies"))[0];
        int[] hp = (int[]) get(boss, "hitPoints");
        for (int i = 0; i < 200 && hp[0] > 0; i++) {
            press(FIRE);
            Thread.sleep(200);
        }
        assertTrue("the boss was killed", hp[0] <= 0);
        waitFor("the score screen", () -> state() == 4 && screen() == 51);
        assertEquals(4, flags2()[64]);
        press(RIGHT_SOFT);
        waitForVillage();
    }

    /** Job 10: at zero hit points the hero is knocked out and sent back to the village, healed. */
    @Test
    public void j14_deathLeadsBackToTheVillage() throws Exception {
        playStage(0);
        int[] hp = (int[]) get(hero(), "hitPoints");
        hp[0] = 1;
        hold(RIGHT, "the knocked-out screen", () -> state() == 4 && screen() == 19);
        press(FIRE);
        waitForVillage();
        assertEquals(hp[1], hp[0]);
    }

    static byte[] firstRecord(String name) throws Exception {
        RecordStore store = RecordStore.openRecordStore(name, false);
        try {
            return store.getRecord(1);
        } finally {
            store.closeRecordStore();
        }
    }

    /** Sends the offer on screen and waits for the stand-in's answer: the purchase-failed screen. */
    static void buyAndFail(int offer) throws Exception {
        waitFor("the offer", () -> state() == 24 && screen() == offer);
        press(LEFT_SOFT);
        waitFor("the purchase-failed screen", () -> number("mode3") == 2 && number("nextState") == 0);
    }

    /** Job 11: the fifth stage asks for activation, which ends unpaid: nothing is unlocked or saved. */
    @Test
    public void j15_trialGateEndsUnpaid() throws Exception {
        byte[] save = firstRecord("save_swordsman_sms");
        enterStage(4);
        buyAndFail(22);
        assertEquals(0, ((byte[]) get(game, "flags"))[0]);
        assertArrayEquals(save, firstRecord("save_swordsman_sms"));
        press(RIGHT_SOFT);
        assertEquals(1, number("flag1"));
        press(LEFT_SOFT);
        waitForVillage();
    }

    /** Job 11: the wallet offer, shown when the coins pass the cap in a stage, ends unpaid. */
    @Test
    public void j16_walletOfferEndsUnpaid() throws Exception {
        setCoins(5001);
        enterStage(0);
        buyAndFail(28);
        assertEquals(0, ((byte[]) get(game, "flags"))[3]);
        press(RIGHT_SOFT);
        waitForStage();
        assertTrue(number("coins2") <= 5000);
    }

    static void waitForMenu() throws Exception {
        waitFor("the in-game menu", () -> state() == 4 && screen() == 1);
    }

    /** Job 8: the in-game menu pauses and resumes, opens settings and help, and the status screen shows. */
    @Test
    public void j17_inGameMenuAndStatus() throws Exception {
        press(LEFT_SOFT);
        waitForMenu();
        assertTrue((Boolean) get(game, "paused"));
        press(RIGHT_SOFT);
        waitForStage();
        assertTrue(!(Boolean) get(game, "paused"));
        press(RIGHT_SOFT);
        waitFor("the status screen", () -> state() == 4 && screen() == 18);
        press(RIGHT_SOFT);
        waitForStage();
        press(LEFT_SOFT);
        waitForMenu();
        for (int i = 0; i < 3; i++) {
            press(DOWN);
        }
        press(FIRE);
        waitFor("the settings", () -> screen() == 2 && flags2()[63] == 1);
        press(RIGHT_SOFT);
        waitForMenu();
        for (int i = 0; i < 4; i++) {
            press(DOWN);
        }
        press(FIRE);
        waitFor("the help", () -> screen() == 3);
        press(RIGHT_SOFT);
        waitForMenu();
        press(DOWN);
        press(DOWN);
        press(FIRE);
        waitForVillage();
        playStage(0);
        press(LEFT_SOFT);
        waitForMenu();
    }

    /**
     * Job 11: once the test reports the activation as paid, the SMS mall's offers and the revive
     * still end unpaid through the stand-in.
     */
    @Test
    public void j18_mallAndReviveOffersEndUnpaid() throws Exception {
        byte[] flags = (byte[]) get(game, "flags");
        press(FIRE);
        waitFor("the activation offer", () -> state() == 24 && screen() == 22);
        call(game, "onDialogResult", null, null, null, true);
        assertEquals(1, flags[0]);
        press(LEFT_SOFT);
        waitForMenu();
        press(FIRE);
        waitFor("the SMS mall", () -> state() == 24 && screen() == 27);
        press(FIRE);
        buyAndFail(26);
        assertEquals(0, flags[2]);
        press(RIGHT_SOFT);
        waitFor("the SMS mall", () -> state() == 24 && screen() == 27);
        press(DOWN);
        press(FIRE);
        buyAndFail(28);
        assertEquals(0, flags[3]);
        press(RIGHT_SOFT);
        waitFor("the SMS mall", () -> state() == 24 && screen() == 27);
        press(RIGHT_SOFT);
        waitForMenu();
        press(RIGHT_SOFT);
        waitForStage();
        ((int[]) get(hero(), "hitPoints"))[0] = 1;
        hold(RIGHT, "the revive offer", () -> state() == 24 && screen() == 24);
        buyAndFail(24);
        press(RIGHT_SOFT);
        waitFor("the knocked-out screen", () -> state() == 4 && screen() == 19);
        press(FIRE);
        waitForVillage();
        playStage(0);
        int[] ammo = (int[]) get(game, "cooldowns");
        ammo[0] = 1;
        press(FIRE);
        waitFor("the last knife", () -> ammo[0] == 0);
        Thread.sleep(500);
        press(FIRE);
        buyAndFail(25);
        assertEquals(0, flags[1]);
        assertEquals(0, ammo[0]);
        ammo[0] = -1;
        press(RIGHT_SOFT);
        waitForStage();
        press(LEFT_SOFT);
        waitForMenu();
        press(UP);
        press(FIRE);
        waitForTitle();
    }

    /** Every stage of the level list loads its map, enemies and sprites, and the hero stands in it. */
    @Test
    public void j19_everyStageLoads() throws Exception {
        choose(1);
        waitForVillage();
        flags2()[64] = 19;
        for (int stage = 0; stage <= 19; stage++) {
            playStage(stage);
            assertTrue(((Object[]) get(game, "enemies")).length > 0);
            int y = heroInt("posY");
            Thread.sleep(300);
            waitFor("the hero on the ground", () -> heroInt("posY") == y);
            press(LEFT_SOFT);
            waitForMenu();
            press(DOWN);
            press(DOWN);
            press(FIRE);
        }
        waitForVillage();
        press(RIGHT_SOFT);
        waitForTitle();
    }

    /** Job 15: exit on the title saves the game and closes the MIDlet. */
    @Test
    public void j98_exitSavesAndCloses() throws Exception {
        choose(5);
        waitFor("the game to stop", () -> (Boolean) get(canvas, "stopped"));
        RecordStore store = RecordStore.openRecordStore("save_swordsman_sms", false);
        assertEquals(1, store.getNumRecords());
        store.closeRecordStore();
    }

    /** Job 17: a restarted game loads the saved progress: the game is started and its coins are kept. */
    @Test
    public void j99_progressSurvivesARestart() throws Exception {
        int coins = (Integer) get(game, "coins2");
        game = null;
        start();
        waitFor("the sound prompt", () -> state() == 21);
        assertEquals(1, flags2()[0]);
        assertEquals(coins, number("coins2"));
        press(RIGHT_SOFT);
        waitForTitle();
        assertEquals("sound off", 0, effectVolume());
        assertEquals(1, cursor()[2]);
    }

    /** Job 3: with a save present, a new game asks before it deletes the save, then starts afresh. */
    @Test
    public void j99_z_newGameAsksBeforeDeletingTheSave() throws Exception {
        setCoins(7);
        choose(0);
        waitFor("the delete-save question", () -> screen() == 10);
        press(RIGHT_SOFT);
        waitForTitle();
        assertEquals(7, number("coins2"));
        choose(0);
        waitFor("the delete-save question", () -> screen() == 10);
        press(LEFT_SOFT);
        waitForVillage();
        assertEquals(1000, number("coins2"));
    }
}
