/*
 * Checks the state right after setup: the gear label, the target host from the trg_host string
 * resource, a registered sensor listener and at least one empty command at the robot.
 */
package RMP400.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startBindsLabelsListensAndSendsToTheRobot() throws Exception {
		RMP400_2 app = RMP400Start.start().get();
		assertEquals("Gear 1", app.lblGear.getText().toString());
		assertEquals(app.getString(R.string.trg_host), app.targetHost);
		Robot robot = new Robot(app.targetHost, app.targetPort);
		assertTrue(shadowOf(app.sensorManager).hasListener(app, app.sensor));
		assertTrue(RMP400Start.reaches(robot, ""));
	}
}
