/*
 * An empty type; the test hands an instance to ConnectivityReceiver's constructor.
 */
package app.ads;

final class ReceiverContext {
}
