/*
 * Holds one WorkManager logging tag, built once in the static initializer by prefixing
 * BatteryNotLowTracker and checked to be non-null.
 */
package trackers;

import androidx.work.Logger;

import kotlin.jvm.internal.Intrinsics;

public abstract class BatteryNotLowTracker {
    public static final String TAG;

    static {
        String tagWithPrefix = Logger.tagWithPrefix("BatteryNotLowTracker");
        Intrinsics.checkNotNullExpressionValue(tagWithPrefix, "tagWithPrefix(\"BatteryNotLowTracker\")");
        TAG = tagWithPrefix;
    }
}
