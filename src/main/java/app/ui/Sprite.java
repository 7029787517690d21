/*
 * Loads animated sprites from a byte resource and draws them with the MIDP Graphics API. The
 * constructor reads a format byte and fills one of three layouts: Images built per frame and
 * palette row from PNG pieces (negative format), run-length coded palette indices decoded on
 * demand into a shared int pixel buffer (any other format but 5), or format 5, which holds child
 * sprites built from the bytes Util.loadWithRetry returns for each name and draws groups of their
 * shapes. Shapes are lists of 4-byte tile entries and sequences are lists of timed steps;
 * drawAtTime finds the step for a time and hands it to drawFrame, which places each tile under the
 * requested transform. In the indexed layout decoded tiles stay in pixelBuffer, with their offsets
 * kept in the cache arrays, until a tile no longer fits and the whole cache is dropped.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The two loaders fill different fields: readSequenceTables sets the names, children, groups and
 * frameEntries, while loadFromStream sets the palette, frame, shape and sequence tables.
 */
public final class Sprite {
    /**
     * Selected palette row; it also picks the images row and the cache slot frameCount *
     * paletteRow + frame.
     */
    private byte paletteRow = 0;
    /**
     * Number of high bits in each index byte that give the run length; the remaining low bits
     * select a color.
     */
    private int indexBits;
    private int columns;
    /**
     * Copies of each color stored in palette, 2 to the power indexBits.
     */
    private int repeatCount;
    private byte rowCount;
    /**
     * ARGB colors, row after row: rowCount rows of columns colors, each color repeated repeatCount
     * times.
     */
    private int[] palette;
    private byte[] indexData;
    /**
     * Start of each frame's runs in indexData plus one end entry, so frame f spans indexOffsets[f]
     * to indexOffsets[f + 1]; equal values mean an empty frame that drawFrame skips.
     */
    private int[] indexOffsets;
    private int indexMask;
    private byte indexShift;
    /**
     * Shared by all instances and built on first use by buildFrameImage.
     */
    private static int[] crcTable;
    /**
     * Length of pixelBuffer, set to the area of the largest frame.
     */
    private int bufferSize;
    private int[] pixelBuffer = null;
    private int[] currentPixels;
    /**
     * Width and height of each frame as unsigned 12-bit values, at 2 * frame and 2 * frame + 1.
     */
    private short[] frameSizes = null;
    private int frameCount;
    /**
     * Indexed [palette row][frame]; when one row was chosen at load time only that row is filled.
     */
    private Image[][] images;
    /**
     * Offset in pixelBuffer of each untransformed decoded tile, -1 when not cached.
     */
    private int[] primaryCache;
    /**
     * Offset of a tile decoded under one non-zero transform, the transform being recorded in
     * cacheTransforms.
     */
    private int[] secondaryCache;
    private byte[] cacheTransforms;
    /**
     * Byte offsets into shapeData: shape s spans sequenceOffsets[s] to sequenceOffsets[s + 1],
     * four bytes per tile entry.
     */
    private short[] sequenceOffsets;
    /**
     * Width and height of each shape's tile union, at 2 * s and 2 * s + 1.
     */
    private short[] sequenceBounds;
    /**
     * Step found by the last drawAtTime; in format 5 it counts from the start of frameEntries,
     * otherwise from the start of the sequence.
     */
    private int lastFrame;
    private byte[] shapeData;
    private short[][] primaryRegions;
    private short[][] secondaryRegions;
    private Sprite[] children;
    private String[] names;
    private byte nameCount;
    /**
     * In format 5, how many child draws each group holds; groupStarts gives where each group
     * begins in childIndices and childOffsets.
     */
    private byte[] groupSizes;
    private byte[] childIndices;
    private short[] childOffsets;
    private byte groupCount;
    private byte[] sequenceFrameCounts;
    /**
     * Pairs of (duration, group index) for every format 5 step, sequences stored back to back from
     * sequenceStarts.
     */
    private short[] frameEntries;
    private byte[] sequenceStarts;
    private byte[] groupStarts;
    /**
     * Two bytes per step, shape index then unsigned duration; sequence q spans frameOffsets[q] to
     * frameOffsets[q + 1].
     */
    private byte[] frameData;
    /**
     * Sum of step durations per sequence, in the units of elapsed / 10 used by drawAtTime.
     */
    private int[] sequenceDurations;
    private short sequenceCount;
    private short[] frameOffsets;
    /**
     * Set by drawAtTime when a non-looping sequence has reached its end.
     */
    public boolean finished;
    /**
     * Bit 0 marks primary region data in the stream and bit 1 secondary region data.
     */
    private byte flags;
    private int format;
    /**
     * First free int in pixelBuffer after the cached tiles.
     */
    private int nextCacheOffset;

    /**
     * Milliseconds summed over tile lookup and decoding in drawFrame.
     */
    private long transformMillis;

