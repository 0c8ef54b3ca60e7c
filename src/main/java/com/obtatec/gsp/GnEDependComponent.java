/*
 * Components handled locally together with network data, with integer codes 1 and 2.
 */
package com.obtatec.gsp;

/**
 * 第三方游戏通过本地实现结合网络下发的部分业务
 * 
 *
 */
public enum GnEDependComponent {
	ACCOUNT(1), PAY(2);

	private final int value;

	public int getValue() {
		return value;
	}

	private GnEDependComponent(int value) {
		this.value = value;
	}
}
