/*
 * Plays three animated vector images, then after 3.5 seconds opens MainActivity and finishes
 * itself, so that back from the home screen does not return here. The delayed start is posted to a
 * Handler created along with the activity on the main thread, and onDestroy removes it if the
 * splash closes first.
 */
package com.gartarel.keralalotteryresultstoday.activities;

import android.content.Intent;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.AnimatedVectorDrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.gartarel.keralalotteryresultstoday.R;

public class SplashScreen extends AppCompatActivity {

    ImageView img_avd_kerala, img_avd_lottery, img_avd_results;
    /**
     * Kept as a field so that onDestroy can remove the pending start.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        img_avd_kerala = findViewById(R.id.img_avd_kerala);
        img_avd_lottery = findViewById(R.id.img_avd_lottery);
        img_avd_results = findViewById(R.id.img_avd_results);

        Drawable avd_kerala = img_avd_kerala.getDrawable();
        Drawable avd_lottery = img_avd_lottery.getDrawable();
        Drawable avd_results = img_avd_results.getDrawable();

        // Each of the three drawables is started whether it is the platform class or the
        // support-library class; a drawable of any other type is left still.
        if (avd_kerala instanceof AnimatedVectorDrawable) {
            ((AnimatedVectorDrawable) avd_kerala).start();
        } else if (avd_kerala instanceof AnimatedVectorDrawableCompat) {
            ((AnimatedVectorDrawableCompat) avd_kerala).start();
        }

        if (avd_lottery instanceof AnimatedVectorDrawable) {
            ((AnimatedVectorDrawable) avd_lottery).start();
        } else if (avd_lottery instanceof AnimatedVectorDrawableCompat) {
            ((AnimatedVectorDrawableCompat) avd_lottery).start();
        }

        if (avd_results instanceof AnimatedVectorDrawable) {
            ((AnimatedVectorDrawable) avd_results).start();
        } else if (avd_results instanceof AnimatedVectorDrawableCompat) {
            ((AnimatedVectorDrawableCompat) avd_results).start();
        }

        // 3500 ms is the splash length; finish() removes the splash from the back stack once
        // MainActivity has been started.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashScreen.this, MainActivity.class));
                finish();
            }
        }, 3500);
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash before 3.5 seconds cancels the opening of MainActivity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
