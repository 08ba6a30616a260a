package com.huawei.membercenter.modules.memfragment;

/**
 * Told by the member card when its action is used: the card's state and the action's value.
 */
public interface MemberCardListener {
    void onStateChanged(int state, int value);
}
