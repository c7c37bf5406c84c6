/**
 * Checks a user name and password against LicenseServer on a background thread while verify blocks
 * its caller: verify clears the flags, starts run on a new Thread, then polls done once a second.
 * run sets valid only when both checkUser and checkPassword succeed, and marks done on every
 * rejection or exception.
 */
public final class LicenseChecker implements Runnable {
    private String user;
    private String password;
    private boolean valid = false;
    private boolean done;

    private void startCheck() {
        new Thread(this).start();
    }

    public boolean verify() {
        valid = false;
        done = false;
        startCheck();
        while (!done) {
            try { Thread.sleep(1000L); } catch (InterruptedException e) { e.printStackTrace(); }
        }
        return valid;
    }

    public void setUser(String str) { this.user = str; }
    public void setPassword(String str) { this.password = str; }

    public void run() {
        LicenseServer server = LicenseServer.getInstance();
        if (server != null) {
            try {
                if (server.checkUser(user)) {
                    if (!server.checkPassword(password)) {
                        done = true;
                        return;
                    }
                    done = true;
                    valid = true;
                } else {
                    done = true;
                }
            } catch (Exception e) {
                done = true;
            }
        }
    }
}
