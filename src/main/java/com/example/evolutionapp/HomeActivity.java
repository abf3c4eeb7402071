/*
 * Home screen logic. onCreate registers a receiver for "network_speed" broadcasts, then starts
 * LoginService and NetworkSpeedService, and wires two buttons that open SplashWorkActivity and
 * ChangePasswordActivity. The receiver writes into textSpeed, so textSpeed is looked up before the
 * receiver is registered. onDestroy undoes the registration.
 */
package com.example.evolutionapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Home screen after a login. Starts the session check and the speed measurement, shows the
 * measured speed and opens Work and Change password.
 */
public class HomeActivity extends AppCompatActivity {

    TextView textSpeed;

    /**
     * Runs for each "network_speed" broadcast. A missing "speed" extra shows as "0.00 KB/s", and
     * 12.5 shows as "12.50 KB/s", with the decimal separator taken from the default locale.
     */
    private final BroadcastReceiver speedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            textSpeed.setText(String.format("%.2f KB/s", intent.getDoubleExtra("speed", 0)));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        textSpeed = findViewById(R.id.text_speed);
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of this receiver.
        registerReceiver(speedReceiver, new IntentFilter("network_speed"), Context.RECEIVER_NOT_EXPORTED);

        startService(new Intent(this, LoginService.class));
        startService(new Intent(this, NetworkSpeedService.class));

        findViewById(R.id.btn_work).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(HomeActivity.this, SplashWorkActivity.class));
            }
        });
        findViewById(R.id.btn_change_password).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(HomeActivity.this, ChangePasswordActivity.class));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // This pairs with the registration in onCreate. The two services started there are not
        // stopped here.
        unregisterReceiver(speedReceiver);
        super.onDestroy();
    }
}
