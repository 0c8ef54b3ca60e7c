/*
 * Install callback holding the list of packages to install, handed in at construction and exposed
 * by a getter. Its onComplete takes no arguments, and unlike the other abstract listeners it has
 * no cancel flag.
 */
package com.obtatec.gsp.service.account.sdk.listener;

import com.obtatec.gsp.data.GnInstanllPackageInfo;

import java.util.List;

public abstract class IGnInstallListener implements GioneeAccountBaseListener {

	private List<GnInstanllPackageInfo> needToInstallList;

	/**
	 * @param needToInstallList
	 *            需要安装的GnInstanllPackageInfo列表
	 */
	public IGnInstallListener(List<GnInstanllPackageInfo> needToInstallList) {
		super();
		this.needToInstallList = needToInstallList;
	}

	/**
	 * 安装完成后会返回
	 */
	public abstract void onComplete();

	public List<GnInstanllPackageInfo> getNeedToInstallList() {
		return needToInstallList;
	}

}
