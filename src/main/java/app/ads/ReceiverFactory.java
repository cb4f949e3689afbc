/*
 * An empty type, passed with a ReceiverContext to ConnectivityReceiver's constructor in the test.
 */
package app.ads;

final class ReceiverFactory {
}
