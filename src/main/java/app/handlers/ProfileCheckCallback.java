/*
 * Receives the result of a Retrofit profile request for the main activity and, only when a
 * successful response has a body whose data reports the license as expired, shows a dialog that
 * Back or an outside tap cannot dismiss.
 */
package app.handlers;

import app.ixnelio.ui.DialogConfirmListener;

import com.bradevio.ixnelio.MainActivity;
import com.bradevio.ixnelio.models.ProfileResponse;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ProfileCheckCallback implements Callback<ProfileResponse> {
    public final MainActivity activity;

    public ProfileCheckCallback(MainActivity mainActivity) {

        this.activity = mainActivity;
    }

    @Override
    public final void onFailure(Call<ProfileResponse> call, Throwable response) {
        // A network or conversion failure only prints a line; no dialog or retry follows.
        System.out.println("API CALLED FAILED");
    }

    @Override
    public final void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
        if (response.isSuccessful() && response.body() != null) {
            if (response.body().getData().getIsExpired()) {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
                builder.setTitle("License Expired");
                builder.setMessage("Display over other apps permission is required for the app to function properly. Please grant this permission.");
                // This button is the only way out of the dialog; its handling lives in
                // DialogConfirmListener with code 2.
                builder.setPositiveButton("Ok", new DialogConfirmListener(2, this));
                builder.setCancelable(false);
                builder.show();
            }
        }
    }
}
