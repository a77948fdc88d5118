/*
 * Draws a two-player card-table HUD onto a MIDP Graphics and keeps all of its state in static
 * fields. load() runs once: it builds the sprites and derives every on/off layout position from
 * the screen size. It must come before init(), because init() calls reset() and resetBars(), and
 * those read sprites that only load() creates. Each frame, update(delta) advances a 500 ms slide
 * that moves every element between its "off" and "on" values. updateFill(delta) separately raises
 * a row of sprites, and tick() drives a blink flag. draw(g) then paints bars, player panels,
 * sprite groups, shared slots, pot, message and debug text, with later calls drawn over earlier
 * ones.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Never instantiated in the shown code: every member is static, so the class acts as one shared
 * renderer, and any reset must go through init(), reset() or resetBars().
 */
public final class HudRenderer {
    /**
     * Gates drawDebug() and the per-panel odds and total text in drawPanel().
     */
    public static boolean showDetails = false;
    /**
     * markerOne and markerTwo select which player's panel gets dropArrowSprite above its frame;
     * reset() clears both.
     */
    public static boolean markerOne;
    public static boolean markerTwo;
    /**
     * init() clears this; no other method in this class writes it.
     */
    public static boolean isReady;
    /**
     * Makes load() run its body only once; nothing here sets it back to false.
     */
    private static boolean initialized = false;

    public static SpriteImage[] spriteBank = new SpriteImage[]{null, null, null, null, null, null};
    private static SpriteImage tileSprite;
    private static SpriteImage hudBarSprite;
    private static SpriteImage bottomTileSprite;
    public static SpriteImage emptySlotSprite;
    public static SpriteImage slotFrameSprite;
    public static SpriteImage suitIcon;
    private static SpriteImage rankIcon;
    private static SpriteImage redRankIcon;
    public static SpriteImage cardBackSprite;
    private static SpriteImage cardFaceSprite;
    private static SpriteImage leftPanelSprite;
    private static SpriteImage rightPanelSprite;
    private static SpriteImage panelFrameSprite;
    private static SpriteImage arrowSprite;
    public static SpriteImage highlightSprite;
    public static SpriteImage frameOverlaySprite;
    public static SpriteImage fullBarSprite;
    public static SpriteImage barCapSprite;
    public static SpriteImage barFillSprite;
    public static SpriteImage cooldownIcon;
    public static SpriteImage statusIcon;
    public static SpriteImage dropArrowSprite;
    public static SpriteImage reservedSprite;
    public static SpriteImage spareSprite;

    /**
     * statusX slides between statusOffX and statusOnX, which is 25 px to the right; statusY is the
     * top of the HUD bar.
     */
    private static int statusX;
    private static int statusOnX;
    public static int statusOffX;
    public static int statusY;
    /**
     * Each flag makes drawLeftRow() draw one statusIcon; reset() clears both.
     */
    public static boolean firstAllIn;
    public static boolean secondAllIn;

    /**
     * Indexed by count minus one, so the three sprites stand for counts 1, 2 and 3.
     */
    public static SpriteImage[] leftSprites = new SpriteImage[]{null, null, null};
    public static SpriteImage[] rightSprites = new SpriteImage[]{null, null, null};
    /**
     * Indexed [kind][count - 1]. After load() every row is the same leftSprites array, so kind
     * does not change which sprite is drawn; kinds must still be 0 to 2 or the index fails.
     */
    private static SpriteImage[][] leftSpriteGrid = new SpriteImage[][]{
            {null, null, null},
            {null, null, null},
            {null, null, null}
    };
    private static SpriteImage[][] rightSpriteGrid = new SpriteImage[][]{
            {null, null, null},
            {null, null, null},
            {null, null, null}
    };
    public static int leftGroupX;
    public static int leftGroupOnX;
    public static int leftGroupOffX;
    private static int leftRowY;
    /**
     * Holds (dx, dy) pairs: entry i uses leftOffsets[2i] for x and leftOffsets[2i + 1] for y.
     */
    private static int[] leftOffsets = new int[6];
    /**
     * Counts run 0 to 3: 0 hides an entry, and 1 to 3 select a sprite in drawLeftGroup().
     */
    public static int[] leftCounts = new int[3];
    public static int[] leftKinds = new int[3];
    public static int[] rightCounts = new int[3];
    public static int[] rightKinds = new int[3];
    /**
     * Length of one fill in ms and the divisor in updateFill(), so it must stay non-zero.
     */
    public static int fillDuration = 500;
    /**
     * Zero means no fill is in progress; updateFill() arms it from fillDuration.
     */
    public static int fillRemaining;
    public static int rightGroupX;
    /**
     * Baseline y of the moving bottom row in drawRightGroup(); sprites are drawn upward from it.
     */
    private static int fillRowY;
    public static int rightGroupOnX;
    public static int rightGroupOffX;
    private static int rightGroupY;
    private static int[] rightOffsets = new int[6];
    /**
     * When a fill finishes, each non-zero bottomCounts/bottomKinds entry moves into
     * topCounts/topKinds and the bottom count drops to 0.
     */
    public static int[] bottomCounts = new int[3];
    public static int[] topCounts = new int[3];
    public static int[] bottomKinds = new int[3];
    public static int[] topKinds = new int[3];

