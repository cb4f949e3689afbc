// Stand-in for Play Billing's product details query parameters: the products asked for, each an
// id and a type.
package e1;

import java.util.List;

public class n_2 {
    final List<b_2> products;

    private n_2(List<b_2> products) {
        this.products = products;
    }

    /** A builder. */
    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private List<b_2> products;

        /** Sets the products. */
        public Builder b(List<b_2> products) {
            this.products = products;
            return this;
        }

        public n_2 a() {
            return new n_2(products);
        }
    }

    public static class b_2 {
        final String id;
        final String type;

        private b_2(String id, String type) {
            this.id = id;
            this.type = type;
        }

        /** A builder. */
        public static Builder a() {
            return new Builder();
        }

        public static class Builder {
            private String id;
            private String type;

            /** Sets the product id. */
            public Builder b(String id) {
                this.id = id;
                return this;
            }

            /** Sets the product type. */
            public Builder c(String type) {
                this.type = type;
                return this;
            }

            public b_2 a() {
                return new b_2(id, type);
            }
        }
    }
}
