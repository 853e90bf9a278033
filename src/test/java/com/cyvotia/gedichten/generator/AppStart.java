/*
 * Starts the app from its manifest launcher entry and reports what the first screen shows, both by
 * hand and, through launch, for App.startMain in the tests. start lets two seconds of main-looper
 * time pass. It then prints every shown, non-empty TextView found by a depth-first walk of the
 * window's views, and draws the decor view into a bitmap saved as a PNG. NATIVE graphics mode is
 * what makes that drawing produce real pixels.
 */
package com.cyvotia.gedichten.generator;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does, in Robolectric: the MAIN/LAUNCHER activity of the
 * manifest, then 2 s of app time. Prints the texts that the screen shows and saves it as
 * target/screen.png. Not a test: `mvn -q test -Dtest=AppStart` runs it (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Activity activity = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        // The decor view's size after setup; a zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // The quality of 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as target/screen.png");
    }

    /**
     * The launcher's way in: the activity that the manifest gives MAIN and LAUNCHER.
     */
    static Activity launch() throws ClassNotFoundException {
        // getLaunchIntentForPackage picks the MAIN/LAUNCHER activity from the manifest, so the
        // tests start whatever activity the manifest names rather than a fixed class.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    private static void printTexts(View view) {
        // Only shown, non-empty TextViews print, and they are not descended into; ViewGroups are
        // walked even when hidden, but their TextViews then fail isShown, which checks the
        // ancestors too.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
