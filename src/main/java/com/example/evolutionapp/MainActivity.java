/*
 * Runs the login screen and the first login of a device. On start it builds two API clients, asks
 * for location and storage permissions, shows the device's ANDROID_ID and checks the
 * battery-optimization exemption before looking up the public IP in the background. A tap on login
 * checks the two fields and posts the credentials to the server API. A welcomed user is either
 * sent to the password-change screen or has a login entry recorded through the local API, then
 * gets a saved session and the home screen. The progress bar and login button act together as a
 * busy marker, and every failure path resets both.
 */
package com.example.evolutionapp;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {

    /**
     * Two clients of the same JsonApi interface, each built from its own Connection base:
     * jsonApiServer checks the login and jsonApiLocal records the device login entry.
     */
    private JsonApi jsonApiServer;
    private JsonApi jsonApiLocal;
    /**
     * Sent as the first field of both the login request and the log request.
     */
    String key_api;
    TextView btnLogin;
    EditText editUser,editPass;
    ProgressBar simpleProgressBar;
    SharedPrefManager sharedPrefManager;
    /**
     * Public IP, written on the UI thread by FetchPublicIPAddress.onPostExecute once its reply
     * parses. It holds null until then, and InsertLogLogin sends whatever it holds at the moment
     * it runs.
     */
    String ipAddress;
    FusedLocationProviderClient mFusedLocationClient;
    /**
     * Request code that identifies the permission dialog started in requestPermissions.
     */
    int PERMISSION_ID = 44;
    /**
     * The device's ANDROID_ID, left null when that setting is null or empty. It is sent as the
     * device id in the log request, stored in the session and passed to the password-change
     * screen.
     */
    String unique_id;

    private static final int REQUEST_CODE_IGNORE_BATTERY_OPTIMIZATIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        jsonApiServer = Connection.getServer().create(JsonApi.class);
        jsonApiLocal = Connection.getLocal().create(JsonApi.class);

        key_api = "YOUR_API_KEY";

        simpleProgressBar=findViewById(R.id.simpleProgressBar);
        simpleProgressBar.setVisibility(View.GONE);

        sharedPrefManager = new SharedPrefManager(this);

        // Both prompts are started here. The IP lookup begins only after the battery check passes,
        // either directly or through onActivityResult.
        requestPermissions();
        checkBatteryOptimization();

        String ID = Settings.Secure.getString(getApplicationContext().getContentResolver(),Settings.Secure.ANDROID_ID);
        TextView serialNumber = findViewById(R.id.textSerialNumber);
        if (ID != null && !ID.isEmpty()) {
            unique_id = ID;
            serialNumber.setText("Serial Number: "+unique_id);
        }

        btnLogin = findViewById(R.id.btn_login);
        editUser = findViewById(R.id.editUser);
        editPass = findViewById(R.id.editPass);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                requestLogin();
            }
        });

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
    }

    /**
     * Shows the progress bar and disables the button before anything else. Every exit that stays
     * on this screen must therefore undo both, and each branch below does so.
     */
    private void requestLogin(){
        simpleProgressBar.setVisibility(View.VISIBLE);
        btnLogin.setEnabled(false);
        // The username is checked before the password, so when both are empty only the username
        // toast appears.
        if(editUser.getText().toString().length() == 0){
            Toast.makeText(getApplicationContext(),"Username Cannot Empty",Toast.LENGTH_SHORT).show();
            btnLogin.setEnabled(true);
            simpleProgressBar.setVisibility(View.GONE);
        }else if(editPass.getText().toString().length() == 0){
            Toast.makeText(getApplicationContext(),"Password Cannot Empty",Toast.LENGTH_SHORT).show();
            btnLogin.setEnabled(true);
            simpleProgressBar.setVisibility(View.GONE);
        }else{
            // Any stored session is wiped before the network call, so a failed login also leaves
            // the user logged out.
            sharedPrefManager.clearSharedPreferences();
            // The username is trimmed, but the password is sent exactly as typed, spaces included.
            LoginRequest loginRequest = new LoginRequest(key_api,editUser.getText().toString().trim(),editPass.getText().toString());

            // enqueue runs the call off the main thread, and Retrofit on Android delivers both
            // callbacks on the main thread, which lets them touch views directly.
            jsonApiServer.loginRequest(loginRequest).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    // Check if the response is successful
                    if (response.isSuccessful()) {
                        // Retrieve the JSON data from the response
                        try {
                            String jsonData = response.body().string();
                            // Parse the JSON data
                            JSONObject jsonObject = new JSONObject(jsonData);
                            // The reply must have the shape {"result":{"message":...}}. A missing
                            // key throws JSONException and ends in the catch below.
                            JSONObject resultObject = jsonObject.getJSONObject("result");
                            String message = resultObject.getString("message");

                            // Only this exact text counts as success, and any other message is a
                            // rejection. On success the progress bar stays visible, because the
                            // next step either leaves this screen or makes another call.
                            if (message.equals("You Are Welcomed!")){
                                // A first-time flag of "2" forces a password change before logging in
                                if (resultObject.has("firsttime_flag") && resultObject.getString("firsttime_flag").equals("2")) {
                                    FirstChangePassword();
                                }else {
                                    Insertdata();
                                }
                            }else{
                                simpleProgressBar.setVisibility(View.GONE);
                                btnLogin.setEnabled(true);
                                // Two known rejection messages get their own toasts. Every other
                                // text is reported as an unknown username.
                                if(message.equals("Tele tidak aktif")){
                                    Toast.makeText(getApplicationContext(),"Username Sudah Tidak Aktif", Toast.LENGTH_SHORT).show();
                                }else if(message.equals("Password salah")){
                                    Toast.makeText(getApplicationContext(),"Password Salah", Toast.LENGTH_SHORT).show();
                                }else{
                                    Toast.makeText(getApplicationContext(),"Username Tidak Ditemukan", Toast.LENGTH_SHORT).show();
                                }
                            }

                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                            simpleProgressBar.setVisibility(View.GONE);
                            btnLogin.setEnabled(true);
                            Toast.makeText(getApplicationContext(),"Terjadi Kesalahan, Silahkan coba kembali", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Handle unsuccessful response
                        simpleProgressBar.setVisibility(View.GONE);
                        btnLogin.setEnabled(true);
                        Toast.makeText(getApplicationContext(),"Terjadi Kesalahan, Silahkan coba kembali", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Handle failure
                    simpleProgressBar.setVisibility(View.GONE);
                    btnLogin.setEnabled(true);
                    Toast.makeText(getApplicationContext(),"Gagal melakukan permintaan, cek koneksi internet Anda", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Passes the username trimmed, as the login request and the device log do.
     */
    private void FirstChangePassword(){
        Intent i = new Intent(MainActivity.this, FirstChangePasswordActivity.class);
        i.putExtra("user", editUser.getText().toString().trim());
        i.putExtra("unique_id", unique_id);
        startActivity(i);
        // finish() removes the login screen, so going back from the password-change screen does
        // not return here.
        finish();
    }

    /**
     * While the app is still under battery optimization, the system prompt is launched and the IP
     * lookup waits for its result in onActivityResult. Otherwise the lookup starts at once.
     */
    private void checkBatteryOptimization() {
        Intent intent = new Intent();
        String packageName = getPackageName();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

        if (!pm.isIgnoringBatteryOptimizations(packageName)) {
            // Intent to request the user to whitelist your app from Battery Optimization
            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + packageName));
            startActivityForResult(intent, REQUEST_CODE_IGNORE_BATTERY_OPTIMIZATIONS);
        }else{
            new FetchPublicIPAddress().execute();
        }
    }

    private void requestPermissions() {
        ActivityCompat.requestPermissions(
                this,
                new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                },
                PERMISSION_ID
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the battery prompt's request code is handled. Approval starts the IP lookup,
        // cancellation closes the login screen, and any other result code does nothing.
        if (requestCode == REQUEST_CODE_IGNORE_BATTERY_OPTIMIZATIONS) {
            if (resultCode == RESULT_OK) {
                // Permission granted to ignore battery optimization
                new FetchPublicIPAddress().execute();
            } else if (resultCode == RESULT_CANCELED) {
                // Permission denied or canceled
                finish();
            }
        }
    }

    /**
     * Reached only after a welcomed login that does not force a password change.
     */
    private void Insertdata(){
        Log.e("MSG","insert data");
        InsertLogLogin();
    }

    private void InsertLogLogin(){
        // The three trailing fields are always empty strings here, while ipAddress and unique_id
        // carry whatever startup has filled in so far.
        InsertData insertData = new InsertData(key_api,editUser.getText().toString().trim(),unique_id,ipAddress,"","","");
        Call<ResponseBody> call = jsonApiLocal.insertLogDevice(insertData);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The session is saved and Home opened only on a successful response. A failed or
                // errored log call unlocks the form and says so.
                if (response.isSuccessful()) {
                    // The session stores the same trimmed username and device id that the log
                    // request sent.
                    sharedPrefManager.saveSPString("spUserAdvance",editUser.getText().toString().trim());
                    sharedPrefManager.saveSPString("spDeviceID",unique_id);
                    sharedPrefManager.saveSPBoolean("spSudahLogin",true);
                    // CLEAR_TOP removes any activities above an existing HomeActivity in the task,
                    // and finish() drops the login screen from the back stack.
                    startActivity(new Intent(getApplicationContext(), HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    finish();
                } else {
                    simpleProgressBar.setVisibility(View.GONE);
                    btnLogin.setEnabled(true);
                    Toast.makeText(getApplicationContext(),"Terjadi Kesalahan, Silahkan coba kembali", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                simpleProgressBar.setVisibility(View.GONE);
                btnLogin.setEnabled(true);
                Toast.makeText(getApplicationContext(),"Gagal melakukan permintaan, cek koneksi internet Anda", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads the public IP endpoint on a background thread and passes the raw text to onPostExecute
     * on the UI thread. onPostExecute parses it and writes the outer ipAddress field.
     */
    private class FetchPublicIPAddress extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            // This local shadows the outer field and stays empty if the connection or the read
            // throws.
            String ipAddress = "";
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(System.getProperty("ip.url", "https://api.ipify.org?format=json"));
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = urlConnection.getInputStream();

                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder result = new StringBuilder();
                String line;
                // Lines are joined without separators, which leaves a one-line JSON reply
                // unchanged.
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                reader.close();
                in.close();

                ipAddress = result.toString();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return ipAddress;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                // Parse the JSON response to get the IP address string
                JSONObject jsonObject = new JSONObject(result);
                String ip = jsonObject.getString("ip");
                ipAddress = ip;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
