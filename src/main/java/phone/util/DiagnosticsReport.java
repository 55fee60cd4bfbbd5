/*
 * Holds one of two unrelated records, chosen by kind and stored in shared Object-typed fields. The
 * Context constructor (kind 0) keeps the application context and an error_logs directory and
 * prunes old .txt logs. Kind 0 also backs the append methods, which write indented "Label: value"
 * lines into a caller's StringBuilder, with formatBytes turning byte counts into readable sizes.
 * The four-argument constructor (kind 1) stores a provider authority, package, query and nested
 * certificate lists, and toString prints them as a FontRequest description. For kind 0, toString
 * falls back to Object's.
 */
package phone.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.StatFs;
import android.util.Base64;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public final class DiagnosticsReport {
    // 0 for a diagnostics report, 1 for a font request description
    public final int kind;
    /**
     * Each field holds a different type per kind. context is a Context or the authority string,
     * and logDir is a File or the package string. dateFormat is a SimpleDateFormat or the query,
     * timeFormat is a SimpleDateFormat or the certificate list, and cache is a HashMap or the
     * joined key string.
     */
    public final Object context;
    public final Object logDir;
    public final Serializable dateFormat;
    public final Object timeFormat;
    public final Serializable cache;
    private static final int MAX_LOG_FILES = 10; // Keep last 10 log files
    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, which fits in int arithmetic before it is widened
     * to long.
     */
    private static final long MAX_LOG_AGE = 7 * 24 * 60 * 60 * 1000; // 7 days in milliseconds

    public DiagnosticsReport(Context context) {
        this.kind = 0;
        // Only the application context is kept, not the Context passed in.
        this.context = context.getApplicationContext();
        File dir = new File(context.getFilesDir(), "error_logs");
        this.logDir = dir;
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        this.timeFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);
        this.cache = new HashMap<>();

        if (!dir.exists()) {
            dir.mkdirs();
        }
        
        // Clean up old logs
        File[] logFiles = dir.listFiles((parent, name) -> name.endsWith(".txt"));
        if (logFiles != null) {
            // Sort files by last modified time
            Arrays.sort(logFiles, (f1, f2) -> Long.compare(f2.lastModified(), f1.lastModified()));
            
            long currentTime = System.currentTimeMillis();
            for (int i = 0; i < logFiles.length; i++) {
                File file = logFiles[i];
                // Delete if too old or if we have too many files
                if (currentTime - file.lastModified() > MAX_LOG_AGE || i >= MAX_LOG_FILES) {
                    file.delete();
                }
            }
        }
    }

    public DiagnosticsReport(String providerAuthority, String providerPackage, String query, List certificates) {
        this.kind = 1;
        // Authority, package and certificates must be non-null. The query may be null, and then it
        // shows as null in the cache key and in toString.
        this.context = Objects.requireNonNull(providerAuthority);
        this.logDir = Objects.requireNonNull(providerPackage);
        this.dateFormat = query;
        this.timeFormat = Objects.requireNonNull(certificates);
        // The cache key joins the three strings with dashes: authority a, package b and query q
        // give a-b-q.
        this.cache = new StringBuilder(providerAuthority).append("-").append(providerPackage).append("-").append(query).toString();
    }

    public void appendAppInfo(StringBuilder sb) {
        // The append methods cast context to Context, so they need a kind 0 instance.
        Context appContext = (Context) this.context;
        try {
            PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            sb.append("    App Version: ").append(packageInfo.versionName).append("\n");
            sb.append("    Version Code: ").append(packageInfo.versionCode).append("\n");
            sb.append("    First Install: ").append(new Date(packageInfo.firstInstallTime)).append("\n");
            sb.append("    Last Update: ").append(new Date(packageInfo.lastUpdateTime)).append("\n");
        } catch (Exception e) {
            // A failed lookup is written into the report instead of being thrown, so the caller's
            // report still completes.
            sb.append("    Error getting app info: ").append(e.getMessage()).append("\n");
        }
    }

    public static void appendDeviceInfo(StringBuilder sb) {
        sb.append("    Model: ").append(Build.MODEL).append("\n");
        sb.append("    Manufacturer: ").append(Build.MANUFACTURER).append("\n");
        sb.append("    Brand: ").append(Build.BRAND).append("\n");
        sb.append("    Android Version: ").append(Build.VERSION.RELEASE).append("\n");
        sb.append("    SDK Level: ").append(Build.VERSION.SDK_INT).append("\n");
        sb.append("    Build ID: ").append(Build.ID).append("\n");
        sb.append("    Build Time: ").append(new Date(Build.TIME)).append("\n");
        // Only the first entry of SUPPORTED_ABIS, the preferred ABI, is reported.
        sb.append("    CPU ABI: ").append(Build.SUPPORTED_ABIS[0]).append("\n");
    }

    public void appendStorageInfo(StringBuilder sb) {
        File file = ((Context) context).getFilesDir();
        StatFs stat = new StatFs(file.getPath());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        long availableBlocks = stat.getAvailableBlocksLong();

        // Sizes are block counts times the block size in bytes. Used space is derived as total
        // minus available.
        long totalSize = totalBlocks * blockSize;
        long availableSize = availableBlocks * blockSize;
        long usedSize = totalSize - availableSize;

        sb.append("    Total Storage: ").append(formatBytes(totalSize)).append("\n");
        sb.append("    Available Storage: ").append(formatBytes(availableSize)).append("\n");
        sb.append("    Used Storage: ").append(formatBytes(usedSize)).append("\n");
    }

    public static void appendMemoryInfo(StringBuilder sb) {
        Runtime runtime = Runtime.getRuntime();
        long maxMemory = runtime.maxMemory();
        long totalMemory = runtime.totalMemory();
        long freeMemory = runtime.freeMemory();

        sb.append("    Max Memory: ").append(formatBytes(maxMemory)).append("\n");
        sb.append("    Total Memory: ").append(formatBytes(totalMemory)).append("\n");
        sb.append("    Free Memory: ").append(formatBytes(freeMemory)).append("\n");
        // Used memory is the heap currently allocated minus its free part. maxMemory is the
        // ceiling the heap may grow to.
        sb.append("    Used Memory: ").append(formatBytes(totalMemory - freeMemory)).append("\n");
    }

    public static String formatBytes(long bytes) {
        // Zero and negative counts return early, since the logarithm below is undefined for them.
        if (bytes <= 0) return "0 B";
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        // digitGroups is the floor of the base-1024 logarithm, and it picks the unit. 1536 gives
        // log10(1536)/log10(1024) ≈ 1.06, so group 1 and 1536 / 1024 prints "1.50 KB". 1023 gives
        // group 0 and prints "1023.00 B".
        final int digitGroups = (int) (Math.log10(bytes) / Math.log10(1024));
        return String.format(Locale.US, "%.2f %s", bytes / Math.pow(1024, digitGroups), units[digitGroups]);
    }

    @Override
    public String toString() {
        switch (kind) {
            case 1: {
                StringBuilder builder = new StringBuilder();
                builder.append("FontRequest {mProviderAuthority: " + (String) context + ", mProviderPackage: "
                        + (String) logDir + ", mQuery: " + (String) dateFormat + ", mCertificates:");
                List certificates = (List) timeFormat;
                // Each inner list becomes one bracketed group of quoted, Base64-encoded byte
                // arrays. An empty outer list leaves nothing after mCertificates:.
                for (int i = 0; i < certificates.size(); i++) {
                    builder.append(" [");
                    List certificateSet = (List) certificates.get(i);
                    for (int j = 0; j < certificateSet.size(); j++) {
                        builder.append(" \"");
                        builder.append(Base64.encodeToString((byte[]) certificateSet.get(j), Base64.DEFAULT));
                        builder.append("\"");
                    }
                    builder.append(" ]");
                }
                // The trailing mCertificatesArray value is always written as a fixed 0.
                return builder.append("}mCertificatesArray: 0").toString();
            }
            default:
                return super.toString();
        }
    }
}
