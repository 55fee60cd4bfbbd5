package app.store;

import androidx.collection.SparseArrayCompat;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Holds an indexed collection of entries and empties it in {@link #onCleared()}.
 */
public class StoreViewModel extends ViewModel {
    public static final ViewModelProvider.Factory FACTORY = new ViewModelProvider.Factory() {
        @Override public <T extends ViewModel> T create(Class<T> modelClass) { return (T) new StoreViewModel(); }
    };
    public final SparseArrayCompat entries = new SparseArrayCompat();

    /**
     * Runs when the model is cleared and empties entries by nulling the used slots and resetting
     * the count.
     */
    @Override
    public final void onCleared() {
        this.entries.clear();
    }
}
