/*
 * Ties a Future to a cancelable dialog: the constructor installs a DialogCancelListener, and
 * handleCancel cancels the future with interruption allowed, so a running task is interrupted.
 */
package app.ads;

import android.app.Dialog;
import android.content.Context;

import java.util.concurrent.Future;

/**
 * The cancelable dialog shown for a pending request; cancelling it cancels the request's future.
 */
public final class RequestDialog extends Dialog {
    private final Future<?> future;

    public RequestDialog(Context context, Future<?> future) {
        super(context);
        this.future = future;
        setCancelable(true);
        setOnCancelListener(new DialogCancelListener(this));
    }

    void handleCancel() {
        future.cancel(true);
    }
}
