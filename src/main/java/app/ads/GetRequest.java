package app.ads;

import com.google.android.gms.internal.ads.gg0;
import com.google.android.gms.internal.ads.lf0;
import com.google.android.gms.internal.ads.qa;
import com.google.android.gms.internal.ads.qb;
import com.google.android.gms.internal.ads.ua;
import com.google.android.gms.internal.ads.ya;

import java.util.Map;

public final class GetRequest extends ua {
    private final gg0 future;
    private final lf0 logger;

    public GetRequest(String url, Map headers, gg0 future) {
        // The same gg0 gets f through FutureResultListener and e from s.
        super(0, url, new FutureResultListener(future));
        this.future = future;
        this.logger = new lf0(null);
        // The logger gets d for this URL when the request is built, before any response
        // exists.
        this.logger.d(url, "GET", null, null);
    }

    @Override
    protected final ya l(qa networkResponse) {
        return ya.b(networkResponse, qb.b(networkResponse));
    }

    @Override
    protected final void s(Object payload) {
        // A payload that is not a qa throws ClassCastException here.
        qa response = (qa) payload;
        this.logger.f(response.c, response.a);
        byte[] body = response.b;
        // h runs only when lf0.k() is true and the body is not null.
        if (lf0.k() && body != null) {
            this.logger.h(body);
        }
        // e runs after the logger calls, whether or not h ran.
        this.future.e(response);
    }
}
