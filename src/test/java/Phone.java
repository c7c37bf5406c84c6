import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import java.util.ArrayList;
import java.util.List;

import org.microemu.app.Headless;

/** Test helper: starts App as MicroEmulator does, headless, and records what is painted. */
class Phone extends Graphics {
    final StringBuilder text = new StringBuilder();
    // {x, y, clip x, clip y, clip width, clip height} of each image draw.
    final List<int[]> draws = new ArrayList<>();
    private int[] clip = {0, 0, 1000, 1000};

    public void drawString(String str, int x, int y, int anchor) { text.append(str).append('|'); }
    public void drawImage(Image image, int x, int y, int anchor) { draws.add(new int[] {x, y, clip[0], clip[1], clip[2], clip[3]}); }
    public void setClip(int x, int y, int width, int height) { clip = new int[] {x, y, width, height}; }
    public int getClipX() { return clip[0]; }
    public int getClipY() { return clip[1]; }
    public int getClipWidth() { return clip[2]; }
    public int getClipHeight() { return clip[3]; }
    public void setColor(int color) { }
    public void setFont(Font font) { }
    public void fillRect(int x, int y, int width, int height) { }

    static App start() throws Exception {
        App old = App.getInstance();
        Headless.main(new String[] {"--appclassloader", "system", "App"});
        for (int i = 0; i < 100 && (App.getInstance() == old || App.getInstance().animator == null); i++) Thread.sleep(50);
        return App.getInstance();
    }

    /** Paints the game's canvas until it shows the text, and answers all that it shows. */
    static String waitFor(String part) throws Exception {
        String shown = "";
        for (int i = 0; i < 100 && shown.indexOf(part) < 0; i++) {
            Thread.sleep(50);
            Phone phone = new Phone();
            App.getInstance().animator.paint(phone);
            shown = phone.text.toString();
        }
        if (shown.indexOf(part) < 0) throw new AssertionError("shows " + shown + " not " + part);
        return shown;
    }
}
