/*
 * Builds the two Retrofit instances the app talks through: getServer for the main service API and
 * getLocal for the logging API. Each call creates a new OkHttp client with 30-second connect, read
 * and write timeouts and a Gson converter. It then stores the result in the matching static field
 * and returns it. The base URL comes from a system property when one is set, otherwise from the
 * default shown.
 */
package com.example.evolutionapp;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Connection {
    private static Retrofit serverRetrofit = null;
    private static Retrofit localRetrofit = null;

    static Retrofit getServer() {

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);

        serverRetrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("server.url", "https://main-server.example/service_api/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();

        return serverRetrofit;
    }

    static Retrofit getLocal() {

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);


        localRetrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("local.url", "https://log-server.example/api/endpoint/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();

        return localRetrofit;
    }
}
