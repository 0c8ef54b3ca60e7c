/*
 * Holds compile-time boolean switches; all three are fixed to true.
 */
package com.obtatec.featureoption;

public final class FeatureOption {
    public static final boolean GN_APK_HAS_JNI_LIBRARIES = true;
    public static final boolean GN_APK_ADD_PROFILE = true;
    public static final boolean GN_APK_PUBLIC_JAR = true;
}
