/*
 * Shows a paged list of posts for the page id passed in the starting intent. On each resume,
 * fetchList downloads that page's list of post paths and its title with SinglePageDownloader. Then
 * createList downloads the posts ten at a time with MultipleDownloader and appends them to
 * ResultAdapter, and reaching the end of the list by scrolling asks for the next ten. The fields
 * counter, loading and firstTime carry the paging state between these calls. stopAllDownloads runs
 * on pause and on refresh: it resets that state, empties the list and cancels both downloads.
 * Tapping a row opens FullViewActivity with that post's url and title.
 */
package com.gartarel.keralalotteryresultstoday.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.gartarel.keralalotteryresultstoday.R;
import com.gartarel.keralalotteryresultstoday.adapters.ResultAdapter;
import com.gartarel.keralalotteryresultstoday.models.ResultsModel;
import com.gartarel.keralalotteryresultstoday.utils.Details;
import com.gartarel.keralalotteryresultstoday.utils.MultipleDownloader;
import com.gartarel.keralalotteryresultstoday.utils.SinglePageDownloader;

import java.util.ArrayList;

public class ListingActivity extends AppCompatActivity implements ResultAdapter.OnClickRowListener {

    private Context context;
    /**
     * Decides whether the refresh menu item is enabled. It is set false while a download runs and
     * true when it ends, and each change is followed by invalidateOptionsMenu so that
     * onCreateOptionsMenu reads it again.
     */
    private boolean isRefreshAvail;

    //Listing
    private ProgressBar progressBar, progressBarTotal;
    private RecyclerView recyclerView;
    private ResultAdapter adapter;
    private LinearLayoutManager layoutManager;

    //Pagination
    private boolean isScrolling;
    /**
     * Holds true from the moment the scroll listener asks for a batch until that batch's
     * onComplete, so a second end-of-list event cannot start an overlapping batch.
     */
    private boolean loading;
    /**
     * Index in urls of the next post to download; createList advances it once for each link it
     * builds, before the download starts.
     */
    private int counter = 0;
    /**
     * Batch size: with 23 posts, createList asks for 10, then 10, then 3, after which counter
     * equals 23 and paging stops.
     */
    private int maxItem = 10;
    /**
     * Holds true until the first batch has been added. That batch has no null loading row in the
     * adapter, so onComplete skips setLoaded while this is true.
     */
    private boolean firstTime;

    //Downloader
    private ArrayList<String> urls;
    private SinglePageDownloader singlePageDownloader;
    private MultipleDownloader multipleDownloader;
    private String pageId;
    private String title;

