/*
 * Parcelable sign-in reply holding a version, a ConnectionResult and an account-info value, in the
 * SafeParcel layout read back by AccountResponseCreator. Callbacks receive it through onResult,
 * and callers read the two values through the getters.
 */
package signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.zav;

public final class AccountResponse extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable {
   final int version;
   private final com.google.android.gms.common.ConnectionResult connectionResult;
   private final zav accountInfo;
   public static final Parcelable.Creator<AccountResponse> CREATOR = new AccountResponseCreator();

   /**
    * Package-private, so instances come from AccountResponseCreator when a reply is unparceled.
    */
   AccountResponse(int version, com.google.android.gms.common.ConnectionResult connectionResult, zav accountInfo) {
      this.version = version;
      this.connectionResult = connectionResult;
      this.accountInfo = accountInfo;
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      int start = com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.beginObjectHeader(parcel);
      com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(parcel, 1, this.version);
      com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeParcelable(parcel, 2, this.connectionResult, flags, false);
      com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeParcelable(parcel, 3, this.accountInfo, flags, false);
      com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.finishObjectHeader(parcel, start);
   }

   /**
    * Returns the value given to the constructor, which is null when field 2 was absent from the
    * parcel.
    */
   public final com.google.android.gms.common.ConnectionResult getConnectionResult() {
      return this.connectionResult;
   }

   public final zav getAccountInfo() {
      return this.accountInfo;
   }
}
