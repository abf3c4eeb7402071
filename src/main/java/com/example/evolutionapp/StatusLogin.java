/*
 * Request body that Gson writes as two strings under the JSON keys apipassword and device_id.
 */
package com.example.evolutionapp;

import com.google.gson.annotations.SerializedName;

public class StatusLogin {

    @SerializedName("apipassword")
    private String apiPassword;

    @SerializedName("device_id")
    private String device_id;

    public StatusLogin(String apiPassword, String deviceId) {
        this.apiPassword = apiPassword;
        this.device_id = deviceId;
    }
}
