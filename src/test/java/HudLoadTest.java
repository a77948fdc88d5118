/*
 * Checks that the HUD's sprite sizes and layout fields follow from the screen and card-back sizes,
 * and that a second load keeps the sprite it already built. Also checks that Game's image cache
 * returns one object per id until that id is released, and that the sprite built from two images
 * takes part of its content from the second one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class HudLoadTest {
    @Test
    public void loadBuildsSpritesAndLayoutOnceFromTheResources() throws Exception {
        GameCanvas canvas = Phone.start();
        // Holding the canvas lock keeps the frame loop from changing these static fields while
        // they are read.
        synchronized (canvas) {
            assertEquals(176, Game.screenWidth);
            assertEquals(220, Game.screenHeight);
            assertEquals(220 - 36, HudRenderer.hudBaseY);
            assertEquals(20, HudRenderer.cardBackSprite.width);
            assertEquals(28, HudRenderer.cardBackSprite.height);
            assertEquals(HudRenderer.cardBackSprite.width, Game.cardSpacing);
            // The extra slot sits five 21-pixel steps right of the slot row, one pixel more than
            // the 20-pixel card width.
            assertEquals(HudRenderer.slotRowOffX + 5 * 21, Game.extraSlotX);
            SpriteImage slot = HudRenderer.cardBackSprite;
            HudRenderer.load();
            assertSame(slot, HudRenderer.cardBackSprite);
        }
    }

    @Test
    public void imagesAreCachedUntilReleasedAndRecolouredFromTheSecondImage() throws Exception {
        Phone.start();
        assertSame(Game.loadImage(33554858), Game.loadImage(33554858));
        SpriteImage special = Game.createSprite(Game.loadImage(33554858), Game.loadImage(67109291));
        int[] pixel = new int[1];
        // Pixel (51, 6) lies in the last column of the 52-pixel-wide sprite.
        special.image.getRGB(pixel, 0, 1, 51, 6, 1, 1);
        assertEquals(0xFFFF0000, pixel[0]);
        assertEquals(52, special.width);
        javax.microedition.lcdui.Image before = Game.loadImage(33554858);
        Game.releaseImage(33554858);
        assertNotSame(before, Game.loadImage(33554858));
        // Both ids are released so no cached image carries over into other tests.
        Game.releaseImage(33554858);
        Game.releaseImage(67109291);
    }
}
