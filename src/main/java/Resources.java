import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

public final class Resources {
    private static Hashtable strings;
    private static Hashtable properties;
    private static final Hashtable labels = new Hashtable();
    private static int key;
    private static boolean active = true;

    /** Two lower-case letters of microedition.locale; "en" when the phone leaves it unset. */
    public static String getLanguage() {
        String locale = System.getProperty("microedition.locale");
        return locale == null ? "en" : locale.substring(0, 2).toLowerCase();
    }

    public static String getString(int id) {
        if (strings == null) strings = read("/strings.txt");
        return (String) strings.get(new Integer(id));
    }

    /** Settings are read like the strings; an absent one answers null. */
    public static String getProperty(int id) {
        if (properties == null) properties = read("/settings.txt");
        return (String) properties.get(new Integer(id));
    }

    /** Lines of id=value in UTF-8; lines starting with # are comments. */
    private static Hashtable read(String name) {
        Hashtable table = new Hashtable();
        StringBuffer text = new StringBuffer();
        try {
            InputStream in = Resources.class.getResourceAsStream(name);
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            int c;
            while ((c = reader.read()) != -1) text.append((char) c);
            reader.close();
        } catch (Exception e) { }
        String all = text.toString();
        int start = 0;
        while (start < all.length()) {
            int end = all.indexOf('\n', start);
            if (end < 0) end = all.length();
            String line = all.substring(start, end).trim();
            int split = line.indexOf('=');
            if (split > 0 && !line.startsWith("#")) table.put(Integer.valueOf(line.substring(0, split).trim()), line.substring(split + 1).trim());
            start = end + 1;
        }
        return table;
    }

    /** Puts args[i] in place of each {i}. */
    public static String format(String pattern, String[] args) {
        for (int i = 0; i < args.length; i++) {
            String mark = "{" + i + "}";
            int at;
            while ((at = pattern.indexOf(mark)) >= 0) pattern = pattern.substring(0, at) + args[i] + pattern.substring(at + mark.length());
        }
        return pattern;
    }

    /** The first record of the named record store, or null when it has none. */
    public static byte[] loadRecord(String name) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            byte[] data = store.getNumRecords() == 0 ? null : store.getRecord(1);
            store.closeRecordStore();
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveRecord(String name, byte[] data, int length) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            if (store.getNumRecords() == 0) store.addRecord(data, 0, length);
            else store.setRecord(1, data, 0, length);
            store.closeRecordStore();
        } catch (Exception e) { }
    }

    /** A command's soft-key label is a string id. The icon and type are not drawn. */
    public static void registerCommand(int command, int label, Object icon, int type) {
        labels.put(new Integer(command), getString(label));
    }

    static String getLabel(int command) {
        return (String) labels.get(new Integer(command));
    }

    static void keyPressed(int keyCode) { key = keyCode; }

    /** The key pressed since the last call, or 0. */
    static int takeKey() {
        int keyCode = key;
        key = 0;
        return keyCode;
    }

    /** Drops the key that chose a command, so it does not act again on the next screen. */
    public static void reset() { key = 0; }

    /** While inactive, the game view stays behind the trial screens. */
    public static void setActive(boolean flag) { active = flag; }

    static boolean isActive() { return active; }

    public static int getWidth() { return App.getInstance().animator.getWidth(); }

    public static int getHeight() { return App.getInstance().animator.getHeight(); }
}
