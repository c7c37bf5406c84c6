/*
 * MIDlet entry point that, on its first start, registers soft-key labels, loads the bitmap font,
 * shows an Animator over a new TrialController and starts its frame thread. The static helpers
 * serve other classes through the running instance.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class App extends MIDlet {
    private static App instance;
    private BitmapFont font;
    Animator animator;

    public static App getInstance() {
        return instance;
    }

    protected final void startApp() {
        // startApp runs again after a pause, and the existing canvas keeps running.
        if (animator != null) return;
        instance = this;
        // Labels of the commands that TrialController adds without registering, and the game view's.
        Resources.registerCommand(1, 184, null, 0);
        Resources.registerCommand(5, 184, null, 0);
        Resources.registerCommand(6, 185, null, 0);
        Resources.registerCommand(2, 186, null, 0);
        Resources.registerCommand(4, 187, null, 0);
        Image image = null;
        // A missing image leaves null, and the font then draws with the system font.
        try { image = Image.createImage("/font.png"); } catch (Exception e) { }
        font = new BitmapFont(image, new DataInputStream(getClass().getResourceAsStream("/font.bin")), Font.getDefaultFont());
        animator = new Animator(new TrialController());
        Display.getDisplay(this).setCurrent(animator);
        new Thread(animator).start();
    }

    protected final void pauseApp() { }

    /** The game calls it itself to quit, so it also ends the MIDlet. */
    protected final void destroyApp(boolean unconditional) {
        // The frame loop ends after its current pass.
        animator.running = false;
        notifyDestroyed();
    }

    public static Screen createScreen() {
        return new Screen(instance.font);
    }

    public static void openUrl(String url) {
        // A failed platform request is ignored.
        try { instance.platformRequest(url); } catch (Exception e) { }
    }

    public final void setState(int state) {
        animator.state = state;
    }
}
