/*
 * Passes each response its a callback receives to the inherited gg0 e method, unchanged; the
 * constructor ignores its owner argument.
 */
package app.ads;

import com.google.android.gms.internal.ads.gg0;
import com.google.android.gms.internal.ads.xa;

final class ResponseFuture extends gg0 implements xa {
    ResponseFuture(FutureOwner owner) {}

    @Override
    public final void a(Object response) {
        super.e(response);
    }
}
