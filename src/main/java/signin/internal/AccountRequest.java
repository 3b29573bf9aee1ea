/*
 * Parcelable sign-in request holding a version int and an account value, written in the SafeParcel
 * layout that AccountRequestCreator reads back.
 */
package signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.zat;

public final class AccountRequest extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable {
   final int version;
   final zat account;
   public static final Parcelable.Creator<AccountRequest> CREATOR = new AccountRequestCreator();

   /**
    * Package-private, so instances are normally built by AccountRequestCreator.
    */
   AccountRequest(int version, zat account) {
      this.version = version;
      this.account = account;
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      int start = com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.beginObjectHeader(parcel);
      com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(parcel, 1, this.version);
      com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeParcelable(parcel, 2, this.account, flags, false);
      com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.finishObjectHeader(parcel, start);
   }
}