    /**
     * Set by reset() from the current player's side: leftPanelSprite for side 71, rightPanelSprite
     * otherwise.
     */
    private static SpriteImage activePanel;
    private static int panelX;
    private static int panelY;
    private static int leftPanelOnX;
    private static int leftPanelOffX;
    private static int rightPanelOnX;
    private static int rightPanelOffX;
    private static int leftPanelY;
    private static int rightPanelY;
    /**
     * The direction of the current or last slide: true slides toward the "on" values, false back
     * toward "off".
     */
    private static boolean animating;
    public static String statusText;
    public static boolean showdown;
    private static int suitIconWidth;
    private static int rankIconWidth;
    public static int hudBaseY;
    private static int firstNameWidth;
    private static int secondNameWidth;
    /**
     * Counts down from 500 to 0 during a slide; setAnimating() only starts a new slide once it
     * reaches 0.
     */
    public static int animTimer;
    private static int playersX;
    private static int playersOnX;
    private static int playersOffX;
    public static int highlightY;
    private static int highlightOnY;
    private static int highlightOffY;
    public static int animOffsetX;
    private static int animTargetBarX;
    private static int animStartBarX;
    public static int highlightX;
    private static int highlightOnX;
    private static int highlightOffX;
    /**
     * Its "on" value is the screen bottom and its "off" value is 20 px above it, so sliding on
     * hides the 20 px idle row and sliding off reveals it.
     */
    public static int idleRowY;
    public static int idleRowOnY;
    public static int idleRowOffY;
    private static int hudBarX;
    private static int hudBarOnX;
    private static int hudBarOffX;
    private static int bottomTileX;
    private static int bottomTileOnX;
    private static int bottomTileOffX;
    private static int topTileX;
    private static int topTileOnX;
    private static int topTileOffX;
    private static int slotRowX;
    public static int slotRowOnX;
    public static int slotRowOffX;
    private static int potTextX;
    private static int potTextOnX;
    private static int potTextOffX;
    public static String titleText;
    public static String subtitleText;
    private static char[] firstNameChars;
    private static char[] secondNameChars;
    /**
     * A value of -1 in a cache field forces the matching char array and width to be rebuilt on the
     * next draw.
     */
    private static int firstScoreCache;
    private static int secondScoreCache;
    private static char[] firstScoreChars;
    private static char[] secondScoreChars;
    private static int firstScoreWidth;
    private static int secondScoreWidth;
    private static int potCache;
    private static char[] potChars;
    private static int potWidth;
    /**
     * Flipped by tick(); drawBlinkText() draws only while it is true.
     */
    private static boolean blinkOn = true;
    private static long blinkTimer = 0L;
    public static String messageText;
    /**
     * Milliseconds the message stays visible. While it is above 0, updateAnim() holds the slide
     * still.
     */
    private static int messageTimer;

    /**
     * Caches name widths and chars once, so a player rename needs another init(). It then resets
     * the round and places every sliding element at its "off" end.
     */
    public static void init() {
        firstNameWidth = Game.mainFont.getWidth(Game.firstPlayer.name);
        secondNameWidth = Game.mainFont.getWidth(Game.secondPlayer.name);
        firstNameChars = Game.firstPlayer.name.toCharArray();
        secondNameChars = Game.secondPlayer.name.toCharArray();
        firstScoreCache = -1;
        secondScoreCache = -1;
        potCache = -1;
        isReady = false;
        reset();
        resetAnimState();
    }

    /**
     * Puts the animated positions at their "off" ends with no slide running. leftGroupX,
     * rightGroupX and panelX are set by resetBars() and reset() instead.
     */
    private static void resetAnimState() {
        animating = false;
        animTimer = 0;
        playersX = playersOffX;
        animOffsetX = animStartBarX;
        highlightX = highlightOffX;
        statusX = statusOffX;
        hudBarX = hudBarOffX;
        bottomTileX = bottomTileOffX;
        highlightY = highlightOffY;
        topTileX = topTileOffX;
        slotRowX = slotRowOffX;
        potTextX = potTextOffX;
    }

    /**
     * Clears per-round flags and hides the idle row at the screen bottom. It picks the active
     * panel for the current player and starts it at that side's "off" x, then empties all four
     * count rows.
     */
    public static void reset() {
        Game.resetRound();
        Game.resetTable();
        firstAllIn = false;
        secondAllIn = false;
        showdown = false;
        markerOne = false;
        markerTwo = false;
        idleRowY = idleRowOnY;
        if (Game.getCurrentPlayer((byte) 80).side == 71) {
            activePanel = leftPanelSprite;
            panelX = leftPanelOffX;
            panelY = leftPanelY;
        } else {
            activePanel = rightPanelSprite;
            panelX = rightPanelOffX;
            panelY = rightPanelY;
        }
        resetBars();
        // statusText is shown only by drawDebug().
        statusText = "AIhs-?";
    }

    /**
     * fillRowY is placed one sprite height below the screen, so the moving row draws off-screen
     * until updateFill raises it. Game.emptyCounts must hold at least 3 entries or arraycopy
     * throws. Kinds are not cleared; a zero count alone stops an entry from drawing.
     */
    public static void resetBars() {
        leftGroupX = leftGroupOffX;
        rightGroupX = rightGroupOnX;
        fillRowY = Game.screenHeight + rightSpriteGrid[0][2].height;
        System.arraycopy(Game.emptyCounts, 0, leftCounts, 0, leftCounts.length);
        System.arraycopy(Game.emptyCounts, 0, rightCounts, 0, rightCounts.length);
        System.arraycopy(Game.emptyCounts, 0, topCounts, 0, topCounts.length);
        System.arraycopy(Game.emptyCounts, 0, bottomCounts, 0, bottomCounts.length);
    }

