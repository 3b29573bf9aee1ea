/*
 * Parcelable sign-in result holding a version, a status code and an optional Intent, which also
 * implements Result. getStatus turns the status code into success or cancel.
 */
package signin.internal;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

public final class SignInResult extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable implements com.google.android.gms.common.api.Result {
   final int version;
   private int statusCode;
   private Intent intent;
   public static final Parcelable.Creator<SignInResult> CREATOR = new SignInResultCreator();

   /**
    * The default is version 2, status 0 and no intent, so a default-built result reports
    * RESULT_SUCCESS.
    */
   public SignInResult() {
      this(2, 0, (Intent)null);
   }

   /**
    * Only status 0 counts as success. For example, a status of 4 gives RESULT_CANCELED.
    */
   @Override
   public final Status getStatus() {
      return this.statusCode == 0 ? Status.RESULT_SUCCESS : Status.RESULT_CANCELED;
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      int start = com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.beginObjectHeader(parcel);
      com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(parcel, 1, this.version);
      com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(parcel, 2, this.statusCode);
      com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeParcelable(parcel, 3, this.intent, flags, false);
      com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.finishObjectHeader(parcel, start);
   }

   SignInResult(int version, int statusCode, Intent intent) {
      this.version = version;
      this.statusCode = statusCode;
      this.intent = intent;
   }
}
