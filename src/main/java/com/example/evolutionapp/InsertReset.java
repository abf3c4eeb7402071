/*
 * Request body for insert_log_reset, carrying the API password, user, device id and a reason under
 * the keys shown; the constructor stores each argument as given.
 */
package com.example.evolutionapp;

import com.google.gson.annotations.SerializedName;

public class InsertReset {

    @SerializedName("apipassword")
    private String apiPassword;
    @SerializedName("user")
    private String user;
    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("reason")
    private String reason;

    public InsertReset(String apiPassword, String user, String deviceId, String reason) {
        this.apiPassword = apiPassword;
        this.user = user;
        this.deviceId = deviceId;
        this.reason = reason;

    }
}
