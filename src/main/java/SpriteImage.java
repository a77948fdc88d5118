import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image with its size, drawn from its top-left corner.
 */
public final class SpriteImage {
    public Image image;
    public int width;
    public int height;

    public SpriteImage(Image image) {
        this.image = image;
        width = image.getWidth();
        height = image.getHeight();
    }

    public void draw(Graphics g, int x, int y) {
        g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
