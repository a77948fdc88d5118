import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Display;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GameMIDlet once in MicroEmulator without a window, as the phone does, and hands out its
 * canvas. Tests read and change the game under the canvas's lock, as its frames and keys do.
 */
final class Phone {
    private static GameCanvas canvas;

    static synchronized GameCanvas start() throws InterruptedException {
        if (canvas == null) {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[]{"--appclassloader", "system", "GameMIDlet"});
            for (int i = 0; i < 200 && canvas == null; i++) {
                Thread.sleep(50);
                Object current = MIDletBridge.getCurrentMIDlet() == null ? null : Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
                if (current instanceof GameCanvas) {
                    canvas = (GameCanvas) current;
                }
            }
        }
        return canvas;
    }

    /**
     * Waits up to 10 s, while the frame loop runs, for the condition to hold.
     */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            synchronized (canvas) {
                if (condition.getAsBoolean()) {
                    return true;
                }
            }
            Thread.sleep(20);
        }
        return false;
    }
}
