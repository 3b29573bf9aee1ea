package signin.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class SignInServiceProxy extends r1.a_2 {
   SignInServiceProxy(IBinder binder) {
      super(binder, "com.google.android.gms.signin.internal.ISignInService");
   }

   public final void signIn(AccountRequest request, SignInCallbacks callbacks) throws RemoteException {
      Parcel parcel = this.a();
      r1.c_2.b(parcel, request);
      r1.c_2.c(parcel, callbacks);
      this.f(12, parcel);
   }
}
