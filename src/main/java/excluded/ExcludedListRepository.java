package excluded;

import androidx.lifecycle.LiveData;

import com.bradevio.ixnelio.models.ExcludedContact;

import exclusion.ExcludedContactDao;

import java.util.List;

/**
 * What the excluded-contacts screens share: the DAO and the executor that runs the writes.
 * SelectionViewModel fills the fields.
 */
public final class ExcludedListRepository {
    public ExcludedContactDao dao;
    public Object executor;

    public LiveData<List<ExcludedContact>> observeAll() {
        return dao.getAll();
    }
}
