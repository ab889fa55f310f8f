/*
 * main runs the nested Start class as one JUnit run, so that Robolectric's runner builds the app.
 * Start's test first does what AppCase does before each test: it creates the providers and binds
 * MusicService. It then launches whichever activity the manifest's launch intent names. The static
 * helpers then walk and draw that activity's window.
 */
package com.zenderex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenderex.apiserver.ApiServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command (see README): runs the app under Robolectric, its host here, against the
 * backend replacement. The host's part only: the application is created from the manifest, the
 * launcher activity is launched and the main looper runs; then the screen's visible texts are
 * printed and a picture of it is saved as target/screen.png.
 */
public class Launcher {

    public static void main(String[] args) {
        // Each failure's trace goes to standard error, and the exit code is 0 only when the run
        // succeeded.
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics mode makes draw produce real pixels, so the saved picture shows the screen.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Start {
        static {
            // The server is started when the runner loads Start, before the app's classes run, and
            // the value start returns is printed.
            System.out.println("Backend replacement at " + ApiServer.start());
        }

        @Test
        public void start() throws Exception {
            // Providers and the music service binding come before the activity, as on a device,
            // where they exist by the time the launcher activity may use them.
            AppCase.startProviders();
            AppCase.bindMusicService();
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher =
                    (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // The condition holds at once, so this only runs what is already due on the main
            // looper once.
            AppCase.waitUntil("the first screen", () -> true);
            View screen = activity.getWindow().getDecorView();
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            printTexts(screen);
            File png = new File("target/screen.png");
            save(screen, png);
            System.out.println("Picture: " + png.getAbsolutePath());
        }
    }

    static void printTexts(View view) {
        // A view that is not shown is skipped together with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint in brackets; a field with neither text nor hint
            // prints nothing.
            if (text.getText().length() > 0) {
                System.out.println("  " + text.getText());
            } else if (text.getHint() != null) {
                System.out.println("  [" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    static void save(View view, File file) throws IOException {
        // The bitmap takes the size the view was laid out at during setup.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Creates target when it is missing, so the write does not fail.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
