/*
 * Exercises Car directly on the stages' own LevelMaps, outside any race. Each test builds racers
 * over one shared GameRecords, sets gear and key flags by hand and steps them with update. It
 * reads private fields through field and positions through the records' cells. A player racer
 * (driver 0) starts in gear 0, so a test must set its gear before it moves, and racers in one test
 * use different cell indexes so their cells stay apart.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The racer's rules, on the stages' own tracks. */
public class CarTest extends GameDriver {
    /**
     * One GameRecords for every test; a racer made by car writes cell 0, which the tests read
     * back.
     */
    private static GameRecords records;

    @BeforeClass
    public static void start() throws Exception {
        startGame();
        records = new GameRecords();
    }

    /**
     * Board 0, cell 0 and driver 0, so the speeds checked below are board 0's: riding 104, jet
     * 136, gaining 3 a tick.
     */
    private static Car car(int stage, int lane) {
        return new Car(records, (byte) 0, (byte) 0, new LevelMap((byte) stage), (byte) 0, (byte) lane);
    }

    private static int get(Car car, String name) throws Exception {
        return (Integer) field(car, name);
    }

    /** Updates as GameScene does, leaning against the lean in the air as a player would. */
    private static void update(Car car, int ticks) throws Exception {
        for (int i = 0; i < ticks; i++) {
            boolean inAir = (Boolean) field(car, "inAir");
            // Balances only in the air, with the same threshold of 3 that ride uses; on the ground
            // no turn key is held.
            car.turnRight = inAir && get(car, "lean") < -3;
            car.turnLeft = inAir && get(car, "lean") > 3;
            car.update();
        }
    }

    @Test
    public void gearsSetTheSpeedAndTheJetOverheatsThenCools() throws Exception {
        Car car = car(10, 1);
        update(car, 10);
        // Gear 0 gives a target speed of 0, so the racer never moves.
        assertEquals("stopped", 0, car.posX);
        car.gear = 1;
        update(car, 60);
        // At 3 a tick the speed reaches 104 on tick 35 of the 60.
        assertEquals("riding speed of board 0", 104, get(car, "speed"));
        car.gear = 2;
        int jet = 0;
        for (; car.smokeState != 3 && jet < 200; jet++) {
            update(car, 1);
            if (jet == 30) {
                assertEquals(1, car.smokeState);
                // Eleven jet ticks take 104 to 136 at 3 a tick, well within 30.
                assertEquals(136, get(car, "speed"));
            }
        }
        // heat reaches HEAT_LIMIT on the 100th jet update, which ends the loop with jet at 100.
        assertEquals("the jet overheats after its heat limit", 100, jet);
        update(car, 40);
        assertEquals(3, car.smokeState);
        // With the target back at riding speed, 136 falls to 104 by 4 a tick within 8 ticks.
        assertEquals("an overheated jet gives nothing", 104, get(car, "speed"));
        // Counts from 40 for the ticks already spent cooling: heat falls by one a tick from 100,
        // so smokeState clears on tick 100.
        int cool = 40;
        for (; car.smokeState == 3 && cool < 300; cool++) {
            update(car, 1);
        }
        assertEquals("it cools as long as it heated", 100, cool);
        update(car, 20);
        assertTrue(get(car, "speed") > 104);
    }

    @Test
    public void laneChangesOneLaneAtATimeWithinTheFourLanes() throws Exception {
        Car car = car(10, 0);
        car.moveDown = true;
        car.update();
        // Lane 0 has no lane below it, so moveDown is dropped.
        assertEquals(0, records.getCellY((byte) 0));
        assertTrue("the key's flag is cleared", !car.moveDown);
        for (int lane = 1; lane <= 4; lane++) {
            car.moveUp = true;
            car.update();
            // The fourth up press, made in lane 3, is ignored.
            assertEquals(Math.min(lane, 3), records.getCellY((byte) 0));
        }
        car.moveDown = true;
        car.update();
        assertEquals(2, records.getCellY((byte) 0));
    }

    @Test
    public void theRacerFollowsTheHillsHeight() throws Exception {
        Car car = car(1, 2);
        LevelMap map = (LevelMap) field(car, "map");
        car.gear = 1;
        int highest = 0;
        for (int t = 0; t < 500 && car.posX < 1000; t++) {
            update(car, 1);
            // Only grounded ticks over the hill tile, id 102 from pixel 650, are compared with the
            // map's own ground level.
            if (car.posX >= 650 && car.posX < 714 && records.getCellZ((byte) 0) == 0) {
                int level = map.stackLevelAt((byte) 102, car.posX - 650 + 1, (byte) 2);
                assertEquals(-level, get(car, "height") / 16);
                highest = Math.max(highest, -level);
            }
        }
        assertTrue("it went up the hill", highest > 20);
    }

