// Stand-in for the games service's leaderboard score: the local player's entry.
package c3;

public class e_2 {
    private final long score;
    private final long time;

    e_2(long score, long time) {
        this.score = score;
        this.time = time;
    }

    /** The display rank: one player, so always first. */
    public String A1() {
        return "1";
    }

    /** The raw score. */
    public long Y0() {
        return score;
    }

    /** The display score. */
    public String M0() {
        return Long.toString(score);
    }

    /** The holder's display name. */
    public String A0() {
        return Player.LOCAL.name;
    }

    /** The holder. */
    public Player P() {
        return Player.LOCAL;
    }

    /** When the score was submitted, in ms. */
    public long T0() {
        return time;
    }
}
