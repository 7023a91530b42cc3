/*
 * Builds a level's track from fixed tables and resource files. It lays two copies of a level's
 * section end to end, takes half their summed widths as one lap, reads obstacle records and places
 * each one twice, one lap apart, and precomputes per-tile level tables. The copies depend on
 * lapLength, so the constructor runs these steps in a fixed order. Afterwards callers read the
 * tile tables, lapLength and finishLine. stackLevelAt answers level queries from the tables or by
 * replaying stackDelta, and drawBlocks and drawSpikes paint obstacles against a scroll position,
 * choosing the first or second lap's copies.
 */
import java.io.DataInputStream;

public final class LevelMap {
  /**
   * Two copies of a section's tile bytes laid end to end; entries past the copies stay 0.
   */
  public byte[] tileIds;
  /**
   * Runs parallel to tileIds, index for index; buildFrontBlocks sums every entry, including the
   * zero tail, to get lapLength.
   */
  public int[] tileWords;
  /**
   * Each section's tile array and word array have the same length, 31 entries each for section 1;
   * tile ids sit at odd positions and 0 at even positions.
   */
  public static final byte[] sectionTiles1 = {
    0, 101, 0, 102, 0, 103, 0, 11, 0, 12, 0, 14, 0, 101, 0, 102, 0, 72, 0, 71, 0, 103, 0, 14, 0, 13, 0, 64, 0, 108, 0
  };
  /**
   * The words beside tiles 101 to 108 equal the sizes of the matching stackLevels tables, for
   * example 68 beside 101 and 92 beside 108. These 31 words sum to 3800, so level 1's lapLength is
   * 3800.
   */
  public static final int[] sectionWords1 = {
    400, 68, 182, 64, 186, 34, 216, 18, 232, 18, 232, 18, 232, 68, 82, 64, 186, 16, 334, 16, 334, 34, 66, 18, 232, 18, 132, 20, 130, 92, 58
  };
  public static final byte[] sectionTiles2 = {
    0, 102, 0, 102, 0, 13, 0, 14, 0, 25, 0, 101, 0, 101, 0, 101, 0, 72, 0, 71, 0, 102, 0, 102, 0, 102, 0, 103, 0, 23, 0, 26,
    0, 25, 0, 108, 0
  };
  public static final int[] sectionWords2 = {
    400, 64, 186, 64, 186, 18, 232, 18, 232, 18, 232, 68, 132, 68, 132, 68, 182, 16, 334, 16, 334, 64, 136, 64, 136, 64, 136, 34, 166, 18, 132, 18, 132, 18, 132, 92, 58
  };
  public static final byte[] sectionTiles3 = {
    0, 13, 0, 26, 0, 35, 0, 102, 0, 103, 0, 103, 0, 71, 0, 22, 0, 25, 0, 62, 0, 61, 0, 102, 0, 101, 0, 102, 0, 33, 0, 34,
    0, 64, 0, 108, 0
  };
  public static final int[] sectionWords3 = {
    400, 18, 182, 18, 182, 17, 183, 64, 186, 34, 166, 34, 216, 16, 234, 18, 182, 18, 82, 20, 180, 20, 80, 64, 186, 68, 82, 64, 186, 17, 133, 17, 133, 20, 130, 92, 58
  };
  public static final byte[] sectionTiles4 = {
    0, 101, 0, 102, 0, 103, 0, 54, 0, 74, 0, 63, 0, 15, 0, 64, 0, 102, 0, 104, 0, 105, 0, 14, 0, 13, 0, 14, 0, 16, 0, 55,
    0, 75, 0, 101, 0, 101, 0, 101, 0, 103, 0, 66, 0, 108, 0
  };
  public static final int[] sectionWords4 = {
    400, 68, 182, 64, 186, 34, 216, 20, 30, 16, 184, 20, 180, 18, 132, 20, 80, 64, 186, 49, 201, 49, 151, 18, 107, 18, 107,
    18, 182, 18, 107, 20, 30, 16, 209, 68, 82, 68, 82, 68, 82, 34, 166, 20, 180, 92, 58
  };
  public static final byte[] sectionTiles5 = {
    0, 25, 0, 26, 0, 23, 0, 54, 0, 74, 0, 64, 0, 34, 0, 104, 0, 104, 0, 104, 0, 105, 0, 73, 0, 14, 0, 73, 0, 33, 0, 64,
    0, 102, 0, 102, 0, 102, 0, 101, 0, 46, 0, 41, 0, 44, 0, 45, 0, 108, 0
  };
  public static final int[] sectionWords5 = {
    400, 18, 82, 18, 82, 18, 107, 20, 30, 16, 84, 20, 55, 17, 133, 49, 151, 49, 151, 49, 101, 49, 151, 16, 59, 18, 107,
    16, 159, 17, 108, 20, 80, 64, 86, 64, 86, 64, 86, 68, 132, 32, 118, 32, 93, 32, 93, 32, 118, 92, 58
  };
  public static final byte[] sectionTiles6 = {
    0, 101, 0, 102, 0, 101, 0, 103, 0, 61, 0, 45, 0, 46, 0, 41, 0, 42, 0, 14, 0, 104, 0, 105, 0, 106, 0, 76, 0, 25,
    0, 54, 0, 74, 0, 32, 0, 21, 0, 56, 0, 106, 0, 103, 0, 103, 0, 65, 0, 108, 0
  };
  public static final int[] sectionWords6 = {
    450, 68, 132, 64, 86, 68, 132, 34, 216, 20, 105, 32, 93, 32, 93, 32, 93, 32, 68, 18, 182, 49, 101, 49, 151, 154, 246,
    16, 109, 18, 107, 20, 30, 16, 159, 17, 108, 18, 182, 20, 30, 154, 121, 34, 91, 34, 91, 20, 55, 92, 58
  };
  public static final byte[] sectionTiles7 = {
    0, 102, 0, 106, 0, 103, 0, 33, 0, 103, 0, 65, 0, 35, 0, 36, 0, 52, 0, 34, 0, 102, 0, 61, 0, 71, 0, 34, 0, 73,
    0, 33, 0, 53, 0, 73, 0, 102, 0, 102, 0, 33, 0, 102, 0, 101, 0, 105, 0, 55, 0, 31, 0, 56, 0, 32, 0, 64, 0, 108, 0
  };
  public static final int[] sectionWords7 = {
    300, 64, 136, 154, 94, 34, 91, 17, 58, 34, 66, 20, 105, 17, 108, 17, 108, 20, 55, 17, 133, 64, 236, 20, 30, 16, 159,
    17, 58, 16, 134, 17, 183, 20, 30, 16, 284, 64, 86, 64, 61, 17, 58, 64, 86, 68, 82, 49, 151, 20, 105, 17, 108, 20, 105,
    17, 108, 20, 130, 92, 58
  };
  public static final byte[] sectionTiles8 = {
    0, 102, 0, 35, 0, 36, 0, 34, 0, 32, 0, 101, 0, 101, 0, 101, 0, 101, 0, 102, 0, 64, 0, 74, 0, 54, 0, 74, 0, 43,
    0, 34, 0, 102, 0, 101, 0, 107, 0, 65, 0, 45, 0, 62, 0, 42, 0, 64, 0, 41, 0, 66, 0, 76, 0, 65, 0, 75, 0, 37, 0, 103,
    0, 105, 0, 64, 0, 108, 0
  };
  public static final int[] sectionWords8 = {
    300, 64, 136, 17, 108, 17, 108, 17, 108, 17, 108, 68, 32, 68, 32, 68, 32, 68, 32, 64, 136, 20, 30, 16, 184, 20, 30, 16, 59, 32, 68, 17, 158,
    64, 86, 68, 82, 175, 175, 20, 55, 32, 43, 20, 55, 32, 43, 20, 55, 32, 43, 20, 30, 16, 184, 20, 30, 16, 84, 17, 133, 34, 66,
    49, 101, 20, 80, 92, 58
  };
  public static final byte[] sectionTiles9 = {
    0, 102, 0, 102, 0, 102, 0, 102, 0, 102, 0, 105, 0, 103, 0, 56, 0, 76, 0, 15, 0, 56, 0, 76, 0, 106, 0, 101, 0, 63,
    0, 12, 0, 54, 0, 21, 0, 32, 0, 41, 0, 54, 0, 74, 0, 47, 0, 64, 0, 74, 0, 103, 0, 103, 0, 103, 0, 61, 0, 71, 0, 103,
    0, 103, 0, 105, 0, 104, 0, 105, 0, 104, 0, 105, 0, 61, 0, 71, 0, 107, 0, 62, 0, 108, 0
  };
  public static final int[] sectionWords9 = {
    400, 64, 36, 64, 36, 64, 36, 64, 36, 64, 86, 49, 76, 34, 91, 20, 30, 16, 59, 18, 107, 20, 30, 16, 59, 154,
    96, 68, 107, 20, 55, 18, 107, 20, 55, 18, 57, 17, 58, 32, 93, 20, 30, 16, 59, 32, 143, 20, 30, 16, 34,
    34, 41, 34, 41, 34, 116, 20, 30, 16, 34, 34, 41, 34, 41, 49, 151, 49, 26, 49, 26, 49, 26, 49, 74,
    20, 30, 16, 34, 175, 50, 20, 55, 92, 58
  };
  public static final byte[] sectionTiles10 = {
    0, 101, 0, 102, 0, 103, 0, 102, 0, 101, 0, 106, 0, 65, 0, 101, 0, 53, 0, 102, 0, 54, 0, 103, 0, 105, 0, 62,
    0, 106, 0, 61, 0, 107, 0, 104, 0, 105, 0, 104, 0, 105, 0, 103, 0, 108, 0
  };
  public static final int[] sectionWords10 = {
    400, 68, 82, 64, 86, 34, 91, 64, 61, 68, 82, 154, 246, 20, 30, 68, 132, 20, 30, 64, 136, 20, 30, 34, 41, 49,
    126, 20, 30, 154, 146, 20, 30, 175, 175, 49, 76, 49, 76, 49, 76, 49, 51, 34, 91, 92, 58
  };
  public static final byte[] sectionTiles11 = {
    0, 11, 0, 12, 0, 14, 0, 13, 0, 64, 0, 24, 0, 22, 0, 65, 0, 25, 0, 52, 0, 72, 0, 32, 0, 51, 0, 71, 0, 31,
    0, 51, 0, 71, 0, 37, 0, 72, 0, 37, 0, 66, 0, 43, 0, 61, 0, 44, 0, 66, 0, 42, 0, 64, 0, 41, 0, 63, 0, 42, 0, 108, 0
  };
  public static final int[] sectionWords11 = {
    400, 18, 107, 18, 107, 18, 107, 18, 157, 20, 105, 18, 107, 18, 82, 20, 30, 18, 232, 20, 30, 16, 184, 17, 33,
    20, 30, 16, 159, 17, 108, 20, 30, 16, 109, 17, 158, 16, 109, 17, 308, 20, 80, 32, 118, 20, 80, 32, 118, 20, 80, 32,
    118, 20, 80, 32, 118, 20, 80, 32, 68, 92, 58
  };
  public static final byte[] sectionTiles12 = {
    0, 102, 0, 101, 0, 102, 0, 103, 0, 102, 0, 104, 0, 102, 0, 105, 0, 102, 0, 106, 0, 32, 0, 61, 0, 71,
    0, 107, 0, 71, 0, 47, 0, 54, 0, 74, 0, 17, 0, 37, 0, 53, 0, 73, 0, 47, 0, 27, 0, 37, 0, 54, 0, 74, 0, 108, 0
  };
  public static final int[] sectionWords12 = {
    300, 64, 61, 68, 57, 64, 61, 34, 91, 64, 61, 49, 51, 64, 61, 49, 76, 64, 61, 154, 146, 17, 33, 20, 30, 16,
    34, 175, 225, 16, 109, 32, 93, 20, 30, 16, 109, 18, 32, 17, 158, 20, 30, 16, 34, 32, 43, 18, 32, 17, 158, 20, 30, 16,
    284, 92, 58
  };
  /**
   * Each obstacle record fills two slots: the even slot at its read position and the next odd slot
   * shifted by lapLength, so 300 slots hold at most 150 records.
   */
  private Obstacle[] frontBlocks;
  private Obstacle[] backBlocks;
  /**
   * Two entries per type 42 record, so 30 slots hold at most 15 such records.
   */
  private Obstacle[] spikeBlocks;
  /**
   * Counts filled slots, which is twice the number of records read from the chunk.
   */
  private short backCount;
  private short frontCount;
  private short spikeCount;
  /**
   * Starts at 0 and is set once, by buildFrontBlocks, to half the summed tileWords.
   */
  public int lapLength;
  // One lap's length; a race is two laps and ends at finishLine * 2.
  public int finishLine;
  /**
   * Entry i holds the level after step i + 1 of tile 106; the length matches the count passed to
   * computeStackLevels.
   */
  private short[] stackLevels106;
  private short[] stackLevels107;
  private short[] stackLevels102;
  private short[] stackLevels101;
  private short[] stackLevels103;
  private short[] stackLevels104;
  private short[] stackLevels105;
  private short[] stackLevels108;

