package app.state2;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The checked flag is written after the parent state and read back in the same order.
 */
public final class CheckableSavedState extends U.b_2 {
    public static final Parcelable.Creator<CheckableSavedState> CREATOR = new A.i(4);
    public boolean checked;

    public CheckableSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        // Only 1 means checked; any other value reads as unchecked.
        this.checked = parcel.readInt() == 1;
    }

    public CheckableSavedState(Parcelable parcelable) {
        super(parcelable);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.checked ? 1 : 0);
    }
}
