/*
 * Checks that a datagram echoed back by Robot turns the status label red and that the next
 * orientation sample sets it back to gray.
 */
package RMP400.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RobotPacketTest {
	@Test
	public void aPacketFromTheRobotTurnsTheStatusRedUntilTheNextSample() throws Exception {
		RMP400_2 app = RMP400Start.start().get();
		Robot robot = new Robot(app.targetHost, app.targetPort);
		// until the robot binds, the app's datagrams come back to its own socket: let those pass
		assertTrue(RMP400Start.reaches(robot, ""));
		// Runs whatever the main looper has queued before the sample is sent.
		shadowOf(Looper.getMainLooper()).idle();
		RMP400Start.tilt(app, -60, 20);
		assertEquals(Color.GRAY, app.lblStatus.getCurrentTextColor());
		// Waits at most 30 rounds of 100 ms, idling the main looper each round so work the
		// receiver posted to it can run.
		for (int i = 0; i < 30 && app.lblStatus.getCurrentTextColor() != Color.RED; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(Color.RED, app.lblStatus.getCurrentTextColor());
		RMP400Start.tilt(app, -60, 20);
		assertEquals(Color.GRAY, app.lblStatus.getCurrentTextColor());
	}
}
