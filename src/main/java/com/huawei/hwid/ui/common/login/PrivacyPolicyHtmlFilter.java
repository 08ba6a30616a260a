/*
 * Accepts file names that start with the given prefix and end in exactly ".html". With prefix
 * "policy", "policy-zh.html" passes but "policy-zh.htm" does not.
 */
package com.huawei.hwid.ui.common.login;

import java.io.File;
import java.io.FilenameFilter;

class PrivacyPolicyHtmlFilter implements FilenameFilter {
    final PrivacyPolicyActivity activity;
    final String prefix;

    PrivacyPolicyHtmlFilter(PrivacyPolicyActivity activity, String prefix) {
        this.activity = activity;
        this.prefix = prefix;
    }

    public boolean accept(File dir, String name) {
        return name.startsWith(this.prefix) && name.endsWith(".html");
    }
}
