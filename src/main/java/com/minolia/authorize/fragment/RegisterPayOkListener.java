/*
 * Implements AliPayFragment.PayOkListener, whose payOk callback calls
 * RegisterAccountFragment.applyPaidRegisterCode.
 */
package com.minolia.authorize.fragment;

// 支付成功接口
class RegisterPayOkListener implements AliPayFragment.PayOkListener {
	public RegisterPayOkListener() {
		throw null;
	}

	@Override
	public void payOk(String payResult) {
		RegisterAccountFragment.applyPaidRegisterCode(null);
		throw null;
	}
}
