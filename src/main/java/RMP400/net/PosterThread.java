package RMP400.net;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

class PosterThread implements Runnable {
	// member variable
	RMP400_2 rmp400;
	String targetHost;
	int targetPort;
	DatagramSocket udpSocket;
	// member function
	// constructor
	public PosterThread(RMP400_2 rmp400, String targetHost, int targetPort,
			DatagramSocket udpSocket) {
		this.rmp400 = rmp400;
		this.targetHost = targetHost;
		this.targetPort = targetPort;
		this.udpSocket = udpSocket;
	}

	@Override
	public void run() {
		try {
			while (true) {
				// grab command and prepare to send
				String canData = rmp400.getCanCommand();
				// Until the first filtered command is ready this is the empty string, so the loop
				// sends zero-length datagrams at first.
				byte[] data = canData.getBytes();
				try {
					// The host is resolved again on every pass, and the latest command is resent every
					// 100 ms even when it has not changed.
					DatagramPacket dp = new DatagramPacket(data, data.length,
							InetAddress.getByName(targetHost), targetPort);

					// send command to server
					udpSocket.send(dp);
				} catch (IOException e) {
					// A failed lookup or send loses this pass only; the next pass sends again.
					e.printStackTrace();
				}
				
				// sleep for a while
				Thread.sleep(100);
			}
		} catch (Exception e) {
			// Other errors, such as an interrupt during the sleep, end the loop.
			e.printStackTrace();
		}
	}
}
