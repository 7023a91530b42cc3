/**
 * Keeps the four-entry per-cell arrays (board, place, standing, points, time and X/Y/Z) and the
 * saved settings and records, and builds the text renderer for the main glyph font. The
 * constructor runs five loaders in turn. Each loader reads its record store if it exists;
 * otherwise it creates the store, adds default text records and reads them back. The record and
 * set methods write changes back at once. Every stored value is decimal text, one record per
 * value, and the best-time checks use cell 0's time.
 */
public final class GameRecords
{
	/**
	 * Digit glyph set; digitWidths holds the width at the same index, so ':' is 3 pixels wide and
	 * each digit is 8.
	 */
	public static final char[] digitChars = ":0123456789".toCharArray();
	public static final byte[] digitWidths =
	{
		3, 8, 6, 8, 8, 8, 8, 8, 8, 8, 8
	};

	// Glyph tables for other fonts; built here but not kept
	static
	{
		"0123456789".toCharArray();
		byte[] smallDigitWidths =
		{
			6, 6, 6, 6, 6, 6, 6, 6, 6, 6
		};
		"ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 ".toCharArray();
		byte[] letterWidths =
		{
			8, 8, 8, 8, 8, 8, 8, 8, 4, 8, 8, 8, 12, 8, 8, 8,
			8, 8, 8, 8, 8, 8, 12, 8, 8, 8, 8, 5, 8, 8, 8, 8,
			8, 8, 8, 8, 4
		};
	}

	/**
	 * Each character here has the width at the same index in glyphWidths (57 entries each), so
	 * add or remove entries in both together.
	 */
	public static final char[] glyphChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789=;:'\"?/!@>%+`()-,.[] ".toCharArray();
	public static final byte[] glyphWidths =
	{
		8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8,
		8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8,
		8, 8, 8, 8, 6, 5, 4, 4, 6, 8, 6, 4, 8, 8, 8, 8,
		6, 5, 5, 6, 5, 4, 5, 5, 4
	};
	public TextRenderer renderer;

	public GameRecords()
	{
		// Glyph frames start at image 4 and are 10 pixels high. With spacing 1 each character
		// advances one pixel less than its width, so 'A' moves x by 7.
		this.renderer = new TextRenderer((short)4, glyphWidths, (byte)10, glyphChars);
		this.renderer.spacing = 1;
		// After these loads, the player name, best times, best players, secret code and quality
		// all hold saved or default values.
		this.loadPlayerName();
		this.loadBestTimes();
		this.loadBestPlayers();
		this.loadSecret();
		this.loadQuality();
	}

	public byte level;
	public byte difficulty;
	private byte[] cellBoard = new byte[4];
	public String playerName;
	private int[] slotCounts = new int[4];
	private byte[] cellPlace = new byte[4];
	private byte[] cellStanding = new byte[4];
	private int[] cellPoints = new int[4];
	private long[] cellTime = new long[4];
	private int[] cellX = new int[4];
	private int[] cellY = new int[4];
	private int[] cellZ = new int[4];
	private long[] bestTimes = new long[12];
	private String[] bestPlayers = new String[12];
	public boolean newBest;
	public byte stage;
	private byte[] secretCode = new byte[3];

	/**
	 * Only place, standing, points and time are reset. Boards, positions and slot counts keep their
	 * contents.
	 */
	public final void resetCells()
	{
		for(int i = 0; i < 4; i++)
		{
			this.cellPlace[i] = 4;
			this.cellStanding[i] = 4;
			this.cellPoints[i] = 0;
			this.cellTime[i] = 0;
		}
	}

	public final byte getCellBoard(byte index)
	{
		return this.cellBoard[index];
	}

	public final void setCellBoard(byte index, byte val)
	{
		this.cellBoard[index] = val;
	}

	public final byte getSecretCode(byte index)
	{
		return this.secretCode[index];
	}

	public final byte getCellPlace(byte index)
	{
		return this.cellPlace[index];
	}

	public final void setCellPlace(byte index, byte val)
	{
		this.cellPlace[index] = val;
	}

	public final byte getCellStanding(byte index)
	{
		return this.cellStanding[index];
	}

	public final void setCellStanding(byte index, byte val)
	{
		this.cellStanding[index] = val;
	}

	public final int getCellPoints(byte index)
	{
		return this.cellPoints[index];
	}

	public final void setCellPoints(byte index, int val)
	{
		this.cellPoints[index] = val;
	}

	public final long getCellTime(byte index)
	{
		return this.cellTime[index];
	}

	public final void setCellTime(byte index, long val)
	{
		this.cellTime[index] = val;
	}

	public final int getCellX(byte index)
	{
		return this.cellX[index];
	}

	public final void setCellX(byte index, int val)
	{
		this.cellX[index] = val;
	}

	public final int getCellY(byte index)
	{
		return this.cellY[index];
	}

	public final void setCellY(byte index, int val)
	{
		this.cellY[index] = val;
	}

