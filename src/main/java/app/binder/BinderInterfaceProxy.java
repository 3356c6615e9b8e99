/*
 * Holds a binder together with its interface descriptor and returns the binder from asBinder, as
 * IInterface requires.
 */
package app.binder;

import android.os.IBinder;
import android.os.IInterface;

public class BinderInterfaceProxy implements IInterface {
    public final IBinder binder;
    public final String descriptor;

    public BinderInterfaceProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }
}
