package tasks;

import com.bradevio.ixnelio.models.ExcludedContact;

import excluded.ExcludedListRepository;

/**
 * One write to the excluded_contacts table, run on the repository's executor: kind 0 inserts the
 * contact, kind 1 deletes it.
 */
public final class ExcludedContactTask implements Runnable {
    public final ExcludedListRepository repository;
    public final ExcludedContact contact;
    public final int kind;

    public ExcludedContactTask(ExcludedListRepository repository, ExcludedContact contact, int kind) {
        this.repository = repository;
        this.contact = contact;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 0) {
            repository.dao.insert(contact);
        } else {
            repository.dao.delete(contact);
        }
    }
}
