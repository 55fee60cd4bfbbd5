package phone.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import reporting.ErrorReportService;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The shared error handler. Callers create the single instance on first use and count, log and
 * escalate errors through its fields.
 */
public final class NotificationHelper {
    public static volatile NotificationHelper instance;
    public final Object context;
    // Occurrences per "component:ExceptionClass" key; a DelayedTask clears each key an hour later.
    public final Object errorCounts = new ConcurrentHashMap<String, Integer>();
    public final Object errorEvents = new MutableLiveData<AppError>();
    public final Object logManager;

    public NotificationHelper(Context context) {
        this.context = context.getApplicationContext();
        this.logManager = new DiagnosticsReport(context);
    }

    public void handleCriticalError(AppError error) {
        Log.e("ErrorHandler", "Critical error: " + error.message, error.throwable);
        Context appContext = (Context) context;
        Intent intent = new Intent(appContext, ErrorReportService.class);
        intent.putExtra("error_event", error);
        appContext.startService(intent);
    }
}
