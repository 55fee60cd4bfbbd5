package app.ixnelio.util;

import java.time.format.DateTimeFormatter;

/**
 * The 24-hour "HH:mm" form in which reminder and message times are shown and stored.
 */
public final class TimeFormats {
    public static DateTimeFormatter timeFormatter() {
        return DateTimeFormatter.ofPattern("HH:mm");
    }
}
