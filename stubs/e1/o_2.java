// Stand-in for Play Billing's owned-purchases query parameters: the product type.
package e1;

public class o_2 {
    final String type;

    private o_2(String type) {
        this.type = type;
    }

    /** A builder. */
    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private String type;

        /** Sets the product type. */
        public Builder b(String type) {
            this.type = type;
            return this;
        }

        public o_2 a() {
            return new o_2(type);
        }
    }
}
