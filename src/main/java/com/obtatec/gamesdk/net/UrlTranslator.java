/*
 * Rewrites production URLs to their test hosts when Util.isTestEnv is true, and returns them
 * unchanged otherwise.
 */
package com.obtatec.gamesdk.net;

import com.obtatec.gamesdk.utils.Util;

public class UrlTranslator {

	private static final String SDK_PRODUCT_URL = "sdk.game.vendor.example";
	private static final String SDK_TEST_URL = "sdk.game-test.vendor.example";
	private static final String GAME_PRODUCT_URL = "game.vendor.example";
	private static final String GAME_TEST_URL = "game-test.vendor.example";

	private UrlTranslator() {
	}

	/**
	 * 根据当前处于测试或正式环境组装HTTP地址
	 * 
	 * @param prodUrl
	 *            正式环境地址
	 * @return 测试或正式环境地址
	 */
	public static String translateUrl(String prodUrl) {
		return translate(prodUrl);
	}

	private static String translate(String prodUrl) {
		if (!Util.isTestEnv()) {
			return prodUrl;
		}
		// The SDK host is checked first because the game production host string is contained in
		// the SDK production host string. The reverse order would send an SDK URL to the game test
		// host. Only the first match is replaced.
		if (prodUrl.contains(SDK_PRODUCT_URL)) {
			return prodUrl.replaceFirst(SDK_PRODUCT_URL, SDK_TEST_URL);
		}
		if (prodUrl.contains(GAME_PRODUCT_URL)) {
			return prodUrl.replaceFirst(GAME_PRODUCT_URL, GAME_TEST_URL);
		}
		return prodUrl;
	}
}
