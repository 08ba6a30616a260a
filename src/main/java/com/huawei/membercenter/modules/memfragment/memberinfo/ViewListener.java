package com.huawei.membercenter.modules.memfragment.memberinfo;

import com.huawei.membercenter.modules.member.bean.StatusData;

/**
 * Gives the member panels the status the page holds; null before one is loaded.
 */
public interface ViewListener {
    StatusData getStatusData();
}
