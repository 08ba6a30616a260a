package com.huawei.membercenter.modules.mmrd;

import java.util.List;

/** 分割文本 */
public final class BoldTextSplitter {
    /** 根据 <b></b> 将字符串分割成正常字符串和加粗字符串数组 */
    public static void splitBoldTags(String str, List<String> titleList, List<String> descList) {
        // Does nothing if any argument is null. Results are appended without clearing either list.
        // Empty segments are skipped, and split drops trailing empty pieces.
        // A segment's bold text (its first piece) goes to titleList, the text after its </b> to
        // descList.
        if (str != null && titleList != null && descList != null) {
            String[] segments = str.split("<b>");
            for (int i = 0; i < segments.length; i++) {
                if (!segments[i].isEmpty()) {
                    String[] pieces = segments[i].split("</b>");
                    for (int j = 0; j < pieces.length; j++) {
                        if (j == 0 || j % 2 == 0) {
                            titleList.add(pieces[j]);
                        } else {
                            descList.add(pieces[j]);
                        }
                    }
                }
            }
        }
    }
}
