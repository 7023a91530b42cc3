/*
 * Builds each of the twelve stages' LevelMap and checks its tile tables against the blocks the map
 * makes. The tiles must sum to two laps, and the second lap must repeat the first. Each hazard
 * tile must yield one front block per lane it covers in each lap, at the tile's start, with the
 * second-lap block finishLine pixels later.
 */
import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

public class LevelMapTest extends GameDriver {
    /**
     * Block kind, indexed by a hazard tile's tens digit.
     */
    private static final int[] TYPES = {0, 43, 44, 45, 46, 47, 48, 42};
    /**
     * Pixels above the lane's row, by tens digit 1 to 6; tens digit 7 uses the fixed 149 - 12 *
     * lane instead.
     */
    private static final int[] HEIGHTS = {0, 9, 9, 12, 14, 9, 9};

    @BeforeClass
    public static void start() throws Exception {
        startGame();
    }

    private static Set<String> blocks(LevelMap map, int first) throws Exception {
        Set<String> found = new HashSet<String>();
        Object[] blocks = (Object[]) field(map, "frontBlocks");
        // Blocks alternate by lap: even indices from 0 are the first lap and odd indices from 1
        // the second.
        for (int i = first; i < (Short) field(map, "frontCount"); i += 2) {
            found.add(((Obstacle) blocks[i]).posX + "," + field(blocks[i], "posY") + "," + field(blocks[i], "kind"));
        }
        return found;
    }

    /** Each stage is two equal laps, and map.dat puts a hazard in each lane its tile covers. */
    @Test
    public void eachStageIsTwoLapsWithItsHazardsWhereItsTilesAre() throws Exception {
        int[] lanes = {0, 3, 12, 9, 6, 5, 10, 15};
        for (byte stage = 1; stage <= 12; stage++) {
            LevelMap map = new LevelMap(stage);
            int entries = 0;
            int total = 0;
            // tileWords ends at a 0 entry, and the entries before it split into two equal halves.
            for (; map.tileWords[entries] != 0; entries++) {
                total += map.tileWords[entries];
            }
            assertEquals(total, 2 * map.finishLine);
            for (int i = 0; i < entries / 2; i++) {
                assertEquals(map.tileIds[i], map.tileIds[i + entries / 2]);
                assertEquals(map.tileWords[i], map.tileWords[i + entries / 2]);
            }
            assertEquals(map.lapLength, map.finishLine);
            Set<String> first = new HashSet<String>();
            Set<String> second = new HashSet<String>();
            int x = 0;
            for (int i = 0; x < map.finishLine; x += map.tileWords[i++]) {
                int tile = map.tileIds[i];
                if (tile < 11 || tile > 76) {
                    continue;
                }
                for (int lane = 0; lane < 4; lane++) {
                    if ((lanes[tile % 10] >> lane & 1) != 0) {
                        int y = tile / 10 == 7 ? 149 - 12 * lane : map.rowY((byte) lane) - HEIGHTS[tile / 10];
                        first.add(x + "," + y + "," + TYPES[tile / 10]);
                        second.add((x + map.finishLine) + "," + y + "," + TYPES[tile / 10]);
                    }
                }
            }
            assertEquals("stage " + stage, first, blocks(map, 0));
            assertEquals("stage " + stage, second, blocks(map, 1));
        }
    }
}
