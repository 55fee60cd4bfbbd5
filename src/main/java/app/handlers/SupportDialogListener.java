/*
 * Handles the two buttons of the support dialog: code 0 opens a usage guide web page, and any
 * other code opens a chat link with a prefilled support message, each through an ACTION_VIEW
 * intent. The dialog is dismissed only after startActivity returns, so if no app can handle the
 * link, the exception is logged, a toast shows and the dialog stays open.
 */
package app.handlers;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.bradevio.ixnelio.MainActivity;

import androidx.appcompat.app.AlertDialog;

public final class SupportDialogListener implements View.OnClickListener {
    public final int action;
    public final MainActivity activity;
    /**
     * Held so the button can close the dialog it sits in once the link has been launched.
     */
    public final AlertDialog dialog;

    public SupportDialogListener(MainActivity mainActivity, AlertDialog alertDialog, int i) {

        this.action = i;
        this.activity = mainActivity;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        AlertDialog alertDialog = this.dialog;
        switch (action) {
            case 0:
                try {
                    String url = "https://guide.example" +
                            "/How-To-Use-Mobile-App";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(intent);
                    alertDialog.dismiss();
                } catch (Exception e) {
                    Log.e("MainActivity", "Error opening video URL", e);
                    Toast.makeText(activity, "Error opening video",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                try {
                    // The text parameter is URL-encoded, with %20 for each space.
                    String whatsappUrl = "https://api.whatsapp.com/send/" +
                            "?phone=910000000000&text=Need%20Support%20For%20Call%20To%20Whatsapp%20App";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(whatsappUrl));
                    activity.startActivity(intent);
                    alertDialog.dismiss();
                } catch (Exception e) {
                    Log.e("MainActivity", "Error opening WhatsApp", e);
                    Toast.makeText(activity, "Error opening WhatsApp",
                            Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
