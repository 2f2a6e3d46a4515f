/*
 * Boots a local BloggerStandIn server over the sample blog and points Details at it through
 * blogger.api.base. This happens before SplashScreen is built, because Details reads that property
 * on each call. From there start drives the screens in turn: click finds a target by its id name,
 * next swaps in whatever activity that click started, and show renders, saves and prints each
 * screen.
 */
package com.gartarel.keralalotteryresultstoday;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartarel.keralalotteryresultstoday.activities.SplashScreen;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.BloggerStandIn;

/**
 * The start command, not a test: runs the app in Robolectric, its host, against the Blogger API
 * stand-in serving stubs/sample-blog. It starts SplashScreen, lets its 3.5 s pass, then clicks the
 * views, drawer entries or menu items (such as home) whose id names -Dclicks gives, comma-separated,
 * opening each screen that a click starts. Each screen is written to target/screens/ as a PNG and
 * its activity, texts and toasts are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Toasts printed so far, shared across show calls; a toast is printed only when the count has
     * grown since the last screen, so an old toast is never repeated.
     */
    private static int toasts;

    @Test
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, which is read back for the base URL.
        HttpServer server = BloggerStandIn.start(0, Paths.get("stubs/sample-blog"));
        System.setProperty("blogger.api.base", "http://127.0.0.1:" + server.getAddress().getPort() + "/blogger/v3");
        Activity screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
        int shown = 0;
        show(screen, shown++);
        // HomeTest shows that nothing has started by 3400 ms and that MainActivity has started by
        // 3500 ms, so this idle just covers the splash's delay.
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        screen = next(screen);
        show(screen, shown++);
        // An unset property splits into one empty name, which is skipped; names are trimmed, so
        // "a, b" clicks a and then b.
        for (String name : System.getProperty("clicks", "").split(",")) {
            if (!name.isEmpty()) {
                click(screen, name.trim());
                screen = next(screen);
                show(screen, shown++);
            }
        }
        server.stop(0);
    }

    private static void click(Activity screen, String name) {
        // Android's own ids first, so that "home" is the up or menu icon.
        int id = screen.getResources().getIdentifier(name, "id", "android");
        // getIdentifier returns 0 for an unknown name, so the app's package is tried next. If
        // neither package knows the name, id stays 0, findViewById gives null and the menu paths
        // are tried.
        if (id == 0) {
            id = screen.getResources().getIdentifier(name, "id", screen.getPackageName());
        }
        View view = screen.findViewById(id);
        // As a finger's tap, a click on a plain view (such as a row's title) goes to the row that holds it.
        while (view != null && !view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        NavigationView drawer = find(screen.getWindow().getDecorView(), NavigationView.class);
        // A view on screen is clicked first; otherwise the id is tried as a drawer entry, and last
        // as an options or toolbar menu item.
        if (view != null) {
            view.performClick();
        } else if (drawer != null && drawer.getMenu().findItem(id) != null) {
            drawer.getMenu().performIdentifierAction(id, 0);
        } else {
            shadowOf(screen).clickMenuItem(id);
        }
    }

    private static Activity next(Activity screen) throws Exception {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        if (intent == null) {
            return screen;
        }
        // Loading the class by its name lets any screen be built with the very intent that started
        // it, so that intent's extras reach onCreate.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets downloads, images and animations run for two seconds, drawing frames, then prints and saves the screen. */
    private static void show(Activity screen, int number) throws Exception {
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Each round sleeps 20 ms of real time so worker threads can progress, then runs 20 ms of
        // looper time; 100 rounds give about 2 s of each.
        for (int frame = 0; frame < 100; frame++) {
            Thread.sleep(20);
            root.draw(new Canvas(bitmap));
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        // Cleared before the final draw so pixels from earlier frames don't remain where the last
        // frame draws nothing.
        bitmap.eraseColor(0);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", number + "-" + screen.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + screen.getClass().getSimpleName() + " (" + file + ")");
        printTexts(root);
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void printTexts(View view) {
        // A hidden view is skipped together with its whole subtree; empty texts print nothing.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
