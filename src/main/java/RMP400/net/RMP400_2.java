package RMP400.net;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.channels.DatagramChannel;
import java.util.concurrent.TimeUnit;

public class RMP400_2 extends Activity implements SensorEventListener {
	// member variables
	/* this is the sensor manager */
	SensorManager sensorManager;
	/* this is the android orientation sensor */
	Sensor sensor;
	// controls gear state
	int gear = 1;
	// host data
	String targetHost = "";
	int targetPort = 10001;
	// region for moving average pitch filtering
	int[] movingAveragePitch = new int[10];
	int[] movingAverageRoll  = new int[10];
	int movingAverageCnt;
	// screen stuff
	TextView lblStatus;
	TextView lblGear;
	// main UI thread handler for updating status
	Handler mHandler;

	// this is the output command string, to be send through the network
	public String theCanCmd = "";
	// lock used for creating atomic methods
	Object canCmdLock = new Object();

	// atomic getCanCommand() method
	public String getCanCommand() {
		// The sensor callback writes this and the poster thread reads it, so both sides take the
		// same lock.
		synchronized (canCmdLock) {
			return theCanCmd;
		}
	}

	// atomic setCanCommand(string) method
	public void setCanCommand(String cmd) {
		synchronized (canCmdLock) {
			theCanCmd = cmd;
		}
	}

	public void receivedInData(String inData) {
		// This is called from the receiver thread, so the view change is posted to the UI thread.
		// Any packet at all turns the label red until the next sensor update sets it back to gray.
		mHandler.post(new Runnable() {
            public void run() {
            	// update interface
            	lblStatus.setTextColor(Color.RED);
            }
        });
	}
	
	// =====================================================================================
	// Android build in Methods ============================================================
	// =====================================================================================

