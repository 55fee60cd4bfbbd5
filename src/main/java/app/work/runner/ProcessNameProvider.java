/*
 * Singleton whose getProcessName returns the current process name from Application.getProcessName,
 * throwing through Kotlin's null check if the platform returns null.
 */
package app.work.runner;

import android.app.Application;

import kotlin.jvm.internal.Intrinsics;

public final class ProcessNameProvider {

    public static final ProcessNameProvider INSTANCE;

    static {
        ProcessNameProvider inst = new ProcessNameProvider();
        INSTANCE = inst;
    }

    public final String getProcessName() {
        String processName = Application.getProcessName();
        Intrinsics.checkNotNullExpressionValue(processName, "getProcessName()");
        return processName;
    }
}
