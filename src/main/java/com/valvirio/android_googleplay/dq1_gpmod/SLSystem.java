/*
 * Names device type codes and ends the app by finishing the shared context, which must be an
 * Activity or the cast throws.
 */
package com.valvirio.android_googleplay.dq1_gpmod;

import android.app.Activity;

class SLSystem {
    public final static int DEVTYPE_NONE = -1;
    public final static int DEVTYPE_3GS = 0;
    public final static int DEVTYPE_4 = 1;
    public final static int DEVTYPE_4S = 2;
    public final static int DEVTYPE_5 = 3;

    public static void EndApp() {
        ((Activity)SLFunc.GetContext()).finish();
    }
}
