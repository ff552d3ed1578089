/*
 * Runs one timed charades round. It loads the words, shows them one at a time on a background that
 * changes color, counts tilts or D-pad presses as correct or skipped, and at time-up records the
 * round, uploads it and opens the results screen. onCreate builds the CharadesGame, the countdown,
 * the tilt listener and the sounds, then calls reset, start and collectDataSetup in that order.
 * When recording is on and a camera exists, the preview surface's callbacks open the camera and
 * start a MediaRecorder; stopRecord ends the recording at time-up and shutdown releases both. The
 * GameRecord held by mGame is shared state that setup, camera sizing, the timer and the upload all
 * write into.
 */
package com.zenbevex.charades;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.hardware.SensorEvent;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zenbevex.charades.helper.ApplicationInfoHelper;
import com.zenbevex.charades.helper.Dpad;
import com.zenbevex.charades.helper.SharedPreferencesHelper;
import com.zenbevex.charades.provider.word.WordSelection;
import com.zenbevex.charades.webservice.TokenRequest;
import com.zenbevex.charades.webservice.UploadGameRecordRequest;
import com.zenbevex.charades.webservice.WSManager;
import com.zenbevex.charades.webservice.model.Token;
import com.zenbevex.charades.word.CharadesGame;
import com.zenbevex.charades.word.CharadesUtils;
import com.zenbevex.charades.word.CharadesWord;
import com.zenbevex.charades.word.GameLog;
import com.zenbevex.charades.word.GameRecord;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.f2prateek.dart.Dart;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GameActivity extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * These keys match the extra keys that the injector reads into the fields below.
     */
    public static final String KEY_DECK_UUID = "DECK_UUID";
    public static final String KEY_DECK = "DECK_ID";
    public static final String KEY_GAME_TYPE = "GAME_TYPE";
    public static final String KEY_TIMER = "TIMER";
    public static final String KEY_RECORD = "RECORD";
    public static final String KEY_WORDS = "WORDS";

    @Bind(R.id.frame)
    FrameLayout mFrame;
    @Bind(R.id.timer)
    TextView mTimer;
    @Bind(R.id.category)
    TextView mCategory;
    @Bind(R.id.main_text)
    TextView mMain;
    @Bind(R.id.sub_text)
    TextView mSub;
    @Bind(R.id.rec_img)
    ImageView mRec;


    /**
     * The required TIMER extra always overwrites this default.
     */
    int mTimerSec = 60;

    @Nullable
    String mDeckId;

    @Nullable
    String mDeckUuId;

    String mGameType;

    boolean mEnableRec = false;

    @Nullable
    List<CharadesWord> mWords;

    private CharadesGame mGame;
    private TiltDetector mUpDownDetector;
    private CountDownTimer mCountDownTimer;

    private MediaRecorder mMediaRecorder;
    private SurfaceHolder mHolder;
    private Camera mCamera;
    /**
     * Recordings are written under external storage, and the same directory is stored in the
     * record as its save path.
     */
    private String videoFileDirectory = Environment.getExternalStorageDirectory().getPath() + "/charades";
    /**
     * The {DATE} placeholder is replaced with a timestamp when recording starts.
     */
    private String videoFileName = "{DATE}.mp4";
    private String videoPathName;
    /**
     * Set once MediaRecorder.prepare succeeds, so that a later surfaceCreated does not record
     * again.
     */
    private boolean mInitSuccessful = false;

    boolean mHasCamera = false;

    private SoundPool mSoundPool;
    private int[] mSoundIds;

    /**
     * setColor moves through these backgrounds in order, one per displayed word, and wraps around.
     */
    private int[] mBgColor = {R.color.Purple, R.color.DarkOrange, R.color.DarkGreen, R.color.DeepPink, R.color.MidnightBlue, R.color.DarkSlateGray};
    private int mTextColor = R.color.White;
    private int mIdx = 0;

    private boolean isTVMode;
    private Dpad mDpad = new Dpad();

    /**
     * Assigned only when an upload is built.
     */
    GameRecord gameRecord = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_activity);
        ButterKnife.bind(this);
        // Dart.inject fills mTimerSec, mDeckUuId, mWords and the other extras that the lines below
        // read.
        Dart.inject(this);

        // With no deck UUID, the words passed in the WORDS extra are used and the record's deck is
        // labeled "Random". Otherwise the deck's words are queried by mDeckId. Either list goes
        // through CharadesUtils.distinct.
        if (mDeckUuId == null) {
            mWords = CharadesUtils.distinct(this.mWords);
            mDeckUuId = "Random";
        } else {
            mWords = CharadesUtils
                    .distinct(new WordSelection().deckId(mDeckId).query(this));
        }

        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            mHasCamera = true;
        }

        // Recording is asked for only when the RECORD extra is true and the device reports a
        // camera. The word list is copied into a new ArrayList for the game.
        mGame = new CharadesGame(null, new ArrayList<>(mWords), mEnableRec && mHasCamera, mTimerSec);
        // The countdown length comes from the game's total seconds, not from mTimerSec directly.
        initTimer(mGame.getTotalSec());
        mUpDownDetector = new TiltDetector(this);
        mTimer.setText("00:00");
        configAdditionalAppearance();

        SurfaceView preview = findViewById(R.id.surfaceView);
        mHolder = preview.getHolder();
        mHolder.addCallback(this);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // Sound ids are 0 beep, 1 beep2, 2 correct and 3 wrong. isUp true counts as a skip and
        // plays "wrong" at 0.7 volume; false counts as correct.
        mUpDownDetector.setTiltListener(new TiltDetector.TiltListener() {
            @Override
            public void onAction(boolean isUp, boolean displayNextWord, SensorEvent srcEvent) {
                if (displayNextWord) {
                    displayWord(mGame.getCurrentWord());
                } else {
                    if (isUp) {
                        mGame.skip();
                        mSoundPool.play(mSoundIds[3], 0.7f, 0.7f, 1, 0, 1f);
                    } else {
                        mGame.correct();
                        mSoundPool.play(mSoundIds[2], 1f, 1f, 1, 0, 1f);
                    }
                }
            }
        });

        // The TV check is made once, before any key event can reach dispatchKeyEvent.
        isTVMode = isTVMode();
        // reset cancels the timer, which has not started yet, and clears the texts; start then
        // begins the game, shows the first word and starts the countdown.
        reset();
        start();
        // This must run after mGame exists. GameType.valueOf throws IllegalArgumentException if
        // the GAME_TYPE extra is not the name of an enum constant.
        collectDataSetup();

        // Without recording, the preview is hidden and so is the recording indicator.
        if (!mEnableRec || !mHasCamera) {
            preview.setVisibility(View.GONE);
            mRec.setVisibility(View.INVISIBLE);
        }

        // mSoundPool is created after start(). Countdown ticks are delivered through the main
        // thread's message queue, so they run after onCreate returns and after this assignment.
        // The pool plays at most 5 streams at once.
        mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        mSoundIds = new int[4];
        mSoundIds[0] = mSoundPool.load(this, R.raw.beep, 1);
        mSoundIds[1] = mSoundPool.load(this, R.raw.beep2, 1);
        mSoundIds[2] = mSoundPool.load(this, R.raw.correct, 1);
        mSoundIds[3] = mSoundPool.load(this, R.raw.wrong, 1);
    }

    private void collectDataSetup() {
        // The init time and the play time are stamped with the same moment.
        mGame.getGameRecord().setInitTime(new Date());
        mGame.getGameRecord().setPlayTime(new Date());

        // When a preference is missing, an empty string is stored.
        mGame.getGameRecord().setUserLocale(SharedPreferencesHelper.getInstance().getString(this, "DEF_LOCALE", ""));
        mGame.getGameRecord().setUserUuid(SharedPreferencesHelper.getInstance().getString(this, "USER_UUID", ""));
        mGame.getGameRecord().setEnableRecording(mEnableRec);
        mGame.getGameRecord().setDeckUuid(mDeckUuId);
        mGame.getGameRecord().setGameInterval(mTimerSec);
        mGame.getGameRecord().setSavePath(videoFileDirectory);
        mGame.getGameRecord().setGameType(GameRecord.GameType.valueOf(mGameType));

        // If no recording has set a path yet, both video paths are stored as empty strings;
        // initRecorderWithStart overwrites them when it runs.
        if (videoPathName == null) {
            mGame.getGameRecord().setVideoPath("");
            mGame.getGameRecord().setFinalVideoPath("");
        }
    }

    private void configAdditionalAppearance() {
        mTimer.setTypeface(getFont("game_timer"));
        mMain.setTypeface(getFont("game_main"));
        mSub.setTypeface(getFont("game_sub"));
        mCategory.setTypeface(getFont("game_cat"));
    }

    private void initTimer(int sec) {
        // a tick for game result displaying to avoid missing the last sec
        int addOffset = sec + 1;

        // The countdown gets one extra second, so sec 60 gives a 61000 ms countdown ticking every
        // 1000 ms.
        mCountDownTimer = new CountDownTimer(addOffset * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                mGame.updateTime();

                // The seconds come from the game's own clock, not from millisUntilFinished. For
                // example, 4500 ms left gives 4, which plays a beep.
                int seconds = (int) mGame.getTimeLeft() / 1000;

                // With 1 to 5 seconds left, beep plays; at 0, beep2 plays. A negative value plays
                // no sound and leaves the text unchanged.
                if (seconds > 0 && seconds <= 5) {
                    mSoundPool.play(mSoundIds[0], 1f, 1f, 1, 0, 1f);
                } else if (seconds == 0) {
                    mSoundPool.play(mSoundIds[1], 1f, 1f, 1, 0, 1f);
                }

                if (seconds >= 0)
                    mTimer.setText(String.format(getString(R.string.time_remain), seconds));

            }

            @Override
            public void onFinish() {
                // The end time is stamped before endGame, and before formatDates reads it during
                // the upload.
                mGame.getGameRecord().setEndTime(new Date());
                mTimer.setText(getString(R.string.times_up));
                mGame.endGame();
                stopRecord();

                // If the token has expired, a new token is fetched first, and its success handler
                // starts the upload.
                if (Token.isExpired(GameActivity.this)) {
                    getTokenRequest();
                } else {
                    uploadGameRecord();
                }
                // The results screen opens and this activity finishes without waiting for either
                // request.
                showGameResult();
            }

        };

    }

    private void reset() {
        mTimer.setText("00:00");
        mCategory.setText("");
        mMain.setText("");
        mSub.setText("");
        // The countdown is cancelled so that a later start() begins it from its full length.
        mCountDownTimer.cancel();
    }

    private void start() {
        mGame.startGame();
        displayWord(mGame.getCurrentWord());
        mCountDownTimer.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tilt detection follows the activity's foreground life: it resumes here and pauses in
        // onPause.
        mUpDownDetector.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUpDownDetector.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops any further ticks, and onFinish, once the activity is being destroyed.
        if (mCountDownTimer != null)
            mCountDownTimer.cancel();
        mSoundPool.release();
    }

    private void displayWord(CharadesWord word) {
        mCategory.setText(word.getCategory());
        mMain.setText(word.getMain());

        String sub = word.getSub();
        // A null or empty sub text hides the sub line, so no blank row is shown.
        if (sub == null || "".equalsIgnoreCase(sub)) {
            mSub.setVisibility(View.GONE);
        } else {
            mSub.setText(sub);
            mSub.setVisibility(View.VISIBLE);
        }

        // Each word displayed moves the background on to the next color.
        setColor();
    }

    private void setColor() {
        mFrame.setBackgroundColor(getResources().getColor(mBgColor[mIdx]));

        mCategory.setTextColor(getResources().getColor(mTextColor));
        mMain.setTextColor(getResources().getColor(mTextColor));
        mSub.setTextColor(getResources().getColor(mTextColor));
        mTimer.setTextColor(getResources().getColor(mTextColor));

        // For example, mIdx 5 becomes 6, which equals the array length, so it goes back to 0 and
        // the six colors repeat.
        mIdx++;
        if (mIdx == mBgColor.length)
            mIdx = 0;
    }

    private void showGameResult() {
        Intent i = new Intent(this, ResultActivity.class);
        i.putExtra("CORRECT", mGame.getCorrectCount());
        i.putExtra("SKIP", mGame.getSkipCount());

        // VIDEO is added only when recording was asked for, and its value is null if prepare
        // failed.
        if (mGame.isEnableRecording()) {
            i.putExtra("VIDEO", videoPathName);
        }

        startActivity(i);
        finish();
    }

    /**
     * mInitSuccessful keeps a recreated surface from starting a second recording. An IOException
     * from prepare is logged, and the round goes on without a video.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (!mInitSuccessful)
                initRecorderWithStart(mHolder.getSurface());
        } catch (IOException ioException) {
            ioException.printStackTrace();
            videoPathName = null;
            mGame.getGameRecord().setVideoPath("");
            mGame.getGameRecord().setFinalVideoPath("");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // Do nothing
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        shutdown();
    }

    private void initRecorderWithStart(Surface surface) throws IOException {
        // The camera is opened only while mCamera is null, and shutdown sets it back to null. A
        // front camera is preferred; if none opens, Camera.open() gives the default camera.
        if (mCamera == null) {
            mCamera = openFrontFacingCamera();
            if (mCamera == null) {
                mCamera = Camera.open();
            }

            // The size is read while this process still holds the camera lock, before the camera
            // is handed over.
            setMaxCameraVideoSize();

            // hand the camera over to the MediaRecorder
            mCamera.unlock();
        }

        // The recorder is reused after stopRecord has reset it, and recreated only after shutdown.
        if (mMediaRecorder == null)
            mMediaRecorder = new MediaRecorder();

        mMediaRecorder.setPreviewDisplay(surface);

        mMediaRecorder.setCamera(mCamera);

        File dir = new File(videoFileDirectory);
        if (!dir.exists())
            dir.mkdirs();

        // HH is the 24-hour clock, so 14:07:09 formats as 14_07_09.
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy_HH_mm_ss", Locale.US);
        String dateString = sdf.format(new Date());

        // The name is stamped from the format below: two digits each for day, month and year, then
        // hours, minutes and seconds, joined by underscores.
        videoFileName = videoFileName.replace("{DATE}", dateString);
        File videoFile = new File(dir, videoFileName);
        videoPathName = videoFile.getAbsolutePath();
        mMediaRecorder.setOutputFile(videoPathName);

        // ORDER MATTERS
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // The output format must come after both sources and before the encoders, as
        // MediaRecorder's setup order requires.
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        // Video is encoded at 512 kbps and 30 frames per second.
        mMediaRecorder.setVideoEncodingBitRate(512 * 1000);
        mMediaRecorder.setVideoFrameRate(30);
        // The width and height come from the record, where setMaxCameraVideoSize stored the
        // largest supported size when the camera was opened.
        mMediaRecorder.setVideoSize((int) mGame.getGameRecord().getVideoWidth(), (int) mGame.getGameRecord().getVideoHeight());

        mGame.getGameRecord().setVideoPath(videoPathName);
        // The final path is the video path with ".mp4" added.
        mGame.getGameRecord().setFinalVideoPath(videoPathName + ".mp4");

        try {
            // An IOException from prepare goes up to surfaceCreated. An IllegalStateException from
            // prepare or start is logged here, and the round goes on.
            mMediaRecorder.prepare();
            mInitSuccessful = true;
            mMediaRecorder.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * Picks the supported size with the largest area and stores it in the record. For example,
     * 1920x1080 (2073600) beats 1280x720 (921600). Preview sizes are the fallback when no separate
     * video sizes are reported. An empty list leaves the record unchanged.
     */
    private void setMaxCameraVideoSize() {
        Camera.Parameters cameraParameters = mCamera.getParameters();

        if (cameraParameters != null) {
            List videoSizes = cameraParameters.getSupportedVideoSizes();
            if (videoSizes == null) {
                videoSizes = cameraParameters.getSupportedPreviewSizes();
            }

            if (videoSizes != null) {
                int maxArea = 0;
                int maxIdx = -1;

                for (int i = 0; i < videoSizes.size(); i++) {
                    int product = ((Camera.Size) (videoSizes.get(i))).height * ((Camera.Size) (videoSizes.get(i))).width;

                    // The comparison is strict, so when two sizes have equal area the earlier one
                    // in the list is kept.
                    if (product > maxArea) {
                        maxArea = product;
                        maxIdx = i;
                    }
                }

                if (maxIdx >= 0) {
                    Camera.Size chosenSize = (Camera.Size) videoSizes.get(maxIdx);
                    mGame.getGameRecord().setVideoHeight(chosenSize.height);
                    mGame.getGameRecord().setVideoWidth(chosenSize.width);
                }
            }
        }
    }

    private void shutdown() {
        // The recorder is reset and released before the camera it uses. Both are already gone when
        // the surface is torn down a second time, as after leaving and returning to the round.
        if (mMediaRecorder != null) {
            mMediaRecorder.reset();
            mMediaRecorder.release();
        }
        if (mCamera != null)
            mCamera.release();

        mMediaRecorder = null;
        mCamera = null;
    }

    /**
     * Only stops and resets; the recorder is released in shutdown. A recorder that never started,
     * or recorded nothing, throws on stop: the round ends all the same.
     */
    private void stopRecord() {
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mMediaRecorder.reset();
        }
    }

    /**
     * Returns the first front camera that opens, or null when none could be opened. Open failures
     * are logged.
     */
    private Camera openFrontFacingCamera() {
        Camera cam = null;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();

        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    cam = Camera.open(camIdx);
                    break;
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }

        return cam;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = true;

        // Only the key-up of a D-pad press in TV mode is handled here. Its key-down, and every
        // other event, goes to the superclass.
        if (Dpad.isDpadDevice(event) && event.getAction() == KeyEvent.ACTION_UP && isTVMode) {

            int press = mDpad.getDirectionPressed(event);

            // Up and right skip; left, down and center count as correct. Any other code changes no
            // count but still redisplays the word and returns true.
            switch (press) {
                case Dpad.UP:
                case Dpad.RIGHT:
                    mGame.skip();
                    break;
                case Dpad.LEFT:
                case Dpad.DOWN:
                case Dpad.CENTER:
                    mGame.correct();
                    break;
            }

            // Every handled release shows the word the game now holds as current and moves the
            // background on to the next color.
            displayWord(mGame.getCurrentWord());

        } else {
            // If not handled by Dpad, we should call superclass
            // so the event can be handled by the framework or containing views.
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    private boolean isTVMode() {
        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        // TV mode is decided by the UI mode type alone, not by whether a D-pad is present.
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    private void formatDates() {

        // Each Date is turned into text for the upload; a null date stays null.
        mGame.getGameRecord().setInitTimeString(dateToString(mGame.getGameRecord().getInitTime()));
        mGame.getGameRecord().setPlayTimeString(dateToString(mGame.getGameRecord().getPlayTime()));
        mGame.getGameRecord().setEndTimeString(dateToString(mGame.getGameRecord().getEndTime()));

        for (GameLog gameLog : mGame.getGameRecord().getLogs()) {
            gameLog.setInitTimeString(dateToString(gameLog.getInitTime()));
            gameLog.setStartTimeString(dateToString(gameLog.getStartTime()));
            gameLog.setEndTimeString(dateToString(gameLog.getEndTime()));
        }

        // The final correct and skip totals are copied into the record so the upload carries them.
        mGame.getGameRecord().setCorrectCount(mGame.getCorrectCount());
        mGame.getGameRecord().setSkipCount(mGame.getSkipCount());
    }

    private void uploadGameRecord() {
        // The base URL and the endpoint come from the app's manifest meta-data and default to
        // empty strings; the request URL is the two joined together.
        String baseUrl = ApplicationInfoHelper.getInstance(this).getMetaString("com.zenbevex.charades.base.url", "");
        String endpointsUsersMeLog = ApplicationInfoHelper.getInstance(this).getMetaString("com.zenbevex.charades.endpoints.users.me.log", "");
        String url = baseUrl + endpointsUsersMeLog;

        Context context = getApplicationContext();

        // The date strings and counts must be filled in before the record is taken for the
        // request.
        formatDates();
        gameRecord = mGame.getGameRecord();

        UploadGameRecordRequest request = new UploadGameRecordRequest(
                context,
                url,
                gameRecord,
                new Response.Listener<GameRecord>() {
                    @Override
                    public void onResponse(GameRecord response) {

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a 401, a new token is requested, and its success handler calls this
                        // method again. Other errors, and any success response, are ignored.
                        if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                            getTokenRequest();
                        }
                    }
                }
        );
        WSManager.getInstance(this).addToRequestQueue(request);
    }

    private void getTokenRequest() {

        String baseUrl = ApplicationInfoHelper.getInstance(this).getMetaString("com.zenbevex.charades.base.url", "");
        String endpointsSecurityToken = ApplicationInfoHelper.getInstance(this).getMetaString("com.zenbevex.charades.endpoints.security.token", "");
        String url = baseUrl + endpointsSecurityToken;

        TokenRequest request = new TokenRequest(
                this,
                url,
                new Response.Listener<Token>() {
                    @Override
                    public void onResponse(Token response) {
                        if (response != null) {
                            Calendar now = Calendar.getInstance();
                            // The expiry is now plus expired_in seconds; for example, "3600" gives
                            // one hour from now. A value that is not a number throws
                            // NumberFormatException.
                            now.add(Calendar.SECOND, Integer.valueOf(response.getExpired_in()));
                            // In this pattern, kk is the hour from 1 to 24 and Z is the numeric
                            // zone offset. The token and its expiry text are stored in preferences
                            // before the upload is retried.
                            String expiryDate = DateFormat.format("yyyy-MM-dd'T'kk:mm:ssZ", now.getTime()).toString();
                            SharedPreferencesHelper.getInstance().putString(GameActivity.this,
                                    "TOKEN",
                                    response.getToken());
                            SharedPreferencesHelper.getInstance().putString(GameActivity.this,
                                    "EXPIRY",
                                    expiryDate);
                            uploadGameRecord();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }
        );
        WSManager.getInstance(this).addToRequestQueue(request);
    }

    private String dateToString(Date date) {
        if (date == null) {
            return null;
        }

        // This uses the same pattern as the token expiry, so record times and expiry share one
        // text format.
        return DateFormat.format("yyyy-MM-dd'T'kk:mm:ssZ", date.getTime()).toString();
    }

}
