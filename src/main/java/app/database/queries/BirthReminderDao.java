/*
 * Serves one of three roles, set by which constructor built it, and each method casts the shared
 * Object fields to the types its own constructor stored. The roles are a Room DAO that saves a
 * reminder in a transaction and loads one by id, a node-to-dependencies map that visit walks into
 * dependency-first order, and an adapter that passes support action-mode events to a framework
 * callback. Calling a method on an instance built for another role throws ClassCastException.
 */
package app.database.queries;

import android.content.Context;
import android.database.Cursor;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.bradevio.ixnelio.database.AppDatabase_Impl;
import com.bradevio.ixnelio.models.BirthReminder;

import androidx.room.util.CursorUtil;
import androidx.core.internal.view.SupportMenuItem;
import androidx.core.util.Pools;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.appcompat.view.SupportActionModeWrapper;
import androidx.core.internal.view.SupportMenu;
import androidx.appcompat.view.menu.MenuItemWrapperICS;
import androidx.appcompat.view.menu.MenuWrapperICS;
import androidx.collection.SimpleArrayMap;

import java.util.ArrayList;
import java.util.HashSet;

public final class BirthReminderDao {

    /**
     * Holds the database, a pool of size 10, or the ActionMode.Callback, depending on the
     * constructor; methods cast it without checking.
     */
    public final Object delegate;

    public BirthReminderDao(AppDatabase_Impl database) {
        this.delegate = database;
        // All three helpers are built on the same database, and saveReminder uses only menuMap,
        // the adapter created with 1.
        context = new QueuedMessageInserter(database, 0);
        pendingItems = new ReminderInsertAdapter(database, 0);
        menuMap = new ReminderInsertAdapter(database, 1);
    }

