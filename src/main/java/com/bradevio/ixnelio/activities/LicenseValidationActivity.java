package com.bradevio.ixnelio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bradevio.ixnelio.MainActivity;
import com.bradevio.ixnelio.R;
import com.bradevio.ixnelio.api.ApiClient;
import com.bradevio.ixnelio.models.SendOtpResponse;
import com.bradevio.ixnelio.models.VerifyOtpResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * OTP sign-in. A verified OTP (status 1) stores the token in "BRADEVIO" and the account's mobile
 * number, expiry date and package in "BradeVioPrefs", the keys logout removes, then opens the main
 * screen. Any other answer shows the server's message.
 */
public class LicenseValidationActivity extends AppCompatActivity {

    private EditText mobileInput;
    private EditText otpInput;
    private TextView messageText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license_validation);
        mobileInput = findViewById(R.id.mobileInput);
        otpInput = findViewById(R.id.otpInput);
        messageText = findViewById(R.id.messageText);
        findViewById(R.id.sendOtpButton).setOnClickListener(v -> ApiClient.get()
                .sendOtp(mobile(), deviceId()).enqueue(new Callback<SendOtpResponse>() {
                    @Override
                    public void onResponse(Call<SendOtpResponse> call, Response<SendOtpResponse> response) {
                        showMessage(response.body() == null ? null : response.body().getMessage());
                    }

                    @Override
                    public void onFailure(Call<SendOtpResponse> call, Throwable t) {
                        showMessage(null);
                    }
                }));
        findViewById(R.id.verifyOtpButton).setOnClickListener(v -> ApiClient.get()
                .verifyOtp(mobile(), otpInput.getText().toString().trim(), deviceId())
                .enqueue(new Callback<VerifyOtpResponse>() {
                    @Override
                    public void onResponse(Call<VerifyOtpResponse> call, Response<VerifyOtpResponse> response) {
                        VerifyOtpResponse body = response.body();
                        if (body != null && body.getStatus() == 1) {
                            signIn(body);
                        } else {
                            showMessage(body == null ? null : body.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<VerifyOtpResponse> call, Throwable t) {
                        showMessage(null);
                    }
                }));
    }

    private String mobile() {
        return mobileInput.getText().toString().trim();
    }

    private String deviceId() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private void showMessage(String message) {
        if (message == null) {
            messageText.setText(R.string.sign_in_error);
        } else {
            messageText.setText(message);
        }
    }

    private void signIn(VerifyOtpResponse body) {
        getSharedPreferences("BRADEVIO", MODE_PRIVATE).edit().putString("TOKEN", body.getToken()).apply();
        getSharedPreferences("BradeVioPrefs", MODE_PRIVATE).edit()
                .putString("mobile_number", mobile())
                .putString("expiry_date", body.getUser() == null ? null : body.getUser().getExpiryDate())
                .putInt("package_id", body.getPackageInfo() == null ? 0 : body.getPackageInfo().getId())
                .apply();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
