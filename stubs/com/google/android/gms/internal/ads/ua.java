// Stand-in for the ads SDK's request base: keeps the method, URL and error listener; a request
// queue parses a response with l, delivers it with s, and hands an error to deliverError.
package com.google.android.gms.internal.ads;

public abstract class ua {
    public final int method;
    public final String url;
    private final wa errorListener;

    public ua(int method, String url, wa errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    protected abstract ya l(qa response);

    protected abstract void s(Object response);

    public void deliverError(bb error) {
        errorListener.a(error);
    }
}
