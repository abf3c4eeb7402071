/*
 * Request body for the dologin endpoint, sending the API password, user id and password under the
 * keys apipassword, userid and password.
 */
package com.example.evolutionapp;

import com.google.gson.annotations.SerializedName;

public class LoginRequest {

    @SerializedName("apipassword")
    private String apiPassword;
    @SerializedName("userid")
    private String userId;
    @SerializedName("password")
    private String password;

    public LoginRequest(String apiPassword, String userId, String password) {
        this.apiPassword = apiPassword;
        this.userId = userId;
        this.password = password;
    }
}
