// Stand-in for the emulator screen (an engine and a renderer, not rebuilt here): it shows the ROM
// it was handed, the file's path and the names of the entries in that zip, or the error's text.
package com.garteza.snes;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class EmulatorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getData().getPath();
        StringBuilder text = new StringBuilder(path);
        try (ZipFile zip = new ZipFile(path)) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
                text.append('\n').append(e.nextElement().getName());
            }
        } catch (IOException e) {
            text.append('\n').append(e);
        }
        TextView view = new TextView(this);
        view.setText(text);
        setContentView(view);
    }
}
