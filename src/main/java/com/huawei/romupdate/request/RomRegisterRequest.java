package com.huawei.romupdate.request;

import android.content.Context;

import com.huawei.romupdate.apply.ApplyUserInfo;

/**
 * 发送RomRegisterRequest请求
 *
 */
public final class RomRegisterRequest extends RomBaseRequest {

    /**
     * sole instance
     */
    private static RomRegisterRequest instance;

    /**
     * 获取单例
     *
     * @return RomRegisterRequest实例
     */
    public static synchronized RomRegisterRequest getInstance() {
	// The method is synchronized, so concurrent first calls still create only one instance.
	if (instance == null) {
	    instance = new RomRegisterRequest();
	}
	return instance;
    }

    /**
     * rom RomRegister注册通知
     *
     * @param context 上下文环境
     * @param callback callback
     * @param user 注册消息体
     */
    public void registerRom(final Context context, final RomRequestCallback callback, final ApplyUserInfo user) {
	String url = buildUrl(context, "osgOvs/romUpgradeAction!registerRom.htm");
	// 1 为注册请求
	sendRequest(context, url, callback, 1, user);
    }
}
