/*
 * A stand-in, not the real thing: Play services keeps its binder stub base under an internal
 * name with no public API, so this gives the members the project's sign-in callbacks use.
 */
package r1;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Base of a binder stub: checks the interface token, then hands the call to L. */
public abstract class b_2 extends Binder implements IInterface {

    protected b_2(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /** Handles one call of the interface; false when the code is not one of its calls. */
    protected abstract boolean L(int code, Parcel data, Parcel reply, int flags) throws RemoteException;

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code > LAST_CALL_TRANSACTION) {
            // system calls (ping, dump, interface query) go to Binder first
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            data.enforceInterface(getInterfaceDescriptor());
        }
        return L(code, data, reply, flags);
    }
}
