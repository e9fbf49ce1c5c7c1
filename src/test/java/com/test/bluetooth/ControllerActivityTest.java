/*
 * Tests the controller screen end to end. open() connects the fake robot from the main screen and
 * picks Controlled mode. It then builds ControllerActivity from the intent that click started.
 * touch and drag push finger events into the two seek bars, and each test reads back the four-byte
 * motor commands written to the socket. In the last byte, 0x80 is motor 1 direction and 0x40 is
 * motor 2 direction.
 */
package com.test.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ControllerActivityTest {
	private ShadowBluetoothSocket robot;
	private SeekBar upDown;
	private SeekBar leftRight;

	@Before
	public void setUp() {
		// Clears the static connection an earlier test may have left, so a test without a
		// connection really has none.
		Main_Activity.connectedThread = null;
	}

	/** Connects from the main screen and opens the controller through its Controlled mode. */
	private void open() throws Exception {
		Activity main = Robot.launch();
		robot = Robot.connect();
		main.findViewById(R.id.radioButton1).performClick();
		Activity controller = Robolectric.buildActivity(ControllerActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// Drains the mode change message, so later reads hold only motor commands.
		Robot.received(robot); // the mode change
		upDown = controller.findViewById(R.id.seekBar1);
		leftRight = controller.findViewById(R.id.seekBar2);
	}

	private static void touch(SeekBar bar, int action, int progress) {
		// Treats progress as a percent of the track between the paddings, so 75 lands three
		// quarters of the way across.
		float x = bar.getPaddingLeft()
				+ (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * progress / 100f;
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, bar.getHeight() / 2f, 0));
	}

	/** Puts a finger on the bar at the progress and moves it there; returns what the robot got. */
	private byte[] drag(SeekBar bar, int progress) throws IOException {
		touch(bar, MotionEvent.ACTION_DOWN, progress);
		touch(bar, MotionEvent.ACTION_MOVE, progress);
		return Robot.received(robot);
	}

	@Test
	public void forwardAndBackDriveBothMotors() throws Exception {
		open();
		assertArrayEquals(new byte[] { 0x24, 127, 127, (byte) 0xC0 }, drag(upDown, 75));
		assertArrayEquals(new byte[] { 0x24, 127, 127, 0 }, drag(upDown, 25));
	}

	@Test
	public void steeringScalesOneSideWhileDrivingAndSpinsInPlaceAlone() throws Exception {
		open();
		drag(upDown, 75);
		// Steering to 90 while driving keeps motor 1 at 127 and cuts motor 2 to 25, with both
		// directions unchanged.
		assertArrayEquals(new byte[] { 0x24, 127, 25, (byte) 0xC0 }, drag(leftRight, 90));
		touch(leftRight, MotionEvent.ACTION_UP, 90);
		// Lifting the finger snaps the bar back to its centre of 50 and resends equal speeds.
		assertEquals(50, leftRight.getProgress());
		assertArrayEquals(new byte[] { 0x24, 127, 127, (byte) 0xC0 }, Robot.received(robot));

		touch(upDown, MotionEvent.ACTION_UP, 75);
		assertEquals(50, upDown.getProgress());
		assertArrayEquals(new byte[] { 0x24, 0, 0, (byte) 0xC0 }, Robot.received(robot));

		// With the drive bar centred, steering to 80 alone sends 153 to both motors but sets only
		// motor 1's direction bit, so the wheels turn opposite ways.
		assertArrayEquals(new byte[] { 0x24, (byte) 153, (byte) 153, (byte) 0x80 },
				drag(leftRight, 80));
	}

	@Test
	public void withoutConnectionToastsAndFinishes() {
		Activity controller = Robolectric.buildActivity(ControllerActivity.class).setup().get();
		assertEquals("Bluetooth error", ShadowToast.getTextOfLatestToast());
		assertTrue(controller.isFinishing());
	}
}
