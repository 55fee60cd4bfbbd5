package app.ixnelio.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.bradevio.ixnelio.R;
import com.bradevio.ixnelio.database.AppDatabase;
import com.bradevio.ixnelio.ui.BirthReminderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ActionClickListenerTest {

    /** Kind 1 asks for storage with request code 100, so the birthday dialog's answer to a refusal is reached. */
    @Test
    public void birthdayAttachmentWithoutPermissionAsksAndARefusalIsToasted() {
        Application app = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        AppDatabase.instance = null;
        BirthReminderActivity activity = Robolectric.buildActivity(BirthReminderActivity.class).setup().get();
        activity.findViewById(R.id.fabAddBirthday).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BirthReminderDialog dialog = (BirthReminderDialog) activity.getSupportFragmentManager().findFragmentByTag("add_reminder");

        dialog.getDialog().findViewById(R.id.btnAttachment).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
    }
}
