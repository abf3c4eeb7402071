/*
 * Lets a signed-in user set a new password. onCreate wires up the form and shows the stored device
 * id and user id. The submit listener checks the two fields, and changePassword posts them with
 * the stored user id through JsonApi on the server Retrofit instance. While a request is in flight
 * the progress bar is shown and the submit button is disabled. Both are restored after an
 * unsuccessful response or a network failure, while success opens SplashSuccessActivity and closes
 * this screen. Back goes to HomeActivity rather than to the previous screen.
 */
package com.example.evolutionapp;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordActivity extends AppCompatActivity {
    EditText password;
    EditText konf_password;

    String key_api = "YOUR_API_KEY";
    SharedPrefManager sharedPrefManager;
    ProgressBar simpleProgressBar;

    private JsonApi jsonApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        sharedPrefManager = new SharedPrefManager(this);

        simpleProgressBar = findViewById(R.id.simpleProgressBar);
        // Hidden until a request is sent, so the form is usable when it first appears.
        simpleProgressBar.setVisibility(View.GONE);

        password = findViewById(R.id.input_password);
        konf_password = findViewById(R.id.input_konf_password);
        // Declared final so the anonymous click listener can disable it while the request runs.
        final TextView Submit = findViewById(R.id.simpan_button);

        // Connection.getServer builds a new Retrofit instance with 30-second timeouts on every
        // call, so each activity instance gets its own client.
        jsonApi = Connection.getServer().create(JsonApi.class);

        TextView device_id = findViewById(R.id.device_id);
        device_id.setText(sharedPrefManager.getSpDeviceId());
        TextView user_id = findViewById(R.id.user_id);
        user_id.setText(sharedPrefManager.getSpUserAdvance());

        Submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Checks run in order and stop at the first failure: empty password, then empty
                // confirmation, then an exact String.equals comparison, so "abc" against "abc "
                // counts as a mismatch.
                if (password.getText().toString().length() == 0) {
                    Toast.makeText(getApplicationContext(), "Password Cannot Empty",
                            Toast.LENGTH_SHORT).show();
                } else if (konf_password.getText().toString().length() == 0) {
                    Toast.makeText(getApplicationContext(), "Confirmation Password Cannot Empty",
                            Toast.LENGTH_SHORT).show();
                } else if (!password.getText().toString().equals(konf_password.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "Password Mismatch",
                            Toast.LENGTH_SHORT).show();
                } else {
                    simpleProgressBar.setVisibility(View.VISIBLE);
                    // Keeps a second tap from sending a duplicate request until a callback
                    // re-enables the button.
                    Submit.setEnabled(false);
                    changePassword();
                }
            }
        });

    }

    private void changePassword() {
        // Both fields are read again here; they are equal at this point because the listener calls
        // this method only after the equality check.
        ChangePasswordRequest changePasswordRequest = new ChangePasswordRequest(
                key_api,
                sharedPrefManager.getSpUserAdvance(),
                password.getText().toString(),
                konf_password.getText().toString());

        Call<ResponseBody> call = jsonApi.changePasswordRequest(changePasswordRequest);

        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // isSuccessful means an HTTP status from 200 to 299; the body is never read, so
                // any such status is treated as a changed password.
                if (response.isSuccessful()) {
                    Intent i = new Intent(ChangePasswordActivity.this, SplashSuccessActivity.class);
                    startActivity(i);
                    finish();
                } else {
                    simpleProgressBar.setVisibility(View.GONE);
                    // Looked up by id because the Submit local from onCreate is out of scope in
                    // this method.
                    findViewById(R.id.simpan_button).setEnabled(true);
                    Toast.makeText(getApplicationContext(), "Terjadi Kesalahan, Silahkan coba kembali",
                            Toast.LENGTH_SHORT).show();
                }
            }

            // Reached on transport errors such as a timeout or no connection, where there is no
            // HTTP status to check.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                simpleProgressBar.setVisibility(View.GONE);
                findViewById(R.id.simpan_button).setEnabled(true);
                Toast.makeText(getApplicationContext(), "Gagal melakukan permintaan, cek koneksi internet Anda",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Log.d("CDA", "onBackPressed Called");
        Intent setIntent = new Intent(ChangePasswordActivity.this, HomeActivity.class);
        startActivity(setIntent);
        finish();
    }
}
