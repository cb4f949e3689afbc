// Stand-in for Play's task: finished with a success flag and a result, it calls its completion
// listeners on the main looper.
package k4;

import android.os.Handler;
import android.os.Looper;

public class e_2 {
    private final boolean successful;
    private final Object result;

    public e_2(boolean successful, Object result) {
        this.successful = successful;
        this.result = result;
    }

    /** Adds a completion listener. */
    public e_2 a(final a_2 listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onComplete(e_2.this);
            }
        });
        return this;
    }

    /** Whether the task succeeded. */
    public boolean g() {
        return successful;
    }

    /** The task's result. */
    public Object e() {
        return result;
    }
}
