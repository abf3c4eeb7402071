/*
 * Request body for the list endpoint, sending the API password and a device id under apipassword
 * and device_id.
 */
package com.example.evolutionapp;

import com.google.gson.annotations.SerializedName;

public class GetDevice {
    @SerializedName("apipassword")
    private String apiPassword;
    @SerializedName("device_id")
    private String device_id;

    public GetDevice(String apiPassword, String deviceId) {
        this.apiPassword = apiPassword;
        this.device_id = deviceId;
    }
}
