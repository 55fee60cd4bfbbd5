/*
 * Declares the backend calls Retrofit turns into HTTP requests: sending a one-time code to a
 * mobile number, verifying that code, and fetching the profile. Each returns a Call that the
 * caller must enqueue or execute.
 */
package com.bradevio.ixnelio.api;

import com.bradevio.ixnelio.models.ProfileResponse;
import com.bradevio.ixnelio.models.SendOtpResponse;
import com.bradevio.ixnelio.models.VerifyOtpResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ApiService {
    String BASE_URL = "https://backend.example/api/v1/";
    
    @FormUrlEncoded
    @POST("sendotp")
    Call<SendOtpResponse> sendOtp(
        @Field("mobile") String mobile,
        @Field("device_id") String deviceId
    );
    
    @FormUrlEncoded
    @POST("verifyotp")
    Call<VerifyOtpResponse> verifyOtp(
        @Field("mobile") String mobile,
        @Field("otp") String otp,
        @Field("device_id") String deviceId
    );
    /**
     * The header value is sent exactly as given, so it must already carry its scheme, as
     * VerifyOtpResponse.getToken returns it.
     */
    @GET("profile")
Call<ProfileResponse> getProfile(@retrofit2.http.Header("Authorization") String token);
}
