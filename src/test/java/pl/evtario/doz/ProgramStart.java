/*
 * Runs the app as a launcher would. It reads the launch intent from the package manager, builds
 * that activity through its full start-up and waits for an article title. It then draws the window
 * into a bitmap and saves it as a PNG, with the StandInServer rule supplying the data the screen
 * loads.
 */
package pl.evtario.doz;

import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The program's start (README): runs the stand-in server, launches the manifest's launcher
 * activity under Robolectric and writes what it shows to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(NATIVE)
public class ProgramStart {
    @Rule
    public StandInServer server = new StandInServer();

    @Test
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("pl.evtario.doz");
        // Resolving the class from the manifest's launch intent keeps the start in step with the
        // manifest. asSubclass throws if the component is not an Activity, and a missing launch
        // intent ends in a NullPointerException.
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
        TextView articleTitle = activity.findViewById(R.id.articleTitle);
        StandInServer.waitFor(() -> articleTitle.getText().length() > 0);

        View screen = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because a zero width or height makes
        // createBitmap throw. NATIVE graphics mode is what lets draw put real pixels into the
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target must exist there.
        // try-with-resources closes the file even if compress fails.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen.png");
    }
}
