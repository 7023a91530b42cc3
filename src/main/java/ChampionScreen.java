/**
 * Runs a chain of menu and result screens for four racers, using nine numbered states in one
 * class. enter maps the game's current screen id to a state and runs that state's entry work in
 * setState. update acts only in states 0 to 2, reading key flags that onKeyPressed sets, while
 * states 3 to 8 act at once inside onKeyPressed. paint clears the area and draws the current
 * state. Racer boards, places, times, points and standings, plus level, difficulty, stage and
 * unlock codes, live in the shared GameRecords. lockedBoards and lockedStages, refreshed from the
 * unlock codes, limit how far the board and stage cursors can move.
 */
public final class ChampionScreen implements Stage {
    /**
     * Shared game object: enter reads its currentStage, and each screen change in this class goes
     * through its setScreen with a numeric id.
     */
    private GameManager game;
    /**
     * Shared records holding the four racer cells (cell 0 is the player) and the level,
     * difficulty, stage number and unlock codes; this class reads and writes them in place.
     */
    private GameRecords records;
    /**
     * Key flags set by onKeyPressed in states 0 to 2 and read by the update methods. Those methods
     * clear the movement flags after one step, so each press moves the cursor once.
     */
    private boolean upKey;
    private boolean downKey;
    private boolean leftKey;
    private boolean rightKey;
    private boolean fireKey;
    /**
     * Shared cursor: the main menu row 0 to 2, the board 0 to 8 - lockedBoards, or the 0-based
     * stage 0 to 11 - lockedStages. In states 5, 6 and 8, setState derives it from records
     * instead. The lookup methods below read it.
     */
    private byte cursor;
    /**
     * Blink counter for the main menu, cycling from 0 to 9.
     */
    private int timer;
    /**
     * Difficulty choice in the main menu's sub-state 1, either 0 or 1.
     */
    private byte selectedOption;
    /**
     * Current state, 0 to 8, chosen by enter; update, onKeyPressed and paint all switch on it.
     */
    private byte state;
    /**
     * Read only while state is 0: sub-state 0 is the mode list and 1 is the difficulty row under
     * it.
     */
    private byte subState;
    /**
     * Cut from the last board index 8, set only by updateLocks.
     */
    private int lockedBoards = 0;
    /**
     * Cut from the last stage index 11, set only by updateLocks.
     */
    private int lockedStages = 0;
    /**
     * Counts from 0 to 31 while board select is updated.
     */
    private int frame = 0;

