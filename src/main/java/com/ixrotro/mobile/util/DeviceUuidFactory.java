/*
 * Returns one device UUID for the app, kept in memory after the first call and in the device_id
 * preferences across launches.
 */
package com.ixrotro.mobile.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * 设备UUID：由ANDROID_ID生成，保存在preferences中，以后一直使用同一个
 */
public class DeviceUuidFactory {
    private static final String PREFS_FILE = "device_id";
    private static final String PREFS_DEVICE_ID = "device_id";
    private static UUID uuid;

    public static UUID getUuid() {
        if (uuid == null) {
            // Needs ContextUtil's context, set by EApplication.onCreate.
            Context context = ContextUtil.getContext();
            SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
            String id = prefs.getString(PREFS_DEVICE_ID, null);
            if (id != null) {
                uuid = UUID.fromString(id);
            } else {
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                // nameUUIDFromBytes is deterministic, so the same ANDROID_ID always maps to the
                // same UUID; a null ANDROID_ID falls back to a random UUID, which still stays
                // fixed once saved.
                uuid = androidId != null ? UUID.nameUUIDFromBytes(androidId.getBytes(Charset.forName("UTF-8"))) : UUID.randomUUID();
                // commit writes synchronously, so the value is on disk before it is returned.
                prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
            }
        }
        return uuid;
    }
}
