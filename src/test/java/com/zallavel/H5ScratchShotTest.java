package com.zallavel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ScrollView;

import com.zallavel.fragment.homepage.GuideHome_Activity;
import com.zallavel.fragment.homepage.LocalList_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

// scratch: screenshots for a look, not kept
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class H5ScratchShotTest extends AppTestBase {
    static void run() { for (int i = 0; i < 60; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); try { Thread.sleep(30);} catch (Exception e) {} } }
    static void shot(View root, String name) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File dir = new File("/tmp/h5/shots"); dir.mkdirs();
        try (FileOutputStream f = new FileOutputStream(new File(dir, name + ".png"))) { bmp.compress(Bitmap.CompressFormat.PNG, 100, f); }
    }
    static void tall(View v, String name) throws Exception {
        int w = v.getWidth();
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, w, v.getMeasuredHeight());
        shot(v, name);
    }
    @Test public void shots() throws Exception {
        login();
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(); run();
        shot(m.getWindow().getDecorView(), "home");
        ScrollView sv = findScroll(m.findViewById(R.id.main_fragment));
        if (sv != null) tall(sv.getChildAt(0), "home_tall");
        m.findViewById(R.id.main_bottom_mine).performClick();
        settle(); run();
        shot(m.getWindow().getDecorView(), "mine");
        com.zallavel.tools.dialog.KefuDialog k = new com.zallavel.tools.dialog.KefuDialog(m, R.style.dialog_loading);
        k.startShow(false); run();
        shot(k.getWindow().getDecorView(), "kefu");
    }
    static ScrollView findScroll(View v) {
        if (v instanceof ScrollView) return (ScrollView) v;
        if (v instanceof android.view.ViewGroup) { android.view.ViewGroup g = (android.view.ViewGroup) v; for (int i = 0; i < g.getChildCount(); i++) { ScrollView s = findScroll(g.getChildAt(i)); if (s != null) return s; } }
        return null;
    }
}
