import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All state is static and shared, like HudRenderer's. Holds the resources by id, the cards, and the
 * flow of a hand: stakes in front, into the pot, the shared cards, the showdown and game over.
 * A card is suit * 13 + rank.
 */
public final class Game {
    public static int screenWidth;
    public static int screenHeight;
    public static BitmapFont mainFont;
    public static BitmapFont smallFont;
    public static Player firstPlayer;
    public static Player secondPlayer;
    public static int firstPlayerTotal;
    public static int secondPlayerTotal;
    public static int state;
    public static String debugText;
    public static int flags;
    public static boolean vibrationEnabled = true;
    public static boolean transitionPending;
    public static int savedX;
    public static int savedY;
    public static int nextX;
    public static int nextY;

    public static String prefixText = "Pot";
    public static String suffixText = "chips";
    public static String separator = " ";
    public static String autoPlayText = "Auto";
    public static int prefixWidth;
    public static String[] cardNames = new String[]{"2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K", "A"};
    public static char[][] cardNameChars;
    public static int[] cardNameWidths;
    public static int[] emptyCounts = new int[3];

    public static int slotY;
    public static int extraSlotX;
    public static int cardSpacing;
    public static int slotCount = 5;
    public static int[] slotCards = new int[5];
    public static int filledSlotCount;
    public static int extraSlotCount;
    public static int deckCount;

    private static int[] deck = new int[52];
    private static Random random = new Random();
    private static Hashtable images = new Hashtable();
    private static Player dealer;
    private static int pot;
    private static int front;
    private static boolean staked;
    private static boolean filling;
    private static int startScore;
    private static int effectTimer;
    private static int autoTimer;

    /**
     * Images stay cached by id until releaseImage or flushImages.
     */
    public static Image loadImage(int id) {
        Integer key = new Integer(id);
        Image image = (Image) images.get(key);
        if (image == null) {
            try {
                image = Image.createImage("/" + id + ".png");
            } catch (IOException e) {
                throw new RuntimeException("no image " + id);
            }
            images.put(key, image);
        }
        return image;
    }

    public static void releaseImage(int id) {
        images.remove(new Integer(id));
    }

    public static void flushImages() {
        images.clear();
    }

    public static SpriteImage createSprite(Image image) {
        return new SpriteImage(image);
    }

