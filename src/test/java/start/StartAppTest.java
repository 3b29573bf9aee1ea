package start;

import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.aldevex.app.activities.MainActivity;
import com.aldevex.app.full.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import testsupport.AppTest;

/**
 * The start command of the README (mvn -B -q test -Dtest=StartAppTest): the stand-in server from
 * stubs/ on 127.0.0.1 with base_url pointed at it (AppTest), then the launcher as a person first
 * sees it: its texts printed and the screen written to target/start-screen.png. In the suite it
 * is the start job's test: with no saved log-in the start reaches the choice screen.
 */
public class StartAppTest extends AppTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startReachesTheChoiceScreen() throws Exception {
        MainActivity activity = launch(MainActivity.class);
        waitUntil(() -> activity.findViewById(R.id.buttonLogInNav) != null
                || activity.findViewById(R.id.buttonRetry) != null);

        System.out.println("Screen reached: " + screenTexts(activity));
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());

        assertNotNull("the choice screen", activity.findViewById(R.id.buttonLogInNav));
    }
}
