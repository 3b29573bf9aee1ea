package signin.internal;

import static org.junit.Assert.assertEquals;

import android.accounts.Account;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.o_2;

import h1.t_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A sign-in request goes out as transaction 12; the service's transaction 8 reaches onResult. */
@RunWith(RobolectricTestRunner.class)
public class SignInServiceProxyTest {

    @Test
    public void responseOfTheServiceReachesOnResult() throws RemoteException {
        final ConnectionResult outcome = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED);
        final Account[] asked = new Account[1];
        // The sign-in service: reads the request and the callbacks, answers with transaction 8.
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                assertEquals(12, code);
                data.enforceInterface("com.google.android.gms.signin.internal.ISignInService");
                AccountRequest request = r1.c_2.a(data, AccountRequest.CREATOR);
                asked[0] = request.account.getAccount();
                IBinder callbacks = data.readStrongBinder();

                Parcel answer = Parcel.obtain();
                answer.writeInterfaceToken("com.google.android.gms.signin.internal.ISignInCallbacks");
                r1.c_2.b(answer, new AccountResponse(1, outcome, new o_2(outcome)));
                Parcel answerReply = Parcel.obtain();
                callbacks.transact(8, answer, answerReply, 0);
                answerReply.readException();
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
        new SignInServiceProxy(service).signIn(new AccountRequest(1, new t_2(account)), callbacks);

        assertEquals(account, asked[0]);
        assertEquals(outcome, received[0].getConnectionResult());
        assertEquals(outcome, received[0].getAccountInfo().getConnectionResult());
    }
}
