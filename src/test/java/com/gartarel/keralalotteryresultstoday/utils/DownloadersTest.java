/*
 * Calls each downloader's doInBackground directly under Robolectric, so no background thread is
 * involved, and checks what comes back for the pages and posts that the TestBlog rule holds. Each
 * test first stores its pages or posts in the rule, then builds requests with Details and compares
 * the downloaders' results with what was stored.
 */
package com.gartarel.keralalotteryresultstoday.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gartarel.keralalotteryresultstoday.TestBlog;
import com.gartarel.keralalotteryresultstoday.models.ResultsModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadersTest {

    @Rule
    public TestBlog blog = new TestBlog();

    @Test
    public void pageGivesItsLinkedPostPathsOrTheUnderConstructionSentinel() throws Exception {
        // Of the five links, only the two absolute ones with a year/month path are expected back,
        // as paths without their host; the relative link and the two links without that shape are
        // dropped.
        blog.page("1", "Results", "<a href=\"https://a.sample.info/2026/12/one.html\">1</a>"
                + "<a href=\"https://sample.info/about\">About</a><a href=\"http://b.info/2026/11/two.html\">2</a>"
                + "<a href=\"/2026/12/three.html\">3</a><a href=\"https://example.org/four.html\">4</a>");
        // The mixed case in "UNDER construction" checks that the single sentinel entry is still
        // given in place of a list of links.
        blog.page("2", "Guessing", "<p>UNDER construction</p>");
        blog.page("3", "Empty", "<p>Nothing yet</p>");

        assertEquals(Arrays.asList("/2026/12/one.html", "/2026/11/two.html"),
                new SinglePageDownloader().doInBackground(Details.getPage("1")));
        assertEquals(Collections.singletonList("pageunderconstruction"),
                new SinglePageDownloader().doInBackground(Details.getPage("2")));
        // A page with no links and an unknown page id are both expected to give null, not an empty
        // list.
        assertNull(new SinglePageDownloader().doInBackground(Details.getPage("3")));
        assertNull(new SinglePageDownloader().doInBackground(Details.getPage("404")));
    }

    @Test
    public void postGivesItsDateExcerptAndThumbnail() throws Exception {
        blog.post(5);
        // 100 repetitions of the five-character "word " make 500 characters, so the expected
        // excerpt is the first 400 with the paragraph tags gone, and post 6 is expected to have no
        // thumbnail.
        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 100; i++) {
            longText.append("word ");
        }
        blog.post(6, "<p>" + longText + "</p>");

        // The results are expected in the order of the requests, so index 0 is post 5 and index 1
        // is post 6.
        ArrayList<ResultsModel> posts = new MultipleDownloader().doInBackground(
                Details.getPostByPath("/2026/12/post-5.html"), Details.getPostByPath("/2026/12/post-6.html"));
        assertEquals("2026/12/05", posts.get(0).getUpdated());
        assertEquals("Text of post 5", posts.get(0).getContent());
        assertTrue(posts.get(0).getThumbnail().endsWith("/images/5.png"));
        assertEquals(longText.substring(0, 400), posts.get(1).getContent());
        assertNull(posts.get(1).getThumbnail());
    }

    @Test
    public void nonAsciiTextComesThroughEachDownloader() throws Exception {
        // The non-ASCII characters must come through unchanged in the page title, the post excerpt
        // and the raw post content.
        String text = "\u0d2b\u0d32\u0d02 \u20ac 5";
        blog.page("1", text, blog.links(1, 1));
        blog.post(1, "<p>" + text + "</p>");
        String[] title = new String[1];
        SinglePageDownloader page = new SinglePageDownloader();
        // The title reaches the listener only through onPostExecute, so the test passes the
        // doInBackground result to it by hand; the one-element array is there because a lambda
        // cannot assign a local variable.
        page.setOnCompleteListener((urls, pageTitle) -> title[0] = pageTitle);
        page.onPostExecute(page.doInBackground(Details.getPage("1")));

        assertEquals(text, title[0]);
        assertEquals(text, new MultipleDownloader().doInBackground(Details.getPostByPath("/2026/12/post-1.html")).get(0).getContent());
        // Downloader is expected to keep the post's HTML, while MultipleDownloader's content above
        // has the tags stripped.
        assertEquals("<p>" + text + "</p>", new Downloader().doInBackground(Details.getPostByPath("/2026/12/post-1.html")).getContent());
    }
}
