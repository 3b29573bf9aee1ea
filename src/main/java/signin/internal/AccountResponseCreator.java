package signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.o_2;

public final class AccountResponseCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = i1.b_2.u(parcel);
      int version = 0;
      f1.a_2 connectionResult = null;
      o_2 accountInfo = null;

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
            connectionResult = i1.b_2.c(parcel, header, f1.a_2.CREATOR);
            break;
         case 3:
            accountInfo = i1.b_2.c(parcel, header, o_2.CREATOR);
         }
      }

      i1.b_2.h(parcel, end);
      return new AccountResponse(version, connectionResult, accountInfo);
   }

   @Override
   public final Object[] newArray(int size) {
      return new AccountResponse[size];
   }
}