	public final int getCellZ(byte index)
	{
		return this.cellZ[index];
	}

	public final void setCellZ(byte index, int val)
	{
		this.cellZ[index] = val;
	}

	public final void loadBestTimes()
	{
		// The store holds 12 records with IDs 1 to 12, read in order into bestTimes[0..11].
		if(Records.storeExists("BestTime"))
			for(int i = 0; i < 12; i++)
				this.bestTimes[i] = Integer.parseInt(new String(Records.readRecord("BestTime", i+1)));
		else
		{
			Records.createStore("BestTime");
			for(int i = 0; i < 12; i++)
			{
				// On first run every slot starts at 3000, and reading each record back right after
				// adding it keeps the field equal to what was stored.
				Records.addRecord("BestTime", "3000".getBytes());
				this.bestTimes[i] = Integer.parseInt(new String(Records.readRecord("BestTime", i+1)));
			}
		}
	}

	public final boolean recordTime(byte diff)
	{
		// diff runs from 1 to 12: the array index is diff-1 and the record ID is diff. Only a
		// strictly lower cell-0 time replaces the best, so 2500 against the default 3000 stores
		// "2500", while an equal time does not. newBest is set here and is not cleared anywhere in
		// this class.
		if(this.cellTime[0] < this.bestTimes[diff-1])
		{
			this.bestTimes[diff-1] = this.cellTime[0];
			this.newBest = true;
			Records.writeRecord("BestTime", diff, String.valueOf(this.bestTimes[diff-1]).getBytes());
			return true;
		}
		return false;
	}

	public final void loadBestPlayers()
	{
		if(Records.storeExists("BestTimePlayer"))
			for(int i = 0; i < 12; i++)
				this.bestPlayers[i] = new String(Records.readRecord("BestTimePlayer", i+1));
		else
		{
			Records.createStore("BestTimePlayer");
			for(int i = 0; i < 12; i++)
			{
				Records.addRecord("BestTimePlayer", "AAA".getBytes());
				this.bestPlayers[i] = new String(Records.readRecord("BestTimePlayer", i+1));
			}
		}
	}

	public final boolean recordPlayer(byte diff)
	{
		// This uses the same test as recordTime, so it must run before recordTime for the same
		// diff. Once recordTime has run, the stored best equals cellTime[0], and this returns
		// false without saving the name.
		if(this.cellTime[0] < this.bestTimes[diff-1])
		{
			this.bestPlayers[diff-1] = this.playerName;
			Records.writeRecord("BestTimePlayer", diff, String.valueOf(this.bestPlayers[diff-1]).getBytes());
			return true;
		}
		return false;
	}

	public final void loadPlayerName()
	{
		if(Records.storeExists("PlayerName"))
			this.playerName = new String(Records.readRecord("PlayerName", 1));
		else
		{
			// A single record, ID 1, holds the name, with "AAA" as the default.
			Records.createStore("PlayerName");
			Records.addRecord("PlayerName", "AAA".getBytes());
			this.playerName = new String(Records.readRecord("PlayerName", 1));
		}
	}

	public final long getBestTime(byte index)
	{
		// index is the difficulty from 1 to 12, not a zero-based index.
		return this.bestTimes[index-1];
	}

	public final int getSlotCount(byte index)
	{
		return this.slotCounts[index];
	}

	public final void setSlotCount(byte index, int val)
	{
		this.slotCounts[index] = val;
	}

	public final void loadSecret()
	{
		// Three records, IDs 1 to 3, each hold one byte as decimal text, with 0 as the default.
		if(Records.storeExists("Secret"))
			for(int i = 0; i < 3; i++)
				this.secretCode[i] = Byte.parseByte(new String(Records.readRecord("Secret", i+1)));
		else
		{
			Records.createStore("Secret");
			for(int i = 0; i < 3; i++)
			{
				Records.addRecord("Secret", "0".getBytes());
				this.secretCode[i] = Byte.parseByte(new String(Records.readRecord("Secret", i+1)));
			}
		}
	}

	public final boolean setSecretCode(byte index, byte val)
	{
		this.secretCode[index] = val;
		// The record ID index+1 matches the order in which loadSecret added the records.
		Records.writeRecord("Secret", index+1, String.valueOf(this.secretCode[index]).getBytes());
		return true;
	}

	public int scrollY;
	public byte quality;

	public final void loadQuality()
	{
		if(Records.storeExists("Quality"))
			this.quality = Byte.parseByte(new String(Records.readRecord("Quality", 1)));
		else
		{
			Records.createStore("Quality");
			// The default quality is 2, kept in record 1.
			Records.addRecord("Quality", "2".getBytes());
			this.quality = Byte.parseByte(new String(Records.readRecord("Quality", 1)));
		}
	}

	public final boolean setQuality(byte quality)
	{
		this.quality = quality;
		Records.writeRecord("Quality", 1, String.valueOf(this.quality).getBytes());
		return true;
	}
}
