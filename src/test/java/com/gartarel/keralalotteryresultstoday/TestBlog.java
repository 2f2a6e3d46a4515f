/*
 * Serves each test an empty temporary folder over HTTP with BloggerStandIn and points the app at
 * it. JUnit runs before ahead of each test and after once it ends. after stops the server, clears
 * the property so later tests get Details' default base again, and deletes the files. page and
 * post write JSON files that the server then serves, and await lets a test wait for the downloads.
 */
package com.gartarel.keralalotteryresultstoday;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowLooper;

import standin.BloggerStandIn;

/**
 * A blog of the test's own, served by the Blogger API stand-in, with the app pointed at it.
 */
public class TestBlog extends ExternalResource {

    /**
     * Files are written under this directory name, which matches the blog id inside the URLs
     * Details builds, as DetailsTest shows.
     */
    private static final String BLOG = "YOUR_BLOGGER_ID";

    private final TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    @Override
    protected void before() throws Throwable {
        folder.create();
        server = BloggerStandIn.start(0, folder.getRoot().toPath());
        System.setProperty("blogger.api.base",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/blogger/v3");
    }

    @Override
    protected void after() {
        server.stop(0);
        System.clearProperty("blogger.api.base");
        folder.delete();
    }

    public void page(String pageId, String title, String content) throws Exception {
        // Stored as pages/<id>.json; an id that was never written, such as "404" in the tests, has
        // no file and ends in the failure toast.
        write("pages/" + pageId + ".json", item(title, content, "https://sample.info/p/" + pageId + ".html", 1));
    }

    /** Post number n (1 to 28): "Post n", published on 2026-12-n, with an image and a line of text. */
    public String post(int n) throws Exception {
        return post(n, "<p><img src=\"{{host}}/images/" + n + ".png\"></p><p>Text of post " + n + "</p>");
    }

    public String post(int n, String content) throws Exception {
        String url = "https://sample.info/2026/12/post-" + n + ".html";
        // The file name is the url's path plus ".json", so the bypath lookup of ".../post-n.html"
        // finds it; n also serves as the day of the month.
        write("posts/2026/12/post-" + n + ".html.json", item("Post " + n, content, url, n));
        return url;
    }

    /** A listing page's content: links to posts from to to. */
    public String links(int from, int to) throws Exception {
        StringBuilder content = new StringBuilder();
        for (int n = from; n <= to; n++) {
            content.append("<a href=\"").append(post(n)).append("\">Post ").append(n).append("</a>");
        }
        return content.toString();
    }

    private static String item(String title, String content, String url, int day) throws JSONException {
        // %02d pads the day, so day 3 becomes 03; published and updated always hold the same
        // value.
        String date = String.format("2026-12-%02dT10:00:00+05:30", day);
        return new JSONObject().put("title", title).put("content", content).put("url", url)
                .put("published", date).put("updated", date).toString();
    }

    private void write(String name, String json) throws IOException {
        Path file = folder.getRoot().toPath().resolve(BLOG).resolve(name);
        Files.createDirectories(file.getParent());
        Files.write(file, json.getBytes(StandardCharsets.UTF_8));
    }

    /** Lets the main looper run the downloads' results until done holds, for five seconds at most. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // 250 rounds of 20 ms cap the wait at about five seconds. Each round sleeps in real time
        // so the download threads progress, then runs 20 ms of looper time to deliver their
        // results.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        // Runs whatever the last result posted, even if time ran out; await never fails on its
        // own, so the caller's assertions report a timeout.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
    }
}