  public LevelMap(byte level) {
    this.tileIds = new byte[200];
    this.tileWords = new int[200];
    this.frontBlocks = new Obstacle[300];
    this.backBlocks = new Obstacle[300];
    this.spikeBlocks = new Obstacle[30];
    this.backCount = 0;
    this.frontCount = 0;
    this.spikeCount = 0;
    this.lapLength = 0;
    this.stackLevels106 = new short[154];
    this.stackLevels107 = new short[175];
    this.stackLevels102 = new short[64];
    this.stackLevels101 = new short[68];
    this.stackLevels103 = new short[34];
    this.stackLevels104 = new short[49];
    this.stackLevels105 = new short[49];
    this.stackLevels108 = new short[92];
    // Order matters: loadSection fills tileWords, buildFrontBlocks sums them into lapLength,
    // and buildBackBlocks reads lapLength. If the first two are swapped, lapLength stays 0
    // and every copy lands on its original.
    this.loadSection(level);
    this.buildFrontBlocks(level);
    this.buildBackBlocks(level);
    // finishLine takes lapLength only after both block passes, and buildBackBlocks leaves
    // lapLength unchanged.
    this.finishLine = this.lapLength;
    // The stack tables depend only on stackDelta, so they could be built in any order after
    // allocation.
    this.computeStackLevels((byte)106, 154, this.stackLevels106);
    this.computeStackLevels((byte)102, 64, this.stackLevels102);
    this.computeStackLevels((byte)101, 68, this.stackLevels101);
    this.computeStackLevels((byte)103, 34, this.stackLevels103);
    this.computeStackLevels((byte)104, 49, this.stackLevels104);
    this.computeStackLevels((byte)105, 49, this.stackLevels105);
    this.computeStackLevels((byte)107, 175, this.stackLevels107);
    this.computeStackLevels((byte)108, 92, this.stackLevels108);
  }

