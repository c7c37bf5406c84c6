/*
 * Drives the whole app headless through MicroEmulator. Each test starts a fresh App, presses soft
 * keys through the canvas and waits for the painted strings, which Phone joins with a bar after
 * each one. The tests follow the trial into the game view and back, then cover the play-time
 * limit, the link command, launches counted across controllers and absent settings.
 */
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.app.ui.Message;

public class AppTest {
    private App app;

    @Before
    public void start() throws Exception {
        // The system font draws plain strings, which the test reads.
        BitmapFont.setEnabled(false);
        app = Phone.start();
    }

    @After
    public void stop() {
        // Clears running so this app's frame loop ends before the next test starts another.
        app.destroyApp(true);
        BitmapFont.setEnabled(true);
    }

    private void press(int keyCode) { app.animator.keyPressed(keyCode); }

    private void toGameView() throws Exception {
        Phone.waitFor("Trial|This is the trial of the game.|5 launches left|Continue|");
        // -6 is the left soft key; it chooses Continue, which leaves the trial for the game view.
        press(-6);
        Phone.waitFor("|Menu|Full game|");
    }

    @Test
    public void trialLeadsToTheGameViewAndBack() throws Exception {
        toGameView();
        // No user is set, so every try of the licence check fails without the server.
        Phone.waitFor("limited.|Licence: 0 passed, 3 failed|Menu|Full game|");
        // -7 chooses Full game on the right, and handleKey sends the canvas back to state 5.
        press(-7);
        Phone.waitFor("without limits.|Get it|Continue|");
        press(-7);
        Phone.waitFor("|Menu|Full game|");
        press(-6);
        Phone.waitFor("5 launches left|Continue|");
    }

    @Test
    public void playTimeLimitBringsScreenOne() throws Exception {
        toGameView();
        // A single tick of 300001 ms ends the game view at once.
        app.animator.trial.tickTimer(300001);
        assertEquals(5, app.animator.state);
        Phone.waitFor("The trial goes on.|Get the full game at the link:|choose Get it.|Get it|Exit|");
    }

    @Test
    public void linkCommandOpensTheUrlAndQuits() throws Exception {
        StringBuffer shown = new StringBuffer();
        Message.addListener((level, title, text, throwable) -> shown.append(text));
        toGameView();
        press(-7);
        Phone.waitFor("Get it|Continue|");
        press(-6);
        // Polls up to 100 times at 50 ms, about 5 s, for the quit to clear running.
        for (int i = 0; i < 100 && app.animator.running; i++) Thread.sleep(50);
        assertFalse(app.animator.running);
        assertTrue(shown.toString().endsWith("http://localhost/full-game"));
    }

    @Test
    public void launchesAreCountedInRecordPcAndRunOut() throws Exception {
        Phone.waitFor("5 launches left|");
        TrialController trial = new TrialController();
        Phone phone = new Phone();
        trial.update(0);
        trial.paint(phone);
        // Each new TrialController counts a launch, so the first one after startup leaves 4.
        assertTrue(phone.text.toString().contains("|4 launches left|"));
        // Four more launches use up the count.
        for (int i = 0; i < 4; i++) trial = new TrialController();
        phone = new Phone();
        trial.update(0);
        trial.paint(phone);
        assertEquals("Trial|The trial launches are used|up.|Get the full game at the link:|choose Get it.|Get it|Exit|", phone.text.toString());
        // A tap on Exit quits.
        trial.pointerPressed(170, 219);
        // 3 is the answer that has already quit the app.
        assertEquals(3, trial.update(40));
        assertFalse(app.animator.running);
    }

    @Test
    public void absentSettingsAndRecordsAnswerNull() {
        assertNull(Resources.getProperty(13));
        assertNull(Resources.loadRecord("none"));
    }

    @Test
    public void licenceServerRefuses() {
        LicenseChecker checker = new LicenseChecker();
        checker.setUser("user");
        checker.setPassword("password");
        assertFalse(checker.verify());
    }
}
