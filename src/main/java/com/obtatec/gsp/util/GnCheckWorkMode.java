/*
 * Reads marker files on external storage to switch the SDK into test behaviour. The singleton is
 * built eagerly at class load. Its constructor sets mIsTestMode, then updates the
 * exception-printing flag in GnCommonConfig. initTestMode is a separate call that reads more
 * markers and sets the public fields the rest of the SDK reads. Any storage error is printed and
 * leaves the flags at their defaults.
 */
package com.obtatec.gsp.util;

import android.os.Environment;

import com.obtatec.gsp.GnEDependComponent;
import com.obtatec.gsp.common.GnCommonConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GnCheckWorkMode {
	private GnCheckWorkMode() {
		checkIsTestMode();
		checkIsOpenException();
	}
	private static GnCheckWorkMode sGnCheckWorkMode = new GnCheckWorkMode();
	public static GnCheckWorkMode getInstance() {
		return sGnCheckWorkMode;
	}
	
	/**
	 * Writes the global exception-printing flag in GnCommonConfig.
	 */
	public void checkIsOpenException() {
		GnCommonConfig.sPrintExceptionMessage = mIsTestMode;
		GnCommonConfig.sPrintExceptionMessage = true;
	}
	
	public boolean mIsTestMode = false;
	public GnEDependComponent[] mTestDependComponent;
	public boolean mIsLoadAssetsGSP = false;
	public boolean mIsTestModeGSP = false;
	/**
	 * Test mode is on only when gsp/gsp_test exists under the external storage directory.
	 */
	public void checkIsTestMode() {
		try{
			File file = new File(Environment.getExternalStorageDirectory(), "gsp/gsp_test");
			if(file != null && file.exists()) {
				mIsTestMode = true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Each marker that exists adds a component or sets a flag. If neither component marker exists,
	 * mTestDependComponent keeps its previous value, which is null on the first call. Example:
	 * only gsp/init/pay present gives the array [PAY].
	 */
	public GnEDependComponent[] initTestMode() {
		try{
			List<GnEDependComponent> dependComponentList = new ArrayList<GnEDependComponent>();
			File file = new File(Environment.getExternalStorageDirectory(), "gsp/init/account");
			if(file != null && file.exists()) {
				dependComponentList.add(GnEDependComponent.ACCOUNT);
			}
			file = new File(Environment.getExternalStorageDirectory(), "gsp/init/pay");
			if(file != null && file.exists()) {
				dependComponentList.add(GnEDependComponent.PAY);
			}
			if(dependComponentList.size() > 0) {
				mTestDependComponent = new GnEDependComponent[dependComponentList.size()];
				for (int i = 0; i < dependComponentList.size(); i++) {
					mTestDependComponent[i] = dependComponentList.get(i);
				}
			}
			
			
			file = new File(Environment.getExternalStorageDirectory(), "gsp/assets/gionee/gsp");
			if(file != null && file.exists()) {
				mIsLoadAssetsGSP = true;
			}
			
			file = new File(Environment.getExternalStorageDirectory(), "gsp/update_test_mode/gsp");
			if(file != null && file.exists()) {
				mIsTestModeGSP = true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return mTestDependComponent;
	}
}
