/*
 * Keeps the state for picking excluded contacts: a mutable LiveData list that starts empty, a set
 * of selected ids, and the repository's LiveData of every excluded contact. That LiveData is fed
 * to a CallbackDispatcher observer built with this view model.
 */
package app.calllog;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.bradevio.ixnelio.database.AppDatabase;
import com.bradevio.ixnelio.models.ExcludedContact;

import excluded.ExcludedListRepository;
import app.ixnelio.ui.CallbackDispatcher;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the phone-number list and the set of selected ids. From the constructor it observes the
 * repository with no owner lifecycle, until the view model is cleared.
 */
public class SelectionViewModel extends AndroidViewModel {

    public final ExcludedListRepository repository;
    public final MutableLiveData<List<ExcludedContact>> liveItems;
    public final HashSet selectedIds;
    public final LiveData<List<ExcludedContact>> allItems;
    public final CallbackDispatcher itemsObserver;

    public SelectionViewModel(Application application) {
        super(application);

        // Initialize repository
        AppDatabase db = AppDatabase.getInstance(application);
        repository = new ExcludedListRepository();
        repository.dao = db.getExcludedContactDao();
        repository.executor = Executors.newSingleThreadExecutor();
        ArrayList list = new ArrayList<>();
        // Starts as an empty list rather than null, so anything reading it before data arrives
        // gets an empty list.
        liveItems = new MutableLiveData(list);
        selectedIds = new HashSet<>();

        // Observe data
        allItems = repository.observeAll();
        itemsObserver = new CallbackDispatcher(6, this);
        // observeForever must be called on the main thread, so this view model has to be
        // constructed there.
        allItems.observeForever(itemsObserver);
    }

    @Override
    protected void onCleared() {
        // Without this removal, the LiveData would keep the observer, and through it the view
        // model it was given, reachable after clearing.
        allItems.removeObserver(itemsObserver);
        ((ExecutorService) repository.executor).shutdown();
    }

}
