package com.example.evolutionapp;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Connection {
    private static Retrofit retrofit1 = null;
    private static Retrofit retrofit2_2 = null;

    static Retrofit getServer() {

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);

        retrofit1 = new Retrofit.Builder()
                .baseUrl(System.getProperty("server.url", "https://main-server.example/service_api/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();

        return retrofit1;
    }

    static Retrofit getLocal() {

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);


        retrofit2_2 = new Retrofit.Builder()
                .baseUrl(System.getProperty("local.url", "https://log-server.example/api/endpoint/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();

        return retrofit2_2;
    }
}
