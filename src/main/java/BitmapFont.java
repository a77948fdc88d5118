/*
 * Draws and measures text in one colour with a plain system font of the given size, so widths and
 * height agree with what is drawn. Each draw sets the font and colour on the Graphics before
 * drawing and leaves them set afterwards.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The glyph art is missing, so text is drawn with a system font of the phone in one colour.
 */
public final class BitmapFont {
    /**
     * The font's line height, read once in the constructor; Game uses it to place text above a
     * card row.
     */
    public int height;
    private Font font;
    private int colour;

    public BitmapFont(int size, int colour) {
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, size);
        height = font.getHeight();
        this.colour = colour;
    }

    public int getWidth(String text) {
        return font.stringWidth(text);
    }

    public int getWidth(char[] chars) {
        return font.charsWidth(chars, 0, chars.length);
    }

    public void draw(Graphics g, String text, int x, int y) {
        draw(g, text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public void draw(Graphics g, String text, int x, int y, int anchor) {
        g.setFont(font);
        g.setColor(colour);
        g.drawString(text, x, y, anchor);
    }

    public void draw(Graphics g, char[] chars, int x, int y, int anchor) {
        g.setFont(font);
        g.setColor(colour);
        g.drawChars(chars, 0, chars.length, x, y, anchor);
    }
}
