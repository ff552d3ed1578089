/*
 * Shows a pre-game countdown with a beep per number and a new background color on every step, then
 * replaces itself with GameActivity, passing on this activity's intent extras. onCreate builds the
 * timer before reset and start use it. onDestroy cancels the timer and releases the sound pool.
 */
package com.zenbevex.charades;

import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

public class CountDownActivity extends BaseActivity {

	@Bind(R.id.count_down)
	TextView countdown;

	@Bind(R.id.frame)
	FrameLayout mFrame;

	/**
	 * Background colors that setColor uses in turn, wrapping back to the first after the sixth.
	 */
	private int[] mBgColor = new int[] { R.color.Purple, R.color.DarkOrange, R.color.DarkGreen, R.color.DeepPink, R.color.MidnightBlue, R.color.DarkSlateGray };
	private int mTextColor = R.color.White;

	private CountDownTimer mCountDownTimer;
	private int mIdx = 0;
	private SoundPool mSoundPool;
	
	private int[] mSoundIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.count_down_activity);
		ButterKnife.bind(this);

		initTimer(6);

		countdown.setText("5");

		configAdditionalAppearance();

		reset();
		start();
		
		mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		mSoundIds = new int[2];
		mSoundIds[0] = mSoundPool.load(this, R.raw.beep, 1);
		mSoundIds[1] = mSoundPool.load(this, R.raw.beep2, 1);
	}

	private void configAdditionalAppearance() {
		// change font
		countdown.setTypeface(getFont("content"));
	}

	private void initTimer(int sec) {
		int addOffset = 2; // 2 extra seconds on top of the count
		// A count of 6 gives an 8000 ms timer that ticks every 1000 ms.
		mCountDownTimer = new CountDownTimer((sec + addOffset) * 1000L, 1000L) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Whole seconds remaining, minus one: with 5400 ms left this is 5 - 1 = 4, so "4"
				// shows with the first beep. At 6 the text is hidden but the color still changes,
				// and at 0 the start text shows with the second beep.
				int seconds = (int) millisUntilFinished / 1000;
				seconds--;
				if (seconds == 6) { // just set color once
					countdown.setVisibility(View.INVISIBLE);
					setColor();
				}
				else if (seconds > 0 && seconds <= 5) {
					countdown.setVisibility(View.VISIBLE);
					mSoundPool.play(mSoundIds[0], 1, 1, 1, 0, 1f);
					countdown.setText("" + seconds);
					setColor();
				}
				else if (seconds == 0) {
					countdown.setText(getString(R.string.start));
					mSoundPool.play(mSoundIds[1], 1, 1, 1, 0, 1f);
					setColor();
				}

			}

			@Override
			public void onFinish() {
				startGame();
			}
		};
	}

	private void reset() {
		countdown.setText("5");
		mCountDownTimer.cancel();
	}

	private void start() {
		mCountDownTimer.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		mSoundPool.release();
	}

	private void setColor() {
		mFrame.setBackgroundColor(getResources().getColor(mBgColor[mIdx]));
		countdown.setTextColor(getResources().getColor(mTextColor));

		mIdx++;
		if (mIdx == mBgColor.length) {
			mIdx = 0;
		}
	}

	/**
	 * The countdown finishes first, so it is not left in the back stack behind the game.
	 */
	private void startGame() {
		finish();
		Intent i = new Intent(this, GameActivity.class);
		i.putExtras(getIntent().getExtras());
		startActivity(i);
	}
}
