/*
 * Checks a sign-in request's round trip over Binder, with an in-process Binder standing in for the
 * service. That Binder expects transaction 12, reads the request and then the callbacks binder,
 * and records the requested account. It answers by sending transaction 8 with an AccountResponse
 * to those callbacks, which must reach onResult. The helpers read and build SafeParcel fields by
 * field number.
 */
package signin.internal;

import static org.junit.Assert.assertEquals;

import android.accounts.Account;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.zat;
import com.google.android.gms.common.internal.zav;
import com.google.android.gms.internal.base.zac;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A sign-in request goes out as transaction 12; the service's transaction 8 reaches onResult. */
@RunWith(RobolectricTestRunner.class)
public class SignInServiceProxyTest {

    @Test
    public void responseOfTheServiceReachesOnResult() throws RemoteException {
        // The same outcome is checked twice at the end: as the response's connection result and
        // inside its account info.
        final ConnectionResult outcome = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED);
        // Single-element arrays let the anonymous classes hand results back, since captured locals
        // must be effectively final.
        final Account[] asked = new Account[1];
        // The sign-in service: reads the request and the callbacks, answers with transaction 8.
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                assertEquals(12, code);
                // The transaction fails if the proxy wrote a different interface token.
                data.enforceInterface("com.google.android.gms.signin.internal.ISignInService");
                AccountRequest request = zac.zaa(data, AccountRequest.CREATOR);
                asked[0] = accountOf(request.account);
                // Read after the request, matching the order in which the proxy writes them.
                IBinder callbacks = data.readStrongBinder();

                Parcel answer = Parcel.obtain();
                answer.writeInterfaceToken("com.google.android.gms.signin.internal.ISignInCallbacks");
                zac.zac(answer, new AccountResponse(1, outcome, answerWith(outcome)));
                Parcel answerReply = Parcel.obtain();
                // A local Binder's transact runs onTransact on the calling thread, so onResult has
                // run before signIn returns and the assertions can follow at once.
                callbacks.transact(8, answer, answerReply, 0);
                // Rethrows any exception the callbacks side wrote into its reply.
                answerReply.readException();
                // Lets the proxy's own exception check on the reply see success.
                reply.writeNoException();
                return true;
            }
        };
        final AccountResponse[] received = new AccountResponse[1];
        SignInCallbacksStub callbacks = new SignInCallbacksStub() {
            @Override
            public void onResult(AccountResponse accountResponse) {
                received[0] = accountResponse;
            }
        };

        Account account = new Account("member@example.com", "com.google");
        new SignInServiceProxy(service).signIn(new AccountRequest(1, new zat(account, 0, null)), callbacks);

        assertEquals(account, asked[0]);
        assertEquals(outcome, received[0].getConnectionResult());
        assertEquals(outcome, received[0].getAccountInfo().zaa());
    }

    /** The account (field 2) of an account-resolution request, which has no getter for it. */
    private static Account accountOf(zat accountRequest) {
        Parcel parcel = Parcel.obtain();
        accountRequest.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The returned value is the position where this object's fields end; the loop stops there.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        Account account = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            if (SafeParcelReader.getFieldId(header) == 2) {
                account = SafeParcelReader.createParcelable(parcel, header, Account.CREATOR);
            } else {
                // Every field other than 2 is skipped by its header's length, so field order does
                // not matter.
                SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        parcel.recycle();
        return account;
    }

    /** An account-resolution answer holding only a connection result (field 3), read back as the service sends it. */
    private static zav answerWith(ConnectionResult connectionResult) {
        Parcel parcel = Parcel.obtain();
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        // false means nothing is written for a null value; the outcome here is never null.
        SafeParcelWriter.writeParcelable(parcel, 3, connectionResult, 0, false);
        // Writes the object's total length back into the header opened at start.
        SafeParcelWriter.finishObjectHeader(parcel, start);
        // The parcel must be rewound before CREATOR reads it as the service's answer would be
        // read.
        parcel.setDataPosition(0);
        zav answer = zav.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return answer;
    }
}
