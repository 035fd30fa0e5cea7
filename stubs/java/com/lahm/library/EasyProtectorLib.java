// Stand-in for EasyProtector (com.lahm.library), not served: the emulator and root checks, in plain Java from
// Android's Build properties and the file system (no native library).
package com.lahm.library;

import android.content.Context;
import android.os.Build;

import java.io.File;

public class EasyProtectorLib {
    private static final String[] EMULATOR_FILES = {
            "/dev/socket/qemud", "/dev/qemu_pipe", "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace", "/system/bin/qemu-props", "/dev/socket/genyd", "/dev/socket/baseband_genyd"
    };
    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/system/sbin/su", "/su/bin/su", "/vendor/bin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su"
    };

    public static boolean checkIsRunningInEmulator(Context context, EmulatorCheckCallback callback) {
        String found = null;
        if (contains(Build.HARDWARE, "goldfish", "ranchu", "vbox86", "nox", "ttvm")) {
            found = "hardware:" + Build.HARDWARE;
        } else if (contains(Build.BOARD, "goldfish", "nox")) {
            found = "board:" + Build.BOARD;
        } else if (contains(Build.PRODUCT, "sdk_gphone", "google_sdk", "sdk_x86", "vbox86p", "nox")) {
            found = "product:" + Build.PRODUCT;
        } else if (contains(Build.MANUFACTURER, "genymotion", "netease")) {
            found = "manufacturer:" + Build.MANUFACTURER;
        } else {
            for (String path : EMULATOR_FILES) {
                if (new File(path).exists()) {
                    found = path;
                    break;
                }
            }
        }
        if (found != null && callback != null) {
            callback.findEmulator(found);
        }
        return found != null;
    }

    public static boolean checkIsRoot() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return new File("/system/app/Superuser.apk").exists();
    }

    private static boolean contains(String value, String... marks) {
        if (value == null) {
            return false;
        }
        String lower = value.toLowerCase();
        for (String mark : marks) {
            if (lower.contains(mark)) {
                return true;
            }
        }
        return false;
    }
}