	/* a long press on the search button and the back button are consumed */
	/* the volume buttons increase/decrease the gear */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// handle search long press / back buttons
	    if ((keyCode == KeyEvent.KEYCODE_SEARCH && (event.getFlags() & KeyEvent.FLAG_LONG_PRESS) == KeyEvent.FLAG_LONG_PRESS) ||
	    	(keyCode == KeyEvent.KEYCODE_BACK))
		{
	        // Returning true consumes the key, so back and a long search press do not leave the
	        // activity.
	        return true;
	    }
	    // handle volume +
	    else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) 
	    {
			// The gear stays within 1 to 3, and speedCoefficient in createCanCommand depends on it.
			gear++;
			if (gear > 3) {
				gear = 3;
			}
			lblGear.setText("Gear " + gear);
	        return true;
	    }
	    // handle volume -
	    else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) 
	    {
			gear--;
			if (gear < 1) {
				gear = 1;
			}
			lblGear.setText("Gear " + gear);
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}

	/* the touch event handles touches to the screen */
	/* touch screen = exit */
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
        // Releasing the screen stores the stop command "0,0". The one-second sleep lets the
        // poster, which sends every 100 ms, deliver it about ten times before the process exits.
        if (ev.getAction() == MotionEvent.ACTION_UP) // handle user released the screen
        {
			// send stop
            setCanCommand("0,0");
            // wait a second
            try {TimeUnit.SECONDS.sleep(1);} catch (InterruptedException e) {/* No big deal*/}
            // exit application
            System.exit(0);
        }
        return super.onTouchEvent(ev);
	}

	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// * instruct Android that the UI we will use is defined in the main.xml
		setContentView(R.layout.main);
		// * full screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	
		// * get host data
		targetHost = getResources().getString(R.string.trg_host);
		// This throws NumberFormatException if the resource is not an integer.
		targetPort = Integer.parseInt(getResources().getString(R.string.trg_port));
		
		// * instance of Sensor Manager
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		// * select orientation sensor
		sensor = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION).get(0);
		// get(0) throws if the device has no orientation sensor.
		sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);

		// * bind both text viewers
		lblStatus = findViewById(R.id.distance_text);
		lblStatus.setTextSize(38);
		lblStatus.setTextColor(Color.BLACK);
		
		lblGear = findViewById(R.id.gear_text);
		lblGear.setTextSize(18);
		lblGear.setTextColor(Color.BLACK);
		
		// get UI update handler
		mHandler = new Handler();
		
		// obtain a vibrator
		Vibrator vibrator;
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		
		// The local port is the same as the target port, and one socket is shared by the sender
		// and the receiver threads.
		int localPort = targetPort;
		try {
			// open UDP data
			DatagramChannel channel = DatagramChannel.open();
			DatagramSocket udpSocket = channel.socket();
			// if we need to resend packets after port has been already used
			udpSocket.setReuseAddress(true);
			udpSocket.bind(new InetSocketAddress(localPort));

			// the service that will send the data
			PosterThread poster = new PosterThread(this, targetHost, targetPort,
					udpSocket);
			Thread posterThread = new Thread(poster);
			posterThread.start();

			// the service that will receive the data
			ReceiverThread receiver = new ReceiverThread(this, udpSocket);
			Thread receiverThread = new Thread(receiver);
			receiverThread.start();

		} catch (Exception e) {
			// If socket setup fails, neither thread is started and no commands are sent.
			e.printStackTrace();
		}
		movingAverageCnt = 0;
		for (int i = 0; i < movingAveragePitch.length; ++i)
		{
			movingAveragePitch[i] = 0;
			movingAverageRoll[i] = 0;
		}
	}

	/* A sensor thread, when the orientation changes this is the thread
	 * that captures the change and prepares the data to be send through 
	 * RMP400 net data communication 
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		// * if the sensor's data changed
		if (event.sensor == sensor) {
			// * get rotational values
			int orientation = (int) event.values[0]; // either it is portrait or landscape, it has to be in
			// values[1] is pitch and values[2] is roll, which holds only while the phone is in
			// portrait mode.
			int phone_pitch = (int) event.values[1]; // portrait-mode so pitch = 1, roll = 2, and yaw = 0
			int phone_roll  = (int) event.values[2];	
			
			// * convert the 3 rotational data to 2 final data
			// * FORWARD and SIDE COMPONENT
			String canCmd = createCanCommand(phone_pitch, phone_roll);
		
			// * send data through the network
			if (canCmd != "") {
				// createCanCommand returns "" for the first nine samples while the filter fills up.
				setCanCommand(canCmd);
			}
			
			// change label to Ok
			lblStatus.setTextColor(Color.GRAY);
			lblStatus.setText(canCmd);
		}
	}
	
	/**
	 * This turns pitch and roll into the string "speed,-turn". For example, in gear 2 the
	 * coefficient is 12. A pitch of -60 shifts to 30, so the speed is 30*12=360. A roll of 20
	 * gives a turn of 2*20*12=480. The values are averaged over 10 samples before they are sent.
	 */
	private String createCanCommand(int phone_pitch, int phone_roll)
	{
		// * --------------------------------------------------------------------------------
		// * define magic vars
		// * --------------------------------------------------------------------------------
		final int neutralPitch = 90;
		final int resistance = 10;
		final int rollResistance = 5;
		final int maxPitch = 80;
		final int maxRoll = 35;
		// Gear 1, 2 and 3 give 8, 12 and 16.
		final int speedCoefficient = 8+4*(gear-1);
		// region for collecting results of moving average filtering
		int movingAverageArraySum = 0;
		int movingAverageArrayRollSum = 0;
		int avgSpeedCmd = 0;
		int avgRollCmd = 0;
		
		// * --------------------------------------------------------------------------------
		// * Pick right value of phone_pitch and phone_roll if they are within range
		// * --------------------------------------------------------------------------------
		// shift pitch by the neutral angle
		phone_pitch += neutralPitch;
		
		// If phone_pitch is within range then use 0, check on both range delta
		if (phone_pitch > -resistance && phone_pitch < resistance) {
			// The dead band is ±10 degrees around neutral, so small tilts do not move the robot.
			phone_pitch = 0;
		}
		
		// If phone_roll is within range then use 0, check on both range delta
		if (phone_roll > -rollResistance && phone_roll < rollResistance) {
			phone_roll = 0;
		}
		
		// Check if phone_pitch is outside of range
		if (phone_pitch > +maxPitch) {
			// A pitch past ±80 gives zero speed instead of being clamped.
			phone_pitch = 0;
		}
		if (phone_pitch < -maxPitch) {
			phone_pitch = 0;
		}
		
		// Check if phone_roll is outside of range
		if (phone_roll > +maxRoll) {
			// Roll is clamped rather than zeroed, so the turn is at most 2*35*16=1120 in gear 3.
			phone_roll = +maxRoll;
		}
		if (phone_roll < -maxRoll) {
			phone_roll = -maxRoll;
		}
		
		// * --------------------------------------------------------------------------------
		// * Calculate speedCmd and rollCmd
		// * --------------------------------------------------------------------------------
		// calculate the speed command
		int speedCmd = phone_pitch * speedCoefficient;
		int rollCmd = 2 * phone_roll * speedCoefficient;
		
		// pass it through moving average filter
		movingAverageCnt++;
		// all but first element are shifted
		for (int i = movingAveragePitch.length-1; i >= 1; --i)
		{
			// The loop goes from the end toward the start so that each slot is copied before it is
			// overwritten. The sum collects the nine older samples, and the new one is added
			// below.
			movingAveragePitch[i] = movingAveragePitch[i-1];
			movingAverageArraySum += movingAveragePitch[i]; 
			movingAverageRoll[i] = movingAverageRoll[i-1];
			movingAverageArrayRollSum += movingAverageRoll[i];
		}
		// add first element
		movingAverageArraySum += speedCmd;
		movingAveragePitch[0] = speedCmd;
		// average pitch data
		avgSpeedCmd = movingAverageArraySum / movingAveragePitch.length;
		
		// add first element
		movingAverageArrayRollSum += rollCmd;
		movingAverageRoll[0] = rollCmd;
		// average roll data
		avgRollCmd  = movingAverageArrayRollSum / movingAveragePitch.length;

		String result = "";
		// allow results only if moving average counter is big enough
		if (movingAverageCnt >= movingAveragePitch.length) {
			// The counter is capped so it cannot overflow during long runs.
			movingAverageCnt = movingAveragePitch.length;

			// here the real command is set up
			result = avgSpeedCmd + "," + (-avgRollCmd);
		}
		return result;
	}

	// =====================================================================================
	// default application life Android life cycle ==========================================
	// =====================================================================================
	@Override
	public void onAccuracyChanged(Sensor ssensor, int accuracy) {
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		sensorManager = null;
	}

	@Override
	public void onResume() {
		// * app has resumed, so register the sensor listener again
		super.onResume();
		// The listener is registered in onCreate and again here, because onPause unregisters it.
		sensorManager.registerListener(this, sensor,
				SensorManager.SENSOR_DELAY_FASTEST);
	}

	@Override
	public void onPause() {
		// * app has been paused, so unregister the sensor listener and quit
		super.onPause();
		// Pausing stops the whole process, so no commands are sent in the background.
		sensorManager.unregisterListener(this);
        System.exit(0);
	}
}
