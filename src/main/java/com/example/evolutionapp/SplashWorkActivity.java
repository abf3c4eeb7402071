/*
 * Shows the work splash layout and waits 500 ms on a Handler bound to the main thread's looper. It
 * then opens WorkActivity and finishes itself, so going back skips the splash.
 */
package com.example.evolutionapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

public class SplashWorkActivity extends AppCompatActivity {

    private int waktu_loading = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_work);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent work = new Intent(SplashWorkActivity.this, WorkActivity.class);
                startActivity(work);
                finish();
            }
        }, waktu_loading);
    }

}
