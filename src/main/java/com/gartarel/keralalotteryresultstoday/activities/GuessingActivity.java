/*
 * Shows the activity_guessing layout and does nothing else, with no listeners, data or state of
 * its own beyond AppCompatActivity.
 */
package com.gartarel.keralalotteryresultstoday.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.gartarel.keralalotteryresultstoday.R;

public class GuessingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guessing);
    }
}
