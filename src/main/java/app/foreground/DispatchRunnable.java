package app.foreground;

import android.util.Log;

import androidx.emoji2.text.h;
import androidx.work.impl.foreground.SystemForegroundService;

import com.google.android.material.datepicker.k_2;

import recycler.ItemLayoutManager;

import java.util.ArrayList;
import java.util.List;

import helpers.FlowCollectKt;

import callback.ResultReceiverCallback;
import font.FontResultCallback;

/**
 * One Runnable shared by several tasks, chosen by kind. The payload's type depends on kind, and a
 * mismatch fails with ClassCastException.
 */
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
            // Payload is the service; value is the id handed to cancel.
            case 0:
                ((SystemForegroundService)this.payload).g.cancel(this.value);
                return;
            // A null callback means the failure is not reported anywhere.
            case 1:
                FontResultCallback fontCallback = (FontResultCallback) ((ResultReceiverCallback) this.payload).callback;
                if (fontCallback != null) {
                    fontCallback.onFailed(this.value);
                    return;
                }
                return;
            case 2:
                List<h> list = (List<h>) this.payload;
                int size2 = list.size();
                // Value 1 calls b() on every entry; any other value calls a().
                if (this.value != 1) {
                    for (int i = 0; i < size2; i++) {
                        list.get(i).a();
                    }
                    return;
                }
                for (int i = 0; i < size2; i++) {
                    list.get(i).b();
                }
                return;
            // Any other kind: payload is k_2 and value goes to smoothScrollTo. Nothing happens
            // while f0.x is set.
            default:
                k_2 picker = (k_2) this.payload;
                if (!picker.f0.x) {
                    ItemLayoutManager layoutManager = picker.f0.o;
                   if (layoutManager == null) {
                        Log.e("RecyclerView", "Cannot smooth scroll without a LayoutManager set. Call setLayoutManager with a non-null argument.");
                    } else {
                        layoutManager.smoothScrollTo(picker.f0, this.value);
                    }
                }
                return;
        }
    }

    /**
     * Always kind 2. The list is copied into a new ArrayList, so later changes to the caller's
     * list do not reach the dispatch.
     */
    public DispatchRunnable(List list, int i, Throwable th) {
        this.kind = 2;
        FlowCollectKt.checkNotNull(list, "initCallbacks cannot be null");
        this.payload = new ArrayList(list);
        this.value = i;
    }
}
