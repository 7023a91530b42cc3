/*
 * Runs the menu-style stages (splash, press-any-key, main menu, style settings, pause and two help
 * pages), choosing its behaviour from game.currentStage in each of enter, update, paint and the
 * key handlers. GameManager.setScreen normally builds a new instance per stage and calls enter,
 * which fills items. update advances timers, paint draws, and the key handlers move selected
 * through items or ask GameManager for another stage. Menu choices are matched by their label
 * text, and the style choice is written to the shared GameRecords.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Menu Screen
 */
public final class MainScreen implements Stage {
    private GameManager game;
    private GameRecords data;
    public Image image;
    /**
     * Frame counter: stage 1 counts it up to the splash timeout, and stage 2 wraps it modulo 25
     * for blinking.
     */
    private int tick = 0;
    /**
     * Labels of the current menu, filled by enter; it stays null in stages whose enter sets
     * nothing, so the menu painters only run in stages 3 to 6.
     */
    private String[] items;
    /**
     * Index into items; it starts at 0 and the key handlers keep it within 0 to items.length - 1.
     */
    private int selected;
    /**
     * Key to repeat in stages 8 and 9; -9999 marks that no key is held.
     */
    private int pendingKey;
    /**
     * Updates left before the held key is sent again.
     */
    private int keyTimer;
    public MainScreen(GameManager game, GameRecords data) {
        this.game = game;
        this.data = data;
    }

    /**
     * Called by setScreen after this stage is stored; only stages 3 to 6 need menu labels.
     */
    public final void enter() {
        switch (game.currentStage) {
        case 2:
            return;
        case 3:
            // The pause menu's exit choice sets mode 1 before returning here, so a continue entry
            // is offered first.
            if (game.mode == 1) {
                items = new String[] {"继续游戏", "新游戏", "最好纪录", "设置", "游戏帮助"};
                return;
            }

            items = new String[] {"新游戏", "最好纪录", "设置", "游戏帮助"};
            return;
        // Stages 4 and 5 share one row whose suffix names data.quality (2, 1, or anything else for
        // the last label); handleStyleKey cycles and reads this suffix.
        case 4:
        case 5:
            items = new String[1];
            items[0] = "风格：";

            if (data.quality == 2) {
                items[0] = items[0] + "专业";
            } else if (data.quality == 1) {
                items[0] = items[0] + "普通";
            } else {
                items[0] = items[0] + "简单";
            }

            return;
        case 6:
            items = new String[] {"继续游戏", "设置", "退出"};
            return;
        case 8:
            return;
        case 9:
            return;
        }
    }

    /**
     * Advances per-stage timers; stages without a case do nothing.
     */
    public final void update() {
        switch (game.currentStage) {
        case 2:
            // Counts 0 to 24 and wraps; paintPressAnyKey shows its prompt for ticks 0 to 16, so it
            // is visible 17 of every 25 updates.
            tick++;
            tick %= 25;
            return;
        case 1:
            tick++;

            // tick starts at 0 in a new instance, so the switch to stage 2 happens on the 61st
            // update.
            if (tick > 60) {
                game.setScreen((byte) 2);
            }

            return;
        case 8:
            if (pendingKey == -9999) {
                return;
            }

            if (keyTimer > 0) {
                // A press sets keyTimer to 5, so the fifth update sends the key again, and
                // onKeyPressed sets it back to 5: a held key repeats every 5 updates until
                // onKeyReleased.
                if (--keyTimer == 0) {
                    onKeyPressed(pendingKey);
                }
            } else {
                return;
            }

            return;
        case 9:
            // Same repeat as in stage 8.
            if (pendingKey == -9999) {
                return;
            }

            if (keyTimer > 0) {
                if (--keyTimer == 0) {
                    onKeyPressed(pendingKey);
                }
            } else {
                return;
            }

            return;
        }
    }

    public final void paint(PaintContext g) {
        switch (game.currentStage) {
        case 6:
            paintPause(g);
            return;
        case 3:
            paintMainMenu(g);
            return;
        case 1:
            paintSplash(g);
            return;
        case 4:
        case 5:
            paintStyleMenu(g);
            return;
        case 2:
            paintPressAnyKey(g);
            return;
        case 8:
            paintContactInfo(g);
            return;
        // Stage 0 draws nothing; its first paint moves on to stage 1, whose new instance shows the
        // splash.
        case 0:
            game.setScreen((byte) 1);
            return;
        case 9:
            paintKeySettings(g);
        }
    }

