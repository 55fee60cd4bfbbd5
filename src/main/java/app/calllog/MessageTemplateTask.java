/*
 * Performs one message-template write on the calling thread, chosen by mode: insert, update, or
 * delete. Each write runs inside its own Room transaction on the DAO's database. Insert and update
 * print and swallow any exception, while the delete path lets exceptions reach whoever runs the
 * task. Nothing is returned and the inserted row id is discarded. Readers see the change through
 * the view model's LiveData, which Room refreshes when the table changes.
 */
package app.calllog;

import app.database.queries.MessageTemplateDaoImpl;

import androidx.room.RoomDatabase;

import com.bradevio.ixnelio.models.MessageTemplate;

public final class MessageTemplateTask implements Runnable {
    public final MessageTemplate template;
    public final MessageTemplateViewModel viewModel;
    // 0: insert, 1: update, other: delete
    public final int mode;

    public MessageTemplateTask(MessageTemplateViewModel viewModel, MessageTemplate template, int mode) {
        this.mode = mode;
        this.viewModel = viewModel;
        this.template = template;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0: {
                MessageTemplate template = this.template;
                MessageTemplateViewModel viewModel = this.viewModel;
                try {
                    MessageTemplateDaoImpl dao = (MessageTemplateDaoImpl) viewModel.database.getMessageTemplateDao();
                    RoomDatabase database = dao.database;
                    // Throws if run on the main thread, so the task must be handed to a background
                    // thread.
                    database.assertNotMainThread();
                    database.beginTransaction();
                    try {
                        dao.insertAdapter.insertAndReturnId(template);
                        database.setTransactionSuccessful();
                        // Leaving the switch from inside the try still runs the finally, so the
                        // transaction is always ended. The catch also breaks, so neither path
                        // falls through into case 1.
                        break;
                    } finally {
                        database.endTransaction();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    break;
                }
            }
            case 1: {
                MessageTemplate template = this.template;
                MessageTemplateViewModel viewModel = this.viewModel;
                MessageTemplateDaoImpl dao;
                try {
                    dao = (MessageTemplateDaoImpl) viewModel.database.getMessageTemplateDao();
                    RoomDatabase database = dao.database;

                    database.assertNotMainThread();
                    database.beginTransaction();

                    try {
                        // If the update throws, setTransactionSuccessful is skipped, and
                        // endTransaction rolls the change back before the exception is printed.
                        dao.updateAdapter.handle(template);
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            default: {
                MessageTemplate template = this.template;


                MessageTemplateDaoImpl dao = (MessageTemplateDaoImpl)
                        this.viewModel.database.getMessageTemplateDao();

                RoomDatabase database = dao.database;
                database.assertNotMainThread();
                database.beginTransaction();

                try {

                    // Nothing catches a failure here. The finally rolls the transaction back and
                    // the exception then propagates out of run.
                    dao.deleteAdapter.handle(template);
                    database.setTransactionSuccessful();

                } finally {
                    database.endTransaction();
                }
            }
        }

    }
}
