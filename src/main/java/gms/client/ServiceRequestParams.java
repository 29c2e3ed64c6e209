/*
 * A Parcelable holding a bundle, a feature array, a version number and connection details.
 * writeToParcel writes them as fields tagged 1 to 4 between an object header that is opened first
 * and closed last. The no-argument constructor leaves every field at its default, null or 0, and
 * these are written as they stand.
 */
package gms.client;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelWriter;
import app.parcel.ParcelableBase;
import common.Feature;

public final class ServiceRequestParams extends ParcelableBase {
  /**
   * Android uses this CREATOR constant to rebuild instances from a parcel.
   */
  public static final Parcelable.Creator<ServiceRequestParams> CREATOR = new ServiceRequestParamsCreator();

  Bundle bundle;
  Feature[] features;
  int version;
  ConnectionDetails connectionHint;
  
  public ServiceRequestParams() {}
  
  ServiceRequestParams(Bundle bundle, Feature[] features, int version, ConnectionDetails connectionHint) {
    this.bundle = bundle;
    this.features = features;
    this.version = version;
    this.connectionHint = connectionHint;
  }
  
  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    // The header's start position is kept and passed to finishObjectHeader, so every field written
    // in between is recorded as part of this object.
    int pos = ParcelWriter.beginObjectHeader(dest);
    ParcelWriter.writeBundle(dest, 1, bundle, false);
    ParcelWriter.writeParcelableArray(dest, 2, features, flags, false);
    ParcelWriter.writeInt(dest, 3, version);
    ParcelWriter.writeParcelable(dest, 4, connectionHint, flags, false);
    ParcelWriter.finishObjectHeader(dest, pos);
  }
}
