package com.huawei.hicare;

/**
 * Ids for quantity strings, read with Resources.getQuantityString. These are type 0x0B; for
 * example, 2131427328 is 0x7F0B0000.
 */
public final class R$plurals {
    public static final int UserSurveyoverlenth = 2131427333;
    public static final int carestat_available = 2131427329;
    public static final int remainder_valid_tip = 2131427328;
    public static final int upgrade_max_num_length = 2131427332;
    public static final int upgrade_max_string_length = 2131427331;
    public static final int used_times = 2131427330;

    public R$plurals() {
    }
}
