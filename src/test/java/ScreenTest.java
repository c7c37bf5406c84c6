/*
 * Checks Screen and BitmapFont against a Phone that records image draws and their clip instead of
 * pixels. A small font built from a byte table and a blank 6 by 8 image gives known widths. The
 * tests cover wrapping, soft keys and taps, character widths, anchors, per-glyph clipping and the
 * system-font fallback.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class ScreenTest {
    @BeforeClass
    public static void start() throws Exception {
        // The phone stays set up for Image and Font; the stopped game takes no keys.
        Phone.start().destroyApp(true);
    }

    /** Glyph 0 is a space 4 wide; 'a' is glyph 1, 6 wide and 8 high, 2 below the top; lines are 10 high. */
    private static BitmapFont font(int storedGap) throws Exception {
        byte[] data = {2, 0, 1, 97, 97, 96, 1, 0, 0, (byte) storedGap, 10, 2, 0, 0, 0, 0, 4, 0, 2, 0, 0, 0, 6, 8};
        return new BitmapFont(Image.createImage(6, 8), new DataInputStream(new ByteArrayInputStream(data)), Font.getDefaultFont());
    }

    @Test
    public void trialScreenPaintsTitleWrappedTextAndLabelsInTheBitmapFont() {
        // Screens take the font of the app started in start.
        Screen screen = App.createScreen();
        screen.setLayout(1, 2, 0);
        screen.setTitle("Trial", null);
        screen.addText(1, 1, "one two three four five six\\nend", null, 0);
        screen.addCommand(1, 0);
        screen.addCommand(6, 1);
        // Width 100 with margin 0 leaves all 100 columns for wrapping.
        screen.layout(100, 120);
        Phone phone = new Phone();
        screen.paint(phone, 0, 0);
        // The bitmap font draws images, never strings, so the text stays empty.
        assertEquals("", phone.text.toString());
        // Spaces and the backslash-n pair draw nothing; every other character is one image.
        assertEquals("Trialonetwothreefourfivesixend".length() + "ContinueExit".length(), phone.draws.size());
        // A line starts where a glyph stands left of the one before.
        int rows = 1;
        for (int i = 0; i < phone.draws.size(); i++) {
            int[] draw = phone.draws.get(i);
            // Each glyph's clip stays within the screen width.
            assertTrue(draw[2] >= 0 && draw[2] + draw[4] <= 100);
            if (i > 0 && draw[2] < phone.draws.get(i - 1)[2]) rows++;
        }
        // Title, "one two three" and "four five six", "end", and the soft keys.
        assertEquals(5, rows);
    }

    @Test
    public void softKeyAndTapChooseTheirCommand() {
        Screen screen = App.createScreen();
        screen.addCommand(1, 0);
        screen.addCommand(6, 1);
        screen.layout(176, 220);
        // Clears any key left over from earlier tests.
        screen.activate();
        assertNull(screen.update(40));
        Resources.keyPressed(-7);
        // -7 gives chosen = -6 - (-7) = 1, the right slot holding command 6.
        assertEquals(6, screen.update(40)[1]);
        // The choice is handed out only once.
        assertNull(screen.update(40));
        // Row 219 lies in the bottom line, but x 88 is under neither label, so nothing is chosen.
        screen.pointerPressed(88, 219);
        assertNull(screen.update(40));
        // x 2 falls within the left label's width.
        screen.pointerPressed(2, 219);
        assertEquals(1, screen.update(40)[1]);
    }

    @Test
    public void widthsCountTheGapOncePerCharacter() throws Exception {
        assertEquals(26, font(0).stringWidth("aaaaa"));
        assertEquals(35, font(2).stringWidth("aaaaa"));
        assertEquals(7, font(2).charWidth('a'));
    }

    @Test
    public void anchorsMoveTheText() throws Exception {
        // Each case is the anchor, then the expected x and y of the first glyph. TOP|LEFT keeps
        // 100,50, HCENTER|VCENTER moves by half of 12 wide and 10 high, and BOTTOM|RIGHT moves by
        // the whole.
        int[][] cases = {{20, 100, 50}, {3, 94, 45}, {40, 88, 40}};
        for (int[] c : cases) {
            Phone phone = new Phone();
            font(1).drawString(phone, "aa", 100, 50, c[0]);
            assertEquals(c[1], phone.draws.get(0)[0]);
            assertEquals(c[2], phone.draws.get(0)[1]);
        }
    }

    @Test
    public void eachGlyphIsClippedToItsCellAndTheClipRestored() throws Exception {
        Phone phone = new Phone();
        phone.setClip(0, 0, 103, 100);
        font(1).drawString(phone, "a a", 100, 50, 20);
        // The second 'a' lies outside the clip and is skipped.
        assertEquals(1, phone.draws.size());
        // The glyph at 100 is clipped to the 3 columns left before x 103 and to its 8 rows from
        // 50.
        assertArrayEquals(new int[] {100, 50, 100, 50, 3, 8}, phone.draws.get(0));
        assertArrayEquals(new int[] {0, 0, 103, 100}, new int[] {phone.getClipX(), phone.getClipY(), phone.getClipWidth(), phone.getClipHeight()});
        // A single glyph starting left of the clip, cut by its bottom.
        phone.setClip(100, 0, 10, 57);
        // The glyph starts at 97, 3 columns left of the clip, and its top lies 2 below y 50.
        font(1).drawChar(phone, 'a', 97, 50, 20);
        // It keeps columns 100 to 102 and rows 52 to 56, as the clip ends at 57.
        assertArrayEquals(new int[] {97, 52, 100, 52, 3, 5}, phone.draws.get(1));
    }

    @Test
    public void systemFontStandsInForTheImage() throws Exception {
        // This locale makes the font drop its image.
        System.setProperty("microedition.locale", "ja-JP");
        BitmapFont other = font(1);
        System.clearProperty("microedition.locale");
        // With no image and no data, only the system font is left.
        BitmapFont none = new BitmapFont(null, null, Font.getDefaultFont());
        BitmapFont.setEnabled(false);
        BitmapFont disabled = font(1);
        Phone phone = new Phone();
        for (BitmapFont font : new BitmapFont[] {other, none, disabled}) font.drawString(phone, "aa", 0, 0, 20);
        BitmapFont.setEnabled(true);
        assertEquals("aa|aa|aa|", phone.text.toString());
        assertFalse(other.hasImage() || none.hasImage());
        assertEquals(Font.getDefaultFont().stringWidth("aa"), none.stringWidth("aa"));
    }
}
