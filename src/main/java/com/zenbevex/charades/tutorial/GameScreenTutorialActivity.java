/*
 * Runs a two-step tilt tutorial before a game. Tapping the start view enables the TiltDetector
 * listener, which first waits for a tilt with isUp false and then for one with isUp true, changing
 * the background, text and sound at each step. The click handler and the listener share step and
 * isBeginTut, and tilts are ignored until startTutorialLoop sets isBeginTut. On the second
 * accepted tilt the activity records that the tutorial is done and hands over to CountDownActivity
 * with the extras it was started with.
 */
package com.zenbevex.charades.tutorial;

import android.content.Intent;
import android.hardware.SensorEvent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenbevex.charades.BaseActivity;
import com.zenbevex.charades.CountDownActivity;
import com.zenbevex.charades.R;
import com.zenbevex.charades.TiltDetector;
import com.zenbevex.charades.helper.SharedPreferencesHelper;

public class GameScreenTutorialActivity extends BaseActivity {

    private View mBeginTut;
    private View mLayout;
    private TextView mMainTutText;
    /**
     * SoundPool ids in load order (beep, beep2, correct, wrong); only index 2 and index 3 are
     * played in this activity.
     */
    private int [] mSoundIds;
    private SoundPool mSoundPool;
    private TiltDetector detector;
    private boolean isBeginTut;
    /**
     * 0 while waiting for the first tilt, 1 while waiting for the second; startTutorialLoop sets
     * it back to 0.
     */
    int step = 0;
    public static final String IS_FIRST_TIME_USER = "isFirstTimeUser";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_screen_tutorial_activity);
        final Intent i = new Intent(this, CountDownActivity.class);
        // The intent is built once here so the extras this activity received are passed on
        // unchanged to the countdown screen.
        i.putExtras(getIntent().getExtras());
        mBeginTut = findViewById(R.id.begin_tut);
        mMainTutText = findViewById(R.id.main_tut_text);
        mLayout = findViewById(R.id.ll);
        mMainTutText.setTypeface(getFont("game_timer"));
        mLayout.setBackgroundColor(getResources().getColor(R.color.DarkBlue));
        // At most 5 sounds play at once, on the music stream.
        mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        mSoundIds = new int[4];
        mSoundIds[0] = mSoundPool.load(this, R.raw.beep, 1);
        mSoundIds[1] = mSoundPool.load(this, R.raw.beep2, 1);
        mSoundIds[2] = mSoundPool.load(this, R.raw.correct, 1);
        mSoundIds[3] = mSoundPool.load(this, R.raw.wrong, 1);
        detector = new TiltDetector(this);
        detector.setTiltListener(new TiltDetector.TiltListener() {
            @Override
            public void onAction(boolean isUp, boolean displayNextScreen, SensorEvent srcEvent) {
                if (isBeginTut) {
                    // Events with displayNextScreen set never advance the tutorial.
                    if (!displayNextScreen) {
                        // Step 0 accepts only a tilt with isUp false, and step 1 accepts only
                        // one with isUp true. A tilt in the wrong direction leaves the step
                        // unchanged.
                        if (step == 0 && !isUp) {
                            step = 1;
                            mLayout.setBackgroundColor(getResources().getColor(R.color.DarkOrange));
                            mMainTutText.setText(getResources().getText(R.string.tut_step2_text));
                            mSoundPool.play(mSoundIds[2], 1.0f, 1.0f, 1, 0, 1.0f);
                        }
                        else if (step == 1 && isUp) {
                            mSoundPool.play(mSoundIds[3], 0.7f, 0.7f, 1, 0, 1.0f);
                            // Clears the first-time flag so this tutorial counts as done, and
                            // finish() keeps Back from returning here after the countdown starts.
                            SharedPreferencesHelper.getInstance().putBoolean(GameScreenTutorialActivity.this, IS_FIRST_TIME_USER, false);
                            startActivity(i);
                            finish();
                        }
                    }
                }
            }
        });

        mBeginTut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTutorialLoop();
            }
        });
    }

    /**
     * Hiding mBeginTut removes the only way to trigger this, so it runs at most once per activity
     * instance unless the view is shown again.
     */
    private void startTutorialLoop() {
        step = 0;
        mBeginTut.setVisibility(View.GONE);
        isBeginTut = true;
        mLayout.setBackgroundColor(getResources().getColor(R.color.DarkOliveGreen));
        mMainTutText.setText(getResources().getText(R.string.tut_step1_text));
    }

    @Override
    protected void onResume() {
        // resume() here is paired with pause() in onPause, so the detector is switched on and off
        // with the activity's foreground state.
        detector.resume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        detector.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pool is released last; no sound may be played through it after this point.
        mSoundPool.release();
    }
}
