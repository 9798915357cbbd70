/* Stand-in for the publisher's ad SDK (not served by any registry): what a native ad tells its owner. */
package sdk.callback.ads;

import android.view.View;

public interface AdCallback {
    void onShow();

    void onClick(View view);

    void onClose();
}
