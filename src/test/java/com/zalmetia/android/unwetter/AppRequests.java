package com.zalmetia.android.unwetter;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.zalmetia.android.unwetter.common.app.UnwetterApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/** Follows the requests of the app's queue, so that a test can wait for their answers. */
final class AppRequests {

    /**
     * Copy-on-write because the queue's listener may add requests from other threads while a test
     * iterates.
     */
    private final List<Request<?>> queued = new CopyOnWriteArrayList<>();
    private final AtomicInteger pending = new AtomicInteger();

    AppRequests() {
        UnwetterApplication.getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                pending.incrementAndGet();
                queued.add(request);
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                pending.decrementAndGet();
            }
        });
    }

    /** The requests the app queued for the service's script, in order. */
    List<Request<?>> to(String script) {
        final List<Request<?>> requests = new ArrayList<>();
        for (Request<?> request : queued) {
            // Matched on the URL's end, so a query string after the script name would not match.
            if (request.getUrl().endsWith(script)) {
                requests.add(request);
            }
        }
        return requests;
    }

    /** Runs the main looper until the app's requests are answered and nothing is left to do. */
    void settle() throws InterruptedException {
        // Ends after three quiet rounds in a row, or after 600 rounds of 50 ms, about 30 seconds.
        for (int round = 0, quiet = 0; round < 600 && quiet < 3; round++) {
            // One quiet round is not enough, because a finished reply may post work that queues
            // the next request.
            quiet = pending.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            shadowOf(Looper.getMainLooper()).idle();
            // The pause gives Volley's threads time to deliver.
            Thread.sleep(50);
        }
    }
}
