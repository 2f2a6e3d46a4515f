/*
 * Checks the URLs Details builds. With no blogger.api.base property they start from Google's API
 * address; otherwise they use the property's base. Every URL carries the blog id, the key and the
 * call's own query parts. Both cases run in one JVM, which shows that the property is read on each
 * call. finally clears the property so other tests get the default.
 */
package com.gartarel.keralalotteryresultstoday.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DetailsTest {

    @Test
    public void urlsUseGooglesAddressUnlessTheSettingPointsElsewhere() {
        assertEquals("https://www.googleapis.com/blogger/v3/blogs/YOUR_BLOGGER_ID/pages/42?key=YOUR_API_KEY",
                Details.getPage("42"));

        System.setProperty("blogger.api.base", "http://localhost:8080/blogger/v3");
        try {
            String blog = "http://localhost:8080/blogger/v3/blogs/YOUR_BLOGGER_ID";
            assertEquals(blog + "/posts?maxResults=5&key=YOUR_API_KEY", Details.getPosts(5));
            assertEquals(blog + "/posts?maxResults=8&pageToken=t&key=YOUR_API_KEY", Details.getNextPosts("t"));
            assertEquals(blog + "/posts/bypath?path=/2026/12/a.html&key=YOUR_API_KEY",
                    Details.getPostByPath("/2026/12/a.html"));
            assertEquals(blog + "/pages/42?key=YOUR_API_KEY", Details.getPage("42"));
            assertEquals(blog + "/posts/7?key=YOUR_API_KEY", Details.getSpecificPost("7"));
        } finally {
            System.clearProperty("blogger.api.base");
        }
    }
}
