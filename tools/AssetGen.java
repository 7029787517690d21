/*
 * Generates the files under src/main/resources/x/ by writing every byte itself: palette PNGs built
 * chunk by chunk, .ajo sprite files that keep palette-indexed tiles as bare IDAT chunks around one
 * shared PNG header, bitmap fonts rasterised into such tiles, and one-track MIDI files. main runs
 * a fixed script of calls, and png, palette, idat and chunk serve both the PNG and the .ajo
 * writers. Ajo collects tiles, shapes and sequences in lists whose indices are handed back to the
 * caller and only serialised when bytes is called.
 */
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Writes the placeholder resources under src/main/resources/x/: plain one-colour PNGs, the .ajo
 * sprites and bitmap fonts (format -1, the PNG-palette path Sprite reads) and two short MIDI clips.
 * Run from the repository root: java tools/AssetGen.java
 */
public class AssetGen {
    static final String OUT = "src/main/resources/x/";
    static final String[] LANGS = {"en", "fr", "de", "it", "es"};
    static final byte[] SIG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10};

    public static void main(String[] args) throws IOException {
        // write resolves OUT against the working directory and FileOutputStream fails if the
        // folder is missing, so the folder is created before any file is written.
        new File(OUT).mkdirs();
        // Screen images (240x348 layout: logo 3..33, title 36..70, panel 73..317, soft keys 320..348)
        for (String l : LANGS) {
            // image gives every pixel palette index 0, so each of these PNGs is one solid colour
            // at the given size.
            image("splash_" + l, 240, 348, 0xF4EAD5);
            image("title_" + l, 200, 34, 0x2F4F8F);
        }
        image("background", 240, 348, 0x1E2A3A);
        image("base_panel", 240, 30, 0x2A2A2A);
        image("logobanner", 236, 30, 0xE0B040);
        image("title_panel", 220, 34, 0x23395D);
        image("menu_btn_on", 180, 22, 0xF0D060);
        image("menu_btn_off", 180, 22, 0x24487A);
        image("progress_bar", 100, 8, 0x808080);
        image("progress_bar_sel", 100, 8, 0x40C040);
        image("r1", 80, 80, 0x40C040);
        image("r2", 80, 80, 0xE0C040);
        image("r3", 80, 80, 0xE05040);
        image("postit", 200, 200, 0xFFF59D);
        image("choice_btn_on", 48, 24, 0x708090);
        image("choice_btn_off", 48, 24, 0x3C8C3C);
        image("date_panel", 200, 60, 0x24487A);
        image("day_button", 36, 26, 0xE8E8E8);
        image("day_button_on", 36, 26, 0xFFE070);
        image("year_button", 60, 26, 0xE8E8E8);
        image("year_button_on", 60, 26, 0xFFE070);
        image("wheel_picker_bg", 90, 100, 0xE8E8E8);
        image("wheel_picker_bg_sel", 90, 100, 0xFFF4B0);
        // Drawn over the selected row, so only a 2-pixel frame is opaque
        byte[] frame = new byte[90 * 20];
        // Index 1 marks the frame: for example x=1 gives 1, while x=45, y=10 gives 0. Index 0 maps
        // to the fully transparent first palette entry.
        for (int i = 0; i < frame.length; i++) {
            int x = i % 90, y = i / 90;
            frame[i] = (byte) (x < 2 || y < 2 || x >= 88 || y >= 18 ? 1 : 0);
        }
        write("wheel_picker_panel.png", png(90, 20, new int[]{0, 0xFF3050A0}, frame));
        // Question and choice images named by the survey's image attributes
        int[] imgColours = {0xE05050, 0x50A0E0, 0x60C060, 0xE0A040};
        for (int i = 0; i < imgColours.length; i++) {
            image("img" + (i + 1), 96, 96, imgColours[i]);
        }

        // Soft keys 0..6: select, back, previous, next, menu, next (locked), finish (locked)
        Ajo keys = new Ajo(new int[][]{opaque(0x2E9E4A, 0xC0392B, 0x2C6FB7, 0x16A085, 0x8E44AD, 0x7F8C8D, 0x5D6D7E)});
        // Shape i holds one tile filled with palette index i, so shape numbers follow the colour
        // order passed to opaque above.
        for (int i = 0; i < 7; i++) {
            keys.shape(keys.box(56, 28, i), 0, 0);
        }
        write("softkeys.ajo", keys.bytes(null));

        // Arrows: shapes and looping sequences 0 (up) and 1 (down)
        Ajo arrow = new Ajo(new int[][]{opaque(0xFFD400, 0xFF8C00)});
        for (int i = 0; i < 2; i++) {
            arrow.shape(arrow.box(16, 10, i), 0, 0);
            // Each sequence shows shape i for 30 units of 10 ms, 300 ms per frame.
            arrow.sequence(i, 30);
        }
        write("arrow.ajo", arrow.bytes(null));

        // Menu panel, centred on its origin: shapes 0 and 1, 10 the inset; sequence 0 opens it
        Ajo panel = new Ajo(new int[][]{opaque(0x3A6EA5)});
        int body = panel.box(224, 244, 0);
        // Both shapes place the same tile at (-112, -122), half of 224 by 244, so the body is
        // centred and shapes 0 and 1 are identical.
        panel.shape(body, -112, -122);
        panel.shape(body, -112, -122);
        // Empty shapes 2..9 only pad the index so the inset lands at 10; each repeats the previous
        // end offset in the written file.
        for (int i = 2; i < 10; i++) {
            panel.shape();
        }
        panel.shape(panel.box(8, 26, 0), -4, -13);
        // Shape 0 for 150 ms, then shape 1 for 50 ms.
        panel.sequence(0, 15, 1, 5);
        write("menu_panel.ajo", panel.bytes(null));

        // Choice rows: badges 0..6, then the button body normal, focused, chosen, chosen and focused
        Ajo buttons = new Ajo(new int[][]{opaque(0xD35400, 0x2980B9, 0x27AE60, 0x8E44AD, 0xC0392B,
                0x16A085, 0x7F6000, 0xE0E0E0, 0xFFF0A0, 0xB0F0B0, 0x80E0E0)});
        for (int i = 0; i < 11; i++) {
            // Indices 0..6 get 22-pixel badges and 7..10 get 180-pixel bodies, each filled with
            // the palette colour of the same index.
            buttons.shape(buttons.box(i < 7 ? 22 : 180, 22, i), 0, 0);
        }
        write("choice_buttons.ajo", buttons.bytes(null));

        font("font_small", "DejaVuSans.ttf", 11, 2);
        font("font_medium", "DejaVuSans.ttf", 12, 2);
        font("font_big", "DejaVuSans-Bold.ttf", 16, 2);

        // General MIDI: 14 tubular bells, 115 woodblock
        write("bell.mid", midi(14, 84, 36, 79, 36));
        write("pageflip.mid", midi(115, 72, 28, 76, 28));
    }

    /** Palette row of opaque colours. */
    static int[] opaque(int... rgb) {
        // Alpha is set to 255 in place, so the caller's array itself is changed and returned.
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] |= 0xFF000000;
        }
        return rgb;
    }

    static void image(String name, int w, int h, int rgb) throws IOException {
        // A new byte array is all zero, which selects the only palette entry for every pixel.
        write(name + ".png", png(w, h, opaque(rgb), new byte[w * h]));
    }

    /** Glyphs for printable ASCII and Latin-1, palette rows 0 dark ink, 1 light ink, 2 caption ink. */
    static void font(String name, String file, float size, int lineGap) throws IOException {
        Font f;
        try {
            f = Font.createFont(Font.TRUETYPE_FONT, new File("/usr/share/fonts/truetype/dejavu/" + file));
        } catch (Exception e) {
            // Without the font file on that path the logical sans-serif face is used, at size 1
            // until deriveFont below sets the real size.
            f = new Font(Font.SANS_SERIF, file.contains("Bold") ? Font.BOLD : Font.PLAIN, 1);
        }
        f = f.deriveFont(size);
        // A 1x1 image only supplies a graphics context for measuring; the tile height is ascent
        // plus descent, and the line gap goes to the header.
        FontMetrics fm = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(f);
        int ascent = fm.getAscent(), lineHeight = ascent + fm.getDescent();
        // Each row keeps index 0 transparent and puts its ink at index 1, so one set of glyph
        // tiles renders in any of the three colours by choosing the row.
        Ajo glyphs = new Ajo(new int[][]{{0, 0xFF000000}, {0, 0xFFFFFFFF}, {0, 0xFFC00000}});
        ByteArrayOutputStream table = new ByteArrayOutputStream();
        DataOutputStream t = new DataOutputStream(table);
        int count = 0;
        // DEL, the C1 controls, the no-break space and the soft hyphen are skipped, so at most 188
        // glyphs are stored: 94 ASCII and 94 Latin-1.
        for (char c = '!'; c <= '\u00FF'; c++) {
            if (c > '~' && c < '\u00A1' || c == '\u00AD' || !f.canDisplay(c)) {
                continue;
            }
            // Zero-width characters still get a one-pixel column, since BufferedImage rejects a
            // width of 0.
            int w = Math.max(1, fm.charWidth(c));
            BufferedImage img = new BufferedImage(w, lineHeight, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            g.setFont(f);
            g.drawString(String.valueOf(c), 0, ascent);
            byte[] idx = new byte[w * lineHeight];
            for (int i = 0; i < idx.length; i++) {
                // With antialiasing off, alpha above 127 marks ink as index 1 and everything else
                // stays transparent.
                idx[i] = (byte) (img.getRGB(i % w, i / w) >>> 24 > 127 ? 1 : 0);
            }
            // Drawn at the baseline y, so the tile's top sits one line height above it
            t.writeChar(c);
            // Each table entry is the character, then the index of its one-tile shape, in
            // ascending character order.
            t.writeShort(glyphs.shape(glyphs.tile(w, lineHeight, idx), 0, -lineHeight));
            count++;
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        // The header holds line height, line gap, letter spacing and space width as single bytes,
        // then the glyph count; values over 255 would be cut to their low byte.
        h.write(lineHeight);
        h.write(lineGap);
        h.write(0); // letter spacing: advances already include the side bearings
        h.write(fm.charWidth(' '));
        h.writeShort(count);
        table.writeTo(h);
        write(name + ".ajo", glyphs.bytes(header.toByteArray()));
    }

    /** Sprite data in format -1: tiles are palette-indexed 8-bit PNG bodies sharing one header. */
    static class Ajo {
        /**
         * One palette per row; every row needs the same number of colours, because bytes writes a
         * single palette length.
         */
        final int[][] rows;
        /**
         * sizes and data run in parallel: entry n holds tile n's width and height and its IDAT
         * chunk.
         */
        final List<int[]> sizes = new ArrayList<>();
        final List<byte[]> data = new ArrayList<>();
        /**
         * Shapes are flat arrays of (tile, x, y) triples and sequences are flat arrays of (shape,
         * duration) pairs.
         */
        final List<int[]> shapes = new ArrayList<>();
        final List<int[]> sequences = new ArrayList<>();

        Ajo(int[][] rows) {
            this.rows = rows;
        }

        int tile(int w, int h, byte[] idx) throws IOException {
            sizes.add(new int[]{w, h});
            data.add(idat(w, h, idx));
            // The returned index is what shape entries refer to.
            return sizes.size() - 1;
        }

        /** A tile filled with one palette colour. */
        int box(int w, int h, int colour) throws IOException {
            byte[] idx = new byte[w * h];
            // The colour is a palette index, not an RGB value; the cast keeps only its low 8 bits.
            java.util.Arrays.fill(idx, (byte) colour);
            return tile(w, h, idx);
        }

        /** A shape from (tile, x, y) triples; returns its index. */
        int shape(int... entries) {
            // The varargs array is stored as given, so a call with no arguments records an empty
            // shape.
            shapes.add(entries);
            return shapes.size() - 1;
        }

        /** A sequence from (shape, duration in 10 ms) pairs. */
        void sequence(int... steps) {
            sequences.add(steps);
        }

        byte[] bytes(byte[] fontHeader) throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream o = new DataOutputStream(bytes);
            // The fourth byte flags whether a font header follows.
            o.write(new byte[]{0, -1, 0, (byte) (fontHeader == null ? 0 : 1)});
            if (fontHeader != null) {
                o.write(fontHeader);
            }
            o.writeShort(sizes.size());
            for (int[] s : sizes) {
                // Width and height get 12 bits each, and the first byte holds both high nibbles:
                // 300x20 gives 0x10, 0x2C, 0x14.
                o.write(new byte[]{(byte) (s[0] >> 8 << 4 | s[1] >> 8), (byte) s[0], (byte) s[1]});
            }
            o.write(rows.length);
            byte[][] palettes = new byte[rows.length][];
            for (int i = 0; i < rows.length; i++) {
                palettes[i] = palette(rows[i]);
            }
            // Only the first row's length is written; PLTE plus tRNS take 24 + 4n bytes for n
            // colours, which is 32 for the font's two-colour rows.
            o.writeInt(palettes[0].length);
            for (byte[] p : palettes) {
                o.write(p);
            }
            // The 8-byte signature plus the 25-byte IHDR chunk make the 33 bytes; that IHDR
            // describes a 1x1 image, and tile sizes come from the size table above.
            byte[] head = png(1, 1, null, null);
            o.writeInt(33);
            o.write(head, 0, 33);
            // An empty IEND chunk is always 12 bytes: length, type and CRC.
            o.writeInt(12);
            o.write(chunk("IEND", new byte[0]));
            int max = 0;
            for (byte[] d : data) {
                max = Math.max(max, d.length);
            }
            // The largest IDAT chunk size comes first, then each chunk is preceded by its own
            // length.
            o.writeInt(max);
            for (byte[] d : data) {
                o.writeInt(d.length);
                o.write(d);
            }
            o.writeShort(shapes.size());
            int entries = 0;
            for (int[] s : shapes) {
                // Cumulative entry counts give each shape's end offset; for the menu panel they
                // are 1, 2, then 2 eight times, then 3.
                o.writeShort(entries += s.length / 3);
            }
            for (int[] s : shapes) {
                for (int i = 0; i < s.length; i += 3) {
                    int tile = s[i], x = s[i + 1], y = s[i + 2];
                    // Each entry takes 4 bytes: a flag byte with tile bit 8 and bits 8-9 of x and
                    // y, then their low bytes, so the tile is 0..511 and x, y are 10-bit two's
                    // complement, -512..511. For example x = -112 gives high bits 3 and low byte
                    // 0x90.
                    o.write(new byte[]{(byte) ((tile >> 8 & 1) << 7 | (x >> 8 & 3) << 5 | (y >> 8 & 3) << 3),
                            (byte) tile, (byte) x, (byte) y});
                }
            }
            o.writeShort(sequences.size());
            int steps = 0;
            for (int[] s : sequences) {
                // Cumulative step counts again mark where each sequence ends.
                o.writeShort(steps += s.length / 2);
            }
            for (int[] s : sequences) {
                for (int v : s) {
                    // write keeps only the low byte, so shape indices and durations must fit
                    // 0..255.
                    o.write(v);
                }
            }
            return bytes.toByteArray();
        }
    }

    /** A palette PNG; with a null palette, only the signature and IHDR. */
    static byte[] png(int w, int h, int[] argb, byte[] idx) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(SIG);
        // Width and height fill the low two bytes of IHDR's 32-bit fields, followed by bit depth
        // 8, colour type 3 (palette) and no interlace; sizes of 65536 or more would wrap.
        out.write(chunk("IHDR", new byte[]{0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 3, 0, 0, 0}));
        if (argb != null) {
            out.write(palette(argb));
            // idx must hold at least w*h indices, one byte per pixel.
            out.write(idat(w, h, idx));
            out.write(chunk("IEND", new byte[0]));
        }
        return out.toByteArray();
    }

    /** PLTE and tRNS chunks for ARGB colours. */
    static byte[] palette(int[] argb) throws IOException {
        byte[] rgb = new byte[argb.length * 3], alpha = new byte[argb.length];
        for (int i = 0; i < argb.length; i++) {
            // Each ARGB int is split into an RGB triple for PLTE and its alpha byte for tRNS, at
            // the same index.
            rgb[3 * i] = (byte) (argb[i] >> 16);
            rgb[3 * i + 1] = (byte) (argb[i] >> 8);
            rgb[3 * i + 2] = (byte) argb[i];
            alpha[i] = (byte) (argb[i] >>> 24);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(chunk("PLTE", rgb));
        out.write(chunk("tRNS", alpha));
        return out.toByteArray();
    }

    /** IDAT chunk: zlib of the rows, each after filter byte 0. */
    static byte[] idat(int w, int h, byte[] idx) throws IOException {
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            for (int y = 0; y < h; y++) {
                // Filter type 0 leaves the row bytes unchanged; closing the try block finishes the
                // deflate stream before z is read.
                d.write(0);
                d.write(idx, y * w, w);
            }
        }
        return chunk("IDAT", z.toByteArray());
    }

    static byte[] chunk(String type, byte[] body) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(out);
        o.writeInt(body.length);
        o.writeBytes(type);
        o.write(body);
        CRC32 crc = new CRC32();
        // The CRC covers type and body but not the length, as PNG requires.
        crc.update(type.getBytes("ISO-8859-1"));
        crc.update(body);
        o.writeInt((int) crc.getValue());
        return out.toByteArray();
    }

    /** Format 0 MIDI file, one track: a program and (note, length in 96ths of a beat at 120 bpm) pairs. */
    static byte[] midi(int program, int... notes) throws IOException {
        ByteArrayOutputStream track = new ByteArrayOutputStream();
        // Program change on channel 1 at delta time 0, before any note.
        track.write(new byte[]{0, (byte) 0xC0, (byte) program});
        for (int i = 0; i < notes.length; i += 2) {
            // The note length byte is the delta time before the note-off, so lengths must stay
            // under 128 to fit one variable-length byte.
            track.write(new byte[]{0, (byte) 0x90, (byte) notes[i], 100, (byte) notes[i + 1], (byte) 0x80, (byte) notes[i], 0});
        }
        // End-of-track meta event, required at the end of every track chunk.
        track.write(new byte[]{0, (byte) 0xFF, 0x2F, 0});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(out);
        o.writeBytes("MThd");
        o.writeInt(6);
        // Format 0, one track, 96 ticks per quarter note; with no tempo event, players use the
        // default 120 bpm.
        o.writeShort(0);
        o.writeShort(1);
        o.writeShort(96);
        o.writeBytes("MTrk");
        o.writeInt(track.size());
        track.writeTo(o);
        return out.toByteArray();
    }

    static void write(String name, byte[] bytes) throws IOException {
        // Overwrites any existing file of the same name.
        try (FileOutputStream out = new FileOutputStream(OUT + name)) {
            out.write(bytes);
        }
    }
}
