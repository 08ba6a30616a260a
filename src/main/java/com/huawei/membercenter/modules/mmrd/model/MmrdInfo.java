package com.huawei.membercenter.modules.mmrd.model;

/**
 * The answer to an activation: its result code, the reason given with it and the member level it
 * grants. The member level starts at 0 and the reason at null until set.
 */
public final class MmrdInfo
{
    private int resCode;
    private String reason;
    private int memberLevel = 0;

    public final int getResCode()
    {
        return this.resCode;
    }

    public final void setResCode(int resCode) {
        this.resCode = resCode;
    }

    public final void setReason(String reason)
    {
        this.reason = reason;
    }

    public final String getReason()
    {
        return this.reason;
    }

    public final void setMemberLevel(int memberLevel)
    {
        this.memberLevel = memberLevel;
    }

    public final int getMemberLevel()
    {
        return this.memberLevel;
    }
}
