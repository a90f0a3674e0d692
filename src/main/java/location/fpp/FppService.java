/*
 * Defines a binder interface with one remote call, locate, which takes two ints and returns a
 * PositionResult or null. The nested stub is the server side: a subclass supplies locate, and
 * onTransact unpacks each incoming call and writes the result back. asInterface is the client
 * entry point. It returns the local object when the binder lives in the same process, and
 * otherwise wraps the binder in a proxy that packs the call into parcels. Both sides must agree on
 * the descriptor, the transaction code and the order of values in each parcel.
 */
package location.fpp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface FppService extends IInterface
{
  public PositionResult locate(int spId, int servId)
    throws RemoteException;

  public static abstract class FppServiceStub extends Binder
    implements FppService
  {
    private static final String DESCRIPTOR = "oms.fpp.service.IFppService";
    /**
     * Transaction code shared by the proxy and onTransact, so the two must keep the same value.
     */
    static final int TRANSACTION_LOCATE = 1;

    public FppServiceStub()
    {
      // Registers this object under the descriptor so that queryLocalInterface returns it to
      // callers in the same process.
      attachInterface(this, DESCRIPTOR);
    }

    public static FppService asInterface(IBinder binder)
    {
      FppService service;
      if (binder == null) {
        service = null;
      } else {
    	  // A same-process binder yields this stub itself, while any other result, including null,
    	  // falls to the proxy branch.
    	  IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
        if ((iInterface == null) || (!(iInterface instanceof FppService)))
          service = new FppServiceProxy(binder);
        else
          service = (FppService)iInterface;
      }
      return service;
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      boolean handled;
      switch (code)
      {
        case TRANSACTION_LOCATE:
        {
          data.enforceInterface(DESCRIPTOR);
          // Java evaluates arguments left to right, so the first int read is spId and the second
          // is servId.
          PositionResult result = locate(data.readInt(), data.readInt());
          reply.writeNoException();
          // The reply carries a presence flag, either 1 followed by the parcelled result or 0
          // alone, which the proxy reads before deciding whether to unparcel.
          if (result != null)
          {
            reply.writeInt(1);
            result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          }
          else
          {
            reply.writeInt(0);
          }
          handled = true;
          break;
        }
        // Interface descriptor query
        case INTERFACE_TRANSACTION:
          reply.writeString(DESCRIPTOR);
          handled = true;
          break;
        default:
          handled = super.onTransact(code, data, reply, flags);
          break;
      }
      return handled;
    }

    private static class FppServiceProxy
      implements FppService
    {
      private IBinder remote;

      FppServiceProxy(IBinder remote)
      {
        this.remote = remote;
      }

      public IBinder asBinder()
      {
        return this.remote;
      }

      public String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }

      public PositionResult locate(int spId, int servId)
        throws RemoteException
      {
    	  PositionResult result;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          // The write order must match onTransact: token, then spId, then servId.
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(spId);
          data.writeInt(servId);
          this.remote.transact(TRANSACTION_LOCATE, data, reply, 0);
          // Rethrows any exception that the remote side wrote in place of writeNoException, before
          // the flag is read.
          reply.readException();
          if (reply.readInt() != 0)
            result = PositionResult.CREATOR.createFromParcel(reply);
          else
        	  result = null;
        }
        finally
        {
          // The finally block recycles both parcels even when transact or readException throws.
          reply.recycle();
          data.recycle();
        }
        return result;
      }
    }
  }
}
