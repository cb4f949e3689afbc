// Stand-in for the games service's achievement, as the stand-in service keeps it.
package x2;

public class a_2 {
    final String id;
    /** 0 standard, 1 incremental. */
    final int type;
    /** 0 unlocked, 1 revealed, 2 hidden. */
    int state = 2;
    int currentSteps;
    int totalSteps;
    long lastUpdate;

    a_2(String id, int type) {
        this.id = id;
        this.type = type;
    }

    /** The id. */
    public String r() {
        return id;
    }

    /** The name: the stand-in has no list of the game's achievements, so the id. */
    public String getName() {
        return id;
    }

    /** The description. */
    public String w() {
        return "";
    }

    /** The type. */
    public int i0() {
        return type;
    }

    /** The state. */
    public int N0() {
        return state;
    }

    /** The current steps. */
    public int d0() {
        return currentSteps;
    }

    /** The total steps. */
    public int e1() {
        return totalSteps;
    }

    /** The last update, in ms. */
    public long K0() {
        return lastUpdate;
    }
}