    /**
     * Only stores the two shared objects; state and cursor start at 0 until enter picks a state.
     */
    public ChampionScreen(final GameManager game, final GameRecords records) {
        this.game = game;
        this.records = records;
    }
 /**
  * Only states 0 to 2 do per-update work; the other states react only to key presses.
  */
 public final void update() {
        switch (this.state) {
            case 0: {
                this.updateMainMenu();
                break;
            }
            case 1: {
                this.updateBoardSelect();
                break;
            }
            case 2: {
                this.updateStageSelect();
                break;
            }
        }
    }
        public final void enter() {
        // Maps the screen id held by the game to this class's own state numbers, running each
        // state's entry work in setState. An id not listed leaves the state as it was.
        switch (this.game.currentStage) {
            case 11: {
                this.setState((byte)0);
                break;
            }
            case 12: {
                this.setState((byte)1);
                break;
            }
            case 13: {
                this.setState((byte)2);
                break;
            }
            case 7: {
                this.setState((byte)7);
                break;
            }
            case 15: {
                this.setState((byte)4);
                break;
            }
            case 16: {
                this.setState((byte)5);
                break;
            }
            case 17: {
                this.setState((byte)8);
                break;
            }
            case 18: {
                this.setState((byte)6);
                break;
            }
            case 14: {
                this.setState((byte)3);
                break;
            }
        }
    }
     /**
      * Key releases are ignored; flags are cleared by the update methods or by clearKeys instead.
      */
     public final void onKeyReleased(final int keyCode) {
    }
  /**
   * In states 0 to 2 a key only sets a flag for the next update, while in states 3 to 8 each press
   * acts at once. Each action accepts two or three codes, for example -3 or 52 for left and -6, -5
   * or 53 for fire, and key -7 backs out.
   */
  public final void onKeyPressed(final int keyCode) {
        switch (this.state) {
            case 0: {
                switch (this.subState) {
                    case 1: {
                        switch (keyCode) {
                            // Key -7 in the difficulty row returns to the mode list without
                            // leaving the screen; this sub-state change leaves the key flags as
                            // they are.
                            case -7: {
                                this.setSubState((byte)0);
                                break;
                            }
                            // In the difficulty row, left and right only set flags; updateMainMenu
                            // then toggles selectedOption.
                            case -3:
                            case 52: {
                                this.leftKey = true;
                                break;
                            }
                            case -4:
                            case 54: {
                                this.rightKey = true;
                                break;
                            }
                            case -6:
                            case -5:
                            case 53: {
                                this.fireKey = true;
                                break;
                            }
                        }
                        break;
                    }
                    case 0: {
                        switch (keyCode) {
                            case -7: {
                                // Key -7 on the mode list leaves to screen 3.
                                this.game.setScreen((byte)3);
                                break;
                            }
                            // Up and down move the mode cursor; left and right are not read in
                            // this sub-state.
                            case -1:
                            case 50: {
                                this.upKey = true;
                                break;
                            }
                            case -2:
                            case 56: {
                                this.downKey = true;
                                break;
                            }
                            case -6:
                            case -5:
                            case 53: {
                                this.fireKey = true;
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
            case 1: {
                switch (keyCode) {
                    case -7: {
                        // Backing out of board select goes to screen 11, the id that enter maps to
                        // the main menu.
                        this.game.setScreen((byte)11);
                        break;
                    }
                    case -3:
                    case 52: {
                        this.leftKey = true;
                        break;
                    }
                    case -4:
                    case 54: {
                        this.rightKey = true;
                        break;
                    }
                    case -6:
                    case -5:
                    case 53: {
                        this.fireKey = true;
                        break;
                    }
                }
                break;
            }
            case 2: {
                switch (keyCode) {
                    case -7: {
                        // Backing out of stage select goes to screen 12, the id that enter maps to
                        // board select.
                        this.game.setScreen((byte)12);
                        break;
                    }
                    case -3:
                   case 52: {
                        this.leftKey = true;
                        break;
                    }
                    case -4:
                    case 54: {
                        this.rightKey = true;
                        break;
                    }
                    case -6:
                    case -5:
                    case 53: {
                        this.fireKey = true;
                        break;
                    }
                }
                break;
            }
            case 3: {
                switch (keyCode) {
                    case -6:
                    case -5:
                    case 53: {
                        // On results, fire clears the new-best mark. Level 0 goes on to screen 15,
                        // which enter maps to the ranking. Other levels reset the cells and go to
                        // screen 19. Key -7 acts only at level 1.
                        this.records.newBest = false;
                        if (this.records.level == 0) {
                            this.game.setScreen((byte)15);
                            break;
                        }
                        this.records.resetCells();
                        this.game.setScreen((byte)19);
                        break;
                    }
                    case -7: {
                        if (this.records.level == 1) {
                            this.records.newBest = false;
                            this.game.setScreen((byte)3);
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            case 4: {
                switch (keyCode) {
                    case -6:
                    case -5:
                    case 53: {
                        // The stage number advances after each ranking. Once it passes the last
                        // stage, 12 - lockedStages, the run ends: with 3 locked, leaving stage 9
                        // makes it 10 > 9 and goes to screen 18.
                        ++this.records.stage;
                        if (this.records.stage > 12 - this.lockedStages) {
                            // Screen 18 is the id enter maps to state 6, the final standing;
                            // screen 16 maps to state 5, the next-stage screen.
                            this.game.setScreen((byte)18);
                            break;
                        }
                        this.game.setScreen((byte)16);
                        break;
                    }
                }
                break;
            }
            case 5: {
                switch (keyCode) {
                    case -6:
                    case -5:
                    case 53: {
                        // The next-stage screen can only continue, to screen 19.
                        this.game.setScreen((byte)19);
                        break;
                    }
                }
                break;
            }
            case 6: {
                switch (keyCode) {
                    case -6:
                    case -5:
                    case 53: {
                        // The final standing screen returns to screen 3 on fire.
                        this.game.setScreen((byte)3);
                        break;
                    }
                }
                break;
            }
            // On this screen the cursor moves at once on each press and wraps within stages 0 to
            // 11 - lockedStages.
            case 7: {
                switch (keyCode) {
                    case -7: {
                        // This state has no fire action; key -7 is its only way out.
                        this.game.setScreen((byte)3);
                        break;
                    }
                    case -3:
                    case 52: {
                        // A byte going below 0 wraps to the last stage not locked.
                        this.cursor--;
                        if (this.cursor < 0) {
                            this.cursor = (byte)(11 - this.lockedStages);
                            break;
                        }
                        break;
                    }
                    case -4:
                    case 54: {
                        this.cursor = (byte)(this.cursor + 1);
                        // The cast keeps the bound a byte: with 3 locked stages, stepping right
                        // from 8 gives 9 > 8 and wraps to 0.
                        if (this.cursor > (byte)(11 - this.lockedStages)) {
                            this.cursor = 0;
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            case 8: {
                switch (keyCode) {
                    case -6:
                    case -5:
                    case 53: {
                        // The result of a free run: fire resets the cells and goes to screen 19
                        // again, while key -7 leaves to screen 3. Both clear the new-best mark
                        // first.
                        this.records.newBest = false;
                        this.records.resetCells();
                        this.game.setScreen((byte)19);
                        break;
                    }
                    case -7: {
                        this.records.newBest = false;
                        this.game.setScreen((byte)3);
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * The 176 by 208 fill runs before any state draws, so each state draws over a freshly filled
     * area.
     */
    public final void paint(final PaintContext graphics) {
        graphics.graphics.fillRect(0, 0, 176, 208);
        switch (this.state) {
            case 0: {
                this.paintMainMenu(graphics);
                break;
            }
            case 1: {
                this.paintBoardSelect(graphics);
                break;
            }
            case 2: {
                this.paintStageSelect(graphics);
                break;
            }
            case 3: {
                this.paintResults(graphics);
                break;
            }
            case 4: {
                this.paintRanking(graphics);
                break;
            }
            case 5: {
                this.paintNextStage(graphics);
                break;
            }
            case 6: {
                this.paintChampion(graphics);
                break;
            }
            case 7: {
                this.paintBestRecord(graphics);
                break;
            }
            case 8: {
                this.paintRecordResult(graphics);
                break;
            }
        }
    }

    /**
     * Runs the new state's entry work first and stores state last, so the entry code still sees
     * the old state value. States 1, 2 and 7 also refresh the locks, so their cursor bounds match
     * the current unlock codes.
     */
    private void setState(final byte state) {
        switch (state) {
            case 7:
            case 1:
            case 2: {
                this.cursor = 0;
                this.clearKeys();
                this.updateLocks();
                break;
            }
            case 0: {
                // Entering the main menu resets the racer cells and restarts the blink timer from
                // 0.
                this.records.resetCells();
                this.timer = 0;
                this.cursor = 0;
                this.clearKeys();
                break;
            }
            case 3: {
                // Both calls receive the 1-based stage number and run once, on entry, before the
                // results are drawn.
                this.records.recordPlayer(this.records.stage);
                this.records.recordTime(this.records.stage);
                break;
            }
            case 4: {
                // add the race points, then rank each racer by total
                int n = 1;
                // getCellPlace holds the finishing place 1 to 4, so place 1 adds 100, place 2 adds
                // 50, place 3 adds 20 and place 4 adds 0; a place of 0 indexes -1 and adds 0.
                for (int i = 0; i < 4; ++i) {
                    this.records.setCellPoints((byte)i, this.records.getCellPoints((byte)i) + this.getRankScore((byte)(this.records.getCellPlace((byte)i) - 1)));
                }
                // A racer's standing is 1 plus the number of other racers with strictly more
                // points, so ties share a standing. For example, points 150, 100, 150, 20 give
                // standings 1, 3, 1, 4, and no racer holds 2. n is reset after each racer.
                byte b = 0;
                while (b < 4) {
                    for (int j = 0; j < 4; ++j) {
                        if (b != j && this.records.getCellPoints(b) < this.records.getCellPoints((byte)j)) {
                            ++n;
                        }
                    }
                    this.records.setCellStanding(b, (byte)n);
                    n = 1;
                    ++b;
                }
                // The locks are refreshed here as well, since the codes can change between
                // races.
                this.updateLocks();
                break;
            }
            case 5: {
                // Shows the stage just reached; the cursor is 0-based while stage is 1-based.
                this.cursor = (byte)(this.records.stage - 1);
                break;
            }
            case 8: {
                this.records.recordPlayer(this.records.stage);
                this.records.recordTime(this.records.stage);
                // Like state 3, it records the stage. It then sets the cursor to the 0-based
                // stage, so the picture and name drawn in paintRecordResult match the stage just
                // raced.
                this.cursor = (byte)(this.records.stage - 1);
                break;
            }
            // Only a first place unlocks anything, and each win sets just the first unset code in
            // the order 0, 1, 2. Code 2 is set only when difficulty is 1, so a win with difficulty 0
            // after codes 0 and 1 sets nothing.
            case 6: {
                // The cursor holds the player's standing minus 1 so that paintChampion can label
                // the place; a standing of 3 gives cursor 2 and label 3.
                this.cursor = (byte)(this.records.getCellStanding((byte)0) - 1);
                if (this.records.getCellStanding((byte)0) == 1) {
                    if (this.records.getSecretCode((byte)0) == 0) {
                        this.records.setSecretCode((byte)0, (byte)1);
                        break;
                    }
                    if (this.records.getSecretCode((byte)1) == 0) {
                        this.records.setSecretCode((byte)1, (byte)1);
                        break;
                    }
                    if (this.records.getSecretCode((byte)2) == 0 && this.records.difficulty == 1) {
                        this.records.setSecretCode((byte)2, (byte)1);
                        break;
                    }
                    break;
                }
                break;
            }
        }
        this.state = state;
    }

    /**
     * Only sub-state 1 has entry work: it starts the difficulty choice at 0 with all key flags
     * cleared. Entering sub-state 0 just stores the value.
     */
    private void setSubState(final byte subState) {
        switch (subState) {
            case 1: {
                this.selectedOption = 0;
                this.clearKeys();
                break;
            }
        }
        this.subState = subState;
    }

    /**
     * Called on entry to states 0, 1, 2 and 7 and to sub-state 1, so a flag set before entry is
     * not acted on.
     */
    private void clearKeys() {
        this.upKey = false;
        this.downKey = false;
        this.leftKey = false;
        this.rightKey = false;
        this.fireKey = false;
    }

    /**
     * lockedBoards and lockedStages shrink the choices. With secret code 0 unset the last
     * board is 8 - 5 = 3, with only code 2 unset it is 7, and with both set it is 8. Code 1 unset
     * caps stages at 11 - 3 = 8, otherwise 11.
     */
    private void updateLocks() {
        // Code 0 is tested first, so while code 0 is unset lockedBoards is 5 whatever code 2
        // holds.
        if (this.records.getSecretCode((byte)0) == 0) {
            this.lockedBoards = 5;
        }
        else if (this.records.getSecretCode((byte)2) == 0) {
            this.lockedBoards = 1;
        }
        else {
            this.lockedBoards = 0;
        }
        if (this.records.getSecretCode((byte)1) == 0) {
            this.lockedStages = 3;
        }
        else {
            this.lockedStages = 0;
        }
    }

    /**
     * Each call makes at most one move: up, down and fire are tested in that order, and the first
     * flag found set ends the call.
     */
    private void updateMainMenu() {
        switch (this.subState) {
            case 0: {
                // The pre-increment wraps the timer to 0 when it reaches 10. paintMainMenu draws
                // the cursor marker only while the timer is below 5, so the marker shows for 5
                // updates and hides for 5.
                if (++this.timer == 10) {
                    this.timer = 0;
                }
                if (this.upKey) {
                    this.cursor--;
                    if (this.cursor < 0) {
                        this.cursor = 2;
                    }
                    this.upKey = false;
                    break;
                }
                if (this.downKey) {
                    this.cursor = (byte)(this.cursor + 1);
                    if (this.cursor > 2) {
                        this.cursor = 0;
                    }
                    this.downKey = false;
                    break;
                }
                if (this.fireKey) {
                    // The cursor row becomes the level. Rows 0 and 1 open the difficulty choice
                    // first. Row 2 goes straight to board select (screen 12) and leaves the
                    // difficulty unchanged.
                    this.records.level = this.cursor;
                    if (this.records.level != 2) {
                        this.setSubState((byte)1);
                        break;
                    }
                    this.game.setScreen((byte)12);
                    break;
                }
                break;
            }
            case 1: {
                if (this.leftKey) {
                    // With only two options, left and right each just toggle between 0 and 1.
                    if (--this.selectedOption < 0) {
                        this.selectedOption = 1;
                    }
                    this.leftKey = false;
                    break;
                }
                if (this.rightKey) {
                    if (++this.selectedOption > 1) {
                        this.selectedOption = 0;
                    }
                    this.rightKey = false;
                    break;
                }
                if (this.fireKey) {
                    // The chosen difficulty is stored, and it also gates secret code 2.
                    this.records.difficulty = this.selectedOption;
                    this.game.setScreen((byte)12);
                    break;
                }
                break;
            }
        }
    }

    /**
     * Each call acts on at most one of left, right and fire, tested in that order.
     */
    private void updateBoardSelect() {
        ++this.frame;
        if (this.frame == 32) {
            this.frame = 0;
        }
        if (this.leftKey) {
            // Boards wrap within 0 to 8 - lockedBoards, so which boards can be picked depends on
            // the unlocked codes.
            this.cursor--;
            if (this.cursor < 0) {
                this.cursor = (byte)(8 - this.lockedBoards);
            }
            this.leftKey = false;
        }
        else if (this.rightKey) {
            this.cursor = (byte)(this.cursor + 1);
            if (this.cursor > (byte)(8 - this.lockedBoards)) {
                this.cursor = 0;
            }
            this.rightKey = false;
        }
        else if (this.fireKey) {
            // The player's board is the cursor value, stored in cell 0.
            this.records.setCellBoard((byte)0, this.cursor);
            if (this.records.level != 2) {
                // give the other racers the remaining values of the same group of four
                byte b = 0;
                int n = 1;
                // Boards 0 to 3 form the first group and 4 to 8 the second. The loop fills from
                // the group base and skips the player's board: board 2 gives the others 0, 1, 3;
                // board 6 gives 4, 5, 7; board 8 gives 4, 5, 6, because the loop stops once three
                // cells are filled.
                if (this.records.getCellBoard((byte)0) >= 0 && this.records.getCellBoard((byte)0) < 4) {
                    b = 0;
                }
                else {
                    b = 4;
                }
                byte b2 = b;
                while (n < 4) {
                    if (this.records.getCellBoard((byte)0) != b2) {
                        // n counts the filled cells starting from 1, because cell 0 already holds
                        // the player's board.
                        this.records.setCellBoard((byte)n, b2);
                        ++n;
                    }
                    ++b2;
                }
            }
            // Level 0 starts a run of stages at stage 1; stage numbers are 1-based.
            if (this.records.level == 0) {
                this.records.stage = 1;
                this.game.setScreen((byte)16);
            }
            else {
                // Other levels go to screen 13, which enter maps to stage select.
                this.game.setScreen((byte)13);
            }
        }
    }

    /**
     * Uses the same wrap rule as the stage cursor in state 7. Fire stores the 1-based stage
     * (cursor 0 becomes stage 1) and moves to screen 19.
     */
    private void updateStageSelect() {
        if (this.leftKey) {
            this.cursor--;
            if (this.cursor < 0) {
                this.cursor = (byte)(11 - this.lockedStages);
            }
            this.leftKey = false;
        }
        else if (this.rightKey) {
            this.cursor = (byte)(this.cursor + 1);
            if (this.cursor > (byte)(11 - this.lockedStages)) {
                this.cursor = 0;
            }
            this.rightKey = false;
        }
        else if (this.fireKey) {
            this.records.stage = (byte)(this.cursor + 1);
            this.game.setScreen((byte)19);
        }
    }

    /**
     * The three mode rows are drawn 40 pixels apart at y 36, 76 and 116. The marker's third
     * argument is 32 + cursor * 40, so it follows the selected row. The difficulty row and its
     * arrow sprites appear only in sub-state 1.
     */
    private void paintMainMenu(final PaintContext graphics) {
        graphics.drawOutlinedText("\u786e\u5b9a", 2, 192, 20, 0, 16777215);
        graphics.drawOutlinedText("\u8fd4\u56de", 152, 192, 20, 0, 16777215);
        graphics.drawSprite(27, 35, 30, 110, 23, 0, 0);
        graphics.drawSprite(27, 35, 70, 110, 23, 0, 0);
        graphics.drawSprite(27, 35, 110, 110, 23, 0, 0);
        graphics.drawOutlinedText("\u51a0 \u519b \u4e4b \u65c5", 62, 36, 20, 16715520, 16773120);
        graphics.drawOutlinedText("\u81ea \u7531 \u6a21 \u5f0f", 62, 76, 20, 16715520, 16773120);
        graphics.drawOutlinedText("\u6311 \u6218 \u6781 \u9650", 62, 116, 20, 16715520, 16773120);
        if (this.timer < 5) {
            graphics.drawSprite(27, 35, 32 + this.cursor * 40, 107, 25, 0, -24);
        }
        if (this.subState == 1) {
            graphics.drawOutlinedText("\u9009\u62e9\u96be\u5ea6\uff1a", 30, 150, 20, 0, 16777215);
            graphics.drawSprite(27, 145, 150, 7, 11, -112, -12);
            graphics.drawSprite(27, 100, 150, 7, 11, -119, -12);
            if (this.selectedOption == 0) {
                graphics.drawOutlinedText("\u5bb9\u6613", 115, 150, 20, 0, 16777215);
            }
            else {
                graphics.drawOutlinedText("\u56f0\u96be", 115, 150, 20, 0, 16777215);
            }
        }
    }

    /**
     * Each stat is drawn as a row of dots 8 pixels apart starting at x 100, one row per stat at y
     * 110, 130 and 150. The dot counts come from the board under the cursor.
     */
    private void paintBoardSelect(final PaintContext graphics) {
        graphics.drawOutlinedText("\u9009\u62e9\u6ed1\u677f", 90, 24, 65, 16715520, 16773120);
        graphics.drawOutlinedText("\u786e\u5b9a", 2, 195, 20, 0, 16777215);
        graphics.drawOutlinedText("\u8fd4\u56de", 150, 195, 20, 0, 16777215);
        graphics.drawOutlinedText("\u52a0\u901f\u5ea6\uff1a", 70, 117, 65, 16715520, 16773120);
        graphics.drawOutlinedText("\u6700\u9ad8\u901f\uff1a", 70, 137, 65, 16715520, 16773120);
        graphics.drawOutlinedText("\u53ef\u63a7\u6027\uff1a", 70, 157, 65, 16715520, 16773120);
        graphics.drawSprite(27, 75, 55, 30, 19, -107, -23);
        graphics.drawSprite(27, 125, 60, 7, 11, -112, -12);
        graphics.drawSprite(27, 45, 60, 7, 11, -119, -12);
        for (int i = 0; i < this.getAccelDots(); ++i) {
            graphics.drawSprite(27, 100 + i * 8, 110, 7, 7, -54, -20);
        }
        for (int j = 0; j < this.getTopSpeedDots(); ++j) {
            graphics.drawSprite(27, 100 + j * 8, 130, 7, 7, -54, -20);
        }
        for (int k = 0; k < this.getControlDots(); ++k) {
            graphics.drawSprite(27, 100 + k * 8, 150, 7, 7, -54, -20);
        }
    }

    /**
     * Dot count for the first stat row, from 1 to 4 for boards 0 to 8; any other cursor value
     * gives 0, so no dots are drawn.
     */
    private int getAccelDots() {
        switch (this.cursor) {
            case 0:
            case 3:
            case 6: {
                return 2;
            }
            case 1:
            case 4:
            case 7: {
                return 3;
            }
            case 2: {
                return 1;
            }
            case 5:
            case 8: {
                return 4;
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * Dot count for the second stat row: boards 6 and 8 get 4 dots, while boards 1 and 3 get 1.
     */
    private int getTopSpeedDots() {
        switch (this.cursor) {
            case 0:
            case 5:
            case 7: {
                return 2;
            }
            case 1:
            case 3: {
                return 1;
            }
            case 2:
            case 4: {
                return 3;
            }
            case 6:
            case 8: {
                return 4;
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * Dot count for the third stat row, rising with the board index from 1 to 3.
     */
    private int getControlDots() {
        switch (this.cursor) {
            case 0:
            case 1:
            case 2: {
                return 1;
            }
            case 3:
            case 4:
            case 5:
            case 6: {
                return 2;
            }
            case 7:
            case 8: {
                return 3;
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * The stage picture, name and difficulty dots all come from the cursor, so they change as soon
     * as the cursor moves.
     */
    private void paintStageSelect(final PaintContext graphics) {
        graphics.drawOutlinedText("\u9009\u62e9\u8d5b\u6bb5", 90, 24, 65, 16715520, 16773120);
        graphics.drawOutlinedText("\u786e\u5b9a", 2, 195, 20, 0, 16777215);
        graphics.drawOutlinedText("\u8fd4\u56de", 150, 195, 20, 0, 16777215);
        graphics.drawSprite(27, 148, 80, 7, 11, -112, -12);
        graphics.drawSprite(27, 25, 80, 7, 11, -119, -12);
        graphics.drawOutlinedText("\u96be\u5ea6\uff1a", 50, 170, 20, 16715520, 16773120);
        graphics.drawSprite(24, 44, 48, 92, 76, this.getSpriteOffsetX(), this.getSpriteOffsetY());
        graphics.drawOutlinedText("\u8d5b\u6bb5\uff1a " + this.getStageName(), 50, 145, 20, 16715520, 16773120);
        for (int i = 0; i < this.getDifficultyStars(); ++i) {
            graphics.drawSprite(27, 90 + i * 8, 172, 7, 7, -54, -20);
        }
    }

    /**
     * Picks the x offset passed to drawSprite for the stage picture. Offsets step by 93, and each
     * value serves two stages; for example, 1 and 4 both give -279. getSpriteOffsetY then tells
     * each pair apart.
     */
    private int getSpriteOffsetX() {
        switch (this.cursor) {
            case 0:
            case 3: {
                return -93;
            }
            case 1:
            case 4: {
                return -279;
            }
            case 2:
            case 5: {
                return -465;
            }
            case 6:
            case 9: {
                return 0;
            }
            case 7:
            case 10: {
                return -186;
            }
            case 8:
            case 11: {
                return -372;
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * Y offset for the stage picture: 0 for stages 0 to 2 and 9 to 11, and -77 for stages 3 to 8.
     * Together with the x offset, cursor 4 gives (-279, -77) and cursor 1 gives (-279, 0).
     */
    private int getSpriteOffsetY() {
        switch (this.cursor) {
            case 0:
            case 1:
            case 2:
            case 9:
            case 10:
            case 11: {
                return 0;
            }
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8: {
                return -77;
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * Stages come in four groups of three, and each group shares one name; any other cursor value
     * gives an empty name.
     */
    private String getStageName() {
        switch (this.cursor) {
            case 0:
            case 1:
            case 2: {
                return "\u6c99\u6f20";
            }
            case 3:
            case 4:
            case 5: {
                return "\u90ca\u5916";
            }
            case 6:
            case 7:
            case 8: {
                return "\u51b0\u5c71";
            }
            case 9:
            case 10:
            case 11: {
                return "\u6d77\u5cb8";
            }
            default: {
                return "";
            }
        }
    }

    /**
     * Difficulty dots grow with the stage, from 1 for stages 0 and 1 to 5 for stages 10 and 11.
     */
    private int getDifficultyStars() {
        switch (this.cursor) {
            case 0:
            case 1: {
                return 1;
            }
            case 2:
            case 3: {
                return 2;
            }
            case 4:
            case 5:
            case 6: {
                return 3;
            }
            case 7:
            case 8:
            case 9: {
                return 4;
            }
            case 10:
            case 11: {
                return 5;
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * The bottom labels differ between level 0 and level 1, matching onKeyPressed, where only
     * level 1 also accepts key -7; other levels draw no bottom labels.
     */
    private void paintResults(final PaintContext graphics) {
        int i = 0;
        graphics.setColor(16756992);
        graphics.graphics.drawRoundRect(8, 32, 160, 140, 8, 8);
        if (this.records.level == 0) {
            graphics.drawOutlinedText("\u4e0b\u4e00\u6b65", 2, 195, 20, 0, 16777215);
        }
        else if (this.records.level == 1) {
            graphics.drawOutlinedText("\u91cd\u8bd5", 2, 195, 20, 0, 16777215);
            graphics.drawOutlinedText("\u9000\u51fa", 150, 195, 20, 0, 16777215);
        }
        graphics.drawOutlinedText("\u6bd4\u8d5b\u7ed3\u679c", 90, 24, 65, 16715520, 16773120);
        graphics.drawOutlinedText("\u9009\u624b", 33, 41, 20, 0, 16777215);
        graphics.drawOutlinedText("\u6210\u7ee9", 79, 41, 20, 0, 16777215);
        graphics.drawOutlinedText("\u5f97\u5206", 125, 41, 20, 0, 16777215);
        // Rows follow the finishing place from 1 to 4, so a racer whose place is outside 1 to 4
        // gets no row, and n steps the row 20 pixels down.
        int n = 1;
        for (int j = 0; j < 4; ++j) {
            for (i = 0; i < 4; ++i) {
                if (this.records.getCellPlace((byte)i) == j + 1) {
                    graphics.drawOutlinedText(this.getPlayerName((byte)i), 33, 70 + (n - 1) * 20, 20, 0, 16777215);
                    // The time value is split in base 25 and 60: the first field is time / 1500,
                    // the second is (time / 25) % 60, and the last is (time % 25) * 4, each padded
                    // to two digits. For example, a time of 3780 shows as 02:31:20.
                    final int n2 = (int)this.records.getCellTime((byte)i) % 25;
                    final int n3 = (int)(this.records.getCellTime((byte)i) / 25L) % 60;
                    final int n4 = (int)(this.records.getCellTime((byte)i) / 1500L);
                    graphics.drawOutlinedText("" + ((n4 >= 10) ? ("" + n4) : ("0" + n4)) + ":" + ((n3 >= 10) ? ("" + n3) : ("0" + n3)) + ":" + ((n2 * 4 >= 10) ? ("" + n2 * 4) : ("0" + n2 * 4)), 73, 70 + (n - 1) * 20, 20, 0, 16777215);
                    // The points column shows the score for the row's place rather than a stored
                    // value, so it equals what setState adds for that place in state 4.
                    graphics.drawOutlinedText(String.valueOf(this.getRankScore((byte)j)), 146, 70 + (n - 1) * 20, 24, 0, 16777215);
                    ++n;
                }
            }
        }
        // The new-best line is drawn over the table while records.newBest is set; leaving this
        // state with fire, or with key -7 at level 1, clears it.
        if (this.records.newBest) {
            graphics.drawOutlinedText("\u60a8\u7834\u7eaa\u5f55\u4e86\uff01", 54, 150, 20, 16715520, 16773120);
        }
    }

    /**
     * Index 0 is the player; indexes outside 0 to 3 give an empty string.
     */
    private String getPlayerName(final byte index) {
        switch (index) {
            default: {
                return "";
            }
            case 0: {
                return "\u73a9\u5bb6";
            }
            case 1: {
                return "\u5c0f\u5f3a";
            }
            case 2: {
                return "\u5c0f\u660e";
            }
            case 3: {
                return "\u5c0f\u732a";
            }
        }
    }

    /**
     * Turns a 0-based place into its 1-based digit; other indexes give an empty string.
     */
    private String getRankLabel(final byte index) {
        switch (index) {
            default: {
                return "";
            }
            case 0: {
                return "1";
            }
            case 1: {
                return "2";
            }
            case 2: {
                return "3";
            }
            case 3: {
                return "4";
            }
        }
    }

    /**
     * Points for a 0-based place: 100, 50, 20 and 0; any other index, including -1, gives 0.
     */
    private int getRankScore(final byte index) {
        switch (index) {
            default: {
                return 0;
            }
            case 0: {
                return 100;
            }
            case 1: {
                return 50;
            }
            case 2: {
                return 20;
            }
            case 3: {
                return 0;
            }
        }
    }

    /**
     * Rows follow standings 1 to 4, and n counts the rows drawn, so racers sharing a standing are
     * listed one under the other with the same label. With standings 1, 3, 1, 4 the labels read 1,
     * 1, 3, 4.
     */
    private void paintRanking(final PaintContext graphics) {
        graphics.setColor(16756992);
        graphics.graphics.drawRoundRect(8, 32, 160, 140, 8, 8);
        graphics.drawOutlinedText("\u4e0b\u4e00\u6b65", 2, 195, 20, 0, 16777215);
        graphics.drawOutlinedText("\u6bd4\u8d5b\u6392\u540d", 90, 24, 65, 16715520, 16773120);
        graphics.drawOutlinedText("\u6392\u540d", 33, 41, 20, 0, 16777215);
        graphics.drawOutlinedText("\u9009\u624b", 79, 41, 20, 0, 16777215);
        graphics.drawOutlinedText("\u603b\u5206", 125, 41, 20, 0, 16777215);
        int n = 1;
        for (int i = 0; i < 4; ++i) {
            for (int j = 0; j < 4; ++j) {
                if (this.records.getCellStanding((byte)j) == i + 1) {
                    graphics.drawOutlinedText(this.getRankLabel((byte)i), 39, 75 + (n - 1) * 20, 20, 0, 16777215);
                    graphics.drawOutlinedText(this.getPlayerName((byte)j), 79, 75 + (n - 1) * 20, 20, 0, 16777215);
                    graphics.drawOutlinedText("" + this.records.getCellPoints((byte)j), 146, 75 + (n - 1) * 20, 24, 0, 16777215);
                    ++n;
                }
            }
        }
    }

    /**
     * Uses the cursor set on entry to state 5, so it shows the stage that records.stage refers to.
     */
    private void paintNextStage(final PaintContext graphics) {
        graphics.drawOutlinedText("\u4e0b\u4e00\u8d5b\u6bb5", 90, 24, 65, 16715520, 16773120);
        graphics.drawOutlinedText("\u7ee7\u7eed", 2, 195, 20, 0, 16777215);
        graphics.setColor(16756992);
        graphics.graphics.drawRoundRect(8, 32, 160, 140, 8, 8);
        graphics.drawSprite(24, 44, 48, 92, 76, this.getSpriteOffsetX(), this.getSpriteOffsetY());
        graphics.drawOutlinedText("\u96be\u5ea6\uff1a", 50, 145, 20, 16715520, 16773120);
        for (int i = 0; i < this.getDifficultyStars(); ++i) {
            graphics.drawSprite(27, 90 + i * 8, 148, 7, 7, -54, -20);
        }
    }

    /**
     * The first branch needs the player at standing 1. Otherwise, the cursor, set on entry to the
     * standing minus 1, picks the place digit in the text.
     */
    private void paintChampion(final PaintContext graphics) {
        graphics.drawOutlinedText("\u7ee7\u7eed", 2, 195, 20, 0, 16777215);
        // A standing of 1 means the player came first.
        if (this.records.getCellStanding((byte)0) == 1) {
            graphics.drawImage(25, 39, 27);
            graphics.drawOutlinedText("\u606d\u559c\uff01\uff01\uff01", 88, 154, 65, 16715520, 16773120);
            graphics.drawOutlinedText("\u60a8\u4ee5\u603b\u5206\uff1a" + this.records.getCellPoints((byte)0) + "\u5206\uff0c\u83b7\u5f97\u4e86\u51a0\u519b\uff01", 88, 180, 65, 16715520, 16773120);
        }
        else {
            graphics.drawImage(2, 39, 27);
            graphics.drawOutlinedText("\u60a8\u4ee5\u603b\u5206\uff1a" + this.records.getCellPoints((byte)0) + "\u5206\uff0c\u83b7\u5f97\u4e86" + this.getRankLabel(this.cursor) + "\u540d\uff01", 88, 160, 65, 16715520, 16773120);
        }
    }

    /**
     * Best times are looked up by 1-based stage (cursor + 1) and formatted as in paintResults;
     * left and right change the stage shown.
     */
    private void paintBestRecord(final PaintContext graphics) {
        graphics.drawOutlinedText("\u6700\u597d\u7eaa\u5f55", 90, 24, 65, 16715520, 16773120);
        graphics.drawOutlinedText("\u8fd4\u56de", 150, 195, 20, 0, 16777215);
        graphics.setColor(16756992);
        graphics.graphics.drawRoundRect(8, 32, 160, 140, 8, 8);
        graphics.drawSprite(27, 148, 80, 7, 11, -112, -12);
        graphics.drawSprite(27, 25, 80, 7, 11, -119, -12);
        graphics.drawSprite(24, 44, 48, 92, 76, this.getSpriteOffsetX(), this.getSpriteOffsetY());
        graphics.drawOutlinedText("\u8d5b\u6bb5\uff1a" + this.getStageName(), 50, 135, 20, 16715520, 16773120);
        final int n = (int)this.records.getBestTime((byte)(this.cursor + 1)) % 25;
        final int n2 = (int)(this.records.getBestTime((byte)(this.cursor + 1)) / 25L) % 60;
        final int n3 = (int)(this.records.getBestTime((byte)(this.cursor + 1)) / 1500L);
        graphics.drawOutlinedText("\u7eaa\u5f55\uff1a " + ((n3 >= 10) ? ("" + n3) : ("0" + n3)) + ":" + ((n2 >= 10) ? ("" + n2) : ("0" + n2)) + ":" + ((n * 4 >= 10) ? ("" + n * 4) : ("0" + n * 4)), 50, 155, 20, 16715520, 16773120);
    }

    /**
     * Shows the player's own time for the stage just raced in the same three-field format, using
     * the cursor set on entry to the 0-based stage.
     */
    private void paintRecordResult(final PaintContext graphics) {
        graphics.drawOutlinedText("\u6bd4\u8d5b\u7ed3\u679c", 90, 24, 65, 16715520, 16773120);
        graphics.drawOutlinedText("\u91cd\u8bd5", 2, 195, 20, 0, 16777215);
        graphics.drawOutlinedText("\u9000\u51fa", 150, 195, 20, 0, 16777215);
        graphics.setColor(16756992);
        graphics.graphics.drawRoundRect(8, 32, 160, 140, 8, 8);
        graphics.drawSprite(24, 44, 48, 92, 76, this.getSpriteOffsetX(), this.getSpriteOffsetY());
        graphics.drawOutlinedText("\u8d5b\u6bb5\uff1a" + this.getStageName(), 50, 135, 20, 16715520, 16773120);
        final int n = (int)this.records.getCellTime((byte)0) % 25;
        final int n2 = (int)(this.records.getCellTime((byte)0) / 25L) % 60;
        final int n3 = (int)(this.records.getCellTime((byte)0) / 1500L);
        graphics.drawOutlinedText("\u6210\u7ee9\uff1a " + ((n3 >= 10) ? ("" + n3) : ("0" + n3)) + ":" + ((n2 >= 10) ? ("" + n2) : ("0" + n2)) + ":" + ((n * 4 >= 10) ? ("" + n * 4) : ("0" + n * 4)), 50, 155, 20, 16715520, 16773120);
        if (this.records.newBest) {
            graphics.drawOutlinedText("\u60a8\u7834\u7eaa\u5f55\u4e86\uff01", 54, 175, 20, 16715520, 16773120);
        }
    }
}
