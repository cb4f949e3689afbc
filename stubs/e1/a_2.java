// Stand-in for Play Billing's acknowledge parameters: the token of the purchase to acknowledge
// (the parameters are their own builder).
package e1;

public class a_2 {
    String token;

    /** A builder. */
    public static a_2 b() {
        return new a_2();
    }

    /** Sets the purchase token. */
    public a_2 b(String token) {
        this.token = token;
        return this;
    }

    public a_2 a() {
        return this;
    }
}
