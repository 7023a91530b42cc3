/**
 * Race scene driven by phase: 0 and 1 are the countdown, 2 is the race, 3 is the finish hold.
 * Levels 0 and 1 run four cars; level 2 creates only cars[0], so cars[1..3] stay null there and
 * every loop over all four is guarded by level.
 */
public final class GameScene implements Stage
{
	/**
	 * Holds the current mode, which enter reads; update and the soft keys call its setScreen to
	 * leave this scene.
	 */
	private GameManager gameManager;

	/**
	 * Shared per-car cell data (X, Y, Z, place, time) plus stage, level, quality and scrollY. The
	 * cars write it, and this scene reads it for ranking, finish times and drawing.
	 */
	private GameRecords gameRecords;

	/**
	 * Built only by a mode 0 enter and used only by paint for the clock, so paint needs that enter
	 * to have run first.
	 */
	private TextRenderer font;

	private Car[] cars = new Car[4];

	private LevelMap levelMap;

	/**
	 * Counts phase-2 ticks only. Finish times and the boost cadence come from it, so it stays
	 * frozen during the countdown and the finish hold.
	 */
	private long roundFrame;

	/**
	 * Clock fields: seconds rolls over into minutes at 25 and minutes into hours at 60. paint
	 * shows seconds times 4, so the last field runs from 00 to 96.
	 */
	private int seconds;
	private int minutes;
	private int hours;
	/**
	 * Left edge of the camera in track coordinates, passed to the level map and the cars when
	 * drawing.
	 */
	private int scrollX;

	/**
	 * Set the first time a car's time is stored, so each car's time is written once even though
	 * several paths can record it.
	 */
	private boolean[] finished = new boolean[4];

	private byte phase;

	/**
	 * Ticks left in the current timed phase; 0 means the phase waits for a game event instead.
	 */
	private int phaseTimer;
	
	/**
	 * Ticks left in a random 25-tick boost window, used only on stages 3, 6, 9 and 12.
	 */
	private byte boost;

	/**
	 * Full track length, used to scale each progress marker onto the 61-pixel bar in paint.
	 */
	private int trackLen;
	
	private static final int[] FUEL_AMOUNTS = new int[]{2, 0, -2, 3, 2, 3, 0, -4, -1, -2, -3};
	private static final int[] FUEL_FRAMES = new int[]{1, 2, 3, 3, 7, 2, 12, 2, 12, 3, 5};
	private static final int[] WALL_FRAMES = new int[]{7, 2, 0, 1, 2, 1, 3};
	private static final int[] TRUCK_FRAMES = new int[]{25, 3, 2, 3, 1, 3, 4};

	/**
	 * Only stores the collaborators; the cars, map and font are created by enter, which must run
	 * before update or paint.
	 */
	public GameScene(GameManager game, GameRecords records)
	{
		roundFrame = 0;
		scrollX = 0;
		boost = 0;
		trackLen = 0;
		gameManager = game;
		gameRecords = records;
	}

