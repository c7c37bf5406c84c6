/**
 * Stand-in for the licence server, which can't be had here: it refuses every user and every
 * password, so no licence check passes against it.
 */
public final class LicenseServer {
    private static final LicenseServer instance = new LicenseServer();

    public static LicenseServer getInstance() { return instance; }

    public boolean checkUser(String user) { return false; }

    public boolean checkPassword(String password) { return false; }
}
