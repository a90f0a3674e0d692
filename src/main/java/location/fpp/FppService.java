package location.fpp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface with one call, locate(int, int), which returns a PositionResult or null.
 */
public abstract interface FppService extends IInterface
{
  public abstract PositionResult locate(int paramInt1, int paramInt2)
    throws RemoteException;

  public static abstract class FppServiceStub extends Binder
    implements FppService
  {
    /**
     * Both sides must use the same descriptor string, or enforceInterface rejects the call.
     */
    private static final String DESCRIPTOR = "oms.fpp.service.IFppService";
    static final int TRANSACTION_LOCATE = 1;

    public FppServiceStub()
    {
      attachInterface(this, "oms.fpp.service.IFppService");
    }

    /**
     * Returns the local object when the binder lives in this process; otherwise wraps it in a
     * proxy. A null binder gives null.
     */
    public static FppService asInterface(IBinder paramIBinder)
    {
      FppService localFppService;
      if (paramIBinder == null) {
        localFppService = null;
      } else {
    	  IInterface iInterface = paramIBinder.queryLocalInterface("oms.fpp.service.IFppService");
        if ((iInterface == null) || (!(iInterface instanceof FppService)))
          localFppService = new FppServiceProxy(paramIBinder);
        else
          localFppService = (FppService)iInterface;
      }
      return localFppService;
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
      throws RemoteException
    {
      boolean handled;
      switch (paramInt1)
      {
        case 1:
        {
          // The two ints are read in the same order the proxy writes them.
          paramParcel1.enforceInterface("oms.fpp.service.IFppService");
          PositionResult localPositionResult = locate(paramParcel1.readInt(), paramParcel1.readInt());
          paramParcel2.writeNoException();
          // A leading 1 or 0 marks whether a result follows; the proxy reads this flag before
          // unparcelling.
          if (localPositionResult != null)
          {
            paramParcel2.writeInt(1);
            localPositionResult.writeToParcel(paramParcel2, 1);
          }
          else
          {
            paramParcel2.writeInt(0);
          }
          handled = true;
          break;
        }
        // Interface descriptor query
        case 1598968902:
          paramParcel2.writeString("oms.fpp.service.IFppService");
          handled = true;
          break;
        default:
          handled = super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
          break;
      }
      return handled;
    }

    private static class FppServiceProxy
      implements FppService
    {
      private IBinder remote;

      FppServiceProxy(IBinder paramIBinder)
      {
        this.remote = paramIBinder;
      }

      public IBinder asBinder()
      {
        return this.remote;
      }

      public String getInterfaceDescriptor()
      {
        return "oms.fpp.service.IFppService";
      }

      public PositionResult locate(int paramInt1, int paramInt2)
        throws RemoteException
      {
    	  PositionResult localPositionResult;
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          // The write order must match onTransact: token, then paramInt1, then paramInt2.
          localParcel1.writeInterfaceToken("oms.fpp.service.IFppService");
          localParcel1.writeInt(paramInt1);
          localParcel1.writeInt(paramInt2);
          this.remote.transact(1, localParcel1, localParcel2, 0);
          localParcel2.readException();
          if (localParcel2.readInt() != 0)
            localPositionResult = (PositionResult)PositionResult.CREATOR.createFromParcel(localParcel2);
          else
        	  localPositionResult = null;
        }
        finally
        {
          // Both parcels are recycled even when transact or readException throws.
          localParcel2.recycle();
          localParcel1.recycle();
        }
        return localPositionResult;
      }
    }
  }
}
