/*
 * Checks the main screen against simulated Bluetooth: each test clears the static connection and
 * launches the app. It then feeds discovery broadcasts, clicks or socket bytes, and asserts on
 * toasts, started activities, list rows and the bytes the robot received. Robot.launch turns the
 * radio on first while Launch.launch does not, which is what the enable-request test relies on.
 * Path messages arrive as 0x42 plus the path index, and mode messages as 0x12 plus the mode.
 */
package com.test.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowInstrumentation;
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
		Activity activity = Robot.launch();

		Adapter paths = ((Spinner) activity.findViewById(R.id.spinner1)).getAdapter();
		assertEquals(4, paths.getCount());
		assertEquals("Square Path", paths.getItem(0));
		assertEquals("Zig Zag Path", paths.getItem(3));
		assertTrue(adapter.isDiscovering());
	}

	@Test
	public void radioOffAsksToEnableItUntilItIsOn() throws Exception {
		// Launched with the radio not turned on, the app asks for it with an enable request that
		// the test answers twice.
		ShadowActivity activity = shadowOf(Launch.launch());
		Intent request = activity.getNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());

		activity.receiveResult(request, Activity.RESULT_CANCELED, null);
		assertEquals("Bluetooth must be enabled to continue",
				ShadowToast.getTextOfLatestToast());

		// Stopping discovery first means isDiscovering afterwards can only come from handling
		// RESULT_OK.
		adapter.cancelDiscovery();
		shadowOf(adapter).setEnabled(true);
		activity.receiveResult(request, Activity.RESULT_OK, null);
		assertTrue(adapter.isDiscovering());

		shadowOf(adapter).setEnabled(false);
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
		// The broadcast is delivered on the main looper, so it must be idled before the app
		// reacts; the radio going off makes it ask again.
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

	@Test
	public void discoveryConnectsToTheRobotOnly() throws Exception {
		Robot.launch();
		Robot.found(Robot.device("OTHER", "00:11:22:33:44:66"));
		// No toast at all after a foreign device is found shows the app did not try to connect to
		// it.
		assertNull(ShadowToast.getTextOfLatestToast());

		Robot.connect();
		assertEquals("Successfully connected!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void discoveryStillConnectsAfterPauseAndResume() throws Exception {
		Activity activity = Robot.launch();
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		// After a pause and resume, the list holding exactly one entry shows the robot found
		// afterwards was still received and listed once.
		instrumentation.callActivityOnPause(activity);
		instrumentation.callActivityOnResume(activity);
		Robot.connect();
		ListView list = activity.findViewById(android.R.id.list);
		assertEquals(1, list.getCount());
	}

	@Test
	public void bytesFromTheRobotShowAsAToast() throws Exception {
		Robot.launch();
		ShadowBluetoothSocket robot = Robot.connect();
		// waitFor keeps idling the looper until the toast appears, and trim lets the toast carry
		// whitespace around the text.
		robot.getInputStreamFeeder().write("hello".getBytes());
		Robot.waitFor(() -> "hello".equals(ShadowToast.getTextOfLatestToast().trim()));
	}

	@Test
	public void foundDevicesAreListedAndOnlyAPairedOneConnects() throws Exception {
		BluetoothDevice paired = Robot.device("Robot", "00:11:22:33:44:77");
		// Registering the device as bonded is what makes its row read "Robot(Paired)".
		shadowOf(adapter).setBondedDevices(Collections.singleton(paired));
		Activity activity = Robot.launch();
		Robot.found(Robot.device("OTHER", "00:11:22:33:44:66"));
		Robot.found(paired);
		ListView list = activity.findViewById(android.R.id.list);
		assertEquals("OTHER", list.getItemAtPosition(0));
		assertEquals("Robot(Paired)", list.getItemAtPosition(1));

		shadowOf(list).performItemClick(0);
		assertEquals("device is not paired", ShadowToast.getTextOfLatestToast());
		// The paired row starts a connection, awaited the same way Robot.connect does.
		shadowOf(list).performItemClick(1);
		Robot.waitFor(() -> Main_Activity.connectedThread != null);
		assertEquals("Successfully connected!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pathButtonsWrapAndTheSpinnerChoiceIsSent() throws Exception {
		Activity activity = Robot.launch();
		ShadowBluetoothSocket robot = Robot.connect();
		Button previous = activity.findViewById(R.id.button1);
		Button next = activity.findViewById(R.id.button2);

		// previous sends 3, so it wrapped back from the first of the four paths; the two nexts
		// then wrap 3 to 0 and move on to 1.
		previous.performClick();
		next.performClick();
		next.performClick();
		((Spinner) activity.findViewById(R.id.spinner1)).setSelection(2);
		assertArrayEquals(new byte[] { 0x42, 3, 0x42, 0, 0x42, 1, 0x42, 2 }, Robot.received(robot));
	}

	@Test
	public void modesAreSentAndControlledOpensTheController() throws Exception {
		Activity activity = Robot.launch();
		ShadowBluetoothSocket robot = Robot.connect();
		RadioButton controlled = activity.findViewById(R.id.radioButton1);
		RadioButton auto = activity.findViewById(R.id.radioButton2);
		RadioButton waiting = activity.findViewById(R.id.radioButton3);

		// Auto sends mode 3, waiting sends 1 and controlled sends 2; clicking controlled last also
		// unchecks the other two and starts the controller.
		auto.performClick();
		waiting.performClick();
		controlled.performClick();
		assertArrayEquals(new byte[] { 0x12, 3, 0x12, 1, 0x12, 2 }, Robot.received(robot));
		assertFalse(auto.isChecked());
		assertFalse(waiting.isChecked());
		assertEquals(ControllerActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void modeWithoutConnectionToastsNotConnected() throws Exception {
		Activity activity = Robot.launch();
		activity.findViewById(R.id.radioButton2).performClick();
		assertEquals("Not connected to Puppy Pal!", ShadowToast.getTextOfLatestToast());
	}
}
