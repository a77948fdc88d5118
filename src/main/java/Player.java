/**
 * One of the two hands. side 70 is the user's hand, whose faces are shown; side 71 is the other.
 */
public final class Player {
    public String name;
    public int side;
    public boolean busy;
    public int cardCount;
    public int[] cards = new int[2];
    public int[] odds = new int[2];
    public int score;
    public boolean auto;

    public Player(String name, int side) {
        this.name = name;
        this.side = side;
    }

    public boolean isAuto() {
        return auto;
    }

    public boolean isFirst() {
        return this == Game.firstPlayer;
    }

    public boolean isSecond() {
        return this == Game.secondPlayer;
    }
}
