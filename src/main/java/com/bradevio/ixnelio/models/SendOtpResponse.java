package com.bradevio.ixnelio.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the sendotp reply.
 */
public class SendOtpResponse {
    @SerializedName("status")
    private int status;
    
    @SerializedName("message")
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