    public void saveReminder(BirthReminder reminder) {
        RoomDatabase database = (AppDatabase_Impl) delegate;
        database.assertNotMainThread();
        // Room's main-thread check runs before the transaction opens, so a call from the UI thread
        // fails without writing unless the database allows main-thread queries.
        database.beginTransaction();
        try {
            ((ReminderInsertAdapter) menuMap).handle(reminder);
            // Reached only when handle returns normally; if it throws, the flag stays unset and
            // endTransaction in finally rolls the write back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public BirthReminder findById(int id) {
        boolean active = true;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM birth_reminders WHERE id = ?", 1);
        query.bindLong(1, id);
        RoomDatabase roomDatabaseHolder = (AppDatabase_Impl) delegate;
        roomDatabaseHolder.assertNotMainThread();
        BirthReminder birthReminder = null;
        Cursor cursor = roomDatabaseHolder.query(query, null);
        try {
            // Columns are resolved by name, so table column order does not matter, but a missing
            // column throws IllegalArgumentException before any row is read.
            int idOrDefault = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int personNameOrDefault = CursorUtil.getColumnIndexOrThrow(cursor, "personName");
            int phoneNumberOrDefault = CursorUtil.getColumnIndexOrThrow(cursor, "phoneNumber");
            int birthDateOrDefault = CursorUtil.getColumnIndexOrThrow(cursor, "birthDate");
            int reminderTimeOrDefault = CursorUtil.getColumnIndexOrThrow(cursor, "reminderTime");
            int messageOrDefault = CursorUtil.getColumnIndexOrThrow(cursor, "message");
            int attachmentUriOrDefault = CursorUtil.getColumnIndexOrThrow(cursor, "attachmentUri");
            int isActiveOrDefault = CursorUtil.getColumnIndexOrThrow(cursor, "isActive");
            int nextScheduledTimeOrDefault = CursorUtil.getColumnIndexOrThrow(cursor, "nextScheduledTime");
            // With no matching row, birthReminder stays null and the caller gets null; if several
            // rows match, only the first is mapped.
            if (cursor.moveToFirst()) {
                birthReminder = new BirthReminder();
                birthReminder.setId(cursor.getInt(idOrDefault));
                birthReminder.setPersonName(cursor.isNull(personNameOrDefault) ? null : cursor.getString(personNameOrDefault));
                birthReminder.setPhoneNumber(cursor.isNull(phoneNumberOrDefault) ? null : cursor.getString(phoneNumberOrDefault));
                birthReminder.setBirthDate(cursor.isNull(birthDateOrDefault) ? null : cursor.getString(birthDateOrDefault));
                birthReminder.setReminderTime(cursor.isNull(reminderTimeOrDefault) ? null : cursor.getString(reminderTimeOrDefault));
                birthReminder.setMessage(cursor.isNull(messageOrDefault) ? null : cursor.getString(messageOrDefault));
                birthReminder.setAttachmentUri(cursor.isNull(attachmentUriOrDefault) ? null : cursor.getString(attachmentUriOrDefault));
                // Any non-zero stored value counts as active: 1 or 2 gives true, and only 0 gives
                // false.
                if (cursor.getInt(isActiveOrDefault) == 0) {
                    active = false;
                }
                birthReminder.setActive(active);
                birthReminder.setNextScheduledTime(cursor.getLong(nextScheduledTimeOrDefault));
            }
            return birthReminder;
        } finally {
            // Runs on return and on exception; release hands the query back to Room's pool, so it
            // must not be used afterwards.
            cursor.close();
            query.release();
        }
    }

    public BirthReminderDao() {
        // In this role, context maps each node to an ArrayList of the nodes it depends on, and
        // visit reads that map.
        this.delegate = new Pools.SimplePool(10);
        this.context = new SimpleArrayMap();
        this.pendingItems = new ArrayList();
        this.menuMap = new HashSet();
    }

    /**
     * Depth-first post-order walk: appends each node after its dependencies and fails on a cycle.
     */
    public void visit(Object obj, ArrayList arrayList, HashSet hashSet) {
        // A node already in the output is finished, so a shared dependency is emitted only once.
        if (arrayList.contains(obj)) {
            return;
        }
        // hashSet holds only the nodes on the current recursion path: if A depends on B and B on
        // A, visit(A) reaches B, meets A again and throws.
        if (hashSet.contains(obj)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        }
        hashSet.add(obj);
        ArrayList arrayList2 = (ArrayList) ((SimpleArrayMap) context).getOrDefault(obj, null);
        if (arrayList2 != null) {
            int size = arrayList2.size();
            for (int i = 0; i < size; i++) {
                visit(arrayList2.get(i), arrayList, hashSet);
            }
        }
        // Removing before appending keeps hashSet equal to the active path. For A needing B and C,
        // where both need D, the output is D, B, C, A.
        hashSet.remove(obj);
        arrayList.add(obj);
    }

    public SupportActionModeWrapper obtainHelper(androidx.appcompat.view.ActionMode actionModeHandle) {
        return (SupportActionModeWrapper) ((SupportActionModeWrapper.CallbackWrapper) pendingItems).getActionModeWrapper(actionModeHandle);
    }

    public boolean dispatchActionItemClicked(androidx.appcompat.view.ActionMode actionModeHandle, MenuItem menuItem) {
        // Each click wraps the item in a new MenuItemWrapperICS; items are not cached the way
        // menus are.
        return ((ActionMode.Callback) delegate).onActionItemClicked(obtainHelper(actionModeHandle), new MenuItemWrapperICS((Context) context, (SupportMenuItem) menuItem));
    }

    public boolean dispatchCreateActionMode(androidx.appcompat.view.ActionMode actionModeHandle, SupportMenu menuBuilderHandle) {
        SupportActionModeWrapper obtainHelper = obtainHelper(actionModeHandle);
        SimpleArrayMap simpleArrayMap = (SimpleArrayMap) menuMap;
        // Menu wrappers are cached per SupportMenu in menuMap, so repeated create calls for one
        // menu give the callback the same Menu object.
        Menu orDefault = (Menu) simpleArrayMap.getOrDefault(menuBuilderHandle, null);
        if (orDefault == null) {
            orDefault = new MenuWrapperICS((Context) context, menuBuilderHandle);
            simpleArrayMap.put(menuBuilderHandle, orDefault);
        }
        return ((ActionMode.Callback) delegate).onCreateActionMode(obtainHelper, orDefault);
    }

    public final Object context;
    public final Object pendingItems;
    public final Object menuMap;

    public BirthReminderDao(Context context2, ActionMode.Callback callback) {
        this.context = context2;
        this.delegate = callback;
        this.pendingItems = new SupportActionModeWrapper.CallbackWrapper(context2, callback);
        this.menuMap = new SimpleArrayMap();
    }
}
