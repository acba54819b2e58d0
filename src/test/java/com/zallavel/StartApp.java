/*
 * Launches the app's LAUNCHER activity under Robolectric on a 360x640dp xhdpi screen, prints every
 * visible non-empty text and saves a PNG of the window. The activity is found by resolving a
 * MAIN/LAUNCHER intent against the app's package, so the run follows the manifest instead of a
 * fixed class. Native graphics mode makes draw() render real pixels into the bitmap.
 */
package com.zallavel;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command of README: starts the stand-in server, launches the manifest's LAUNCHER activity, prints the
 * texts the screen shows and writes target/screenshots/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestBase {
    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolves within the app's own package; with no launcher activity declared
        // resolveActivity returns null and the next line throws.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        System.out.println("LAUNCHER: " + launcher.activityInfo.name);
        // Loads the class named in the manifest; asSubclass throws ClassCastException if it is not
        // an Activity.
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        settle();
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the decor view's laid-out size, so the screen qualifiers decide the
        // image size (360dp at xhdpi's factor 2 is 720 pixels wide).
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // The test.screenshot.dir system property overrides the output directory; mkdirs leaves an
        // existing directory as it is.
        File dir = new File(System.getProperty("test.screenshot.dir", "target/screenshots"));
        dir.mkdirs();
        File png = new File(dir, "start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality 100 has no effect; compress returns false on failure
            // and the assertion then fails the run.
            assertTrue(bmp.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        // Drains work still queued on the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Walks the view tree depth first; an invisible or gone view is skipped along with all its
     * children, so hidden texts are not printed.
     */
    private static void printTexts(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println("TEXT: " + ((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
    }
}
