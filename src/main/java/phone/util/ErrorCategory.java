package phone.util;

/**
 * Where an error comes from. The log writer maps each constant to an ErrorType by ordinal, so
 * the order must match ErrorType's first nine constants.
 */
public enum ErrorCategory {
    MEMORY,
    SECURITY,
    STORAGE,
    NETWORK,
    PERMISSION,
    ACCESSIBILITY,
    BATTERY,
    ANR,
    CRASH
}
