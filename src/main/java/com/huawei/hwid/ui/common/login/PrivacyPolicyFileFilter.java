/*
 * Accepts file names that start with the given prefix and end with the given suffix, both
 * case-sensitive. With prefix "policy" and suffix ".zip", "policy-zh.zip" passes and "policy.html"
 * does not.
 */
package com.huawei.hwid.ui.common.login;

import java.io.File;
import java.io.FilenameFilter;

class PrivacyPolicyFileFilter implements FilenameFilter {
    final PrivacyPolicyActivity activity;
    final String prefix;
    final String suffix;

    PrivacyPolicyFileFilter(PrivacyPolicyActivity activity, String prefix, String suffix) {

        this.activity = activity;
        this.prefix = prefix;
        this.suffix = suffix;
    }

    public boolean accept(File dir, String name) {
        return name.startsWith(this.prefix) && name.endsWith(this.suffix);
    }
}