  // Fills the tile tables with two consecutive copies of the level's section.
  public final void loadSection(byte level) {
    // A level outside 1 to 12 leaves both tables all zero, which makes lapLength 0. Two copies
    // of each section must fit in the 200-entry tables, so a section can hold at most 100 entries.
    switch(level) {
    case 1:
      for(int i = 0; i < 2; ++i) {
        // Copy i starts at i times the section length, so level 1's 31 entries land at 0 to 30 and
        // again at 31 to 61.
        System.arraycopy(sectionTiles1, 0, this.tileIds, i * sectionTiles1.length, sectionTiles1.length);
        System.arraycopy(sectionWords1, 0, this.tileWords, i * sectionWords1.length, sectionWords1.length);
      }
      break;
    case 2:
      for(int i = 0; i < 2; ++i) {
        System.arraycopy(sectionTiles2, 0, this.tileIds, i * sectionTiles2.length, sectionTiles2.length);
        System.arraycopy(sectionWords2, 0, this.tileWords, i * sectionWords2.length, sectionWords2.length);
      }
      break;
    case 3:
      for(int i = 0; i < 2; ++i) {
        System.arraycopy(sectionTiles3, 0, this.tileIds, i * sectionTiles3.length, sectionTiles3.length);
        System.arraycopy(sectionWords3, 0, this.tileWords, i * sectionWords3.length, sectionWords3.length);
      }
      break;
    case 4:
      for(int i = 0; i < 2; ++i) {
        System.arraycopy(sectionTiles4, 0, this.tileIds, i * sectionTiles4.length, sectionTiles4.length);
        System.arraycopy(sectionWords4, 0, this.tileWords, i * sectionWords4.length, sectionWords4.length);
      }
      break;
    case 5:
      for(int i = 0; i < 2; ++i) {
        System.arraycopy(sectionTiles5, 0, this.tileIds, i * sectionTiles5.length, sectionTiles5.length);
        System.arraycopy(sectionWords5, 0, this.tileWords, i * sectionWords5.length, sectionWords5.length);
      }
      break;
    case 6:
      for(int i = 0; i < 2; ++i) {
        System.arraycopy(sectionTiles6, 0, this.tileIds, i * sectionTiles6.length, sectionTiles6.length);
        System.arraycopy(sectionWords6, 0, this.tileWords, i * sectionWords6.length, sectionWords6.length);
      }
      break;
    case 7:
      for(int i = 0; i < 2; ++i) {
        System.arraycopy(sectionTiles7, 0, this.tileIds, i * sectionTiles7.length, sectionTiles7.length);
        System.arraycopy(sectionWords7, 0, this.tileWords, i * sectionWords7.length, sectionWords7.length);
      }
      break;
    case 8:
      for(int i = 0; i < 2; ++i) {
        System.arraycopy(sectionTiles8, 0, this.tileIds, i * sectionTiles8.length, sectionTiles8.length);
        System.arraycopy(sectionWords8, 0, this.tileWords, i * sectionWords8.length, sectionWords8.length);
      }
      break;
    case 9:
      for(int i = 0; i < 2; ++i) {
        System.arraycopy(sectionTiles9, 0, this.tileIds, i * sectionTiles9.length, sectionTiles9.length);
        System.arraycopy(sectionWords9, 0, this.tileWords, i * sectionWords9.length, sectionWords9.length);
      }
      break;
    case 10:
      for(int i = 0; i < 2; ++i) {
        System.arraycopy(sectionTiles10, 0, this.tileIds, i * sectionTiles10.length, sectionTiles10.length);
        System.arraycopy(sectionWords10, 0, this.tileWords, i * sectionWords10.length, sectionWords10.length);
      }
      break;
    case 11:
      for(int i = 0; i < 2; ++i) {
        System.arraycopy(sectionTiles11, 0, this.tileIds, i * sectionTiles11.length, sectionTiles11.length);
        System.arraycopy(sectionWords11, 0, this.tileWords, i * sectionWords11.length, sectionWords11.length);
      }
      break;
    case 12:
      for(int i = 0; i < 2; ++i) {
        System.arraycopy(sectionTiles12, 0, this.tileIds, i * sectionTiles12.length, sectionTiles12.length);
        System.arraycopy(sectionWords12, 0, this.tileWords, i * sectionWords12.length, sectionWords12.length);
      }
    }

  }

