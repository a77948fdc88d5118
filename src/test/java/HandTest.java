/*
 * Checks Game's hand flow and hand maths on the static state a started phone leaves, holding the
 * canvas's lock so the frame loop cannot step in between. Time moves by calling Game.update in 50
 * ms frames, advance plays the part of FIRE, and rig sets known cards after the deal so a
 * showdown's winner is fixed. The odds test puts back the shared slots it changes.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives Game's calls under the canvas's lock, with frames of 50 ms, once the MIDlet has loaded.
 */
public class HandTest {
    private GameCanvas canvas;

    @Before
    public void setUp() throws Exception {
        canvas = Phone.start();
    }

    /**
     * Game's encoding: card(12, 3) is 3 * 13 + 12 = 51, the last card.
     */
    private static int card(int rank, int suit) {
        return suit * 13 + rank;
    }

    /**
     * Rounds up to whole frames: run(600) is 12 frames.
     */
    private static void run(int ms) {
        for (int t = 0; t < ms; t += 50) {
            Game.update(50);
        }
    }

    /** A new game; the HUD slides in after the dealer's message, 2000 + 500 ms. */
    private static void newGame() {
        // Clears a hidden HUD and auto play left by earlier tests; with auto on, update would call
        // advance every 1000 ms and shift the steps.
        Game.flags = 0;
        Game.firstPlayer.auto = false;
        Game.newGame();
    }

    /** Stakes into the pot and the fill, rounds times; after four the river's stakes are in the pot. */
    private static void payIn(int rounds) {
        // Advance moves the stakes in front into the pot and starts the fill; the 600 ms let the
        // fill end and the next cards turn up.
        for (int i = 0; i < rounds; i++) {
            Game.advance();
            run(600);
        }
    }

    private static void rig(int[] first, int[] second, int[] shared) {
        Game.firstPlayer.cards = first;
        Game.secondPlayer.cards = second;
        System.arraycopy(shared, 0, Game.slotCards, 0, 5);
    }

    @Test
    public void newGameDealsStakesAndSlidesInThenTheDealerAlternates() {
        synchronized (canvas) {
            newGame();
            assertEquals(6, Game.state);
            assertTrue(Game.transitionPending);
            Set<Integer> cards = new HashSet<Integer>();
            for (int i = 0; i < 2; i++) {
                cards.add(Game.firstPlayer.cards[i]);
                cards.add(Game.secondPlayer.cards[i]);
            }
            for (int i = 0; i < 5; i++) {
                cards.add(Game.slotCards[i]);
            }
            // 2 + 2 hole cards plus 5 shared, all distinct, leave 52 - 9 = 43.
            assertEquals(9, cards.size());
            assertEquals(43, Game.deckCount);
            assertEquals(0, Game.filledSlotCount);
            // 100 less a stake of 10; the 20 in front is (20 + 9) / 10 = 2 chips.
            assertEquals(90, Game.secondPlayer.score);
            assertArrayEquals(new int[]{2, 0, 0}, HudRenderer.leftCounts);
            run(2000);
            assertEquals(6, Game.state);
            run(1000);
            assertEquals(7, Game.state);
            assertFalse(Game.transitionPending);
            assertTrue(HudRenderer.isAnimating());
            Player dealer = Game.getCurrentPlayer((byte) 80);
            // After four pay-ins all five cards are up: one advance is the showdown, the next
            // starts a new hand, as neither score is 0.
            payIn(4);
            Game.advance();
            Game.advance();
            assertEquals(7, Game.state);
            assertFalse(HudRenderer.showdown);
            assertNotSame(dealer, Game.getCurrentPlayer((byte) 80));
        }
    }

    @Test
    public void stakesGoIntoThePotThenABurnAndTheNextSharedCards() {
        synchronized (canvas) {
            newGame();
            run(3000);
            // Pot 10 + 10 = 20, shown as 2 chips.
            Game.advance();
            assertEquals(20, Game.getPileCount());
            assertArrayEquals(new int[]{0, 0, 0}, HudRenderer.leftCounts);
            assertArrayEquals(new int[]{2, 0, 0}, HudRenderer.bottomCounts);
            Game.advance();
            assertEquals(20, Game.getPileCount());
            run(600);
            assertArrayEquals(new int[]{2, 0, 0}, HudRenderer.topCounts);
            assertArrayEquals(new int[]{0, 0, 0}, HudRenderer.bottomCounts);
            // The first fill burns one card and turns up three: deck 43 to 42.
            assertEquals(3, Game.filledSlotCount);
            assertEquals(1, Game.extraSlotCount);
            assertEquals(42, Game.deckCount);
            assertEquals(25, Game.state);
            assertEquals("AIhs-" + Game.firstPlayer.odds[1], HudRenderer.statusText);
            assertArrayEquals(new int[]{2, 0, 0}, HudRenderer.leftCounts);
            payIn(1);
            assertEquals(4, Game.filledSlotCount);
            payIn(1);
            assertEquals(5, Game.filledSlotCount);
            // The river's stakes go in with nothing left to turn, so there is no fourth burn; the
            // pot of 4 × 20 = 80 is 8 chips, split 3, 3, 2.
            payIn(1);
            assertEquals(5, Game.filledSlotCount);
            assertEquals(3, Game.extraSlotCount);
            assertEquals(80, Game.getPileCount());
            assertArrayEquals(new int[]{3, 3, 2}, HudRenderer.topCounts);
        }
    }