    /**
     * A copy of image whose opaque pixels take the colour of the top-left pixel of colour.
     */
    public static SpriteImage createSprite(Image image, Image colour) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] rgb = new int[width * height];
        int[] tint = new int[1];
        image.getRGB(rgb, 0, width, 0, 0, width, height);
        colour.getRGB(tint, 0, 1, 0, 0, 1, 1);
        for (int i = 0; i < rgb.length; i++) {
            if ((rgb[i] & 0xFF000000) != 0) {
                rgb[i] = rgb[i] & 0xFF000000 | tint[0] & 0xFFFFFF;
            }
        }
        return new SpriteImage(Image.createRGBImage(rgb, width, height, true));
    }

    public static String getText(int id) {
        StringBuffer text = new StringBuffer();
        try {
            InputStreamReader in = new InputStreamReader(Game.class.getResourceAsStream("/" + id + ".txt"), "UTF-8");
            for (int c = in.read(); c != -1; c = in.read()) {
                text.append((char) c);
            }
            in.close();
        } catch (IOException e) {
            throw new RuntimeException("no text " + id);
        }
        return text.toString();
    }

    /**
     * Draws frame number frame of a horizontal strip of frames equal frames.
     */
    public static void drawFrame(SpriteImage sprite, int x, int y, int frame, int frames, Graphics g) {
        int width = sprite.width / frames;
        g.drawRegion(sprite.image, frame * width, 0, width, sprite.height, 0, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static void finishLoading() {
        slotY = screenHeight >> 1;
        extraSlotX = HudRenderer.slotRowOffX + (HudRenderer.cardBackSprite.width + 1) * slotCount;
        cardSpacing = HudRenderer.cardBackSprite.width;
        setState(44);
    }

    public static void setState(int newState) {
        state = newState;
        debugText = "St:" + newState;
    }

    public static boolean isFlagSet(int mask) {
        return (flags & mask) != 0;
    }

    public static int getSuit(int card) {
        return card / 13;
    }

    public static int getRank(int card) {
        return card % 13;
    }

    public static int getPileCount() {
        return pot;
    }

    /**
     * The player who deals this hand.
     */
    public static Player getCurrentPlayer(byte kind) {
        return dealer;
    }

    /**
     * The next dealer, a new deck, two cards to each player and five shared cards face down.
     */
    public static void resetRound() {
        dealer = dealer == firstPlayer ? secondPlayer : firstPlayer;
        for (int i = 0; i < 52; i++) {
            deck[i] = i;
        }
        deckCount = 52;
        deal(firstPlayer);
        deal(secondPlayer);
        for (int i = 0; i < slotCount; i++) {
            slotCards[i] = take(deck, deckCount--);
        }
        filledSlotCount = 0;
        extraSlotCount = 0;
        firstPlayer.odds[0] = getOdds(firstPlayer);
        secondPlayer.odds[0] = getOdds(secondPlayer);
    }

    private static void deal(Player player) {
        player.cards[0] = take(deck, deckCount--);
        player.cards[1] = take(deck, deckCount--);
        player.cardCount = 2;
        player.busy = false;
    }

    public static void resetTable() {
        pot = 0;
        effectTimer = 0;
    }

    /**
     * Swaps a random one of the first count cards to place count - 1 and returns it.
     */
    private static int take(int[] cards, int count) {
        int i = random.nextInt(count);
        int card = cards[i];
        cards[i] = cards[count - 1];
        cards[count - 1] = card;
        return card;
    }

    /**
     * The percent of 200 random completions of the shared cards, and of the other hand, from the
     * cards the player does not see, that the player wins outright.
     */
    static int getOdds(Player player) {
        boolean[] seen = new boolean[52];
        seen[player.cards[0]] = true;
        seen[player.cards[1]] = true;
        int[] shared = new int[5];
        for (int i = 0; i < filledSlotCount; i++) {
            shared[i] = slotCards[i];
            seen[shared[i]] = true;
        }
        int[] pool = new int[52];
        int size = 0;
        for (int card = 0; card < 52; card++) {
            if (!seen[card]) {
                pool[size++] = card;
            }
        }
        int wins = 0;
        for (int n = 0; n < 200; n++) {
            int left = size;
            for (int i = filledSlotCount; i < 5; i++) {
                shared[i] = take(pool, left--);
            }
            if (getHandValue(player.cards[0], player.cards[1], shared) > getHandValue(take(pool, left--), take(pool, left--), shared)) {
                wins++;
            }
        }
        return wins * 100 / 200;
    }

    /**
     * The value of the best five of the seven cards; a higher value is a better hand.
     */
    static int getHandValue(int first, int second, int[] shared) {
        int[] seven = new int[]{first, second, shared[0], shared[1], shared[2], shared[3], shared[4]};
        int[] five = new int[5];
        int best = 0;
        for (int i = 0; i < 7; i++) {
            for (int j = i + 1; j < 7; j++) {
                int k = 0;
                for (int m = 0; m < 7; m++) {
                    if (m != i && m != j) {
                        five[k++] = seven[m];
                    }
                }
                best = Math.max(best, getFiveValue(five));
            }
        }
        return best;
    }

    /**
     * The category (8 straight flush down to 0 high card) above the ranks, 4 bits each, ordered by
     * how often they occur and then by rank. A straight keeps its top rank only, 3 for A-2-3-4-5.
     */
    private static int getFiveValue(int[] five) {
        int[] counts = new int[13];
        boolean flush = true;
        for (int i = 0; i < 5; i++) {
            counts[getRank(five[i])]++;
            flush &= getSuit(five[i]) == getSuit(five[0]);
        }
        int value = 0;
        int top = 0;
        int next = 0;
        for (int n = 4; n > 0; n--) {
            for (int rank = 12; rank >= 0; rank--) {
                if (counts[rank] == n) {
                    value = value << 4 | rank;
                    if (top == 0) {
                        top = n;
                    } else if (next == 0) {
                        next = n;
                    }
                }
            }
        }
        boolean straight = top == 1 && ((value >> 16) - (value & 15) == 4 || value == 0xC3210);
        if (straight) {
            value = value == 0xC3210 ? 3 : value >> 16;
        }
        int category = straight && flush ? 8 : top == 4 ? 7 : top == 3 && next == 2 ? 6 : flush ? 5 : straight ? 4
                : top == 3 ? 3 : top == 2 && next == 2 ? 2 : top == 2 ? 1 : 0;
        return category << 20 | value;
    }

    /**
     * Scores 100, totals 0, the first hand dealt, and the HUD slides in; state 7 starts when the
     * slide ends.
     */
    public static void newGame() {
        firstPlayer.score = 100;
        secondPlayer.score = 100;
        firstPlayerTotal = 0;
        secondPlayerTotal = 0;
        HudRenderer.init();
        startHand();
        setState(6);
        transitionPending = true;
        HudRenderer.setAnimating(true);
    }

    private static void startHand() {
        startScore = secondPlayer.score;
        putStakes();
        HudRenderer.setMessage(dealer.name, -1);
    }

    /**
     * Each player puts the stake, 10 or all it has, in front; a player with nothing left is all in.
     */
    private static void putStakes() {
        front = stake(firstPlayer) + stake(secondPlayer);
        setChips(HudRenderer.leftCounts, HudRenderer.leftKinds, front);
        HudRenderer.firstAllIn = firstPlayer.score == 0;
        HudRenderer.secondAllIn = secondPlayer.score == 0;
        staked = true;
    }

    private static int stake(Player player) {
        int amount = Math.min(10, player.score);
        player.score -= amount;
        return amount;
    }

    /**
     * One chip per 10 or part of it, as up to three stacks of 1 to 3 chips.
     */
    private static void setChips(int[] counts, int[] kinds, int amount) {
        int chips = Math.min((amount + 9) / 10, 9);
        for (int i = 0; i < counts.length; i++) {
            counts[i] = Math.min(chips, 3);
            kinds[i] = i;
            chips -= counts[i];
        }
    }

    /**
     * What FIRE does: title to new game; stakes into the pot; after the river to the showdown; after
     * the showdown to the next hand or game over; game over to the title. Nothing advances while a
     * slide or the fill runs.
     */
    public static void advance() {
        if (HudRenderer.animTimer != 0 || filling || state == 6) {
            return;
        }
        if (state == 44) {
            newGame();
        } else if (state == 42) {
            setState(44);
        } else if (staked) {
            pot += front;
            setChips(HudRenderer.bottomCounts, HudRenderer.bottomKinds, pot);
            System.arraycopy(emptyCounts, 0, HudRenderer.leftCounts, 0, HudRenderer.leftCounts.length);
            staked = false;
            filling = true;
        } else if (!HudRenderer.showdown) {
            showdown();
        } else if (firstPlayer.score == 0 || secondPlayer.score == 0) {
            Player winner = firstPlayer.score > 0 ? firstPlayer : secondPlayer;
            HudRenderer.titleText = winner.name;
            HudRenderer.subtitleText = Integer.toString(winner.score);
            setState(42);
            HudRenderer.setAnimating(false);
        } else {
            HudRenderer.reset();
            startHand();
            setState(7);
        }
    }

    /**
     * The better hand takes the pot and a tie splits it; the win effect runs for 1000 ms.
     */
    private static void showdown() {
        int first = getHandValue(firstPlayer.cards[0], firstPlayer.cards[1], slotCards);
        int second = getHandValue(secondPlayer.cards[0], secondPlayer.cards[1], slotCards);
        int firstShare = first > second ? pot : first == second ? pot / 2 : 0;
        firstPlayer.score += firstShare;
        secondPlayer.score += pot - firstShare;
        HudRenderer.showdown = true;
        HudRenderer.markerOne = first >= second;
        HudRenderer.markerTwo = second >= first;
        if (HudRenderer.markerOne) {
            firstPlayerTotal++;
        }
        if (HudRenderer.markerTwo) {
            secondPlayerTotal++;
        }
        HudRenderer.setMessage(secondPlayer.name, secondPlayer.score - startScore);
        effectTimer = 1000;
        firstPlayer.busy = true;
        secondPlayer.busy = true;
    }

    /**
     * One frame: the HUD, the blink, the fill and what follows it, and the auto step once a second.
     * When the fill ends, a card is burnt, the next shared cards turn up and the next stakes go in
     * front, until all five are up.
     */
    public static void update(int delta) {
        HudRenderer.update(delta);
        HudRenderer.tick(delta);
        if (filling && HudRenderer.updateFill(delta)) {
            filling = false;
            if (filledSlotCount < slotCount) {
                take(deck, deckCount--);
                extraSlotCount++;
                filledSlotCount = filledSlotCount == 0 ? 3 : filledSlotCount + 1;
                firstPlayer.odds[1] = getOdds(firstPlayer);
                secondPlayer.odds[1] = getOdds(secondPlayer);
                HudRenderer.statusText = "AIhs-" + firstPlayer.odds[1];
                setState(25);
                putStakes();
            }
        }
        if (firstPlayer.isAuto()) {
            autoTimer += delta;
            if (autoTimer >= 1000) {
                autoTimer = 0;
                advance();
            }
        }
    }

    public static void updateEffects(int delta) {
        if (effectTimer > 0) {
            effectTimer = Math.max(effectTimer - delta, 0);
            firstPlayer.busy = effectTimer > 0;
            secondPlayer.busy = effectTimer > 0;
        }
    }

    /**
     * The overlay covers the winner's name frame, below each panel's card row.
     */
    public static void drawEffects(Graphics g) {
        if (effectTimer > 0) {
            int y = HudRenderer.cardBackSprite.height;
            if (HudRenderer.markerOne) {
                HudRenderer.frameOverlaySprite.draw(g, 0, y);
            }
            if (HudRenderer.markerTwo) {
                HudRenderer.frameOverlaySprite.draw(g, 0, y + y + HudRenderer.frameOverlaySprite.height);
            }
        }
    }

    public static void drawTable(Graphics g) {
        HudRenderer.highlightSprite.draw(g, HudRenderer.highlightX, HudRenderer.highlightY);
    }

    /**
     * The rank name of each card of the idle row, above it.
     */
    public static void drawHints(Graphics g) {
        int x = (screenWidth - 59 >> 1) + 2;
        for (int i = 0; i < secondPlayer.cardCount; i++) {
            smallFont.draw(g, cardNameChars[getRank(secondPlayer.cards[i])], x, HudRenderer.idleRowY - smallFont.height, Graphics.TOP | Graphics.LEFT);
            x += HudRenderer.cardBackSprite.width + 10;
        }
    }
}
