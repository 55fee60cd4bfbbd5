package app.zenvarix;

import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import app.database.queries.MessageTemplateDaoImpl;
import app.ui.CallLogAdapter;
import app.ui.CallLogsAdapter;
import app.ui.SendResultNotifier;
import app.ui.ToastMessageRunnable;

import com.bradevio.ixnelio.database.AppDatabase;
import com.bradevio.ixnelio.models.CallLog;
import com.bradevio.ixnelio.models.MessageTemplate;

/**
 * Sends the active template of a call log's response type to its number, off the main thread.
 * Kind 5 comes from a CallLogsAdapter row and reports through SendResultNotifier; kind 6 from a
 * CallLogAdapter row and reports through ToastMessageRunnable.
 */
public final class DispatchTask implements Runnable {
    public final Object adapter;
    public final MessageTemplate.CallResponseType responseType;
    public final CallLog callLog;
    public final int kind;

    public DispatchTask(Object adapter, MessageTemplate.CallResponseType responseType, CallLog callLog, int kind) {
        this.adapter = adapter;
        this.responseType = responseType;
        this.callLog = callLog;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 5: {
                CallLogsAdapter callLogsAdapter = (CallLogsAdapter) adapter;
                boolean success = false;
                try {
                    MessageTemplate template = findTemplate(callLogsAdapter.database);
                    if (template == null) {
                        callLogsAdapter.mainHandler.post(() -> Toast.makeText(callLogsAdapter.activity,
                                "No active template found for this call type", Toast.LENGTH_SHORT).show());
                        return;
                    }
                    success = send(callLogsAdapter.activity, template);
                } catch (Exception e) {
                    Log.e("CallLogsAdapter", "Error sending message", e);
                }
                callLogsAdapter.mainHandler.post(new SendResultNotifier(callLogsAdapter, success));
                return;
            }
            default: {
                CallLogAdapter callLogAdapter = (CallLogAdapter) adapter;
                try {
                    MessageTemplate template = findTemplate(callLogAdapter.database);
                    if (template == null) {
                        callLogAdapter.activity.runOnUiThread(new ToastMessageRunnable(callLogAdapter, 0));
                    } else if (!send(callLogAdapter.activity, template)) {
                        callLogAdapter.activity.runOnUiThread(new ToastMessageRunnable(callLogAdapter, 1));
                    }
                } catch (Exception e) {
                    Log.e("SingleMessageActivity", "Error sending message", e);
                    callLogAdapter.activity.runOnUiThread(new ToastMessageRunnable(callLogAdapter, 1));
                }
                return;
            }
        }
    }

    private MessageTemplate findTemplate(AppDatabase database) {
        return ((MessageTemplateDaoImpl) database.getMessageTemplateDao()).getTemplateByType(responseType);
    }

    private boolean send(android.content.Context context, MessageTemplate template) {
        String attachmentUri = template.getAttachmentUri();
        // A null or empty attachment URI sends text only.
        Uri uri = attachmentUri != null && !attachmentUri.isEmpty() ? Uri.parse(attachmentUri) : null;
        return WhatsAppSender.sendAfterProfileCheck(context, callLog.getPhoneNumber(), template.getMessageText(), uri);
    }
}
