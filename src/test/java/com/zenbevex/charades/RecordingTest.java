package com.zenbevex.charades;

import static com.zenbevex.charades.TestSupport.await;
import static com.zenbevex.charades.TestSupport.field;
import static com.zenbevex.charades.TestSupport.putPref;
import static com.zenbevex.charades.TestSupport.sendSensor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareButton;
import com.fasterxml.jackson.databind.JsonNode;
import com.zenbevex.charades.standin.WebServiceStandIn;
import com.zenbevex.charades.widget.AspectRatioHeightImageView;
import com.zenbevex.charades.word.CharadesWord;
import com.zenbevex.charades.word.GameLog;
import com.zenbevex.charades.word.GameRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Filming a round, the result screen's video, and the rules of the game record and the tilt sensor. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RecordingTest {

    private Context context;
    private WebServiceStandIn server;
    /**
     * Captured when the instance is built, before any test runs, so restoreZone can undo a test's
     * TimeZone.setDefault.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        // freshInstall runs first so the preferences and server the tests read belong to this test
        // alone.
        server = TestSupport.freshInstall();
        context = RuntimeEnvironment.getApplication();
        // Camera info is registered on ShadowCamera and not on an instance, so it is cleared here
        // so that each test sees only the cameras it adds itself.
        ShadowCamera.clearCameraInfo();
        // With the camera feature reported, the game screens offer filming at all.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    @After
    public void restoreZone() {
        // Without this, the zone picked by the filming test would carry into later tests and
        // change their clocks.
        TimeZone.setDefault(zone);
    }

    // ---- recording ----------------------------------------------------------------------

    @Test
    public void recordedRoundFilmsWithFrontCameraAndResultShowsPlaysAndSharesVideo() throws Exception {
        // A zone where it is now 15:xx, so a 12-hour clock would name the file 03.
        int offset = 15 - ZonedDateTime.now(ZoneOffset.UTC).getHour();
        // Worked example: at 20:00 UTC the offset is 15 - 20 = -5, giving 15:00 local; at 00:00
        // UTC it is 15, above the +14 the wrap allows, so it becomes -9 and the local hour is
        // again 15.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset > 14 ? offset - 24 : offset)));
        putPref("USERNAME", WebServiceStandIn.KNOWN_USERNAME);
        putPref("USER_PWD", WebServiceStandIn.KNOWN_PASSWORD);
        // Both a back and a front camera are registered so that the id of the opened camera shows
        // which kind was chosen.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);

        // setup runs the create, start and resume steps; the intent asks for a 5-second recorded
        // round.
        GameActivity a = Robolectric.buildActivity(GameActivity.class, roundIntent(true)).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rec_img).getVisibility());
        // Filming starts only once the preview surface exists, so the camera and recorder are
        // checked after this call and not after setup.
        surface(a, true);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        ShadowMediaRecorder recorder = shadowOf((MediaRecorder) field(a, "mMediaRecorder"));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(640, recorder.getVideoWidth()); // largest of the camera's 320x240 and 640x480
        assertEquals(480, recorder.getVideoHeight());

        // Six seconds takes the looper past the 5-second timer, so the round ends and the result
        // screen is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent result = shadowOf(a).getNextStartedActivity();
        File video = new File(result.getStringExtra("VIDEO"));
        // The VIDEO extra must name the very path the recorder wrote to, or the result screen
        // would look for the wrong file.
        assertEquals(recorder.getOutputPath(), video.getAbsolutePath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "charades").getAbsolutePath(),
                video.getParent());
        // Six digits, then hour, minute and second in two digits each; group 1 captures the hour.
        Matcher name = Pattern.compile("\\d{6}_(\\d\\d)_\\d\\d_\\d\\d\\.mp4").matcher(video.getName());
        assertTrue(video.getName(), name.matches());
        // The local time is 15:xx, so an hour of 13 or more can only come from a 24-hour clock; a
        // 12-hour one would give 03.
        assertTrue(video.getName(), Integer.parseInt(name.group(1)) >= 13);

        await(() -> server.getRecords().size() == 1);
        JsonNode rec = server.getRecords().get(0);
        assertEquals(video.getAbsolutePath(), rec.get("video_path").asText());
        assertEquals(640, rec.get("video_width").asInt());
        assertEquals(480, rec.get("video_height").asInt());
        assertTrue(rec.get("enable_recording").asBoolean());

        // The recorder's file, 640x480, with a frame 5 s in.
        assertTrue(video.createNewFile());
        // A small solid-colour bitmap, so sameAs below can tell this frame apart from any other
        // image.
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xFF336699);
        // Metadata and frames on the shadow retriever are keyed by the file path, so they apply
        // only to this video file.
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480");
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 5_000_000L, frame);

        ResultActivity r = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
        AspectRatioHeightImageView thumb = r.findViewById(R.id.video);
        Bitmap bg = ((BitmapDrawable) thumb.getBackground()).getBitmap();
        // Passes when the thumbnail background is the frame registered for this path at 5,000,000
        // microseconds.
        assertTrue(frame.sameAs(bg));
        // Worked example: a width of exactly 320 with the height left open gives 320 × 480 / 640 =
        // 240, the height that keeps the video's 640x480 shape.
        thumb.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(240, thumb.getMeasuredHeight());
        ShareButton share = r.findViewById(R.id.fb);
        // The share button is handed the video file itself as a local URI.
        assertEquals(Uri.fromFile(video), ((ShareVideoContent) share.getShareContent()).getVideo().getLocalUrl());
        View ok = r.findViewById(R.id.ok); // below the thumbnail, reached by scrolling
        // The first child of the content frame is cast to a ScrollView, so the result layout must
        // keep a ScrollView at its root.
        ScrollView scroll = (ScrollView) ((ViewGroup) r.findViewById(android.R.id.content)).getChildAt(0);
        scroll.scrollTo(0, ok.getBottom());
        // After scrolling to the button's bottom edge, that edge must lie inside the visible
        // height of the scroll view.
        assertTrue(ok.getBottom() - scroll.getScrollY() <= scroll.getHeight());

        assertEquals(View.VISIBLE, r.findViewById(R.id.play).getVisibility());
        // The click only queues work, so the looper is idled before reading the started activity.
        r.findViewById(R.id.play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent play = shadowOf(r).getNextStartedActivity();
        // The video is handed to another app to play, by a VIEW intent with the file URI and the
        // video/mp4 type.
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(video), play.getData());
        assertEquals("video/mp4", play.getType());
    }

    @Test
    public void withoutFrontCameraTheFirstOneFilms() throws Exception {
        // Only a back-facing camera is registered, at id 0, so no front camera can be found.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        GameActivity a = Robolectric.buildActivity(GameActivity.class, roundIntent(true)).setup().get();
        surface(a, true);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING,
                shadowOf((MediaRecorder) field(a, "mMediaRecorder")).getState());
    }

    // Leaving and coming back tears the surface down twice; a recorder that never starts can't be stopped.
    @Test
    public void leavingAndReturningDuringARecordedRoundStillEndsIt() throws Exception {
        // The only camera is a front one at id 0, so opening succeeds on both surface creations.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
        GameActivity a = Robolectric.buildActivity(GameActivity.class, roundIntent(true)).setup().get();
        // Created, destroyed and created again stands for leaving the screen and coming back
        // mid-round.
        surface(a, true);
        surface(a, false);
        surface(a, true);
        // The round must still time out and open the result screen after the surface came back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(ResultActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Tearing the surface down once more after the round has ended must not throw.
        surface(a, false);
    }

    @Test
    @Config(shadows = RecorderThatFailsToStart.class)
    public void roundWhoseRecorderFailedToStartStillEnds() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        GameActivity a = Robolectric.buildActivity(GameActivity.class, roundIntent(true)).setup().get();
        surface(a, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Even with a recorder that never started, the timer still ends the round and opens
        // ResultActivity.
        assertEquals(ResultActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** As on a device: start() fails, and stop() on a recorder that never started throws. */
    @Implements(MediaRecorder.class)
    public static class RecorderThatFailsToStart extends ShadowMediaRecorder {
        /**
         * Stands in for a recorder start that fails on a device.
         */
        @Implementation
        protected void start() {
            throw new IllegalStateException("start failed");
        }

        /**
         * Throws just as stop does on a recorder that never started, so a stop call after the
         * failed start shows up as an exception.
         */
        @Implementation
        protected void stop() {
            throw new IllegalStateException("stop called before start");
        }
    }

    // The result screen of a recorded round whose file is gone, or tells no size.
    @Test
    public void resultWithMissingOrSizelessVideoOpens() throws Exception {
        // The file is not created at first, so the result screen opens for a path with nothing
        // behind it.
        File video = new File(context.getCacheDir(), "round.mp4");
        Intent result = new Intent(context, ResultActivity.class).putExtra("VIDEO", video.getAbsolutePath());
        ResultActivity r = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
        // With no file, both the thumbnail and the frame around the share button are hidden.
        assertEquals(View.GONE, r.findViewById(R.id.video).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.fb_frame).getVisibility());

        // Now the file exists but is empty, with no metadata registered, so no size can be read
        // from it.
        assertTrue(video.createNewFile());
        r = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
        // An existing but sizeless file still gets the play button.
        assertEquals(View.VISIBLE, r.findViewById(R.id.play).getVisibility());
    }

    // ---- the record's time windows ------------------------------------------------------

    @Test
    public void recordGivesEachLoggedWordItsWindowInTheVideo() {
        // GameRecord is used on its own here, with no activity, to check how it maps logged words
        // onto stretches of the video.
        GameRecord record = new GameRecord();
        record.setSavePath("/sdcard/charades");
        // Worked example: both words are logged about 12,500 ms after the start, and from_sec
        // below is "12", the whole seconds of that gap.
        record.setInitTime(new Date(System.currentTimeMillis() - 12_500)); // the video began 12.5 s ago
        record.log(GameLog.GameActionType.CorrectWord, word("Cat"), "#FFFFFF");
        record.log(GameLog.GameActionType.SkipWord, word("Big Dog"), "#FFFFFF");
        // A word's entry in recs stays null until a later log or endLog closes it; here the second
        // word is still open.
        assertNull(recs(record).get(1)); // not closed yet
        record.endLog();

        Map<String, Object> params = record.toFFmpegParam();
        // One PNG per logged word, in the save path, numbered from 000 in log order.
        assertEquals(List.of("/sdcard/charades/image000.png", "/sdcard/charades/image001.png"), params.get("images"));
        List<Map<String, Object>> recs = recs(record);
        // The first step overlays input 1 on input 0 and writes to tmp1; the next step reads tmp1,
        // so the steps form a chain.
        assertEquals("0:v", recs.get(0).get("in1"));
        assertEquals("1:v", recs.get(0).get("in2"));
        assertEquals("tmp1", recs.get(0).get("out"));
        assertEquals("12", recs.get(0).get("from_sec"));
        assertEquals("Cat", recs.get(0).get("word_main"));
        assertEquals(false, recs.get(0).get("isEnd"));
        assertEquals("tmp1", recs.get(1).get("in1"));
        assertEquals("12", recs.get(1).get("from_sec"));
        // The space in "Big Dog" is escaped with a backslash in word_main.
        assertEquals("Big\\ Dog", recs.get(1).get("word_main"));
        // isEnd is set only on the entry closed by endLog.
        assertEquals(true, recs.get(1).get("isEnd"));
    }

    // ---- the tilt sensor -------------------------------------------------------------------

    @Test
    public void tiltCountsOnceUntilUprightAgainAlsoFromTheAccelerometer() {
        // Only an accelerometer and a magnetic sensor are registered, with no gravity sensor, so
        // the detector has to work from the accelerometer.
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        List<String> actions = new ArrayList<>();
        TiltDetector detector = new TiltDetector(context);
        // Each report is written as its direction, plus "-next" when the listener's second flag is
        // true, so the list keeps both per call.
        detector.setTiltListener((up, next, e) -> actions.add((up ? "up" : "down") + (next ? "-next" : "")));
        detector.resume();

        // A single magnetic reading is sent first, before any accelerometer readings.
        sendSensor(sm, Sensor.TYPE_MAGNETIC_FIELD, 0f, 30f, 0f);
        for (double roll : new double[] {-90, -170, -175, -90, -10, -90}) {
            double r = Math.toRadians(roll);
            // Worked example: at -90° the vector is (9.81, 0, 0), upright; at -170° it is about
            // (1.70, 0, -9.66), tilted down; at -10° it is about (1.70, 0, 9.66), tilted up.
            sendSensor(sm, Sensor.TYPE_ACCELEROMETER, (float) (-9.81 * Math.sin(r)), 0f, (float) (9.81 * Math.cos(r)));
        }
        // Six readings give five reports; the expected list fixes both the direction and the flag
        // of each report in order.
        assertEquals(List.of("down-next", "down", "down-next", "up", "up-next"), actions);
    }

    // ---- helpers ---------------------------------------------------------------------------

    private Intent roundIntent(boolean record) {
        // A mutable ArrayList is built because putParcelableArrayListExtra takes an ArrayList.
        ArrayList<CharadesWord> words = new ArrayList<>(List.of(word("Cat"), word("Dog")));
        // TIMER is 5, so rounds built from this intent end within the 6 seconds the tests idle
        // for.
        return new Intent(context, GameActivity.class).putExtra("TIMER", 5).putExtra("RECORD", record)
                .putExtra("GAME_TYPE", "ShuffleOffline").putParcelableArrayListExtra("WORDS", words);
    }

    private static CharadesWord word(String main) {
        CharadesWord w = new CharadesWord();
        w.setMain(main);
        return w;
    }

    /**
     * Registers a camera by id with ShadowCamera, which setUp clears before each test.
     */
    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** The preview surface is made (on screen) or torn down (the user leaves, or the screen closes). */
    private static void surface(GameActivity a, boolean created) {
        // The view must be visible; that check fails for a round started without recording if it
        // hides the preview.
        SurfaceView view = a.findViewById(R.id.surfaceView);
        assertEquals(View.VISIBLE, view.getVisibility());
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // Every callback the activity registered on the fake holder is called directly, as the
        // system would when the surface appears or goes away.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            if (created) {
                callback.surfaceCreated(holder);
            } else {
                callback.surfaceDestroyed(holder);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> recs(GameRecord record) {
        // recs is stored as a plain Object in the parameter map, so it is cast back to the list of
        // maps here.
        return (List<Map<String, Object>>) record.toFFmpegParam().get("recs");
    }

}
