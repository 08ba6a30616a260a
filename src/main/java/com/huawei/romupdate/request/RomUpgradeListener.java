/*
 * Receives a result code together with the parsed upgrade response.
 */
package com.huawei.romupdate.request;

public abstract interface RomUpgradeListener
{
  public abstract void onResult(int code, RomUpgradeResponse response);
}
