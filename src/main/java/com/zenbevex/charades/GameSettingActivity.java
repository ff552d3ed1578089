/*
 * Lets the player pick a round length and whether to record, then launches the countdown, or the
 * game tutorial for a first-time user who is not on a TV. It forwards the deck or word list along
 * with that choice. onCreate must bind views and inject extras before it touches mRec or
 * mBtnGroup. The preset buttons and the custom NumberPicker dialog both write mTimer, and every
 * start path reads it in startGame, which then finishes this screen.
 */
package com.zenbevex.charades;

import android.app.AlertDialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.zenbevex.charades.helper.SharedPreferencesHelper;
import com.zenbevex.charades.tutorial.GameScreenTutorialActivity;
import com.zenbevex.charades.word.CharadesWord;
import com.f2prateek.dart.Dart;
import com.f2prateek.dart.InjectExtra;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class GameSettingActivity extends BaseActivity {
    public static final String LAST_USED_SECONDS = "lastUsedSeconds";
    /**
     * Round length in seconds; 60 matches the first preset, which onCreate shows as selected.
     */
    private int mTimer = 60;
    private int[] times = {60, 90, 120};
    @Bind({R.id.newbtn1, R.id.newbtn2, R.id.newbtn3}) List<ImageView> mBtnGroup;
    @Bind(R.id.enable_rec) ImageView mRec;
    @InjectExtra("DECK_ID") @Nullable String mDeckId;
    @InjectExtra("DECK_UUID") @Nullable String mDeckUuId;
    @InjectExtra("GAME_TYPE") String mGameType;
    @InjectExtra("WORDS") @Nullable ArrayList<CharadesWord> mRandom;
    /**
     * Starts true, matching the selected state that onCreate gives mRec.
     */
    private boolean enableRec = true;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_setting_activity);
        ButterKnife.bind(this);
        Dart.inject(this);
        if(!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
            mRec.setVisibility(View.GONE);
        }
        mRec.setSelected(true);
        mBtnGroup.get(0).setSelected(true);
        configAdditionalAppearance();
    }

    /** Long press starts the game with a tenth of the selected time. */
    @OnLongClick(R.id.start) public boolean quickStart(View v){
        // Integer division on the current selection: 60 gives 6 seconds and 120 gives 12.
        mTimer /= 10;
        startGame(v);
        return true;
    }

    private void configAdditionalAppearance(){
        Typeface font = getFont("button");
        TextView startBtnTxt = findViewById(R.id.start_text);
        startBtnTxt.setTypeface(font);
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @OnClick(R.id.start) public void startGameClick(View v) {
        startGame(v);
    }

    public void startGame(View v) {
        Intent i = new Intent(this, CountDownActivity.class);
        // Passing true as the default means a flag that was never stored counts as a first-time
        // user.
        Boolean isFirstTimeUser = SharedPreferencesHelper.getInstance().getBoolean(GameSettingActivity.this, "isFirstTimeUser", true);

        // TV mode skips the tutorial even for first-time users and goes straight to
        // CountDownActivity.
        if (isFirstTimeUser && !isTVMode()) {
            i = new Intent(this, GameScreenTutorialActivity.class);
        }

        i.putExtra("TIMER", mTimer);
        // A deck UUID takes precedence, and WORDS is forwarded only when no deck is given. If both
        // are null, neither extra is sent.
        if(mDeckUuId != null){
            i.putExtra("DECK_ID", mDeckId);
            i.putExtra("DECK_UUID", mDeckUuId);
        }else if(mDeckUuId == null && mRandom != null){
            i.putParcelableArrayListExtra("WORDS",mRandom);
        }
        i.putExtra("RECORD", enableRec);
        i.putExtra("GAME_TYPE", mGameType);
        startActivity(i);
        // Finishing removes the settings screen from the back stack, so pressing back in the game
        // does not return here.
        finish();
    }

    @OnClick({R.id.newbtn1, R.id.newbtn2, R.id.newbtn3})
    public void selectTimeClick(View v){
        selectTime(v);
    }

    public void selectTime(View v) {
        // Selects the tapped preset and deselects the other two by comparing each button's id with
        // the tapped id.
        ButterKnife.apply(mBtnGroup, new ToggleSelection(), v.getId());
        switch (v.getId()){
            case R.id.newbtn1:
                mTimer = 60;
                break;
            case R.id.newbtn2:
                mTimer = 90;
                break;
            case R.id.newbtn3:
                mTimer = 120;
                break;
        }
    }

    @OnClick(R.id.newbtn4) public void customTimeClick(View v) {
        customTime(v);
    }

    public void customTime(final View v){
        final NumberPicker input = new NumberPicker(this);
        // Picker index i maps to (i + 1) * 10 seconds, so indexes 0 to 59 show 10 to 600.
        final String[] displayValues = new String[60];
        for(int i = 0; i < 60; i++){
            displayValues[i] = String.valueOf((i + 1) * 10);
        }
        input.setDisplayedValues(displayValues);
        input.setMaxValue(59);
        input.setMinValue(0);
        // The stored value is a picker index, not seconds; the default of 12 shows 130 seconds.
        input.setValue(SharedPreferencesHelper.getInstance().getInt(this, LAST_USED_SECONDS, 12));
        input.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        new AlertDialog.Builder(this)
            .setView(input)
            .setPositiveButton(R.string.start, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialogInterface, int i) {
                    // Example: index 5 gives (5 + 1) * 10 = 60 seconds. The index, not the
                    // seconds, is saved for next time.
                    mTimer = (input.getValue() + 1) * 10;
                    SharedPreferencesHelper.getInstance().putInt(
                        GameSettingActivity.this, LAST_USED_SECONDS, input.getValue()
                    );
                    startGame(v);
                }
            })
            .setCancelable(true)
            .show();
    }

    @OnClick(R.id.enable_rec) public void toggleRecording(View v) {
        Log.w("CharadesTV", "Rec state: " + v.isSelected());
        // Reads the state before flipping it: a selected view means recording was on, so recording
        // turns off.
        enableRec = !v.isSelected();
        v.setSelected(!v.isSelected());
    }

    /** Selects only the timer button whose id matches the given value. */
    private static class ToggleSelection implements ButterKnife.Setter<ImageView, Integer>{
        /**
         * The Integer value auto-unboxes for the == comparison with the int view id.
         */
        @Override public void set(ImageView view, Integer value, int index) {
            view.setSelected(view.getId() == value);
        }
    }

    private boolean isTVMode(){
        // Reads the device's current UI mode type; only television mode returns true.
        UiModeManager uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }


}
