/**
 * One racer on its board. GameScene calls update once per tick while the race runs and through
 * the finish hold, and draw when it paints the racer's lane. Distance is in pixels along the
 * track; speed, height and vertical speed are kept in sixteenths of a pixel.
 */
public final class Car
{
	// Board stats for boards 0 to 8, the same bars the board choice shows.
	private static final byte[] ACCEL = {2, 3, 1, 2, 3, 4, 2, 3, 4};
	/**
	 * Each TOP_SPEED bar adds 8 to a riding speed of 88 sixteenths a tick, so board 0 rides at
	 * 104, six and a half pixels a tick; each ACCEL bar adds one to the speed gained a tick.
	 */
	private static final byte[] TOP_SPEED = {2, 1, 3, 1, 3, 2, 4, 2, 4};
	/**
	 * A held turn key moves lean by CONTROL + 1 each tick: 2 a tick on board 0, 4 on boards 7 and
	 * 8.
	 */
	private static final byte[] CONTROL = {1, 1, 1, 2, 2, 2, 2, 3, 3};
	/**
	 * Lanes of a hazard tile by its units digit, one bit a lane with lane 0 the lowest bit: 1 lanes
	 * 0 and 1, 2 lanes 2 and 3, 3 lanes 0 and 3, 4 lanes 1 and 2, 5 lanes 0 and 2, 6 lanes 1 and
	 * 3, 7 all four.
	 */
	private static final byte[] LANES = {0, 3, 12, 9, 6, 5, 10, 15};
	/**
	 * Taken from climb every tick in the air, in sixteenths of a pixel a tick.
	 */
	private static final int GRAVITY = 8;
	/**
	 * heat rises by one for each tick the jet drives the racer and falls by one otherwise, so an
	 * unbroken jet overheats on its 100th tick and then needs 100 ticks to cool.
	 */
	private static final int HEAT_LIMIT = 100;
	/**
	 * Landing with lean beyond plus or minus 16 is a fall; lean itself is clamped to plus or minus
	 * 32.
	 */
	private static final int LEAN_LIMIT = 16;
	private static final int LOOK_AHEAD = 200;

	public int posX;
	// 0 racing, 1 fallen, 2 finished.
	public byte state;
	// 0 stopped, 1 riding, 2 jet.
	public byte gear;
	// 0 nothing, 1 the jet's exhaust, 3 the jet has overheated.
	public byte smokeState;
	/**
	 * Held turn keys: right adds CONTROL + 1 to lean each tick and left takes it away, so both
	 * together cancel.
	 */
	public boolean turnLeft;
	public boolean turnRight;
	// Set by a lane key and cleared by update: moveUp one lane up, moveDown one lane down.
	public boolean moveUp;
	public boolean moveDown;

	/**
	 * The shared table of racer cells; update writes this racer's X, lane and height above the
	 * ground into its cell after every tick.
	 */
	private GameRecords records;
	private LevelMap map;
	private byte board;
	private byte cell;
	/**
	 * 1 marks a computer racer: drive sets its keys each tick, it starts in gear 1 and its riding
	 * speed depends on the difficulty.
	 */
	private byte driver;
	private byte lane;
	private int distance;
	private int speed;
	private int height;
	/**
	 * Vertical speed in sixteenths a tick, up positive; on the ground it follows the slope, and in
	 * the air gravity takes from it.
	 */
	private int climb;
	private boolean inAir;
	/**
	 * Balance, negative leaning back and positive leaning forward, as draw shows it.
	 */
	private int lean;
	/**
	 * Added to lean every tick in the air: -1 after leaving the ground going up, 1 after dropping
	 * off.
	 */
	private int spin;
	private int heat;
	private int boostTimer;
	private int fallTimer;
	private int getUpX;
	private int laneTimer;
	/**
	 * Set by setAhead(false); it halves the speed once and is cleared at the end of every update.
	 */
	private boolean blocked;
	/**
	 * The tile index drive last rolled careless for, so each hazard gets exactly one roll; -1 lets
	 * the first hazard roll.
	 */
	private int lastHazard = -1;
	private boolean careless;
	// Start of the tile tileAt last found.
	private int tileStart;

