/*
 * Binder interface through which a sign-in reply arrives as an AccountResponse.
 */
package signin.internal;

import android.os.IInterface;
import android.os.RemoteException;

public interface SignInCallbacks extends IInterface {
   void onResult(AccountResponse accountResponse) throws RemoteException;
}