  // Reads one chunk from a data file that starts with a count and a table of end offsets.
  public final byte[] readChunk(byte level, byte kind) {
    DataInputStream in = null;
    try {
      // Index stays 0 for any kind other than 0 and 1, and for levels that kind 1 does not list;
      // that leads to the two-zero-byte result below.
      byte index = 0;
      String path = "/bg.dat";
      // Kind 0 reads chunk number level from map.dat. Kind 1 maps levels onto shared chunks of
      // bg.dat, so levels 1, 3, 5, 10 and 12 all use chunk 2.
      switch(kind) {
      case 0:
        index = level;
        path = "/map.dat";
        break;
      case 1:
        switch(level) {
        case 1:
        case 3:
        case 5:
        case 10:
        case 12:
          index = 2;
          break;
        case 2:
        case 4:
        case 6:
        case 8:
        case 11:
          index = 1;
          break;
        case 7:
        case 9:
          index = 3;
        }
      }

      // The first int is the chunk count n. The offsets array gets n + 1 slots, filled by the next
      // n + 1 big-endian ints. With n = 12, indexes up to 12 are read and index 13 returns early.
      int[] offsets = new int[(in = Records.openResource(path)).readInt() + 1];
      if(index >= offsets.length) {
        // An index past the table cannot be served, so the empty-chunk result comes back without
        // reading the offsets.
        return new byte[2];
      } else {
        for(int i = 0; i < offsets.length; ++i) {
          offsets[i] = in.readInt();
        }

        // Index 0 makes offsets[index - 1] throw, and any exception from here on is caught below
        // and yields two zero bytes, a chunk with no records.
        byte[] chunk = new byte[offsets[index] - offsets[index - 1]];
        // skipBytes is relative to the current position, which is just past the count and the
        // offset table. Offsets therefore count from the end of that header, and chunk n spans
        // offsets[n-1] to offsets[n].
        in.skipBytes(offsets[index - 1]);
        // readFully throws if the stream ends before the chunk is full, and that also ends in the
        // two zero bytes.
        in.readFully(chunk);
        return chunk;
      }
    } catch (Exception e) {
      // Any failure, such as a missing resource or a short read, yields two zero bytes, which the
      // block builders read as a record count of zero.
      return new byte[2];
    } finally {
      // in is still null if opening the resource failed; the exception that close then throws is
      // swallowed here.
      try {
        in.close();
      } catch (Exception e) {
      }
    }
  }

