/*
 * Turns one status answer's JSON into the value that MemberStatusChecker and the member panels
 * read. StatusTask builds it only when resCode is 0. Each field is read once in the constructor
 * with org.json's opt getters, so a missing key gives a default instead of throwing. Only level
 * can change afterwards, through setLevel.
 */
package com.huawei.membercenter.modules.member.bean;

import org.json.JSONObject;

/**
 * The member status of the device and signed-in account, as the status server answers it. Dates
 * are "yyyy-MM-dd HH:mm:ss"; the subscription's display dates are milliseconds, 0 when there is
 * no subscription.
 */
public final class StatusData {
    private int level;
    private final int maxLevel;
    private final int adLevel;
    private final int statusCode;
    private final String title;
    private final String description;
    private final String beginDate;
    private final String endDate;
    private final long displayStart;
    private final long displayEnd;
    private final boolean vip;
    private final boolean suspended;

    public StatusData(JSONObject json) {
        // A missing level or maxLevel reads as 0. isUpgradeAvailable tests level < maxLevel, so a
        // status with no maxLevel never offers an upgrade.
        level = json.optInt("level");
        maxLevel = json.optInt("maxLevel");
        // A missing adLevel defaults to 1, not 0; StatusCallbackImpl stores it with
        // MemberPrefs.setMemberLevelAd.
        adLevel = json.optInt("adLevel", 1);
        statusCode = json.optInt("statusCode");
        title = json.optString("title");
        description = json.optString("description");
        beginDate = json.optString("beginDate");
        endDate = json.optString("endDate");
        // A missing renewStart or renewEnd reads as 0, and hasRenewalInfo then reports no renewal
        // to show.
        displayStart = json.optLong("renewStart");
        displayEnd = json.optLong("renewEnd");
        vip = json.optBoolean("vip");
        suspended = json.optBoolean("suspended");
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public int getAdLevel() {
        return adLevel;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public long getDisplayStart() {
        return displayStart;
    }

    public long getDisplayEnd() {
        return displayEnd;
    }

    public boolean isVip() {
        return vip;
    }

    public boolean isSuspended() {
        return suspended;
    }
}
