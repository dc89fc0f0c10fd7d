// Stand-in for the robot, a device that can't be had here. It listens at the app's trg_host and
// trg_port, prints each command that reaches it and answers each datagram to its sender with the
// same bytes, so the app's receiver gets real packets.
package RMP400.net;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class Robot implements Runnable {
	DatagramSocket udpSocket;
	// the commands in the order they arrived
	public BlockingQueue<String> commands = new LinkedBlockingQueue<String>();

	// binds after the app has set SO_REUSEADDR on its socket, so both can share the port
	public Robot(String host, int port) throws Exception {
		udpSocket = new DatagramSocket(null);
		udpSocket.setReuseAddress(true);
		udpSocket.bind(new InetSocketAddress(host, port));
		Thread thread = new Thread(this);
		thread.setDaemon(true);
		thread.start();
	}

	@Override
	public void run() {
		byte[] buffer = new byte[1024];
		try {
			while (true) {
				DatagramPacket dp = new DatagramPacket(buffer, buffer.length);
				udpSocket.receive(dp);
				String command = new String(dp.getData(), 0, dp.getLength());
				System.out.println("robot got \"" + command + "\"");
				commands.add(command);
				udpSocket.send(new DatagramPacket(dp.getData(), dp.getLength(), dp.getSocketAddress()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
