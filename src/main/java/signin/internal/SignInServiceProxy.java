/*
 * Client-side proxy bound to the sign-in service's binder. It packs a request and a callbacks
 * binder into one parcel.
 */
package signin.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.base.zaa;
import com.google.android.gms.internal.base.zac;

public final class SignInServiceProxy extends zaa {
   SignInServiceProxy(IBinder binder) {
      super(binder, "com.google.android.gms.signin.internal.ISignInService");
   }

   /**
    * The request is written first and the callbacks second, and the parcel is passed on with code
    * 12. The order must match what the receiving side reads.
    */
   public final void signIn(AccountRequest request, SignInCallbacks callbacks) throws RemoteException {
      Parcel parcel = this.zaa();
      zac.zac(parcel, request);
      zac.zad(parcel, callbacks);
      this.zac(12, parcel);
   }
}
