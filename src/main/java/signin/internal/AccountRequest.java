package signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import h1.t_2;

public final class AccountRequest extends i1.a_2 {
   final int version;
   final t_2 account;
   public static final Parcelable.Creator<AccountRequest> CREATOR = new AccountRequestCreator();

   AccountRequest(int version, t_2 account) {
      this.version = version;
      this.account = account;
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      int start = i1.c_2.a(parcel);
      i1.c_2.i(parcel, 1, this.version);
      i1.c_2.m(parcel, 2, this.account, flags, false);
      i1.c_2.b(parcel, start);
   }
}
