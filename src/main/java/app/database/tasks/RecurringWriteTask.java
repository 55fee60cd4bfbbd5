package app.database.tasks;

import androidx.work.WorkManager;

import app.database.queries.RecurringMessageDao;
import app.database.queries.RecurringRepository;
import app.zenvarix.WhatsAppSender;

import com.bradevio.ixnelio.database.AppDatabase;
import com.bradevio.ixnelio.models.RecurringMessage;
import com.bradevio.ixnelio.services.CallTrackingService;

/**
 * Writes one recurring message on the repository's executor: kind 0 inserts, 1 updates, 2 deletes.
 * An active message is then (re)scheduled by the running call service as "recurring_message_<id>";
 * an inactive or deleted one has that work cancelled.
 */
public final class RecurringWriteTask implements Runnable {
    public final RecurringRepository repository;
    public final RecurringMessage message;
    public final int kind;

    public RecurringWriteTask(RecurringRepository repository, RecurringMessage message, int kind) {
        this.repository = repository;
        this.message = message;
        this.kind = kind;
    }

    @Override
    public final void run() {
        RecurringMessageDao dao = ((AppDatabase) repository.database).getRecurringMessageDao();
        switch (kind) {
            case 0:
                message.setId((int) dao.insert(message));
                break;
            case 1:
                dao.update(message);
                break;
            default:
                dao.delete(message);
                break;
        }
        if (kind != 2 && message.isActive() && WhatsAppSender.service != null) {
            ((CallTrackingService) WhatsAppSender.service).scheduleRecurringMessages(message.getPhoneNumber());
        } else {
            WorkManager.getInstance().cancelUniqueWork("recurring_message_" + message.getId());
        }
    }
}
