/*
 * Starts the servers with StandIns.start, grants storage permission and launches the app's
 * launcher activity. It then alternates snapshots with clicks named in the clicks system property.
 * Each snapshot runs the main looper for about 3 s and takes the decor view of the showing dialog,
 * or of the activity if no dialog is showing. It prints the visible view tree and draws it to
 * target/launch-N.png, N counting from 0 for the state before any click.
 */
package prilarix.player;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command: starts the stand-in servers on loopback, points the app's hidden address settings at
 * them, launches the LAUNCHER activity under Robolectric, prints the view tree (of the dialog on top, if any), clicks the ids
 * in -Dclicks=id1,id2 (looked up in that dialog first) and saves target/launch-N.png. Not a test: run it with ./build.sh -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void run() throws Exception {
        StandIns.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The launch intent comes from the manifest's launcher entry; if the package has none,
        // getComponent() on a null intent throws.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("== launching " + launch.getComponent().flattenToShortString());
        Class<? extends Activity> cls;
        // If the named class is not on the test classpath, the run prints a note and returns
        // without failing.
        try {
            cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("== " + launch.getComponent().getClassName() + " does not compile yet (see the pom's excludes)");
            return;
        }
        // setup() brings the activity through create, start and resume. The try-with-resources
        // closes the controller when the clicks are done.
        try (ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, launch).setup()) {
            Activity activity = controller.get();
            int step = 0;
            show(activity, step);
            // With no property, split yields one empty string, which isBlank skips; blanks between
            // commas such as "a,,b" are skipped the same way.
            for (String id : System.getProperty("clicks", "").split(",")) {
                if (id.isBlank()) continue;
                // getIdentifier returns 0 for an unknown name. If no view is found for the id, the
                // click prints false and the step still takes its snapshot.
                int res = activity.getResources().getIdentifier(id, "id", activity.getPackageName());
                Dialog dialog = ShadowDialog.getLatestDialog();
                // The dialog is searched first so that its buttons are found over same-id views in
                // the activity behind it.
                View v = dialog != null && dialog.isShowing() ? dialog.findViewById(res) : null;
                if (v == null) v = activity.findViewById(res);
                System.out.println("== click " + id + " -> " + (v != null && v.performClick()));
                show(activity, ++step);
            }
        }
    }

    static void show(Activity activity, int step) throws Exception {
        // 150 rounds of 20 ms give about 3 s of looper work and real time before the snapshot.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        View decor = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        dump(decor, "");
        // Width and height are raised to at least 1, because Bitmap.createBitmap rejects a zero
        // size, which a decor view not yet laid out can have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/launch-" + step + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot target/launch-" + step + ".png");
    }

    static void dump(View v, String indent) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        if (v.getId() != View.NO_ID) {
            // getResourceEntryName throws Resources.NotFoundException, a RuntimeException, for ids
            // that are not resource names, so the raw number is printed instead.
            try { id = " #" + v.getResources().getResourceEntryName(v.getId()); } catch (RuntimeException e) { id = " #" + v.getId(); }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        // One line per view, such as: indent, "TextView #title [0,0 100x20]", then the quoted text
        // for text views.
        System.out.printf("%s%s%s [%d,%d %dx%d]%s%n", indent, v.getClass().getSimpleName(), id, v.getLeft(), v.getTop(), v.getWidth(), v.getHeight(), text);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }
}
