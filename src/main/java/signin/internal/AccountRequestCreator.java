package signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import h1.t_2;

public final class AccountRequestCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = i1.b_2.u(parcel);
      int version = 0;
      t_2 account = null;

      while(parcel.dataPosition() < end) {
         int header = i1.b_2.n(parcel);
         switch(i1.b_2.i(header)) {
         default:
            i1.b_2.t(parcel, header);
            break;
         case 1:
            version = i1.b_2.p(parcel, header);
            break;
         case 2:
            account = i1.b_2.c(parcel, header, t_2.CREATOR);
         }
      }

      i1.b_2.h(parcel, end);
      return new AccountRequest(version, account);
   }

   @Override
   public final Object[] newArray(int size) {
      return new AccountRequest[size];
   }
}