    @Test
    public void showdownPaysTheBetterHandOrSplitsATie() {
        synchronized (canvas) {
            int[] board = {card(0, 0), card(5, 1), card(7, 2), card(9, 3), card(2, 0)};
            newGame();
            run(3000);
            payIn(4);
            // On a board of 2, 7, 9, J, 4, aces beat no pair: each paid 40, so 100 - 40 = 60 and
            // 60 + 80 = 140.
            rig(new int[]{card(1, 1), card(3, 2)}, new int[]{card(12, 3), card(12, 2)}, board);
            Game.advance();
            assertTrue(HudRenderer.showdown);
            assertTrue(HudRenderer.markerTwo);
            assertFalse(HudRenderer.markerOne);
            assertEquals(60, Game.firstPlayer.score);
            assertEquals(140, Game.secondPlayer.score);
            assertEquals(1, Game.secondPlayerTotal);
            assertEquals(0, Game.firstPlayerTotal);
            // startScore was 100 when the hand began, so the change is 140 - 100 = 40.
            assertEquals(Game.secondPlayer.name + Game.separator + 40, HudRenderer.messageText);
            assertTrue(Game.firstPlayer.busy && Game.secondPlayer.busy);
            run(1000);
            assertFalse(Game.firstPlayer.busy || Game.secondPlayer.busy);

            Game.advance();
            payIn(4);
            // Both play 3 and 5 with the board, so the 80 splits 40 each: 60 and 140 again, a
            // change of 0.
            rig(new int[]{card(1, 1), card(3, 2)}, new int[]{card(1, 3), card(3, 0)}, board);
            Game.advance();
            assertTrue(HudRenderer.markerOne && HudRenderer.markerTwo);
            assertEquals(60, Game.firstPlayer.score);
            assertEquals(140, Game.secondPlayer.score);
            assertEquals(Game.secondPlayer.name + Game.separator + 0, HudRenderer.messageText);

            Game.advance();
            payIn(4);
            // Reversed: the second goes from 140 to 100, a change of -40; advance itself does not
            // read the auto flag.
            rig(new int[]{card(12, 3), card(12, 2)}, new int[]{card(1, 1), card(3, 2)}, board);
            Game.firstPlayer.auto = true;
            Game.advance();
            Game.firstPlayer.auto = false;
            assertEquals(Game.secondPlayer.name + Game.separator + -40, HudRenderer.messageText);
        }
    }

    @Test
    public void aPlayerWithFewerChipsThanTheStakeGoesAllInAndLosingEndsTheGame() {
        synchronized (canvas) {
            newGame();
            run(3000);
            Game.firstPlayer.score = 5;
            // With 5 left, the first's stake is min(10, 5) = 5, leaving 0 and marking it all in.
            payIn(1);
            assertEquals(0, Game.firstPlayer.score);
            assertTrue(HudRenderer.firstAllIn);
            assertFalse(HudRenderer.secondAllIn);
            // The pot grows by 20, then 5 + 10, then 0 + 10 twice; the second is left with 100 -
            // 40 = 60.
            payIn(3);
            assertEquals(20 + 15 + 10 + 10, Game.getPileCount());
            rig(new int[]{card(1, 1), card(3, 2)}, new int[]{card(12, 3), card(12, 2)},
                    new int[]{card(0, 0), card(5, 1), card(7, 2), card(9, 3), card(2, 0)});
            // The second gets 60 + 55 = 115, the first stays at 0, so the next advance ends the
            // game.
            Game.advance();
            Game.advance();
            assertEquals(42, Game.state);
            assertEquals(Game.secondPlayer.name, HudRenderer.titleText);
            assertEquals("115", HudRenderer.subtitleText);
            assertFalse(HudRenderer.isAnimating());
            Game.advance();
            assertEquals(44, Game.state);
        }
    }

