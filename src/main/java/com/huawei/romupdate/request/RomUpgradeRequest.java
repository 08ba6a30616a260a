package com.huawei.romupdate.request;

import android.content.Context;

public final class RomUpgradeRequest extends RomBaseRequest
{
  private static RomUpgradeRequest instance;

  /**
   * Lazily creates one shared instance. It is synchronized so concurrent first calls cannot create
   * two.
   */
  public static synchronized RomUpgradeRequest getInstance()
  {
    if (instance == null)
      instance = new RomUpgradeRequest();
    return instance;
  }

  public final void checkUpgrade(Context context, RomRequestCallback callback)
  {
    // Sent as request type 0 with no user info. notifyResult treats type 0 as an upgrade check.
    sendRequest(context, buildUrl(context, "osgOvs/romUpgradeAction!checkRomUpgrade.htm"), callback, 0, null);
  }
}
