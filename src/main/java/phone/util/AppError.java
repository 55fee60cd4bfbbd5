package phone.util;

import java.io.Serializable;

/**
 * One reported error. It is posted to the error handler's observers and handed to
 * ErrorReportService as the "error_event" extra, so it must be Serializable.
 */
public final class AppError implements Serializable {
    public final String message;
    public final Throwable throwable;
    public final Severity severity;

    public AppError(String message, Throwable throwable, Severity severity) {
        this.message = message;
        this.throwable = throwable;
        this.severity = severity;
    }
}
