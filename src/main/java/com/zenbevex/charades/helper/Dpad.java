package com.zenbevex.charades.helper;

import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * This is a dpad class that deals with the translation of directional pad to detectable states
 */
public class Dpad {
    /**
     * Values 0 to 4 are this class's own codes, not KeyEvent key codes.
     */
    public final static int LEFT = 1;
    public final static int RIGHT = 2;
    public final static int UP = 0;
    public final static int DOWN = 3;
    public final static int CENTER = 4;

    /**
     * This is a dpad inputevent detecter
     * @param event -- the input event
     * @return -- translated keycode of dpad event
     */
    public int getDirectionPressed(InputEvent event) {
        // Each call starts at -1: an event matching no direction, or not from a D-pad, returns -1.
        int directionPressed = -1;
        if (!isDpadDevice(event)) {
            return -1;
        }

        if (event instanceof MotionEvent) {
            MotionEvent motionEvent = (MotionEvent) event;

            // Use the hat axis value to find the D-pad direction
            float xaxis = motionEvent.getAxisValue(MotionEvent.AXIS_HAT_X);
            // Hat axes report -1, 0 or 1, so exact comparison is enough; 0 on both axes matches
            // nothing.
            float yaxis = motionEvent.getAxisValue(MotionEvent.AXIS_HAT_Y);

            // Check if the AXIS_HAT_X value is -1 or 1, and set the D-pad
            // LEFT and RIGHT direction accordingly.
            if (Float.compare(xaxis, -1.0f) == 0) {
                directionPressed = LEFT;
            }
            // Check if the AXIS_HAT_X value is -1 or 1, and set the D-pad
            // LEFT and RIGHT direction accordingly.
            else if (Float.compare(xaxis, 1.0f) == 0) {
                directionPressed = RIGHT;
            }
            // Check if the AXIS_HAT_Y value is -1 or 1, and set the D-pad
            // UP and DOWN direction accordingly.
            else if (Float.compare(yaxis, -1.0f) == 0) {
                directionPressed = UP;
            }
            // Check if the AXIS_HAT_Y value is -1 or 1, and set the D-pad
            // UP and DOWN direction accordingly.
            else if (Float.compare(yaxis, 1.0f) == 0) {
                directionPressed = DOWN;
            }
        } else if (event instanceof KeyEvent) {
            // The key code alone decides; key down and key up map to the same direction.
            KeyEvent keyEvent = (KeyEvent) event;

            // Check if the key event was DPAD_LEFT
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                directionPressed = LEFT;
            }

            // Check if the key event was DPAD_RIGHT
            else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                directionPressed = RIGHT;
            }

            // Check if the key event was DPAD_UP
            else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                directionPressed = UP;
            }

            // Check if the key event was DPAD_DOWN
            else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                directionPressed = DOWN;
            }
            // Check if the key event was DPAD_CENTER
            else if ((keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)) {
                // CENTER comes only from key events; the hat axes have no center value.
                directionPressed = CENTER;
            }
        }
        return directionPressed;
    }

    /**
     * This function checks the event source against the directional pad source
     * @param event -- the Inputevent
     * @return -- true when the source carries all of the D-pad source bits
     */
    public static boolean isDpadDevice(InputEvent event) {
        if ((event.getSource() & InputDevice.SOURCE_DPAD)
                == InputDevice.SOURCE_DPAD) {
            return true;
        }
        else {
            return false;
        }
    }
}
