/*
 * Rebuilds AccountRequest from the SafeParcel stream written by its writeToParcel. The reader
 * looks at field ids rather than positions, so field order does not matter.
 */
package signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.zat;

public final class AccountRequestCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      // The returned end position bounds the loop. Field headers are read until the end is
      // reached, and unknown ids are skipped, so extra fields from a newer writer do not break
      // parsing.
      int end = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.validateObjectHeader(parcel);
      // These defaults survive when a field is absent, giving version 0 and a null account.
      int version = 0;
      zat account = null;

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
            account = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.createParcelable(parcel, header, zat.CREATOR);
         }
      }

      // Checks that reading stopped exactly at the object's end before the request is built.
      com.google.android.gms.common.internal.safeparcel.SafeParcelReader.ensureAtEnd(parcel, end);
      return new AccountRequest(version, account);
   }

   @Override
   public final Object[] newArray(int size) {
      return new AccountRequest[size];
   }
}
