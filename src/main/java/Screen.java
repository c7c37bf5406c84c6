import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Screen {
    private final BitmapFont font;
    private int titleAnchor;
    private int textAnchor;
    private int margin;
    private String title;
    private final Vector texts = new Vector();
    private final Vector lines = new Vector();
    private int blockHeight;
    // Command ids at the left (0) and right (1) soft key; 0 is none.
    private final int[] commands = new int[2];
    private int chosen = -1;
    private int width;
    private int height;

    Screen(BitmapFont font) {
        this.font = font;
    }

    /**
     * Anchor bits follow Graphics: the title's horizontal anchor (1 HCENTER, 8 RIGHT, else left)
     * and the text block's vertical one (2 VCENTER, 32 BOTTOM, else top), then the side margin.
     */
    public final void setLayout(int titleAnchor, int textAnchor, int margin) {
        this.titleAnchor = titleAnchor;
        this.textAnchor = textAnchor;
        this.margin = margin;
    }

    /** The icon is not drawn. */
    public final void setTitle(String title, Object icon) {
        this.title = title;
    }

    /** Each line of the text takes the horizontal anchor, the spacing below it and the color. */
    public final void addText(int anchor, int spacing, String text, Object icon, int color) {
        texts.addElement(new Object[] {text, new int[] {anchor, spacing, color}});
    }

    public final void addCommand(int command, int slot) {
        commands[slot] = command;
    }

    /** Breaks each text at the two characters \n and wraps it to the width between the margins. */
    public final void layout(int width, int height) {
        this.width = width;
        this.height = height;
        lines.removeAllElements();
        for (int i = 0; i < texts.size(); i++) {
            Object[] text = (Object[]) texts.elementAt(i);
            String str = (String) text[0];
            int start = 0;
            for (int end; start >= 0; start = end < 0 ? -1 : end + 2) {
                end = str.indexOf("\\n", start);
                wrap(end < 0 ? str.substring(start) : str.substring(start, end), text[1]);
            }
        }
        blockHeight = 0;
        for (int i = 0; i < lines.size(); i++) blockHeight += font.getHeight() + ((int[]) ((Object[]) lines.elementAt(i))[1])[1];
    }

    private void wrap(String str, Object style) {
        String line = "";
        for (int start = 0, end; start <= str.length(); start = end + 1) {
            if ((end = str.indexOf(' ', start)) < 0) end = str.length();
            String word = str.substring(start, end);
            String joined = line.length() == 0 ? word : line + " " + word;
            if (line.length() > 0 && font.stringWidth(joined) > width - 2 * margin) {
                lines.addElement(new Object[] {line, style});
                line = word;
            } else {
                line = joined;
            }
        }
        lines.addElement(new Object[] {line, style});
    }

    public final void activate() {
        chosen = -1;
        Resources.reset();
    }

    /** Null until a soft key or a tap chooses a command, then once {slot, command id}. */
    public final int[] update(int deltaTime) {
        int keyCode = Resources.takeKey();
        // MicroEmulator's left and right soft keys.
        if (keyCode == -6 || keyCode == -7) chosen = -6 - keyCode;
        if (chosen < 0 || commands[chosen] == 0) {
            chosen = -1;
            return null;
        }
        int[] action = {chosen, commands[chosen]};
        chosen = -1;
        return action;
    }

    public final void pointerPressed(int x, int y) {
        if (y < height - font.getHeight()) return;
        if (commands[0] != 0 && x < font.stringWidth(Resources.getLabel(commands[0]))) chosen = 0;
        else if (commands[1] != 0 && x >= width - font.stringWidth(Resources.getLabel(commands[1]))) chosen = 1;
    }

    public final void paint(Graphics graphics, int x, int y) {
        int lineHeight = font.getHeight();
        graphics.setColor(0);
        if (title != null) font.drawString(graphics, title, anchorX(titleAnchor, x), y, anchor(titleAnchor));
        // The text block sits between the title and the soft keys.
        int top = y + lineHeight, room = height - 2 * lineHeight - blockHeight;
        if ((textAnchor & Graphics.VCENTER) != 0) top += room / 2;
        else if ((textAnchor & Graphics.BOTTOM) != 0) top += room;
        for (int i = 0; i < lines.size(); i++) {
            Object[] line = (Object[]) lines.elementAt(i);
            int[] style = (int[]) line[1];
            graphics.setColor(style[2]);
            font.drawString(graphics, (String) line[0], anchorX(style[0], x), top, anchor(style[0]));
            top += lineHeight + style[1];
        }
        graphics.setColor(0);
        if (commands[0] != 0) font.drawString(graphics, Resources.getLabel(commands[0]), x, y + height, Graphics.BOTTOM | Graphics.LEFT);
        if (commands[1] != 0) font.drawString(graphics, Resources.getLabel(commands[1]), x + width, y + height, Graphics.BOTTOM | Graphics.RIGHT);
    }

    private int anchorX(int anchor, int x) {
        if ((anchor & Graphics.HCENTER) != 0) return x + width / 2;
        if ((anchor & Graphics.RIGHT) != 0) return x + width - margin;
        return x + margin;
    }

    /** The horizontal bits with TOP, so the system font's drawString takes them too. */
    private static int anchor(int anchor) {
        return (anchor & (Graphics.HCENTER | Graphics.RIGHT)) == 0 ? Graphics.TOP | Graphics.LEFT : (anchor & (Graphics.HCENTER | Graphics.RIGHT)) | Graphics.TOP;
    }
}