  /**
   * Reads the shared bg.dat chunk and turns each 5-byte record into two back obstacles, one lap
   * apart.
   */
  public final void buildBackBlocks(byte level) {
    byte[] data = this.readChunk(level, (byte)1);
    // The first two bytes form a big-endian unsigned count; adding 256 to a negative low byte
    // undoes Java's signed bytes. Bytes 0 and 40 give 40 records, stored as 80 slots.
    this.backCount = (short)(((data[0] << 8) + (data[1] >= 0?data[1]:data[1] + 256)) * 2);
    int slot = 0;

    // backCount / 2 * 5 + 2 marks the end of the record area: 40 records of 5 bytes end at byte
    // 202.
    for(int pos = 2; pos < (short)(this.backCount / 2 * 5 + 2); pos += 5) {
      // x and y are big-endian 16-bit values at record bytes 0-1 and 2-3. The high byte keeps its
      // sign, so a first byte of -1 gives a negative coordinate.
      short x = (short)((data[pos] << 8) + (data[pos + 1] >= 0?data[pos + 1]:data[pos + 1] + 256));
      short y = (short)((data[pos + 2] << 8) + (data[pos + 3] >= 0?data[pos + 3]:data[pos + 3] + 256));
      // Record byte 4 plus 29 gives the stored type, so a raw 13 becomes type 42.
      byte type = (byte)(data[pos + 4] + 29);
      this.backBlocks[slot] = new Obstacle(x, y, type);
      // each block also gets a copy shifted into the second half of the map
      short copyX = (short)(x + this.lapLength);
      this.backBlocks[slot + 1] = new Obstacle(copyX, y, type);
      slot += 2;
    }

  }

