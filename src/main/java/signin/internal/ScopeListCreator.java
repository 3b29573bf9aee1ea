package signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class ScopeListCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = i1.b_2.u(parcel);
      ArrayList<String> scopes = null;
      String email = null;

      while(parcel.dataPosition() < end) {
         int header = i1.b_2.n(parcel);
         switch(i1.b_2.i(header)) {
         default:
            i1.b_2.t(parcel, header);
            break;
         case 1:
            scopes = i1.b_2.e(parcel, header);
            break;
         case 2:
            email = i1.b_2.d(parcel, header);
         }
      }

      i1.b_2.h(parcel, end);
      return new ScopeListResult(scopes, email);
   }

   @Override
   public final Object[] newArray(int size) {
      return new ScopeListResult[size];
   }
}
