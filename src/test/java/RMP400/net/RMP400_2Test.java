/*
 * Drives the activity through Robolectric with no robot listening. Keys go straight to onKeyDown
 * or dispatchKeyEvent and orientation samples go through RMP400Start.tilt. Each check reads back
 * the gear label, the command string or the sensor listener. JUnit builds a new instance, and so a
 * fresh activity, for every test method.
 */
package RMP400.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

// the jobs that need no robot
@RunWith(RobolectricTestRunner.class)
public class RMP400_2Test {
	ActivityController<RMP400_2> controller = RMP400Start.start();
	RMP400_2 app = controller.get();

	boolean press(int keyCode, int flags) {
		// The last KeyEvent argument carries the flags, so a long press is faked with
		// FLAG_LONG_PRESS; the result is whether the activity consumed the key.
		return app.onKeyDown(keyCode, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, 0, 0, 0, 0, flags));
	}

	// ten equal samples fill the filter, so the command is that sample's
	String command(int pitch, int roll) {
		for (int i = 0; i < 10; i++) {
			RMP400Start.tilt(app, pitch, roll);
		}
		return app.getCanCommand();
	}

	String shift(int keyCode) {
		assertTrue(press(keyCode, 0));
		return app.lblGear.getText() + ": " + command(-60, 0);
	}

	@Test
	public void volumeKeysShiftGearOneToThreeAndScaleTheSpeed() {
		// Gear starts at 1 and a down press there keeps it at 1, while a fourth up press stays at
		// 3; at pitch -60 each gear adds 120, giving 240, 360 and 480.
		assertEquals("Gear 1: 240,0", shift(KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals("Gear 2: 360,0", shift(KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals("Gear 3: 480,0", shift(KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals("Gear 3: 480,0", shift(KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals("Gear 2: 360,0", shift(KeyEvent.KEYCODE_VOLUME_DOWN));
	}

	@Test
	public void backAndLongSearchAreConsumedOtherKeysGoToTheActivity() {
		assertTrue(app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(press(KeyEvent.KEYCODE_SEARCH, KeyEvent.FLAG_LONG_PRESS));
		// The consumed back press must not finish the activity.
		assertFalse(app.isFinishing());
		assertFalse(press(KeyEvent.KEYCODE_SEARCH, 0));
		assertFalse(press(KeyEvent.KEYCODE_A, 0));
	}

	@Test
	public void pauseUnregistersAndExitsResumeRegistersAgain() {
		// Pausing is expected to call System.exit, which exits turns into a caught exception so
		// the test can go on.
		assertTrue(RMP400Start.exits(controller::pause));
		assertFalse(shadowOf(app.sensorManager).hasListener(app));
		controller.resume();
		assertTrue(shadowOf(app.sensorManager).hasListener(app, app.sensor));
	}

	@Test
	public void deadBandCutOffAndRollClamp() {
		// Level is pitch -90: within 9 of it with roll within 4 both values are 0, and pitch -9 or
		// -171 is cut off to 0,0.
		assertEquals("0,0", command(-81, 4));
		assertEquals("0,0", command(-99, -4));
		assertEquals("80,-80", command(-80, 5));
		assertEquals("-80,80", command(-100, -5));
		assertEquals("640,0", command(-10, 0));
		assertEquals("0,0", command(-9, 0));
		assertEquals("-640,0", command(-170, 0));
		assertEquals("0,0", command(-171, 0));
		assertEquals("80,-560", command(-80, 50));
		assertEquals("80,560", command(-80, -50));
	}
}
