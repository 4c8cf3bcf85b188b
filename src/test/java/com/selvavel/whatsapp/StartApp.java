package com.selvavel.whatsapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (not one of the tests): opens the manifest's launcher activity in Robolectric, the
 * Android host, with Host doing the host's part and the stub audio host serving stubs/audio/.
 * It prints the titles that the screen lists and writes a screenshot to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.start();
        Audio126288 audio = Host.open().get();
        ListView list = audio.getListView();
        System.out.println(audio.getComponentName().getShortClassName() + " lists:");
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println("  " + ((AudioItem) list.getItemAtPosition(i)).getTitle());
        }

        View root = audio.getWindow().getDecorView();
        // Width and height are 0 until the view is laid out, and createBitmap throws on a 0 size.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The path is relative to the working folder, and target/ must already exist because
        // FileOutputStream creates no folders.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality of 100 is ignored.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
        Host.stop();
    }
}
