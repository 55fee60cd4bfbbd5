/*
 * Writes a list of call log entries to a new timestamped CSV file under the app's external
 * Documents/CallLogs directory. It returns that file, or null on any error. exportCallLogs writes
 * a header and then one row per entry, passing each text field through escapeCsv. It uses the two
 * shared static date formats, one for the row time and one for the file name.
 */
package phone.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.bradevio.ixnelio.models.CallLog;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public abstract class CsvExporter {
    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
    public static final SimpleDateFormat FILE_TIMESTAMP_FORMAT = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());

    public static File exportCallLogs(Context context, List<CallLog> callLogs, String callType) {
        File csvFile = null;
        Writer fileWriter = null;

        try {
            // Create directory if it doesn't exist
            File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "CallLogs");
            // The result of mkdirs is not checked. If the directory cannot be created, opening the
            // FileWriter throws and the method returns null.
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // Create CSV file with timestamp
            String timestamp = FILE_TIMESTAMP_FORMAT.format(new Date());
            // Names differ only by callType and a timestamp with second resolution. Two exports of
            // the same type within one second get the same name, and the second FileWriter
            // replaces the first file.
            String fileName = "CallLogs_" + callType + "_" + timestamp + ".csv";
            csvFile = new File(dir, fileName);
            
            fileWriter = new FileWriter(csvFile);

            // Write CSV header
            fileWriter.append("Date & Time,Phone Number,Contact Name,Call Type\n");

            // Write call log entries
            for (CallLog log : callLogs) {
                // The timestamp is read as epoch milliseconds and rendered in the device's default
                // time zone and locale.
                String dateTime = DATE_TIME_FORMAT.format(new Date(log.getTimestamp()));
                
                // Escape fields that might contain commas or quotes
                String phoneNumber = escapeCsv(log.getPhoneNumber());
                String contactName = escapeCsv(log.getContactName());
                String type = escapeCsv(log.getCallType());

                // Columns follow the header order: date-time, number, name, type. Each row ends
                // with a bare \n.
                fileWriter.append(escapeCsv(dateTime)).append(",")
                         .append(phoneNumber).append(",")
                         .append(contactName).append(",")
                         .append(type).append("\n");
            }

            fileWriter.flush();
            fileWriter.close();
            Log.d("ExcelExporter", "CSV file created successfully: " + csvFile.getAbsolutePath());
            return csvFile;

        } catch (Exception e) {
            // Any failure closes the file and returns null, so callers must check before using it.
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (Exception closeError) {
                    // A failure while closing is attached to the original exception, so the logged
                    // trace shows both.
                    e.addSuppressed(closeError);
                }
            }
            Log.e("ExcelExporter", "Error exporting to CSV", e);
            return null;
        }
    }

    /**
     * Null becomes an empty field. Quotes are doubled before the wrap test, so any input
     * containing a quote is always wrapped. Example: Smith, "Jo" becomes "Smith, ""Jo""", while
     * 12345 stays unchanged.
     */
    public static String escapeCsv(String field) {
        if (field == null) return "";
        
        // Escape quotes by doubling them
        field = field.replaceAll("\"", "\"\"");
        
        // If the field contains commas, quotes, or newlines, wrap it in quotes
        if (field.contains(",") || field.contains("\"") || field.contains("\n")) {
            field = "\"" + field + "\"";
        }
        
        return field;
    }
}
