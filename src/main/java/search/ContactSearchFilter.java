package search;

import android.widget.Filter;

import app.ui.ExcludeContactAdapter;

import com.bradevio.ixnelio.models.ExcludedContact;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Narrows the adapter's allContacts to those whose name or number contains the query; an empty
 * query shows them all. Digits in the query also match a number written with spaces or dashes.
 */
public final class ContactSearchFilter extends Filter {
    public final ExcludeContactAdapter adapter;

    public ContactSearchFilter(ExcludeContactAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected final FilterResults performFiltering(CharSequence constraint) {
        String query = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ROOT);
        String digits = query.replaceAll("[^0-9]", "");
        ArrayList<ExcludedContact> matches = new ArrayList<>();
        for (Object item : adapter.allContacts) {
            ExcludedContact contact = (ExcludedContact) item;
            String name = contact.getName() == null ? "" : contact.getName().toLowerCase(Locale.ROOT);
            String number = contact.getPhoneNumber() == null ? "" : contact.getPhoneNumber();
            if (name.contains(query) || number.contains(query)
                    || (!digits.isEmpty() && number.replaceAll("[^0-9]", "").contains(digits))) {
                matches.add(contact);
            }
        }
        FilterResults results = new FilterResults();
        results.values = matches;
        results.count = matches.size();
        return results;
    }

    @Override
    protected final void publishResults(CharSequence constraint, FilterResults results) {
        adapter.filteredContacts = (ArrayList) results.values;
        adapter.notifyDataSetChanged();
    }
}
