package location.fpp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable location result; the field order in writeToParcel must match the Parcel constructor.
 */
public final class PositionResult
  implements Parcelable
{
  public static final Parcelable.Creator CREATOR = new PositionResultCreator();
  private double latitude;
  private double longitude;
  private double altitude;
  private float accuracy;
  private long costTime;
  private int posType;
  private int errCode;

  public PositionResult()
  {
  }

  /**
   * Fields are read in the same order writeToParcel writes them: three doubles, a float, a long,
   * then two ints.
   */
  PositionResult(Parcel paramParcel)
  {
    this.latitude = paramParcel.readDouble();
    this.longitude = paramParcel.readDouble();
    this.altitude = paramParcel.readDouble();
    this.accuracy = paramParcel.readFloat();
    this.costTime = paramParcel.readLong();
    this.posType = paramParcel.readInt();
    this.errCode = paramParcel.readInt();
  }

  public double getLongitude() {
	  return this.longitude;
  }

  public void setLongitude(double paramDouble) {
	  this.longitude = paramDouble;
  }

  public void setAccuracy(float paraFloat) {
	  this.accuracy = paraFloat;
  }

  public void setPosType(int paraInt) {
	  this.posType = paraInt;
  }

  public void setCostTime(long paraLong) {
	  this.costTime = paraLong;
  }

  public int describeContents() {
	  return 0;
  }

  public double getLatitude() {
	  return this.latitude;
  }

  public void setAltitude(double paramDouble) {
	  this.altitude = paramDouble;
  }

  public int getErrCode() {
	  return this.errCode;
  }

  public float getAccuracy() {
	  return this.accuracy;
  }

  public void setLatitude(double paramDouble) {
	  this.latitude = paramDouble;
  }

  public void setErrCode(int paramInt) {
	  this.errCode = paramInt;
  }

  public double getAltitude() {
	  return this.altitude;
  }

  public int getPosType() {
	  return this.posType;
  }

  public long getCostTime() {
	  return this.costTime;
  }

  /**
   * Any new field must be added in the same position here and in the Parcel constructor.
   */
  public void writeToParcel(Parcel paramParcel, int paramInt) {
	  paramParcel.writeDouble(this.latitude);
	  paramParcel.writeDouble(this.longitude);
	  paramParcel.writeDouble(this.altitude);
	  paramParcel.writeFloat(this.accuracy);
	  paramParcel.writeLong(this.costTime);
	  paramParcel.writeInt(this.posType);
	  paramParcel.writeInt(this.errCode);
  }
}
