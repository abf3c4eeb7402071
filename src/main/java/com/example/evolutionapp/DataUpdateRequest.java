/*
 * Request body for the doupdateresponse endpoint: five strings sent under the JSON keys
 * apipassword, response, phoneno, telenya and tabledata, stored by the constructor in parameter
 * order.
 */
package com.example.evolutionapp;

import com.google.gson.annotations.SerializedName;

public class DataUpdateRequest {
    @SerializedName("apipassword")
    private String apiPassword;
    @SerializedName("response")
    private String response;
    @SerializedName("phoneno")
    private String phoneno;
    @SerializedName("telenya")
    private String telenya;
    @SerializedName("tabledata")
    private String tabledata;

    public DataUpdateRequest(String apiPassword, String response, String phoneno, String telenya, String tabledata) {
        this.apiPassword = apiPassword;
        this.response = response;
        this.phoneno = phoneno;
        this.telenya = telenya;
        this.tabledata = tabledata;
    }

}
