package com.example.evolutionapp;

import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Broadcasts an estimated download speed about once a second under the "network_speed" action.
 */
public class NetworkSpeedService extends Service {

    private static final String TAG = "NetworkSpeedService";

    @Override
    public void onCreate() {
        super.onCreate();
        measureNetworkSpeed();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null; // This service does not support binding, so return null
    }

    private void measureNetworkSpeed() {
        // Start a background thread to measure network speed periodically
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop never stops and is not tied to the service lifecycle. While offline it
                // re-checks connectivity without sleeping.
                while (true) {
                    if (isNetworkConnected()) {
                        try {
                            // Perform a simple download test
                            URL url = new URL(System.getProperty("speed.url", "https://www.google.com/images/branding/googlelogo/1x/googlelogo_light_color_92x30dp.png"));
                            long startTime = System.currentTimeMillis();
                            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                            connection.connect();
                            // Only the response headers are fetched, so the timing covers
                            // connection setup rather than a full download. The length is -1 when
                            // the server sends no Content-Length.
                            int contentLength = connection.getContentLength();
                            connection.disconnect();
                            long endTime = System.currentTimeMillis();

                            // Calculate download speed in KB/s
                            double downloadSpeed = (contentLength / 1024.0) / ((endTime - startTime) / 1000.0);

                            // Broadcast the download speed
                            Intent intent = new Intent("network_speed");
                            intent.putExtra("speed", downloadSpeed);
                            sendBroadcast(intent);

                            // Sleep for a certain duration before measuring again
                            Thread.sleep(1000); // Sleep for 1 second
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
