/*
 * Reads screen metrics from the given context's resources, the package version from the package
 * manager and the device identity from Build, and derives a repeatable pseudo-unique id from Build
 * values.
 */
package com.ixrotro.mobile.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.UUID;

/**
 * 设备信息：屏幕、版本、序列号、厂商型号
 */
public class DeviceUtil {

    public int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public int getDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A missing package yields 0 here, and an empty name in getVersionName, instead of an
        // exception.
        return info == null ? 0 : info.versionCode;
    }

    public String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 系统序列号
     */
    public String SerialNumber() {
        return Build.SERIAL;
    }

    /**
     * 自定义序列号 (由设备参数生成)
     */
    public String getSerial() {
        // Same value as the static getUniquePsuedoID, reachable from an instance.
        return getUniquePsuedoID();
    }

    public String getDeviceBrand() {
        return Build.BRAND;
    }

    public String getSystemModel() {
        return Build.MODEL;
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 由设备参数生成的伪唯一ID
     */
    public static String getUniquePsuedoID() {
        // This is string concatenation, not arithmetic: "35" is followed by six digits, each a
        // field length modulo 10, so a 12-character BOARD adds "2" and a 6-character BRAND adds
        // "6", giving for example "3526...".
        String devIDShort = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
                + Build.DEVICE.length() % 10 + Build.MANUFACTURER.length() % 10
                + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10;
        // Each int hash is widened to one long half of the UUID, so equal Build values always give
        // the same id; String.valueOf turns a null serial into "null" instead of throwing.
        return new UUID(devIDShort.hashCode(), String.valueOf(Build.SERIAL).hashCode()).toString();
    }
}
