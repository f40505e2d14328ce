/*
 * Stand-in for the analytics service's SDK (not served by any registry): nothing is tracked.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    public static void autoTrace(Context context) {
    }
}