  /**
   * Reads the level's own map.dat chunk, sets lapLength, then places front obstacles the same way
   * buildBackBlocks places back ones and also collects type 42 records as spikes.
   */
  public final void buildFrontBlocks(byte level) {
    byte[] data = this.readChunk(level, (byte)0);

    // Sums all 200 entries; entries beyond the two copies are 0 and add nothing.
    for(int i = 0; i < this.tileWords.length; ++i) {
      this.lapLength += this.tileWords[i];
    }

    // The words are loaded as two identical copies, so half the total is one section's width. If a
    // section's words sum to S, the total is 2S and the offset is S. lapLength starts at 0 in
    // the constructor, so calling this method again would add the widths a second time.
    this.lapLength /= 2;
    // Same count format as buildBackBlocks, with two slots per record.
    this.frontCount = (short)(((data[0] << 8) + (data[1] >= 0?data[1]:data[1] + 256)) * 2);
    int slot = 0;

    for(int pos = 2; pos < (short)(this.frontCount / 2 * 5 + 2); pos += 5) {
      short x = (short)((data[pos] << 8) + (data[pos + 1] >= 0?data[pos + 1]:data[pos + 1] + 256));
      short y = (short)((data[pos + 2] << 8) + (data[pos + 3] >= 0?data[pos + 3]:data[pos + 3] + 256));
      byte type = (byte)(data[pos + 4] + 29);
      this.frontBlocks[slot] = new Obstacle(x, y, type);
      // The copy sits exactly one lap further on; for level 1, an obstacle at x 500 is copied to
      // 4300.
      short copyX = (short)(x + this.lapLength);
      this.frontBlocks[slot + 1] = new Obstacle(copyX, y, type);
      slot += 2;
      // Each type 42 record first adds a spike at the shifted position, then one at copyX minus
      // lapLength, which is the record's own x. Spike slots therefore pair in the reverse order
      // from block slots.
      if(type == 42) {
        this.spikeBlocks[this.spikeCount] = new Obstacle(copyX, y, type);
        short spikeX = (short)(copyX - this.lapLength);
        this.spikeBlocks[this.spikeCount + 1] = new Obstacle(spikeX, y, type);
        this.spikeCount = (short)(this.spikeCount + 2);
      }
    }

  }

