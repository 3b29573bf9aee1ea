package signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.o_2;

public final class AccountResponse extends i1.a_2 {
   final int version;
   private final f1.a_2 connectionResult;
   private final o_2 accountInfo;
   public static final Parcelable.Creator<AccountResponse> CREATOR = new AccountResponseCreator();

   AccountResponse(int version, f1.a_2 connectionResult, o_2 accountInfo) {
      this.version = version;
      this.connectionResult = connectionResult;
      this.accountInfo = accountInfo;
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      int start = i1.c_2.a(parcel);
      i1.c_2.i(parcel, 1, this.version);
      i1.c_2.m(parcel, 2, this.connectionResult, flags, false);
      i1.c_2.m(parcel, 3, this.accountInfo, flags, false);
      i1.c_2.b(parcel, start);
   }

   public final f1.a_2 getConnectionResult() {
      return this.connectionResult;
   }

   public final o_2 getAccountInfo() {
      return this.accountInfo;
   }
}
