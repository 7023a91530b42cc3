import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** 新游戏 with the free race and the challenge, best records and pause. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RaceTest extends GameDriver {
    @BeforeClass
    public static void start() throws Exception {
        startGame();
        toMainMenu();
    }

    @Test
    public void test1ModeAndDifficultySetLevelAndDifficulty() throws Exception {
        press('5', '8', '5', '6', '5');
        assertEquals(12, screenId());
        assertEquals(1, records().level);
        assertEquals(1, records().difficulty);
        // Each -7 backs out of one menu, as the two at the end show by returning to screen 3.
        press(-7, '5', '5');
        assertEquals(12, screenId());
        assertEquals(0, records().level);
        assertEquals(0, records().difficulty);
        press(-7, '8', '8', '5');
        assertEquals("the challenge has no difficulty", 12, screenId());
        assertEquals(2, records().level);
        press(-7, -7);
        assertEquals(3, screenId());
    }

    @Test
    public void test2OnlyUnlockedBoardsCanBeChosenAndTheChoiceIsKept() throws Exception {
        press('5', '8', '5', '5');
        press('4');
        assertEquals("left from the first wraps to board 3", (byte) 3, field(stage(), "cursor"));
        // From board 3, three presses right wrap through 0 and 1 and stop on 2.
        press('6', '6', '6');
        assertEquals((byte) 2, field(stage(), "cursor"));
        press('5');
        assertEquals(13, screenId());
        // The chosen board 2 goes to cell 0, and cells 1 to 3 get the boards not chosen, 0, 1 and
        // 3, in order.
        assertEquals(2, records().getCellBoard((byte) 0));
        assertEquals(0, records().getCellBoard((byte) 1));
        assertEquals(1, records().getCellBoard((byte) 2));
        assertEquals(3, records().getCellBoard((byte) 3));
        press(-7, -7, -7);
        assertEquals(3, screenId());
    }

    @Test
    public void test3OnlyUnlockedStagesCanBeChosen() throws Exception {
        press('5', '8', '5', '5', '5');
        press('4');
        assertEquals("left from the first wraps to stage 9", (byte) 8, field(stage(), "cursor"));
        press('6');
        assertEquals((byte) 0, field(stage(), "cursor"));
        press('6', '6', '5');
        // Two presses right from cursor 0 reach cursor 2, which is stored as stage 3, so stages
        // count from one.
        assertEquals(19, screenId());
        assertEquals(3, records().stage);
        press(-6);
        assertEquals(3, screenId());
    }

    @Test
    public void test4FreeRaceReachesItsResultWithTimesPlacesAndBestTime() throws Exception {
        clearStores();
        newRace(1, 0, 0, 1);
        assertTrue("the player changed lanes", ride('*'));
        assertEquals(14, screenId());
        GameRecords records = records();
        Set<Byte> places = new HashSet<Byte>();
        for (byte i = 0; i < 4; i++) {
            assertTrue(records.getCellTime(i) > 0);
            places.add(records.getCellPlace(i));
        }
        assertEquals(4, places.size());
        // After clearStores, the player must beat 3000, which record 1 still holds while record 2
        // takes the new time.
        assertTrue(records.getCellTime((byte) 0) < 3000);
        assertTrue(records.newBest);
        assertEquals(String.valueOf(records.getCellTime((byte) 0)), readStore("BestTime", 2));
        assertEquals("3000", readStore("BestTime", 1));
        press(-7);
        assertEquals(3, screenId());
    }

    @Test
    public void test5BestRecordsShowTheStoredTime() throws Exception {
        long time = records().getCellTime((byte) 0);
        press('8', '5');
        assertEquals(7, screenId());
        press('6');
        assertEquals((byte) 1, field(stage(), "cursor"));
        // Cursor 1 shows the record that getBestTime reads at index 2, the one test4 wrote.
        assertEquals(time, records().getBestTime((byte) 2));
        // Time counts 25 ticks a second: 1537 gives 01:01:48, that is 1537/1500 minutes, 61%60
        // seconds and 12*4 hundredths.
        String shown = String.format("%02d:%02d:%02d", time / 1500, time / 25 % 60, time % 25 * 4);
        assertTrue(shown().contains("纪录： " + shown));
        press('4', '4');
        assertEquals("left from the first wraps to stage 9", (byte) 8, field(stage(), "cursor"));
        press(-7);
        assertEquals(3, screenId());
    }

    @Test
    public void test6PauseResumesTheSameRace() throws Exception {
        newRace(1, 0, 0, 0);
        Object race = stage();
        tick(50);
        press('5');
        tick(20);
        // The car has already moved for 20 ticks, so x is a moving value that a frozen pause must
        // keep.
        int x = records().getCellX((byte) 0);
        press(-7);
        assertEquals(6, screenId());
        assertTrue(shown().contains("暂停"));
        tick(20);
        assertEquals("the race stands still in the pause menu", x, records().getCellX((byte) 0));
        press('5');
        assertSame(race, stage());
        tick(5);
        assertTrue(records().getCellX((byte) 0) > x);
        // Quitting from the pause menu to screen 3 keeps the race, so the next selection resumes
        // the same object.
        press(-7, '8', '8', '5');
        assertEquals(3, screenId());
        press('5');
        assertSame(race, stage());
        press(-6);
        assertEquals(3, screenId());
    }

    @Test
    public void test7ChallengeReachesItsResultAndStoresTheRecord() throws Exception {
        clearStores();
        newRace(2, 0, 0, 0);
        assertEquals(2, records().level);
        ride('#');
        assertEquals(17, screenId());
        GameRecords records = records();
        assertTrue(records.newBest);
        assertNotEquals(0, records.getCellTime((byte) 0));
        // The challenge writes to record 1, the one test4 left at 3000.
        assertEquals(String.valueOf(records.getCellTime((byte) 0)), readStore("BestTime", 1));
        press('5');
        // Selecting on the result screen goes to screen 19, the same screen that test3 reached
        // after picking a stage.
        assertEquals("retry", 19, screenId());
        press(-6);
    }
}
