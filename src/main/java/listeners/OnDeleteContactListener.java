package listeners;

import com.bradevio.ixnelio.activities.ExcludedContactsListActivity;

/**
 * Handed to ContactListAdapter; a row's delete button asks through this activity before deleting.
 */
public final class OnDeleteContactListener {
    public final ExcludedContactsListActivity activity;

    public OnDeleteContactListener(ExcludedContactsListActivity activity) {
        this.activity = activity;
    }
}
