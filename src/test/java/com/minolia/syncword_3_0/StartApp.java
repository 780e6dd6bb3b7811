/*
 * Builds MainActivity under Robolectric with native graphics on a 360x640dp xhdpi screen, idles
 * the main looper, then dumps what a user would see. printTexts walks the view tree depth first
 * and prints the non-empty text of each shown TextView. The window is drawn into a bitmap, each
 * dialog still showing is drawn centred over a dark wash, and the result is saved as a PNG.
 */
package com.minolia.syncword_3_0;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Starts the app as the host does (README: the start command). It is not a test: the plain test run
 * skips it. It prints the visible texts of the window and of any dialog on top, and writes the screen
 * to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // setup runs the activity up to resumed and visible, so the window is laid out and has a
        // size for the bitmap.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        System.out.println("== window");
        printTexts(decor);
        // Sized from the decor view: if the decor fills the 360x640dp xhdpi screen, that is 720 by
        // 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) {
                continue;
            }
            View dv = dialog.getWindow().getDecorView();
            System.out.println("== dialog");
            printTexts(dv);
            // Darkens everything drawn so far with black at alpha 96 of 255. save and restore keep
            // this dialog's translation from carrying over to the next one.
            canvas.drawColor(Color.argb(96, 0, 0, 0));
            canvas.save();
            // Centres the dialog; for example, a 720-wide decor and a 600-wide dialog give an x
            // offset of 60.
            canvas.translate((decor.getWidth() - dv.getWidth()) / 2f, (decor.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        File out = new File("target/start.png");
        // Creates target if needed so the stream can open. PNG is lossless, so the quality of 100
        // does not change the output.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("== screen written to " + out.getPath());
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is not visible, so whole hidden subtrees
        // are skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