    /**
     * Loads sounds and sprites, releasing each image after its sprite is made. It precomputes
     * card-name glyphs and widths, then derives every layout position from the screen size.
     */
    public static void load() {
        if (initialized) {
            return;
        }
        initialized = true;
        Game.prefixWidth = Game.mainFont.getWidth(Game.prefixText);
        Game.mainFont.getWidth(Game.suffixText);
        // Sized for 13 entries, so Game.cardNames must not hold more than 13 names or the loop
        // indexes past the end.
        Game.cardNameChars = new char[13][];
        Game.cardNameWidths = new int[13];
        for (int i = 0; i < Game.cardNames.length; i++) {
            Game.cardNameChars[i] = Game.cardNames[i].toCharArray();
            Game.cardNameWidths[i] = Game.smallFont.getWidth(Game.cardNameChars[i]);
        }
        SoundPlayer.load(184549842);
        SoundPlayer.load(184549841);
        SoundPlayer.load(184549840);
        SoundPlayer.load(184549838);
        SoundPlayer.load(184549837);
        SoundPlayer.load(184549839);
        tileSprite = Game.createSprite(Game.loadImage(33554887));
        Game.releaseImage(33554887);
        hudBarSprite = Game.createSprite(Game.loadImage(33554886));
        Game.releaseImage(33554886);
        // Top of the HUD bar. The status icons, left sprite row, panels and debug text are placed
        // relative to it.
        hudBaseY = Game.screenHeight - hudBarSprite.height;
        bottomTileSprite = Game.createSprite(Game.loadImage(33554856));
        Game.releaseImage(33554856);
        suitIcon = Game.createSprite(Game.loadImage(33554857));
        Game.releaseImage(33554857);
        rankIcon = Game.createSprite(Game.loadImage(33554858));
        // The same rank strip combined with a second image. Suits other than 0 and 3 draw with it
        // in drawSlots(), drawIdleRow() and drawPanel().
        redRankIcon = Game.createSprite(Game.loadImage(33554858), Game.loadImage(67109291));
        Game.releaseImage(33554858);
        Game.releaseImage(67109291);
        cardBackSprite = Game.createSprite(Game.loadImage(33554861));
        cardFaceSprite = Game.createSprite(Game.loadImage(33554862));
        Game.releaseImage(33554861);
        Game.releaseImage(33554862);
        // These are aliases, not copies: emptySlotSprite is cardBackSprite and slotFrameSprite is
        // cardFaceSprite.
        emptySlotSprite = cardBackSprite;
        slotFrameSprite = cardFaceSprite;
        leftSprites[0] = Game.createSprite(Game.loadImage(33554866));
        leftSprites[1] = Game.createSprite(Game.loadImage(33554865));
        leftSprites[2] = Game.createSprite(Game.loadImage(33554864));
        rightSprites[0] = Game.createSprite(Game.loadImage(33554869));
        rightSprites[1] = Game.createSprite(Game.loadImage(33554868));
        rightSprites[2] = Game.createSprite(Game.loadImage(33554867));
        // The three grid rows share one array, so writing to leftSprites also changes every row of
        // leftSpriteGrid.
        leftSpriteGrid[0] = leftSprites;
        leftSpriteGrid[1] = leftSprites;
        leftSpriteGrid[2] = leftSprites;
        rightSpriteGrid[0] = rightSprites;
        rightSpriteGrid[1] = rightSprites;
        rightSpriteGrid[2] = rightSprites;
        Game.releaseImage(33554866);
        Game.releaseImage(33554865);
        Game.releaseImage(33554864);
        Game.releaseImage(33554869);
        Game.releaseImage(33554868);
        Game.releaseImage(33554867);
        leftPanelSprite = Game.createSprite(Game.loadImage(33554870));
        Game.releaseImage(33554870);
        rightPanelSprite = Game.createSprite(Game.loadImage(33554871));
        Game.releaseImage(33554871);
        panelFrameSprite = Game.createSprite(Game.loadImage(33554872));
        Game.releaseImage(33554872);
        arrowSprite = Game.createSprite(Game.loadImage(33554873));
        Game.releaseImage(33554873);
        highlightSprite = Game.createSprite(Game.loadImage(33554874));
        Game.releaseImage(33554874);
        frameOverlaySprite = Game.createSprite(Game.loadImage(33554875));
        Game.releaseImage(33554875);
        fullBarSprite = Game.createSprite(Game.loadImage(33554876));
        Game.releaseImage(33554876);
        barCapSprite = Game.createSprite(Game.loadImage(33554877));
        Game.releaseImage(33554877);
        barFillSprite = Game.createSprite(Game.loadImage(33554878));
        Game.releaseImage(33554878);
        cooldownIcon = Game.createSprite(Game.loadImage(33554879));
        Game.releaseImage(33554879);
        Game.flushImages();
        statusIcon = Game.createSprite(Game.loadImage(33554880));
        Game.releaseImage(33554880);
        dropArrowSprite = Game.createSprite(Game.loadImage(33554863));
        // suitIcon is drawn as a 4-frame strip and rankIcon as a 13-frame strip (see the
        // drawFrame calls), so these are single-frame widths. Example: a 52 px rank strip gives 4.
        suitIconWidth = suitIcon.width / 4;
        rankIconWidth = rankIcon.width / 13;
        // Example: width 176 gives 88 - 20 = 68 for "on" and 75 for "off"; the 7 px gap matches
        // dRow in updateAnim().
        rightGroupOnX = (Game.screenWidth >> 1) - 20;
        rightGroupOffX = rightGroupOnX + 7;
        rightGroupY = Game.screenHeight * 80 / 100 + 24;
        playersOnX = 0;
        // When off, the player panels sit one frame width left of the screen edge and are fully
        // hidden.
        playersOffX = -panelFrameSprite.width;
        highlightOffY = Game.screenWidth >> 1;
        highlightOnY = highlightOffY + 25;
        animTargetBarX = Game.screenWidth;
        animStartBarX = Game.screenWidth - 11;
        highlightOnX = Game.screenWidth - highlightSprite.width;
        highlightOffX = Game.screenWidth;
        // The idle-row values come from the screen height, not from a sprite height.
        idleRowOnY = Game.screenHeight;
        idleRowOffY = Game.screenHeight - 20;
        statusOffX = (Game.screenWidth >> 1) - 6;
        statusOnX = statusOffX + 25;
        statusY = hudBaseY;
        leftGroupOffX = (Game.screenWidth >> 1) - 15;
        leftGroupOnX = leftGroupOffX + 25;
        leftRowY = hudBaseY + 15;
        leftPanelOffX = Game.screenWidth >> 2;
        leftPanelOnX = leftPanelOffX + 25;
        leftPanelY = hudBaseY + leftPanelSprite.height;
        rightPanelOffX = Game.screenWidth >> 3;
        rightPanelOnX = rightPanelOffX - 7;
        rightPanelY = Game.screenHeight - rightPanelSprite.height * 3 + 7;
        hudBarOffX = 0;
        hudBarOnX = hudBarOffX - 15;
        bottomTileOffX = -25;
        bottomTileOnX = 0;
        topTileOffX = 0;
        topTileOnX = -10;
        // The shift binds after the subtraction, so this halves (width - slots * frame width - 4).
        // Example: width 176, frame 20 and 5 slots give 36; moving left by a card width plus 1
        // (21) leaves 15.
        slotRowOffX = Game.screenWidth - slotFrameSprite.width * Game.slotCount - 4 >> 1;
        slotRowOffX -= cardBackSprite.width + 1;
        slotRowOnX = slotRowOffX - 7;
        int textWidth = Game.mainFont.getWidth(Game.getText(570360157));
        // Centres the measured text the same way; the pot text is later centred on this x.
        potTextOffX = Game.screenWidth - textWidth >> 1;
        potTextOnX = potTextOffX - 7;
        // Entry 0 sits at the group origin, entry 1 one sprite width right and 2 px up, and entry
        // 2 half a width right and 2 px down.
        leftOffsets[0] = 0;
        leftOffsets[1] = 0;
        leftOffsets[2] = leftSpriteGrid[0][0].width;
        leftOffsets[3] = -2;
        leftOffsets[4] = leftSpriteGrid[0][0].width >> 1;
        leftOffsets[5] = 2;
        // Same layout as leftOffsets, but with a 5 px vertical spread.
        rightOffsets[0] = 0;
        rightOffsets[1] = 0;
        rightOffsets[2] = rightSpriteGrid[0][0].width;
        rightOffsets[3] = -5;
        rightOffsets[4] = rightSpriteGrid[0][0].width >> 1;
        rightOffsets[5] = 5;
        Game.finishLoading();
    }

