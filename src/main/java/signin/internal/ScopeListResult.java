/*
 * Parcelable result holding a list of scopes and an email string, which also implements Result.
 * Success depends only on the email, not on the scopes.
 */
package signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import java.util.List;

public final class ScopeListResult extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable implements com.google.android.gms.common.api.Result {
   private final List<String> scopes;
   private final String email;
   public static final Parcelable.Creator<ScopeListResult> CREATOR = new ScopeListCreator();

   public ScopeListResult(List<String> scopes, String email) {
      this.scopes = scopes;
      this.email = email;
   }

   /**
    * A non-null email gives RESULT_SUCCESS, and a null email gives RESULT_CANCELED, whatever the
    * scopes list holds.
    */
   @Override
   public final Status getStatus() {
      return this.email != null ? Status.RESULT_SUCCESS : Status.RESULT_CANCELED;
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      int start = com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.beginObjectHeader(parcel);
      com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeStringList(parcel, 1, this.scopes, false);
      com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeString(parcel, 2, this.email, false);
      com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.finishObjectHeader(parcel, start);
   }
}
