/*
 * Plays a whole championship through the real screens. newRace picks row 0 and board 2; then for
 * each of nine stages ride drives with the jet on key 0, and the test checks the points added on
 * the results and standings screens. After the ninth stage the final screen shows the total, the
 * player stands first and the Secret store holds the first code.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class ChampionshipTest extends GameDriver {
    @BeforeClass
    public static void start() throws Exception {
        startGame();
        toMainMenu();
    }

    @Test
    public void pointsGoToTheStandingsAndWinningSetsTheFirstCode() throws Exception {
        clearStores();
        newRace(0, 0, 2, 0);
        GameRecords records = records();
        // Points by place, with index 0 unused: 100, 50, 20 and 0 for places 1 to 4.
        int[] points = {0, 100, 50, 20, 0};
        int[] totals = new int[4];
        for (int stage = 1; stage <= 9; stage++) {
            assertEquals(stage, records.stage);
            ride('0');
            assertEquals(14, screenId());
            press('5');
            assertEquals(15, screenId());
            for (byte i = 0; i < 4; i++) {
                totals[i] += points[records.getCellPlace(i)];
                assertEquals(totals[i], records.getCellPoints(i));
                assertTrue("the standings show the total", shown().contains("\n" + totals[i] + "\n"));
            }
            press('5');
            // Only between stages do screen 16 and then screen 19, the next race, follow.
            if (stage < 9) {
                assertEquals(16, screenId());
                press('5');
                assertEquals(19, screenId());
            }
        }
        assertEquals(18, screenId());
        assertTrue(shown().contains("您以总分：" + totals[0] + "分，获得了冠军！"));
        assertEquals("the player won", 1, records.getCellStanding((byte) 0));
        assertEquals("1", readStore("Secret", 1));
        assertEquals("0", readStore("Secret", 2));
        assertTrue(new GameRecords().getSecretCode((byte) 0) == 1);
        press('5');
        assertEquals(3, screenId());
    }
}
