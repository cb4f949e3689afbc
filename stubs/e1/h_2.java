// Stand-in for Play Billing's consume parameters: the token of the purchase to consume
// (the parameters are their own builder).
package e1;

public class h_2 {
    String token;

    /** A builder. */
    public static h_2 b() {
        return new h_2();
    }

    /** Sets the purchase token. */
    public h_2 b(String token) {
        this.token = token;
        return this;
    }

    public h_2 a() {
        return this;
    }
}
