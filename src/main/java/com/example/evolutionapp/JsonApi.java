/*
 * Retrofit service interface. Every method is a POST that serializes its single argument to a JSON
 * body with Gson and returns the raw ResponseBody, so callers parse or ignore the reply
 * themselves. Paths are relative to the base URL of the Retrofit instance that created the proxy.
 * The same interface therefore reaches the main server or the log server, depending on whether it
 * came from Connection.getServer or getLocal.
 */
package com.example.evolutionapp;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface JsonApi {

    @POST("check_whitelist_device")
    Call<ResponseBody> checkDeviceId(
            @Body CheckDeviceId cDeviceId);

    @POST("list")
    Call<ResponseBody> listData(
            @Body GetDevice gDevice);

    @POST("insert_data_with_log")
    Call<ResponseBody> insertData(
            @Body InsertData iData);

    @POST("insert_log_device_attempt")
    Call<ResponseBody> insertLogDevice(
            @Body InsertData iData);

    @POST("insert_log_reset")
    Call<ResponseBody> insertLogReset(
            @Body InsertReset iReset);

    @POST("dologin")
    Call<ResponseBody> loginRequest(
            @Body LoginRequest lRequest);

    @POST("dochangepassword_bypass")
    Call<ResponseBody> changePasswordRequest(
            @Body ChangePasswordRequest cPRequest);

    @POST("dorequestphoneno")
    Call<ResponseBody> dataRequest(
            @Body DataRequest dRequest);

    @POST("doupdateresponse")
    Call<ResponseBody> dataupdateRequest(
            @Body DataUpdateRequest duRequest);

    /**
     * statusLogin and statusLogout send the same StatusLogin body to different paths.
     */
    @POST("status_login")
    Call<ResponseBody> statusLogin(
            @Body StatusLogin status);

    @POST("insert_logout")
    Call<ResponseBody> statusLogout(
            @Body StatusLogin status);
}