	/**
	 * Mode 0 builds a fresh race. Mode 2 only sets the mode back to 0 and builds nothing. Any
	 * other mode, such as the 1 set by the soft keys, leaves every field as it was.
	 */
	public final void enter()
	{
		switch (gameManager.mode)
		{
			case 0:
			{
				// Image 21 supplies the scenery and obstacle sprite cuts, and image 30 is the
				// ground strip drawn in paint.
				gameManager.screen.loadImage(21);
				for (int i = 30; i <= 41; ++i) {
					gameManager.screen.loadImage(i);
				}
				font = new TextRenderer((short)19, GameRecords.digitWidths, (byte)5, GameRecords.digitChars);
				levelMap = new LevelMap(gameRecords.stage);
				// Example: tile words 100, 200 and 310 give trackLen 610, so each marker pixel
				// stands for 10 track units.
				for (int i = 0; i < levelMap.tileWords.length; ++i) {
					trackLen += levelMap.tileWords[i];
				}
				switch (gameRecords.level)
				{
					case 0:
					case 1:
					{
						// Only cars[0] gets 0 as its fifth argument; it is also the car the key
						// handlers steer and the camera follows.
						cars[0] = new Car(gameRecords, gameRecords.getCellBoard((byte)0), (byte)0, levelMap, (byte)0, (byte)2);
						cars[1] = new Car(gameRecords, gameRecords.getCellBoard((byte)1), (byte)1, levelMap, (byte)1, (byte)0);
						cars[2] = new Car(gameRecords, gameRecords.getCellBoard((byte)2), (byte)2, levelMap, (byte)1, (byte)1);
						cars[3] = new Car(gameRecords, gameRecords.getCellBoard((byte)3), (byte)3, levelMap, (byte)1, (byte)3);
						// Every car starts in place 4 until the first phase-2 tick of updateCars
						// ranks them.
						for (byte index = 0; index < 4; ++index) {
							gameRecords.setCellPlace(index, (byte)4);
						}
						break;
					}
					case 2:
					{
						cars[0] = new Car(gameRecords, gameRecords.getCellBoard((byte)0), (byte)0, levelMap, (byte)0, (byte)2);
						gameRecords.setCellPlace((byte)0, (byte)1);
						break;
					}
				}
				// The camera keeps the player's car 40 pixels right of the view's left edge.
				scrollX = cars[0].posX - 40;
				// Phase 0 runs for 25 updates and phase 1 for 25 more, so the race logic first
				// runs on the 51st update.
				setPhase((byte)0);
				break;
			}
			case 2:
			{
				gameManager.mode = 0;
				return;
			}
			default: {}
		}
	}

	/**
	 * Phases 0 and 1 each last 25 ticks and phase 3 lasts 75. Phase 2 gets no timer, since
	 * phaseTimer has already counted down to 0 on entry, so it ends only when the player's car
	 * reaches state 2.
	 */
	private void setPhase(byte phase)
	{
		switch (phase)
		{
			case 0:
			case 1:
			{
				phaseTimer = 25;
			}
			break;
			case 3:
			{
				phaseTimer = 75;
			}
			break;
			default: {}
		}
		this.phase = phase;
	}

	/**
	 * Called once per tick; advances the cars and the phase timer.
	 */
	public final void update()
	{
		// Phases 0 and 1 only run the timer below; the cars do not move until phase 2.
		switch (phase)
		{
			case 0: {}
			break;
			case 1: {}
			break;
			case 2:
			{
				updateCars();
				if (cars[0].state == 2)
				{
					if (gameRecords.level != 2)
					{
						// Cars still racing get an estimated time: finishLine times 2 minus their
						// X, divided by 4. Example: finishLine 500 and X 800 give 200, so the time
						// is roundFrame + 50; a car already past that point gets plain roundFrame.
						for (int i = 0; i < 4; ++i) {
							if (!finished[i])
							{
								if (levelMap.finishLine * 2 - gameRecords.getCellX((byte)i) >= 0) {
									gameRecords.setCellTime((byte)i, roundFrame + (levelMap.finishLine * 2 - gameRecords.getCellX((byte)i)) / 4);
								} else {
									gameRecords.setCellTime((byte)i, roundFrame);
								}
								finished[i] = true;
							}
						}
					}
					// setPhase sets the timer to 75, and the countdown below takes one tick off in
					// this same call.
					setPhase((byte)3);
				}
			}
			break;
			case 3:
			{
				// Cars keep moving during the hold, but roundFrame and the clock stop, since
				// updateCars advances them only in phase 2.
				updateCars();
			}
			break;
			default: {}
		}
		// The timer counts down only while positive, and the phase changes on the tick it reaches
		// 0.
		if (phaseTimer > 0 && --phaseTimer == 0) {
			switch (phase)
			{
				case 0:
				{
					setPhase((byte)1);
					return;
				}
				case 1:
				{
					setPhase((byte)2);
					return;
				}
				case 3:
				{
					switch (gameRecords.level)
					{
						case 0:
						case 1:
						{
							gameManager.setScreen((byte)14);
							return;
						}
						case 2:
							gameManager.setScreen((byte)17);
						default: {}
					}
				}
				default: {}
			}
		}
	}

