package app.zenvarix;

import android.accessibilityservice.AccessibilityService;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.util.Log;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.core.content.FileProvider;

import com.bradevio.ixnelio.api.ApiClient;
import com.bradevio.ixnelio.models.ProfileResponse;

import java.io.File;

import phone.util.PhoneNumbers;

import retrofit2.Response;

/**
 * Sends one WhatsApp message once the profile check passes: wakes the screen, opens the chat with
 * the text (and attachment) and presses its send control through the accessibility service.
 * CallTrackingService.onCreate sets the static fields; while it is not running nothing is sent.
 */
public final class WhatsAppSender {

    private static final String TAG = "WhatsAppService";

    public static AccessibilityService service;
    public static PowerManager powerManager;
    public static KeyguardManager keyguardManager;
    public static PowerManager.WakeLock wakeLock;
    public static KeyguardManager.KeyguardLock keyguardLock;

    public static boolean sendAfterProfileCheck(Context context, String phoneNumber, String message, Uri attachmentUri) {
        String token = context.getSharedPreferences("BRADEVIO", Context.MODE_PRIVATE).getString("TOKEN", "");
        if (token.isEmpty() || !isProfileActive(token)) {
            Log.w(TAG, "Profile check failed, message not sent");
            return false;
        }
        String number = PhoneNumbers.formatPhoneNumber(context, phoneNumber);
        if (service == null || number == null) {
            Log.e(TAG, "No accessibility service or no number, message not sent");
            return false;
        }
        try {
            wakeLock.acquire(60000L);
            keyguardLock.disableKeyguard();
            context.startActivity(chatIntent(context, number, message, attachmentUri));
            // The chat window takes a moment to open: its send control is looked for once a second,
            // for up to 10 s.
            for (int attempt = 0; attempt < 10; attempt++) {
                AccessibilityNodeInfo send = findById(service.getRootInActiveWindow(), "com.whatsapp:id/send");
                if (send != null) {
                    return send.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                }
                Thread.sleep(1000L);
            }
            Log.e(TAG, "WhatsApp send button not found");
            return false;
        } catch (Exception e) {
            Log.e(TAG, "Error sending WhatsApp message", e);
            return false;
        } finally {
            keyguardLock.reenableKeyguard();
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }

    /**
     * Reads the profile the way ProfileCheckCallback does. No answer, an unsuccessful one, one
     * without data, or an expired licence all fail the check.
     */
    private static boolean isProfileActive(String token) {
        try {
            Response<ProfileResponse> response = ApiClient.get().getProfile(token).execute();
            return response.isSuccessful() && !response.body().getData().getIsExpired();
        } catch (Exception e) {
            Log.e(TAG, "Profile check error", e);
            return false;
        }
    }

    private static Intent chatIntent(Context context, String number, String message, Uri attachmentUri) {
        Intent intent;
        if (attachmentUri == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=" + number
                    + "&text=" + Uri.encode(message)));
        } else {
            // The app keeps its attachments as file:// URIs, which another app can read only
            // through the FileProvider.
            if ("file".equals(attachmentUri.getScheme())) {
                attachmentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                        new File(attachmentUri.getPath()));
            }
            String type = context.getContentResolver().getType(attachmentUri);
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType(type != null ? type : "*/*");
            intent.putExtra(Intent.EXTRA_STREAM, attachmentUri);
            intent.putExtra(Intent.EXTRA_TEXT, message);
            intent.putExtra("jid", number + "@s.whatsapp.net");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setPackage("com.whatsapp");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private static AccessibilityNodeInfo findById(AccessibilityNodeInfo node, String id) {
        if (node == null || id.equals(node.getViewIdResourceName())) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo found = findById(node.getChild(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
