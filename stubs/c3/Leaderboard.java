// Stand-in for the games service's leaderboard description.
package c3;

public class Leaderboard {
    private final String id;
    private final int order;

    Leaderboard(String id, int order) {
        this.id = id;
        this.order = order;
    }

    /** The name: the stand-in has no list of the game's leaderboards, so the id. */
    public String q() {
        return id;
    }

    /** The id. */
    public String G0() {
        return id;
    }

    /** The score order: 1 larger is better, 0 smaller is better. */
    public int u1() {
        return order;
    }
}
