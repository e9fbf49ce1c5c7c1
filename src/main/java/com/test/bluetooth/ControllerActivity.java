/*
 * Turns touches on two seek bars into motor commands sent over the Bluetooth connection that
 * Main_Activity keeps in its static connectedThread. The up/down bar sets one speed and direction
 * for both motors from its distance to the centre value 50, and the left/right bar slows one motor
 * to steer. While no up/down drag is under way, the left/right bar alone drives the motors in
 * opposite directions. Every command is a MotorCmdMsg packed into a 4-byte buffer and written
 * through ConnectedThread.write. Releasing a bar recentres it and sends zero speed, except that
 * releasing steering mid-drive resends the drive command.
 */
package com.test.bluetooth;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.Toast;

public class ControllerActivity extends Activity {
	/**
	 * Taken from Main_Activity in onCreate, and every command this screen sends goes through its
	 * write method.
	 */
	public Main_Activity.ConnectedThread bluetoothThread;
	private SeekBar upDownSeekBar;
	private SeekBar leftRightSeekBar;
	
	/**
	 * Progress values last acted on, starting at 0. A MOVE event whose progress still equals them
	 * sends nothing, so repeated move events at one position do not resend.
	 */
	private int lastLeftRightProgress;
	private int lastUpDownProgress;
	/**
	 * Set on the first up/down drag event and cleared when that bar is released. The steering
	 * listener reads it to choose between scaling the drive speed and turning in place.
	 */
	private boolean upDownPressed;
	