    /**
     * Does nothing if the direction is unchanged or a slide is still running. States 42 and 44
     * force the off direction without starting a slide, and flag 1048576 blocks only turning on.
     * Otherwise it starts a 500 ms slide in the new direction.
     */
    public static void setAnimating(boolean on) {
        if (animating != on && animTimer == 0) {
            if (Game.state == 42 || Game.state == 44) {
                animating = false;
                return;
            }
            if (on && Game.isFlagSet(1048576)) {
                return;
            }
            animating = on;
            animTimer = 500;
        }
    }

    public static boolean isAnimating() {
        return animating;
    }

    /**
     * Shows a message for 2000 ms. If value is above 0 and the first player is auto,
     * Game.autoPlayText is shown and text is ignored. Otherwise value -1 shows text alone and any
     * other value appends Game.separator and the number, so value 0 shows text + separator + "0".
     */
    public static void setMessage(String text, int value) {
        messageTimer = 2000;
        String message;
        if (value > 0 && Game.firstPlayer.isAuto()) {
            message = Game.autoPlayText;
        } else {
            messageText = text;
            if (value == -1) {
                return;
            }
            message = new StringBuffer().append(messageText).append(Game.separator).append(value).toString();
        }
        messageText = message;
    }

    /**
     * updateAnim() runs before messageTimer is reduced, so the frame in which the message expires
     * does not move the slide yet; movement resumes on the next update.
     */
    public static void update(int delta) {
        updateAnim(delta);
        Game.updateEffects(delta);
        messageTimer = Math.max(messageTimer - delta, 0);
    }

