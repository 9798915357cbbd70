/* Stand-in for the publisher's ad, pay and stats SDK (not served by any registry): its configurer only logs. */
package com.shiny.config;

import android.content.Context;
import android.util.Log;

public class SdkConfigurer {
    public static void configure(Context context) {
        Log.i("SdkConfigurer", "configure " + context.getPackageName());
    }
}