	public ControllerActivity() {
		bluetoothThread = null;
		upDownSeekBar = null;
		leftRightSeekBar = null;
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        
    	// The no-title feature has to be requested before setContentView installs the layout.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	setContentView(R.layout.activity_controller);
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    	
    	upDownPressed = false;
    	lastLeftRightProgress = 0;
    	lastUpDownProgress = 0;
    	
    	bluetoothThread = Main_Activity.connectedThread;  // shares the connection opened by Main_Activity
    	
    	if(bluetoothThread == null) {
    		Toast.makeText(getApplicationContext(), "Bluetooth error", Toast.LENGTH_LONG).show();
    		this.finish();
    	}
    	
    	upDownSeekBar = (SeekBar) findViewById(R.id.seekBar1);
    	leftRightSeekBar = (SeekBar) findViewById(R.id.seekBar2);
    	
    	// Both bars start at 50, the centre that means no motion. The speed maths below measures
    	// distance from 50 and treats progress as running from 0 to 100.
    	upDownSeekBar.setProgress(50);
    	leftRightSeekBar.setProgress(50);

    	upDownSeekBar.setOnTouchListener(new View.OnTouchListener() {
    		public boolean onTouch(View v, MotionEvent event) {
    			
    			// Only drags and releases are handled; any other action falls through to return
    			// false.
    			if(event.getAction() == MotionEvent.ACTION_MOVE) {
	    			upDownPressed = true;
	    			
	    			// Skips the command when the thumb has not moved since the last one sent.
	    			if(upDownSeekBar.getProgress() != lastUpDownProgress) {
		    			lastUpDownProgress = upDownSeekBar.getProgress();
		    			
		    			int motor1speed = 0;
		    			int motor2speed = 0;
		    			
		    			boolean motor1direction = true;
		    			boolean motor2direction = true;
		    			upDownSeekBar.setProgress(upDownSeekBar.getProgress());
		    			
		    			if(upDownPressed) {
		    				
		    				int speed = upDownSeekBar.getProgress();
		    				
		    				// Distance from 50 maps onto 0 to 255. Progress 75 gives speed 25 and
		    				// 255 - 255 * 0.5 = 127.5, truncated to 127 forward. Progress 100
		    				// gives 255 forward, and exactly 50 leaves both speeds at 0.
		    				if(speed != 50) {
		    					if(speed > 50) {
		    						speed = 100 - speed;
		    						motor1speed = motor2speed = (int)(255 - (255 * ((speed) / 50.0)) );
		    						motor1direction = true;
		    						motor2direction = true;
		    					} else {
		    						// The two negations cancel, so below 50 the raw progress is
		    						// used. Progress 25 gives 255 - 127.5, truncated to 127, with
		    						// both directions false; progress 0 gives 255 in reverse.
		    						speed = 0 - speed;
		    						speed *= -1;
		    						motor1speed = motor2speed = (int)(255 - (255 * (speed / 50.0)) );
		    						motor1direction = false;
		    						motor2direction = false;
		    					}
		    				}
		    				
		    				// scale down one side to turn
		    				speed = leftRightSeekBar.getProgress();
		    				// Steering multiplies one motor by a factor that falls from 1 at the
		    				// centre to 0 at either end. Progress 75 gives (100 - 75) / 50 = 0.5,
		    				// and progress 100 gives 0, which halts that motor.
		    				if(speed != 50) {
		    					double percentage = 0;
		    					if(speed > 50) {
		    						percentage = (100 - speed)/50.0;
		    						
		    						// Going forward, values above 50 slow motor2; in reverse they
		    						// slow motor1 instead. Below 50 the choice is swapped.
		    						if(motor1direction && motor2direction) {
		    							motor2speed = (int) (motor2speed * percentage) ;
		    						} else {
		    							motor1speed = (int) (motor1speed * percentage);
		    						}
		    					} else {
		    						// The negations cancel again, so progress 25 gives 25 / 50 =
		    						// 0.5 and progress 0 gives 0.
		    						percentage = 0 - speed;
		    						percentage *= -1;
		    						percentage = percentage/50.0;
		    						
		    						if(motor1direction && motor2direction) {
		    							motor1speed = (int) (motor1speed * percentage);
		    						} else {
		    							motor2speed = (int) (motor2speed * percentage);
		    						}
		    					}
		    				}
		    				
		    				// Both stop flags stay false, so the speeds alone carry the command.
		    				// The 4-byte buffer is handed to pack and then written whole.
		    				MotorCmdMsg message = new MotorCmdMsg();
		    				message.motor1dir = motor1direction;
		    				message.motor2dir = motor2direction;
		    				message.motor1stop = false;
		    				message.motor2stop = false;
		    				message.motor1speed = motor1speed;
		    				message.motor2speed = motor2speed;
		    				
		    				byte[] buff = new byte[4];
		    				message.pack(buff);
		    				
		    				bluetoothThread.write(buff);
		    			}
		    			// Returning false lets the SeekBar run its own touch handling, so the
		    			// thumb keeps following the finger.
		    			return false;
	    			}
    			} else if(event.getAction() == MotionEvent.ACTION_UP) {
    				
					// Recentres the bar and sends zero speed on both motors, whatever the steering
					// bar shows.
					upDownSeekBar.setProgress(50);
					
    				upDownPressed = false;
    				MotorCmdMsg message = new MotorCmdMsg();
    				message.motor1dir = true;
    				message.motor2dir = true;
    				message.motor1stop = false;
    				message.motor2stop = false;
    				message.motor1speed = 0;
    				message.motor2speed = 0;
    				
    				byte[] buff = new byte[4];
    				message.pack(buff);
    				
    				bluetoothThread.write(buff);
    				// Returning true consumes the release, so the SeekBar's own handling does not
    				// run after the manual recentring.
    				return true;
    			}
    			
    			return false;
    		}
    	});
    	
    	// The steering listener mirrors the drive listener but also covers turning in place when
    	// no up/down drag is active.
    	leftRightSeekBar.setOnTouchListener(new View.OnTouchListener() {
    		public boolean onTouch(View v, MotionEvent event) {
    			
    			if(event.getAction() == MotionEvent.ACTION_MOVE) {
	    			if(leftRightSeekBar.getProgress() != lastLeftRightProgress) {
	    				
	    				lastLeftRightProgress = leftRightSeekBar.getProgress();
		    			int motor1speed = 0;
		    			int motor2speed = 0;
		    			
		    			boolean motor1direction = true;
		    			boolean motor2direction = true;
		    			leftRightSeekBar.setProgress(leftRightSeekBar.getProgress());
		    			// With an up/down drag active, the steering listener repeats the drive
		    			// calculation from the current up/down progress. That way both listeners
		    			// produce the same command for the same pair of bar positions.
		    			if(upDownPressed) {
		    				int speed = upDownSeekBar.getProgress();
		    				
		    				if(speed != 50) {
		    					if(speed > 50) {
		    						speed = 100 - speed;
		    						motor1speed = motor2speed = (int)(255 - (255 * ((speed) / 50.0)) );
		    						motor1direction = true;
		    						motor2direction = true;
		    					} else {
		    						speed = 0 - speed;
		    						speed *= -1;
		    						motor1speed = motor2speed = (int)(255 - (255 * (speed / 50.0)) );
		    						motor1direction = false;
		    						motor2direction = false;
		    					}
		    				}
		    				
		    				speed = leftRightSeekBar.getProgress();
		    				
		    				if(speed != 50) {
		    					double percentage = 0;
		    					if(speed > 50) {
		    						percentage = (100 - speed)/50.0;
		    						
		    						if(motor1direction && motor2direction) {
		    							motor2speed = (int) (motor2speed * percentage) ;
		    						} else {
		    							motor1speed = (int) (motor1speed * percentage);
		    						}
		    					} else {
		    						percentage = 0 - speed;
		    						percentage *= -1;
		    						percentage = percentage/50.0;
		    						
		    						if(motor1direction && motor2direction) {
		    							motor1speed = (int) (motor1speed * percentage);
		    						} else {
		    							motor2speed = (int) (motor2speed * percentage);
		    						}
		    					}
		    				}
		    				MotorCmdMsg message = new MotorCmdMsg();
		    				message.motor1dir = motor1direction;
		    				message.motor2dir = motor2direction;
		    				message.motor1stop = false;
		    				message.motor2stop = false;
		    				message.motor1speed = motor1speed;
		    				message.motor2speed = motor2speed;
		    				
		    				byte[] buff = new byte[4];
		    				message.pack(buff);
		    				
		    				bluetoothThread.write(buff);
		    				
			    		} else {
			    			// turn in place: motors run in opposite directions
			    			int speed = leftRightSeekBar.getProgress();
			    			// Both motors get the same speed from the distance to 50. Above 50
			    			// motor1 runs forward and motor2 backward; below 50 they swap. Exactly
			    			// 50 takes the else branch and yields 255 - 255 = 0.
			    			if(speed > 50) {
			    				speed = 100 - speed;
			    				motor1speed = motor2speed = (int)(255 - (255 * ((speed) / 50.0)) );
			    				motor1direction = true;
			    				motor2direction = false;
			    			} else {
			    				speed = 0 - speed;
			    				speed *= -1;
			    				motor1speed = motor2speed = (int)(255 - (255 * (speed / 50.0)) );
			    				motor1direction = false;
			    				motor2direction = true;
			    			}
			    			MotorCmdMsg message = new MotorCmdMsg();
		    				message.motor1dir = motor1direction;
		    				message.motor2dir = motor2direction;
		    				message.motor1stop = false;
		    				message.motor2stop = false;
		    				message.motor1speed = motor1speed;
		    				message.motor2speed = motor2speed;
		    				
		    				byte[] buff = new byte[4];
		    				message.pack(buff);
		    				
		    				bluetoothThread.write(buff);
			    		}
		    			// Returning false lets the SeekBar keep tracking the drag itself.
		    			return false;
	    			}
    			} else if(event.getAction() == MotionEvent.ACTION_UP) {
    				// A stop is sent only when up/down is not held. Releasing steering
    				// mid-drive resends the drive command with the bar centred.
    				if(!upDownPressed) {
    					// With no drive in progress, releasing steering sends zero speed on both
    					// motors.
    					leftRightSeekBar.setProgress(50);
    					MotorCmdMsg message = new MotorCmdMsg();
    					message.motor1dir = true;
    					message.motor2dir = true;
    					message.motor1stop = false;
    					message.motor2stop = false;
    					message.motor1speed = 0;
    					message.motor2speed = 0;
    					
    					byte[] buff = new byte[4];
    					message.pack(buff);
    					
    					bluetoothThread.write(buff);
    				} else {
    					leftRightSeekBar.setProgress(50);
    					// -1 never equals a progress value, so the synthetic MOVE below passes the
    					// change check. It recomputes the drive command with steering at 50, which
    					// skips the scaling step.
    					lastLeftRightProgress = -1;
    					// obtain copies the real event so the copy can be relabelled as a move and
    					// fed back through this listener. recycle then returns the copy to the
    					// pool.
    					MotionEvent move = MotionEvent.obtain(event);
    					move.setAction(MotionEvent.ACTION_MOVE);
    					onTouch(v, move);
    					move.recycle();
    				}
					leftRightSeekBar.setProgress(50);
    				return true;
    			}
    			
    			return false;
    		}
    	});
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.controller, menu);
        return true;
    }
}
