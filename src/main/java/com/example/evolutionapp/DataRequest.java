/*
 * Request body for the dorequestphoneno endpoint, carrying the API password and the user id under
 * the keys apipassword and userid.
 */
package com.example.evolutionapp;

import com.google.gson.annotations.SerializedName;

public class DataRequest {
    @SerializedName("apipassword")
    private String apiPassword;
    @SerializedName("userid")
    private String userId;

    public DataRequest(String apiPassword, String userId) {
        this.apiPassword = apiPassword;
        this.userId = userId;
    }
}
