package com.huawei.romupdate.request;

import java.util.List;

/**
 * One language package of a change log. languageCode is -1 until assigned, and both lists start null.
 */
public final class RomPackage
{
  public String name = null;
  public int languageCode = -1;
  public List<RomGroup> groups = null;
  public List<PatchItem> items = null;
}
