/*
 * Bundles one deferred action into a Runnable so it can be posted for later execution: kind picks
 * the action, payload holds the object it acts on, and value is the argument handed to it. run()
 * casts payload according to kind, so whoever builds the object must pair each kind with the
 * matching payload type, or run() throws ClassCastException. The list constructor fixes kind to 2
 * and stores a copy of the callback list, so later changes to the caller's list do not change
 * which callbacks are notified.
 */
package app.foreground;

import android.util.Log;

import androidx.core.graphics.TypefaceCompat;
import androidx.core.util.Preconditions;
import androidx.emoji2.text.EmojiCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.impl.foreground.SystemForegroundService;

import java.util.ArrayList;
import java.util.List;

public final class DispatchRunnable implements Runnable {
    public final int kind;

    public final Object payload;
    public final int value;

    public DispatchRunnable(int value, int kind, Object obj) {
        this.kind = kind;
        this.payload = obj;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                ((android.app.NotificationManager) ((SystemForegroundService) this.payload).getSystemService(android.content.Context.NOTIFICATION_SERVICE)).cancel(this.value);
                return;
            case 1:
                ((TypefaceCompat.ResourcesCallbackAdapter) this.payload).onTypefaceRequestFailed(this.value);
                return;
            case 2:
                List<EmojiCompat.InitCallback> list = (List<EmojiCompat.InitCallback>) this.payload;
                int size2 = list.size();
                // Value 1 calls onInitialized() on every entry; any other value calls onFailed().
                if (this.value != 1) {
                    for (int i = 0; i < size2; i++) {
                        list.get(i).onFailed(null);
                    }
                    return;
                }
                for (int i = 0; i < size2; i++) {
                    list.get(i).onInitialized();
                }
                return;
            // Any other kind: payload is the RecyclerView and value the position to scroll to.
            default:
                ((RecyclerView) this.payload).smoothScrollToPosition(this.value);
                return;
        }
    }

    public DispatchRunnable(List list, int i, Throwable th) {
        this.kind = 2;
        // A null list throws here, before any copy is made.
        Preconditions.checkNotNull(list, "initCallbacks cannot be null");
        this.payload = new ArrayList(list);
        this.value = i;
    }
}
