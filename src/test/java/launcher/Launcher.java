/*
 * Follows a chain of intents through the app: the package manager's launch intent builds the first
 * activity, and each started activity that Robolectric records becomes the next one. For each
 * screen, the activity is driven through setup, the main looper is drained, and the decor view
 * tree is walked twice, once for its text and once to render it into a bitmap. The loop ends when
 * no started activity is recorded, or after ten screens.
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app in its host as Android would: the activity the manifest names MAIN/LAUNCHER,
 * then each activity the app starts. Prints each screen's visible texts and saves a PNG of it
 * under target/screens. Run by the README's start command, not by the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void launch() throws Exception {
        // Null when the manifest names no launcher activity, in which case the loop below never
        // runs and nothing is printed.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        File dir = new File("target/screens");
        // The return value is ignored, so a directory that already exists is fine. Files from an
        // earlier run are overwritten by name, not removed.
        dir.mkdirs();
        // The cap of 10 stops an app whose activities keep starting one another, such as A to B to
        // A, from looping forever.
        for (int screen = 1; intent != null && screen <= 10; screen++) {
            Class<? extends Activity> activityClass =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, post-create, resume and visible,
            // so its views are attached before they are read.
            Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
            // Runs work that was posted to the main looper during those callbacks, so the dump and
            // the image show what it did.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            System.out.println("== Screen " + screen + ": " + activityClass.getName());
            printTexts(root);
            File png = new File(dir, screen + "-" + activityClass.getSimpleName() + ".png");
            save(root, png);
            System.out.println("   saved " + png.getPath());
            // Null when nothing was started, which ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    /**
     * Depth-first, in child order. Any view that is INVISIBLE or GONE stops the walk for its whole
     * subtree, so a VISIBLE child of a hidden parent is not printed. Buttons and EditTexts are
     * TextViews too, so their text prints; empty texts are skipped.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void save(View root, File file) throws IOException {
        // A decor view that was never laid out has width and height 0, which createBitmap would
        // reject, so 480 by 800 is used instead.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The PNG format is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
