package com.huawei.hicare;

public final class R$styleable {
    /**
     * Index constants are positions in the matching array below, used with a TypedArray from
     * obtainStyledAttributes. For example, MemberItem_title = 0 reads MemberItem[0], which is
     * 2130771978.
     */
    public static final int MemberItem_comment = 2;
    public static final int MemberItem_commentVisibility = 5;
    public static final int MemberItem_desc = 1;
    public static final int MemberItem_descVisibility = 4;
    public static final int MemberItem_title = 0;
    public static final int MemberItem_titleVisibility = 3;
    public static final int SlidingUpPanelLayout_dragView = 7;
    public static final int SlidingUpPanelLayout_fadeColor = 6;
    public static final int SlidingUpPanelLayout_flingVelocity = 5;
    public static final int SlidingUpPanelLayout_overlay = 8;
    public static final int SlidingUpPanelLayout_panelHeight = 0;
    public static final int SlidingUpPanelLayout_panelMarginTop = 2;
    public static final int SlidingUpPanelLayout_paralaxOffset = 4;
    public static final int SlidingUpPanelLayout_shadowHeight = 3;
    public static final int SlidingUpPanelLayout_showShadow = 1;
    public static final int mask_view_round_type = 0;
    /**
     * The arrays list attribute ids in ascending order, the order obtainStyledAttributes expects.
     * Reordering an array breaks every index constant above that refers to it.
     */
    public static final int[] MemberItem = {2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983};
    public static final int[] SlidingUpPanelLayout = {2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976};
    public static final int[] mask_view = {2130771977};

    public R$styleable() {
    }
}
