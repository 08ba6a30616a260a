/*
 * Keeps the confirm button's enabled state equal to the agreement checkbox's checked state, so
 * confirming is possible only while the box is ticked.
 */
package com.huawei.membercenter.modules.mmrd;

import android.widget.Button;
import android.widget.CompoundButton;

final class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {

    private Button button;

    public AgreementCheckListener(Button confirmButton) {
        this.button = confirmButton;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            button.setEnabled(true);
        } else {
            button.setEnabled(false);
        }
    }


}
