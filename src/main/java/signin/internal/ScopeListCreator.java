/*
 * Rebuilds ScopeListResult from a SafeParcel stream: field 1 is a list of strings and field 2 a
 * single string. Fields are matched by id, so order is free. Unknown ids are skipped, and an
 * absent field stays null.
 */
package signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class ScopeListCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      // The header gives the end position, and the loop stops there.
      int end = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.validateObjectHeader(parcel);
      ArrayList<String> scopes = null;
      String email = null;

      while(parcel.dataPosition() < end) {
         int header = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.readHeader(parcel);
         switch(com.google.android.gms.common.internal.safeparcel.SafeParcelReader.getFieldId(header)) {
         default:
            com.google.android.gms.common.internal.safeparcel.SafeParcelReader.skipUnknownField(parcel, header);
            break;
         case 1:
            // Field 1 becomes the scopes list, and field 2 the email string.
            scopes = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.createStringList(parcel, header);
            break;
         case 2:
            email = com.google.android.gms.common.internal.safeparcel.SafeParcelReader.createString(parcel, header);
         }
      }

      // Checks that the read position ended exactly at the object's end before building the
      // result.
      com.google.android.gms.common.internal.safeparcel.SafeParcelReader.ensureAtEnd(parcel, end);
      return new ScopeListResult(scopes, email);
   }

   @Override
   public final Object[] newArray(int size) {
      // Array factory required by Parcelable.Creator for typed arrays of results.
      return new ScopeListResult[size];
   }
}
