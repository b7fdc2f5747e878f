/*
 * Runs the app once on Robolectric on a 360 by 640 dp xhdpi screen. It starts the backend server
 * on port 8080 and builds the launcher. It then builds whichever activity the launcher's intent
 * names. The visible texts of that screen are printed, and its decor view is drawn into a bitmap
 * saved as PNG. Native graphics mode is selected so the canvas draw produces the picture.
 */
package oka.truck.com.okatruck;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import oka.truck.com.okatruck.ui.LauncherActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import standin.BackendServer;

/**
 * Starts the app as a phone does, on Robolectric: the stand-in servers on this machine at the app's
 * own setting (port 8080), then the launcher activity and the screen it opens, whose texts are
 * printed and whose picture is saved to target/start.png. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Unlike AppTest, nothing here redirects WebServices, so the server must listen where the
        // app's own setting points.
        BackendServer.main(new String[]{"8080"});
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // The class is resolved by name from the intent, so this works for whichever screen the
        // launcher chooses.
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Running the queued main-thread work first makes the printed texts and the picture show
        // the settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Started " + screen.getClass().getSimpleName() + ", it shows:");
        View decor = screen.getWindow().getDecorView();
        printTexts(decor);
        // Sized from the decor view as laid out by setup() under the configured qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    /**
     * Walks the views depth first and skips any view that is not VISIBLE, together with its whole
     * subtree. A TextView without text prints its hint in brackets, and one with neither text nor
     * hint prints nothing.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (!shown.isEmpty()) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
