// Stand-in for the ad SDK's manager (no registry serves it): it has no update to offer.
package cn.domob.android.ads;

import android.content.Context;

public class DomobAdManager {

    public static void checkUpdate(Context context) {
    }
}
