package RMP400.net;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.security.Permission;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

// The start: Robolectric, the app's host here, gives the phone an orientation sensor and starts
// RMP400_2; then the robot stand-in listens at trg_host:trg_port and prints what reaches it.
@RunWith(RobolectricTestRunner.class)
public class RMP400Start {
	static ActivityController<RMP400_2> start() {
		SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		// Added before setup(), which runs the activity's create and resume, so the activity finds
		// an orientation sensor there.
		shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		return Robolectric.buildActivity(RMP400_2.class).setup();
	}

	// one orientation sample (yaw, pitch, roll) to the registered listeners
	static void tilt(RMP400_2 app, int pitch, int roll) {
		shadowOf(app.sensorManager).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(app.sensor, new float[] {0, pitch, roll}).build());
	}

	// the robot's queue holds older commands too: reads until this one arrives
	static boolean reaches(Robot robot, String command) throws InterruptedException {
		// Polls in 100 ms steps, so a command that never arrives fails the check after about 3 s
		// instead of blocking.
		for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end;) {
			if (command.equals(robot.commands.poll(100, TimeUnit.MILLISECONDS))) {
				return true;
			}
		}
		return false;
	}

	// runs a call that ends the process, with System.exit caught
	static boolean exits(Runnable call) {
		final boolean[] exited = {false};
		System.setSecurityManager(new SecurityManager() {
			// Left empty so every permission but exit is allowed; otherwise
			// setSecurityManager(null) below would be denied.
			public void checkPermission(Permission permission) {
			}

			public void checkExit(int status) {
				exited[0] = true;
				// Throwing keeps System.exit from ending the JVM; the exception unwinds the call
				// and is dropped below.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			call.run();
		} catch (SecurityException e) {
		} finally {
			// Always removed, so later tests run without it.
			System.setSecurityManager(null);
		}
		return exited[0];
	}

	@Test
	public void run() throws Exception {
		RMP400_2 app = start().get();
		new Robot(app.targetHost, app.targetPort);
		System.out.println(app.lblGear.getText());
		// Keeps the process a second so the robot's daemon thread can print what arrives.
		Thread.sleep(1000);
	}
}
