/*
 * Queues ring-begin and ring-end events and passes them, oldest first, to two native callbacks on
 * the GL thread. stateChanged and perform hop to that thread through Helper.runOnGLThread, so
 * every shown use of queueStates runs there. A state is removed only after its native call
 * returns. If the call throws, the state stays at the head and delivery is tried again after 500
 * ms.
 */
package com.bratetro.notification;

import android.os.Handler;

import com.bratetro.utility.Helper;

import java.util.ArrayList;
import java.util.List;

public class TeleListenerHelper {
    public final static int BEGIN_RING = 1;
    public final static int END_RING = 2;
    /**
     * Used only to delay a retry; the no-argument constructor leaves it null, so retries need the
     * Handler constructor.
     */
    private Handler handler = null;

    public TeleListenerHelper() {
    }

    public TeleListenerHelper(Handler handler) {
        this.handler = handler;
    }


    public static native void native_RingBeginCallback();

    private static native void native_RingEndCallback();

    List<Integer> queueStates = new ArrayList<Integer>();

    private void performStateDelivering() {
        if (queueStates.isEmpty()) {
            return;
        }
        Integer state = queueStates.get(0);
        try {
            switch (state) {
                case BEGIN_RING:
                    native_RingBeginCallback();
                    queueStates.remove(0);
                    break;
                case END_RING:
                    native_RingEndCallback();
                    queueStates.remove(0);
                    break;
                default:
                    return;
            }
            // Recursion drains the queue, one call level per queued state.
            performStateDelivering();
        } catch (Throwable e) {
            e.printStackTrace();

            // The Handler waits, and the retry is sent back to the GL thread so the queue is still
            // touched from that thread alone.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Helper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            performStateDelivering();
                        }
                    });
                }
            }, 500);
        }
    }

    /**
     * Retries delivery of anything still queued without adding a state.
     */
    public void perform() {
        Helper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                performStateDelivering();
            }
        });
    }

    public void stateChanged(final int state) {
        Helper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                queueStates.add(state);
                performStateDelivering();
            }
        });
    }
}
