/*
 * Receiving binder stub for the remote sign-in service's callbacks. Incoming transactions are
 * dispatched by code, and only the AccountResponse transaction reaches onResult, which subclasses
 * such as DefaultSignInCallbacks implement.
 */
package signin.internal;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.base.zab;
import com.google.android.gms.internal.base.zac;

public abstract class SignInCallbacksStub extends zab implements SignInCallbacks {
   public SignInCallbacksStub() {
      // This descriptor string must match the one the remote side uses, or its calls will not be
      // dispatched here.
      super("com.google.android.gms.signin.internal.ISignInCallbacks");
   }

   /**
    * Any code not listed returns false, which reports the transaction as unhandled, and no reply
    * is written. Listed codes write an empty no-exception reply and return true.
    */
   @Override
   protected final boolean zaa(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // only transaction 8 is handled; the others are read and acknowledged
      switch(code) {
      default:
         return false;
      case 3:
         com.google.android.gms.common.ConnectionResult connectionResult = zac.zaa(data, com.google.android.gms.common.ConnectionResult.CREATOR);
         SignInResult signInResult = zac.zaa(data, SignInResult.CREATOR);
         break;
      case 4:
         Status status = zac.zaa(data, Status.CREATOR);
         break;
      case 6:
         Status resultStatus = zac.zaa(data, Status.CREATOR);
         break;
      case 7:
         Status accountStatus = zac.zaa(data, Status.CREATOR);
         GoogleSignInAccount account = zac.zaa(data, GoogleSignInAccount.CREATOR);
         break;
      case 8:
         // The AccountResponse is built with its own CREATOR before being handed to onResult.
         this.onResult(zac.zaa(data, AccountResponse.CREATOR));
         break;
      case 9:
         ScopeListResult scopeListResult = zac.zaa(data, ScopeListResult.CREATOR);
      }

      reply.writeNoException();
      return true;
   }
}
