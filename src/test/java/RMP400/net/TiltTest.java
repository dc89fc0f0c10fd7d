/*
 * Sends orientation samples and checks what the robot receives, then runs a PosterThread on its
 * own socket whose first send fails.
 */
package RMP400.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.KeyEvent;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TiltTest {
	@Test
	public void tenSamplesGiveTheFilteredCommandAtTheRobot() throws Exception {
		RMP400_2 app = RMP400Start.start().get();
		Robot robot = new Robot(app.targetHost, app.targetPort);
		app.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		// Nine samples leave the status label empty; the empty commands sent meanwhile are cleared
		// and one more is awaited, so the later match comes from the tenth sample.
		for (int i = 0; i < 9; i++) {
			RMP400Start.tilt(app, -60, 20);
		}
		assertEquals("", app.lblStatus.getText().toString());
		robot.commands.clear();
		assertTrue(RMP400Start.reaches(robot, ""));
		RMP400Start.tilt(app, -60, 20);
		// In gear 2, pitch -60 and roll 20 give 360,-480.
		assertEquals("360,-480", app.lblStatus.getText().toString());
		assertEquals(Color.GRAY, app.lblStatus.getCurrentTextColor());
		assertTrue(RMP400Start.reaches(robot, "360,-480"));
	}

	// a send that fails once, as when the network is briefly unreachable, does not end the commands
	@Test
	public void commandsGoOnAfterAFailedSend() throws Exception {
		RMP400_2 app = RMP400Start.start().get();
		// The robot listens one port above the app's target, so only this PosterThread's datagrams
		// reach it.
		Robot robot = new Robot(app.targetHost, app.targetPort + 1);
		DatagramSocket udpSocket = new DatagramSocket() {
			boolean failed;

			@Override
			public void send(DatagramPacket dp) throws IOException {
				// Only the first send throws; later ones go through.
				if (!failed) {
					failed = true;
					throw new IOException("Network is unreachable");
				}
				super.send(dp);
			}
		};
		new Thread(new PosterThread(app, app.targetHost, app.targetPort + 1, udpSocket)).start();
		assertTrue(RMP400Start.reaches(robot, ""));
	}
}