    /**
     * A call made while fillRemaining is 0 only arms the fill and returns false. Later calls raise
     * the moving row from the screen bottom to rightGroupY. Example: height 208 gives rightGroupY 190;
     * with 250 of 500 ms left, y = 18*250/500 = 9, so the row is at 199. fillDuration must not be
     * 0.
     */
    public static boolean updateFill(int delta) {
        if (fillRemaining == 0) {
            fillRemaining = fillDuration;
        } else {
            fillRemaining = Math.max(fillRemaining - delta, 0);
            int y = (Game.screenHeight - rightGroupY) * fillRemaining / fillDuration;
            rightGroupX = rightGroupOnX;
            fillRowY = rightGroupY + y;
        }
        // At this point a finished fill parks the row below the screen and promotes bottom
        // entries. Zero bottom entries leave the matching top entries unchanged.
        if (fillRemaining == 0) {
            fillRowY = Game.screenHeight + rightSpriteGrid[0][2].height;
            for (int i = 0; i < bottomCounts.length; i++) {
                if (bottomCounts[i] != 0) {
                    topCounts[i] = bottomCounts[i];
                    topKinds[i] = bottomKinds[i];
                    bottomCounts[i] = 0;
                }
            }
        }
        // True only on the call that finishes a fill. Because fillRemaining is then 0, the next
        // call arms a new fill.
        if (fillRemaining == 0) {
            return true;
        }
        return false;
    }

    /**
     * Slides pause while a message is visible. Each offset shrinks linearly with the remaining
     * time. Turning on moves values from their "from" end to their target, and turning off moves
     * them back. Example: playersOffX -60, target 0, 250 ms left gives dPlayersX = 30, so playersX is
     * -30.
     */
    private static void updateAnim(int delta) {
        if (animTimer > 0 && messageTimer == 0) {
            animTimer = Math.max(animTimer - delta, 0);
            int dPlayersX = (playersOnX - playersOffX) * animTimer / 500;
            int dHighlightY = (highlightOnY - highlightOffY) * animTimer / 500;
            int dBarX = (animTargetBarX - animStartBarX) * animTimer / 500;
            int dHighlightX = (highlightOffX - highlightOnX) * animTimer / 500;
            int dIdleRowY = (idleRowOnY - idleRowOffY) * animTimer / 500;
            int dStatusX = (statusOnX - statusOffX) * animTimer / 500;
            int dLeftGroupX = (leftGroupOnX - leftGroupOffX) * animTimer / 500;
            int dHudBarX = (hudBarOffX - hudBarOnX) * animTimer / 500;
            int dBottomTileX = (bottomTileOnX - bottomTileOffX) * animTimer / 500;
            int dTopTileX = (topTileOffX - topTileOnX) * animTimer / 500;
            // Fixed 7 px travel for the slot row, pot text and right group, matching the 7 px gaps
            // set in load().
            int dRow = 7 * animTimer / 500;
            // Same side test as reset(): 1 selects the leftPanelOffX/leftPanelOnX pair and 0 the
            // rightPanelOffX/rightPanelOnX pair.
            int side = Game.getCurrentPlayer((byte) 80).side == 71 ? 1 : 0;
            int x;
            if (animating) {
                playersX = playersOnX - dPlayersX;
                animOffsetX = animTargetBarX - dBarX;
                highlightX = highlightOnX + dHighlightX;
                idleRowY = idleRowOnY - dIdleRowY;
                statusX = statusOnX - dStatusX;
                leftGroupX = leftGroupOnX - dLeftGroupX;
                hudBarX = hudBarOnX + dHudBarX;
                bottomTileX = bottomTileOnX - dBottomTileX;
                highlightY = highlightOnY - dHighlightY;
                topTileX = topTileOnX + dTopTileX;
                slotRowX = slotRowOnX + dRow;
                potTextX = potTextOnX + dRow;
                rightGroupX = rightGroupOnX + dRow;
                if (side == 0) {
                    int dPanel = (rightPanelOffX - rightPanelOnX) * animTimer / 500;
                    x = rightPanelOnX + dPanel;
                } else {
                    int dPanel = (leftPanelOnX - leftPanelOffX) * animTimer / 500;
                    x = leftPanelOnX - dPanel;
                }
            } else {
                playersX = playersOffX + dPlayersX;
                animOffsetX = animStartBarX + dBarX;
                highlightX = highlightOffX - dHighlightX;
                idleRowY = idleRowOffY + dIdleRowY;
                statusX = statusOffX + dStatusX;
                leftGroupX = leftGroupOffX + dLeftGroupX;
                hudBarX = hudBarOffX - dHudBarX;
                bottomTileX = bottomTileOffX + dBottomTileX;
                highlightY = highlightOffY + dHighlightY;
                topTileX = topTileOffX - dTopTileX;
                slotRowX = slotRowOffX - dRow;
                potTextX = potTextOffX - dRow;
                rightGroupX = rightGroupOffX - dRow;
                if (side != 0) {
                    int dPanel = (leftPanelOnX - leftPanelOffX) * animTimer / 500;
                    x = leftPanelOffX + dPanel;
                } else {
                    int dPanel = (rightPanelOffX - rightPanelOnX) * animTimer / 500;
                    x = rightPanelOffX - dPanel;
                }
            }
            panelX = x;
            // When the timer reaches 0, each delta is 0, so every value lands exactly on its
            // target.
            if (animTimer == 0) {
                // A pending transition copies the saved coordinates into Game.nextX/nextY and
                // switches to state 7 only after the slide completes.
                if (Game.transitionPending) {
                    Game.transitionPending = false;
                    Game.nextX = Game.savedX;
                    Game.nextY = Game.savedY;
                    Game.setState(7);
                }
                // The sound and vibration play only when a slide toward "on" finishes with
                // vibration enabled.
                if (animating & Game.vibrationEnabled) {
                    SoundPlayer.play(184549842, 1);
                    SoundPlayer.vibrate(500);
                }
            }
        }
    }

