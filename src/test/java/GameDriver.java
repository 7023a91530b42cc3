/*
 * A base class for the tests. startGame launches the emulator's Headless runner in its own thread
 * and waits for the game's canvas. tick calls the game's update and paint on an off-screen image,
 * press and hold send keys, and field reads private state by reflection. toMainMenu, newRace and
 * ride chain these to walk the menus and play a race by keys. startGame must run first, since
 * every other helper uses game.
 */
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in the emulator with no window, as the program itself starts, and drives it
 * by hand: the loop idles while hidden is set, and a test calls update, keys and paint itself.
 * Each test class runs in a JVM of its own, so each starts the game once on empty record stores.
 */
public abstract class GameDriver {
    /**
     * The GameManager canvas once it is current; null until startGame finds it.
     */
    protected static GameManager game;
    private static Image screen;
    /**
     * The lane masks Car uses, one bit a lane with lane 0 the lowest bit.
     */
    private static final int[] LANES = {0, 3, 12, 9, 6, 5, 10, 15};

    protected static void startGame() throws Exception {
        new Thread(new Runnable() {
            public void run() {
                Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "InitialHMidlet"});
            }
        }).start();
        // Polls every 25 ms, at most 400 times, so about ten seconds.
        for (int i = 0; i < 400 && game == null; i++) {
            Thread.sleep(25);
            // Display.getDisplay makes a display of its own when the MIDlet has none yet, so it is
            // asked only once the MIDlet has made its own.
            if (MIDletBridge.getCurrentMIDlet() != null
                    && MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess() != null
                    && Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof GameManager) {
                game = (GameManager) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
            }
        }
        synchronized (game) {
            game.hidden = true;
        }
        screen = Image.createImage(176, 208);
    }

    /** Ticks, each followed by a paint, as the loop runs them. */
    protected static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            game.update();
            game.paint(screen.getGraphics());
        }
    }

    /** The texts the current screen draws; the rest of the drawing is done by tick. */
    protected static String shown() {
        final StringBuilder text = new StringBuilder();
        // Only drawString is recorded, one text a line; the other calls do nothing.
        game.paint(new Graphics() {
            public void drawString(String string, int x, int y, int anchor) {
                text.append(string).append('\n');
            }

            public void drawImage(Image image, int x, int y, int anchor) {
            }

            public void drawRoundRect(int x, int y, int w, int h, int arcWidth, int arcHeight) {
            }

            public void fillRect(int x, int y, int w, int h) {
            }

            public void setClip(int x, int y, int w, int h) {
            }

            public void clipRect(int x, int y, int w, int h) {
            }

            public void translate(int x, int y) {
            }

            public void setColor(int color) {
            }

            public void setColor(int r, int g, int b) {
            }

            public void setFont(Font font) {
            }
        });
        return text.toString();
    }

    /** Each key pressed and released, then a tick. */
    protected static void press(int... keys) {
        for (int key : keys) {
            game.keyPressed(key);
            game.keyReleased(key);
            tick(1);
        }
    }

    protected static int screenId() {
        // The game's currentStage index serves as the screen id the tests compare.
        return game.currentStage;
    }

    protected static Object stage() {
        return game.stages[game.currentStage];
    }

    protected static GameRecords records() throws Exception {
        return (GameRecords) field(game, "data");
    }

    protected static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    protected static String readStore(String name, int id) throws Exception {
        // Opened without creating, so a store that does not exist throws instead of being made
        // empty.
        RecordStore store = RecordStore.openRecordStore(name, false);
        String value = new String(store.getRecord(id));
        store.closeRecordStore();
        return value;
    }

    /** Deletes the stores, then has the game load them as on a new phone. */
    protected static void clearStores() throws Exception {
        for (String name : RecordStore.listRecordStores()) {
            RecordStore.deleteRecordStore(name);
        }
        GameRecords records = records();
        // Reloads every store so the records in memory match the now empty stores.
        records.loadBestTimes();
        records.loadBestPlayers();
        records.loadSecret();
        records.loadQuality();
    }

    /** From the splash to the main menu. */
    protected static void toMainMenu() {
        // After 70 ticks screen 2 is showing, and a key there opens the main menu, screen 3.
        tick(70);
        press('5');
    }

    /**
     * From the main menu through 新游戏 to the race: mode row 0..2, then 容易 or 困难, the board and,
     * except in the championship, the stage, each moved to by right presses from the first.
     */
    protected static void newRace(int mode, int difficulty, int board, int stage) throws Exception {
        // When the first item is 继续游戏, the wanted item is one press down.
        if (((String[]) field(stage(), "items"))[0].equals("继续游戏")) {
            press('8');
        }
        press('5');
        for (int i = 0; i < mode; i++) {
            press('8');
        }
        press('5');
        // Row 2 skips the difficulty choice.
        if (mode != 2) {
            for (int i = 0; i < difficulty; i++) {
                press('6');
            }
            press('5');
        }
        for (int i = 0; i < board; i++) {
            press('6');
        }
        press('5');
        for (int i = 0; i < stage; i++) {
            press('6');
        }
        press('5');
    }

    /**
     * Plays the race by its keys until the race screen closes: rides on the jet, leans against
     * the lean in the air, takes ramps and goes around the obstacles ahead. Returns whether it
     * changed lanes. 0, * and # all switch the jet.
     */
    protected static boolean ride(int jetKey) throws Exception {
        GameScene scene = (GameScene) stage();
        Car car = ((Car[]) field(scene, "cars"))[0];
        LevelMap map = (LevelMap) field(scene, "levelMap");
        // Waits at most 100 ticks for the scene's phase 2 before sending any keys.
        for (int t = 0; t < 100 && (Byte) field(scene, "phase") != 2; t++) {
            tick(1);
        }
        press('5', jetKey);
        assertEquals("the jet is on", 2, car.gear);
        boolean changed = false;
        // Screen 19 is the race; the loop stops when it closes or after 5000 ticks.
        for (int t = 0; t < 5000 && screenId() == 19; t++) {
            int lean = (Integer) field(car, "lean");
            boolean inAir = records().getCellZ((byte) 0) > 0;
            hold(car, '6', inAir && lean < -3);
            hold(car, '4', inAir && lean > 3);
            int lane = records().getCellY((byte) 0);
            int want = laneFor(map, car.posX, lane);
            if (!inAir && want != lane) {
                // '2' for a higher lane, '8' for a lower one.
                press(want > lane ? '2' : '8');
                changed = true;
            } else {
                tick(1);
            }
        }
        return changed;
    }

    private static void hold(Car car, int key, boolean down) {
        // Sends a press or a release only when the wanted state differs from the car's turn flag,
        // so a held key is not pressed again every tick.
        if (down != (key == '6' ? car.turnRight : car.turnLeft)) {
            if (down) {
                game.keyPressed(key);
            } else {
                game.keyReleased(key);
            }
        }
    }

    private static int laneFor(LevelMap map, int x, int lane) {
        int start = 0;
        // Like drive's scan but over 160 pixels. It skips tiles already passed, non-hazards and
        // tiles 48 to 70, seeks the lanes a ramp (71 up) covers and for other hazards seeks the
        // free lanes.
        for (int i = 0; i < map.tileIds.length && start < x + 160; start += map.tileWords[i++]) {
            int tile = map.tileIds[i];
            if (start + map.tileWords[i] <= x || tile < 11 || tile > 76 || (tile > 47 && tile < 71)) {
                continue;
            }
            int lanes = tile >= 71 ? LANES[tile % 10] : 15 & ~LANES[tile % 10];
            // Stays when the lane is already good or the mask is empty; otherwise returns the
            // nearest wanted lane, lower first, judged by the first hazard ahead only.
            if ((lanes >> lane & 1) != 0 || lanes == 0) {
                return lane;
            }
            for (int d = 1; ; d++) {
                if (lane - d >= 0 && (lanes >> (lane - d) & 1) != 0) {
                    return lane - d;
                }
                if (lane + d <= 3 && (lanes >> (lane + d) & 1) != 0) {
                    return lane + d;
                }
            }
        }
        return lane;
    }
}
