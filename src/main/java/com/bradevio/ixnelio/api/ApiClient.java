package com.bradevio.ixnelio.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The backend client. The system property "ixnelio.api.base_url" points it at another server, such
 * as one on this machine; otherwise it uses ApiService.BASE_URL.
 */
public final class ApiClient {

    public static ApiService get() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("ixnelio.api.base_url", ApiService.BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
