/* Stand-in for an ad SDK helper (not served by any registry): the app's context and its view ids by name. */
package com.heytap.a;

import android.content.Context;

public class b$m {
    public static Context a_4;

    public static int E(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
