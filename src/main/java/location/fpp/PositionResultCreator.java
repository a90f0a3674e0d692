/*
 * Lets Parcel readers rebuild a PositionResult from a parcel and allocate typed arrays of it.
 */
package location.fpp;

import android.os.Parcel;
import android.os.Parcelable;

class PositionResultCreator
  implements Parcelable.Creator<PositionResult>
{
  public PositionResult createFromParcel(Parcel in)
  {
    return new PositionResult(in);
  }

  public PositionResult[] newArray(int size)
  {
    return new PositionResult[size];
  }
}
