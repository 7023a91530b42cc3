/*
 * Walks the menus in name order on one running game, so each test starts where the previous one
 * left off. It covers the splash, settings opened from the main menu and from inside a race, and
 * the help screen. It ends with the right soft key on the main menu, which ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** The menus, in the order a player meets them: start, settings, help, exit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest extends GameDriver {
    @BeforeClass
    public static void start() throws Exception {
        startGame();
    }

    @Test
    public void test1SplashThenPressAnyKeyThenMainMenu() {
        // After 30 ticks screen 1 is still showing and a key does nothing there; by 70 ticks
        // screen 2 waits for a key.
        tick(30);
        assertEquals(1, screenId());
        press('1');
        assertEquals("the splash cannot be skipped", 1, screenId());
        tick(40);
        assertEquals(2, screenId());
        assertTrue(shown().contains("按任意键继续"));
        press('1');
        assertEquals(3, screenId());
    }

    @Test
    public void test2SettingsAreSavedAndReturnToWhereTheyWereOpened() throws Exception {
        clearStores();
        press('8', '8', '5');
        assertEquals(4, screenId());
        // '5' changes the setting, and -7, the right soft key, goes back and saves it as "1".
        press('5', -7);
        assertEquals(3, screenId());
        assertEquals("1", readStore("Quality", 1));
        assertEquals(1, new GameRecords().quality);

        newRace(1, 0, 0, 0);
        // -7 in a race opens screen 6; its second item opens settings as screen 5, and leaving
        // settings returns to 6.
        press(-7);
        assertEquals(6, screenId());
        press('8', '5');
        assertEquals(5, screenId());
        press('5', -7);
        assertEquals(6, screenId());
        // Quality is back to 0, and that value is saved.
        assertEquals(0, new GameRecords().quality);
        press('8', '8', '5');
        assertEquals(3, screenId());
    }

    @Test
    public void test3HelpOpensAndItsRightSoftKeyReturns() {
        // From the main menu, four up presses and then five down presses land on help, screen 8.
        press('2', '2', '2', '2', '8', '8', '8', '8', '8', '5');
        assertEquals(8, screenId());
        assertTrue(shown().contains("客服电话："));
        // The left soft key (-6) stays on help; the right soft key (-7) returns to the main menu.
        press('5', -6);
        assertEquals(8, screenId());
        press(-7);
        assertEquals(3, screenId());
    }

    @Test
    public void test4RightSoftKeyEndsTheMidlet() throws Exception {
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        press(-7);
        assertTrue(game.stopped);
        // Waits at most two seconds for the emulator to drop the MIDlet.
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == midlet; i++) {
            Thread.sleep(20);
        }
        assertTrue("the MIDlet is destroyed", MIDletBridge.getCurrentMIDlet() != midlet);
    }
}
