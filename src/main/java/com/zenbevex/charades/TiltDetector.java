package com.zenbevex.charades;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Identify vertical up and down movement.
 */

public class TiltDetector implements SensorEventListener {

  public interface TiltListener {
    /**
     * This is a Callback function.
     *
     * Called from onSensorChanged() when an up or down tilt is detected
     * and again when the device is back in its original position.
     * @param isUp :
     *          true if the device was tilted up.
     *          false if the device was tilted down.
     * @param displayNextWord :
     *          true when the device is back in its original position.
     *          false for counting the score of the detected tilt.
     * @param event :
     *          The SensorEvent that triggered the action.
     */
    public abstract void onAction(boolean isUp, boolean displayNextWord, SensorEvent event);
  };

  /**
   * All angles are in radians. The comments give the degree equivalents.
   */
  public static final double UPWARD_ANGLE_FIRST_THRESHOLD;  // -55 degree
  public static final double UPWARD_ANGLE_SECOND_THRESHOLD;
  public static final double DOWNWARD_ANGLE_FIRST_THRESHOLD;  // -125 degree
  public static final double DOWNWARD_ANGLE_SECOND_THRESHOLD;

  public static final float UP_SUPER_SPEED = 8;
  public static final float DOWN_SUPER_SPEED = -8;
  public static final float UP_STABLE_SPEED = 0.3f;
  public static final float DOWN_STABLE_SPEED = -0.3f;
  public static final double stableDownwardLimit; // lower limit of the original position
  public static final double stableUpwardLimit; // upper limit of the original position

  /**
   * Radians per degree, used to convert every degree literal below.
   */
  private static double degree = Math.PI / 180;
  private static double range = 20;

  // set initial threshold
  static {
    // !!if arrangement of these static var declaration is changed, ensure that it
    //     will work the same way as before

    // range is the extra angle the user has to move past the first
    // threshold in order to trigger an action.
    UPWARD_ANGLE_FIRST_THRESHOLD = -55 * degree;
    // The second thresholds sit 20° past the first: up at -35°, down at -145°. A tilt only counts
    // beyond these, and the device must come back inside -125°..-55° to re-arm.
    UPWARD_ANGLE_SECOND_THRESHOLD = UPWARD_ANGLE_FIRST_THRESHOLD + range * degree;
    DOWNWARD_ANGLE_FIRST_THRESHOLD = -125 * degree;
    DOWNWARD_ANGLE_SECOND_THRESHOLD = DOWNWARD_ANGLE_FIRST_THRESHOLD - range * degree;
    // Window -105°..-75° used by adjustOriginalPosition to bound the rest position.
    stableDownwardLimit = -105 * degree;
    stableUpwardLimit = -75 * degree;
  }


  // Sensor variables
  float []mAccelerometer = new float[3];
  float []mGeomagnetic = new float[3];
  float []mGyroscope = new float[3];
  float mOrientation[] = new float[3];
  float mGravity[] = new float[3];

  // state variables
  private boolean gotUpDown = true;
  private boolean needCountingScore = false;
  private boolean isUp;   // down if false
  private boolean backToOriginalPosition;
  /**
   * Rest position starts at -90°, with a ±40° band: -130°..-50°.
   */
  private double originalDegree = -90 * degree;
  private double UPWARD_ANGLE = originalDegree + 40 * TiltDetector.degree;
  private double DOWNWARD_ANGLE = originalDegree - 40 * TiltDetector.degree;

  private TiltListener mUpDownListener;

  // gyro module
  private SensorManager mSensorManager;
  private Sensor mGyroSensor;
  private Sensor mMagneticSensor;
  private Sensor mAccelerSensor;
  private Sensor mGravitySensor;

  public TiltDetector(Context context) {
    mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    mGyroSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
    mMagneticSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    mAccelerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    mGravitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
  }

  public void resume() {
    mSensorManager.registerListener(this, mGyroSensor, SensorManager.SENSOR_DELAY_GAME);
    mSensorManager.registerListener(this, mGravitySensor, SensorManager.SENSOR_DELAY_GAME);
    mSensorManager.registerListener(this, mMagneticSensor, SensorManager.SENSOR_DELAY_GAME);

    // The gravity sensor is preferred. The accelerometer is listened to only when no gravity
    // sensor exists.
    if (mGravitySensor == null) {
      mSensorManager.registerListener(this, mAccelerSensor, SensorManager.SENSOR_DELAY_GAME);
    } else {
      mSensorManager.unregisterListener(this, mAccelerSensor);
    }
  }


  public void pause() {
    mSensorManager.unregisterListener(this);
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }

  public void setTiltListener(TiltListener tiltListener) {
    mUpDownListener = tiltListener;
  }


  /**
   * Receive the sensor signal.
   * @param event :
   *          SensorEvent is for get the sensor(MAGNETIC_FIELD,GYROSCOPE,GRAVITY,ACCELEROMETER) value.
   */
  @Override
  public void onSensorChanged(SensorEvent event) {

    // Each event refreshes only its own sensor's buffer. The other buffers keep their last
    // readings, all zeros until the first one arrives.
    if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
      // Get the value of x,y,z.
      System.arraycopy(event.values, 0, mGyroscope, 0, 3);
    }