  /**
   * Returns a code per step of a tile. 25 leaves the running total unchanged, lower codes reduce
   * it and higher codes raise it, as computeStackLevels maps them. Tiles 71 to 76 depend only on
   * lane, giving 22 for two of lanes 0 to 3 and 25 otherwise. Tiles 101 to 108 depend on the
   * 1-based step, and every other tile gives 25.
   */
  public final int stackDelta(byte tile, int step, byte lane) {
    switch(tile) {
    case 71:
      return lane != 0 && lane != 1?25:22;
    case 72:
      return lane != 2 && lane != 3?25:22;
    case 73:
      return lane != 0 && lane != 3?25:22;
    case 74:
      return lane != 1 && lane != 2?25:22;
    case 75:
      return lane != 0 && lane != 2?25:22;
    case 76:
      return lane != 1 && lane != 3?25:22;
    case 101:
      // A step of 0 or less fails the first test and falls through to the last value, here 27; the
      // callers pass steps from 1.
      return step > 0 && step <= 31?23:(step > 31 && step <= 37?25:27);
    case 102:
      return step > 0 && step <= 29?22:(step > 29 && step <= 35?25:28);
    case 103:
      return step > 0 && step <= 15?20:(step > 15 && step <= 19?25:30);
    case 104:
      return step > 0 && step <= 29?22:(step > 29 && step <= 34?25:30);
    case 105:
      return step > 0 && step <= 15?20:(step > 15 && step <= 20?25:28);
    case 106:
      return step > 0 && step <= 34?23:(step > 34 && step <= 58?25:(step > 58 && step <= 74?22:(step > 74 && step <= 122?25:28)));
    case 107:
      // Steps 33 to 152 give 25 in either range. Beyond 152, lanes 0 and 1 get 25 and other lanes
      // get 30.
      return step > 0 && step <= 32?22:(step > 32 && step <= 80?25:(step > 80 && step <= 152?25:(lane != 0 && lane != 1?30:25)));
    case 108:
      return step > 0 && step <= 34?23:(step > 34 && step <= 58?25:27);
    default:
      return 25;
    }
  }

  /**
   * Walks steps 1 to count in lane 3. It changes a running total by -4, -2, -1, 0, +1, +2 or +4
   * for codes 20, 22, 23, 25, 27, 28 and 30, and stores half the total for each step. For tile
   * 103, steps 1 to 15 bring the total to -60 (level -30), steps 16 to 19 hold, and steps 20 to 34
   * raise it back to 0. levels must hold at least count entries.
   */
  public final void computeStackLevels(byte tile, int count, short[] levels) {
    int height = 0;

    for(int i = 0; i < count; ++i) {
      switch(this.stackDelta(tile, i + 1, (byte)3)) {
      case 20:
        height -= 4;
        levels[i] = (short)(height / 2);
        break;
      case 22:
        height -= 2;
        levels[i] = (short)(height / 2);
        break;
      case 23:
        // Single-unit codes show up only after two of them: a total of -1 still stores 0, because
        // integer division truncates toward zero.
        --height;
        levels[i] = (short)(height / 2);
        break;
      case 25:
        levels[i] = (short)(height / 2);
        break;
      case 27:
        ++height;
        levels[i] = (short)(height / 2);
        break;
      case 28:
        height += 2;
        levels[i] = (short)(height / 2);
        break;
      case 30:
        height += 4;
        levels[i] = (short)(height / 2);
      }
    }

  }

