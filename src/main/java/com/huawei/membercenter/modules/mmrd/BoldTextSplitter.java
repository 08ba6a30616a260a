package com.huawei.membercenter.modules.mmrd;

import java.util.List;

/** 分割文本 */
public final class BoldTextSplitter {
    /** 根据 <b></b> 将字符串分割成正常字符串和加粗字符串数组 */
    public static void splitBoldTags(String str, List<String> normalList, List<String> boldList) {
        // Does nothing if any argument is null. Results are appended without clearing either list.
        // Empty segments are skipped, and split drops trailing empty pieces.
        if (str != null && normalList != null && boldList != null) {
            String[] b1 = str.split("<b>");
            for (int i = 0; i < b1.length; i++) {
                if (!b1[i].isEmpty()) {
                    String[] b2 = b1[i].split("</b>");
                    for (int j = 0; j < b2.length; j++) {
                        if (j == 0 || j % 2 == 0) {
                            normalList.add(b2[j]);
                        } else {
                            boldList.add(b2[j]);
                        }
                    }
                }
            }
        }
    }
}
