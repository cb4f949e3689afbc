// Stand-in for the games service's player: the one local player that the stand-in service knows.
package c3;

public class Player {
    /** The local player. */
    public static final Player LOCAL = new Player("local_player", "Player");

    final String id;
    final String name;

    Player(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /** The player's id. */
    public String J1() {
        return id;
    }
}
