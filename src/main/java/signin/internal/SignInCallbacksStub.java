package signin.internal;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public abstract class SignInCallbacksStub extends r1.b_2 implements SignInCallbacks {
   public SignInCallbacksStub() {
      super("com.google.android.gms.signin.internal.ISignInCallbacks");
   }

   @Override
   protected final boolean L(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // only transaction 8 is handled; the others are read and acknowledged
      switch(code) {
      default:
         return false;
      case 3:
         com.google.android.gms.common.ConnectionResult connectionResult = r1.c_2.a(data, com.google.android.gms.common.ConnectionResult.CREATOR);
         SignInResult signInResult = r1.c_2.a(data, SignInResult.CREATOR);
         break;
      case 4:
         Status status = r1.c_2.a(data, Status.CREATOR);
         break;
      case 6:
         Status resultStatus = r1.c_2.a(data, Status.CREATOR);
         break;
      case 7:
         Status accountStatus = r1.c_2.a(data, Status.CREATOR);
         GoogleSignInAccount account = r1.c_2.a(data, GoogleSignInAccount.CREATOR);
         break;
      case 8:
         this.onResult(r1.c_2.a(data, AccountResponse.CREATOR));
         break;
      case 9:
         ScopeListResult scopeListResult = r1.c_2.a(data, ScopeListResult.CREATOR);
      }

      reply.writeNoException();
      return true;
   }
}
