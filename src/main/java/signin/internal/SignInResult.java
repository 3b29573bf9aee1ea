package signin.internal;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

public final class SignInResult extends i1.a_2 implements g1.j_2 {
   final int version;
   private int statusCode;
   private Intent intent;
   public static final Parcelable.Creator<SignInResult> CREATOR = new SignInResultCreator();

   public SignInResult() {
      this(2, 0, (Intent)null);
   }

   @Override
   public final Status d() {
      return this.statusCode == 0 ? Status.o : Status.q;
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      int start = i1.c_2.a(parcel);
      i1.c_2.i(parcel, 1, this.version);
      i1.c_2.i(parcel, 2, this.statusCode);
      i1.c_2.m(parcel, 3, this.intent, flags, false);
      i1.c_2.b(parcel, start);
   }

   SignInResult(int version, int statusCode, Intent intent) {
      this.version = version;
      this.statusCode = statusCode;
      this.intent = intent;
   }
}
