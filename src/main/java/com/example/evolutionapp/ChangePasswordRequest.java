/*
 * Request body for the change-password endpoint. Gson writes the four fields under their
 * SerializedName keys and, with its default settings, leaves out any field that is null.
 */
package com.example.evolutionapp;

import com.google.gson.annotations.SerializedName;

public class ChangePasswordRequest {

    @SerializedName("apipassword")
    private String apiPassword;
    @SerializedName("user")
    private String user;
    @SerializedName("newpass")
    private String newpass;
    @SerializedName("newpassconf")
    private String newpassconf;

    public ChangePasswordRequest(String apiPassword, String user, String newpass, String newpassconf) {
        this.apiPassword = apiPassword;
        this.user = user;
        this.newpass = newpass;
        this.newpassconf = newpassconf;
    }
}
