/*
 * Rebuilds AccountResponse from a SafeParcel stream by reading fields by id until the object's
 * end. Unknown fields are skipped, and absent fields keep their defaults: version 0, with
 * connectionResult and accountInfo null.
 */
package signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.zav;

public final class AccountResponseCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      // The header gives the end position. The loop below never reads past it, so a following
      // object in the same parcel is left untouched.
      int end = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.validateObjectHeader(parcel);
      int version = 0;
      com.google.android.gms.common.ConnectionResult connectionResult = null;
      zav accountInfo = null;

      while(parcel.dataPosition() < end) {
         int header = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.readHeader(parcel);
         switch(com.google.android.gms.common.internal.safeparcel.SafeParcelReader.getFieldId(header)) {
         default:
            com.google.android.gms.common.internal.safeparcel.SafeParcelReader.skipUnknownField(parcel, header);
            break;
         case 1:
            version = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.readInt(parcel, header);
            break;
         case 2:
            // Field 2 is built with ConnectionResult's own CREATOR, so its internal layout is left
            // to that class.
            connectionResult = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.createParcelable(parcel, header, com.google.android.gms.common.ConnectionResult.CREATOR);
            break;
         case 3:
            accountInfo = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.createParcelable(parcel, header, zav.CREATOR);
         }
      }

      // Checks that the read position landed exactly on the object's end before the response is
      // built.
      com.google.android.gms.common.internal.safeparcel.SafeParcelReader.ensureAtEnd(parcel, end);
      return new AccountResponse(version, connectionResult, accountInfo);
   }

   @Override
   public final Object[] newArray(int size) {
      return new AccountResponse[size];
   }
}
