package com.huawei.membercenter.modules.mmrd.model;

/**
 * Plain holder for a level, a label and a mode. Mode starts at 0 and label at null until set.
 */
public final class MmrdInfo
{
    private int level;
    private String label;
    private int mode = 0;

    public final int getLevel()
    {
        return this.level;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final void setLabel(String label)
    {
        this.label = label;
    }

    public final String getLabel()
    {
        return this.label;
    }

    public final void setMode(int mode)
    {
        this.mode = mode;
    }

    public final int getMode()
    {
        return this.mode;
    }
}
