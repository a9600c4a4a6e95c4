// Part of the stand-in for the app's API server (see StubServer): draws the picture code the server asks
// for before it sends another SMS code, as a PNG in a "data:image/png;base64," string (what
// BitmapUtil.stringToBitmap decodes). Plain pixels and java.util.zip, so no fonts or AWT are needed.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class PictureCode {

    private static final int WIDTH = 100;
    private static final int HEIGHT = 40;
    private static final int SCALE = 3;
    /** 5x7 digits, one string of five 0/1 per row. */
    private static final String[][] DIGITS = {
            {"01110", "10001", "10011", "10101", "11001", "10001", "01110"},
            {"00100", "01100", "00100", "00100", "00100", "00100", "01110"},
            {"01110", "10001", "00001", "00010", "00100", "01000", "11111"},
            {"11110", "00001", "00001", "01110", "00001", "00001", "11110"},
            {"00010", "00110", "01010", "10010", "11111", "00010", "00010"},
            {"11111", "10000", "11110", "00001", "00001", "10001", "01110"},
            {"00110", "01000", "10000", "11110", "10001", "10001", "01110"},
            {"11111", "00001", "00010", "00100", "01000", "01000", "01000"},
            {"01110", "10001", "10001", "01110", "10001", "10001", "01110"},
            {"01110", "10001", "10001", "01111", "00001", "00010", "01100"}};

    private PictureCode() {
    }

    /** The code's digits drawn with a little jitter and noise, as a data URL. */
    static String image(String code, Random random) {
        int[] pixels = new int[WIDTH * HEIGHT];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xF2F2F2;
        }
        // noise lines
        for (int n = 0; n < 4; n++) {
            int color = 0x999999 + random.nextInt(0x404040);
            int y0 = random.nextInt(HEIGHT);
            int y1 = random.nextInt(HEIGHT);
            for (int x = 0; x < WIDTH; x++) {
                int y = y0 + (y1 - y0) * x / WIDTH;
                pixels[y * WIDTH + x] = color;
            }
        }
        int[] colors = {0x1F5FBF, 0xBF3F1F, 0x2F8F3F, 0x7F2FAF};
        for (int d = 0; d < code.length(); d++) {
            String[] glyph = DIGITS[code.charAt(d) - '0'];
            int left = 8 + d * 22 + random.nextInt(3);
            int top = 6 + random.nextInt(8);
            int color = colors[d % colors.length];
            for (int row = 0; row < 7; row++) {
                for (int col = 0; col < 5; col++) {
                    if (glyph[row].charAt(col) == '1') {
                        for (int dy = 0; dy < SCALE; dy++) {
                            for (int dx = 0; dx < SCALE; dx++) {
                                int x = left + col * SCALE + dx;
                                int y = top + row * SCALE + dy;
                                if (x < WIDTH && y < HEIGHT) {
                                    pixels[y * WIDTH + x] = color;
                                }
                            }
                        }
                    }
                }
            }
        }
        for (int n = 0; n < 60; n++) {
            pixels[random.nextInt(pixels.length)] = 0x666666;
        }
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(png(pixels));
    }

    private static byte[] png(int[] pixels) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < HEIGHT; y++) {
                raw.write(0); // filter: none
                for (int x = 0; x < WIDTH; x++) {
                    int p = pixels[y * WIDTH + x];
                    raw.write((p >> 16) & 0xff);
                    raw.write((p >> 8) & 0xff);
                    raw.write(p & 0xff);
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw.toByteArray());
            deflater.finish();
            ByteArrayOutputStream compressed = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            while (!deflater.finished()) {
                int n = deflater.deflate(buffer);
                compressed.write(buffer, 0, n);
            }
            deflater.end();

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            writeInt(header, WIDTH);
            writeInt(header, HEIGHT);
            header.write(8); // bit depth
            header.write(2); // colour type: RGB
            header.write(0);
            header.write(0);
            header.write(0);
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", compressed.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write((value >>> 24) & 0xff);
        out.write((value >>> 16) & 0xff);
        out.write((value >>> 8) & 0xff);
        out.write(value & 0xff);
    }
}
