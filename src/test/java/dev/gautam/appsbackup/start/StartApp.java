/*
 * Drives the app inside Robolectric from its launcher activity through each activity that the
 * previous one starts, then reports the final screen. start builds one activity per intent and
 * asks nextStarted for the next explicit intent. Only the last activity is kept; print walks its
 * decor view, and the same view is drawn to a PNG.
 */
package dev.gautam.appsbackup.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher would: the LAUNCHER activity of the manifest, then each activity
 * that it starts in turn. Prints the texts of the last screen and saves it as target/start.png.
 * Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Limiting the query to the app's own package keeps launcher activities of other installed
        // packages out of the result.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        // Takes the first match, and throws IndexOutOfBoundsException when no launcher activity is
        // declared; setClassName changes and returns the launcher intent itself.
        Intent intent = launcher.setClassName(launcher.getPackage(), found.get(0).activityInfo.name);
        Activity activity = null;
        // The loop always runs at least once, so activity is not null after it; it stops when an
        // activity starts nothing explicit within the wait.
        while (intent != null) {
            System.out.println("Started: " + intent.getComponent().getClassName());
            // setup takes the activity through create, start, resume and becoming visible, so
            // whatever it starts in those steps is already queued.
            activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            intent = nextStarted(activity);
        }
        View screen = activity.getWindow().getDecorView();
        print(screen);
        // The class qualifiers give a 360 by 640 dp screen at xhdpi, two pixels per dp, so a
        // full-screen decor view makes a 720 by 1280 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Relative to the working directory; the target folder must exist, or FileOutputStream
        // throws.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + png.getAbsolutePath());
    }

    /** Lets the main thread and the app's worker threads run for up to two seconds. */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            // Runs what is posted to the main looper, including results posted back from worker
            // threads, before the queue is checked.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // An intent with no component, such as an implicit one, cannot be built into an
            // activity, so it is skipped and the wait goes on.
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(10);
        }
        return null;
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
