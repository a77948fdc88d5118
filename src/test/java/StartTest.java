/*
 * Drives the shared MIDlet through its key handlers and polls game and HUD statics with
 * Phone.waitFor until the frame loop reaches the expected values. setUp first waits for animation,
 * fill and transition to finish, then resets flags and auto play and sets state 44 under the lock.
 * The title prompt is measured by painting the canvas into an off-screen image.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.Test;

/**
 * Presses the canvas's keys while the MIDlet's own frame loop runs, starting from the title.
 */
public class StartTest {
    private GameCanvas canvas;

    @Before
    public void setUp() throws Exception {
        canvas = Phone.start();
        // Waiting here stops setUp from changing state while the previous test's animation or
        // transition is still running.
        assertTrue(Phone.waitFor(() -> HudRenderer.animTimer == 0 && HudRenderer.fillRemaining == 0 && !Game.transitionPending));
        synchronized (canvas) {
            Game.flags = 0;
            Game.firstPlayer.auto = false;
            Game.setState(44);
        }
    }

    /** The lit pixels of the painted screen's middle rows: their count, and the centre of their span. */
    private int[] paintTitle() {
        Image screen = Image.createImage(176, 220);
        canvas.paint(screen.getGraphics());
        int[] rgb = new int[176 * 40];
        // Samples rows 90 to 129 across the full 176-pixel width.
        screen.getRGB(rgb, 0, 176, 0, 90, 176, 40);
        int lit = 0;
        int left = 176;
        int right = 0;
        for (int i = 0; i < rgb.length; i++) {
            // Alpha is masked off, so any colour except black counts as lit.
            if ((rgb[i] & 0xFFFFFF) != 0) {
                lit++;
                left = Math.min(left, i % 176);
                right = Math.max(right, i % 176);
            }
        }
        // The centre is (left + right) >> 1; a span from 60 to 116 gives 88.
        return new int[]{lit, left + right >> 1};
    }

    @Test
    public void titlePromptBlinksEvery250MsCentred() {
        synchronized (canvas) {
            HudRenderer.tick(251);
            int[] first = paintTitle();
            // At 451 ms the prompt matches the paint at 251 ms. At 502 ms it has crossed the next
            // 250 ms boundary, so exactly one of the two paints has lit pixels.
            HudRenderer.tick(200);
            assertEquals(first[0], paintTitle()[0]);
            HudRenderer.tick(51);
            int[] second = paintTitle();
            int[] shown = first[0] > 0 ? first : second;
            assertTrue(first[0] == 0 ^ second[0] == 0);
            // The centre may lie up to 2 pixels from 88, half the screen width.
            assertEquals(88, shown[1], 2);
        }
    }

    @Test
    public void fireAndFivePlayAHandToTheShowdownAndTheNextHand() throws Exception {
        int fire = canvas.getKeyCode(Canvas.FIRE);
        canvas.keyPressed(fire);
        assertTrue(Phone.waitFor(() -> Game.state == 7));
        assertTrue(HudRenderer.isAnimating());
        for (int shared = 3; shared <= 5; shared++) {
            final int up = shared;
            // The fourth shared card uses key 5 instead of FIRE, so both keys are shown to advance
            // to state 25.
            canvas.keyPressed(shared == 4 ? Canvas.KEY_NUM5 : fire);
            assertTrue(Phone.waitFor(() -> Game.filledSlotCount == up && Game.state == 25));
        }
        canvas.keyPressed(fire);
        // This press is done only once the pile count reads 80 and the first bottom count is zero.
        assertTrue(Phone.waitFor(() -> Game.getPileCount() == 80 && HudRenderer.bottomCounts[0] == 0));
        canvas.keyPressed(fire);
        assertTrue(Phone.waitFor(() -> HudRenderer.showdown));
        canvas.keyPressed(fire);
        // The next hand is back in state 7 with no filled slots.
        assertTrue(Phone.waitFor(() -> !HudRenderer.showdown && Game.state == 7 && Game.filledSlotCount == 0));
    }

    @Test
    public void poundShowsDetailsStarHidesTheHudAndZeroPlaysByItself() throws Exception {
        boolean details = HudRenderer.showDetails;
        canvas.keyPressed(Canvas.KEY_POUND);
        assertEquals(!details, HudRenderer.showDetails);
        canvas.keyPressed(Canvas.KEY_POUND);
        assertEquals(details, HudRenderer.showDetails);

        canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE));
        assertTrue(Phone.waitFor(() -> Game.state == 7));
        canvas.keyPressed(Canvas.KEY_STAR);
        // Star takes effect within keyPressed, so no wait is needed before this check.
        assertFalse(HudRenderer.isAnimating());
        assertTrue(Phone.waitFor(() -> HudRenderer.animTimer == 0));
        synchronized (canvas) {
            // While star's setting holds, setAnimating(true) does not turn animation back on; only
            // a second star does.
            HudRenderer.setAnimating(true);
            assertFalse(HudRenderer.isAnimating());
        }
        canvas.keyPressed(Canvas.KEY_STAR);
        assertTrue(HudRenderer.isAnimating());

        canvas.keyPressed(Canvas.KEY_NUM0);
        assertTrue(Phone.waitFor(() -> Game.filledSlotCount == 3));
        synchronized (canvas) {
            HudRenderer.setMessage(Game.secondPlayer.name, 10);
            // Once zero has started automatic play, a message naming the second player is replaced
            // by the auto-play text.
            assertEquals(Game.autoPlayText, HudRenderer.messageText);
        }
        canvas.keyPressed(Canvas.KEY_NUM0);
        assertFalse(Game.firstPlayer.auto);
    }
}