    /**
     * Overshoot is discarded when blinkTimer resets. Example: 100 ms ticks reach 300 on the third
     * call and flip then, so each half-period is slightly longer than 250 ms.
     */
    public static void tick(long elapsed) {
        blinkTimer += elapsed;
        if (blinkTimer > 250L) {
            blinkTimer = 0L;
            blinkOn = !blinkOn;
        }
    }

    /**
     * Centred horizontally at half the screen height while blinkOn is true; nothing is drawn in
     * the off phase.
     */
    public static void drawBlinkText(Graphics g) {
        if (blinkOn) {
            String text = Game.getText(570360072);
            int width = Game.mainFont.getWidth(text);
            Game.mainFont.draw(g, text, Game.screenWidth - width >> 1, Game.screenHeight >> 1);
        }
    }

    /**
     * Draw order sets overlap: bar and tiles first, then panels, sprite groups, table, slots and
     * pot. The active panel, effects and message follow, and debug text comes last.
     */
    public static void draw(Graphics g) {
        drawBar(g);
        drawPanel(g, playersX, 0, Game.firstPlayer);
        // The second panel sits below the first, one card height plus one frame height down, since
        // each panel is cards above a frame.
        drawPanel(g, playersX, cardBackSprite.height + panelFrameSprite.height, Game.secondPlayer);
        drawLeftRow(g);
        drawLeftGroup(g);
        Game.drawTable(g);
        drawRightGroup(g);
        drawSlots(g);
        drawPot(g);
        drawActivePanel(g);
        Game.drawEffects(g);
        drawMessage(g);
        if (Game.state != 42) {
            // The idle row and hints appear only when both players hold exactly two cards.
            if (Game.firstPlayer.cardCount == 2 && Game.secondPlayer.cardCount == 2) {
                drawIdleRow(g);
                Game.drawHints(g);
            }
        } else {
            int width = Game.mainFont.getWidth(titleText);
            // Screens 96 px tall or less get a black strip behind the two text lines so they stay
            // readable over the table.
            if (Game.screenHeight <= 96) {
                g.setColor(0);
                g.fillRect(0, Game.screenHeight - (Game.mainFont.height << 1), Game.screenWidth, Game.screenHeight);
            }
            Game.mainFont.draw(g, titleText, Game.screenWidth - width >> 1, Game.screenHeight - (Game.mainFont.height << 1));
            int subWidth = Game.mainFont.getWidth(subtitleText);
            Game.mainFont.draw(g, subtitleText, Game.screenWidth - subWidth >> 1, Game.screenHeight - Game.mainFont.height);
            // idleRowY is pinned while in state 42, so the idle row does not move.
            idleRowY = idleRowOnY;
        }
        if (showDetails) {
            drawDebug(g);
        }
    }

    /**
     * The HUD bar is drawn twice side by side, so the screen stays covered while hudBarX slides
     * left to -15.
     */
    private static void drawBar(Graphics g) {
        int barHeight = hudBarSprite.height;
        hudBarSprite.draw(g, hudBarX, Game.screenHeight - barHeight);
        hudBarSprite.draw(g, hudBarX + hudBarSprite.width, Game.screenHeight - barHeight);
        // Covers from topTileX to the right edge. topTileX is 0 or slides to -10, so the left edge
        // never shows a gap.
        for (int tileX = topTileX; tileX < Game.screenWidth; tileX += tileSprite.width) {
            tileSprite.draw(g, tileX, 0);
        }
        if (bottomTileSprite.width < Game.screenWidth) {
            // Enough tiles for 1.5 screen widths plus one, so the negative bottomTileX never leaves
            // a gap. Example: width 176 and tile 32 give 264/32 = 8, so 9 tiles (288 px).
            int tiles = (Game.screenWidth + (Game.screenWidth >> 1)) / bottomTileSprite.width;
            for (int col = 0; col <= tiles; col++) {
                bottomTileSprite.draw(g, bottomTileX + col * bottomTileSprite.width, Game.screenHeight - barHeight - bottomTileSprite.height);
            }
            return;
        }
        // With a tile at least screen-wide, two copies side by side still cover the screen while
        // bottomTileX shifts left by up to 25.
        bottomTileSprite.draw(g, bottomTileX, Game.screenHeight - barHeight - bottomTileSprite.height);
        bottomTileSprite.draw(g, bottomTileX + bottomTileSprite.width, Game.screenHeight - barHeight - bottomTileSprite.height);
    }

    /**
     * A black box sized to the text plus 5 px sits behind the message at the top-left corner while
     * messageTimer is positive.
     */
    private static void drawMessage(Graphics g) {
        if (messageTimer > 0) {
            int width = Game.smallFont.getWidth(messageText);
            g.setColor(0);
            g.fillRect(0, 2, width + 5, Game.smallFont.height + 2);
            Game.smallFont.draw(g, messageText, 3, 3);
        }
    }

