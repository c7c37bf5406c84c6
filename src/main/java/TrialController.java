/*
 * Runs a trial gate in front of the game, configured by properties 10, 11 and 12 (link, time limit
 * in seconds, launch limit) and by a launch counter kept in record "pc". It builds three screens
 * lazily: 0 is the intro with a continue command, 1 shows the status text with link and exit, and
 * 2 shows another text with link and either exit or command 5. handleKey and tickTimer only choose
 * menuIndex; update activates the chosen screen on its next call and turns its commands into
 * return codes. Without property 10, update returns 2 and the input, paint and help methods do
 * nothing.
 */
import javax.microedition.lcdui.Graphics;

public final class TrialController implements Runnable {
    private boolean active;
    private Screen currentMenu;
    private Screen[] menus;
    private String linkUrl;
    private int menuIndex = 0;
    private boolean timing;
    private int elapsed;
    private int timeLimit;
    private int launchCount;
    private int maxLaunches;
    private boolean linkEnabled;

    public TrialController() {
        linkUrl = Resources.getProperty(10);
        active = linkUrl != null;
        // "nolink" keeps the trial active but drops the link command and uses the link-free texts.
        linkEnabled = !"nolink".equals(linkUrl);
        String tempStr;
        // Converts seconds to milliseconds: "300" gives 300000. The field stays 0 when the
        // property is absent, which tickTimer treats as no limit.
        if ((tempStr = Resources.getProperty(11)) != null) timeLimit = Integer.parseInt(tempStr) * 1000;
        if ((tempStr = Resources.getProperty(12)) != null) {
            maxLaunches = Integer.parseInt(tempStr);
            if (maxLaunches != 0) {
                byte[] data;
                if ((data = Resources.loadRecord("pc")) != null) {
                    // The count lives in one signed byte, so it reads back within -128..127.
                    launchCount = data[0];
                } else {
                    data = new byte[1];
                }
                launchCount++;
                data[0] = (byte) launchCount;
                Resources.saveRecord("pc", data, 1);
                // Example: with a limit of 3, the fourth launch stores 4 and opens on screen 1
                // instead of the intro.
                if (launchCount > maxLaunches) menuIndex = 1;
            }
        }
    }

    public final boolean handleKey(int keyCode) {
        if (!active) return false;
        // Key 2 deactivates Resources and returns to the intro, or to screen 1 once launches are
        // used up; key 4 pauses the timer and shows screen 2. A true result means the key was
        // consumed.
        if (keyCode == 2) {
            Resources.setActive(false);
            if (launchCount > maxLaunches) {
                menuIndex = 1;
            } else {
                menuIndex = 0;
            }
            return true;
        }
        if (keyCode == 4) {
            timing = false;
            menuIndex = 2;
            return true;
        }
        return false;
    }

    public final int update(int deltaTime) {
        if (!active) return 2;
        int action = 0;
        boolean exit = false;
        if (menus == null) buildMenus();
        // A screen change takes one call: the new screen is activated, and its input is only read
        // on the next call.
        if (currentMenu == null || currentMenu != menus[menuIndex]) {
            currentMenu = menus[menuIndex];
            currentMenu.activate();
        } else {
            int[] menuAction;
            if ((menuAction = currentMenu.update(deltaTime)) != null) {
                // Commands 1 and 5 resume play (returns 4), 24 opens the link and then exits
                // (returns 3), and 6 exits (returns 3); 0 means nothing was chosen.
                if (menuAction[1] == 1) {
                    timing = true;
                    action = 4;
                } else if (menuAction[1] == 24) {
                    App.openUrl(linkUrl);
                    action = 3;
                    exit = true;
                } else if (menuAction[1] == 5) {
                    timing = true;
                    action = 4;
                } else if (menuAction[1] == 6) {
                    action = 3;
                    exit = true;
                }
            }
        }
        // Any result resets to the intro and drops the screens, so buildMenus runs again and
        // recomputes the launch texts on the next visit.
        if (action != 0) {
            menuIndex = 0;
            Resources.reset();
            currentMenu = null;
            menus = null;
        }
        if (exit) try { App.getInstance().destroyApp(false); } catch (Exception e) { }
        return action;
    }

    public final void paint(Graphics graphics) {
        if (!active) return;
        if (currentMenu != null) currentMenu.paint(graphics, 0, 0);
    }

    public final void pointerPressed(int x, int y) {
        if (!active || currentMenu == null) return;
        currentMenu.pointerPressed(x, y);
    }

    public final void run() { }

    public final void buildMenus() {
        String menuText = Resources.getString(176);
        String statusText;
        if (maxLaunches > 0) {
            // "\\n" in source is a backslash followed by n, not a newline. The remaining count is
            // maxLaunches - launchCount + 1, so launch 1 of 3 shows 3 and launch 3 shows 1.
            menuText = menuText + "\\n" + Resources.format(Resources.getString(179), new String[]{String.valueOf(maxLaunches - launchCount + 1)});
            if (launchCount > maxLaunches) statusText = Resources.getString(178);
            else statusText = Resources.getString(177);
        } else {
            statusText = Resources.getString(177);
        }
        String exitText;
        String expiredText;
        if (linkEnabled) {
            // Registered before any screen adds command 24.
            Resources.registerCommand(24, 174, null, 0);
            exitText = statusText + "\\n" + Resources.getString(180);
            expiredText = Resources.getString(183);
        } else {
            exitText = statusText + "\\n" + Resources.getString(181);
            expiredText = Resources.getString(181);
        }
        menus = new Screen[3];
        menus[0] = App.createScreen();
        menus[0].setLayout(1, 2, 0);
        menus[0].setTitle(Resources.getString(175), null);
        menus[0].addText(1, 1, menuText, null, 0);
        menus[0].addCommand(1, 0);
        menus[0].layout(Resources.getWidth(), Resources.getHeight());
        menus[1] = App.createScreen();
        menus[1].setLayout(1, 2, 0);
        menus[1].setTitle(Resources.getString(175), null);
        menus[1].addText(1, 1, exitText, null, 0);
        if (linkEnabled) menus[1].addCommand(24, 0);
        menus[1].addCommand(6, 1);
        menus[1].layout(Resources.getWidth(), Resources.getHeight());
        menus[2] = App.createScreen();
        menus[2].setLayout(1, 2, 0);
        menus[2].setTitle(Resources.getString(175), null);
        menus[2].addText(1, 1, expiredText, null, 0);
        if (linkEnabled) menus[2].addCommand(24, 0);
        // Screen 2 offers command 5 to return to play while launches remain; otherwise it offers
        // only exit.
        if (launchCount > maxLaunches) menus[2].addCommand(6, 1);
        else menus[2].addCommand(5, 1);
        menus[2].layout(Resources.getWidth(), Resources.getHeight());
    }

    public final void tickTimer(int deltaTime) {
        // Time counts only while timing is on, which update sets on resume; crossing the limit
        // moves to screen 1 and sets app state 5.
        if (!timing || timeLimit == 0) return;
        elapsed += deltaTime;
        if (elapsed > timeLimit) {
            menuIndex = 1;
            timing = false;
            App.getInstance().setState(5);
        }
    }

    public final String getHelpText() {
        if (!active) return null;
        return Resources.getString(182);
    }
}
