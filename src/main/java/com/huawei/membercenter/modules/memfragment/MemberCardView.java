package com.huawei.membercenter.modules.memfragment;

import android.view.View;
import android.widget.TextView;

import com.huawei.hicare.R;

/**
 * The member card inside its parent view: one line of text and, in state 3 (the account is
 * ready), an action that tells the listener (3, 1). State 2 asks for the phone permission.
 */
public final class MemberCardView implements View.OnClickListener {
    private final View parent;
    private final TextView textView;
    private final View actionView;
    private final MemberCardListener listener;

    public MemberCardView(View parent, MemberCardListener listener) {
        this.parent = parent;
        this.listener = listener;
        textView = (TextView) parent.findViewById(R.id.member_card_text);
        actionView = parent.findViewById(R.id.member_card_action);
        actionView.setOnClickListener(this);
    }

    public MemberCardView showState(int state) {
        textView.setText(state == 3 ? R.string.member_card_ready : R.string.mem_request_phone_permission);
        actionView.setVisibility(state == 3 ? View.VISIBLE : View.GONE);
        return this;
    }

    public MemberCardView showText(String text) {
        textView.setText(text);
        actionView.setVisibility(View.GONE);
        return this;
    }

    public void setVisibility(int visibility) {
        parent.setVisibility(visibility);
    }

    @Override
    public void onClick(View view) {
        listener.onStateChanged(3, 1);
    }
}
