/*
 * Forwards each dialog cancel to the RequestDialog passed at construction by calling its
 * handleCancel, without passing the dialog along.
 */
package app.ads;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final RequestDialog owner;

    public DialogCancelListener(RequestDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        owner.handleCancel();
    }
}
