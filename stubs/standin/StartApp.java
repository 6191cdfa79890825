package standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.jalviria.vacronviewer.VacronViewerActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

// The start, not a test: runs the program as Android would, with Robolectric as the host. It starts
// the stand-ins the app reaches when it starts (the maker's web server on the server_url port and the
// push service), grants the permissions as a user would, gives the orientation listener an
// accelerometer, launches VacronViewerActivity as the launcher, writes a screenshot of the window to
// target/start.png and prints the texts that show. -Dserver.version sets the version the web server
// announces (default: the app's own).
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { RealTabHost.Host.class, RealTabHost.Spec.class, RealTabHost.Activity.class,
		RealTabHost.Activities.class })
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PushStandIn push = new PushStandIn(28081);
		WebServerStandIn web = new WebServerStandIn(28080, 28081, System.getProperty("server.version", "1.0.0"), "1",
				new ArrayList<String[]>());
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS);
		shadowOf((SensorManager) app.getSystemService(Activity.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));

		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = Robolectric.buildActivity(VacronViewerActivity.class, launcher).setup().get();
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}

		View root = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		Dialog dialog = ShadowDialog.getLatestDialog();
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		List<String> texts = new ArrayList<String>();
		collectTexts(root, texts);
		if (dialog != null && dialog.isShowing())
			collectTexts(dialog.getWindow().getDecorView(), texts);
		System.out.println("Screenshot: target/start.png");
		System.out.println("Texts shown: " + texts);
		web.close();
		push.close();
	}

	private static void collectTexts(View v, List<String> texts) {
		if (!v.isShown())
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			texts.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collectTexts(((ViewGroup) v).getChildAt(i), texts);
	}
}
