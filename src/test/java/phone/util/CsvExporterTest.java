package phone.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bradevio.ixnelio.models.CallLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CsvExporterTest {

    @Test
    public void exportWritesHeaderAndEscapesCommaAndQuote() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CallLog log = new CallLog();
        log.setPhoneNumber("9876543210");
        log.setContactName("Rao, \"Sam\"");
        log.setTimestamp(0L);
        log.setCallType("MISSED");

        File file = CsvExporter.exportCallLogs(context, Collections.singletonList(log), "MISSED");

        assertTrue(file.getName().matches("CallLogs_MISSED_\\d{8}_\\d{6}\\.csv"));
        List<String> lines = Files.readAllLines(file.toPath());
        assertEquals("Date & Time,Phone Number,Contact Name,Call Type", lines.get(0));
        String date = CsvExporter.DATE_TIME_FORMAT.format(new java.util.Date(0L));
        assertEquals(date + ",9876543210,\"Rao, \"\"Sam\"\"\",MISSED", lines.get(1));
    }
}
