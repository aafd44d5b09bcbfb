/*
 * A start-up run that prints rather than asserts. It builds the activity from the package's own
 * launch intent and lets the main looper settle. It then walks the window's view tree to print
 * each visible text, prints the latest dialog if it is still showing, and renders the decor view
 * into a PNG. Native graphics mode lets the drawing produce real pixels.
 */
package net.caldelia.periodjournaltracker;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import net.caldelia.periodjournaltracker.Main.Act_Main_Menu;

/**
 * The start: opens the launcher activity as the launcher does, under Robolectric, prints the
 * texts shown and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("net.caldelia.periodjournaltracker");
        Act_Main_Menu activity = Robolectric.buildActivity(Act_Main_Menu.class, launch).setup().visible().get();
        // Runs the tasks posted during setup so the views are settled before they are read.
        ShadowLooper.idleMainLooper();
        View window = activity.getWindow().getDecorView();
        printTexts(window);
        // The latest dialog of the run, if any; it is printed only while it is still showing.
        Dialog changeLog = ShadowDialog.getLatestDialog();
        if (changeLog != null && changeLog.isShowing()) {
            System.out.println("Dialog:");
            printTexts(changeLog.getWindow().getDecorView());
        }
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative, so the file lands in the target folder under the working
        // directory, which has to exist already.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG of the window: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Only non-empty texts with some visible area are printed, so hidden or fully clipped
        // views are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && view.getGlobalVisibleRect(new Rect())) {
            System.out.println(((TextView) view).getText());
        }
        // Recursion is depth first, so texts print in view-tree order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
