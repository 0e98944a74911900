/*
 * Shows a ten-second loading screen whose progress bar and percent label follow a countdown. When
 * the countdown ends, it opens FullscreenActivity, finishes itself and requests a full-screen ad.
 * Back presses are ignored while it runs.
 */
package com.brabefen.bigrambo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brabefen.bigrambo.R;

public class LoadingActivity extends BaseActivity {
    ProgressBar load_time;
    TextView textView;
    CountDownTimer timer;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading);
        load_time = (ProgressBar) findViewById(R.id.load_time);
        textView = (TextView) findViewById(R.id.prog);
        // Ticks every 100 ms over 10000 ms, and progress is the elapsed ms divided by 100. With
        // 7500 ms left, the bar and label both show 25.
        timer = new CountDownTimer(10000, 100) {
            public void onTick(long millisUntilFinished) {
                int pro = (int) (10000 - millisUntilFinished) / 100;
                load_time.setProgress((int) (10000 - millisUntilFinished) / 100);
                textView.setText(pro+"%");
            }

            public void onFinish() {
                startActivityForResult(new Intent(LoadingActivity.this, FullscreenActivity.class), 0);
                finish();
                showFullAdsNormal();
            }
        }.start();
    }

    /**
     * The timer stops with the screen, so a screen recreated by rotation opens the menu only once.
     */
    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Left empty so the back button cannot leave the screen before the timer finishes.
     */
    @Override
    public void onBackPressed() {

    }
}
