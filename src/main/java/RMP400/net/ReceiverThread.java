/*
 * Receives UDP datagrams in an endless loop on the socket that PosterThread also sends from, and
 * passes each one as text to RMP400_2.receivedInData; any exception ends the loop.
 */
package RMP400.net;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

class ReceiverThread implements Runnable {
	// member variable
	RMP400_2 rmp400;
	DatagramSocket udpSocket;
	private byte buffer[] = new byte[1024];
	
	// member function
	// constructor
	public ReceiverThread(RMP400_2 rmp400, DatagramSocket udpSocket) {
		this.rmp400 = rmp400;
		this.udpSocket = udpSocket;
		
	}
	@Override
	public void run() {
		try {
			// this is used to receive data
			while(true) {
				DatagramPacket dp = new DatagramPacket(buffer, buffer.length);
				udpSocket.receive(dp);
				
				// Only getLength() bytes are decoded, so leftovers in the reused buffer are
				// ignored.
				String inData = new String(dp.getData(), 0, dp.getLength());
				rmp400.receivedInData(inData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
