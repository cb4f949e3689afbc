package app.ads;

import com.google.android.gms.internal.ads.bb;
import com.google.android.gms.internal.ads.gg0;
import com.google.android.gms.internal.ads.wa;

final class FutureResultListener implements wa {
    final gg0 future;

    FutureResultListener(gg0 future) {
        this.future = future;
    }

    @Override
    public final void a(bb error) {
        // The error is passed to the wrapped future's f unchanged, with no checks.
        future.f(error);
    }
}
