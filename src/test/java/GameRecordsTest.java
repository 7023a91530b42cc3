/*
 * Checks that best times and secret codes outlive a GameRecords. After clearing the stores it
 * records a time of 1234 for stage 5 from cell 0, shows that an equal or slower time is no record
 * and sets code 0. Then it reads everything back through a fresh GameRecords loaded from the
 * stores.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameRecordsTest extends GameDriver {
    @BeforeClass
    public static void start() throws Exception {
        startGame();
    }

    @Test
    public void bestTimesAndSecretsAreKeptForANewGameRecords() throws Exception {
        clearStores();
        GameRecords records = records();
        // as the result screens do after each race: the player, then the time
        records.setCellTime((byte) 0, 1234);
        assertTrue(records.recordPlayer((byte) 5));
        assertTrue(records.recordTime((byte) 5));
        assertFalse("an equal time is no record", records.recordPlayer((byte) 5));
        assertFalse("an equal time is no record", records.recordTime((byte) 5));
        records.setCellTime((byte) 0, 2000);
        assertFalse(records.recordTime((byte) 5));
        records.setSecretCode((byte) 0, (byte) 1);

        GameRecords again = new GameRecords();
        assertEquals(1234, again.getBestTime((byte) 5));
        // Stage 4 has no record, so the default of 3000 is read.
        assertEquals(3000, again.getBestTime((byte) 4));
        assertEquals(1, again.getSecretCode((byte) 0));
        assertEquals(0, again.getSecretCode((byte) 1));
    }
}