	public Car(GameRecords records, byte board, byte cell, LevelMap map, byte driver, byte lane)
	{
		this.records = records;
		this.board = board;
		this.cell = cell;
		this.map = map;
		this.driver = driver;
		this.lane = lane;
		// Computer racers ride from the first tick of the race.
		if (driver == 1) {
			gear = 1;
		}
		// The cell shows the racer at the start, in its lane and on the ground, before its first
		// update.
		records.setCellX(cell, 0);
		records.setCellY(cell, lane);
		records.setCellZ(cell, 0);
	}

	/**
	 * false means another racer is right ahead in the same lane; it holds until the next update,
	 * even if a later pair says true.
	 */
	public final void setAhead(boolean ahead)
	{
		if (!ahead) {
			blocked = true;
		}
	}

	/**
	 * Runs one tick in a fixed order: the computer's keys; the lane and the target speed; the
	 * jet's heat; the speed toward the target; movement; ground or flight; the hazard underneath;
	 * the finish; then the cell. moveUp and moveDown are always cleared, so a lane key pressed in
	 * the air is lost.
	 */
	public final void update()
	{
		if (driver == 1 && state == 0) {
			drive();
		}
		// For example, board 0 has TOP_SPEED 2, so riding is 88 + 16 = 104; a board 0 computer
		// racer gets 92 on difficulty 0 and 112 on any other difficulty.
		int riding = 88 + 8 * TOP_SPEED[board];
		// Computer racers ride slower on 容易 and faster on 困难.
		if (driver == 1) {
			riding += records.difficulty == 0 ? -12 : 8;
		}
		// Stays 0 in gear 0 and while fallen, so the speed falls away by 4 a tick.
		int target = 0;
		switch (state)
		{
			case 0:
			{
				if (!inAir) {
					if (moveUp && lane < 3) {
						++lane;
					}
					if (moveDown && lane > 0) {
						--lane;
					}
				}
				switch (gear)
				{
					case 1:
						target = riding;
						break;
					case 2:
						// An overheated jet gives nothing until it has cooled.
						target = smokeState == 3 ? riding : riding + 32;
						break;
					default: {}
				}
				// A strip's boost overrides the gear, even gear 0: board 0 aims at 152 for 20
				// ticks.
				if (boostTimer > 0) {
					--boostTimer;
					target = riding + 48;
				}
				break;
			}
			case 1:
			{
				// After lying for a second the racer gets up past what threw it.
				if (--fallTimer == 0) {
					state = 0;
					// speed is still 0 from fall, so the racer starts again from rest at getUpX.
					distance = getUpX * 16;
				}
				break;
			}
			default: {}
		}
		moveUp = false;
		moveDown = false;
		// The jet heats while it drives the racer and cools otherwise; at the limit it overheats
		// and stays off until it is cold again.
		if (state == 0 && gear == 2 && smokeState != 3) {
			// heat counts up before the check, so heat 99 becomes 100 and the jet overheats on
			// that same tick.
			smokeState = (byte)(++heat >= HEAT_LIMIT ? 3 : 1);
		} else {
			if (heat > 0) {
				--heat;
			}
			// An overheated jet stays at smokeState 3 until heat is back to 0; in every other case
			// the exhaust stops at once.
			if (heat == 0 || smokeState != 3) {
				smokeState = 0;
			}
		}
		if (state == 2) {
			// Past the line every racer slows alike to a crawl of a pixel a tick, so one that
			// finished earlier stays ahead of one that finished later.
			speed = Math.max(16, speed - 2);
		} else if (!inAir && state != 1) {
			// Board 0 gains 1 + 2 = 3 a tick, so from rest it reaches 104 on the 35th tick; above
			// the target it loses 4 a tick.
			if (speed < target) {
				speed = Math.min(target, speed + 1 + ACCEL[board]);
			} else {
				speed = Math.max(target, speed - 4);
			}
			// Halved after the step toward the target, so a racer that stays blocked keeps losing
			// half its speed each tick.
			if (blocked) {
				speed /= 2;
			}
		}
		blocked = false;
		distance += speed;
		posX = distance / 16;
		int ground = groundAt(posX) * 16;
		int steer = (turnRight ? CONTROL[board] + 1 : 0) - (turnLeft ? CONTROL[board] + 1 : 0);
		if (inAir) {
			climb -= GRAVITY;
			height += climb;
			lean += spin + steer;
			if (height <= ground) {
				height = ground;
				climb = 0;
				inAir = false;
				// A racer thrown on landing gets up where it landed.
				if (state == 0 && (lean > LEAN_LIMIT || lean < -LEAN_LIMIT)) {
					fall(posX);
				}
			}
		} else if (ground < height - 64) {
			// The ground falls away faster than the racer falls: it flies on with the speed it
			// had, its lean pushed back when it leaves upwards and forward when it drops.
			inAir = true;
			spin = climb > 0 ? -1 : 1;
		} else {
			// On the ground the vertical speed follows the slope, at most as steep as a ramp.
			climb = (ground - groundAt(posX - 1) * 16) * speed / 16;
			climb = Math.max(-speed, Math.min(speed, climb));
			height = ground;
			// A steep climb tips the racer back, a climb of 104 taking 2 off lean a tick, and then
			// lean eases one step toward 0.
			lean += steer - climb / 48;
			if (lean > 0) {
				--lean;
			} else if (lean < 0) {
				++lean;
			}
		}
		lean = Math.max(-32, Math.min(32, lean));
		int i = tileAt(posX);
		if (state == 0 && !inAir && i >= 0) {
			byte tile = map.tileIds[i];
			// Tiles 11 to 76 are hazards: the tens digit is the kind and the units digit picks a
			// lane mask from LANES. Only a racer whose lane bit is set is affected.
			if (tile >= 11 && tile <= 76 && (LANES[tile % 10] >> lane & 1) != 0) {
				switch (tile / 10)
				{
					case 5:
					case 6:
					{
						// a speed strip: a short burst of speed
						speed = Math.max(speed, riding + 48);
						boostTimer = 20;
						break;
					}
					case 7:
						break;
					default:
						// Any other kind throws the racer, who gets up at the tile's end, past the
						// obstacle; tileStart is still set by tileAt above.
						fall(tileStart + map.tileWords[i]);
				}
			}
		}
		// finishLine is one lap, so the race ends after two laps.
		if (state == 0 && posX >= map.finishLine * 2) {
			// Every racer leaves the line at the same place and speed.
			state = 2;
			posX = map.finishLine * 2;
			distance = posX * 16;
			speed = 96;
		}
		records.setCellX(cell, posX);
		records.setCellY(cell, lane);
		// Height above the ground in whole pixels, at least 1 while in the air, so 0 always means
		// on the ground.
		records.setCellZ(cell, inAir ? Math.max(1, (height - ground) / 16) : 0);
	}