	private void updateCars()
	{
		switch (gameRecords.level)
		{
			case 0:
			case 1:
			{
				// Every car moves first, so the contact test and the ranking below use the updated
				// cells.
				for (int i = 0; i < 4; ++i) {
					cars[i].update();
				}
				for (byte i = 0; i < 4; ++i) {
					// Two cars touch when they share lane Y, both have Z 0, and their X values are
					// at most 22 apart. Example: X 100 and 115 touch and the car at 115 is set
					// ahead; with equal X, car i is set ahead.
					for (byte j = (byte)(i + 1); j < 4; ++j) 
						if (gameRecords.getCellX(i) >= gameRecords.getCellX(j) - 22 && gameRecords.getCellX(i) <= gameRecords.getCellX(j) + 22 && 0 == gameRecords.getCellZ(i) && 0 == gameRecords.getCellZ(j) && gameRecords.getCellY(i) == gameRecords.getCellY(j)) {
							if (gameRecords.getCellX(i) >= gameRecords.getCellX(j))
							{
								cars[i].setAhead(true);
								cars[j].setAhead(false);
							}
							else
							{
								cars[i].setAhead(false);
								cars[j].setAhead(true);
							}
						}
				}
				if (phase == 2)
				{
					// Place is 1 plus the number of cars strictly further along, so tied cars
					// share a place. Example: X 300, 500, 500, 100 give places 3, 1, 1, 4.
					byte ranking = 1;
					for (byte i = 0; i < 4; ++i) {
						for (byte k = 0; k < 4; ++k) {
							if (i != k && gameRecords.getCellX(i) < gameRecords.getCellX(k)) {
								++ranking;
							}
						}
						gameRecords.setCellPlace(i, ranking);
						ranking = 1;
					}
					++roundFrame;
					++seconds;
					if (seconds == 25)
					{
						++minutes;
						seconds = 0;
					}
					if (minutes == 60)
					{
						++hours;
						minutes = 0;
					}
					// A car's finish time is stored on the first tick its state is 2.
					for (int i = 0; i < 4; ++i) {
						if (cars[i].state == 2)
						{
							if (!finished[i])
							{
								gameRecords.setCellTime((byte)i, roundFrame);
								finished[i] = true;
							}
						}
					}
				}
			}
			break;
			case 2:
			{
				cars[0].update();
				if (phase == 2)
				{
					++roundFrame;
					++seconds;
					if (seconds == 25)
					{
						++minutes;
						seconds = 0;
					}
					if (minutes == 60)
					{
						++hours;
						minutes = 0;
					}
				}
				// Here the single car records its finish time in any phase, not only in phase 2.
				if (cars[0].state == 2) {
					if (!finished[0])
					{
						gameRecords.setCellTime((byte)0, roundFrame);
						finished[0] = true;
					}
				}
			}
			default: {}
		}
		// Recomputed on every call, phase 3 included, so the camera keeps following the player
		// after the finish.
		scrollX = cars[0].posX - 40;
		switch (gameRecords.stage)
		{
			case 3:
			case 6:
			case 9:
			case 12:
			{
				// The boost counts down every tick. A new one can start only when roundFrame is a
				// multiple of 25 and the last one has run out, and then only if randomInt(100)
				// returns more than 80.
				if (boost > 0) {
					--boost;
				}
				if (roundFrame % 25L == 0L && boost <= 0) {
					if (GameScreen.randomInt(100) > 80) {
						boost = 25;
					}
				}
				break;
			}
			default: {}
		}
	}

