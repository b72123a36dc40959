// Stand-in for an outside library whose work is unknown: MainActivity calls it at start, and here it
// does nothing.
package com.android.app.Activity;

import android.app.Activity;

public class Viewloge {
    public static void c(Activity activity, int code) {
    }
}
