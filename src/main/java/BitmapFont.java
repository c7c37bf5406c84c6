/*
 * Draws and measures text with glyphs cut from one image strip, falling back to a system Font when
 * the image is absent or the class-wide switch is off. The constructor reads a character map,
 * eight metric bytes and per-glyph geometry from a stream. mapChar turns a char into a charMap
 * index, and charMap gives the glyph index into the per-glyph arrays. Measuring and both draw
 * methods share that two-step lookup and the spacing in metrics[6].
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {
    /**
     * Strip holding every glyph; null sends every call to the system font.
     */
    private Image image;
    /**
     * Indexed by mapChar's result; each entry is a glyph index into the per-glyph arrays below.
     */
    private int[] charMap;
    private Font font;
    private int[] baselineOffset;
    private int[] originX;
    private int[] originY;
    private int[] advance;
    private int[] glyphHeight;
    /**
     * Eight unsigned values: [0]-[1] and [3]-[4] are char ranges with subtract offsets [2] and
     * [5], [6] is the gap added after each glyph, and [7] is the line height used for vertical
     * anchors and getHeight.
     */
    private int[] metrics;
    /**
     * Static, so setEnabled switches every instance at once between glyphs and the system font.
     */
    private static boolean disabled;

    public BitmapFont(Image image, DataInputStream dataInputStream, Font font) {
        // Other languages fall back to the system font.
        if (!(Resources.getLanguage().equals("xx") || Resources.getLanguage().equals("en") || Resources.getLanguage().equals("us") || Resources.getLanguage().equals("fr") || Resources.getLanguage().equals("it") || Resources.getLanguage().equals("de") || Resources.getLanguage().equals("es") || Resources.getLanguage().equals("pt"))) {
            // Assigning the parameter, not the field, makes the null check below return early, so
            // this.image stays null.
            image = null;
        }
        this.font = font;
        if (image == null) {
            return;
        }
        this.image = image;
        // A read failure is swallowed, leaving the arrays filled only up to the failing byte while
        // image stays set.
        try {
            int count = dataInputStream.readUnsignedByte();
            charMap = new int[count];
            for (int i = 0; i < count; i++) charMap[i] = dataInputStream.readUnsignedByte();
            metrics = new int[8];
            for (int i = 0; i < 8; i++) metrics[i] = dataInputStream.readUnsignedByte();
            // Stored unsigned and then reduced by one, so the gap ranges from -1 to 254; a stored
            // 0 makes each glyph start one pixel before the previous one ends.
            metrics[6]--;
            int glyphs = dataInputStream.readUnsignedByte();
            baselineOffset = new int[glyphs];
            originX = new int[glyphs];
            originY = new int[glyphs];
            advance = new int[glyphs];
            glyphHeight = new int[glyphs];
            for (int i = 0; i < glyphs; i++) {
                baselineOffset[i] = dataInputStream.readByte();
                originX[i] = dataInputStream.readUnsignedByte();
                // Read as a signed short, so strip offsets can exceed a byte.
                originY[i] = dataInputStream.readShort();
                advance[i] = dataInputStream.readUnsignedByte();
                glyphHeight[i] = dataInputStream.readUnsignedByte();
            }
        } catch (Exception exception) {}
    }

    /**
     * Chars in the first range map to c - metrics[2], then the second range to c - metrics[5];
     * code 8482 takes the last entry and anything else falls to entry 0. Example: with
     * metrics[0..2] = 32, 126, 32, 'A' (65) maps to 33.
     */
    private final int mapChar(int c) {
        if (c >= metrics[0] && c <= metrics[1]) return c - metrics[2];
        if (c >= metrics[3] && c <= metrics[4]) return c - metrics[5];
        if (c == 8482) return charMap.length - 1;
        return 0;
    }

    public final int stringWidth(String str) { return measureWidth(str); }

    /**
     * Sums advances right to left, then adds metrics[6] per char; with a negative gap one gap is
     * given back, so the trailing gap is not subtracted. Example: advances 5, 6, 7 with gap -1
     * give 18 - 3 + 1 = 16; with gap 2 they give 18 + 6 = 24.
     */
    private int measureWidth(String str) {
        if (image == null || disabled) return font.stringWidth(str);
        int width = 0, i = str.length();
        while (i-- != 0) width += advance[charMap[mapChar(str.charAt(i))]];
        return metrics[6] < 0 ? width + str.length() * metrics[6] - metrics[6] : width + str.length() * metrics[6];
    }

    public final int charWidth(char c) {
        if (image == null || disabled) return font.charWidth(c);
        return advance[charMap[mapChar(c)]] + metrics[6];
    }

    public final int getHeight() {
        if (image == null || disabled) return font.getHeight();
        // Reports at least the system font height even when the glyphs are shorter.
        return Math.max(metrics[7], font.getHeight());
    }

    public final void drawString(Graphics graphics, String str, int x, int y, int anchor) { drawStringImpl(graphics, str, x, y, anchor); }

    /**
     * Each glyph is drawn by clipping to its cell and drawing the whole strip shifted so that cell
     * lands at x. Because setClip replaces the clip instead of intersecting it, the caller's clip
     * is intersected by hand first and restored after the loop.
     */
    private void drawStringImpl(Graphics graphics, String str, int x, int y, int anchor) {
        if (image == null || disabled) {
            graphics.setFont(font);
            graphics.drawString(str, x, y, anchor);
        } else {
            // Glyphs start 2 pixels above y.
            int rowY = y - 2;
            // HCENTER and RIGHT move the start left by half or all of stringWidth; VCENTER and
            // BOTTOM raise the row by half or all of metrics[7].
            if ((anchor & Graphics.HCENTER) != 0) x -= stringWidth(str) >> 1;
            else if ((anchor & Graphics.RIGHT) != 0) x -= stringWidth(str);
            if ((anchor & Graphics.VCENTER) != 0) rowY -= metrics[7] >> 1;
            else if ((anchor & Graphics.BOTTOM) != 0) rowY -= metrics[7];
            int clipX = graphics.getClipX(), clipY = graphics.getClipY();
            int clipWidth = graphics.getClipWidth(), clipHeight = graphics.getClipHeight();
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                // Spaces draw nothing and advance by the glyph at charMap[0].
                if (c == ' ') {
                    x += advance[charMap[0]] + metrics[6];
                } else {
                    int glyph = charMap[mapChar(c)];
                    int width = advance[glyph], glyphOffset = baselineOffset[glyph];
                    int clipRight = clipX + clipWidth, clipBottom = clipY + clipHeight;
                    int left = Math.max(clipX, x), top = Math.max(clipY, rowY + glyphOffset);
                    // Taking the max with left and top keeps right and bottom from falling before
                    // the start, so a glyph wholly outside the clip gets a zero-size box and is
                    // skipped.
                    int right = Math.max(left, Math.min(clipRight, x + width)), bottom = Math.max(top, Math.min(clipBottom, rowY + glyphOffset + glyphHeight[glyph]));
                    if (right - left > 0 && bottom - top > 0) {
                        graphics.setClip(left, top, right - left, bottom - top);
                        // Shifting by originX and originY places this glyph's region of the strip
                        // at (x, rowY + offset).
                        graphics.drawImage(image, x - originX[glyph], rowY - originY[glyph] + glyphOffset, Graphics.TOP | Graphics.LEFT);
                    }
                    x += width + metrics[6];
                }
            }
            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        }
    }

    /**
     * Same clip-and-shift drawing for one char, but without drawString's two-pixel lift; the clip
     * is set even when empty, with width and height floored at 0.
     */
    public final void drawChar(Graphics graphics, char c, int x, int y, int anchor) {
        if (image == null || disabled) {
            graphics.setFont(font);
            graphics.drawChar(c, x, y, anchor);
        } else {
            if ((anchor & Graphics.HCENTER) != 0) x -= charWidth(c) >> 1;
            else if ((anchor & Graphics.RIGHT) != 0) x -= charWidth(c);
            if ((anchor & Graphics.VCENTER) != 0) y -= metrics[7] >> 1;
            else if ((anchor & Graphics.BOTTOM) != 0) y -= metrics[7];
            int clipX = graphics.getClipX(), clipY = graphics.getClipY();
            int clipWidth = graphics.getClipWidth(), clipHeight = graphics.getClipHeight();
            if (c != ' ') {
                int glyph = charMap[mapChar(c)];
                int width = advance[glyph], glyphOffset = baselineOffset[glyph];
                // The caller's clip intersected with this glyph's cell, as in drawString.
                int left = Math.max(clipX, x), top = Math.max(clipY, y + glyphOffset);
                graphics.setClip(left, top, Math.max(0, Math.min(clipX + clipWidth, x + width) - left), Math.max(0, Math.min(clipY + clipHeight, y + glyphOffset + glyphHeight[glyph]) - top));
                graphics.drawImage(image, x - originX[glyph], y - originY[glyph] + glyphOffset, Graphics.TOP | Graphics.LEFT);
            }
            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        }
    }

    /**
     * True whenever glyph data was accepted, even while drawing is disabled.
     */
    public final boolean hasImage() {
        return image != null;
    }

    public static void setEnabled(boolean enabled) { disabled = !enabled; }
}
