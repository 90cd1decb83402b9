/*
 * Stand-in for the phone that hosts the app: starts the server stand-in, launches the app's
 * launcher activity under Robolectric, opens each activity the app starts in turn, then prints
 * the visible text of the screen it reaches and writes a picture of it to target/screen.png.
 * Run it with: mvn -B -q test -Dtest=PhoneHost -Dsurefire.failIfNoSpecifiedTests=false -Dredirect.test.output=false
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apistub.ApiServer;

import com.minenia.kumamonmemo.android.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhoneHost {

	@Test
	public void run() throws Exception {
		ApiServer server = ApiServer.start(new File(System.getProperty("apistub.keystore")), "changeit".toCharArray());
		try {
			Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
			Intent next;
			while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
				Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				screen = Robolectric.buildActivity(type, next).setup().get();
			}
			for (int i = 0; i < 50; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			View root = screen.getWindow().getDecorView();
			System.out.println("Screen: " + screen.getClass().getName());
			printText(root);
			Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(picture));
			File file = new File("target/screen.png");
			try (FileOutputStream out = new FileOutputStream(file)) {
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Picture: " + file.getAbsolutePath());
		} finally {
			server.stop();
		}
	}

	private static void printText(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printText(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
