/*
 * Keeps a table from integer result codes to description text and copies a code and its
 * description onto a GnBaseAd. Each constant at the bottom is built by addResultcodeAndDescMap,
 * which stores the pair and returns the code plus BASENUMBER, so the constants and the table
 * always match. The addResult overloads write resultCode and resultDesc on the ad, and getResult
 * looks a description up by code.
 */
package com.obtatec.gsp.result;

import android.content.Context;

import com.obtatec.gsp.data.GnBaseAd;
import com.obtatec.gsp.util.GnCommonUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public abstract class GnResultCode {


    /**
     * Must stay declared above the constants: static fields initialize in source order, and each
     * constant's initializer puts into this map.
     */
    private static Map<Integer, String> RESULTCODEANDDESCMAP = new HashMap<Integer, String>();

    public static final int BASENUMBER = 0;

    public static final String ERRORCODE = "请求错误码 :";
    public static final String ERRORDESC = "错误描述 :";

    private static int addResultcodeAndDescMap(int resultcode, String resultDesc) {
        RESULTCODEANDDESCMAP.put(resultcode, resultDesc);
        return BASENUMBER + resultcode;
    }

    public static void addResult(GnBaseAd mGnBaseAd, int resultCode) {
        mGnBaseAd.resultCode = resultCode;
        // A code that was never registered leaves resultDesc null.
        mGnBaseAd.resultDesc = RESULTCODEANDDESCMAP.get(resultCode);
    }

    public static void addResult(GnBaseAd mGnBaseAd, int resultCode, String resultDesc) {
        mGnBaseAd.resultCode = resultCode;
        if (GnCommonUtil.isNull(resultDesc)) {
            mGnBaseAd.resultDesc = RESULTCODEANDDESCMAP.get(resultCode);
        } else {
            // For example, code -2 with reason "timeout" gives the -2 description, then
            // "，失败的原因是：", then "timeout".
            mGnBaseAd.resultDesc = RESULTCODEANDDESCMAP.get(resultCode) + "，失败的原因是：" + resultDesc;
        }
    }

    public static void addResult(Context context, GnBaseAd mGnBaseAd, int resultCode,
            Exception e) {
        mGnBaseAd.resultCode = resultCode;
        if (!GnCommonUtil.isNull(e)) {
        }
        GnCommonUtil.printStackTrace(e);
        if (!GnCommonUtil.isNull(e)) {
            mGnBaseAd.resultDesc = RESULTCODEANDDESCMAP.get(resultCode);
        } else {
            mGnBaseAd.resultDesc = RESULTCODEANDDESCMAP.get(resultCode);
        }
        // A null e is not an IOException, so it is still passed to sendErrorInfo.
        if (!(e instanceof IOException)) {
            GnCommonUtil.sendErrorInfo(context, e, "");
        }
    }

    public static String getResult(int resultCode) {
        // Returns null for any code not registered below.
        return RESULTCODEANDDESCMAP.get(resultCode);
    }

    // 统一的返回结果码定义 开始
    public static final int COM_PLATFORM_SUCCESS = addResultcodeAndDescMap(0, "成功");
    public static final int UNKNOWN_ERROR = addResultcodeAndDescMap(-1, "未知错误");
    public static final int NETWORK_FAILED = addResultcodeAndDescMap(-2, "网络异常");
    public static final int CANCEL = addResultcodeAndDescMap(-3, "用户执行了取消操作");
    public static final int NOT_CONNECTION = addResultcodeAndDescMap(-4, "检测到网络未连接");
    public static final int SAVE_FILE_FAILED = addResultcodeAndDescMap(-5, "获取本地保存地址失败");
    public static final int NEED_TO_INSTALL = addResultcodeAndDescMap(-6, "检测到本地环境有组件需要安装或者升级");
    public static final int DOWNLOAD_APP_FAILED = addResultcodeAndDescMap(-7, "下载失败:");
    public static final int SERVER_RESULT_CODE_1 = addResultcodeAndDescMap(101, "参数格式错误");
}
