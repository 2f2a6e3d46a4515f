/*
 * Opens FullViewActivity with the extras a listing row or a drawer entry sends, against files the
 * test wrote into TestBlog. Each test waits for the progress bar to hide and then reads the
 * toolbar title and the content text.
 */
package com.gartarel.keralalotteryresultstoday.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.gartarel.keralalotteryresultstoday.R;
import com.gartarel.keralalotteryresultstoday.TestBlog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FullViewActivityTest {

    @Rule
    public TestBlog blog = new TestBlog();

    private static FullViewActivity open(Intent intent) throws InterruptedException {
        // The tests build the intent with extras only, so its component must be set to the
        // activity here.
        intent.setClass(RuntimeEnvironment.getApplication(), FullViewActivity.class);
        FullViewActivity fullView = Robolectric.buildActivity(FullViewActivity.class, intent).setup().get();
        // This wait ends on success and failure alike; if neither comes, await still returns after
        // about five seconds.
        TestBlog.await(() -> fullView.findViewById(R.id.progress_bar_full_view).getVisibility() == View.GONE);
        return fullView;
    }

    private static String title(FullViewActivity fullView) {
        return ((Toolbar) fullView.findViewById(R.id.toolbar_full_view)).getTitle().toString();
    }

    private static String content(FullViewActivity fullView) {
        return ((TextView) fullView.findViewById(R.id.text_view_content)).getText().toString();
    }

    @Test
    public void showsThePostOfARow() throws Exception {
        String url = blog.post(3);
        FullViewActivity fullView = open(new Intent().putExtra("url", url).putExtra("title", "Row"));
        // The row's title "Row" must have been replaced by the downloaded one.
        assertEquals("Post 3", title(fullView));
        assertTrue(content(fullView).contains("Text of post 3"));
    }

    @Test
    public void showsThePageOfAnId() throws Exception {
        blog.page("12", "FAQ", "<p>Results come out at <b>3 pm</b>.</p>");
        FullViewActivity fullView = open(new Intent().putExtra("isPageId", true).putExtra("pageId", "12"));
        assertEquals("FAQ", title(fullView));
        // The tags are rendered away; trim drops any whitespace the rendering adds around the
        // paragraph.
        assertEquals("Results come out at 3 pm.", content(fullView).trim());
    }

    @Test
    public void anUnknownPageGivesTheToast() throws Exception {
        // With no file for page "404", the download yields no model, and only the toast shows it.
        open(new Intent().putExtra("isPageId", true).putExtra("pageId", "404"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.something_wrong_happened),
                ShadowToast.getTextOfLatestToast());
    }
}
