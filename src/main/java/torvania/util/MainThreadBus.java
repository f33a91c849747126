/*
 * An Otto bus that delivers every post on the main thread. Posts from other threads are queued to
 * a main-looper Handler and re-entered there, where they take the direct branch.
 */
package torvania.util;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

public class MainThreadBus extends Bus {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MainThreadBus.this.post(event);
                }
            });

        }
    }
}
