/*
 * Starts the game only once: the first startApp builds a GameManager on stage 0 and starts it, and
 * later calls do nothing.
 */
import javax.microedition.midlet.MIDlet;

public class InitialHMidlet extends MIDlet {
    private static boolean started;

    public final void startApp() {
        if (!started) {
            new GameManager(this, (byte)0, (short)50, (short)7).start();
            started = true;
        }
    }

    public final void pauseApp() {
    }

    public final void destroyApp(boolean unconditional) {
    }
}
