/*
 * Runs the full-screen canvas and its frame loop, switching between TrialController's trial
 * screens and a game view built as a Screen. Each frame, run measures the elapsed milliseconds,
 * lets the trial or the view update, repaints and sleeps 40 ms, while paint and pointer input
 * follow the same onTrial choice. The constructor starts an UpdateTask on its own thread. The
 * static accessors at the end expose the settings, the checker, and the success and failure counts
 * that updateView shows.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class Animator extends Canvas implements Runnable {
    final TrialController trial;
    private final String user = Resources.getProperty(13);
    private final String password = Resources.getProperty(14);
    /**
     * Setting 15, or 0 when it is absent.
     */
    private final int attempts;
    private final LicenseChecker checker = new LicenseChecker();
    private int failures;
    private int successes;
    private final UpdateTask task;
    /**
     * A null view makes updateView build a new one and activate it.
     */
    private Screen view;
    private String viewStatus;
    // State 5 shows the trial screens; any other shows the game view.
    int state = 5;
    boolean running = true;

    Animator(TrialController trial) {
        this.trial = trial;
        setFullScreenMode(true);
        String str = Resources.getProperty(15);
        // A value that is not a decimal integer makes parseInt throw, so the constructor fails.
        attempts = str == null ? 0 : Integer.parseInt(str);
        task = new UpdateTask(this, null);
        new Thread(task).start();
    }

    /** The frame loop: deltaTime is the milliseconds since the last frame. */
    public final void run() {
        long last = System.currentTimeMillis();
        while (running) {
            long now = System.currentTimeMillis();
            // Includes the 40 ms sleep and the frame's own work, so it is usually a little over
            // 40.
            int deltaTime = (int) (now - last);
            last = now;
            if (onTrial()) {
                int answer = trial.update(deltaTime);
                // 4 continues and 2 means no trial; 3 has already quit.
                if (answer == 4 || answer == 2) {
                    state = 0;
                    Resources.setActive(true);
                    // Dropping the view makes the next updateView build one and call activate,
                    // which clears the key that chose the trial command.
                    view = null;
                }
            } else {
                updateView(deltaTime);
            }
            repaint();
            try { Thread.sleep(40); } catch (InterruptedException e) { }
        }
    }

    private void updateView(int deltaTime) {
        // While the task runs, the status is string 189; afterwards string 190 takes {0} successes
        // and {1} failures, which the tests show as "Licence: 0 passed, 3 failed".
        String status = UpdateTask.isRunning(task) ? Resources.getString(189) : Resources.format(Resources.getString(190), new String[] {String.valueOf(successes), String.valueOf(failures)});
        // Built again when the licence check's outcome changes.
        if (view == null || !status.equals(viewStatus)) {
            String help = trial.getHelpText();
            Screen screen = App.createScreen();
            screen.setLayout(1, 2, 4);
            screen.setTitle(Resources.getString(188), null);
            // The literal backslash-n pair is what Screen.layout breaks lines at.
            screen.addText(1, 0, help == null ? status : help + "\\n" + status, null, 0);
            screen.addCommand(2, 0);
            screen.addCommand(4, 1);
            screen.layout(getWidth(), getHeight());
            // A rebuild for a new status keeps pending input, so only the first build clears it.
            if (view == null) screen.activate();
            view = screen;
            viewStatus = status;
        }
        int[] action = view.update(deltaTime);
        // A chosen command for which handleKey answers false falls to the else branch, so the
        // timer still ticks that frame.
        if (action != null && trial.handleKey(action[1])) state = 5;
        else trial.tickTimer(deltaTime);
    }

    /** The trial screens show in state 5, and while the game view is held behind them. */
    private boolean onTrial() {
        return state == 5 || !Resources.isActive();
    }

    protected final void paint(Graphics graphics) {
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        // Read once, because the frame thread may set view to null between the check and the use.
        Screen screen = view;
        if (onTrial()) trial.paint(graphics);
        else if (screen != null) screen.paint(graphics, 0, 0);
    }

    protected final void keyPressed(int keyCode) {
        // Only stored here; the next Resources.takeKey call takes it.
        Resources.keyPressed(keyCode);
    }

    protected final void pointerPressed(int x, int y) {
        Screen screen = view;
        if (onTrial()) trial.pointerPressed(x, y);
        else if (screen != null) screen.pointerPressed(x, y);
    }

    static void setFailures(Animator animator, int count) { animator.failures = count; }
    static void setSuccesses(Animator animator, int count) { animator.successes = count; }
    static int getFailures(Animator animator) { return animator.failures; }
    static int getSuccesses(Animator animator) { return animator.successes; }
    static int getAttempts(Animator animator) { return animator.attempts; }
    static LicenseChecker getChecker(Animator animator) { return animator.checker; }
    static String getUser(Animator animator) { return animator.user; }
    static String getPassword(Animator animator) { return animator.password; }
}
