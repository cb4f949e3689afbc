// Stand-in for Play Billing's purchase flow parameters: the product details of the products to buy.
package e1;

import java.util.List;

public class f_2 {
    final List<b_2> products;

    private f_2(List<b_2> products) {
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

        public f_2 a() {
            return new f_2(products);
        }
    }

    public static class b_2 {
        final j_2 details;

        private b_2(j_2 details) {
            this.details = details;
        }

        /** A builder. */
        public static Builder a() {
            return new Builder();
        }

        public static class Builder {
            private j_2 details;

            /** Sets the product details. */
            public Builder b(j_2 details) {
                this.details = details;
                return this;
            }

            public b_2 a() {
                return new b_2(details);
            }
        }
    }
}
