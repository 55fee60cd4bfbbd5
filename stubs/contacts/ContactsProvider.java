/*
 * Stand-in for the device's contacts provider (authority com.android.contacts), for Robolectric
 * runs: the inserts, queries and deletes CallTrackingService makes, on an in-memory list. Register
 * it with Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY).
 */
package contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.List;

public final class ContactsProvider extends ContentProvider {

    /** One row per contact: id (also its raw contact id and lookup key), name, number. */
    public final List<String[]> contacts = new ArrayList<>();

    private long lastId;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String rawId = values.getAsString(ContactsContract.Data.RAW_CONTACT_ID);
        if (rawId == null) {
            contacts.add(new String[] {String.valueOf(++lastId), null, null});
            return ContentUris.withAppendedId(uri, lastId);
        }
        boolean isNameRow = ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
                .equals(values.getAsString(ContactsContract.Data.MIMETYPE));
        for (String[] contact : contacts) {
            if (contact[0].equals(rawId)) {
                contact[isNameRow ? 1 : 2] = values.getAsString(ContactsContract.Data.DATA1);
            }
        }
        return uri;
    }

    /** phone_lookup/<number> gives the contacts with that number; data/phones every phone row. */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        boolean lookup = uri.getPath().startsWith("/phone_lookup");
        MatrixCursor cursor = new MatrixCursor(projection);
        for (String[] contact : contacts) {
            if (contact[2] != null && (!lookup || PhoneNumberUtils.compare(contact[2], uri.getLastPathSegment()))) {
                cursor.newRow().add("_id", contact[0]).add("lookup", contact[0])
                        .add("display_name", contact[1]).add("data1", contact[2]);
            }
        }
        return cursor;
    }

    /** raw_contacts where contact_id=? and contacts/lookup/<key> both name a contact's id. */
    @Override
    public synchronized int delete(Uri uri, String selection, String[] args) {
        String id = args != null ? args[0] : uri.getLastPathSegment();
        int before = contacts.size();
        contacts.removeIf(contact -> contact[0].equals(id));
        return before - contacts.size();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