	private void drawSignal(PaintContext g)
	{
		// Cell 0's place (1..4) picks a column of image 14 through the sprite offset.
		switch (gameRecords.getCellPlace((byte)0))
		{
			case 1:
			{
				g.drawSprite(14, 135, 2, 28, 24, 0, 0);
				break;
			}
			case 2:
			{
				g.drawSprite(14, 135, 2, 41, 24, -29, 0);
				break;
			}
			case 3:
			{
				g.drawSprite(14, 135, 2, 42, 24, -71, 0);
				break;
			}
			case 4:
			{
				g.drawSprite(14, 135, 2, 41, 24, -114, 0);
				break;
			}
			// Any other place value draws nothing.
			default: {}
		}
	}

	private void drawRoad(PaintContext g)
	{
		// The far background repeats every three stages and scrolls at one fiftieth of the
		// player's X. Three 88-pixel tiles cover the 176-pixel width because the offset stays
		// below 88. Example: X 10000 gives 200 % 88 = 24, so the tiles start at -24, 64 and 152.
		switch (gameRecords.stage)
		{
			case 1:
			case 4:
			case 7:
			case 10:
			{
				for (int i = 0; i < 3; ++i) {
					g.drawImage(7, i * 88 - gameRecords.getCellX((byte)0) / 50 % 88, gameRecords.scrollY);
				}
				break;
			}
			case 2:
			case 5:
			case 8:
			case 11:
			{
				for (int i = 0; i < 3; ++i) {
					g.drawImage(8, i * 88 - gameRecords.getCellX((byte)0) / 50 % 88, gameRecords.scrollY);
				}
				break;
			}
			case 3:
			case 6:
			case 9:
			case 12:
			{
				for (int i = 0; i < 3; ++i) {
					g.drawImage(9, i * 86 - gameRecords.getCellX((byte)0) / 50 % 86, gameRecords.scrollY);
				}
				break;
			}
			default: {}
		}
		// Border strips, the middle layer and the scenery are chosen per block of three stages.
		// Borders scroll at full speed; the middle layer scrolls at a quarter of X for stages 1 to
		// 6 and at full speed for stages 7 to 12.
		switch (gameRecords.stage)
		{
			case 1:
			case 2:
			case 3:
			{
				for (int i = 0; i < 3; ++i)
				{
					g.drawSprite(10, i * 88 - gameRecords.getCellX((byte)0) % 88, 100 + gameRecords.scrollY, 88, 29, 0, 0);
					g.drawSprite(10, i * 88 - gameRecords.getCellX((byte)0) % 88, 178 + gameRecords.scrollY, 88, 10, 0, -30);
				}
				// Restores the full 176 by 208 clip before the whole-image layer.
				g.setClip(0, 0, 176, 208);
				for (int i = 0; i < 3; ++i) {
					g.drawImage(15, i * 88 - gameRecords.getCellX((byte)0) / 4 % 88, 60 + gameRecords.scrollY);
				}
				// Scenery cuts appear only at quality 2 and repeat every 352 pixels, two screen
				// widths, so two copies fill the view.
				if (gameRecords.quality == 2)
				{
					for (int i = 0; i < 2; ++i)
					{
						g.drawSprite(21, i * 352 - gameRecords.getCellX((byte)0) % 352 + 30, 78 + gameRecords.scrollY, 18, 27, -150, 0);
						g.drawSprite(21, i * 352 - gameRecords.getCellX((byte)0) % 352 + 30 + 20, 87 + gameRecords.scrollY, 11, 16, -139, 0);
						g.drawSprite(21, i * 352 - gameRecords.getCellX((byte)0) % 352 + 176 + 30, 82 + gameRecords.scrollY, 18, 27, -150, 0);
						g.drawSprite(21, i * 352 - gameRecords.getCellX((byte)0) % 352 + 176 + 30 + 20, 80 + gameRecords.scrollY, 18, 27, -150, 0);
						g.drawSprite(21, i * 352 - gameRecords.getCellX((byte)0) % 352 + 176 + 30 + 40, 89 + gameRecords.scrollY, 11, 16, -139, 0);
						g.drawSprite(21, i * 352 - gameRecords.getCellX((byte)0) % 352 + 176 + 30 + 70, 87 + gameRecords.scrollY, 21, 16, -89, -24);
					}
				}
				break;
			}
			case 4:
			case 5:
			case 6:
			{
				for (int i = 0; i < 3; ++i)
				{
					g.drawSprite(12, i * 88 - gameRecords.getCellX((byte)0) % 88, 100 + gameRecords.scrollY, 88, 29, 0, 0);
					g.drawSprite(12, i * 88 - gameRecords.getCellX((byte)0) % 88, 178 + gameRecords.scrollY, 88, 10, 0, -30);
				}
				g.setClip(0, 0, 176, 208);
				for (int i = 0; i < 3; ++i) {
					g.drawImage(16, i * 88 - gameRecords.getCellX((byte)0) / 4 % 88, 73 + gameRecords.scrollY);
				}
				if (gameRecords.quality == 2)
				{
					for (int i = 0; i < 6; ++i)
					{
						g.drawSprite(21, i * 41 - gameRecords.getCellX((byte)0) % 41, 86 + gameRecords.scrollY, 18, 19, -131, -21);
						g.drawSprite(21, i * 41 - gameRecords.getCellX((byte)0) % 41 + 18, 92 + gameRecords.scrollY, 23, 13, -149, -27);
					}
				}
				break;
			}
			case 7:
			case 8:
			case 9:
			{
				for (int i = 0; i < 3; ++i)
				{
					g.drawSprite(13, i * 88 - gameRecords.getCellX((byte)0) % 88, 100 + gameRecords.scrollY, 88, 29, 0, 0);
					g.drawSprite(13, i * 88 - gameRecords.getCellX((byte)0) % 88, 178 + gameRecords.scrollY, 88, 10, 0, -30);
				}
				g.setClip(0, 0, 176, 208);
				for (int i = 0; i < 3; ++i) {
					g.drawImage(17, i * 88 - gameRecords.getCellX((byte)0) % 88, 81 + gameRecords.scrollY);
				}
				break;
			}
			case 10:
			case 11:
			case 12:
			{
				for (int i = 0; i < 3; ++i)
				{
					g.drawSprite(10, i * 88 - gameRecords.getCellX((byte)0) % 88, 100 + gameRecords.scrollY, 88, 29, 0, 0);
					g.drawSprite(10, i * 88 - gameRecords.getCellX((byte)0) % 88, 178 + gameRecords.scrollY, 88, 10, 0, -30);
				}
				g.setClip(0, 0, 176, 208);
				switch (gameRecords.stage)
				{
					case 10:
					{
						for (int i = 0; i < 3; ++i) {
							g.drawImage(18, i * 88 - gameRecords.getCellX((byte)0) % 88, 80 + gameRecords.scrollY);
						}
						break;
					}
					case 11:
					case 12:
					{
						for (int i = 0; i < 3; ++i) {
							g.drawImage(29, i * 88 - gameRecords.getCellX((byte)0) % 88, 80 + gameRecords.scrollY);
						}
						break;
					}
					default: {}
				}
				if (gameRecords.quality == 2)
				{
					for (int i = 0; i < 2; ++i)
					{
						g.drawSprite(21, i * 352 - gameRecords.getCellX((byte)0) % 352 + 30, 72 + gameRecords.scrollY, 14, 28, -168, 0);
						g.drawSprite(21, i * 352 - gameRecords.getCellX((byte)0) % 352 + 30 + 16, 72 + gameRecords.scrollY, 16, 28, -182, 0);
						g.drawSprite(21, i * 352 - gameRecords.getCellX((byte)0) % 352 + 176 - 20, 65 + gameRecords.scrollY, 8, 20, -198, 0);
						g.drawSprite(21, i * 352 - gameRecords.getCellX((byte)0) % 352 + 176 + 40, 72 + gameRecords.scrollY, 14, 28, -168, 0);
						g.drawSprite(21, i * 352 - gameRecords.getCellX((byte)0) % 352 + 176 + 40 + 16, 88 + gameRecords.scrollY, 6, 12, -172, -28);
						g.drawSprite(21, i * 352 - gameRecords.getCellX((byte)0) % 352 + 176 + 40 + 16 + 7, 88 + 1 + gameRecords.scrollY, 7, 11, -178, -29);
						g.drawSprite(21, i * 352 - gameRecords.getCellX((byte)0) % 352 + 176 + 130, 65 + gameRecords.scrollY, 8, 20, -198, -20);
					}
				}
				break;
			}
			default: {}
		}
	}

