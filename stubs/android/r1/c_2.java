/*
 * A stand-in, not the real thing: Play services keeps these parcel helpers under an internal
 * name with no public API, so this gives the three the project's sign-in binder classes call.
 */
package r1;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

/** Parcel helpers for binder calls: a parcelable is preceded by 1, or is a lone 0 for null. */
public final class c_2 {
    private c_2() {
    }

    /** Reads a parcelable written by b, or null. */
    public static <T extends Parcelable> T a(Parcel parcel, Parcelable.Creator<T> creator) {
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }

    /** Writes a parcelable, or a 0 for null. */
    public static void b(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }

    /** Writes the binder of an interface, or null. */
    public static void c(Parcel parcel, IInterface value) {
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }
}
