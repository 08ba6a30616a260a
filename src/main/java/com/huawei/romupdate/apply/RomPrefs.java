/*
 * Persists the current ROM apply state in the private "romset" SharedPreferences file. saveRomInfo
 * writes one ApplyRomInfo in a batch, while single-flag setters and getters touch one key each.
 * Every method checks prefs for null first and then does nothing or returns a fixed default: false
 * for flags, -1 for counts, "" for strings and 1 for type.
 */
package com.huawei.romupdate.apply;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.common.core.app.AppComponentManager;

public final class RomPrefs
{
  /**
   * Loaded once when the class initializes, from the application context held by
   * AppComponentManager; all methods share this instance.
   */
  private static SharedPreferences prefs = AppComponentManager.getInstance().getContext().getSharedPreferences("romset", Context.MODE_PRIVATE);

  /**
   * Stores description under "highlight" and totalNum under "signNum", so getSignNum reads the
   * total; the nine keys are written in one editor and committed synchronously.
   */
  public static void saveRomInfo(ApplyRomInfo romInfo)
  {
    if (prefs != null)
    {
      SharedPreferences.Editor editor = prefs.edit();
      editor.putString("highlight", romInfo.description);
      editor.putString("versionId", romInfo.versionId);
      editor.putString("version", romInfo.version);
      editor.putInt("signNum", romInfo.totalNum);
      editor.putBoolean("hasApply", romInfo.hasApply);
      editor.putInt("type", romInfo.type);
      editor.putInt("current_num", romInfo.currentNum);
      editor.putString("url", romInfo.url);
      editor.putString("name", romInfo.name);
      editor.commit();
    }
  }

  public static void setHasApply(boolean hasApply)
  {
    if (prefs != null)
     prefs.edit().putBoolean("hasApply", hasApply).commit();
  }

  public static boolean getHasApply()
  {
    if (prefs != null)
      return prefs.getBoolean("hasApply", false);
    else
      return false;
  }

  public static void setHaveSigned(boolean haveSigned)
  {
    if (prefs != null)
     prefs.edit().putBoolean("haveSigned", haveSigned).commit();
  }

  public static boolean getHaveSigned()
  {
    if (prefs != null)
      return prefs.getBoolean("haveSigned", false);
    else
      return false;
  }

  public static int getSignNum()
  {
    if (prefs != null)
      return prefs.getInt("signNum", -1);
    else
      return -1;
  }

  public static void setHaveEnter(boolean haveEnter)
  {
    if (prefs != null)
     prefs.edit().putBoolean("haveEnter", haveEnter).commit();
  }

  public static int getCurrentNum()
  {
    if (prefs != null)
      return prefs.getInt("current_num", -1);
    else
      return -1;
  }

  public static String getVersion()
  {
    if (prefs != null)
      return prefs.getString("version", "");
    else
      return "";
  }

  public static String getName()
  {
    if (prefs != null)
      return prefs.getString("name", "");
    else
      return "";
  }

  public static String getVersionId()
  {
    if (prefs != null)
      return prefs.getString("versionId", "");
    else
      return "";
  }

  public static boolean getHaveEnter()
  {
    if (prefs != null)
      return prefs.getBoolean("haveEnter", false);
    else
      return false;
  }

  public static void markNeedUpdate()
  {
    if (prefs != null)
     prefs.edit().putBoolean("needUpdate", true).commit();
  }

  /**
   * Falls back to 1, not 0, when no type has been saved.
   */
  public static int getType()
  {
    if (prefs != null)
      return prefs.getInt("type", 1);
    else
      return 1;
  }

  public static String getUrl()
  {
    if (prefs != null)
      return prefs.getString("url", "");
    else
      return "";
  }

  /**
   * Removes every key in the file, including haveSigned, haveEnter and needUpdate, which
   * saveRomInfo never writes.
   */
  public static void clearAll()
  {
    if(prefs!=null)
    	prefs.edit().clear().commit();
  }
}
