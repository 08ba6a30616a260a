package com.huawei.romupdate.request;

import java.util.List;

/**
 * One characters block of a RomPackage: its character texts, newline-joined as one entry. The list
 * starts null.
 */
public final class PatchItem
{
  public List<String> entries = null;
}
