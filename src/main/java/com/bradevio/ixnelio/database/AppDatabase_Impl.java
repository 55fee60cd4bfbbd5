/*
 * Implements AppDatabase's hooks for Room. It builds the SQLite open helper, registers the seven
 * table names for change tracking, clears all rows on request, and lazily creates one instance of
 * each DAO. AppDatabaseOpenDelegate calls back into onDatabaseOpened once the file is open, and
 * every DAO receives this database to run its queries through. The same seven table names appear
 * in createInvalidationTracker and clearAllTables, and both lists must be kept in step when a
 * table is added.
 */
package com.bradevio.ixnelio.database;

import android.content.Context;

import app.database.queries.BirthReminderDao;
import dao.CallLogDao;
import dao.MessageLogDao;
import app.database.queries.MessageTemplateDao;
import app.database.queries.MessageTemplateDaoImpl;
import app.database.queries.QueuedMessageDao;
import app.database.queries.QueuedMessageInserter;
import app.database.queries.RecurringMessageDao;
import app.database.queries.SharedQueryStatement;

import exclusion.ExcludedContactDao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import schema.AppDatabaseOpenDelegate;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Held as the concrete type because getMessageTemplateDao constructs it directly. Each DAO field
   * is volatile, so the unlocked null check in its getter sees a completely built object.
   */
  public volatile MessageTemplateDaoImpl messageTemplateDao;

  public volatile CallLogDao callLogDao;

  public volatile MessageLogDao messageLogDao;

  public volatile RecurringMessageDao recurringMessageDao;

  public volatile ExcludedContactDao excludedContactDao;

  public volatile BirthReminderDao birthReminderDao;

  public volatile QueuedMessageDao queuedMessageDao;

  /**
   * No automatic migrations; upgrades rely on the migrations added in AppDatabase.getInstance.
   */
  @Override
  public final List getAutoMigrations(final Map autoMigrationSpecs) {
    final List _migrations = new ArrayList<>();
    return _migrations;
  }

  @Override
  public final SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // The two hash strings are the schema identity and legacy hashes that RoomOpenHelper compares
    // with the ones stored in the database file when it opens.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new AppDatabaseOpenDelegate(this), "4f1cd343566a9fada56c9a4261698973", "0124311a8012294e0c7161aadabf6793");
    final Context _context = config.context;
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = new SupportSQLiteOpenHelper.Configuration(_context, config.name, _openCallback, false, false);
    // The factory from the builder's configuration creates the actual helper; the database itself
    // is opened later, on first access.
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public final InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because no table has a shadow table and no view depends on tables, so
    // observers are notified only for the seven tables listed.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "message_templates","call_logs","message_logs","recurring_messages","excluded_contacts","birth_reminders","queued_messages");
  }

  @Override
  public final Set getRequiredAutoMigrationSpecs() {
    final HashSet _hashSetResult = new HashSet<>();
    return _hashSetResult;
  }

  @Override
  public final Map getRequiredTypeConverters() {
    // Every DAO maps to an empty list, meaning none of them needs a type converter.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(MessageTemplateDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(CallLogDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(MessageLogDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(RecurringMessageDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(ExcludedContactDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(BirthReminderDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(QueuedMessageDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public final void clearAllTables() {
    // Unless main-thread queries were allowed, this throws when called on the main thread, since
    // deleting every table can block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All seven deletes run in one transaction. If any of them fails, endTransaction in the
      // finally block runs without setTransactionSuccessful, so nothing is removed.
      super.beginTransaction();
      for (String _table : new String[] {"message_templates", "call_logs", "message_logs", "recurring_messages", "excluded_contacts", "birth_reminders", "queued_messages"}) {
        _db.execSQL("DELETE FROM `" + _table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  /**
   * Called by AppDatabaseOpenDelegate when the database opens: keeps it and starts the
   * invalidation tracker, which the live queries need to refresh.
   */
  public final void onDatabaseOpened(final SupportSQLiteDatabase db) {
    mDatabase = db;
    internalInitInvalidationTracker(db);
  }

  @Override
  public final MessageTemplateDao getMessageTemplateDao() {
    // The first check runs without the lock, so later calls cost one volatile read. The second
    // check, inside synchronized(this), ensures only one instance is created per database.
    if (this.messageTemplateDao != null) {
      return this.messageTemplateDao;
    } else {
      synchronized(this) {
        if(this.messageTemplateDao == null) {
          this.messageTemplateDao = new MessageTemplateDaoImpl(this);
        }
        return this.messageTemplateDao;
      }
    }
  }

  @Override
  public final CallLogDao getCallLogDao() {
    if (this.callLogDao != null) {
      return this.callLogDao;
    } else {
      synchronized(this) {
        if(this.callLogDao == null) {
          // Unlike the other DAOs, this one is wired by assigning its fields rather than through a
          // constructor: the database, an insert adapter and a shared statement.
          final CallLogDao _dao = new CallLogDao();
          _dao.database = this;
          _dao.entityAdapter = new QueuedMessageInserter(this, 1);
          _dao.sharedStatement = new SharedQueryStatement(this, 0);
          // Published only after all three fields are set, so a thread reading the volatile field
          // never gets a half-wired DAO.
          this.callLogDao = _dao;
        }
        return this.callLogDao;
      }
    }
  }

  @Override
  public final MessageLogDao getMessageLogDao() {
    if (this.messageLogDao != null) {
      return this.messageLogDao;
    } else {
      synchronized(this) {
        if(this.messageLogDao == null) {
          this.messageLogDao = new MessageLogDao(this);
        }
        return this.messageLogDao;
      }
    }
  }

  @Override
  public final RecurringMessageDao getRecurringMessageDao() {
    if (this.recurringMessageDao != null) {
      return this.recurringMessageDao;
    } else {
      synchronized(this) {
        if(this.recurringMessageDao == null) {
          this.recurringMessageDao = new RecurringMessageDao(this);
        }
        return this.recurringMessageDao;
      }
    }
  }

  @Override
  public final ExcludedContactDao getExcludedContactDao() {
    if (this.excludedContactDao != null) {
      return this.excludedContactDao;
    } else {
      synchronized(this) {
        if(this.excludedContactDao == null) {
          this.excludedContactDao = new ExcludedContactDao(this);
        }
        return this.excludedContactDao;
      }
    }
  }

  @Override
  public final BirthReminderDao getBirthReminderDao() {
    if (this.birthReminderDao != null) {
      return this.birthReminderDao;
    } else {
      synchronized(this) {
        if(this.birthReminderDao == null) {
          this.birthReminderDao = new BirthReminderDao(this);
        }
        return this.birthReminderDao;
      }
    }
  }

  @Override
  public final QueuedMessageDao getQueuedMessageDao() {
    if (this.queuedMessageDao != null) {
      return this.queuedMessageDao;
    } else {
      synchronized(this) {
        if(this.queuedMessageDao == null) {
          this.queuedMessageDao = new QueuedMessageDao(this);
        }
        return this.queuedMessageDao;
      }
    }
  }
}
