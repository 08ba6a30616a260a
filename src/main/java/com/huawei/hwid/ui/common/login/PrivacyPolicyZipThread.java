/*
 * Prepares the privacy policy files off the UI thread. It may add a variant to the activity's
 * policy file name, then extracts that name's zip archive from the policy directory. It removes
 * the matching zip files only when extraction reports success, and then asks the UI thread to load
 * the page.
 */
package com.huawei.hwid.ui.common.login;

import android.text.TextUtils;
import com.huawei.hwid.core.util.log.LogUtil;

class PrivacyPolicyZipThread extends Thread {
    final PrivacyPolicyExporter exporter;

    PrivacyPolicyZipThread(PrivacyPolicyExporter exporter) {
        this.exporter = exporter;
    }

    @Override
    public void run() {
        try {
            // With name "policy" and variant "zh", the activity's field becomes "policy-zh". The
            // extraction and deletion below use that name, and it stays changed on the activity.
            if (!TextUtils.isEmpty(this.exporter.activity.fileNameVariant)) {
                StringBuilder nameBuilder = new StringBuilder();
                nameBuilder.append(this.exporter.activity.policyFileName);
                nameBuilder.append("-");
                nameBuilder.append(this.exporter.activity.fileNameVariant);
                this.exporter.activity.policyFileName = nameBuilder.toString();
            }
            // Extract the policy archive, then refresh the page on the UI thread
            if (PrivacyPolicyActivity.extractZip(exporter.activity.policyDirPath + exporter.activity.policyFileName + ".zip", this.exporter.activity.policyDirPath, this.exporter.activity.policyFileName)) {
                this.exporter.activity.deleteMatchingFiles(this.exporter.activity.policyDirPath, this.exporter.activity.policyFileName, ".zip");
            }
            // This is posted even when extraction returns false; only a thrown exception skips it.
            this.exporter.activity.runOnUiThread(new PrivacyPolicyUiRunnable(this));
        } catch (Exception e) {
            LogUtil.error("PrivacyPolicyActivity", e.toString(), e);
        }

    }
}
