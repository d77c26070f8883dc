/*
 * Starts the app through AppRig's launcher path, prints the texts of each laid-out row of the home
 * list, then draws the activity's decor view into an ARGB bitmap and writes it out as a PNG. The
 * rig is closed by try-with-resources, so it ends with the run. Native graphics mode is what makes
 * Canvas drawing render real pixels under Robolectric.
 */
package com.brilavik.siixutility;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): starts the app under Robolectric from the manifest's launcher
 * intent, prints the home screen's rows and draws the window into target/home-screen.png.
 * Not part of the test suite (surefire runs *Test classes); run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        try (AppRig rig = new AppRig()) {
            MainActivity activity = rig.startFromLauncher();
            ListView home = activity.findViewById(R.id.ui_list);
            // getChildCount counts only the rows the ListView has laid out, so rows below the
            // 640dp screen set by the qualifiers are not printed.
            for (int i = 0; i < home.getChildCount(); i++) {
                StringBuilder row = new StringBuilder();
                // All of a row's texts are gathered into one builder, so each row prints as one
                // line of bracketed texts.
                texts(home.getChildAt(i), row);
                System.out.println("home row " + i + ":" + row);
            }
            View window = activity.getWindow().getDecorView();
            // By now setup and the idle in startFromLauncher have laid out the decor view, so its
            // width and height are the screen size; a zero size would make createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            File png = new File("target/home-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // The quality argument has no effect for lossless PNG.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getAbsolutePath());
        }
    }

    private static void texts(View view, StringBuilder row) {
        // Only text views checked here must be VISIBLE; a hidden ViewGroup is still walked, so its
        // visible text views are still printed.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            row.append(" [").append(((TextView) view).getText()).append(']');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), row);
            }
        }
    }
}
