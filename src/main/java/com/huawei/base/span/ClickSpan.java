package com.huawei.base.span;

import android.text.style.ClickableSpan;

/**
 * A link inside one of the app's texts; each kind says in onClick where it leads.
 */
public abstract class ClickSpan extends ClickableSpan {
}
