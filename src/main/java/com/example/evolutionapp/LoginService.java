/*
 * Background service that polls the local API each minute to check whether the stored device is
 * still signed in, and signs the app out when it is not. onCreate builds the client and a
 * single-thread scheduler that runs checkLogin at once, then at a fixed one-minute rate. Each
 * check posts the stored device id to status_login and scans the returned result array. An entry
 * with login equal to 0 clears the preferences and calls infoLogout, which stops this service and
 * reopens MainActivity on a fresh task. onDestroy shuts the scheduler down.
 */
package com.example.evolutionapp;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginService extends Service {

    private static final String TAG = "LoginService";
    private JsonApi jsonApiLocal;
    String key_api = "YOUR_LOCAL_API_KEY";
    private ScheduledExecutorService scheduler;

    private SharedPrefManager sharedPrefManager;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "Service onCreate");
        jsonApiLocal = Connection.getLocal().create(JsonApi.class);
        sharedPrefManager = new SharedPrefManager(this);

        // One thread is enough because each tick only enqueues an asynchronous call and returns;
        // Retrofit delivers the reply on Android's main thread.
        scheduler = Executors.newScheduledThreadPool(1);
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                checkLogin();
            }
        }, 0, 1, TimeUnit.MINUTES);
    }

    private void checkLogin() {
        Log.e(TAG, "Login Service Jalan");
        // The device id is read again on every tick, so a value cleared by a sign-out is picked up
        // by the next check.
        StatusLogin sLogin = new StatusLogin(key_api, sharedPrefManager.getSpDeviceId());

        jsonApiLocal.statusLogin(sLogin).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    JSONObject jsonRESULTS;
                    try {
                        // string() reads the whole body and closes it, so the reply can be parsed
                        // only this once.
                        jsonRESULTS = new JSONObject(response.body().string());
                        // A reply without a result key is ignored, and the session stays as it is.
                        if (jsonRESULTS.has("result")) {
                            Log.e("Status", "Check Login");
                            JSONArray json = jsonRESULTS.getJSONArray("result");
                            for (int i = 0; i < json.length(); i++) {

                                int loginValue = json.getJSONObject(i).getInt("login");
                                Log.e("Status Login", "=" + loginValue);
                                // Every element is checked; if several report 0, the clear and
                                // infoLogout run once for each of them.
                                if (loginValue == 0) {
                                    // Clear shared preferences
                                    SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("spTelemarketingApp", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.clear();
                                    editor.apply();

                                    infoLogout();
                                }
                            }
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failures are only logged; the session is left alone until a later tick
                // gets an answer.
                Log.e(TAG, "API call failed: " + t.getMessage());
            }
        });
    }

    public void infoLogout() {
        sharedPrefManager.saveSPBoolean("spSudahLogin", false);

        Intent serviceIntent = new Intent(getApplicationContext(), LoginService.class);
        // Stopping the service triggers onDestroy, which shuts down the scheduler so no further
        // checks start.
        stopService(serviceIntent);

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // A service context needs FLAG_ACTIVITY_NEW_TASK to start an activity; CLEAR_TASK removes
        // existing activities, so Back cannot return to screens from the signed-in session.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service only runs when started.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scheduler != null && !scheduler.isShutdown()) {
            // After shutdown the periodic task is not run again, though a check already under way
            // is allowed to finish.
            scheduler.shutdown();
        }
        Log.i(TAG, "Service destroyed");
    }
}
