package com.zenbevex.charades;

import static com.zenbevex.charades.TestSupport.await;
import static com.zenbevex.charades.TestSupport.field;
import static com.zenbevex.charades.TestSupport.putPref;
import static com.zenbevex.charades.TestSupport.sendSensor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.zenbevex.charades.helper.SharedPreferencesHelper;
import com.zenbevex.charades.provider.deck.DeckCursor;
import com.zenbevex.charades.provider.deck.DeckSelection;
import com.zenbevex.charades.provider.word.WordSelection;
import com.zenbevex.charades.standin.WebServiceStandIn;
import com.zenbevex.charades.tutorial.GameScreenTutorialActivity;
import com.zenbevex.charades.word.CharadesWord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** One round: settings, tutorial, countdown, game (tilts and D-pad), result. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
// The round's clock (CharadesGame) reads System.currentTimeMillis: instrumented, it follows the looper's clock.
@Config(instrumentedPackages = "com.zenbevex.charades.word")
public class RoundTest {

    /**
     * The application context, used to build intents and reach system services.
     */
    private Context context;
    /**
     * Receives the game records that signed-in rounds upload.
     */
    private WebServiceStandIn server;

    @Before
    public void setUp() throws Exception {
        // Each test starts from a fresh install, so isFirstTimeUser begins unset and the tutorial
        // is offered.
        server = TestSupport.freshInstall();
        context = RuntimeEnvironment.getApplication();
        // The camera feature is on by default; a test that wants no camera turns it off again.
        setCamera(true);
    }

    // ---- game settings ------------------------------------------------------------------

