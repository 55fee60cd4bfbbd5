package phone.util;

/**
 * The type written between brackets in each error log entry; ERROR stands for any category
 * without its own type.
 */
public enum ErrorType {
    MEMORY,
    SECURITY,
    STORAGE,
    NETWORK,
    PERMISSION,
    ACCESSIBILITY,
    BATTERY,
    ANR,
    CRASH,
    ERROR
}
