/*
 * Drives ListingActivity against TestBlog pages whose content links to posts; the listing
 * downloads the linked posts and shows them as rows. The tests cover a first batch of ten, loading
 * more on reaching the end, recovery from a failed batch, refresh, a toast for each failure and
 * rows surviving a restart. Helpers read rows through the RecyclerView and its ResultAdapter.
 */
package com.gartarel.keralalotteryresultstoday.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.gartarel.keralalotteryresultstoday.R;
import com.gartarel.keralalotteryresultstoday.TestBlog;
import com.gartarel.keralalotteryresultstoday.adapters.ResultAdapter;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListingActivityTest {

    @Rule
    public TestBlog blog = new TestBlog();

    /**
     * Every listing opens titled "Results", but the toolbar later shows the page's own title, as
     * the first test checks.
     */
    private ActivityController<ListingActivity> open(String pageId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListingActivity.class)
                .putExtra("pageId", pageId).putExtra("title", "Results");
        return Robolectric.buildActivity(ListingActivity.class, intent).setup();
    }

    private static RecyclerView list(ListingActivity listing) {
        return listing.findViewById(R.id.rv_results);
    }

    private static String rowText(RecyclerView list, int row, int id) {
        // getChildAt counts attached row views, not adapter positions, so row numbers match only
        // while the list is at its top.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static int posts(RecyclerView list) {
        ResultAdapter adapter = (ResultAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A null item is the loading row, so posts fails while one remains and its count holds
            // real posts only.
            assertNotNull("a loading row stays at " + i, adapter.getItem(i));
        }
        return adapter.getItemCount();
    }

    private static MenuItem refresh(ListingActivity listing) {
        return ((Toolbar) listing.findViewById(R.id.toolbar_results_layout)).getMenu().findItem(R.id.menu_refresh);
    }

    @Test
    public void showsEveryPostThatItsPageLinks() throws Exception {
        blog.page("7", "Lottery results", blog.links(1, 1));
        ListingActivity listing = open("7").get();
        RecyclerView list = list(listing);
        TestBlog.await(() -> list.getChildCount() == 1);

        assertEquals(1, posts(list));
        assertEquals("Post 1", rowText(list, 0, R.id.text_view_title));
        assertEquals("2026/12/01", rowText(list, 0, R.id.text_timestamp));
        // The description holds the post's text alone, without its image.
        assertEquals("Text of post 1", rowText(list, 0, R.id.text_view_description));
        assertEquals("Lottery results", ((Toolbar) listing.findViewById(R.id.toolbar_results_layout)).getTitle());
    }

    @Test
    public void draggingToTheEndLoadsTheRestWithoutLosingRows() throws Exception {
        blog.page("7", "Lottery results", blog.links(1, 13));
        ListingActivity listing = open("7").get();
        RecyclerView list = list(listing);
        ResultAdapter adapter = (ResultAdapter) list.getAdapter();
        // Thirteen posts are linked, but the first load stops at ten.
        TestBlog.await(() -> adapter.getItemCount() == 10);
        assertEquals(10, posts(list));

        dragUp(list);
        // The count alone could be met by a loading row standing where post 13 goes, so a non-null
        // last item is awaited too.
        TestBlog.await(() -> adapter.getItemCount() == 13 && adapter.getItem(12) != null);
        assertEquals(13, posts(list));
        assertEquals("Post 13", adapter.getItem(12).getTitle());

        // No posts are left: the end of the list is reached again, with nothing to download.
        dragUp(list);
        // With nothing left to load, a second of looper time must leave 13 posts and refresh
        // enabled, with no loading row and no stuck download.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(13, posts(list));
        assertTrue(refresh(listing).isEnabled());
    }

    @Test
    public void aFailedBatchLeavesNoLoadingRowAndTheNextBatchLoads() throws Exception {
        // Link 11 has no post file, and that one missing post fails its whole batch. After the
        // toast there are still only ten rows, and a later drag loads just post 21, the link after
        // that batch.
        blog.page("7", "Lottery results", blog.links(1, 10)
                + "<a href=\"https://sample.info/2026/12/missing.html\">Missing</a>" + blog.links(12, 21));
        RecyclerView list = list(open("7").get());
        ResultAdapter adapter = (ResultAdapter) list.getAdapter();
        TestBlog.await(() -> adapter.getItemCount() == 10);

        dragUp(list);
        TestBlog.await(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(10, posts(list));
        // Back up the list and down to its end again.
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        dragUp(list);
        TestBlog.await(() -> adapter.getItemCount() == 11 && adapter.getItem(10) != null);
        assertEquals("Post 21", adapter.getItem(10).getTitle());
    }

    @Test
    public void refreshReloadsThePageAndUpGoesBack() throws Exception {
        blog.page("7", "Lottery results", blog.links(1, 2));
        ListingActivity listing = open("7").get();
        RecyclerView list = list(listing);
        TestBlog.await(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(refresh(listing).isEnabled());

        // The page now links four posts, so only a real reload of the page can give four rows.
        blog.page("7", "Lottery results", blog.links(1, 4));
        // Downloads wait behind this task until it ends, so the refresh's download is seen running.
        CountDownLatch running = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                running.await();
            } catch (InterruptedException ignored) {
            }
        });
        shadowOf(listing).clickMenuItem(R.id.menu_refresh);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Refresh stays disabled while its download is pending.
        assertFalse(refresh(listing).isEnabled());
        running.countDown();
        TestBlog.await(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(4, posts(list));
        assertTrue(refresh(listing).isEnabled());

        // The toolbar's up arrow finishes the listing.
        shadowOf(listing).clickMenuItem(android.R.id.home);
        assertTrue(listing.isFinishing());
    }

    @Test
    public void failuresGiveTheirToasts() throws Exception {
        blog.page("8", "Guessing", "<p>Under Construction</p>");
        blog.page("9", "Broken", "<a href=\"https://sample.info/2026/12/missing.html\">Missing</a>");
        blog.page("10", "No posts", "<a href=\"https://sample.info/about\">About</a>");

        // Each open adds exactly one toast, so the running count tells whose toast is latest. Page
        // 8 links nothing, 404 has no file, 9 links a missing post and 10 links a url that is not
        // a post.
        open("8");
        TestBlog.await(() -> ShadowToast.shownToastCount() == 1);
        assertLatestToast(R.string.page_under_construction);
        open("404");
        TestBlog.await(() -> ShadowToast.shownToastCount() == 2);
        assertLatestToast(R.string.something_wrong_happened);
        open("9");
        TestBlog.await(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("Something went wrong. Try Again", ShadowToast.getTextOfLatestToast());
        open("10");
        TestBlog.await(() -> ShadowToast.shownToastCount() == 4);
        assertLatestToast(R.string.something_wrong_happened);

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Without an active network the toast is already shown by the end of setup, with no wait
        // needed.
        open("8");
        assertLatestToast(R.string.no_network_connection);
    }

    @Test
    public void rowOpensItsPostAndTheRowsAreBackAfterwards() throws Exception {
        blog.page("7", "Lottery results", blog.links(1, 2));
        ActivityController<ListingActivity> controller = open("7");
        RecyclerView list = list(controller.get());
        TestBlog.await(() -> list.getChildCount() == 2);

        // The row's post url and title become the extras from which FullViewActivity fetches by
        // path.
        list.getChildAt(1).performClick();
        Intent post = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(FullViewActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("https://sample.info/2026/12/post-2.html", post.getStringExtra("url"));
        assertEquals("Post 2", post.getStringExtra("title"));

        // Stopping and restarting, as on return from the post, must leave exactly the two rows,
        // without duplicates or a loading row.
        controller.pause().stop().restart().start().resume();
        TestBlog.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, posts(list));
    }

    private static void assertLatestToast(int text) {
        assertEquals(RuntimeEnvironment.getApplication().getString(text), ShadowToast.getTextOfLatestToast());
    }

    /** A finger's drag from the bottom of the list to its top. */
    private static void dragUp(View view) {
        long time = SystemClock.uptimeMillis();
        // Starting and ending 5 px inside the view keeps both points within the list.
        float x = view.getWidth() / 2f, bottom = view.getHeight() - 5, top = 5;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, bottom, 0));
        // Ten equal moves 10 ms apart: a 500 px view goes from y 495 to 5 in steps of 49 px, the
        // way a finger scrolls.
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, x,
                    bottom - (bottom - top) * step / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x, top, 0));
    }
}
