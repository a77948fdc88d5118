import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen game: sets up the screen, fonts and players, loads the HUD once and runs about 20
 * frames a second. Frames, keys and paints hold the canvas's lock, so the static state changes on
 * one thread at a time.
 */
public final class GameCanvas extends Canvas implements Runnable {
    public GameCanvas() {
        setFullScreenMode(true);
        Game.screenWidth = getWidth();
        Game.screenHeight = getHeight();
        Game.mainFont = new BitmapFont(Font.SIZE_MEDIUM, 0xFFFFFF);
        Game.smallFont = new BitmapFont(Font.SIZE_SMALL, 0xFFFF00);
        Game.firstPlayer = new Player("CPU", 71);
        Game.secondPlayer = new Player("You", 70);
        HudRenderer.load();
    }

    public void run() {
        long last = System.currentTimeMillis();
        while (true) {
            long now = System.currentTimeMillis();
            synchronized (this) {
                Game.update((int) (now - last));
            }
            last = now;
            repaint();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * The title shows only the blinking prompt; every other state shows the HUD.
     */
    protected synchronized void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (Game.state == 44) {
            HudRenderer.drawBlinkText(g);
        } else {
            HudRenderer.draw(g);
        }
    }

    /**
     * FIRE or 5 advances, # shows the details, * hides or shows the HUD, 0 turns auto play on or off.
     */
    protected synchronized void keyPressed(int key) {
        if (key == KEY_POUND) {
            HudRenderer.showDetails = !HudRenderer.showDetails;
        } else if (key == KEY_STAR) {
            Game.flags ^= 1048576;
            HudRenderer.setAnimating(!Game.isFlagSet(1048576));
        } else if (key == KEY_NUM0) {
            Game.firstPlayer.auto = !Game.firstPlayer.auto;
        } else if (key == KEY_NUM5 || getGameAction(key) == FIRE) {
            Game.advance();
        }
    }
}