    if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
      // Get the value of x,y,z.
      System.arraycopy(event.values, 0, mAccelerometer, 0, 3);
    }

    if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
      System.arraycopy(event.values, 0, mGeomagnetic, 0, 3);
    }

    if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
      // Get the value of x,y,z.
      System.arraycopy(event.values, 0, mGravity, 0, 3);
    }


    // The arrays are allocated at construction, so this always passes. getRotationMatrix returns
    // false on degenerate input such as the initial zero gravity vector, and then nothing happens.
    if (mAccelerometer != null && mGeomagnetic != null) {
      float R[] = new float[9];
      float I[] = new float[9];
      boolean success = false;
      if (mGravitySensor != null) {
         success = SensorManager.getRotationMatrix(R, I, mGravity, mGeomagnetic);
      } else {
        success = SensorManager.getRotationMatrix(R, I, mAccelerometer, mGeomagnetic);
      }

      // $R is a rotation matrix whose length is 3 * 3. $values is a array of float whose length is 3
      if (success) {
        float []values = new float[3];
        SensorManager.getOrientation(R, values);
        mOrientation = values;

        // Check the tilt behavior (tilt_down,tilt_up)
        if (mGyroSensor == null && mGravitySensor == null) {
          // Angle-only detection is used only when neither a gyroscope nor a gravity sensor
          // exists.
          angleGetUpDown(mOrientation);
        } else {
          gyroGetUpDown(mGyroscope, mOrientation);
        }

        // Tilt_up or Tilt_down
        if (gotUpDown) {
          if (needCountingScore) {
            needCountingScore = false;

            // dispatch an action
            mUpDownListener.onAction(isUp, false, event);
          }

          if (backToOriginalPosition) {
            gotUpDown = false;
            needCountingScore = true;

            // dispatch an action
            mUpDownListener.onAction(isUp, true, event);
          }
        }
      }
    }
  }


  /**
   * Recognize the tilt_down,tilt_up.
   * @param values :
   *          The value of sensor
   */
  private synchronized void angleGetUpDown(float []values) {

    // SensorManager.AXIS_Y is 2, so this reads values[2], the roll, the same value the gyro path
    // uses.
    float angle = values[SensorManager.AXIS_Y];

    backToOriginalPosition = false;

    // The rest band is checked first. Up or down is only taken while gotUpDown is false, meaning
    // after a return to rest.
    if ((DOWNWARD_ANGLE_FIRST_THRESHOLD < angle) && (angle < UPWARD_ANGLE_FIRST_THRESHOLD)) {
      backToOriginalPosition = true;
    } else if ((UPWARD_ANGLE_SECOND_THRESHOLD < angle) & (angle < 0) & (!gotUpDown)) {
      gotUpDown = true;
      isUp = true;
    } else if ((-Math.PI < angle) & (angle < DOWNWARD_ANGLE_SECOND_THRESHOLD) & (!gotUpDown)) {
      gotUpDown = true;
      isUp = false;
    }

  }


  /**
   * Recognize the tip_down,tap_up.
   * @param orientation :
   *          The orientation of the device
   */
  private synchronized void gyroGetUpDown(float gyroscope[], float orientation[]) {

    // Gyroscope y rate in rad/s, and the roll from getOrientation.
    float verticalSpeed = gyroscope[1];
    float verticalDegree = orientation[2];
    float absVerticalDegree = Math.abs(verticalDegree);

    boolean likeDownward = false;
    boolean likeUpward = false;

    // With the default rest position, "original" means a roll between -130° and -50°.
    boolean likeOriginal = ((DOWNWARD_ANGLE < verticalDegree) && (verticalDegree < UPWARD_ANGLE));
    if (!gotUpDown) {
      // Down means |roll| above 135°, or a rate below -8 rad/s with gravity z below -6 m/s². Up
      // means |roll| below 45°, or a rate above 8 rad/s with gravity z above 6. Without a gravity
      // sensor mGravity stays zero, so only the angle tests apply.
      likeDownward = (absVerticalDegree > Math.abs(DOWNWARD_ANGLE - 5 * degree) ||  (verticalSpeed < DOWN_SUPER_SPEED && mGravity[2] < -6) );
      likeUpward = ((absVerticalDegree < Math.abs(UPWARD_ANGLE + 5 * degree))     ||  (verticalSpeed >  UP_SUPER_SPEED && mGravity[2] > 6));
    }

    backToOriginalPosition = false;

    // Precedence is rest, then up, then down.
    if (likeOriginal) {
      backToOriginalPosition = true;

      // Re-centres only while nearly still, with |rate| below 0.3 rad/s.
      if ((DOWN_STABLE_SPEED < verticalSpeed) && (verticalSpeed < UP_STABLE_SPEED)) {
        adjustOriginalPosition(verticalDegree);
      }
    } else if (likeUpward) {
      gotUpDown = true;
      isUp = true;
    } else if (likeDownward) {
      gotUpDown = true;
      isUp = false;
    }
  }

  /**
   * adjust the range of original position for gyro/gravity sensor-detection.
   * @param roll :
    *          The current roll of the device
   */
  private void adjustOriginalPosition(float roll) {
    // originalDegree moves only when the steady roll lies outside -105°..-75°, and then only to
    // the nearer limit. Inside the window it is left unchanged.
    if (roll < stableDownwardLimit) {
      originalDegree = stableDownwardLimit;
    }

    if (roll > stableUpwardLimit) {
      originalDegree = stableUpwardLimit;
    }


    // The ±40° band follows the rest position. For example, -105° gives -145°..-65°.
    UPWARD_ANGLE = originalDegree + TiltDetector.degree * 40;
    DOWNWARD_ANGLE =  originalDegree - TiltDetector.degree * 40;
  }

}
