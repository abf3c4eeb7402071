package com.example.evolutionapp;

import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Broadcasts an estimated download speed about once a second under the "network_speed" action.
 */
public class NetworkSpeedService extends Service {

    private static final String TAG = "NetworkSpeedService";
    private volatile boolean running = true;

    @Override
    public void onCreate() {
        super.onCreate();
        measureNetworkSpeed();
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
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
                // The loop runs until the service is destroyed, and waits a second after each
                // measurement, failure or offline check.
                while (running) {
                    if (isNetworkConnected()) {
                        try {
                            // Perform a simple download test
                            URL url = new URL(System.getProperty("speed.url", "https://www.google.com/images/branding/googlelogo/1x/googlelogo_light_color_92x30dp.png"));
                            long startTime = System.currentTimeMillis();
                            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                            connection.connect();
                            // The whole body is read, so the timing covers the download, whether or
                            // not the server sends a Content-Length.
                            long bytesRead = 0;
                            try (InputStream in = connection.getInputStream()) {
                                byte[] buffer = new byte[8192];
                                int n;
                                while ((n = in.read(buffer)) != -1) {
                                    bytesRead += n;
                                }
                            }
                            connection.disconnect();
                            long endTime = System.currentTimeMillis();

                            // Calculate download speed in KB/s, over one millisecond at least
                            double downloadSpeed = (bytesRead / 1024.0) / (Math.max(1, endTime - startTime) / 1000.0);

                            // Broadcast the download speed
                            Intent intent = new Intent("network_speed");
                            intent.putExtra("speed", downloadSpeed);
                            sendBroadcast(intent);
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        // Sleep for a certain duration before measuring again
                        Thread.sleep(1000); // Sleep for 1 second
                    } catch (InterruptedException e) {
                        e.printStackTrace();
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
