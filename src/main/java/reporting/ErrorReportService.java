package reporting;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import phone.util.AppError;

/**
 * Started with the "error_event" extra when an error repeats or is critical. It logs the report
 * and stops.
 */
public class ErrorReportService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppError error = intent == null ? null : (AppError) intent.getSerializableExtra("error_event");
        if (error != null) {
            Log.e("ErrorReportService", "[" + error.severity + "] " + error.message, error.throwable);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
