/*
 * Exposes all message templates as LiveData, which Room refreshes whenever the message_templates
 * table changes. It also holds a single-thread executor for writes, shut down when the view model
 * is cleared.
 */
package app.calllog;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.bradevio.ixnelio.database.AppDatabase;

import app.database.queries.MessageTemplateDaoImpl;
import app.database.queries.MessageTemplateQuery;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MessageTemplateViewModel extends AndroidViewModel {
    public final AppDatabase database;
    public final LiveData templates;
    public final ExecutorService executor;

    public MessageTemplateViewModel(Application application) {
        super(application);
        database = AppDatabase.getInstance(application);
        MessageTemplateDaoImpl dao = (MessageTemplateDaoImpl) database.getMessageTemplateDao();
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                "SELECT `message_templates`.`id` AS `id`, `message_templates`.`name` AS `name`, `message_templates`.`messageText` AS `messageText`, `message_templates`.`call_response_type` AS `call_response_type`, `message_templates`.`isActive` AS `isActive`, `message_templates`.`attachment_uri` AS `attachment_uri` FROM message_templates", 0);
        RoomDatabase roomDatabase = dao.database;
        String[] tables = {"message_templates"};
        MessageTemplateQuery loader = new MessageTemplateQuery(dao, query);
        // The query has no ORDER BY, so the list arrives in whatever order SQLite returns the
        // rows.
        templates = roomDatabase.getInvalidationTracker().createLiveData(tables, loader);
        // One thread runs queued writes in submission order. Shutting it down in onCleared still
        // lets queued writes finish.
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public final void onCleared() {
        executor.shutdown();
    }
}
