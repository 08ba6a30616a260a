package com.huawei.romupdate.request;

import java.util.List;

/**
 * Parsed change log. languageIndex and defaultLanguageIndex stay -1 until filled.
 */
public final class RomUpgradeResponse
{
  public int languageIndex = -1;
  public String romName=null;
  public String versionId = null;
  public int defaultLanguageIndex = -1;
  public List<RomPackage> packages = null;
  public boolean clearDataFlag = false;
  public int versionNotifyLevel = 0;
}
