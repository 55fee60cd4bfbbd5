/*
 * Saves a view's checked flag together with its superclass state, so the flag is restored with the
 * rest of the view state.
 */
package app.state2;

import android.os.Parcel;
import android.os.Parcelable;

public final class CheckableSavedState extends androidx.customview.view.AbsSavedState {
    public static final Parcelable.Creator<CheckableSavedState> CREATOR = new Parcelable.ClassLoaderCreator<CheckableSavedState>() {
        @Override public CheckableSavedState createFromParcel(Parcel in, ClassLoader loader) { return new CheckableSavedState(in, loader); }
        // Without a class loader, the superclass state is read with a null loader.
        @Override public CheckableSavedState createFromParcel(Parcel in) { return new CheckableSavedState(in, null); }
        @Override public CheckableSavedState[] newArray(int size) { return new CheckableSavedState[size]; }
    };
    public boolean checked;

    public CheckableSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        // Read after super has consumed its own fields, matching the write order in writeToParcel;
        // any value other than 1 restores as false.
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
