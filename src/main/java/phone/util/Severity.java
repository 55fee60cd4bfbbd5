package phone.util;

/**
 * How serious an error is. The error handler branches on the ordinal: 1 only logs frequent
 * warnings, 2 retries with backoff and 3 escalates at once, so the order must stay.
 */
public enum Severity {
    INFO,
    WARNING,
    ERROR,
    CRITICAL
}
