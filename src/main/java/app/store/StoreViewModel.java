package app.store;

import androidx.lifecycle.T_2;

import java.util.Arrays;

import k1.e_2;

import r.l_2;

/**
 * Holds an indexed collection of entries and empties it in {@link #b()}.
 */
public class StoreViewModel extends T_2 {
    public static final e_2 CAPACITY_FACTORY = new e_2(19);
    public final l_2 entries = new l_2();

    /**
     * Runs when the model is cleared and empties entries by nulling the used slots and resetting
     * the count.
     */
    @Override
    public final void b() {
        l_2 entries = this.entries;
        int size = entries.d;
        if (size > 0) {
            Object obj = entries.c[0];
            obj.getClass();
            throw new ClassCastException();
        }
        Arrays.fill(entries.c, 0, size, (Object) null);
        entries.d = 0;
    }
}
