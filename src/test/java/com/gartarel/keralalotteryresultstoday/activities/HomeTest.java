/*
 * Checks the home flow without any server: the splash delay, the home buttons, the drawer, the
 * exit dialog and two static screens. Most tests inspect only the intents an activity starts,
 * taken from Robolectric's record of them. Because of that, no target screen is built and no
 * download runs.
 */
package com.gartarel.keralalotteryresultstoday.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartarel.keralalotteryresultstoday.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void splashAnimatesThenOpensHomeAfterItsDelay() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        for (int id : new int[]{R.id.img_avd_kerala, R.id.img_avd_lottery, R.id.img_avd_results}) {
            ImageView image = splash.findViewById(id);
            assertTrue(image.getDrawable() instanceof AnimatedVectorDrawable);
        }

        // The looper clock moves only when idled. At 3400 ms nothing has started; after 100 ms
        // more the splash has started MainActivity and is finishing itself.
        ShadowLooper.idleMainLooper(3400, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] buttons = {R.id.btn_bumper, R.id.btn_guessing, R.id.btn_results, R.id.btn_weekly, R.id.btn_latest_news};
        String[] pageIds = {"1536179942348792956", "735951240757772944", "7610467004285753069",
                "6699725026718224519", "4138924118637793598"};
        // getNextStartedActivity takes the oldest recorded intent, so each click is checked
        // against its own intent, in order.
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            Intent listing = shadowOf(home).getNextStartedActivity();
            assertEquals(ListingActivity.class.getName(), listing.getComponent().getClassName());
            // Each button opens ListingActivity with its own fixed page id, compared as a string;
            // the titles are only checked to be non-empty.
            assertEquals(pageIds[i], listing.getStringExtra("pageId"));
            assertFalse(listing.getStringExtra("title").isEmpty());
        }

        home.findViewById(R.id.btn_live_results).performClick();
        // Unlike the other buttons, Live results opens its page directly in FullViewActivity.
        assertPageOpened(shadowOf(home).getNextStartedActivity(), "4924350820993738527");
    }

    @Test
    public void menuIconOpensTheDrawerWhoseEntriesOpenTheirPages() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Toolbar toolbar = home.findViewById(R.id.toolbar_home);
        // Every ImageButton child of the toolbar is clicked; this is how the navigation icon is
        // reached.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // The drawer slides open as the screen draws its frames.
        View screen = home.getWindow().getDecorView();
        // 60 frames of 16 ms give the drawer about a second of drawn frames to finish sliding
        // before isDrawerOpen is checked.
        for (int frame = 0; frame < 60; frame++) {
            screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        assertTrue(((DrawerLayout) home.findViewById(R.id.drawer_layout_home)).isDrawerOpen(GravityCompat.START));

        Menu menu = ((NavigationView) home.findViewById(R.id.navigation_view_home)).getMenu();
        int[] entries = {R.id.nav_about_us, R.id.nav_contact_us, R.id.nav_disclaimer, R.id.nav_faq,
                R.id.nav_prive_claim, R.id.nav_responsible_play, R.id.nav_winners};
        String[] pageIds = {"2052851536974277866", "6157517239416653413", "1061922574587929528",
                "4972389933853903527", "2646967998739525684", "306227672799813250", "1230011373654189692"};
        // The size check proves the drawer has exactly these seven entries and no unchecked extra.
        assertEquals(entries.length, menu.size());
        for (int i = 0; i < entries.length; i++) {
            // Runs the entry as a tap would, without needing the drawer's views.
            menu.performIdentifierAction(entries[i], 0);
            assertPageOpened(shadowOf(home).getNextStartedActivity(), pageIds[i]);
        }
    }

    @Test
    public void backAsksBeforeClosingTheApp() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Back doesn't close the app at once: it shows a dialog whose "no" button dismisses it and
        // leaves the activity running.
        home.onBackPressed();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_alert_no).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        // A second back press shows a fresh dialog, and its "yes" button finishes MainActivity.
        home.onBackPressed();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_yes).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void bumperAndGuessingShowTheirLayouts() {
        BumperActivity bumper = Robolectric.buildActivity(BumperActivity.class).setup().get();
        assertEquals(bumper.getString(R.string.bumper), contentText(bumper.findViewById(android.R.id.content)));
        GuessingActivity guessing = Robolectric.buildActivity(GuessingActivity.class).setup().get();
        assertEquals(guessing.getString(R.string.guessing), contentText(guessing.findViewById(android.R.id.content)));
    }

    /**
     * Casts the first child of the content frame to a TextView, so these layouts must have a
     * TextView as their root view.
     */
    private static String contentText(android.view.ViewGroup content) {
        return ((TextView) content.getChildAt(0)).getText().toString();
    }

    /**
     * The extras checked here are the ones FullViewActivity reads to fetch a page by its id.
     */
    private static void assertPageOpened(Intent intent, String pageId) {
        assertEquals(FullViewActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("isPageId", false));
        assertEquals(pageId, intent.getStringExtra("pageId"));
    }
}
