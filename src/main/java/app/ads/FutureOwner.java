/*
 * An empty type; the test passes an instance to ResponseFuture's constructor.
 */
package app.ads;

final class FutureOwner {
}