	private void fall(int getUpX)
	{
		state = 1;
		speed = 0;
		lean = 0;
		fallTimer = 25;
		this.getUpX = getUpX;
	}

	/**
	 * A computer racer's keys: the jet in bursts that stop short of overheating, balance against
	 * its lean, and a lane that takes the next ramp or strip and goes around the next obstacle.
	 * On 容易 it now and then misses a hazard.
	 */
	private void drive()
	{
		// On difficulty 0 the jet goes off at heat 60 and back on at 20, giving 40 ticks on and 40
		// off; on any other difficulty it goes off at 90 and on at 10. Both limits stay below
		// HEAT_LIMIT, so a computer's jet never overheats.
		if (gear == 2 && heat >= (records.difficulty == 0 ? 60 : 90)) {
			gear = 1;
		} else if (gear == 1 && heat <= (records.difficulty == 0 ? 20 : 10)) {
			gear = 2;
		}
		// Turn keys lean against a lean beyond 2 either way; a careless racer does not balance.
		turnLeft = !careless && lean > 2;
		turnRight = !careless && lean < -2;
		// In the air, or while laneTimer runs, no lane key is set; update cleared both flags on
		// the last tick.
		if (inAir || laneTimer > 0) {
			if (laneTimer > 0) {
				--laneTimer;
			}
			return;
		}
		byte want = lane;
		int i = tileAt(posX);
		// Walks from the tile under the racer through tiles starting less than LOOK_AHEAD pixels
		// ahead, and acts only on the first hazard it meets.
		for (int start = tileStart; i >= 0 && i < map.tileIds.length && start < posX + LOOK_AHEAD; start += map.tileWords[i++]) {
			byte tile = map.tileIds[i];
			if (tile < 11 || tile > 76) {
				continue;
			}
			if (i != lastHazard) {
				lastHazard = i;
				// The racer is careless when randomInt returns 0, with a bound of 8 on difficulty
				// 0 and 20 otherwise.
				careless = GameScreen.randomInt(records.difficulty == 0 ? 8 : 20) == 0;
			}
			int lanes = LANES[tile % 10];
			// Strips and ramps (51 up) are sought: the racer moves to the nearest lane they cover.
			// Lower tiles are obstacles: it leaves a covered lane for the nearest free one, unless
			// all four lanes are covered.
			if (tile >= 51) {
				if ((lanes >> lane & 1) == 0) {
					want = nearest(lanes);
				}
			} else if ((lanes >> lane & 1) != 0 && lanes != 15) {
				want = nearest(15 & ~lanes);
			}
			break;
		}
		// Behind another racer it tries the next lane.
		if (want == lane && blocked) {
			// Lane 3 has no lane above it, so it tries lane 2.
			want = (byte)(lane < 3 ? lane + 1 : lane - 1);
		}
		if (careless) {
			want = lane;
		}
		// Only one step is taken, since update moves a lane at most, and laneTimer then holds off
		// a new choice for 4 ticks.
		moveUp = want > lane;
		moveDown = want < lane;
		if (want != lane) {
			laneTimer = 4;
		}
	}

