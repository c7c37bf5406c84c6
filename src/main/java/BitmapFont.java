import java.io.DataInputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {
    private Image image;
    private int[] charMap;
    private Font font;
    private int[] baselineOffset;
    private int[] originX;
    private int[] originY;
    private int[] advance;
    private int[] glyphHeight;
    private int[] metrics;
    private static boolean disabled;

    /**
     * Fonts are used only when the image is kept. Otherwise every method falls back to the system
     * font and the glyph arrays stay null.
     */
    public BitmapFont(Image image, DataInputStream dataInputStream, Font font) {
        // Other languages fall back to the system font.
        if (!(Resources.getLanguage().equals("xx") || Resources.getLanguage().equals("en") || Resources.getLanguage().equals("us") || Resources.getLanguage().equals("fr") || Resources.getLanguage().equals("it") || Resources.getLanguage().equals("de") || Resources.getLanguage().equals("es") || Resources.getLanguage().equals("pt"))) {
            image = null;
        }
        this.font = font;
        if (image == null) {
            return;
        }
        this.image = image;
        // Stream layout: a count byte and that many charMap bytes, eight metric bytes, a glyph
        // count, then five fields per glyph. A read failure leaves the arrays partly filled.
        try {
            int i = dataInputStream.readUnsignedByte();
            charMap = new int[i];
            for (int i2 = 0; i2 < i; i2++) charMap[i2] = dataInputStream.readUnsignedByte();
            metrics = new int[8];
            for (int i3 = 0; i3 < 8; i3++) metrics[i3] = dataInputStream.readUnsignedByte();
            // metrics[6] is the gap added after each glyph. It is stored unsigned, so subtracting
            // one lets a stored 0 mean -1.
            metrics[6]--;
            int j = dataInputStream.readUnsignedByte();
            baselineOffset = new int[j];
            originX = new int[j];
            originY = new int[j];
            advance = new int[j];
            glyphHeight = new int[j];
            for (int i4 = 0; i4 < j; i4++) {
                baselineOffset[i4] = dataInputStream.readByte();
                originX[i4] = dataInputStream.readUnsignedByte();
                originY[i4] = dataInputStream.readShort();
                advance[i4] = dataInputStream.readUnsignedByte();
                glyphHeight[i4] = dataInputStream.readUnsignedByte();
            }
        } catch (Exception exception) {}
    }

    /**
     * Two code ranges, metrics[0..1] and metrics[3..4], shift by metrics[2] and metrics[5] into
     * charMap. The trademark sign (8482) uses the last entry, and every other character maps to
     * entry 0.
     */
    private final int mapChar(int i) {
        if (i >= metrics[0] && i <= metrics[1]) return i - metrics[2];
        if (i >= metrics[3] && i <= metrics[4]) return i - metrics[5];
        if (i == 8482) return charMap.length - 1;
        return 0;
    }

    public final int stringWidth(String str) { return measureWidth(str); }

    private int measureWidth(String str) {
        if (image == null || disabled) return font.stringWidth(str);
        int i = 0, j = str.length();
        while (j-- != 0) i += advance[charMap[mapChar(str.charAt(j))]];
        // The gap is counted once per character. A negative gap is not applied after the last one:
        // advances 30, five characters, gap -1 gives 30 - 5 + 1 = 26.
        return metrics[6] < 0 ? i + str.length() * metrics[6] - metrics[6] : i + str.length() * metrics[6];
    }

    public final int charWidth(char c) {
        if (image == null || disabled) return font.charWidth(c);
        return advance[charMap[mapChar(c)]] + metrics[6];
    }

    public final int getHeight() {
        if (image == null || disabled) return font.getHeight();
        // Never shorter than the system font, so mixed text keeps its line height.
        return Math.max(metrics[7], font.getHeight());
    }

    public final void drawString(Graphics graphics, String str, int i, int i2, int i3) { drawStringImpl(graphics, str, i, i2, i3); }

    private void drawStringImpl(Graphics graphics, String str, int i, int i2, int i3) {
        if (image == null || disabled) {
            graphics.setFont(font);
            graphics.drawString(str, i, i2, i3);
        } else {
            // Anchor bits follow Graphics: 1 HCENTER, 8 RIGHT, 2 VCENTER, 32 BOTTOM. 20 is
            // TOP|LEFT. Glyphs start 2 pixels above y.
            int i4 = i2 - 2;
            if ((i3 & 1) != 0) i -= stringWidth(str) >> 1;
            else if ((i3 & 8) != 0) i -= stringWidth(str);
            if ((i3 & 2) != 0) i4 -= metrics[7] >> 1;
            else if ((i3 & 32) != 0) i4 -= metrics[7];
            int j = graphics.getClipX(), k = graphics.getClipY();
            int l = graphics.getClipWidth(), i1 = graphics.getClipHeight();
            for (int j1 = 0; j1 < str.length(); j1++) {
                char c = str.charAt(j1);
                // A space draws nothing and advances by the width of glyph charMap[0].
                if (c == ' ') {
                    i += advance[charMap[0]] + metrics[6];
                } else {
                    int k1 = charMap[mapChar(c)];
                    int l1 = advance[k1], glyphOffset = baselineOffset[k1];
                    int j3 = j + l, k3 = k + i1;
                    int l3 = Math.max(j, i), top = Math.max(k, i4 + glyphOffset);
                    // The clip is the caller's clip intersected with this glyph's cell, so drawing
                    // the whole strip image shows only this glyph. Empty intersections are
                    // skipped.
                    int j4 = Math.max(l3, Math.min(j3, i + l1)), k4 = Math.max(top, Math.min(k3, i4 + glyphOffset + glyphHeight[k1]));
                    if (j4 - l3 > 0 && k4 - top > 0) {
                        graphics.setClip(l3, top, j4 - l3, k4 - top);
                        graphics.drawImage(image, i - originX[k1], i4 - originY[k1] + glyphOffset, 20);
                    }
                    i += l1 + metrics[6];
                }
            }
            // Restores the caller's clip, which each glyph draw replaced.
            graphics.setClip(j, k, l, i1);
        }
    }

    public final void drawChar(Graphics graphics, char c, int i, int i2, int i3) {
        if (image == null || disabled) {
            graphics.setFont(font);
            graphics.drawChar(c, i, i2, i3);
        } else {
            if ((i3 & 1) != 0) i -= charWidth(c) >> 1;
            else if ((i3 & 8) != 0) i -= charWidth(c);
            if ((i3 & 2) != 0) i2 -= metrics[7] >> 1;
            else if ((i3 & 32) != 0) i2 -= metrics[7];
            int j = graphics.getClipX(), k = graphics.getClipY();
            int l = graphics.getClipWidth(), i1 = graphics.getClipHeight();
            if (c != ' ') {
                int k2 = charMap[mapChar(c)];
                int l2 = advance[k2], glyphOffset = baselineOffset[k2];
                // The caller's clip intersected with this glyph's cell, as in drawString.
                int x = Math.max(j, i), top = Math.max(k, i2 + glyphOffset);
                graphics.setClip(x, top, Math.max(0, Math.min(j + l, i + l2) - x), Math.max(0, Math.min(k + i1, i2 + glyphOffset + glyphHeight[k2]) - top));
                graphics.drawImage(image, i - originX[k2], i2 - originY[k2] + glyphOffset, 20);
            }
            graphics.setClip(j, k, l, i1);
        }
    }

    public final boolean hasImage() {
        return image != null;
    }

    public static void setEnabled(boolean flag) { disabled = !flag; }
}
