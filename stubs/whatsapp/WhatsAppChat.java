/*
 * Stand-in for WhatsApp, a host program this project does not contain, for Robolectric runs: the
 * chat window WhatsApp shows once opened, with its send control (view id com.whatsapp:id/send),
 * given to the accessibility service as its active window. nextMessage() reads the chat intent the
 * app started and tells whether the send control was pressed for it.
 */
package whatsapp;

import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.net.Uri;
import android.view.accessibility.AccessibilityNodeInfo;

import org.robolectric.RuntimeEnvironment;

public final class WhatsAppChat {

    private final AccessibilityNodeInfo send = AccessibilityNodeInfo.obtain();

    private int pressesSeen;

    public WhatsAppChat(AccessibilityService service) {
        AccessibilityNodeInfo window = AccessibilityNodeInfo.obtain();
        window.setPackageName("com.whatsapp");
        send.setViewIdResourceName("com.whatsapp:id/send");
        send.setClickable(true);
        shadowOf(window).addChild(send);
        shadowOf(service).setRootInActiveWindow(window);
    }

    /** "number text" of the next chat opened in WhatsApp and sent, or null when none was. */
    public String nextMessage() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        int presses = shadowOf(send).getPerformedActions().size();
        if (intent == null || !"com.whatsapp".equals(intent.getPackage()) || presses == pressesSeen) {
            return null;
        }
        pressesSeen = presses;
        Uri chat = intent.getData();
        return chat.getQueryParameter("phone") + " " + chat.getQueryParameter("text");
    }
}
