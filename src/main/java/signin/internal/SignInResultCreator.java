/*
 * Rebuilds a SignInResult from a Parcel in the Play services safe-parcel format. It reads the
 * object header to learn where the object ends, reads tagged fields up to that position, and
 * passes the three values to the SignInResult constructor.
 */
package signin.internal;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class SignInResultCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.validateObjectHeader(parcel);
      // A field that is absent from the parcel keeps its default here: 0 for each int and null for
      // the Intent.
      int version = 0;
      int statusCode = 0;
      Intent intent = null;

      while(parcel.dataPosition() < end) {
         int header = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.readHeader(parcel);
         switch(com.google.android.gms.common.internal.safeparcel.SafeParcelReader.getFieldId(header)) {
         default:
            // Any field ID other than 1, 2 or 3 is skipped using the length in its header, so a
            // parcel that carries extra fields still reads.
            com.google.android.gms.common.internal.safeparcel.SafeParcelReader.skipUnknownField(parcel, header);
            break;
         case 1:
            version = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.readInt(parcel, header);
            break;
         case 2:
            statusCode = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.readInt(parcel, header);
            break;
         case 3:
            intent = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.createParcelable(parcel, header, Intent.CREATOR);
         }
      }

      // This checks that reading stopped exactly at the end position taken from the header.
      com.google.android.gms.common.internal.safeparcel.SafeParcelReader.ensureAtEnd(parcel, end);
      return new SignInResult(version, statusCode, intent);
   }

   @Override
   public final Object[] newArray(int size) {
      return new SignInResult[size];
   }
}
