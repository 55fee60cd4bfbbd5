package phone.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DiagnosticsReportTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final File dir = new File(app.getFilesDir(), "error_logs");
    private final long now = System.currentTimeMillis();

    private File log(String name, long age) throws Exception {
        File file = new File(dir, name);
        file.createNewFile();
        file.setLastModified(now - age);
        return file;
    }

    @Test
    public void keepsTheTenNewestLogsOfTheLastWeek() throws Exception {
        dir.mkdirs();
        for (int i = 0; i < 9; i++) {
            log("error_log_" + i + ".txt", TimeUnit.HOURS.toMillis(i));
        }
        File weekOld = log("error_log_old.txt", TimeUnit.DAYS.toMillis(8));
        File other = log("notes.log", TimeUnit.DAYS.toMillis(8));

        new DiagnosticsReport(app);
        assertFalse(weekOld.exists());
        assertTrue(other.exists());

        log("error_log_9.txt", TimeUnit.HOURS.toMillis(9));
        File eleventh = log("error_log_10.txt", TimeUnit.HOURS.toMillis(10));
        new DiagnosticsReport(app);
        assertFalse(eleventh.exists());
        assertEquals(10, dir.list((parent, name) -> name.endsWith(".txt")).length);
    }
}
