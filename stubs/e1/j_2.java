// Stand-in for Play Billing's product details: a product of the store's catalogue and its one-time
// offer.
package e1;

public class j_2 {
    private final String id;
    private final String type;
    private final String title;
    private final String description;
    private final Offer offer;

    /** Extra, for tests alone: the details of a product that a test puts in the catalogue. */
    public j_2(String id, String type, String title, String description, String price, long micros,
            String currency) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.description = description;
        this.offer = new Offer(price, micros, currency);
    }

    /** The description. */
    public String a() {
        return description;
    }

    /** The one-time purchase offer. */
    public Offer b() {
        return offer;
    }

    /** The product id. */
    public String c() {
        return id;
    }

    /** The product type. */
    public String d() {
        return type;
    }

    /** The title. */
    public String e() {
        return title;
    }

    public static class Offer {
        private final String price;
        private final long micros;
        private final String currency;

        Offer(String price, long micros, String currency) {
            this.price = price;
            this.micros = micros;
            this.currency = currency;
        }

        /** The formatted price. */
        public String a() {
            return price;
        }

        /** The price in micros. */
        public long b() {
            return micros;
        }

        /** The currency code. */
        public String c() {
            return currency;
        }
    }
}
