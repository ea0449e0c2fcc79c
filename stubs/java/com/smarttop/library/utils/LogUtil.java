/**
 * Stand-in for the smarttop address-picker library (com.smarttop.library): its debug log, which
 * writes to android.util.Log.
 */
package com.smarttop.library.utils;

import android.util.Log;

public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
