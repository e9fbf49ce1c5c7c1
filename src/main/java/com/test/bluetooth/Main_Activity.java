/*
 * Finds nearby Bluetooth devices, lists them, and opens an RFCOMM connection either automatically
 * to one specific device name or when a paired entry is tapped. ConnectThread connects off the UI
 * thread and posts the socket to mHandler. The handler starts a ConnectedThread and stores it in
 * the static connectedThread, which ControllerActivity also uses. The path buttons, path spinner
 * and mode radio buttons pack small messages and write them only while that connection exists.
 * Bytes received come back through mHandler and are shown as toasts.
 */
package com.test.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class Main_Activity extends Activity implements
		AdapterView.OnItemClickListener {

	/**
	 * Static so ControllerActivity can reach the same connection. It stays null until a connect
	 * succeeds, which is why every sender here checks it first.
	 */
	public static ConnectedThread connectedThread;
	/**
	 * Path index kept between 0 and 3, matching the four spinner entries; the buttons wrap around
	 * at either end.
	 */
	private int currentPath = 0;

	Button sendData;
	RadioButton waitingRadio, controlledRadio, autoRadio;
	ListView mListView;
	BluetoothAdapter mBA;
	Set<BluetoothDevice> pairedDevices;
	ArrayAdapter<String> listAdapter;
	ArrayList<String> pairedDeviceArrayList;
	/**
	 * The standard Serial Port Profile UUID, used to open an RFCOMM serial channel to the remote
	 * device.
	 */
	public static final UUID MY_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");
	ArrayList<BluetoothDevice> foundDevices;
	/**
	 * Values of Message.what that mHandler switches on: a finished connect and a block of received
	 * bytes.
	 */
	protected static final int SUCCESS_CONNECT = 0;
	protected static final int MESSAGE_READ = 1;
	IntentFilter filter;
	BroadcastReceiver mReceiver;
	String tag = "debugging";

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		Toast.makeText(getBaseContext(), "SeekBar changed", Toast.LENGTH_LONG)
				.show();
	}

	/* This method is called on application startup - Prepares the activity */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// init must run before the null check because init is where mBA is fetched. It must also
		// run after setContentView because it looks up views.
		init();

		if (mBA == null) {
			Toast.makeText(getApplicationContext(),
					"No bluetooth detected", Toast.LENGTH_SHORT)
					.show();
			finish();
		} else {
			// If the adapter is off, this only launches the system enable request; the answer
			// arrives in onActivityResult.
			if (!mBA.isEnabled()) {
				turnOnBT();
			}
			getPairedDevices();
			startDiscovery();
		}
	}

	private void startDiscovery() {
		// Cancelling first restarts any scan that is already running instead of leaving it to
		// continue.
		mBA.cancelDiscovery();
		mBA.startDiscovery();
	}

	private void turnOnBT() {
		// Request code 1. onActivityResult acts on the result code only.
		Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		startActivityForResult(intent, 1);
	}

	private void getPairedDevices() {
		// Bonded device names are collected so the discovery receiver can tag found devices as
		// paired. The match is by name alone.
		pairedDevices = mBA.getBondedDevices();

		if (pairedDevices.size() > 0) {
			for (BluetoothDevice device : pairedDevices) {
				pairedDeviceArrayList.add(device.getName());
			}
		}
	}

	private void init() {		
		mListView = (ListView) findViewById(android.R.id.list);
		listAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		mListView.setAdapter(listAdapter);
		mListView.setOnItemClickListener(this);
		
		Button previousPath = (Button) findViewById(R.id.button1);
		previousPath.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Stepping back from 0 gives -1, which wraps to 3.
				currentPath--;
				if (currentPath < 0) {
					currentPath = 3; // wrap around to the last path
				}
				
  	            PathChangeMsg pcm = new PathChangeMsg();
  	            pcm.path = currentPath;
  	            byte[] buff = new byte[2];
  	            pcm.pack(buff);
  	            
  	            // Without a connection only the local index changes and nothing is sent.
  	            if(connectedThread != null) {
  	            	connectedThread.write(buff);
  	            }
			}
		});
		
		Button nextPath = (Button) findViewById(R.id.button2);
		nextPath.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				currentPath++;
				if (currentPath > 3) {
					currentPath = 0; // wrap around to the first path
				}
				
				PathChangeMsg pcm = new PathChangeMsg(); 
	            pcm.path = currentPath; 
	            byte[] buff = new byte[2]; 
	            pcm.pack(buff); 
	            
	            if(connectedThread != null) { 
	            	connectedThread.write(buff); 
	            }
			}
		});
		
		Spinner spinner = (Spinner) findViewById(R.id.spinner1);
		List<String> list = new ArrayList<String>();
		
		
		list.add("Square Path");
		list.add("Figure 8 Path");
		list.add("Cross Path");
		list.add("Zig Zag Path");
		
		
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, list);
		
		spinner.setAdapter(dataAdapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
		    	// Positions 0 to 3 match the four entries added above. The message is sent with
		    	// currentPath even if the position is outside that range.
		    	if(position >= 0 && position <= 3) {
		    		currentPath = position;
		    	}
		    	
	            PathChangeMsg pcm = new PathChangeMsg();
	            pcm.path = currentPath;
	            byte[] buff = new byte[2];
	            pcm.pack(buff);
	            
	            if(connectedThread != null) {
	            	connectedThread.write(buff);
	            }
		    }

		    public void onNothingSelected(AdapterView<?> parentView) {
			}

		});
		
		
		controlledRadio = (RadioButton) this.findViewById(R.id.radioButton1);
		autoRadio = (RadioButton) this.findViewById(R.id.radioButton2);
		waitingRadio = (RadioButton) this.findViewById(R.id.radioButton3);
		
		controlledRadio.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each radio button clears the other two itself, so only one shows as checked.
				autoRadio.setChecked(false);
				waitingRadio.setChecked(false);
				
				if (connectedThread != null) {
					Toast.makeText(getApplicationContext(),
							"Starting controller...", Toast.LENGTH_SHORT)
							.show();
					ModeChangeMsg msg = new ModeChangeMsg();
					// Mode values sent: 2 for controlled, 3 for auto and 1 for waiting.
					msg.mode = 2;
					byte[] buff = new byte[2];
					msg.pack(buff);

					connectedThread.write(buff);

					// The controller screen opens only after the mode message has been written,
					// and only when connected.
					Intent i = new Intent(Main_Activity.this,
							ControllerActivity.class);
					startActivity(i);
				} else {
					Toast.makeText(getApplicationContext(),
							"Not connected to Puppy Pal!", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		
		autoRadio.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				controlledRadio.setChecked(false);
				waitingRadio.setChecked(false);
				
				if (connectedThread != null) {
					ModeChangeMsg msg = new ModeChangeMsg();
		    		msg.mode = 3;
		    		byte[] buff = new byte[2];
		    		msg.pack(buff);
		    		
		    		connectedThread.write(buff);
				} else {
					Toast.makeText(getApplicationContext(),
							"Not connected to Puppy Pal!", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		
		waitingRadio.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				autoRadio.setChecked(false);
				controlledRadio.setChecked(false);
				
				if(connectedThread != null) {
					ModeChangeMsg msg = new ModeChangeMsg();
					msg.mode = 1;
					byte[] buff = new byte[2];
					msg.pack(buff);
					
					connectedThread.write(buff);
				} else {
					Toast.makeText(getApplicationContext(),
							"Not connected to Puppy Pal!", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		// mBA is null on a device without Bluetooth, which onCreate checks for after init returns.
		mBA = BluetoothAdapter.getDefaultAdapter();
		pairedDeviceArrayList = new ArrayList<String>();

		// register receiver
		filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		foundDevices = new ArrayList<BluetoothDevice>();
		// One receiver handles found devices, discovery start and finish, and adapter state
		// changes.
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (BluetoothDevice.ACTION_FOUND.equals(action)) {
					BluetoothDevice device = intent.getParcelableExtra(
							BluetoothDevice.EXTRA_DEVICE);
					// foundDevices and listAdapter both grow by one entry per found device, in the
					// same order. onItemClick relies on this to map a list position back to a
					// device.
					foundDevices.add(device);
					String s = "";
					for (int i = 0; i < pairedDeviceArrayList.size(); i++) {
						if (device.getName() != null && device.getName().equals(
								pairedDeviceArrayList.get(i))) {
							s = "(Paired)";
							break;
						}
					}
					// The suffix is appended with no space, and a device with no name is listed as
					// the text null.
					listAdapter.add(device.getName() + s);
					
					// connect automatically to the robot's adapter
					if("ANDROIDPPAL".equals(device.getName())) {
						// Only a device whose name equals that exact string is connected to
						// automatically, straight from the discovery callback.
						Toast.makeText(getApplicationContext(),
								"Connecting to Puppy Pal...", Toast.LENGTH_SHORT)
								.show();
						ConnectThread connect = new ConnectThread(device);
						connect.start();
					}

				} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED
						.equals(action)) {
				} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
						.equals(action)) {
				} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
					// If the adapter is switched off while this runs, the user is asked again to
					// enable it.
					if (mBA.getState() == BluetoothAdapter.STATE_OFF) {
						turnOnBT();
					}
				}
			}
		};
		// The same receiver is registered once per filter. After these calls, filter holds the
		// state-change filter.
		registerReceiver(mReceiver, filter);
		filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		registerReceiver(mReceiver, filter);
		filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(mReceiver, filter);
		filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		registerReceiver(mReceiver, filter);
	}

	@Override
	protected void onPause() {
		unregisterReceiver(mReceiver);
		// onResume registers filter first, so found devices are heard again after a pause.
		filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers the same four actions as init, starting from the found-device filter that
		// onPause restores.
		registerReceiver(mReceiver, filter);
		filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		registerReceiver(mReceiver, filter);
		filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(mReceiver, filter);
		filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		registerReceiver(mReceiver, filter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_CANCELED) {
			Toast.makeText(getApplicationContext(),
					"Bluetooth must be enabled to continue", Toast.LENGTH_SHORT)
					.show();
		}
		// After the user turns Bluetooth on, init runs again, and then the paired list is refilled
		// and discovery restarts.
		if (resultCode == RESULT_OK) {
			init();
			getPairedDevices();
			startDiscovery();
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Discovery is cancelled before connecting because an active scan slows the connection
		// attempt.
		if (mBA.isDiscovering()) {
			mBA.cancelDiscovery();
		}
		// The list position also indexes foundDevices, so both lists must stay in the same
		// order.
		if (listAdapter.getItem(position).contains("Paired")) {
			// Only entries whose label contains Paired lead to a connection attempt.
			BluetoothDevice selectedDevice = foundDevices.get(position);
			ConnectThread connect = new ConnectThread(selectedDevice);
			connect.start();
			Log.i(tag, "in click listener");
		} else {
			Toast.makeText(getApplicationContext(), "device is not paired",
					Toast.LENGTH_SHORT).show();
		}
	}

	private class ConnectThread extends Thread {
		private final BluetoothSocket mmSocket;
		private final BluetoothDevice mmDevice;

		/**
		 * The socket is created here but not connected; connect happens in run on the new thread.
		 */
		public ConnectThread(BluetoothDevice device) {
			// Use a temporary object that is later assigned to mmSocket,
			// because mmSocket is final
			BluetoothSocket tmp = null;
			mmDevice = device;
			Log.i(tag, "construct");

			// Get a BluetoothSocket to connect with the given BluetoothDevice
			try {
				tmp = device
						.createRfcommSocketToServiceRecord(MY_UUID);
			} catch (IOException e) {
				Log.i(tag, "get socket failed");
			}
			mmSocket = tmp;
		}

		public void run() {
			// Cancel discovery before connecting
			mBA.cancelDiscovery();
			Log.i(tag, "connect - run");
			try {
				// Connect the device through the socket. This will block
				// until it succeeds or throws an exception
				mmSocket.connect();
				Log.i(tag, "connect - succeeded");
			} catch (IOException connectException) {
				// Unable to connect; close the socket and get out
				Log.i(tag, "connect failed");
				try {
					mmSocket.close();
				} catch (IOException closeException) {
				}
				// A failed connect closes the socket and ends the thread without informing the UI.
				return;
			}

			// Hand the connected socket to the UI thread
			mHandler.obtainMessage(SUCCESS_CONNECT, mmSocket).sendToTarget();
		}

		/** Will cancel an in-progress connection, and close the socket */
		public void cancel() {
			try {
				mmSocket.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Declared as a field, so it is bound to the thread that creates the activity. That lets the
	 * worker threads post results back to it.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			Log.i(tag, "in handler");
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS_CONNECT:
				// Each successful connect replaces the shared connectedThread and starts its read
				// loop.
				connectedThread = new ConnectedThread((BluetoothSocket) msg.obj);
				connectedThread.start();
				Toast.makeText(getApplicationContext(), "Successfully connected!", Toast.LENGTH_LONG).show();
				break;

			case MESSAGE_READ:
				byte[] readBuf = (byte[]) msg.obj;
				// arg1 carries the byte count from read, so only the filled part of the buffer is
				// decoded, using the platform default charset.
				String string = new String(readBuf, 0, msg.arg1);
				Toast.makeText(getApplicationContext(), string,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	public class ConnectedThread extends Thread {
		private final BluetoothSocket mmSocket;
		private final InputStream mmInStream;
		private final OutputStream mmOutStream;

		/**
		 * Stream lookups that throw leave the matching stream null.
		 */
		public ConnectedThread(BluetoothSocket socket) {
			mmSocket = socket;
			InputStream tmpIn = null;
			OutputStream tmpOut = null;

			// Get the input and output streams, using temp objects because
			// member streams are final
			try {
				tmpIn = socket.getInputStream();
				tmpOut = socket.getOutputStream();
			} catch (IOException e) {
			}

			mmInStream = tmpIn;
			mmOutStream = tmpOut;
		}

		/* Reads from the input stream until it fails */
		public void run() {
			int bytes; // bytes returned from read()

			// Keep listening to the InputStream until an exception occurs
			while (true) {
				try {
					// A new buffer for each read matters because the handler reads it later on the
					// UI thread, and reusing one array would let the next read overwrite it.
					byte[] buffer = new byte[1024]; // fresh buffer for each read
					// Read from the InputStream
					bytes = mmInStream.read(buffer);
					// Send the obtained bytes to the UI activity
					mHandler.obtainMessage(MESSAGE_READ, bytes, -1, buffer)
							.sendToTarget();
				} catch (IOException e) {
					// Any read error, including the socket being closed, ends the loop and the
					// thread.
					break;
				}
			}
		}

		/* Call this from the main activity to send data to the remote device */
		public void write(byte[] bytes) {
			// Called from UI listeners. A write failure is caught here and never reaches the
			// caller.
			try {
				mmOutStream.write(bytes);
			} catch (IOException e) {
			}
		}

		/* Call this from the main activity to shutdown the connection */
		public void cancel() {
			// Closing the socket makes the blocked read in run throw, which ends the read loop.
			try {
				mmSocket.close();
			} catch (IOException e) {
			}
		}
	}
}
