/*
 * Registers operator result codes with their description text in a private map, each constant
 * getting its code back from addResultcodeAndDescMap.
 */
package com.obtatec.gsp.result;

import java.util.HashMap;
import java.util.Map;

public abstract class GnOperatorType {

    private static int addResultcodeAndDescMap(int resultcode, String resultDesc) {
        RESULTCODEANDDESCMAP.put(resultcode, resultDesc);
        return BASENUMBER + resultcode;
    }

    private static final int BASENUMBER = 0;

    /**
     * Declared before OPENADERROR, so the map already exists when that constant's initializer
     * calls put.
     */
    private static Map<Integer, String> RESULTCODEANDDESCMAP = new HashMap<Integer, String>();

    public static int OPENADERROR = addResultcodeAndDescMap(-1, "sdk错误日志");

}