    @Test
    public void aRampsJumpClearsTheObstacleBehindItAndAMissedRampIsAFall() throws Exception {
        Car jumper = car(12, 2);
        // other and unsteady use cells 1 and 2, on the same map and in lane 2.
        Car other = new Car(records, (byte) 0, (byte) 1, (LevelMap) field(jumper, "map"), (byte) 0, (byte) 2);
        Car unsteady = new Car(records, (byte) 0, (byte) 2, (LevelMap) field(jumper, "map"), (byte) 0, (byte) 2);
        jumper.gear = 1;
        other.gear = 1;
        unsteady.gear = 1;
        boolean overObstacle = false;
        int fallenAt = -1;
        int unsteadyFellAt = -1;
        for (int t = 0; t < 1500 && (jumper.posX < 2450 || other.posX < 2450); t++) {
            // Past 2030 the jumper moves from lane 2 to lane 1; unsteady does the same but never
            // balances.
            if (jumper.posX > 2030 && records.getCellY((byte) 0) == 2 && records.getCellZ((byte) 0) == 0) {
                jumper.moveDown = true;
            }
            if (unsteady.posX > 2030 && records.getCellY((byte) 2) == 2) {
                unsteady.moveDown = true;
            }
            update(jumper, 1);
            update(other, 1);
            // no key against the lean the jump gives
            unsteady.update();
            if (unsteady.posX >= 2250 && unsteady.state == 1 && unsteadyFellAt < 0) {
                unsteadyFellAt = unsteady.posX;
            }
            if (jumper.posX >= 2200) {
                assertTrue("no fall from the ramp on", jumper.state == 0);
                assertEquals(1, records.getCellY((byte) 0));
            }
            if (jumper.posX >= 2375 && jumper.posX < 2407) {
                // Over the span 2375 to 2407 the jumper must be in the air, and its moveUp is
                // dropped by update while it flies, so the lane-1 check above keeps holding.
                assertTrue(records.getCellZ((byte) 0) > 0);
                overObstacle = true;
                jumper.moveUp = true;
            }
            if (other.state == 1 && other.posX > 2200 && fallenAt < 0) {
                fallenAt = other.posX;
                assertTrue(fallenAt >= 2375 && fallenAt < 2407);
                // These are 24 of fallTimer's 25 ticks, so the racer still lies. The 25th tick
                // sets distance to getUpX, the obstacle tile's end, and the 3 sixteenths gained on
                // that tick leave posX at 2407.
                update(other, 24);
                assertEquals("it lies where it fell", fallenAt, other.posX);
                update(other, 1);
                assertEquals("then gets up past the obstacle", 2407, other.posX);
                assertEquals(0, other.state);
            }
        }
        assertTrue(overObstacle);
        assertTrue("landing leaning back from the jump is a fall", unsteadyFellAt > 2407 && unsteadyFellAt < 2500);
        assertTrue("the racer in lane 2 fell on the obstacle", fallenAt > 0);
    }

    @Test
    public void aRacerBehindAnotherIsSlowedInsteadOfPassingThroughIt() throws Exception {
        Car ahead = car(10, 1);
        // Same lane, in cell 1; ahead gets a 15-tick start.
        Car behind = new Car(records, (byte) 0, (byte) 1, (LevelMap) field(ahead, "map"), (byte) 0, (byte) 1);
        ahead.gear = 1;
        update(ahead, 15);
        behind.gear = 2;
        boolean met = false;
        for (int t = 0; t < 150; t++) {
            update(ahead, 1);
            update(behind, 1);
            assertTrue(behind.posX <= ahead.posX);
            if (ahead.posX - behind.posX <= 22) {
                met = true;
                // A false followed by a true in the same tick: blocked keeps the false, so
                // behind's speed is halved.
                behind.setAhead(false);
                behind.setAhead(true);
                ahead.setAhead(true);
            }
        }
        assertTrue("the jet caught up", met);
    }

    @Test
    public void theRaceEndsAtTwoLapsAndFinishersSlowDownInTheOrderTheyFinished() throws Exception {
        Car first = car(1, 0);
        // Board 8 in gear 0 waits at the start until first has finished.
        Car later = new Car(records, (byte) 8, (byte) 1, (LevelMap) field(first, "map"), (byte) 0, (byte) 1);
        int end = ((LevelMap) field(first, "map")).finishLine * 2;
        assertEquals(7600, end);
        first.gear = 1;
        int last = 0;
        for (int t = 0; t < 3000 && first.state != 2; t++) {
            last = first.posX;
            update(first, 1);
            update(later, 1);
        }
        assertTrue(last < end && first.posX == end);
        later.gear = 2;
        for (int t = 0; t < 3000 && later.state != 2; t++) {
            update(first, 1);
            update(later, 1);
            assertEquals(first.state, 2);
        }
        for (int t = 0; t < 200; t++) {
            // Both racers leave the line at the same place and speed and slow by 2 a tick to 16,
            // so first keeps its lead.
            assertTrue(first.posX > later.posX);
            update(first, 1);
            update(later, 1);
        }
        int x = records.getCellX((byte) 0);
        first.update();
        // A speed of 16 sixteenths moves exactly one pixel a tick.
        assertEquals("it has slowed to a pixel a tick", x + 1, records.getCellX((byte) 0));
    }

    @Test
    public void aComputerRacerFinishesEveryStageOnBothDifficulties() {
        for (byte size = 0; size < 2; size++) {
            records.difficulty = size;
            for (byte stage = 1; stage <= 12; stage++) {
                // Computer racers (driver 1) on board stage % 9 in lane stage % 4, each of which
                // must finish within 2500 ticks.
                Car car = new Car(records, (byte) (stage % 9), (byte) 1, new LevelMap(stage), (byte) 1, (byte) (stage % 4));
                int t = 0;
                for (; t < 2500 && car.state != 2; t++) {
                    car.update();
                }
                assertEquals("stage " + stage, 2, car.state);
            }
        }
    }
}
