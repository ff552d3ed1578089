package com.zenbevex.charades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherFromManifestShowsMainButtons() throws Exception {
        TestSupport.freshInstall();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertEquals(context.getString(R.string.start), ((TextView) activity.findViewById(R.id.start_btn_text)).getText().toString());
        assertEquals(context.getString(R.string.download), ((TextView) activity.findViewById(R.id.download_btn_text)).getText().toString());
        assertEquals(context.getString(R.string.custom_word), ((TextView) activity.findViewById(R.id.input_btn_text)).getText().toString());
        assertTrue(activity.findViewById(R.id.settings_btn).isClickable());
    }
}
