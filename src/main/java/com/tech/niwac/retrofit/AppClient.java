package com.tech.niwac.retrofit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tech.niwac.helper.Helper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit on Helper's base URL (the "niwac.baseUrl" setting) with a Gson converter, and the
 * header maps every call passes. Authorization is the login store's "token", which is stored as
 * "JWT <token>"; it is left out while no one is logged in. Callbacks run on the main thread, as
 * on a device.
 */
public class AppClient {
    private static final OkHttpClient HTTP = new OkHttpClient();

    private final Context context;

    public AppClient(Context context) {
        this.context = context;
    }

    public Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(new Helper().getBaseUrl())
                .client(HTTP)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(runnable -> new Handler(Looper.getMainLooper()).post(runnable))
                .build();
    }

    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        String token = context == null ? null
                : context.getSharedPreferences("login", Context.MODE_PRIVATE).getString("token", null);
        if (token != null && !token.isEmpty()) headers.put("Authorization", token);
        return headers;
    }

    /** As getHeaders; the multipart methods also pass the token as their own Authorization. */
    public Map<String, String> getHeadersMultipart() {
        return getHeaders();
    }
}
