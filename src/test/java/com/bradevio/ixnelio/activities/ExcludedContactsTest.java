package com.bradevio.ixnelio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.calllog.SelectionViewModel;

import com.bradevio.ixnelio.R;
import com.bradevio.ixnelio.database.AppDatabase;
import com.bradevio.ixnelio.models.ExcludedContact;
import com.bradevio.ixnelio.services.CallTrackingService;

import contacts.ContactsProvider;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExcludedContactsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ExecutorService background = Executors.newSingleThreadExecutor();

    @Before
    public void setUp() throws Exception {
        AppDatabase.instance = null;
        off(() -> {
            AppDatabase.getInstance(app).clearAllTables();
            return null;
        });
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        ContactsProvider contacts = Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        contacts.contacts.add(new String[] {"1", "Asha", "+91 98765 43210"});
        contacts.contacts.add(new String[] {"2", "Bala", "098450-11111"});
        contacts.contacts.add(new String[] {"3", "Chitra", "+91 99000 22222"});
    }

    private <T> T off(Callable<T> work) throws Exception {
        return background.submit(work).get();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void exclude(String name, String phone) throws Exception {
        ExcludedContact contact = new ExcludedContact();
        contact.setName(name);
        contact.setPhoneNumber(phone);
        off(() -> {
            AppDatabase.getInstance(app).getExcludedContactDao().insert(contact);
            return null;
        });
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listShowsExcludedContactsOrTheEmptyState() throws Exception {
        ExcludedContactsListActivity activity = Robolectric.buildActivity(ExcludedContactsListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());

        exclude("Supplier", "098765 43210");
        await(() -> activity.adapter.getItemCount() == 1);
        assertEquals(View.GONE, activity.emptyView.getVisibility());
        View row = row(activity.findViewById(R.id.excludedContactsRecyclerView), 0);
        assertEquals("Supplier", ((TextView) row.findViewById(R.id.excludedNameTextView)).getText().toString());

        activity.findViewById(R.id.fabAddExcludedContact).performClick();
        assertEquals(ExcludeContactActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aClosedListNoLongerFollowsTheExcludedContacts() throws Exception {
        ActivityController<ExcludedContactsListActivity> screen = Robolectric.buildActivity(ExcludedContactsListActivity.class).setup();
        SelectionViewModel viewModel = screen.get().viewModel;
        shadowOf(Looper.getMainLooper()).idle();
        screen.pause().stop().destroy();

        exclude("Supplier", "098765 43210");
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(viewModel.liveItems.getValue().isEmpty());
    }

    @Test
    public void deleteAsksThenRemovesThatContact() throws Exception {
        exclude("Asha", "+91 98765 43210");
        exclude("Bala", "098450-11111");
        ExcludedContactsListActivity activity = Robolectric.buildActivity(ExcludedContactsListActivity.class).setup().get();
        await(() -> activity.adapter.getItemCount() == 2);

        row(activity.findViewById(R.id.excludedContactsRecyclerView), 0).findViewById(R.id.deleteButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Contact deleted", ShadowToast.getTextOfLatestToast());
        await(() -> activity.adapter.getItemCount() == 1
                && ((ExcludedContact) activity.adapter.contacts.get(0)).getName().equals("Bala"));
        assertEquals(1, (int) off(() -> {
            Cursor cursor = AppDatabase.getInstance(app).query("SELECT id FROM excluded_contacts", null);
            int count = cursor.getCount();
            cursor.close();
            return count;
        }));
    }

    @Test
    public void searchTickTwoAndSaveExcludesTheirNumbersFromMessages() throws Exception {
        ExcludeContactActivity activity = Robolectric.buildActivity(ExcludeContactActivity.class).setup().get();
        assertEquals(3, activity.adapter.getItemCount());
        EditText search = activity.findViewById(R.id.searchEditText);
        search.setText("CHIT");
        await(() -> activity.adapter.getItemCount() == 1);
        search.setText("9845011");
        await(() -> activity.adapter.getItemCount() == 1
                && ((ExcludedContact) activity.adapter.filteredContacts.get(0)).getName().equals("Bala"));
        search.setText("");
        await(() -> activity.adapter.getItemCount() == 3);

        RecyclerView list = activity.findViewById(R.id.contactsRecyclerView);
        row(list, 0).performClick();
        ((CheckBox) row(list, 2).findViewById(R.id.checkbox)).setChecked(true);
        activity.findViewById(R.id.saveButton).performClick();
        assertTrue(activity.isFinishing());

        ((ExecutorService) activity.viewModel.repository.executor).submit(() -> { }).get();
        assertEquals("Asha 6543210,Chitra 0022222", off(() -> {
            Cursor cursor = AppDatabase.getInstance(app).query("SELECT name, normalizedNumber FROM excluded_contacts ORDER BY name", null);
            StringBuilder rows = new StringBuilder();
            while (cursor.moveToNext()) {
                rows.append(rows.length() > 0 ? "," : "").append(cursor.getString(0)).append(' ').append(cursor.getString(1));
            }
            cursor.close();
            return rows.toString();
        }));
        CallTrackingService service = Robolectric.setupService(CallTrackingService.class);
        assertFalse(off(() -> service.canSendMessage("+919876543210", "MISSED")));
        assertTrue(off(() -> service.canSendMessage("+919845011111", "MISSED")));
    }

    @Test
    public void aRecycledRowKeepsTheTickOfTheContactItShowedBefore() {
        ExcludeContactActivity activity = Robolectric.buildActivity(ExcludeContactActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.contactsRecyclerView);
        row(list, 0).performClick();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);

        activity.adapter.onBindViewHolder(holder, 1);

        assertTrue(((ExcludedContact) activity.adapter.allContacts.get(0)).isSelected());
        assertFalse(((CheckBox) holder.itemView.findViewById(R.id.checkbox)).isChecked());
    }
}
