/*
 * Request body for the check_whitelist_device endpoint, pairing the API password and user with a
 * device id under the JSON keys shown.
 */
package com.example.evolutionapp;

import com.google.gson.annotations.SerializedName;

public class CheckDeviceId {

    @SerializedName("apipassword")
    private String apiPassword;
    @SerializedName("user")
    private String user;
    @SerializedName("device_id")
    private String device_id;

    public CheckDeviceId(String apiPassword, String user, String device_id) {
        this.apiPassword = apiPassword;
        this.user = user;
        this.device_id = device_id;
    }
}
