package com.test.bluetooth;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothSocket;

/**
 * Plays the robot at the far end of the app's RFCOMM socket. Robolectric's Bluetooth shadows
 * give every device and UUID one shared socket.
 */
final class Robot {
	static final String NAME = "ANDROIDPPAL";

	static BluetoothDevice device(String name, String address) {
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(device).setName(name);
		return device;
	}

	/** Discovery finds the device. */
	static void found(BluetoothDevice device) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
				.putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Launches the app with the radio on. */
	static Activity launch() throws ClassNotFoundException {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		return Launch.launch();
	}

	/** Discovery finds the robot, and the launched app connects to it. */
	static ShadowBluetoothSocket connect() throws Exception {
		BluetoothDevice robot = device(NAME, "00:11:22:33:44:55");
		found(robot);
		waitFor(() -> Main_Activity.connectedThread != null);
		return shadowOf(robot.createRfcommSocketToServiceRecord(Main_Activity.MY_UUID));
	}

	/** Everything the app has written to the socket and the robot has not read yet. */
	static byte[] received(ShadowBluetoothSocket socket) throws IOException {
		InputStream sink = socket.getOutputStreamSink();
		byte[] bytes = new byte[sink.available()];
		sink.read(bytes);
		return bytes;
	}

	/** Runs the main looper until the condition holds, for five seconds at most. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}
}
