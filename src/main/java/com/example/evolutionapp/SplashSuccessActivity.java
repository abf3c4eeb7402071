/*
 * Shows the success splash layout and waits 500 ms on a Handler bound to the main thread's looper.
 * It then opens HomeActivity and finishes itself, so going back skips the splash.
 */
package com.example.evolutionapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

public class SplashSuccessActivity extends AppCompatActivity {

    private int waktu_loading = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_success);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent home = new Intent(SplashSuccessActivity.this, HomeActivity.class);
                startActivity(home);
                finish();
            }
        }, waktu_loading);
    }

}
