package com.huawei.romupdate.apply;

/**
 * The version open for sign-up, as the upgrade check reads it and RomPrefs stores it.
 * description is the highlight text and totalNum the number of places (0 = unlimited); hasApply
 * stays false until the change log has been read.
 */
public final class ApplyRomInfo {
    public String version;
    public String name;
    public String versionId;
    public String description;
    public String url;
    public boolean needUpdate;
    public boolean hasApply;
    public int totalNum;
    public int type;
    public int currentNum;
}
