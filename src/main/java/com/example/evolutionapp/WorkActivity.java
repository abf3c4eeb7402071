/*
 * Handles one call task. onCreate starts requestPhoneNo, which posts the API key and the saved
 * user; on success it stores the returned phoneno and tabledata and enables Submit. Submit checks
 * the typed response, then calls updateResponse, which sends it back with those two stored values;
 * a successful reply opens SplashSuccessActivity and finishes this screen. Both requests go
 * through Retrofit's enqueue, so their callbacks arrive later on the main thread, and each
 * callback hides the progress bar.
 */
package com.example.evolutionapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the server for a phone number to call, shows it, and sends the outcome the user types.
 * The submit button stays disabled until a number has come.
 */
public class WorkActivity extends AppCompatActivity {
    TextView phoneNo;
    EditText response;
    TextView Submit;
    /**
     * Only a successful requestPhoneNo sets these. updateResponse sends them back unchanged, which
     * is why Submit stays disabled until they are set.
     */
    String phoneno;
    String tabledata;

    String key_api = "YOUR_API_KEY";
    SharedPrefManager sharedPrefManager;
    ProgressBar simpleProgressBar;

    private JsonApi jsonApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work);

        sharedPrefManager = new SharedPrefManager(this);

        simpleProgressBar = findViewById(R.id.simpleProgressBar);
        phoneNo = findViewById(R.id.text_phone_no);
        response = findViewById(R.id.input_response);
        Submit = findViewById(R.id.simpan_button);

        jsonApi = Connection.getServer().create(JsonApi.class);

        Submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a zero-length field is refused; a response made only of spaces passes.
                if (response.getText().toString().length() == 0) {
                    Toast.makeText(getApplicationContext(), "Response Cannot Empty",
                            Toast.LENGTH_SHORT).show();
                } else {
                    simpleProgressBar.setVisibility(View.VISIBLE);
                    // Disabling Submit keeps a second tap from sending the response twice while
                    // the request runs. Both updateResponse callbacks enable it again.
                    Submit.setEnabled(false);
                    updateResponse();
                }
            }
        });

        requestPhoneNo();
    }

    private void requestPhoneNo() {
        // Submit is enabled again only when a reply carries both fields. A refused or malformed
        // reply leaves it disabled for the rest of this screen.
        Submit.setEnabled(false);
        DataRequest dataRequest = new DataRequest(key_api, sharedPrefManager.getSpUserAdvance());

        jsonApi.dataRequest(dataRequest).enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                simpleProgressBar.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    try {
                        // Expects a body of the form {"result":{"phoneno":...,"tabledata":...}}. A
                        // missing key or a non-JSON body throws JSONException, which is only
                        // printed, so the number stays blank.
                        JSONObject resultObject = new JSONObject(response.body().string()).getJSONObject("result");
                        phoneno = resultObject.getString("phoneno");
                        tabledata = resultObject.getString("tabledata");
                        phoneNo.setText(phoneno);
                        Submit.setEnabled(true);
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any status outside 200–299 gives this toast, and the body is not read.
                    Toast.makeText(getApplicationContext(), "Nomor Telepon Tidak Tersedia",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                simpleProgressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Gagal melakukan permintaan, cek koneksi internet Anda",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updateResponse() {
        // phoneno and tabledata are the values stored by requestPhoneNo. The user is read from the
        // session at send time.
        DataUpdateRequest dataUpdateRequest = new DataUpdateRequest(
                key_api,
                response.getText().toString(),
                phoneno,
                sharedPrefManager.getSpUserAdvance(),
                tabledata);

        jsonApi.dataupdateRequest(dataUpdateRequest).enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                simpleProgressBar.setVisibility(View.GONE);
                // Submit is re-enabled before the status is checked, so a refused update can be
                // sent again with the same number.
                Submit.setEnabled(true);
                if (response.isSuccessful()) {
                    // Finishing removes this screen, so Back from the success screen does not
                    // return to a number that was already answered.
                    startActivity(new Intent(WorkActivity.this, SplashSuccessActivity.class));
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Terjadi Kesalahan, Silahkan coba kembali",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                simpleProgressBar.setVisibility(View.GONE);
                Submit.setEnabled(true);
                Toast.makeText(getApplicationContext(), "Gagal melakukan permintaan, cek koneksi internet Anda",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }
}