  /**
   * Returns the level after a 1-based step of a tile. Table tiles read the precomputed entry, tile
   * 0 gives 0, and any other tile replays stackDelta from step 1 for the given lane. Table tiles
   * need a step from 1 to the table length, or the array index throws.
   */
  public final int stackLevelAt(byte tile, int step, byte lane) {
    int height = 0;
    switch(tile) {
    case 0:
      return 0;
    case 101:
      return this.stackLevels101[step - 1];
    case 102:
      return this.stackLevels102[step - 1];
    case 103:
      return this.stackLevels103[step - 1];
    case 104:
      return this.stackLevels104[step - 1];
    case 105:
      return this.stackLevels105[step - 1];
    case 106:
      return this.stackLevels106[step - 1];
    case 107:
      // Tile 107's table was built for lane 3. Lanes 2 and 3 always read it; other lanes read it
      // only before step 80 and get 0 from then on.
      return lane != 2 && lane != 3?(step < 80?this.stackLevels107[step - 1]:0):this.stackLevels107[step - 1];
    case 108:
      return this.stackLevels108[step - 1];
    default:
      // Uses the same code-to-change mapping as computeStackLevels, without storing. Tile 71 in
      // lane 0 over 10 steps sums to -20 and returns -10, while lane 2 stays at 0. A step of 0
      // skips the loop and returns 0.
      for(int i = 1; i <= step; ++i) {
        switch(this.stackDelta(tile, i, lane)) {
        case 20:
          height -= 4;
          break;
        case 22:
          height -= 2;
          break;
        case 23:
          --height;
          break;
        case 27:
          ++height;
          break;
        case 28:
          height += 2;
          break;
        case 30:
          height += 4;
          break;
        default:
          break;
        }
      }

      return height / 2;
    }
  }

  /**
   * Maps lanes 0 to 3 onto rows 12 apart, from 172 down to 136; any other lane gives 0.
   */
  public final int rowY(byte lane) {
    switch(lane) {
    case 0:
      return 172;
    case 1:
      return 160;
    case 2:
      return 148;
    case 3:
      return 136;
    default:
      return 0;
    }
  }

  /**
   * Has every spike entry from both laps draw its lane marker, then resets the clip to a 176 by
   * 208 rectangle at the origin. Drawing after this call is then not limited by any clip set
   * during the markers.
   */
  public final void drawSpikes(PaintContext g, int scrollX, int scrollY, byte lane) {
    for(int i = 0; i < this.spikeCount; ++i) {
      this.spikeBlocks[i].drawLaneMarker(g, scrollX, scrollY, lane);
    }

    g.setClip(0, 0, 176, 208);
  }

  // Draws the original blocks (even slots) on the first lap, the shifted copies (odd slots) on the second.
  public final void drawBlocks(PaintContext g, int scrollX, int scrollY, byte quality) {
    // The switch to the copies happens 30 pixels before scrollX reaches lapLength.
    if(scrollX + 30 < this.lapLength) {
      // Back blocks are drawn only at quality 2, while front blocks are drawn at every quality.
      if(quality == 2) {
        // Stepping by 2 from slot 0 visits only the originals; backCount is a slot count, so the
        // last index used is an even filled slot.
        for(int i = 0; i < this.backCount; i += 2) {
          this.backBlocks[i].drawIfVisible(g, scrollX, scrollY);
        }
      }

      for(int i = 0; i < this.frontCount; i += 2) {
        this.frontBlocks[i].drawIfVisible(g, scrollX, scrollY);
      }
    } else {
      // Reached once scrollX + 30 is at least lapLength; for level 1, scrollX 3770 is the first
      // value that draws the copies.
      if(quality == 2) {
        // Starting at slot 1 and stepping by 2 visits only the shifted copies.
        for(int i = 1; i < this.backCount; i += 2) {
          this.backBlocks[i].drawIfVisible(g, scrollX, scrollY);
        }
      }

      for(int i = 1; i < this.frontCount; i += 2) {
        this.frontBlocks[i].drawIfVisible(g, scrollX, scrollY);
      }
    }

  }
}