    private void paintKeySettings(PaintContext g) {
        g.graphics.fillRect(0, 0, 176, 208);
        // Anchor 20 is Graphics.TOP|LEFT; the later 65 is HCENTER|BASELINE, so x 88 centres text
        // on the 176-pixel width.
        g.drawOutlinedText("按键设置：", 1, 5, 20, 0xFF0F00, 0xFFF000);
        g.drawOutlinedText("上下方向键（或者2，8）用于", 15, 25, 20, 0, 0xFFFFFF);
        g.drawOutlinedText("选择赛道，左右方向键（或者4，", 1, 40, 20, 0, 0xFFFFFF);
        g.drawOutlinedText("6）用于控制平衡，5键用于：启", 1, 55, 20, 0, 0xFFFFFF);
        g.drawOutlinedText("动/停止，*、0、#键用于：加速", 1, 70, 20, 0, 0xFFFFFF);
        g.drawOutlinedText("/非加速。", 1, 85, 20, 0, 0xFFFFFF);
        g.drawOutlinedText("GAMES.EXAMPLE", 88, 170, 65, 0xFF0F00, 0xFFF000);
        paintSoftKeys(g, null, "返回");
    }

    /**
     * Splash for stage 1: a white background, then three images loaded from resources on every
     * paint; image keeps the last one loaded.
     */
    private void paintSplash(PaintContext g) {
        g.setRgbColor(255, 255, 255);
        g.fillRect(0, 0, 176, 208);
        g.setColor(0);

        image = loadImage("/58.png");
        g.graphics.drawImage(image, 50, 120, Graphics.TOP | Graphics.LEFT);
        image = loadImage("/59.png");
        g.graphics.drawImage(image, 25, 50, Graphics.TOP | Graphics.LEFT);
        image = loadImage("/splogo.png");
        g.graphics.drawImage(image, 105, 50, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Returns null instead of throwing when the resource cannot be created, after printing its
     * name.
     */
    public final Image loadImage(String fileName) {
        Image loaded = null;

        try {
            loaded = Image.createImage(fileName);
        } catch (Exception ex) {
            System.out.println("false to create the Image:" + fileName);
        }

        return loaded;
    }

    private void paintPressAnyKey(PaintContext g) {
        // Image 1 from PaintContext's cache fills the screen and is reused behind the main and
        // style menus.
        g.drawImage(1, 0, 0);

        if (tick <= 16) {
        	g.drawOutlinedText("按任意键继续", 88, 104, 65, 0, 0xFFFFFF);        	 
        }
    }

    private void paintMainMenu(PaintContext g) {
        g.drawImage(1, 0, 0);
        // Anchor 33 is HCENTER|BOTTOM, so the label is centred on x 88 with its bottom at y 160,
        // between the two arrow slots.
        g.drawOutlinedText(items[selected], 88, 160, 33, 0, 0xffffff);

        // Arrows come from sheet 27 through 11 by 7 clip windows at y 138 and y 162, showing
        // regions (126,7) and (126,0). The first appears unless the first item is selected, the
        // second unless the last is.
        if (selected != 0) {
            g.drawSprite(27, 82, 138, 11, 7, -126, -7);
        }

        if (selected != (items.length - 1)) {
            g.drawSprite(27, 82, 162, 11, 7, -126, 0);
        }

        paintSoftKeys(g, "确定", "退出");
    }

    private void paintStyleMenu(PaintContext g) {
        // Only stage 4 draws the background image; stage 5 leaves the area above y 138 undrawn.
        if (game.currentStage == 4) {
            g.drawImage(1, 0, 0);
        }

        g.setColor(0x000000);
        // Black panel from y 138, 69 pixels tall, reaching y 207 on the 208-pixel screen.
        g.fillRect(0, 138, 176, 69);
        g.drawOutlinedText(items[selected], 88, 156, 33, 0, 0xffffff);

        if (selected != 0) {
            // Same rule as the main menu, with 9 by 8 windows at y 146 and 169 showing regions
            // (0,29) and (9,29) of sheet 27.
            g.drawSprite(27, 84, 146, 9, 8, 0, -29);
        }

        if (selected != (items.length - 1)) {
            g.drawSprite(27, 84, 169, 9, 8, -9, -29);
        }

        paintSoftKeys(g, "选择", "确定");
    }

    private void paintPause(PaintContext g) {
        // No background image is drawn here, only the lower panel and the texts.
        g.setColor(0x000000);
        g.fillRect(0, 138, 176, 69);
        g.drawOutlinedText("暂停", 88, 69, 33, 0, 0xffffff);
        g.drawOutlinedText(items[selected], 88, 167, 33, 0, 0xffffff);

        if (selected != 0) {
            g.drawSprite(27, 84, 146, 11, 7, -126, -7);
        }

        if (selected != (items.length - 1)) {
            g.drawSprite(27, 84, 169, 11, 7, -126, 0);
        }

        paintSoftKeys(g, "确定", null);
    }

    /**
     * Stage 8 repeats the key help text and adds contact lines below it.
     */
    private void paintContactInfo(PaintContext g) {
        g.graphics.fillRect(0, 0, 176, 208);

        g.drawOutlinedText("按键设置：", 1, 5, 20, 0xFF0F00, 0xFFF000);
        g.drawOutlinedText("上下方向键（或者2，8）用于", 15, 25, 20, 0, 0xFFFFFF);
        g.drawOutlinedText("选择赛道，左右方向键（或者4，", 1, 40, 20, 0, 0xFFFFFF);
        g.drawOutlinedText("6）用于控制平衡，5键用于：启", 1, 55, 20, 0, 0xFFFFFF);
        g.drawOutlinedText("动/停止，*、0、#键用于：加速", 1, 70, 20, 0, 0xFFFFFF);
        g.drawOutlinedText("/非加速。", 1, 85, 20, 0, 0xFFFFFF);

        g.drawOutlinedText("客服电话：", 1, 115, 20, 0xFF0F00, 0xFFF000);
        g.drawOutlinedText("000-00000000", 1, 130, 20, 0, 0xFFFFFF);
        g.drawOutlinedText("客服EMAIL：", 1, 145, 20, 0xFF0F00, 0xFFF000);
        g.drawOutlinedText("support@games.example", 1, 160, 20, 0, 0xFFFFFF);
        g.drawOutlinedText("GAMES.EXAMPLE", 88, 190, 65, 0xFF0F00, 0xFFF000);
        paintSoftKeys(g, null, "返回");
    }

    /**
     * Either label may be null to leave that corner empty; both use anchor 20 at y 195, the left
     * one at x 3 and the right one at x 152.
     */
    private void paintSoftKeys(PaintContext g, String leftText, String rightText) {
        if (leftText != null) {
            g.drawOutlinedText(leftText, 3, 195, 20, 0, 0xffffff);
        }

        if (rightText != null) {
            g.drawOutlinedText(rightText, 152, 195, 20, 0, 0xffffff);
        }
    }

    public final void onKeyReleased(int keyCode) {
        // update returns at this marker before touching keyTimer, so nothing repeats after
        // release.
        pendingKey = -9999;
    }

    /**
     * Every press restarts the 5-call repeat that update runs in stages 8 and 9; pendingKey keeps
     * the key until it is released.
     */
    public final void onKeyPressed(int keyCode) {
        pendingKey = keyCode;
        keyTimer = 5;

        // Stages 0 and 1 ignore keys; stage 2 goes to the main menu on any key.
        switch (game.currentStage) {
        case 0:
            return;
        case 1:
            return;
        case 2:
            game.setScreen((byte) 3);
            return;
        case 3:
            handleMainKey(keyCode);
            return;
        case 4:
        case 5:
            handleStyleKey(keyCode);
            return;
        case 6:
            handlePauseKey(keyCode);
            return;
        case 8:
        case 9:
            handleHelpKey(keyCode);
            return;
        }
    }

    /**
     * -1 and '2' move towards index 0 and -2 and '8' away from it, clamped at the ends; -6, -5 and
     * '5' activate the selected label, and -7 stops the game.
     */
    private void handleMainKey(int keyCode) {
        switch (keyCode) {
        case -1:
        case 50:
            if (selected > 0) {
                selected--;
            }

            return;
        case -2:
        case 56:
            if (selected < (items.length - 1)) {
                selected++;
            }

            return;
        case -6:
        case -5:
        case 53: // '5'
            String text;

            // Choices are matched by label, so these strings must equal the ones enter puts in
            // items.
            if ((text = items[selected]).equals("继续游戏")) {
                // In mode 2 setScreen drops this menu but reuses the existing stages[19] instead
                // of building a new GameScene.
                game.mode = 2;
                game.setScreen((byte) 19);
                return;
            }

            if (text.equals("新游戏")) {
                // Mode 0 lets later setScreen calls build fresh stages and drop old ones again.
                game.mode = 0;
                game.setScreen((byte) 11);
                return;
            }

            if (text.equals("最好纪录")) {
                game.setScreen((byte) 7);
                return;
            }

            if (text.equals("设置")) {
                game.setScreen((byte) 4);
                return;
            }

            if (text.equals("游戏帮助")) {
                game.setScreen((byte) 8);
                return;
            }

            break;
        case -7:
            game.stop();
            return;
        }
    }

    private void handleStyleKey(int keyCode) {
        switch (keyCode) {
        case -1:
        case 50: // '2'
            if (selected > 0) {
                selected--;
            }

            return;
        case -2:
        case 56: // '8'
            if (selected < (items.length - 1)) {
                selected++;
            }

            return;
        case -6:
        case -5:
        case 53: // '5'
            byte quality;

            // Row 0 only cycles the label, from '专业' to '普通' to '简单' and back; nothing is stored
            // until the choice is confirmed.
            if (selected == 0) {
                if (items[0].endsWith("专业")) {
                    items[0] = "风格：普通";
                    return;
                }

                if (items[0].endsWith("普通")) {
                    items[0] = "风格：简单";
                    return;
                }

                items[0] = "风格：专业";
                return;
            }

            if (selected == 1) {
                // The label's quality is written only when it differs from the stored one: for
                // example, the label '普通' with data.quality 2 sets 1 and calls setQuality, while
                // equal values skip the write.
                if ((quality = data.quality) != 2 && items[0].endsWith("专业")) {
                    data.quality = 2;
                    data.setQuality(data.quality);
                } else if (quality != 1 && items[0].endsWith("普通")) {
                    data.quality = 1;
                    data.setQuality(data.quality);
                } else if (quality != 0 && items[0].endsWith("简单")) {
                    data.quality = 0;
                    data.setQuality(data.quality);
                }

                // Returns to where settings were opened: stage 3 from stage 4, and stage 6 (pause)
                // from stage 5.
                if (game.currentStage == 4) {
                    game.setScreen((byte) 3);
                } else if (game.currentStage == 5) {
                    game.setScreen((byte) 6);
                }

                return;
            }

            return;
        case -7:
            // -7 saves and leaves the same way as confirming, so this screen has no cancel.
            if ((quality = data.quality) != 2 && items[0].endsWith("专业")) {
                data.quality = 2;
                data.setQuality(data.quality);
            } else if (quality != 1 && items[0].endsWith("普通")) {
                data.quality = 1;
                data.setQuality(data.quality);
            } else if (quality != 0 && items[0].endsWith("简单")) {
                data.quality = 0;
                data.setQuality(data.quality);
            }

            if (game.currentStage == 4) {
                game.setScreen((byte) 3);
            } else if (game.currentStage == 5) {
                game.setScreen((byte) 6);
            }

            return;
        }
    }

    /**
     * Same navigation keys as the main menu; -7 has no case here and does nothing.
     */
    private void handlePauseKey(int keyCode) {
        switch (keyCode) {
        case -1:
        case 50: // '2'
            if (selected > 0) {
                selected--;
            }

            return;
        case -2:
        case 56: // '8'
            if (selected < (items.length - 1)) {
                selected++;
            }

            return;
        case -6:
        case -5:
        case 53: // '5'
            String text;

            if ((text = items[selected]).equals("继续游戏")) {
                game.mode = 2;
                game.setScreen((byte) 19);
                return;
            }

            if (text.equals("设置")) {
                game.setScreen((byte) 5);
                return;
            }

            if (text.equals("退出")) {
                // Mode 1 stops setScreen from clearing stages[6], and makes enter for stage 3 add
                // '继续游戏' as the first item.
                game.mode = 1;
                game.setScreen((byte) 3);
                return;
            }

            break;
        }
    }

    /**
     * The help pages react only to -7, which returns to the main menu.
     */
    private void handleHelpKey(int keyCode) {
        switch (keyCode) {
        case -7:
                game.setScreen((byte) 3);
                return;
        }
    }
}
