package com.callavex.changevoice.api;

import com.callavex.changevoice.utils.SharedUtil;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the ApiService. The base URL is the "baseurl" setting, by default the server stand-in
 * on this machine; a changed setting gives a new instance on the next getInstance.
 */
public class ApiRetrofit {
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8089/";
    private static ApiRetrofit instance;
    private final String baseUrl;
    private final ApiService apiService;

    private ApiRetrofit(String baseUrl) {
        this.baseUrl = baseUrl;
        apiService = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public static synchronized ApiRetrofit getInstance() {
        String url = SharedUtil.getString("baseurl");
        if (url == null) {
            url = DEFAULT_BASE_URL;
        }
        if (instance == null || !instance.baseUrl.equals(url)) {
            instance = new ApiRetrofit(url);
        }
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }
}
