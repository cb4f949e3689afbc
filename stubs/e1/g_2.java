// Stand-in for Play Billing's result: a response code (0 OK, 1 cancelled by the user, 7 item
// already owned, 8 item not owned, -1 service disconnected).
package e1;

public class g_2 {
    private final int code;

    g_2(int code) {
        this.code = code;
    }

    /** The response code. */
    public int a() {
        return code;
    }
}
