/*
 * Request body shared by the insert_data_with_log and insert_log_device_attempt endpoints. It
 * carries seven strings: the API password, user, device id, ip address, longitude, latitude and
 * location. The constructor takes lon before lat, so callers must pass the two in that order.
 */
package com.example.evolutionapp;

import com.google.gson.annotations.SerializedName;

public class InsertData {

    @SerializedName("apipassword")
    private String apiPassword;
    @SerializedName("user")
    private String user;
    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("ip_address")
    private String ipAddress;
    @SerializedName("lon")
    private String lon;
    @SerializedName("lat")
    private String lat;
    @SerializedName("location")
    private String location;

    public InsertData(String apiPassword, String user, String deviceId, String ipAddress, String lon, String lat, String location) {
        this.apiPassword = apiPassword;
        this.user = user;
        this.deviceId = deviceId;
        this.ipAddress = ipAddress;
        this.lon = lon;
        this.lat = lat;
        this.location = location;

    }
}
