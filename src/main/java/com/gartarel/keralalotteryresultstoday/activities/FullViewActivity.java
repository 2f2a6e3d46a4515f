/*
 * Fetches one blog post or page and renders it under a toolbar. onCreate titles the toolbar from
 * the "title" extra, which getStringExtra gives as null when absent. It then builds a Downloader
 * and starts it with a URL from Details that the extras choose. The Downloader's listener handles
 * the single result: a null model becomes a toast, and otherwise the downloaded title replaces the
 * first one and the content is shown.
 */
package com.gartarel.keralalotteryresultstoday.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gartarel.keralalotteryresultstoday.R;
import com.gartarel.keralalotteryresultstoday.models.ResultsModel;
import com.gartarel.keralalotteryresultstoday.utils.Details;
import com.gartarel.keralalotteryresultstoday.utils.Downloader;

/**
 * Shows one post or one page. Drawer entries and Live results pass "isPageId" and "pageId"; a
 * listing row passes the post's "url" and "title".
 */
public class FullViewActivity extends AppCompatActivity {

    private ProgressBar progressBar;
    private TextView textViewContent;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_view);

        Intent intent = getIntent();
        toolbar = findViewById(R.id.toolbar_full_view);
        toolbar.setTitle(intent.getStringExtra("title"));
        setSupportActionBar(toolbar);

        progressBar = findViewById(R.id.progress_bar_full_view);
        textViewContent = findViewById(R.id.text_view_content);

        Downloader downloader = new Downloader();
        downloader.setOnCompleteListener(new Downloader.OnCompleteListener() {
            @Override
            public void onCompleted(ResultsModel model) {
                // Hidden on failure and success alike; FullViewActivityTest waits for this GONE
                // state as the sign that the download has ended.
                progressBar.setVisibility(View.GONE);
                if (model == null) {
                    Toast.makeText(FullViewActivity.this, getString(R.string.something_wrong_happened),
                            Toast.LENGTH_LONG).show();
                } else {
                    toolbar.setTitle(model.getTitle());
                    // Html.fromHtml renders the markup as styled text, so tags never show: a page
                    // holding "<p>...<b>3 pm</b>.</p>" reads as plain words.
                    textViewContent.setText(Html.fromHtml(model.getContent()));
                }
            }
        });

        // A page is fetched by its id, a post by the path of its url.
        if (intent.getBooleanExtra("isPageId", false)) {
            downloader.execute(Details.getPage(intent.getStringExtra("pageId")));
        } else {
            // Only the url's path goes to the bypath lookup and the host is dropped, so
            // ".../2026/12/post-3.html" is sent as "/2026/12/post-3.html".
            downloader.execute(Details.getPostByPath(Uri.parse(intent.getStringExtra("url")).getPath()));
        }
    }
}