	public final void paint(PaintContext g)
	{
		// Draws back to front: road, status bar and HUD, ground strip, blocks, lanes with their
		// cars, then the phase overlay.
		drawRoad(g);
		g.setClip(0, 0, 176, 208);
		g.drawImage(5, 0, 188);
		g.drawSprite(6, 3, 3, 61, 5, 0, -7);
		switch (gameRecords.level)
		{
			case 0:
			case 1:
			{
				// progress markers of the cars still racing
				for (int i = 3; i >= 0; --i) {
					if (cars[i].state != 2) {
						if (i == 0) {
							g.drawSprite(6, gameRecords.getCellX((byte)i) / (trackLen / 61), 3, 6, 5, -61, -7);
						} else if (i == 1) {
							g.drawSprite(6, gameRecords.getCellX((byte)i) / (trackLen / 61), 3, 6, 5, -61, -17);
						} else if (i == 2) {
							g.drawSprite(6, gameRecords.getCellX((byte)i) / (trackLen / 61), 3, 6, 5, -61, -12);
						} else if (i == 3) {
							g.drawSprite(6, gameRecords.getCellX((byte)i) / (trackLen / 61), 3, 6, 5, -61, -22);
						}
					}
				}
				break;
			}
			case 2:
			{
				g.drawSprite(6, 3 + gameRecords.getCellX((byte)0) / (trackLen / 61), 3, 6, 5, -61, -7);
				break;
			}
			default: {}
		}
		// The clock and the place signal are skipped at quality 0.
		if (gameRecords.quality != 0)
		{
			g.drawSprite(6, 3, 10, 61, 18, 0, -12);
			// Each field is zero-padded to two digits; example: hours 0, minutes 7, seconds 2 show
			// as 00:07:08.
			font.drawString(g, 7, 17, (hours < 10 ? "0" + hours : "" + hours) + ":" + (minutes < 10 ? "0" + minutes : "" + minutes) + ":" + (seconds * 4 < 10 ? "0" + seconds * 4 : "" + seconds * 4));
			drawSignal(g);
		}
		g.setClip(0, 0, 176, 208);
		// Nine 24-pixel tiles span 216 pixels, enough to cover the screen for any offset from 0 to
		// 23.
		for (int i = 0; i < 9; ++i) {
			g.drawImage(30, i * 24 - gameRecords.getCellX((byte)0) % 24, 129 + gameRecords.scrollY);
		}
		levelMap.drawBlocks(g, scrollX, gameRecords.scrollY, gameRecords.quality);
		switch (gameRecords.level)
		{
			case 0:
			case 1:
			{
				// Lanes go from 3 down to 0, each lane's spikes before its cars, so lane 0 is
				// drawn over the others.
				for (int i = 3; i >= 0; --i) {
					levelMap.drawSpikes(g, scrollX, gameRecords.scrollY, (byte)i);
					for (byte j = 0; j < 4; ++j) {
						if (gameRecords.getCellY(j) == i) {
							cars[j].draw(g, scrollX, gameRecords.scrollY);
						}
					}
				}
				break;
			}
			case 2:
			{
				for (int i = 3; i >= 0; --i) {
					levelMap.drawSpikes(g, scrollX, gameRecords.scrollY, (byte)i);
					if (gameRecords.getCellY((byte)0) == i) {
						cars[0].draw(g, scrollX, gameRecords.scrollY);
					}
				}
				break;
			}
			default: {}
		}
		// Warning text shown while the player's car has smokeState 3.
		if (cars[0].smokeState == 3) {
			g.drawOutlinedText("喷射器过热", 88, 104, 65, 0, 0xFFFFFF);
		}
		// Phases 0 and 1 show different cuts of image 14 with the same small sprite; phase 2 shows
		// no overlay.
		switch (phase)
		{
			case 0:
			{
				g.drawSprite(14, 32, 94, 93, 19, 0, -25);
				g.drawSprite(27, 55, 143, 8, 9, -26, -28);
				break;
			}
			case 1:
			{
				g.drawSprite(14, 54, 94, 97, 19, -94, -25);
				g.drawSprite(27, 55, 143, 8, 9, -26, -28);
				break;
			}
			case 3:
			{
				g.drawSprite(14, 4, 95, 167, 17, 0, -45);
			}
			default: {}
		}
	}

