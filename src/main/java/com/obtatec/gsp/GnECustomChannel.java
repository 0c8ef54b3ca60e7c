/*
 * Custom payment channels, each with a fixed integer code: WeChat 1, Alipay 2.
 */
package com.obtatec.gsp;

/**
 * 自定义支付渠道
 * 
 *
 */
public enum GnECustomChannel {
	/**
	 * 微信支付
	 */
	WECHAT(1),
	
	/**
	 * 支付宝支付
	 */
	ALIPAY(2);
	
    private final int value;

    public int getValue() {
        return value;
    }

    private GnECustomChannel(int value) {
        this.value = value;
    }
}
