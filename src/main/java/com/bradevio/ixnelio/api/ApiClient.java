package com.bradevio.ixnelio.api;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The backend client. The system property "ixnelio.api.base_url" points it at another server, such
 * as one on this machine; otherwise it uses ApiService.BASE_URL. Callbacks of enqueued calls run on
 * the main thread, as Retrofit does on a device (under Robolectric it would not by itself).
 */
public final class ApiClient {

    public static ApiService get() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("ixnelio.api.base_url", ApiService.BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(ApiService.class);
    }
}
