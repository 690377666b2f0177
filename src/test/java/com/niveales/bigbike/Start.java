/*
 * Waits until GenericMagDataHolder holds rubrics, then prints every visible text and draws the
 * activity's decor view and each other shown window root onto one bitmap, which is saved as a PNG.
 * The bitmap takes the decor's size, and the other windows are drawn after the decor so that they
 * appear on top of it.
 */
package com.niveales.bigbike;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.melvarex.StubServerTest;
import com.melvarex.TestSupport;
import com.melvarex.controllers.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs MainActivity with the stub server, prints the texts shown on
 * the screen and writes its picture to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends StubServerTest {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drawing starts only once the content list has filled the holder with rubrics.
        TestSupport.idleUntil(() -> !GenericMagDataHolder.getSharedInstance().getIssueRubrics().isEmpty());

        View decor = activity.getWindow().getDecorView();
        // The canvas has the decor's size, so any part of a window larger than the decor falls
        // outside the picture.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        printTexts(decor);
        decor.draw(canvas);
        // Then the dialogs above the activity, in the order they were shown, centred as they are.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            // The decor is skipped because it has already been drawn, and windows that are not
            // shown are neither printed nor drawn.
            if (root != decor && root.isShown()) {
                printTexts(root);
                // save and restore keep each window's translation from carrying over to the next
                // one.
                canvas.save();
                // This centres the window over the decor: a 800x600 dialog over a 1080x1920 decor
                // is drawn at (140, 660).
                canvas.translate((decor.getWidth() - root.getWidth()) / 2f, (decor.getHeight() - root.getHeight()) / 2f);
                root.draw(canvas);
                canvas.restore();
            }
        }
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // compress returns false when encoding fails. The quality of 100 is ignored for PNG,
            // which is lossless.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth-first in child order, printing non-empty texts. A view that is not
     * shown ends the walk of its whole subtree.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
