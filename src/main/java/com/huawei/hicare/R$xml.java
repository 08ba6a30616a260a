package com.huawei.hicare;

/**
 * Ids for res/xml files, type 0x04. For example, 2130968576 is 0x7F040000.
 */
public final class R$xml {
    public static final int appinfo = 2130968576;
    public static final int national_code = 2130968577;
    public static final int usesdk_packagename = 2130968578;

    public R$xml() {
    }
}
