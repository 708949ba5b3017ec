/*
 * Drives the start screen under Robolectric: window and button setup, assembly of dq6.zip in the
 * private Rom directory from the romdatacoding4fun asset parts, the first-run launch of settings,
 * and what each button does. Start-game outcomes are steered through the AppConnect balance and
 * the shadow connectivity manager's active network. Tests that check started intents first pop the
 * intent queued by the first launch, so a later null means no click started anything.
 */
package com.garteza.ss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.garteza.snes.EmulatorActivity;
import com.garteza.snes.EmulatorSettings;
import com.garteza.snes.HelpActivity;
import com.waps.AppConnect;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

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
public class MainActivityTest {

    /**
     * Set by start() or directly by a test; whatever it holds last is destroyed after the test.
     */
    private ActivityController<? extends MainActivity> controller;

    /** The start screen with assets whose second ROM part fails to read. */
    public static class FailingRomPart extends MainActivity {
        /**
         * Built once, so every getAssets call, including those made while the ROM is assembled,
         * sees the same mock.
         */
        private AssetManager assets;

        @Override
        public AssetManager getAssets() {
            if (assets == null) {
                // Only list and the two part opens are stubbed; any other call on the mock gets
                // Mockito's default answer.
                assets = mock(AssetManager.class);
                try {
                    AssetManager real = super.getAssets();
                    when(assets.list("romdatacoding4fun")).thenReturn(real.list("romdatacoding4fun"));
                    // The stream is opened once here and the same object is returned on each call,
                    // so part1 can be read through only once.
                    when(assets.open("romdatacoding4fun/part1")).thenReturn(real.open("romdatacoding4fun/part1"));
                    when(assets.open("romdatacoding4fun/part2")).thenThrow(new IOException("I/O error"));
                } catch (IOException e) {
                    // getAssets cannot throw a checked exception, so a failure to read the real
                    // assets fails the test instead.
                    throw new AssertionError(e);
                }
            }
            return assets;
        }
    }

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    @After
    public void destroy() {
        controller.destroy();
    }

    private static File rom(Context context) {
        // getDir makes the Rom directory if needed, which lets existingRomIsNotRebuilt write the
        // file before any activity starts.
        return new File(context.getDir("Rom", Context.MODE_PRIVATE), "dq6.zip");
    }

    private static int background(View view) {
        // Compares the resource id that the background drawable was created from.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static AlertDialog clickStart(MainActivity activity) {
        activity.findViewById(R.id.button1).performClick();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void startShowsFullScreenButtonsAndAssemblesRomFromAssetParts() throws Exception {
        MainActivity activity = start();

        assertEquals(activity.getString(R.string.title_select_rom), activity.getTitle());
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals("开始游戏", ((Button) activity.findViewById(R.id.button1)).getText().toString());
        assertEquals("积分管理", ((Button) activity.findViewById(R.id.button4)).getText().toString());

        ByteArrayOutputStream parts = new ByteArrayOutputStream();
        // Expected bytes are the parts concatenated in the order list returns them, e.g. part1's
        // bytes then part2's; the ROM must match exactly.
        for (String part : activity.getAssets().list("romdatacoding4fun")) {
            try (InputStream in = activity.getAssets().open("romdatacoding4fun/" + part)) {
                in.transferTo(parts);
            }
        }
        assertArrayEquals(parts.toByteArray(), Files.readAllBytes(rom(activity).toPath()));
    }

    @Test
    public void existingRomIsNotRebuilt() throws Exception {
        File rom = rom(RuntimeEnvironment.getApplication());
        // Three arbitrary bytes, not a valid zip: since start keeps them, the file's existence
        // alone is what stops a rebuild.
        Files.write(rom.toPath(), new byte[] {1, 2, 3});

        start();

        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(rom.toPath()));
    }

    @Test
    public void failedRomAssemblyLeavesNoPartialRom() {
        controller = Robolectric.buildActivity(FailingRomPart.class).setup();

        // Part2 throws after part1 could already have been copied, so a missing file shows nothing
        // partial was left behind.
        assertFalse(rom(controller.get()).exists());
    }

    @Test
    public void onlyFirstStartOpensSettings() {
        MainActivity first = start();
        assertEquals(EmulatorSettings.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        // The first activity is destroyed before the second starts; state saved by the first start
        // stays in place within this test.
        controller.destroy();

        MainActivity second = start();
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void startGameNeedsNetworkAndFiftyPointsAndSpendsThem() {
        MainActivity activity = start();
        // Pops the settings intent from the first launch so later checks see only what clicks
        // start.
        shadowOf(activity).getNextStartedActivity();
        ConnectivityManager cm =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();

        // Offline: no balance to be had.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("无法获取信息，请保证网络的通畅", message(clickStart(activity)));
        // Offline, the click still marks the start button pressed and the other two normal, yet
        // starts nothing.
        assertEquals(R.drawable.button_press, background(activity.findViewById(R.id.button1)));
        assertEquals(R.drawable.button_n, background(activity.findViewById(R.id.button2)));
        assertEquals(R.drawable.button_n, background(activity.findViewById(R.id.button3)));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Online with 50: 50 are spent and the emulator gets the ROM.
        shadowOf(cm).setActiveNetworkInfo(network);
        // A balance of exactly 50 is enough; once the 50 are spent it is 0, which is why the next
        // click falls below the limit.
        AppConnect.getInstance(activity).setBalance(50);
        clickStart(activity);
        Intent emulator = shadowOf(activity).getNextStartedActivity();
        assertEquals(EmulatorActivity.class.getName(), emulator.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, emulator.getAction());
        // Matched as an exact string, capital F included, with the absolute path of the assembled
        // ROM.
        assertEquals("File://" + rom(activity), emulator.getDataString());

        // Now under 50: the dialog's button opens the points screen and closes this one.
        AlertDialog dialog = clickStart(activity);
        assertEquals("积分小于50,无法游戏。", message(dialog));
        assertNull(shadowOf(activity).getNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work posted by the dialog's button before checking that the points screen was
        // started and this screen is finishing.
        ShadowLooper.idleMainLooper();
        assertEquals(PointMangerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void helpButtonOpensHelpPage() {
        MainActivity activity = start();
        shadowOf(activity).getNextStartedActivity();

        activity.findViewById(R.id.button2).performClick();

        assertEquals(R.drawable.button_press, background(activity.findViewById(R.id.button2)));
        assertEquals(R.drawable.button_n, background(activity.findViewById(R.id.button1)));
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        // The same asset URL that ScreensTest checks HelpActivity loads.
        assertEquals("file:///android_asset/gl2.html", help.getDataString());
    }

    @Test
    public void exitButtonReleasesPointsServiceAndCloses() {
        MainActivity activity = start();
        AppConnect service = AppConnect.getInstance(activity);

        activity.findViewById(R.id.button3).performClick();

        assertTrue(activity.isFinishing());
        // AppConnect.finalize clears the static instance only when it is that instance, so a new
        // object here proves exit released it.
        assertNotSame(service, AppConnect.getInstance(activity));
    }

    @Test
    public void pointsButtonOpensPointsScreen() {
        MainActivity activity = start();
        shadowOf(activity).getNextStartedActivity();

        activity.findViewById(R.id.button4).performClick();

        assertEquals(PointMangerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backIsSwallowed() {
        MainActivity activity = start();

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        // Both halves of a back press are sent, and the screen must stay open.
        assertFalse(activity.isFinishing());
    }
}
