/*
 * Holds the JPush message permission name for this app package as a constant.
 */
package org.apache.cordova;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.dortelio.hubei.huangshi.jiaojing.permission.JPUSH_MESSAGE";
    };
}