    //Toolbar
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results);

        context = this;
        firstTime = true;

        Intent intent = getIntent();
        // Both extras come from MainActivity: pageId selects the page that fetchList downloads,
        // and title is shown in the toolbar until the downloaded title replaces it.
        pageId = intent.getStringExtra("pageId");
        title = intent.getStringExtra("title");

        recyclerView = findViewById(R.id.rv_results);
        recyclerView.setNestedScrollingEnabled(false);

        adapter = new ResultAdapter();
        adapter.addRowClickListener(this);
        layoutManager = new LinearLayoutManager(context);

        toolbar = findViewById(R.id.toolbar_results_layout);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);

        progressBar = findViewById(R.id.progress_bar_listing);
        progressBarTotal = findViewById(R.id.progress_bar_total);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // Turns off the cross-fade played when an item changes in place; it applies only when the
        // animator is a SimpleItemAnimator.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        urls = new ArrayList<>();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int currentItems = layoutManager.getChildCount();
                int scrolledOutItems = layoutManager.findFirstVisibleItemPosition();
                int totalItems = layoutManager.getItemCount();

                // The last item is in view when the visible child count plus the first visible
                // index equals the total, for example 4 visible from index 6 of 10 gives 4 + 6 =
                // 10. isScrolling is cleared here and set again only by a drag, so each batch
                // needs a fresh drag.
                if (isScrolling && !loading && (currentItems + scrolledOutItems == totalItems)) {
                    isScrolling = false;
                    Log.i("Scroll", "Reached end");
                    loading = true;
                    // The null entry is appended while the batch downloads. The batch's result,
                    // or createList when no posts are left, calls setLoaded to remove it.
                    adapter.add(null);
                    createList();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only a drag by the user arms the end-of-list check in onScrolled.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isScrolling = true;
                }
            }
        });
    }

    /**
     * Runs from onResume and from refresh, each time after the list has been emptied. With no
     * network it only shows a toast and hides the spinner.
     */
    public void fetchList() {
        if (isNetworkAvailable()) {
            isRefreshAvail = false;
            invalidateOptionsMenu();
            singlePageDownloader = new SinglePageDownloader();
            singlePageDownloader.setOnCompleteListener(new SinglePageDownloader.OnCompleteListener() {
                @Override
                public void onCompleted(ArrayList<String> result, String resultTitle) {
                    if (result == null || result.isEmpty()) {
                        progressBar.setVisibility(View.GONE);
                        displayError(getString(R.string.something_wrong_happened));
                    } else if (result.get(0).equals("pageunderconstruction")) {
                        progressBar.setVisibility(View.GONE);
                        displayError(getString(R.string.page_under_construction));
                    } else {
                        urls = result;
                        toolbar.setTitle(resultTitle);
                        // The network is checked again before the post downloads start; if it is
                        // gone, the paths stay in urls but nothing is listed.
                        if (isNetworkAvailable()) {
                            createList();
                        } else {
                            displayError(getString(R.string.no_network_connection));
                        }
                    }
                    // Refresh becomes available again after every outcome, errors included.
                    isRefreshAvail = true;
                    invalidateOptionsMenu();
                }
            });
            singlePageDownloader.execute(Details.getPage(pageId));
        } else {
            displayError(getString(R.string.no_network_connection));
            progressBar.setVisibility(View.GONE);
        }

    }

    private void displayError(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    private void createList() {
        // Paging stops once counter reaches urls.size(). Otherwise the next batch is built, and
        // refresh is disabled until it arrives.
        if (counter >= urls.size()) {
            adapter.setLoaded();
        } else {
            isRefreshAvail = false;
            invalidateOptionsMenu();
            // len is the smaller of the posts still left and maxItem.
            int rem = urls.size() - counter, len;
            if (rem < maxItem) {
                len = rem;
            } else {
                len = maxItem;
            }
            String downloadLinks[] = new String[len];

            for (int i = 0; i < len; i++) {
                // Each stored path is turned into a post link by Details.getPostByPath.
                downloadLinks[i] = Details.getPostByPath(urls.get(counter));
                ++counter;
            }

            multipleDownloader = new MultipleDownloader();
            multipleDownloader.setOnCompleteListener(new MultipleDownloader.CompleteListener() {
                @Override
                public void onComplete(ArrayList<ResultsModel> results) {
                    // The batch's loading row goes whether or not it arrived, so that a later
                    // scroll loads the next.
                    if (!firstTime) {
                        adapter.setLoaded();
                    }
                    loading = false;
                    // A failed batch is not retried: counter has already moved past its posts, so
                    // the next scroll moves on to the batch after it.
                    if (results == null) {
                        Toast.makeText(context, "Something went wrong. Try Again", Toast.LENGTH_SHORT).show();
                    } else {
                        for (ResultsModel resultsModel : results) {
                            adapter.add(resultsModel);
                        }
                        progressBar.setVisibility(View.GONE);
                        firstTime = false;

                    }
                    // The spinner is hidden whether or not the batch arrived.
                    progressBar.setVisibility(View.GONE);
                    isRefreshAvail = true;
                    invalidateOptionsMenu();
                }
            });
            multipleDownloader.execute(downloadLinks);
        }
    }

    /**
     * Returns false both when there is no active network and when the active one is not connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return (activeNetworkInfo != null) && (activeNetworkInfo.isConnected());
    }

    @Override
    public void onClickRow(View view, int position) {
        Intent intent = new Intent(context, FullViewActivity.class);
        // position indexes the adapter, so rows follow the order in which createList added the
        // posts.
        intent.putExtra("url", adapter.getItem(position).getUrl());
        intent.putExtra("title", adapter.getItem(position).getTitle());
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause empties the list, so it is fetched again on every return.
        progressBar.setVisibility(View.VISIBLE);
        fetchList();
    }

    @Override
    protected void onPause() {
        // Paging state is reset and the list emptied here, so that onResume starts again from the
        // first post.
        stopAllDownloads();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The references are only dropped here; onPause has already cancelled both downloads.
        multipleDownloader = null;
        singlePageDownloader = null;
        super.onDestroy();
    }

    private void stopMultipleDownloader() {
        if (multipleDownloader != null) {
            multipleDownloader.cancel(true);
        }
    }

    private void stopSinglePageDownloader() {
        if (singlePageDownloader != null) {
            singlePageDownloader.cancel(true);
        }
    }

    private void stopAllDownloads() {
        // Returns each paging field to its starting value, so that the next fetchList lists from
        // the first post.
        counter = 0;
        loading = false;
        firstTime = true;
        urls.clear();
        adapter.removeAll();
        stopSinglePageDownloader();
        stopMultipleDownloader();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean menuItemSelected;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                menuItemSelected = true;
                break;
            case R.id.menu_refresh:
                progressBar.setVisibility(View.VISIBLE);
                // Everything is reset and both downloads are cancelled before fetchList starts
                // over from counter 0.
                stopAllDownloads();
                fetchList();
                menuItemSelected = true;
                break;
            default:
                menuItemSelected = false;
                break;
        }
        return menuItemSelected;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_of_listing, menu);
        // The menu is inflated again on each invalidateOptionsMenu, with refresh enabled only
        // while isRefreshAvail holds.
        if (isRefreshAvail) {
            menu.findItem(R.id.menu_refresh).setEnabled(true);
        } else {
            menu.findItem(R.id.menu_refresh).setEnabled(false);
        }
        return true;
    }


}
