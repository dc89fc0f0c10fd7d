/*
 * Checks that lifting a finger off the screen ends the app no sooner than a second after the touch
 * and that a 0,0 command reaches the robot.
 */
package RMP400.net;

import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReleaseTest {
	@Test
	public void releasingTheScreenSendsStopAndExitsAfterASecond() throws Exception {
		RMP400_2 app = RMP400Start.start().get();
		Robot robot = new Robot(app.targetHost, app.targetPort);
		long start = System.nanoTime();
		assertTrue(RMP400Start.exits(() -> app.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0))));
		assertTrue(System.nanoTime() - start >= 1000000000L);
		assertTrue(RMP400Start.reaches(robot, "0,0"));
	}
}