    /**
     * The first filledSlotCount slots show a face with a centred rank frame and suit frame; the
     * rest show emptySlotSprite. Slots step by frame width plus 1, and the extra slot is placed at
     * Game.extraSlotX, not on this row.
     */
    private static void drawSlots(Graphics g) {
        int x1 = slotRowX;
        int y1 = Game.slotY;
        for (int i = 0; i < Game.slotCount; i++) {
            if (Game.filledSlotCount > i) {
                slotFrameSprite.draw(g, x1, y1);
                Game.drawFrame(Game.getSuit(Game.slotCards[i]) != 0 && Game.getSuit(Game.slotCards[i]) != 3 ? redRankIcon : rankIcon, x1 + (slotFrameSprite.width - rankIconWidth >> 1), y1 + 2 + 1,
                        Game.getRank(Game.slotCards[i]), 13, g);
                Game.drawFrame(suitIcon, x1 + (slotFrameSprite.width - suitIconWidth >> 1), y1 + slotFrameSprite.height - 2 - suitIcon.height - 1, Game.getSuit(Game.slotCards[i]), 4, g);
            } else {
                emptySlotSprite.draw(g, x1, y1);
            }
            x1 += slotFrameSprite.width + 1;
        }
        if (Game.extraSlotCount > 0) {
            emptySlotSprite.draw(g, Game.extraSlotX, Game.slotY);
        }
    }

