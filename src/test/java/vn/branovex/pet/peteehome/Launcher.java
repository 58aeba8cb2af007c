package vn.branovex.pet.peteehome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.android.vending.billing.PlayStoreStandIn;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the app as Android does, with the stand-ins from stubs/, then hands each line of the file
 * named by -Dcommands to callOut as the native game would. Replies print as "nativeCallIn ...".
 * Left out of the default test run: mvn test -Dtest=Launcher -Dcommands=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PlayStoreStandIn store = new PlayStoreStandIn(app);
		// The host device: mounted storage and a device id
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		AmazingMomo activity = (AmazingMomo) Robolectric.buildActivity(launcher, launch).setup().get();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("commands")))) {
			if (line.trim().isEmpty()) {
				continue;
			}
			System.out.println("callOut " + line);
			activity.callOut(line);
			shadowOf(Looper.getMainLooper()).idle();
			store.answer(activity);
			shadowOf(Looper.getMainLooper()).idle();
			for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null;) {
				System.out.println("startActivity " + started);
			}
		}
	}
}
