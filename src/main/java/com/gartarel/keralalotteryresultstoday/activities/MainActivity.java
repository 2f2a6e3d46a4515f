/*
 * Home screen with six buttons and a navigation drawer, each opening another screen. Five buttons
 * start ListingActivity with a pageId from Details and a fixed title. The live-results button and
 * every drawer entry start FullViewActivity with isPageId set to true and a pageId. The toolbar's
 * menu icon opens the drawer through the home item in onOptionsItemSelected, and back shows an
 * exit dialog instead of closing the screen.
 */
package com.gartarel.keralalotteryresultstoday.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.gartarel.keralalotteryresultstoday.R;
import com.gartarel.keralalotteryresultstoday.utils.Details;
import com.gartarel.keralalotteryresultstoday.utils.DialogExit;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private Button btnBumper, btnGuessing, btnResults, btnLiveResults, btnWeekly, btnLatestNews;
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    /**
     * Also read inside the drawer listener to uncheck its first entry.
     */
    private NavigationView navigationView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_layout);

        btnBumper = findViewById(R.id.btn_bumper);
        btnGuessing = findViewById(R.id.btn_guessing);
        btnResults = findViewById(R.id.btn_results);
        btnLiveResults = findViewById(R.id.btn_live_results);
        btnWeekly = findViewById(R.id.btn_weekly);
        btnLatestNews = findViewById(R.id.btn_latest_news);
        toolbar = findViewById(R.id.toolbar_home);
        drawerLayout = findViewById(R.id.drawer_layout_home);
        navigationView = findViewById(R.id.navigation_view_home);

        // All six buttons share this activity's onClick, which tells them apart by view id.
        btnResults.setOnClickListener(this);
        btnGuessing.setOnClickListener(this);
        btnBumper.setOnClickListener(this);
        btnLiveResults.setOnClickListener(this);
        btnWeekly.setOnClickListener(this);
        btnLatestNews.setOnClickListener(this);

        setSupportActionBar(toolbar);
        // The icon is set after setSupportActionBar, and a click on it reaches
        // onOptionsItemSelected as android.R.id.home.
        toolbar.setNavigationIcon(R.drawable.ic_menu);

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // One intent is built up front and started only when a known entry matches; any
                // other entry returns false and starts nothing.
                Intent fullView = new Intent(MainActivity.this, FullViewActivity.class);
                // The first drawer entry is unchecked on every selection, whichever entry was
                // picked.
                navigationView.getMenu().getItem(0).setChecked(false);
                boolean menuItemSelected;
                switch (item.getItemId()){
                    // The drawer cases differ only in pageId. isPageId marks the extra as a page
                    // id, unlike ListingActivity's rows, which pass a url and a title.
                    case R.id.nav_about_us:
                        fullView.putExtra("isPageId",true);
                        fullView.putExtra("pageId",Details.ABOUT_US_PAGE_ID);
                        startActivity(fullView);
                        menuItemSelected = true;
                        break;
                    case R.id.nav_contact_us:
                        fullView.putExtra("isPageId",true);
                        fullView.putExtra("pageId",Details.CONTACT_US_PAGE_ID);
                        startActivity(fullView);
                        menuItemSelected = true;
                        break;
                    case R.id.nav_disclaimer:
                        fullView.putExtra("isPageId",true);
                        fullView.putExtra("pageId",Details.DISCLAIMER_PAGE_ID);
                        startActivity(fullView);
                        menuItemSelected = true;
                        break;
                    case R.id.nav_faq:
                        fullView.putExtra("isPageId",true);
                        fullView.putExtra("pageId",Details.FAQ_PAGE_ID);
                        startActivity(fullView);
                        menuItemSelected = true;
                        break;
                    case R.id.nav_prive_claim:
                        fullView.putExtra("isPageId",true);
                        fullView.putExtra("pageId",Details.PRIZE_CLAIM_PAGE_ID);
                        startActivity(fullView);
                        menuItemSelected = true;
                        break;
                    case R.id.nav_responsible_play:
                        fullView.putExtra("isPageId",true);
                        fullView.putExtra("pageId",Details.RESPONSIBLE_PLAY_PAGE_ID);
                        startActivity(fullView);
                        menuItemSelected = true;
                        break;
                    case R.id.nav_winners:
                        fullView.putExtra("isPageId",true);
                        fullView.putExtra("pageId",Details.WINNERS_PAGE_ID);
                        startActivity(fullView);
                        menuItemSelected = true;
                        break;
                    default:
                        menuItemSelected = false;
                        break;
                }
                return menuItemSelected;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // intent is declared in the first case and reused by the others, because a switch body is
        // one scope. An id not listed here does nothing.
        switch (v.getId()) {
            case R.id.btn_bumper:
                // Each listing case passes the pageId that ListingActivity downloads and a title
                // shown in its toolbar until the downloaded title arrives.
                Intent intent = new Intent(this,ListingActivity.class);
                intent.putExtra("pageId",Details.BUMPER_LOTTERIES_PAGE_ID);
                intent.putExtra("title","Bumper Lottery Posts");
                startActivity(intent);
                break;
            case R.id.btn_guessing:
                intent = new Intent(this,ListingActivity.class);
                intent.putExtra("pageId",Details.GUESSING_PAGE_ID);
                intent.putExtra("title","Kerala Lottery Guessing");
                startActivity(intent);
                break;
            case R.id.btn_results:
                intent = new Intent(this,ListingActivity.class);
                intent.putExtra("pageId",Details.LOTTERY_RESULTS);
                intent.putExtra("title","Kerala Lottery Results");
                startActivity(intent);
                break;
            case R.id.btn_live_results:
                // Live results opens as a single page in FullViewActivity, with no title extra,
                // instead of as a listing.
                intent = new Intent(this,FullViewActivity.class);
                intent.putExtra("isPageId",true);
                intent.putExtra("pageId",Details.LIVE_RESULT_TODAY);
                startActivity(intent);
                break;
            case R.id.btn_weekly:
                intent = new Intent(this,ListingActivity.class);
                intent.putExtra("pageId",Details.WEEKLY_LOTTERIES_PAGE_ID);
                intent.putExtra("title","Weekly lotteries");
                startActivity(intent);
                break;
            case R.id.btn_latest_news:
                intent = new Intent(this,ListingActivity.class);
                intent.putExtra("pageId",Details.LATEST_NEWS_PAGE_ID);
                intent.putExtra("title","Latest News");
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the toolbar shows no option items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean itemSelected;
        switch (item.getItemId()){
            case android.R.id.home:
                // Opens the drawer from the start edge, which is the left edge in left-to-right
                // layouts.
                drawerLayout.openDrawer(Gravity.START);
                itemSelected = true;
                break;
            default:
                itemSelected = false;
                break;
        }
        return itemSelected;
    }

    @Override
    public void onBackPressed() {
        // Back never closes this screen directly. The dialog is made non-cancelable, so neither
        // back nor a touch outside it can dismiss it.
        DialogExit dialogExit = new DialogExit();
        dialogExit.setCancelable(false);
        dialogExit.show(getSupportFragmentManager(), "ExitDialog");
    }
}
