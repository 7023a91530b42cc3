import javax.microedition.midlet.MIDlet;

public final class GameManager extends GameScreen {
    private GameRecords data;
    public byte mode = 0;

    public GameManager(MIDlet midlet, byte screenIndex, short imageCount, short lights) {
        super(midlet, imageCount, lights);
        data = new GameRecords();
        stages = new Stage[20];
        // setScreen needs stages and data in place, so they must be created before this call.
        setScreen(screenIndex);
        // These replace GameScreen's defaults.
        this.frameDelay = 40;
        this.extraUpdates = 1;
    }

    /**
     * Unless mode is 1, the stage being left is dropped. In mode 2 no new stage is built, so
     * stages[i] must already exist or enter throws NullPointerException.
     */
    public final synchronized void setScreen(byte i) {
        if (mode != 1) {
        	stages[currentStage] = null;
        }

        currentStage = i;

        if (mode != 2) {

            switch (i) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
                stages[i] = new MainScreen(this, data);

                break;

            case 7:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
                stages[i] = new ChampionScreen(this, data);

                break;

            case 19:
                stages[i] = new GameScene(this, data);

                break;
            }
        }

        stages[i].enter();
    }
}