    @Test
    public void drawRunsOnEveryStateOfAHandWithAndWithoutDetails() {
        Graphics g = Image.createImage(176, 220).getGraphics();
        synchronized (canvas) {
            newGame();
            // Every other step zeroes the second's score and advances, so the hand runs through to
            // game over and the title; 200 steps bound the loop.
            for (int step = 0; Game.state != 44 && step < 200; step++) {
                HudRenderer.showDetails = false;
                HudRenderer.draw(g);
                HudRenderer.showDetails = true;
                HudRenderer.draw(g);
                run(300);
                if (step % 2 == 1) {
                    Game.secondPlayer.score = 0;
                    Game.advance();
                }
            }
            // showDetails is static, so it is reset for later tests.
            HudRenderer.showDetails = false;
            assertEquals(44, Game.state);
        }
    }

    @Test
    public void handsRankByCategoryStraightsAndKickers() {
        // Rising order: high card, pair, two pair, trips, the A-2-3-4-5 straight valued at 3, the
        // 2-to-6 straight valued at 4, flush, full house, quads, straight flush.
        int[][] hands = {
                {card(0, 0), card(3, 1), card(5, 2), card(7, 3), card(9, 0), card(11, 1), card(1, 2)},
                {card(0, 0), card(0, 1), card(5, 2), card(7, 3), card(9, 0), card(11, 1), card(2, 2)},
                {card(0, 0), card(0, 1), card(5, 2), card(5, 3), card(9, 0), card(11, 1), card(2, 2)},
                {card(0, 0), card(0, 1), card(0, 2), card(5, 3), card(9, 0), card(11, 1), card(2, 2)},
                {card(12, 0), card(0, 1), card(1, 2), card(2, 3), card(3, 0), card(11, 1), card(7, 2)},
                {card(0, 0), card(1, 1), card(2, 2), card(3, 3), card(4, 0), card(11, 1), card(7, 2)},
                {card(0, 2), card(3, 2), card(5, 2), card(7, 2), card(9, 2), card(11, 1), card(1, 0)},
                {card(0, 0), card(0, 1), card(0, 2), card(5, 3), card(5, 0), card(11, 1), card(2, 2)},
                {card(0, 0), card(0, 1), card(0, 2), card(0, 3), card(5, 0), card(11, 1), card(2, 2)},
                {card(3, 2), card(4, 2), card(5, 2), card(6, 2), card(7, 2), card(11, 1), card(0, 0)},
        };
        int previous = -1;
        for (int[] hand : hands) {
            int value = Game.getHandValue(hand[0], hand[1], new int[]{hand[2], hand[3], hand[4], hand[5], hand[6]});
            assertTrue(value > previous);
            previous = value;
        }
        // Board A, A, 7, 9, 4: a king beats a queen, but the best five A A K 9 7 leave the low 2
        // or 3 out, so those two values tie.
        int[] board = {card(12, 0), card(12, 1), card(5, 2), card(7, 3), card(2, 0)};
        assertTrue(Game.getHandValue(card(11, 2), card(0, 3), board) > Game.getHandValue(card(10, 2), card(0, 3), board));
        assertEquals(Game.getHandValue(card(11, 2), card(1, 3), board), Game.getHandValue(card(11, 3), card(0, 2), board));
    }

    @Test
    public void oddsArePercentsAndHigherForTheStrongerHand() {
        Player strong = new Player("", 70);
        strong.cards = new int[]{card(12, 0), card(12, 1)};
        Player weak = new Player("", 71);
        weak.cards = new int[]{card(5, 2), card(0, 3)};
        synchronized (canvas) {
            int filled = Game.filledSlotCount;
            // With nothing up, all five shared cards are random, so aces must beat 7-2; wins * 100
            // / 200 stays within 0 to 100.
            Game.filledSlotCount = 0;
            int strongOdds = Game.getOdds(strong);
            int weakOdds = Game.getOdds(weak);
            assertTrue(0 <= weakOdds && weakOdds < strongOdds && strongOdds <= 100);
            int[] slots = Game.slotCards.clone();
            // Two more aces up make four aces, which only a straight flush could beat.
            Game.slotCards[0] = card(12, 2);
            Game.slotCards[1] = card(12, 3);
            Game.slotCards[2] = card(1, 0);
            Game.filledSlotCount = 3;
            assertTrue(Game.getOdds(strong) >= 95);
            // Game's state outlives this test, so the slots are put back.
            Game.slotCards = slots;
            Game.filledSlotCount = filled;
        }
    }
}
