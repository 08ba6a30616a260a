package com.huawei.romupdate.request;

import java.util.List;

/**
 * Parsed upgrade check result. resultCode and type stay -1 until filled.
 */
public final class RomUpgradeResponse
{
  public int resultCode = -1;
  public String romName=null;
  public String versionId = null;
  public int type = -1;
  public List<RomPackage> packages = null;
  public boolean forceUpdate = false;
  public int signNum = 0;
}