    /**
     * Milliseconds spent handing pixelBuffer to currentPixels.
     */
    private long copyMillis;

    /**
     * Milliseconds spent in drawRGB.
     */
    private long drawMillis;

    /**
     * Sum of the memoryUsage estimates of every sprite loaded through loadFromStream.
     */
    private static int totalMemory;

    /**
     * Estimated bytes held by this sprite's arrays and images.
     */
    private int memoryUsage;

    /**
     * This counter and the next two are reset to zero at the start of each drawAtTime.
     */
    private int drawnTiles;

    private int cachedTiles;

    private int decodedTiles;

    /**
     * ignoredFlag is not read; a paletteIndex of -1 loads every palette row of an image-based
     * resource, another value only that row.
     */
    public Sprite(byte[] data, int paletteIndex, boolean ignoredFlag) {
        this(data, paletteIndex, -1, true);
    }

    /**
     * Reads three leading bytes, the first discarded, then format and flags. Format 5 goes to
     * readSequenceTables, every other format to loadFromStream. Any exception is printed and the
     * constructor returns with the fields read so far left in place.
     */
    private Sprite(byte[] data, int paletteIndex, int reserved, boolean reservedFlag) {
        try {
            // The palette index is kept in paletteRow; -1 makes the image-based format read
            // every palette.
            paletteRow = (byte) paletteIndex;
            ByteArrayInputStream stream = new ByteArrayInputStream(data, 0, data.length);
            DataInputStream input;
            (input = new DataInputStream(stream)).readByte();
            format = input.readByte();
            flags = input.readByte();
            if(format == 5) {
                this.readSequenceTables(input);
                return;
            }

            this.loadFromStream(-1, input);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the body after the three leading bytes in fixed order: frame sizes, pixel data for the
     * layout chosen by format, shapes, sequences, then optional regions. initialBufferSize is a
     * lower bound for pixelBuffer; the constructor passes -1, so the largest frame area decides.
     */
    private void loadFromStream(int initialBufferSize, DataInputStream stream) throws IOException {
        // An optional block is skipped: four bytes, then a short count times four bytes.
        if(stream.readBoolean()) {
            stream.skipBytes(4);
            stream.skipBytes(stream.readShort() << 1 << 1);
        }
        frameCount = stream.readShort();
        bufferSize = initialBufferSize;
        int frames = this.frameCount;
        memoryUsage = 0;
        // Negative format: frames become Images, one per loaded palette row.
        if(format < 0) {
            // Only the first 2 * frames entries are written by readFrameSizes.
            frameSizes = new short[frames << 2];

            for(int frame = 0; frame < frames; ++frame) {
                readFrameSizes(stream, frame);
            }

            rowCount = (byte)stream.read();
            int paletteLength = stream.readInt();
            byte[][] palettes = new byte[rowCount][paletteLength];

            // With paletteRow -1 every row is read; otherwise earlier rows are skipped, the chosen
            // row read, the rest skipped and the loop left, so either way the stream lands on the
            // header length.
            for(int paletteIndex = 0; paletteIndex < rowCount; ++paletteIndex) {
                if(paletteRow != -1) {
                    if(paletteIndex == paletteRow) {
                        stream.read(palettes[paletteIndex]);
                        stream.skip((rowCount - paletteIndex - 1) * paletteLength);
                        break;
                    }

                    stream.skip(paletteLength);
                } else {
                    stream.read(palettes[paletteIndex]);
                }
            }

            // PNG prefix and suffix bytes shared by every frame and palette row.
            byte[] header = new byte[stream.readInt()];
            stream.read(header);
            byte[] footer = new byte[stream.readInt()];
            stream.read(footer);
            // One length from the stream sizes every frame buffer, so it must be at least as large
            // as each dataLength read below.
            byte[][] pngData = new byte[frames][stream.readInt() + header.length + paletteLength + footer.length];
            // Frame data sits after the header and palette in each buffer; buildFrameImage fills
            // the bytes on both sides.
            int dataOffset = header.length + paletteLength;
            images = new Image[rowCount][frames];

            for(int frame = 0; frame < frames; ++frame) {
                int dataLength = stream.readInt();
                stream.read(pngData[frame], dataOffset, dataLength);
                // Index of the frame's width in frameSizes; the height follows it.
                int sizeIndex = frame << 1;

                for(int paletteIndex = 0; paletteIndex < rowCount; ++paletteIndex) {
                    if(paletteRow == -1 || paletteIndex == paletteRow) {
                        buildFrameImage(sizeIndex, paletteLength, palettes, header, footer, pngData, dataOffset, frame, dataLength, paletteIndex);
                    }
                }

                // Releases the buffer once the frame's images exist.
                pngData[frame] = null;
            }

            // When every row was loaded, row 0 becomes current.
            setPaletteRow(paletteRow == -1 ? 0 : paletteRow);
        } else {
            // Indexed layout: runs of palette indices that drawFrame decodes on demand.
            frameSizes = new short[frames << 1];
            memoryUsage += frameSizes.length << 1;
            int largestFrame = 0;

            for(int frame = 0; frame < frames; ++frame) {
                readFrameSizes(stream, frame);
                int area;
                // Keeps the largest width * height so one pixelBuffer can hold any frame; frames
                // of 20x30 and 40x10 give 600.
                largestFrame = (area = (65535 & frameSizes[frame << 1]) * (65535 & frameSizes[(frame << 1) + 1])) > largestFrame?area:largestFrame;
            }

            rowCount = stream.readByte();
            columns = 255 & stream.readByte();
            indexBits = 255 & stream.readByte();
            // 2 to the power indexBits: indexBits 3 gives 2 << 2 = 8 copies.
            repeatCount = indexBits == 0 ? 1 : 2 << indexBits - 1;
            // Two bytes per color, rowCount * columns colors.
            byte[] colors = new byte[rowCount * columns << 1];
            stream.read(colors);
            memoryUsage += colors.length;
            palette = new int[rowCount * columns * repeatCount];
            memoryUsage += palette.length << 2;

            for(int row = 0; row < rowCount; ++row) {
                int colorOffset = row * columns << 1;

                // colorOffset advances two bytes per column.
                for(int column = 0; column < columns; colorOffset += 2) {
                    // expands a 4444 ARGB color to 8888 ARGB
                    int color = (240 & colors[colorOffset]) * 17 << 20 | (15 & colors[colorOffset]) * 17 << 16 | (240 & colors[colorOffset + 1]) * 17 << 4 | (15 & colors[colorOffset + 1]) * 17;

                    for(int repeat = 0; repeat < repeatCount; ++repeat) {
                        // Row r begins at r * columns * repeatCount.
                        palette[repeatCount * columns * row + (repeatCount * column + repeat)] = color;
                    }

                    ++column;
                }
            }

            // Total index bytes, stored as the end entry of indexOffsets.
            int indexLength = stream.readInt();
            indexOffsets = new int[frames + 1];
            memoryUsage += indexOffsets.length << 2;

            for(int frame = 0; frame < frames; ++frame) {
                indexOffsets[frame] = stream.readInt();
            }

            indexOffsets[frames] = indexLength;
            indexData = new byte[indexLength];
            memoryUsage += indexData.length;

            for(int index = 0; index < indexLength; ++index) {
                indexData[index] = stream.readByte();
            }

            // indexShift moves the top indexBits bits down as the run length; indexMask keeps the
            // low bits as the color index. With indexBits 3 the shift is 5 and the mask 31, so
            // byte 0x65 is color 5 with a run of 3 + 1 = 4 pixels.
            indexShift = (byte)(8 - indexBits);
            indexMask = 255 >>> indexBits;
            // bufferSize arrives as -1 from the constructor, so the largest frame area is taken.
            bufferSize = largestFrame > bufferSize?largestFrame:bufferSize;
            pixelBuffer = new int[bufferSize];
            memoryUsage += bufferSize << 2;
            // Cache slots are indexed by frameCount * paletteRow + frame.
            primaryCache = new int[frames * rowCount << 1];
            secondaryCache = new int[frames * rowCount << 1];
            cacheTransforms = new byte[frames * rowCount << 1];
            memoryUsage += (primaryCache.length + secondaryCache.length << 2) + cacheTransforms.length;
            // Marks every slot empty before the first draw.
            clearCache();
            System.gc();
        }

        totalMemory += memoryUsage;
        System.out.println(memoryUsage + " Total memory:" + totalMemory);
        stream.available();
        // Shape table: a count, then cumulative entry counts turned into byte offsets by
        // multiplying by four.
        short shapeCount = stream.readShort();
        this.sequenceOffsets = new short[shapeCount + 1];
        this.sequenceOffsets[0] = 0;

        int shape;
        for(shape = 0; shape < shapeCount; ++shape) {
            this.sequenceOffsets[shape + 1] = (short)(stream.readShort() << 2);
        }

        // After the loop shape equals shapeCount, so the last offset is the total byte size of
        // shapeData.
        this.shapeData = new byte[this.sequenceOffsets[shape]];
        stream.read(this.shapeData);
        this.sequenceBounds = new short[shapeCount << 1];

        // Bounds per shape run from the leftmost tile edge to the rightmost, likewise for y; tiles
        // at x -4 width 10 and x 2 width 3 give 6 - (-4) = 10.
        for(int index = 0; index < shapeCount; ++index) {
            int minX = Integer.MAX_VALUE;
            int maxX = Integer.MIN_VALUE;

            for(int offset = this.sequenceOffsets[index]; offset < this.sequenceOffsets[index + 1]; offset += 4) {
                byte[] entry = this.readShapeEntry(offset);
                short offsetX = getOffsetX(entry);
                int width = this.getFrameWidth(getFrameIndex(entry));
                minX = Math.min(minX, offsetX);
                maxX = Math.max(maxX, offsetX + width);
            }

            this.sequenceBounds[index << 1] = (short)(maxX - minX);
            int minY = Integer.MAX_VALUE;
            int maxY = Integer.MIN_VALUE;

            for(int offset = this.sequenceOffsets[index]; offset < this.sequenceOffsets[index + 1]; offset += 4) {
                byte[] entry = this.readShapeEntry(offset);
                short offsetY = getOffsetY(entry);
                int height = this.getFrameHeight(getFrameIndex(entry));
                minY = Math.min(minY, offsetY);
                maxY = Math.max(maxY, offsetY + height);
            }

            this.sequenceBounds[(index << 1) + 1] = (short)(maxY - minY);
        }

        // Sequence table: cumulative step counts times two give byte offsets into frameData.
        this.sequenceCount = stream.readShort();
        this.frameOffsets = new short[this.sequenceCount + 1];
        this.frameOffsets[0] = 0;

        int sequence;
        for(sequence = 0; sequence < this.sequenceCount; ++sequence) {
            this.frameOffsets[sequence + 1] = (short)(stream.readShort() << 1);
        }

        this.frameData = new byte[this.frameOffsets[sequence]];
        stream.read(this.frameData);
        this.sequenceDurations = new int[this.frameOffsets.length - 1];

        // Each step's second byte is its unsigned duration; durations 5, 5, 5 give 15.
        for(int index = 0; index < this.sequenceDurations.length; ++index) {
            this.sequenceDurations[index] = 0;
            int steps = (this.frameOffsets[index + 1] - this.frameOffsets[index]) / 2;

            for(int step = 0; step < steps; ++step) {
                this.sequenceDurations[index] += 255 & this.frameData[this.frameOffsets[index] + (step << 1) + 1];
            }
        }

        // Four shorts per shape for each flag set, read in order after the sequences.
        if((flags & 1) != 0) {
            this.primaryRegions = new short[shapeCount][4];

            for(int index = 0; index < shapeCount; ++index) {
                this.primaryRegions[index][0] = stream.readShort();
                this.primaryRegions[index][1] = stream.readShort();
                this.primaryRegions[index][2] = stream.readShort();
                this.primaryRegions[index][3] = stream.readShort();
            }
        }

        if((flags & 2) != 0) {
            this.secondaryRegions = new short[shapeCount][4];

            for(int index = 0; index < shapeCount; ++index) {
                this.secondaryRegions[index][0] = stream.readShort();
                this.secondaryRegions[index][1] = stream.readShort();
                this.secondaryRegions[index][2] = stream.readShort();
                this.secondaryRegions[index][3] = stream.readShort();
            }
        }

        System.gc();
    }

    /**
     * Values at or above rowCount are ignored and the current row kept.
     */
    public final void setPaletteRow(int index) {
        if(index >= rowCount) {
            return;
        }
        paletteRow = (byte)index;
    }

    /**
     * Masked to read the stored short as unsigned.
     */
    private int getFrameWidth(int frame) {
        return 65535 & frameSizes[frame << 1];
    }

    /**
     * Bounds computed when the shapes were loaded.
     */
    public final int getSequenceWidth(int index) {
        return sequenceBounds[index << 1];
    }
    public final int getSequenceHeight(int index) {
        return sequenceBounds[(index << 1) + 1];
    }
    /**
     * Big-endian: bytes[offset] is the high byte.
     */
    private static short bytesToShort(byte[] bytes, int offset) {
        return (short)(bytes[0 + offset] << 8 & '\uff00' | bytes[1 + offset] & 255);
    }
    /**
     * Y takes bits 3 and 4 of the first entry byte as its two high bits and the fourth byte as its
     * low bits.
     */
    private static short getOffsetY(byte[] entry) {
        byte high = (byte)((byte)(entry[0] >> 3) & 3);
        return decodeSignedShort(new byte[]{entry[3], high}, 0);
    }
    /**
     * X takes bits 5 and 6 of the first entry byte and the third byte.
     */
    private static short getOffsetX(byte[] entry) {
        byte high = (byte)((byte)(entry[0] >> 5) & 3);
        return decodeSignedShort(new byte[]{entry[2], high}, 0);
    }
    /**
     * A 9-bit frame index, bit 7 of the first byte above the second byte, 0 to 511.
     */
    private static short getFrameIndex(byte[] entry) {
        byte high = (byte)(entry[0] >>> 7 & 1);
        return bytesToShort(new byte[]{high, entry[1]}, 0);
    }
    // 10-bit two's complement: low byte plus two high bits, bit 1 of the high part is the sign
    private static short decodeSignedShort(byte[] bytes, int offset) {
        // When negative, XOR with 0xfc sets the upper six bits of the high byte: high 3 with low
        // 0xFF gives 0xFFFF = -1, high 2 with low 0 gives -512, so the range is -512 to 511.
        int signMask = (bytes[1] & 2) == 0 ? 0 : -1;
        return (short)((byte)(bytes[1] ^ signMask & 0xfc) << 8 & 0xff00 | (byte)(0xff & bytes[0]) & 0xff);
    }


   /**
    * Assembles one PNG from the header, one palette row, the frame data already read into
    * pngData[frame] at dataOffset and the footer, then patches width, height and header CRC and
    * creates the Image. The same buffer is reused for each row, only the palette bytes changing
    * between calls.
    */
   private void buildFrameImage(int sizeIndex, int paletteLength, byte[][] palettes, byte[] header, byte[] footer, byte[][] pngData, int dataOffset, int frame, int dataLength, int paletteIndex) {
      System.arraycopy(header, 0, pngData[frame], 0, header.length);
      System.arraycopy(palettes[paletteIndex], 0, pngData[frame], header.length, paletteLength);
      System.arraycopy(footer, 0, pngData[frame], dataOffset + dataLength, footer.length);
      // patch width and height of the PNG header chunk
      writeInt(65535 & this.frameSizes[sizeIndex], pngData[frame], 16);
      writeInt(65535 & this.frameSizes[sizeIndex + 1], pngData[frame], 20);
      byte[] png = pngData[frame];
      // 17 bytes from offset 12 are the 4-byte chunk type and 13 data bytes of the header chunk;
      // the CRC goes right after them, at 29.
      int remaining = 17;
      int position = 12;
      // Table-driven CRC-32 with the reflected polynomial 0xEDB88320, built once for all
      // instances.
      if(crcTable == null) {
         crcTable = new int[256];

         for(int index = 0; index < 256; ++index) {
            int value = index;
            int bit = 8;

            while(--bit >= 0) {
               if((value & 1) != 0) {
                  value = 0xedb88320 ^ value >>> 1;
                  continue;
               }
               value >>>= 1;
            }

            crcTable[index] = value;
         }
      }

      // CRC-32 over the header chunk type and data
      int crc = -1;
      while(--remaining >= 0) {
         crc = crcTable[(crc ^ png[position++]) & 255] ^ crc >>> 8;
      }

      writeInt((int)(~crc & 4294967295L), pngData[frame], 29);
      this.images[paletteIndex][frame] = Image.createImage(pngData[frame], 0, dataLength + dataOffset + footer.length);
      // Estimate of two bytes per pixel plus a fixed 32.
      this.memoryUsage += (this.images[paletteIndex][frame].getWidth() * this.images[paletteIndex][frame].getHeight() << 1) + 32;
   }

    /**
     * Three bytes hold two 12-bit sizes, the first byte's high nibble topping the width and its
     * low nibble the height; 0x12 0x34 0x56 gives width 0x134 = 308 and height 0x256 = 598.
     */
    private void readFrameSizes(DataInputStream stream, int frame) throws IOException {
        byte[] packed = new byte[3];
        stream.read(packed, 0, 3);
        byte widthHigh = (byte)(packed[0] >> 4 & 15);
        byte heightHigh = (byte)(packed[0] & 15);
        short width = bytesToShort(new byte[]{widthHigh, packed[1]}, 0);
        short height = bytesToShort(new byte[]{heightHigh, packed[2]}, 0);
        this.frameSizes[frame << 1] = width;
        this.frameSizes[(frame << 1) + 1] = height;
    }

    /**
     * Big-endian.
     */
    private static void writeInt(int value, byte[] target, int offset) {
        target[offset] = (byte)(value >> 24);
        target[offset + 1] = (byte)(value >> 16 & 255);
        target[offset + 2] = (byte)(value >> 8 & 255);
        target[offset + 3] = (byte)value;
    }

    /**
     * Format 5 layout in order: child names, groups of child draws, then sequences of (duration,
     * group) steps. Every child is built here at once with palette index -1. Exceptions are
     * printed and leave the tables read so far.
     */
    private void readSequenceTables(DataInputStream stream) {
        try {
            this.nameCount = stream.readByte();
            this.names = new String[this.nameCount];
            // Each child is the sprite resource of that name; drawFrame on format 5 draws through them.
            this.children = new Sprite[this.nameCount];

            for(int index = 0; index < this.nameCount; ++index) {
                byte length;
                // A length byte, then that many two-byte chars.
                char[] chars = new char[length = stream.readByte()];

                for(int position = 0; position < length; ++position) {
                    chars[position] = stream.readChar();
                }

                this.names[index] = new String(chars);
                this.children[index] = new Sprite(Util.loadWithRetry(this.names[index]), -1, true);
            }

            // Group g lists groupSizes[g] pairs of child index and shape index within that child,
            // groups stored back to back.
            this.groupCount = stream.readByte();
            this.groupSizes = new byte[this.groupCount];
            stream.read(this.groupSizes);
            int childTotal = 0;

            for(int index = 0; index < this.groupCount; ++index) {
                childTotal += this.groupSizes[index];
            }

            this.childIndices = new byte[childTotal];
            this.childOffsets = new short[childTotal];

            for(int index = 0; index < childTotal; ++index) {
                this.childIndices[index] = stream.readByte();
                this.childOffsets[index] = stream.readShort();
            }

            // The sequence count and the step counts are single bytes.
            this.sequenceCount = (short)stream.readByte();
            this.sequenceFrameCounts = new byte[this.sequenceCount];
            stream.read(this.sequenceFrameCounts);
            int entryTotal = 0;

            for(int index = 0; index < this.sequenceCount; ++index) {
                entryTotal += this.sequenceFrameCounts[index];
            }

            this.frameEntries = new short[entryTotal << 1];

            for(int index = 0; index < entryTotal; ++index) {
                // Duration first, group index second.
                this.frameEntries[index << 1] = stream.readShort();
                this.frameEntries[(index << 1) + 1] = stream.readShort();
            }

            this.groupStarts = new byte[this.groupCount];

            for(int index = 0; index < this.groupCount; ++index) {
                // Prefix sums: sizes 2, 3, 1 give starts 0, 2, 5.
                this.groupStarts[index] = (byte)(index == 0?0:this.groupStarts[index - 1] + this.groupSizes[index - 1]);
            }

            this.sequenceDurations = new int[this.sequenceCount];
            this.sequenceStarts = new byte[this.sequenceCount];
            int entry = 0;

            for(int index = 0; index < this.sequenceCount; ++index) {
                int duration = 0;

                for(int step = 0; step < this.sequenceFrameCounts[index]; ++step) {
                    // Sums the duration half of each pair; entry runs across all sequences in
                    // order, so starts match sequenceStarts.
                    duration += this.frameEntries[entry++ << 1];
                }

                this.sequenceDurations[index] = duration;
                this.sequenceStarts[index] = (byte)(index == 0?0:this.sequenceFrameCounts[index - 1] + this.sequenceStarts[index - 1]);
            }

            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Draws the step of the sequence active at elapsed / 10. With loop the time wraps at the
     * sequence length; without it the time is clamped, finished set, the last step drawn and -1
     * returned. A zero-length sequence draws nothing and returns -1; otherwise the result is
     * lastFrame.
     */
    public final int drawAtTime(Graphics graphics, int sequence, long elapsed, int x, int y, int transform, boolean loop) {
        drawnTiles = 0;
        cachedTiles = 0;
        decodedTiles = 0;
        finished = false;
        long time = elapsed / 10L;
        int frameIndex;
        if(sequenceDurations[sequence] == 0) {
            frameIndex = -1;
        } else {
            if(loop) {
                time %= (long)this.sequenceDurations[sequence];
            } else if(time >= this.sequenceDurations[sequence]) {
                this.finished = true;
                time = this.sequenceDurations[sequence];
            }

            int accumulated = 0;
            int step = 0;
            if(this.format == 5) {
                step = this.sequenceStarts[sequence];
            }

            // Stops at the first step whose running end reaches time: durations 5, 5, 5 with time
            // 7 give step 1, time 5 gives step 0, and time 0 skips the loop and keeps the first
            // step.
            while(accumulated < time) {
                if(this.format == 5) {
                    accumulated += this.frameEntries[step << 1];
                } else {
                    accumulated += this.frameData[this.frameOffsets[sequence] + (step << 1) + 1] & 255;
                }

                if(accumulated < time) {
                    ++step;
                }
            }

            // In format 5 step is an absolute index into frameEntries, having started at
            // sequenceStarts.
            this.lastFrame = step;
            if(this.format == 5) {
                // The group index to draw.
                frameIndex = this.frameEntries[(step << 1) + 1];
            } else {
                // Byte offset of the step in frameData; its first byte, the shape index, is read
                // below.
                frameIndex = this.frameOffsets[sequence] + (step << 1);
            }
        }

        if(frameIndex < 0) {
            return -1;
        }

        if(this.format == 5) {
            this.drawFrame(graphics, frameIndex, x, y, transform);
        } else {
            this.drawFrame(graphics, this.frameData[frameIndex] & 255, x, y, transform);
        }

        if(this.finished) {
            return -1;
        }
        return this.lastFrame;
    }

    /**
     * frameIndex is a group index in format 5 and a shape index otherwise. transform takes the
     * MIDP Sprite transform codes 0 to 7, the same values drawRegion accepts.
     */
    public final void drawFrame(Graphics graphics, int frameIndex, int x, int y, int transform) {
        if(this.format == 5) {
            // Each member of the group is drawn through its child at the same position and
            // transform.
            byte start = this.groupStarts[frameIndex];

            for(int index = 0; index < this.groupSizes[frameIndex]; ++index) {
                short childFrame = this.childOffsets[start + index];
                byte child = this.childIndices[start + index];
                this.children[child].drawFrame(graphics, childFrame, x, y, transform);
            }
            return;
        }

        System.currentTimeMillis();

        // Each 4-byte entry is one tile placed relative to (x, y).
        for(int offset = this.sequenceOffsets[frameIndex]; offset < this.sequenceOffsets[frameIndex + 1]; offset += 4) {
            byte[] entry = readShapeEntry(offset);
            short frame = getFrameIndex(entry);
            short offsetX = getOffsetX(entry);
            short offsetY = getOffsetY(entry);
            int width = getFrameWidth(frame);
            int dx = offsetX;
            // Transforms 2, 3, 6 and 7 mirror the offset across x, so the tile's far edge lands at
            // -offsetX; offsetX 4 with width 10 becomes -14.
            if(transform == 2 || transform == 3 || transform == 6 || transform == 7) {
                dx = -offsetX - width;
            }

            int height = getFrameHeight(frame);
            getSequenceHeight(frameIndex);
            int dy = offsetY;
            // Transforms 1, 3, 5 and 7 mirror across y in the same way.
            if(transform == 1 || transform == 3 || transform == 5 || transform == 7) {
                dy = -offsetY - height;
            }

            byte entryTransform = (byte)(7 & this.shapeData[offset]);
            // Transforms 4 to 7 turn by a quarter, so the x and y offsets trade places.
            if(transform == 5 || transform == 6 || transform == 7 || transform == 4) {
                int swap = dx;
                dx = dy;
                dy = swap;
            }

            // Entry transform 3 shifts odd-sized tiles by one pixel on that axis; 4 to 7 recentre
            // the tile because its width and height swap: at dx 0, dy 0, width 10, height 4 the
            // centre is (5, 2), giving dx 3 and dy -3.
            if(entryTransform != 5 && entryTransform != 6 && entryTransform != 7 && entryTransform != 4) {
                if(entryTransform == 3) {
                    if(width % 2 != 0) {
                        dx--;
                    }
                    if(height % 2 != 0) {
                        dy--;
                    }
                }
            } else {
                // rotate around the tile centre
                int centerX = dx + width / 2;
                int centerY = dy + height / 2;
                dx = centerX - height / 2;
                dy = centerY - width / 2;
            }

            // The tile's own transform and the caller's are combined by XOR of their three bits.
            int combined = transform ^ entryTransform;
            int drawY = y + dy;
            int drawX = x + dx;
            // The image layout draws directly; the indexed layout skips frames with no index data.
            if(this.format < 0) {
                drawImageTile(graphics, frame, drawX, drawY, combined);
            } else if(this.indexOffsets[frame] != this.indexOffsets[frame + 1]) {
                long transformStart = System.currentTimeMillis();
                int sizeIndex = frame << 1;
                short tileWidth = this.frameSizes[sizeIndex];
                short tileHeight = this.frameSizes[sizeIndex + 1];
                // Untransformed tiles use primaryCache; every other transform shares one
                // secondaryCache slot per frame and row, so switching transforms redecodes into
                // the same place.
                int cacheIndex = this.frameCount * this.paletteRow + frame;
                int cacheOffset;
                byte cachedTransform;
                if(combined == 0) {
                    cacheOffset = this.primaryCache[cacheIndex];
                    cachedTransform = 0;
                } else {
                    cacheOffset = this.secondaryCache[cacheIndex];
                    cachedTransform = this.cacheTransforms[cacheIndex];
                }

                // Decodes on a miss or when the slot holds another transform; an existing slot is
                // reused because the tile has the same pixel count in any orientation.
                if(cacheOffset == -1 || cachedTransform != combined) {
                    int writeOffset;
                    if(cacheOffset != -1) {
                        writeOffset = cacheOffset;
                    } else {
                        writeOffset = this.nextCacheOffset;
                    }

                    // If the tile does not fit after writeOffset the whole cache is dropped and
                    // decoding restarts at 0, so every other tile must be decoded again;
                    // bufferSize 1000, offset 700 and a 20x20 tile give 700 + 400 > 1000.
                    if(this.bufferSize - (writeOffset + tileWidth * tileHeight) < 0) {
                        clearCache();
                        writeOffset = 0;
                    }

                    int slot = this.frameCount * this.paletteRow + frame;
                    if(combined == 0) {
                        this.primaryCache[slot] = writeOffset;
                    } else {
                        this.secondaryCache[slot] = writeOffset;
                        this.cacheTransforms[slot] = (byte)combined;
                    }

                    // base is the tile start; writeOffset counts pixels in source order, so the
                    // runs of a frame must total tileWidth * tileHeight.
                    int base = writeOffset;
                    // run-length encoded palette indices: low bits select the color, high bits the run length
                    for(int position = this.indexOffsets[frame]; position < this.indexOffsets[frame + 1]; position++) {
                        int colorIndex = this.indexMask & this.indexData[position];
                        int runLength = ((0xff & this.indexData[position]) >>> this.indexShift) + 1;
                        // Only the first of the repeatCount copies of each color is read. The
                        // current palette row starts at paletteRow * repeatCount * columns.
                        int color = this.palette[this.paletteRow * this.repeatCount * this.columns + colorIndex * this.repeatCount];

                        // Untransformed pixels are stored in reading order; others go to their
                        // place in the turned tile.
                        for(int run = 0; run < runLength; run++) {
                            int target;
                            if(combined == 0) {
                                target = writeOffset;
                            } else {
                                // Source (column, row) maps into the transformed tile, which for 4
                                // to 7 is tileHeight wide, hence the stride change; transform 2
                                // with width 4 puts column 0, row 1 at base + 4 + 3.
                                int relative = writeOffset - base;
                                int column = relative % tileWidth;
                                int row = relative / tileWidth;
                                int targetX = 0;
                                int targetY = 0;
                                short stride = tileWidth;
                                switch((byte)combined) {
                                    case 1:
                                        targetX = column;
                                        targetY = tileHeight - row - 1;
                                        break;
                                    case 2:
                                        targetX = tileWidth - column - 1;
                                        targetY = row;
                                        break;
                                    case 3:
                                        targetX = tileWidth - column - 1;
                                        targetY = tileHeight - row - 1;
                                        break;
                                    case 4:
                                        targetX = row;
                                        targetY = column;
                                        stride = tileHeight;
                                        break;
                                    case 5:
                                        targetX = tileHeight - row - 1;
                                        targetY = column;
                                        stride = tileHeight;
                                        break;
                                    case 6:
                                        targetX = row;
                                        targetY = tileWidth - column - 1;
                                        stride = tileHeight;
                                        break;
                                    case 7:
                                        targetX = tileHeight - row - 1;
                                        targetY = tileWidth - column - 1;
                                        stride = tileHeight;
                                        break;
                                    default:
                                        System.err.println("unknown tranform");
                                        break;
                                }
                                target = base + targetY * stride + targetX;
                            }
                            this.pixelBuffer[target] = color;
                            writeOffset++;
                        }
                    }

                    // Only moved forward, so redecoding into an earlier slot never pulls back the
                    // start of free space.
                    if(writeOffset > this.nextCacheOffset) {
                        this.nextCacheOffset = writeOffset;
                    }
                    // drawRGB reads from the tile start, not from where writing ended.
                    cacheOffset = base;
                }

                this.transformMillis += System.currentTimeMillis() - transformStart;
                long copyStart = System.currentTimeMillis();
                this.currentPixels = this.pixelBuffer;
                this.copyMillis += System.currentTimeMillis() - copyStart;
                long drawStart = System.currentTimeMillis();
                // For quarter-turn transforms the stored tile is tileHeight wide.
                if(combined == 7 || combined == 4 || combined == 5 || combined == 6) {
                    short swap = tileWidth;
                    tileWidth = tileHeight;
                    tileHeight = swap;
                }

                // processAlpha is true, so palette alpha is applied; the scan length equals the
                // drawn width.
                graphics.drawRGB(this.currentPixels, cacheOffset, tileWidth, drawX, drawY, tileWidth, tileHeight, true);
                this.drawMillis += System.currentTimeMillis() - drawStart;
            }
        }

        System.currentTimeMillis();
    }

    /**
     * Copy of the four entry bytes at offset.
     */
    private byte[] readShapeEntry(int offset) {
        byte[] entry = new byte[4];
        System.arraycopy(this.shapeData, offset, entry, 0, 4);
        return entry;
    }

    /**
     * Anchor 20 is TOP | LEFT. Non-zero transforms go through drawRegion over the whole image.
     * Exceptions are printed and the tile skipped.
     */
    private void drawImageTile(Graphics graphics, int frame, int x, int y, int transform) {
        Image image = this.images[this.paletteRow][frame];

        try {
            if(transform != 0) {
                graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, 20);
            } else {
                graphics.drawImage(image, x, y, 20);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private int getFrameHeight(int frame) {
        return 65535 & this.frameSizes[(frame << 1) + 1];
    }

    /**
     * Marks all slots empty and restarts allocation at 0; the old pixels stay but no slot points
     * at them.
     */
    private void clearCache() {
        int index = 0;

        for(int length = this.primaryCache.length; index < length; ++index) {
            this.primaryCache[index] = -1;
            this.secondaryCache[index] = -1;
            this.cacheTransforms[index] = -1;
        }

        this.nextCacheOffset = 0;
    }
}
