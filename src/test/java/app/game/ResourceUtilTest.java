package app.game;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The random range that jitters drops and effects. */
public class ResourceUtilTest {

    @Test
    public void aRangeBelowZeroGivesValuesInsideIt() {
        for (int i = 0; i < 200; i++) {
            int value = ResourceUtil.randomInRange(-3, -1);
            assertTrue("got " + value, value >= -3 && value <= -1);
        }
    }
}
