import java.util.Hashtable;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;

/**
 * Sounds by id, from /<id>.wav, and the phone's vibration. A phone without sound stays silent.
 */
public final class SoundPlayer {
    public static Display display;
    private static Hashtable players = new Hashtable();

    public static void load(int id) {
        try {
            javax.microedition.media.Player player = Manager.createPlayer(SoundPlayer.class.getResourceAsStream("/" + id + ".wav"), "audio/x-wav");
            player.prefetch();
            players.put(new Integer(id), player);
        } catch (Exception e) {
            // No sound on this phone: the game goes on silent.
        }
    }

    public static void play(int id, int loops) {
        javax.microedition.media.Player player = (javax.microedition.media.Player) players.get(new Integer(id));
        if (player != null) {
            try {
                player.setLoopCount(loops);
                player.start();
            } catch (Exception e) {
                // No sound on this phone: the game goes on silent.
            }
        }
    }

    public static void vibrate(int duration) {
        display.vibrate(duration);
    }
}
