/*
 * Forwards each text change in the watched field to the beta form activity so it can re-evaluate
 * its input; the before and after hooks do nothing.
 */
package com.huawei.romupdate.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class BetaInputWatcher implements TextWatcher {
  final BetaApplyActivity activity;

  BetaInputWatcher(BetaApplyActivity activity) {
    this.activity = activity;
  }

  public final void afterTextChanged(Editable s) {
  }

  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  public final void onTextChanged(CharSequence s, int start, int before, int count) {
    activity.onInputChanged();
  }
}
