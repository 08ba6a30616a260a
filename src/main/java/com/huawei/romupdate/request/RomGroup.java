/*
 * A named group of change-log entry strings; both fields start null.
 */
package com.huawei.romupdate.request;

import java.util.List;

public final class RomGroup
{
  public String name = null;
  public List<String> entries = null;
}
