/*
 * Runs the settings and help screens under Robolectric: one test clicks the first preference row
 * and reads enableSound back from default shared preferences, and the other opens help with a data
 * URI and checks what its WebView loaded.
 */
package com.garteza.snes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void settingsSaveAChangeInDefaultPreferences() {
        EmulatorSettings settings = Robolectric.buildActivity(EmulatorSettings.class,
                new Intent(RuntimeEnvironment.getApplication(), EmulatorSettings.class)).setup().get();
        ListView list = settings.getListView();
        // Both rows come from the preferences resource, so adding or removing a preference there
        // breaks this count.
        assertEquals(2, list.getAdapter().getCount());

        shadowOf(list).performItemClick(0);

        // Reading with a default of true means this passes only if the click stored false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(settings)
                .getBoolean("enableSound", true));
    }

    @Test
    public void helpShowsThePageOfTheIntentsData() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class)
                .setData(Uri.parse("file:///android_asset/gl2.html"));
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();

        // The WebView is the only view HelpActivity sets, so it is child 0 of the content frame.
        WebView webView = (WebView) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/gl2.html", shadowOf(webView).getLastLoadedUrl());
        // The android_asset URL maps to the assets root, so this checks that the loaded page
        // really exists and has content.
        try (InputStream page = help.getAssets().open("gl2.html")) {
            assertFalse(new String(page.readAllBytes(), "UTF-8").isEmpty());
        }
    }
}