	public final void onKeyPressed(int keyCode)
	{
		switch (keyCode)
		{
			// The two soft keys leave the scene in any phase.
			case -7:
			{
				gameManager.mode = 1;
				gameManager.setScreen((byte)6);
			}
			break;
			case -6:
			{
				gameManager.mode = 1;
				gameManager.setScreen((byte)3);
			}
			break;
			default: {}
		}
		// This switch still runs after a soft key, but -6 and -7 match no steering case.
		switch (phase)
		{
			case 0: {}
			break;
			case 1: {}
			break;
			case 2:
			{
				switch (keyCode)
				{
					// Each action accepts the game key code or the digit key code: 52 is '4', 54
					// '6', 50 '2', 56 '8' and 53 '5'.
					case -3:
					case 52:
					{
						cars[0].turnLeft = true;
					}
					break;
					case -4:
					case 54:
					{
						cars[0].turnRight = true;
					}
					break;
					case -1:
					case 50:
					{
						cars[0].moveUp = true;
					}
					break;
					case -2:
					case 56:
					{
						cars[0].moveDown = true;
					}
					break;
					case -5:
					case 53:
					{
						// Fire or '5' toggles gear between 1 and 0, and from gear 2 drops it to 1.
						if (cars[0].gear != 1)
						{
							cars[0].gear = 1;
						}
						else
						{
							cars[0].gear = 0;
						}
					}
					break;
					case 35:
					case 42:
					case 48:
					{
						// '#', '*' or '0' toggle gear between 2 and 1, and from gear 0 go straight
						// to 2.
						if (cars[0].gear != 2)
						{
							cars[0].gear = 2;
						}
						else
						{
							cars[0].gear = 1;
						}
					}
					default: {}
				}
			}
			default: {}
		}
	}

	public final void onKeyReleased(int keyCode)
	{
		switch (phase)
		{
			case 0: {}
			break;
			case 1: {}
			break;
			case 2:
			{
				// Only steering is cleared on release; moveUp and moveDown stay set after their
				// keys go up.
				switch (keyCode)
				{
					case -3:
					case 52:
					{
						cars[0].turnLeft = false;
					}
					break;
					case -4:
					case 54:
					{
						cars[0].turnRight = false;
					}
					break;
					case 50:
					break;
					case 56:
					break;
					// Releasing fire or '5' changes nothing, so the gear holds until the next
					// press.
					case -5:
					case 53:
					break;
					default: {}
				}
			}
			default: {}
		}
	}
}
