/*
 * Carries one position fix across a binder call as a Parcelable: its coordinates, accuracy, time
 * cost, position type and error code.
 */
package location.fpp;

import android.os.Parcel;
import android.os.Parcelable;

public final class PositionResult
  implements Parcelable
{
  public static final Parcelable.Creator<PositionResult> CREATOR = new PositionResultCreator();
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
   * Reads the fields in the same order that writeToParcel writes them: latitude, longitude,
   * altitude, accuracy, costTime, posType, errCode. Adding or reordering a field means changing
   * both methods together, or values shift into the wrong fields.
   */
  PositionResult(Parcel in)
  {
    this.latitude = in.readDouble();
    this.longitude = in.readDouble();
    this.altitude = in.readDouble();
    this.accuracy = in.readFloat();
    this.costTime = in.readLong();
    this.posType = in.readInt();
    this.errCode = in.readInt();
  }

  public double getLongitude() {
	  return this.longitude;
  }

  public void setLongitude(double longitude) {
	  this.longitude = longitude;
  }

  public void setAccuracy(float accuracy) {
	  this.accuracy = accuracy;
  }

  public void setPosType(int posType) {
	  this.posType = posType;
  }

  public void setCostTime(long costTime) {
	  this.costTime = costTime;
  }

  /**
   * Returning 0 declares that the parcel holds no file descriptors.
   */
  public int describeContents() {
	  return 0;
  }

  public double getLatitude() {
	  return this.latitude;
  }

  public void setAltitude(double altitude) {
	  this.altitude = altitude;
  }

  public int getErrCode() {
	  return this.errCode;
  }

  public float getAccuracy() {
	  return this.accuracy;
  }

  public void setLatitude(double latitude) {
	  this.latitude = latitude;
  }

  public void setErrCode(int errCode) {
	  this.errCode = errCode;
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
   * The flags argument is ignored, so return values and other writes produce the same output.
   */
  public void writeToParcel(Parcel dest, int flags) {
	  dest.writeDouble(this.latitude);
	  dest.writeDouble(this.longitude);
	  dest.writeDouble(this.altitude);
	  dest.writeFloat(this.accuracy);
	  dest.writeLong(this.costTime);
	  dest.writeInt(this.posType);
	  dest.writeInt(this.errCode);
  }
}
