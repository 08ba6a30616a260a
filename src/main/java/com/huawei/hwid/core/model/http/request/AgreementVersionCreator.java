/*
 * Rebuilds AgreementVersion objects from a Parcel for Android's Parcelable mechanism:
 * createFromParcel hands off to newAgreementVersion, and newArray hands off to
 * newAgreementVersionArray. Parcel values carry no names, so the eight strings must be read in the
 * same order they were written.
 */
package com.huawei.hwid.core.model.http.request;

import android.os.Parcel;
import android.os.Parcelable;

final class AgreementVersionCreator
  implements Parcelable.Creator
{
  public final AgreementVersion newAgreementVersion(Parcel paramParcel)
  {
    AgreementVersion localAgreementVersion = new AgreementVersion();
    localAgreementVersion.agreementId = paramParcel.readString();
    localAgreementVersion.latestVersion = paramParcel.readString();
    localAgreementVersion.version = paramParcel.readString();
    localAgreementVersion.country = paramParcel.readString();
    localAgreementVersion.branchId = paramParcel.readString();
    localAgreementVersion.language = paramParcel.readString();
    localAgreementVersion.signTime = paramParcel.readString();
    localAgreementVersion.updateTime = paramParcel.readString();
    return localAgreementVersion;
  }

  public final AgreementVersion[] newAgreementVersionArray(int paramInt)
  {
    // Returns paramInt empty (null) slots for the framework to fill.
    return new AgreementVersion[paramInt];
  }

  @Override
  public final Object createFromParcel(Parcel paramParcel)
  {
    return newAgreementVersion(paramParcel);
  }

  @Override
  public final Object[] newArray(int paramInt)
  {
    return newAgreementVersionArray(paramInt);
  }
}