    @Test
    public void settingsPickTimeAndRecordingThenStartOpensTutorialForFirstTimeUser() {
        // The same list is compared with the forwarded extra below, which checks that the words
        // arrive unchanged.
        ArrayList<CharadesWord> words = words("Cat", "Dog");
        Intent in = new Intent(context, GameSettingActivity.class)
                .putParcelableArrayListExtra("WORDS", words).putExtra("GAME_TYPE", "ShuffleOffline");
        GameSettingActivity a = Robolectric.buildActivity(GameSettingActivity.class, in).setup().get();
        View rec = a.findViewById(R.id.enable_rec);
        assertEquals(View.VISIBLE, rec.getVisibility());
        assertTrue(rec.isSelected());
        // The first time button starts out selected.
        assertTrue(a.findViewById(R.id.newbtn1).isSelected());

        // The time buttons behave as a single choice: picking the third clears the other two.
        click(a.findViewById(R.id.newbtn3));
        assertFalse(a.findViewById(R.id.newbtn1).isSelected());
        assertFalse(a.findViewById(R.id.newbtn2).isSelected());
        assertTrue(a.findViewById(R.id.newbtn3).isSelected());
        click(rec);
        assertFalse(rec.isSelected());
        // A first-time user is sent to the tutorial, with the chosen settings passed along, and
        // the settings screen finishes.
        click(a.findViewById(R.id.start));

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GameScreenTutorialActivity.class.getName(), next.getComponent().getClassName());
        // The third time button stands for 120 seconds.
        assertEquals(120, next.getIntExtra("TIMER", 0));
        assertFalse(next.getBooleanExtra("RECORD", true));
        assertEquals("ShuffleOffline", next.getStringExtra("GAME_TYPE"));
        assertEquals(words, next.getParcelableArrayListExtra("WORDS"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void customTimeDialogStartsCountdownWithDeckAndRemembersChoice() {
        // Marks the user as having played before, so the tutorial is skipped and the countdown
        // opens directly.
        SharedPreferencesHelper.getInstance().putBoolean(context, "isFirstTimeUser", false);
        Intent in = new Intent(context, GameSettingActivity.class)
                .putExtra("DECK_ID", "7").putExtra("DECK_UUID", "deck-7").putExtra("GAME_TYPE", "CustomDeck");

        NumberPicker picker = openCustomTime(in);
        // Worked example: the picker runs over indexes 0 to 59 shown as 10 to 600, 10 seconds a
        // step, so index 29 reads (29 + 1) × 10 = 300.
        assertEquals(0, picker.getMinValue());
        assertEquals(59, picker.getMaxValue());
        assertEquals("10", picker.getDisplayedValues()[0]);
        assertEquals("600", picker.getDisplayedValues()[59]);
        picker.setValue(29);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button starts the countdown with the picked time and saves the choice.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The started activity is read from the application's queue and not the activity's.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CountDownActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(300, next.getIntExtra("TIMER", 0));
        assertTrue(next.getBooleanExtra("RECORD", false));
        assertEquals("7", next.getStringExtra("DECK_ID"));
        assertEquals("deck-7", next.getStringExtra("DECK_UUID"));
        assertEquals("CustomDeck", next.getStringExtra("GAME_TYPE"));

        // A new settings screen opens its dialog at the saved index, 29.
        assertEquals(29, openCustomTime(in).getValue());
    }

    @Test
    public void longPressPlaysATenthWithoutCameraOrTutorialOnTv() {
        // Without a camera the recording toggle is hidden.
        setCamera(false);
        tvMode();
        Intent in = new Intent(context, GameSettingActivity.class)
                .putParcelableArrayListExtra("WORDS", words("Cat")).putExtra("GAME_TYPE", "ShuffleOnline");
        GameSettingActivity a = Robolectric.buildActivity(GameSettingActivity.class, in).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.enable_rec).getVisibility());
        click(a.findViewById(R.id.newbtn2));
        // The long press must report itself handled and start a round at once.
        assertTrue(a.findViewById(R.id.start).performLongClick());

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CountDownActivity.class.getName(), next.getComponent().getClassName());
        // The long press sends a TIMER of 9 and opens the countdown, with no tutorial in TV mode.
        assertEquals(9, next.getIntExtra("TIMER", 0));
    }

    // ---- tutorial -----------------------------------------------------------------------

    @Test
    public void tutorialTiltDownThenUpEndsFirstTimeAndOpensCountdown() {
        // The tutorial reads tilts from gravity and magnetic sensors, so both must be registered
        // before the screen opens.
        addTiltSensors();
        Intent in = roundIntent(GameScreenTutorialActivity.class, 60, true, words("Cat", "Dog"));
        // The intent carries round settings so the tutorial can pass them on to the countdown when
        // it ends.
        Activity a = Robolectric.buildActivity(GameScreenTutorialActivity.class, in).setup().get();
        TextView text = a.findViewById(R.id.main_tut_text);

        String intro = text.getText().toString();
        tilt(-90);
        tilt(-170); // ignored before the start button
        tilt(-90);
        // Tilts before the begin button change nothing on screen.
        assertEquals(intro, text.getText().toString());
        click(a.findViewById(R.id.begin_tut));
        assertEquals(View.GONE, a.findViewById(R.id.begin_tut).getVisibility());
        assertEquals(a.getString(R.string.tut_step1_text), text.getText().toString());
        // Step one waits for a down tilt; an up tilt leaves it at step one.
        tilt(-10); // up first: wrong way, stays at step one
        tilt(-90);
        assertEquals(a.getString(R.string.tut_step1_text), text.getText().toString());
        tilt(-170);
        assertEquals(a.getString(R.string.tut_step2_text), text.getText().toString());
        // The second step must not start anything until it is done.
        assertNotStarted(a);
        tilt(-90);
        // Coming back upright and tilting up finishes the second step.
        tilt(-10);

        // Finishing the tutorial records that the user is no longer a first-timer.
        assertFalse(SharedPreferencesHelper.getInstance().getBoolean(context, "isFirstTimeUser", true));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CountDownActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(60, next.getIntExtra("TIMER", 0));
        assertTrue(next.getBooleanExtra("RECORD", false));
        assertEquals("ShuffleOffline", next.getStringExtra("GAME_TYPE"));
        assertEquals(2, next.getParcelableArrayListExtra("WORDS").size());
        assertTrue(a.isFinishing());
    }

    // ---- countdown ----------------------------------------------------------------------

    @Test
    public void countdownShowsFiveToStartInNewColoursThenOpensGame() throws Exception {
        // RECORD is false here, so it can be checked to pass through as false.
        Intent in = roundIntent(CountDownActivity.class, 90, false, words("Cat", "Dog"));
        ActivityController<CountDownActivity> screen = Robolectric.buildActivity(CountDownActivity.class, in).setup();
        Activity a = screen.get();
        TextView count = a.findViewById(R.id.count_down);
        View frame = a.findViewById(R.id.frame);

        List<String> texts = new ArrayList<>();
        List<Integer> colours = new ArrayList<>();
        // Seven samples: one at once, then one after each second.
        for (int s = 0; s < 7; s++) {
            // The first sample is taken without idling: no digit is visible yet and the first
            // colour is set.
            if (s > 0) idle(1); // the first step shows at once: no digit, first colour
            texts.add(count.getVisibility() == View.VISIBLE ? count.getText().toString() : "");
            colours.add(((ColorDrawable) frame.getBackground()).getColor());
            // Every second brings a frame colour different from the one before.
            if (s > 0) assertNotEquals(colours.get(s - 1), colours.get(s));
        }
        // The count runs from nothing through 5 to 1 to the start text.
        assertEquals(List.of("", "5", "4", "3", "2", "1", a.getString(R.string.start)), texts);
        assertNotStarted(a);

        // Two more seconds after the start text open the game.
        idle(2);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(90, next.getIntExtra("TIMER", 0));
        assertFalse(next.getBooleanExtra("RECORD", true));
        assertEquals("ShuffleOffline", next.getStringExtra("GAME_TYPE"));
        assertEquals(2, next.getParcelableArrayListExtra("WORDS").size());
        SoundPool sounds = (SoundPool) field(a, "mSoundPool");
        // Destroying the screen must release the sound pool.
        screen.destroy();
        assertTrue(released(sounds));
    }

    // ---- game ---------------------------------------------------------------------------

    @Test
    public void gameCountsTiltsTimesOutUploadsRecordAndShowsResult() throws Exception {
        signedIn();
        addTiltSensors();
        // A 10-second round with three words.
        Intent in = roundIntent(GameActivity.class, 10, false, words("Cat", "Dog", "Fish"));
        GameActivity a = Robolectric.buildActivity(GameActivity.class, in).setup().get();
        TextView main = a.findViewById(R.id.main_text);
        String first = main.getText().toString();
        // The first word is one of the three given, in an order the test cannot predict.
        assertTrue(List.of("Cat", "Dog", "Fish").contains(first));

        tilt(-90);
        // The roll thresholds are in tilt's comment; a down tilt is counted at once, but the word
        // only changes once the phone is upright again.
        tilt(-170); // down: correct, same word until upright
        assertEquals(first, main.getText().toString());
        tilt(-90);
        String second = main.getText().toString();
        assertNotEquals(first, second);
        tilt(-10); // up: skip
        tilt(-90);
        assertNotEquals(second, main.getText().toString());
        tilt(-170);
        // By now two words are counted correct and one skipped.
        tilt(-90);

        TextView timer = a.findViewById(R.id.timer);
        // Every non-digit is stripped from the timer text to read the seconds it shows.
        int shown = Integer.parseInt(timer.getText().toString().replaceAll("\\D", ""));
        // Less than a second of looper time can have passed, so at least 9 seconds remain.
        assertTrue(shown >= 9);
        idle(3);
        // Three seconds of idling lower the shown time by exactly three.
        assertEquals(a.getString(R.string.time_remain, shown - 3), timer.getText().toString());
        ShadowSoundPool sounds = shadowOf((SoundPool) field(a, "mSoundPool"));
        // No beep has played three seconds into the 10-second round.
        assertFalse(sounds.wasResourcePlayed(R.raw.beep));
        // Another 8 seconds passes the end of the 10-second round, by which point both beeps have
        // played and time is up.
        idle(8);
        assertTrue(sounds.wasResourcePlayed(R.raw.beep));
        assertTrue(sounds.wasResourcePlayed(R.raw.beep2));
        assertEquals(a.getString(R.string.times_up), timer.getText().toString());

        Intent result = shadowOf(a).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(a.isFinishing());
        Activity r = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
        assertEquals(r.getString(R.string.correct_no, 2), ((TextView) r.findViewById(R.id.correct_no)).getText().toString());
        assertEquals(r.getString(R.string.skip_no, 1), ((TextView) r.findViewById(R.id.skip_no)).getText().toString());
        // The round was not filmed, so the result screen hides the video thumbnail.
        assertEquals(View.GONE, r.findViewById(R.id.video).getVisibility());
        click(r.findViewById(R.id.ok));
        assertTrue(r.isFinishing());

        await(() -> server.getRecords().size() == 1);
        JsonNode rec = server.getRecords().get(0);
        assertEquals(2, rec.get("correct_count").asInt());
        assertEquals(1, rec.get("skip_count").asInt());
        // A shuffled round with no deck is recorded with the deck uuid "Random".
        assertEquals("Random", rec.get("deck_uuid").asText());
        assertEquals("ShuffleOffline", rec.get("game_type").asText());
        assertTrue(rec.hasNonNull("end_time"));
        JsonNode logs = rec.get("logs");
        // One log per counted word: the two correct ones and the skip.
        assertEquals(3, logs.size());
        assertEquals("CorrectWord", logs.get(0).get("game_action_type").asText());
        assertEquals(first, logs.get(0).get("word").get("main").asText());
        assertEquals("SkipWord", logs.get(1).get("game_action_type").asText());
        // asText(null) turns a missing init_time into null, so the assertion fails unless the log
        // carries the record's own init_time.
        assertEquals(rec.get("init_time").asText(), logs.get(0).path("init_time").asText(null));
    }

    // ---- TV mode ------------------------------------------------------------------------

    @Test
    public void tvRemoteDpadKeyUpsCountAndOtherKeysDoNot() {
        tvMode();
        // "Animals" is a deck that already exists on a fresh install.
        DeckCursor deck = new DeckSelection().name("Animals").query(context); // a seeded deck of 8 words
        assertTrue(deck.moveToFirst());
        // Settings for a 10-second custom-deck round, given by deck id and uuid and not by a word
        // list.
        Intent in = new Intent(context, GameActivity.class).putExtra("TIMER", 10).putExtra("RECORD", false)
                .putExtra("GAME_TYPE", "CustomDeck").putExtra("DECK_ID", "" + deck.getId()).putExtra("DECK_UUID", deck.getUuid());
        GameActivity a = Robolectric.buildActivity(GameActivity.class, in).setup().get();
        TextView main = a.findViewById(R.id.main_text);
        // The shown word is looked up among that deck's words, and exactly one must match.
        assertEquals(1, new WordSelection().deckId("" + deck.getId()).main(main.getText().toString()).query(context).getCount());

        int[] skips = {KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT};
        int[] corrects = {KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER};
        // Five presses in all, fewer than the deck's 8 words, so a new word can appear on every
        // press.
        for (int[] codes : new int[][] {skips, corrects}) {
            for (int code : codes) {
                String before = main.getText().toString();
                a.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, code, InputDevice.SOURCE_DPAD));
                // Each D-pad key-up must be reported handled and must change the word.
                assertTrue(a.dispatchKeyEvent(key(KeyEvent.ACTION_UP, code, InputDevice.SOURCE_DPAD)));
                assertNotEquals(before, main.getText().toString());
            }
        }
        String before = main.getText().toString();
        // The same left key, but sent from a keyboard source, must not count.
        a.dispatchKeyEvent(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT, InputDevice.SOURCE_KEYBOARD));
        // Back, even from the D-pad, must not count.
        a.dispatchKeyEvent(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, InputDevice.SOURCE_DPAD)); // the remote's Back
        assertEquals(before, main.getText().toString());

        // Eleven seconds passes the 10-second timer and ends the round.
        idle(11);
        Intent result = shadowOf(a).getNextStartedActivity();
        // Three corrects, from left, down and centre, and two skips, from up and right.
        assertEquals(3, result.getIntExtra("CORRECT", -1));
        assertEquals(2, result.getIntExtra("SKIP", -1));
    }

    // ---- helpers ---------------------------------------------------------------------------

    private static ArrayList<CharadesWord> words(String... mains) {
        ArrayList<CharadesWord> list = new ArrayList<>();
        for (String m : mains) {
            CharadesWord w = new CharadesWord();
            w.setMain(m);
            // Category and language are set as well as main, so every word is filled in beyond its
            // text.
            w.setCategory("Animals");
            w.setLang("en_US");
            list.add(w);
        }
        return list;
    }

    /**
     * The shared settings every round screen receives, for whichever screen class is named.
     */
    private Intent roundIntent(Class<?> screen, int timer, boolean record, ArrayList<CharadesWord> words) {
        return new Intent(context, screen).putExtra("TIMER", timer).putExtra("RECORD", record)
                .putExtra("GAME_TYPE", "ShuffleOffline").putParcelableArrayListExtra("WORDS", words);
    }

    private NumberPicker openCustomTime(Intent in) {
        GameSettingActivity a = Robolectric.buildActivity(GameSettingActivity.class, in).setup().get();
        click(a.findViewById(R.id.newbtn4));
        // The NumberPicker is the view set on the newest dialog, the one the fourth time button
        // opens.
        return (NumberPicker) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
    }

    private void signedIn() {
        putPref("USERNAME", WebServiceStandIn.KNOWN_USERNAME);
        putPref("USER_PWD", WebServiceStandIn.KNOWN_PASSWORD);
    }

    private void setCamera(boolean present) {
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, present);
    }

    private void tvMode() {
        UiModeManager ui = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        // TV mode changes the flow: no tutorial on the settings screen, and the game takes D-pad
        // keys.
        shadowOf(ui).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
    }

    private SensorManager sensors() {
        return (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    private void addTiltSensors() {
        // Gravity, magnetic and gyroscope sensors are registered for the screens that read tilts.
        for (int type : new int[] {Sensor.TYPE_GRAVITY, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GYROSCOPE}) {
            shadowOf(sensors()).addSensor(ShadowSensor.newInstance(type));
        }
    }

    /** Holds the phone at the given roll: -90 upright on the forehead, below -145 down, above -35 up. */
    private void tilt(double rollDegrees) {
        double r = Math.toRadians(rollDegrees);
        // The magnetic reading goes first and a gravity reading follows, for every tilt.
        sendSensor(sensors(), Sensor.TYPE_MAGNETIC_FIELD, 0f, 30f, 0f);
        // Worked example: roll -90 gives gravity (9.81, 0, 0) and roll -170 gives about (1.70, 0,
        // -9.66).
        sendSensor(sensors(), Sensor.TYPE_GRAVITY, (float) (-9.81 * Math.sin(r)), 0f, (float) (9.81 * Math.cos(r)));
    }


    private static KeyEvent key(int action, int code, int source) {
        // Times, repeat count, meta state, device, scan code and flags are all zero; only the
        // action, key code and input source vary.
        return new KeyEvent(0, 0, action, code, 0, 0, 0, 0, 0, source);
    }

    private static void click(View v) {
        // performClick returns true only when a click listener is set, so a button with no
        // listener fails here.
        assertTrue(v.performClick());
        // The looper is idled so work the click posted runs before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the paused looper's clock, which also drives the round's clock, by whole seconds.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Whether the pool was released (android.media.PlayerBase's state PLAYER_STATE_RELEASED, 0). */
    private static boolean released(SoundPool pool) throws Exception {
        // The state is read by reflection from the PlayerBase field that SoundPool inherits.
        Field state = Class.forName("android.media.PlayerBase").getDeclaredField("mState");
        state.setAccessible(true);
        return state.getInt(pool) == 0;
    }

    private static void assertNotStarted(Activity a) {
        // peek leaves the queue as it is, so later checks still see the next started activity.
        assertEquals(null, shadowOf(a).peekNextStartedActivity());
    }
}
