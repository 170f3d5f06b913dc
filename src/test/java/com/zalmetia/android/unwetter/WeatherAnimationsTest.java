/*
 * Tests the weather animation screens: the list of animation categories, and the detail screen
 * that downloads frames and plays them in a loop. Network work runs on the application's Volley
 * request queue, so the tests stop and start that queue to hold requests back. waitUntil polls a
 * condition while it moves the looper clock forward. tapOnEntry opens the list, waits for its
 * content, taps an entry and returns the intent for the detail screen, which detail then builds.
 * The detail tests pause the Choreographer, so animation frames advance only as the looper clock
 * is moved.
 */
package com.zalmetia.android.unwetter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.zalmetia.android.unwetter.common.activities.WeatherAnimationsDetailActivity.getAnimator;
import static com.zalmetia.android.unwetter.common.activities.WeatherAnimationsDetailActivity.getFrameAnimation;
import static com.zalmetia.android.unwetter.common.activities.WeatherAnimationsDetailActivity.getPendingCount;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.zalmetia.android.unwetter.common.activities.WeatherAnimationsDetailActivity;
import com.zalmetia.android.unwetter.common.activities.WeatherAnimationsListActivity;
import com.zalmetia.android.unwetter.common.app.UnwetterApplication;
import com.zalmetia.android.unwetter.common.model.AnimationContentEntry;
import com.zalmetia.android.unwetter.common.model.AnimationObject;
import com.zalmetia.unwetter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class WeatherAnimationsTest {

    /** Runs the main looper (clock +16 ms a round) while the network threads work. */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Gives up after 300 rounds, about 30 seconds of real time, after which the final check
        // fails the test.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            idleFor(16);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static WeatherAnimationsListActivity list() {
        return Robolectric.buildActivity(WeatherAnimationsListActivity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        final TextView view = (TextView) activity.findViewById(id);
        // A hidden view reads as empty text, so the checks can tell a shown message apart from one
        // that is present but not visible.
        return view.isShown() ? view.getText().toString() : "";
    }

    private static Intent tapOnEntry(int position) throws InterruptedException {
        final WeatherAnimationsListActivity list = list();
        waitUntil(() -> list.findViewById(R.id.animation_content_view).isShown());
        final ListView listView = (ListView) list.findViewById(android.R.id.list);
        // The row view is made from the adapter for the click, so the entry does not have to be
        // laid out on screen.
        listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, position);
        final Intent intent = shadowOf(list).getNextStartedActivity();
        // The started intent carries the very entry object of the adapter, and no file
        // descriptors.
        assertSame(listView.getAdapter().getItem(position), intent.getParcelableExtra("animation"));
        assertFalse(intent.hasFileDescriptors());
        return intent;
    }

    private static ActivityController<WeatherAnimationsDetailActivity> detail(Intent intent) {
        return Robolectric.buildActivity(WeatherAnimationsDetailActivity.class, intent);
    }

    @Test
    public void listShowsCategoriesOverTheirEntriesOrAMessage() throws Exception {
        final RequestQueue queue = UnwetterApplication.getRequestQueue();
        final List<Request<?>> queued = new ArrayList<>();
        // Records every request queued on the shared queue, so the test can check that nothing
        // went out while offline, and can later fail the last request by hand.
        queue.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) queued.add(request);
        });
        final ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        final NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The original network is kept and restored afterwards, so the later lists see it again.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        final WeatherAnimationsListActivity offline = list();
        assertEquals("Keine Internetverbindung", text(offline, android.R.id.empty));
        assertFalse(offline.findViewById(R.id.progress_bar).isShown());
        // Offline, the list shows its message at once, hides the progress bar and queues no
        // request.
        assertTrue(queued.isEmpty());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        final WeatherAnimationsListActivity list = list();
        waitUntil(() -> list.findViewById(R.id.animation_content_view).isShown());
        final ListView listView = (ListView) list.findViewById(android.R.id.list);
        final ListAdapter adapter = listView.getAdapter();
        final StringBuilder rows = new StringBuilder();
        for (int row = 0; row < adapter.getCount(); row++) {
            rows.append(adapter.isEnabled(row) ? " " : "#").append(((TextView) adapter.getView(row, null, listView)).getText()).append('|');
        }
        // # = header, not enabled; categories come last to first (buildEntries)
        assertEquals("#Europa| Niederschlag| Satellit|#Österreich| Niederschlag| Temperatur| Bewölkung|", rows.toString());

        // With the queue stopped, the new list's request stays queued, and errors are delivered to
        // it by hand.
        queue.stop();
        final WeatherAnimationsListActivity failed = list();
        final Request<?> request = queued.get(queued.size() - 1);
        // A 500 response shows the internal server error message and hides the progress bar; a
        // later no-connection error replaces that message.
        request.deliverError(new ServerError(new NetworkResponse(500, new byte[0], false, 0, Collections.emptyList())));
        assertEquals("Interner Serverfehler", text(failed, android.R.id.empty));
        assertFalse(failed.findViewById(R.id.progress_bar).isShown());
        request.deliverError(new NoConnectionError());
        assertEquals("Keine Internetverbindung", text(failed, android.R.id.empty));
    }

    @Test
    public void detailLoopsTheFramesWithBarAndLabelAndShowsTheDraggedFrame() throws Exception {
        // Position 4 is the Niederschlag row under Österreich, in the row order the list test
        // checks.
        final Intent intent = tapOnEntry(4);
        final List<?> objects = ((AnimationContentEntry) intent.getParcelableExtra("animation")).animationObjects;
        final RequestQueue queue = UnwetterApplication.getRequestQueue();
        // Stopping the queue holds the downloads back until the progress bar has been checked.
        queue.stop();
        final WeatherAnimationsDetailActivity detail = detail(intent).setup().windowFocusChanged(true).get();
        assertTrue(detail.findViewById(R.id.progress_bar).isShown());
        ShadowChoreographer.setPaused(true); // animation frames only as the clock moves
        queue.start();
        waitUntil(() -> detail.findViewById(R.id.animation_view).isShown());
        assertEquals(240, detail.findViewById(R.id.animated_image).getLayoutParams().height); // 320x240 frames

        final AnimationDrawable frames = getFrameAnimation(detail);
        final SeekBar bar = (SeekBar) detail.findViewById(R.id.animation_bar);
        // 250 ms puts the clock in the middle of the first 500 ms frame, so each check sits away
        // from a frame change; step 6, at 3250 ms, is frame 0 again, which shows the loop wraps
        // after six frames.
        idleFor(250);
        for (int step = 0; step <= 6; step++) { // 250 ms into each frame, and round again
            final int frame = step % 6;
            assertSame(frames.getFrame(frame), frames.getCurrent());
            assertEquals(((AnimationObject) objects.get(frame)).label, text(detail, R.id.animation_timestamp));
            // Progress is scaled to six frames and rounded down, so a bar at half its maximum maps
            // to frame 3.
            assertEquals(frame, bar.getProgress() * 6 / bar.getMax());
            idleFor(500);
        }
        final ImageView overlay = (ImageView) detail.findViewById(R.id.image_overlay);
        final ImageView legend = (ImageView) detail.findViewById(R.id.legend_image);
        // The overlay and the legend load separately from the frames, and both are waited for
        // before the drag.
        waitUntil(() -> overlay.getDrawable() != null && legend.getDrawable() != null);

        // dragged to three quarters: frame 4 and its label stay
        final float x = bar.getPaddingLeft() + 0.75f * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
        // A full second passes, longer than one frame, so an advancing loop would have moved on.
        idleFor(1000);
        assertSame(frames.getFrame(4), frames.getCurrent());
        assertEquals(((AnimationObject) objects.get(4)).label, text(detail, R.id.animation_timestamp));
    }

    @Test
    public void detailLeftOrWithAFailedFrameNeitherLoopsNorSpins() throws Exception {
        final Intent intent = tapOnEntry(1);
        ShadowChoreographer.setPaused(true);
        final ActivityController<WeatherAnimationsDetailActivity> playing = detail(intent).setup();
        // Waits until the frames are in and the animator exists.
        waitUntil(() -> getAnimator(playing.get()) != null);
        final ValueAnimator animator = getAnimator(playing.get());
        final AnimationDrawable frames = getFrameAnimation(playing.get());
        assertTrue(animator.isRunning() && frames.isRunning());
        // Leaving the screen stops both the value animator and the frame animation; after the
        // restart, both are read again from the activity.
        playing.pause().stop();
        assertFalse(animator.isRunning() || frames.isRunning());
        playing.restart().resume(); // back on the screen
        assertTrue(getAnimator(playing.get()).isRunning() && getFrameAnimation(playing.get()).isRunning());
        playing.pause().stop().destroy();

        final RequestQueue queue = UnwetterApplication.getRequestQueue();
        queue.stop();
        final ActivityController<WeatherAnimationsDetailActivity> left = detail(intent).setup();
        left.get().finish(); // back before the frames are in
        left.pause().stop().destroy();
        queue.start();
        // Waits until getPendingCount reports 6, then checks that the finished screen never built
        // an animator.
        waitUntil(() -> getPendingCount(left.get()) == 6);
        assertNull(getAnimator(left.get()));

        ((AnimationContentEntry) intent.getParcelableExtra("animation")).animationObjects.set(2, new AnimationObject("https://service.sturmwacht.example/weather/service/animation.php?category=1", "?"));
        final Activity failed = detail(intent).setup().get();
        // A rejected frame leaves an error message in place of the animation and hides the
        // progress bar.
        waitUntil(() -> failed.findViewById(android.R.id.empty).isShown());
        assertEquals("Die Anfrage wurde abgelehnt", text(failed, android.R.id.empty)); // 400
        assertFalse(failed.findViewById(R.id.progress_bar).isShown());
    }
}
