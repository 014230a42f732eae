package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Phone.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** The player's jobs, taken from the start of the program as a player takes them. */
public class GameJobsTest {

    @BeforeClass
    public static void startThePhone() throws Exception {
        start();
    }

    /** Job 1: splash, loading bar and sound prompt lead to the title menu, where the arrows move the selection. */
    @Test
    public void startReachesTheTitleMenu() throws Exception {
        waitFor("the sound prompt", () -> state() == 21);
        press(LEFT_SOFT);
        waitFor("the title menu", () -> state() == 4 && screen() == 0 && ((short[]) get(game, "flags2"))[77] == 1);
        int[] cursor = (int[]) get(game, "counters2");
        int first = cursor[2];
        press(RIGHT);
        assertEquals(first + 1, cursor[2]);
    }
}