	private byte nearest(int lanes)
	{
		// Searches outward one lane at a time, the lower lane first: from lane 1 with mask 12 it
		// tries 0, then 2, and returns 2. With no bit set it returns the racer's own lane.
		for (int d = 1; d < 4; ++d) {
			if (lane - d >= 0 && (lanes >> (lane - d) & 1) != 0) {
				return (byte)(lane - d);
			}
			if (lane + d <= 3 && (lanes >> (lane + d) & 1) != 0) {
				return (byte)(lane + d);
			}
		}
		return lane;
	}

	/**
	 * The index of the tile under distance x, with its start in tileStart, or -1 past the end of
	 * the tables, where the ground is flat.
	 */
	private int tileAt(int x)
	{
		// Scans from the first tile on every call, summing tileWords; when it returns -1,
		// tileStart holds the total length.
		tileStart = 0;
		for (int i = 0; i < map.tileIds.length; ++i) {
			if (x >= tileStart && x < tileStart + map.tileWords[i]) {
				return i;
			}
			tileStart += map.tileWords[i];
		}
		return -1;
	}

	// The ground's height in pixels at distance x in this racer's lane, up positive.
	private int groundAt(int x)
	{
		int i = tileAt(x);
		// The offset into the tile counts from 1; stackLevelAt's value is negated so that up is
		// positive.
		return i < 0 ? 0 : -map.stackLevelAt(map.tileIds[i], x - tileStart + 1, lane);
	}

	/**
	 * Image 3 holds a 24x20 region a pose in each row, one row a board: riding, jet, leaning
	 * back, leaning forward, in the air, fallen.
	 */
	public final void draw(PaintContext g, int scrollX, int yOffset)
	{
		// Fallen comes before in the air, which comes before a lean beyond 6 either way, then the
		// jet's exhaust; otherwise the riding pose is drawn.
		int pose = 0;
		if (state == 1) {
			pose = 5;
		} else if (inAir) {
			pose = 4;
		} else if (lean < -6) {
			pose = 2;
		} else if (lean > 6) {
			pose = 3;
		} else if (smokeState == 1) {
			pose = 1;
		}
		// The negative source offsets pick the pose's column and the board's row; the sprite's
		// bottom sits height / 16 pixels above the lane's row.
		g.drawSprite(3, posX - scrollX, map.rowY(lane) - height / 16 - 20 + yOffset, 24, 20, -24 * pose, -20 * board);
	}
}
