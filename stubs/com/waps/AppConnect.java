// Stand-in for the offer-wall points SDK (no registry serves it): no server, no offers, no push ads.
package com.waps;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * One instance holds the points balance. It starts at 0 (unpaid); nothing in the app raises it,
 * only a test's own call to {@link #setBalance}. Callbacks are answered at once, on the caller's
 * thread; with no active network they fail, as the real service would.
 */
public class AppConnect {

    static final String CURRENCY = "积分";
    static final String NOT_AVAILABLE = "积分服务不可用";
    static final String OFFLINE = "无法连接服务器，请检查网络";

    private static AppConnect instance;

    private Context context;
    private int balance = 0;

    private AppConnect() {
    }

    public static AppConnect getInstance(Context context) {
        if (instance == null) {
            instance = new AppConnect();
        }
        // Kept for the dialogs of showFeedback(), which gets no context of its own.
        instance.context = context;
        return instance;
    }

    /** Only a test's own call sets the balance; nothing in the app does. */
    public void setBalance(int points) {
        balance = points;
    }

    public void getPoints(UpdatePointsNotifier notifier) {
        if (offline()) {
            notifier.getUpdatePointsFailed(OFFLINE);
        } else {
            notifier.getUpdatePoints(CURRENCY, balance);
        }
    }

    public void spendPoints(int amount, UpdatePointsNotifier notifier) {
        if (offline()) {
            notifier.getUpdatePointsFailed(OFFLINE);
        } else if (amount > balance) {
            notifier.getUpdatePointsFailed(CURRENCY + "不足");
        } else {
            balance -= amount;
            notifier.getUpdatePoints(CURRENCY, balance);
        }
    }

    public void showOffers(Context context) {
        notAvailable(context, "免费获取积分");
    }

    public void showMore(Context context) {
        notAvailable(context, "更多应用");
    }

    public void showFeedback() {
        notAvailable(context, "意见反馈");
    }

    /** No push ads: the icon is not used. */
    public void setPushIcon(int resId) {
    }

    /** No push ads. */
    public void getPushAd() {
    }

    /** Releases the instance; the next getInstance makes a new one. */
    @Override
    public void finalize() {
        if (instance == this) {
            instance = null;
        }
    }

    private boolean offline() {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        return network == null || !network.isConnected();
    }

    private static void notAvailable(Context context, String title) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(NOT_AVAILABLE)
                .setPositiveButton("确定", null)
                .show();
    }
}
