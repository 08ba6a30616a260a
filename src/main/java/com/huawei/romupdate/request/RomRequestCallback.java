package com.huawei.romupdate.request;

/**
 * Rom 请求回调
 *
 */
public interface RomRequestCallback {
    /**
     * 请求处理结果回调
     *
     * @param result 结果
     */
    void onResult(final int result);

	/**
	 * 检测OTA结果
	 *
	 * @param result 结果状态
	 * @param otaId ota id
	 * @param hasOtaId 结果中是否带有otaId
	 */
	void onOtaResult(final int result, final int otaId, final boolean hasOtaId);
}
