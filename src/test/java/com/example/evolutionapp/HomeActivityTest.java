/*
 * Checks in one pass that Home starts LoginService and then NetworkSpeedService, shows a broadcast
 * speed of 12.5 as "12.50 KB/s", and opens SplashWorkActivity and ChangePasswordActivity from its
 * two buttons.
 */
package com.example.evolutionapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

public class HomeActivityTest extends AppTest {

    @Test
    public void homeStartsTheServicesShowsTheSpeedAndOpensItsScreens() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertEquals(LoginService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        assertEquals(NetworkSpeedService.class.getName(), app.getNextStartedService().getComponent().getClassName());

        activity.sendBroadcast(new Intent("network_speed").putExtra("speed", 12.5));
        // The broadcast is delivered through the main looper, so the looper must be idled before
        // the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12.50 KB/s", ((TextView) activity.findViewById(R.id.text_speed)).getText().toString());

        click(activity, R.id.btn_work);
        assertEquals(SplashWorkActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        click(activity, R.id.btn_change_password);
        assertEquals(ChangePasswordActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }
}
