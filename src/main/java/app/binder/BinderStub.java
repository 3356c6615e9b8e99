/*
 * Local binder object that registers itself under a descriptor and routes incoming transactions to
 * handleTransaction.
 */
package app.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderStub extends Binder implements IInterface {
    public BinderStub(String descriptor) {
        // attachInterface makes queryLocalInterface with this descriptor return this object for
        // in-process callers.
        this.attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean handled = false;
        if (code <= IBinder.LAST_CALL_TRANSACTION) {
            // enforceInterface throws SecurityException when the caller's interface token does not
            // match the descriptor.
            data.enforceInterface(this.getInterfaceDescriptor());
        } else {
            // Codes above LAST_CALL_TRANSACTION are system transactions; any that Binder does not
            // handle also go to handleTransaction.
            handled = super.onTransact(code, data, reply, flags);
        }
        if (!handled) {
            return this.handleTransaction(code, data, reply, flags);
        }
        return true;
    }

    public boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) {
        throw null;
    }
}
