package com.test.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private BluetoothAdapter adapter;

	@Before
	public void setUp() {
		Main_Activity.connectedThread = null;
		adapter = BluetoothAdapter.getDefaultAdapter();
	}

	@Test
	public void startShowsFourPathsAndDiscovers() throws Exception {
		shadowOf(adapter).setEnabled(true);
		Activity activity = Launch.launch();

		Adapter paths = ((Spinner) activity.findViewById(R.id.spinner1)).getAdapter();
		assertEquals(4, paths.getCount());
		assertEquals("Square Path", paths.getItem(0));
		assertEquals("Zig Zag Path", paths.getItem(3));
		assertTrue(adapter.isDiscovering());
	}

	@Test
	public void radioOffAsksToEnableItUntilItIsOn() throws Exception {
		ShadowActivity activity = shadowOf(Launch.launch());
		Intent request = activity.getNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());

		activity.receiveResult(request, Activity.RESULT_CANCELED, null);
		assertEquals("Bluetooth must be enabled to continue",
				ShadowToast.getTextOfLatestToast());

		adapter.cancelDiscovery();
		shadowOf(adapter).setEnabled(true);
		activity.receiveResult(request, Activity.RESULT_OK, null);
		assertTrue(adapter.isDiscovering());

		shadowOf(adapter).setEnabled(false);
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE,
				activity.getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void noAdapterToastsAndFinishes() throws Exception {
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		Activity activity = Launch.launch();

		assertEquals("No bluetooth detected", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
}
