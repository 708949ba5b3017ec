/*
 * Drives the points screen under Robolectric: balance text on each resume, the offline text, the
 * hint and banner, the dialogs of its buttons, and release of the AppConnect instance on leaving.
 * AppConnect answers its callbacks at once on the caller's thread, and start() idles the main
 * looper so anything posted during setup has run before a test looks.
 */
package com.garteza.ss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.waps.AppConnect;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PointMangerActivityTest {

    private ActivityController<PointMangerActivity> controller;

    private PointMangerActivity start() {
        controller = Robolectric.buildActivity(PointMangerActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    @After
    public void destroy() {
        // leavingReleasesPointsService has already destroyed its activity, so this skips a second
        // destroy.
        if (!controller.get().isDestroyed()) {
            controller.destroy();
        }
    }

    private static String text(PointMangerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String latestDialog() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void showsBalanceOnEveryResumeWithHintAndBanner() {
        PointMangerActivity activity = start();

        assertEquals("积分: 0", text(activity, R.id.PointsTextView));
        assertTrue(text(activity, R.id.SDKVersionView).contains("找回积分"));
        // AdView.DisplayAd adds one placeholder per call, so exactly one child means the banner
        // was shown once.
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.AdLinearLayout)).getChildCount());

        AppConnect.getInstance(activity).setBalance(120);
        // The text is checked again after pause and resume, so each resume must ask for the
        // balance anew.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals("积分: 120", text(activity, R.id.PointsTextView));
    }

    @Test
    public void offlineShowsFailureText() {
        ConnectivityManager cm = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Set before start, so the first balance request already finds no network and the view
        // shows AppConnect's OFFLINE text.
        shadowOf(cm).setActiveNetworkInfo(null);

        PointMangerActivity activity = start();

        assertEquals("无法连接服务器，请检查网络", text(activity, R.id.PointsTextView));
    }

    @Test
    public void pointsButtonShowsBalanceDialog() {
        PointMangerActivity activity = start();
        // Set after start, so the dialog must read the balance at click time rather than reuse the
        // value shown on resume.
        AppConnect.getInstance(activity).setBalance(70);

        activity.findViewById(R.id.PointsButton).performClick();

        assertEquals("积分", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertTrue(latestDialog().startsWith("当前积分: 70  注意:"));
    }

    @Test
    public void serviceButtonsShowTheirDialogs() {
        PointMangerActivity activity = start();
        // Each button's dialog carries the service-unavailable message and a title equal to the
        // button's own label, so the labels and AppConnect's titles must stay in step;
        // showFeedback shows its dialog on the context given to the latest getInstance call.
        for (int id : new int[] {R.id.OffersButton, R.id.OwnsButton, R.id.Feedback}) {
            activity.findViewById(id).performClick();
            assertEquals("积分服务不可用", latestDialog());
            String title = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
            assertEquals(((TextView) activity.findViewById(id)).getText().toString(), title);
        }
    }

    @Test
    public void leavingReleasesPointsService() {
        PointMangerActivity activity = start();
        AppConnect service = AppConnect.getInstance(activity);

        // Full teardown; afterwards isDestroyed is true and destroy() does nothing more.
        controller.pause().stop().destroy();

        assertNotSame(service, AppConnect.getInstance(activity));
    }
}