    /**
     * Hidden when the pile is empty. The text is rebuilt only when the count changes. The prefix
     * starts half the number's width left of potTextX.
     */
    private static void drawPot(Graphics g) {
        if (Game.getPileCount() > 0) {
            if (potCache != Game.getPileCount()) {
                potCache = Game.getPileCount();
                potChars = new StringBuffer().append(Game.separator).append(potCache).toString().toCharArray();
                potWidth = Game.smallFont.getWidth(potChars);
            }
            int x = potTextX - (potWidth >> 1);
            // Both pieces share one top y: one pixel above the bottom of the slot row (height + 2
            // - 3). The small-font number starts Game.prefixWidth after the main-font prefix.
            Game.mainFont.draw(g, Game.prefixText, x, Game.slotY + emptySlotSprite.height + 2 - 3, Graphics.TOP | Graphics.LEFT);
            Game.smallFont.draw(g, potChars, x + Game.prefixWidth, Game.slotY + emptySlotSprite.height + 2 - 3, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Hidden while either player is busy. Each sprite is bottom-aligned to leftRowY by subtracting
     * its height; e.g. count 2 on entry 1 draws leftSprites[1] one width right and 2 px higher.
     */
    private static void drawLeftGroup(Graphics g) {
        if (!Game.firstPlayer.busy && !Game.secondPlayer.busy) {
            for (int i = 0; i < leftCounts.length; i++) {
                if (leftCounts[i] != 0) {
                    leftSpriteGrid[leftKinds[i]][leftCounts[i] - 1]
                            .draw(g, leftGroupX + leftOffsets[i * 2], leftRowY - leftSpriteGrid[0][leftCounts[i] - 1].height + leftOffsets[i * 2 + 1]);
                }
            }
        }
    }

    /**
     * The top row stays at rightGroupY, and the bottom row rides fillRowY while updateFill runs.
     */
    private static void drawRightGroup(Graphics g) {
        if (!Game.firstPlayer.busy && !Game.secondPlayer.busy) {
            for (int i = 0; i < topCounts.length; i++) {
                if (topCounts[i] != 0) {
                    rightSpriteGrid[topKinds[i]][topCounts[i] - 1]
                            .draw(g, rightGroupX + rightOffsets[i * 2], rightGroupY - rightSpriteGrid[0][topCounts[i] - 1].height + rightOffsets[i * 2 + 1]);
                }
                // A bottom entry and a top entry with the same index share x but use different
                // baselines, so a moving entry rises onto its top counterpart's place.
                if (bottomCounts[i] != 0) {
                    rightSpriteGrid[bottomKinds[i]][bottomCounts[i] - 1]
                            .draw(g, rightGroupX + rightOffsets[i * 2], fillRowY - rightSpriteGrid[0][bottomCounts[i] - 1].height + rightOffsets[i * 2 + 1]);
                }
            }
        }
    }

    /**
     * activePanel and panelY are fixed by reset(), and panelX follows updateAnim().
     */
    private static void drawActivePanel(Graphics g) {
        activePanel.draw(g, panelX, panelY);
    }

    /**
     * The second icon sits Game.cardSpacing + 6 px to the right of the first.
     */
    private static void drawLeftRow(Graphics g) {
        if (firstAllIn && !Game.firstPlayer.busy) {
            statusIcon.draw(g, statusX, statusY);
        }
        if (secondAllIn && !Game.firstPlayer.busy) {
            statusIcon.draw(g, statusX + Game.cardSpacing + 6, statusY);
        }
    }

    /**
     * Draws a 59 x 20 box centred horizontally, with top, left and right borders and a divider 23
     * px in, running from idleRowY to the screen bottom. The second player's rank and suit frames
     * go inside, stepping card width plus 10.
     */
    private static void drawIdleRow(Graphics g) {
        Player player = Game.secondPlayer;
        int[] cards = player.cards;
        int x = Game.screenWidth - 59 >> 1;
        g.setColor(16448250);
        g.fillRect(x, idleRowY, 59, 20);
        g.setColor(12694671);
        g.drawLine(x, idleRowY, x + 59, idleRowY);
        g.drawLine(x, idleRowY, x, Game.screenHeight);
        g.drawLine(x + 59, idleRowY, x + 59, Game.screenHeight);
        g.drawLine(x + 23, idleRowY, x + 23, Game.screenHeight);
        for (int i = 0; i < player.cardCount; i++) {
            Game.drawFrame(Game.getSuit(cards[i]) != 0 && Game.getSuit(cards[i]) != 3 ? redRankIcon : rankIcon, x + 2, idleRowY + 2 + 1, Game.getRank(cards[i]), 13,
                    g);
            // The rank and suit share x + 2 here rather than being centred; the suit sits 3 px
            // above the bottom of a card-face height.
            Game.drawFrame(suitIcon, x + 2, idleRowY + cardFaceSprite.height - 2 - suitIcon.height - 1, Game.getSuit(cards[i]), 4, g);
            x += cardBackSprite.width + 10;
        }
    }

    /**
     * Cards start two slot widths left of the frame's right edge, so two cards end flush with it.
     * Faces are shown when side is 70 or at the showdown; otherwise the card back is drawn.
     */
    private static void drawPanel(Graphics g, int x, int y, Player player) {
        int labelWidth = player.isFirst() ? firstNameWidth : secondNameWidth;
        int cx = x + panelFrameSprite.width - (cardBackSprite.width << 1);
        for (int i = 0; i < player.cardCount; i++) {
            if (player.side == 70 || showdown) {
                cardFaceSprite.draw(g, cx, y);
                Game.drawFrame(Game.getSuit(player.cards[i]) != 0 && Game.getSuit(player.cards[i]) != 3 ? redRankIcon : rankIcon, cx + (cardFaceSprite.width - rankIconWidth >> 1), y + 3,
                        Game.getRank(player.cards[i]), 13, g);
                Game.drawFrame(suitIcon, cx + (cardFaceSprite.width - suitIconWidth >> 1), y + (cardFaceSprite.height - 2 - 1) - suitIcon.height, Game.getSuit(player.cards[i]), 4, g);
            } else {
                cardBackSprite.draw(g, cx, y);
            }
            cx += cardBackSprite.width;
        }
        int labelY = y + cardBackSprite.height;
        panelFrameSprite.draw(g, x, labelY);
        Game.mainFont.draw(g, player.isFirst() ? firstNameChars : secondNameChars, x + panelFrameSprite.width - labelWidth - 1, labelY + 1, Graphics.TOP | Graphics.LEFT);
        // The drop arrow sits 2 px above the card row's top edge.
        if (player.isFirst() && markerOne || player.isSecond() && markerTwo) {
            dropArrowSprite.draw(g, x + 2, labelY - dropArrowSprite.height - 2);
        }
        if (showDetails) {
            int pct = player.odds[0];
            int count = player.side == 71 ? Game.firstPlayerTotal : Game.secondPlayerTotal;
            // From state 25 on, odds[1] replaces odds[0]; the total shown is chosen by whether the
            // side is 71.
            if (Game.state >= 25) {
                pct = player.odds[1];
            }
            Game.smallFont.draw(g, new StringBuffer().append(Integer.toString(pct)).append("%").toString(), x,
                    labelY - Game.smallFont.height);
            Game.smallFont.draw(g, Integer.toString(count), x + 20, labelY);
        }
        // The score text is rebuilt only when that player's score changes, and is right-aligned in
        // the lower part of the frame.
        if (player.isFirst()) {
            if (firstScoreCache != player.score) {
                firstScoreCache = player.score;
                String text = new StringBuffer().append(Game.separator).append(player.score).toString();
                firstScoreChars = text.toCharArray();
                firstScoreWidth = Game.smallFont.getWidth(text);
            }
            Game.smallFont.draw(g, firstScoreChars, x + panelFrameSprite.width - firstScoreWidth - 1, labelY + panelFrameSprite.height - Game.smallFont.height - 1, Graphics.TOP | Graphics.LEFT);
        } else if (player.isSecond()) {
            if (secondScoreCache != player.score) {
                secondScoreCache = player.score;
                String text = new StringBuffer().append(Game.separator).append(player.score).toString();
                secondScoreChars = text.toCharArray();
                secondScoreWidth = Game.smallFont.getWidth(text);
            }
            Game.smallFont.draw(g, secondScoreChars, x + panelFrameSprite.width - secondScoreWidth - 2, labelY + panelFrameSprite.height - Game.smallFont.height - 1, Graphics.TOP | Graphics.LEFT);
        }
        // Centres the arrow in the lower half of the frame, plus 1 px. Example: frame 20 and arrow
        // 6 give 10 + 2 + 1 = 13.
        int arrowY = labelY + ((panelFrameSprite.height >> 1) + ((panelFrameSprite.height >> 1) - arrowSprite.height >> 1) + 1);
        arrowSprite.draw(g, x + (arrowSprite.width >> 1), arrowY);
    }

    /**
     * Red system-font lines drawn from hudBaseY: debug text, deck count 12 px lower, and
     * statusText 36 px lower.
     */
    private static void drawDebug(Graphics g) {
        g.setColor(255, 0, 0);
        g.drawString(Game.debugText, 2, hudBaseY, Graphics.TOP | Graphics.LEFT);
        g.drawString(new StringBuffer().append("Dk:").append(Integer.toString(Game.deckCount)).toString(), 2, hudBaseY + 12,
                Graphics.TOP | Graphics.LEFT);
        g.drawString(statusText, 2, hudBaseY + 36, Graphics.TOP | Graphics.LEFT);
    }
}
