package signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import java.util.List;

public final class ScopeListResult extends i1.a_2 implements g1.j_2 {
   private final List<String> scopes;
   private final String email;
   public static final Parcelable.Creator<ScopeListResult> CREATOR = new ScopeListCreator();

   public ScopeListResult(List<String> scopes, String email) {
      this.scopes = scopes;
      this.email = email;
   }

   @Override
   public final Status d() {
      return this.email != null ? Status.o : Status.q;
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      int start = i1.c_2.a(parcel);
      i1.c_2.o(parcel, 1, this.scopes, false);
      i1.c_2.n(parcel, 2, this.email, false);
      i1.c_2.b(parcel, start);
   }
}
