/*
 * Tests the work screen. The splash leads to it, it takes the stub's next free number for
 * "tele01", it refuses an empty response, and it records a typed one. When every number is taken,
 * it shows its toast and keeps Submit disabled.
 */
package com.example.evolutionapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.ApiServer;

public class WorkActivityTest extends AppTest {

    @Before
    public void loggedIn() {
        // WorkActivity sends this saved user as the one the number is handed to.
        new SharedPrefManager(RuntimeEnvironment.getApplication()).saveSPString("spUserAdvance", "tele01");
    }

    @Test
    public void takesANumberAndRecordsItsResponse() throws InterruptedException {
        Robolectric.buildActivity(SplashWorkActivity.class).setup();
        // The splash moves on through a delayed main-looper task, which idleFor runs here without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(WorkActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        WorkActivity activity = Robolectric.buildActivity(WorkActivity.class).setup().get();
        TextView number = activity.findViewById(R.id.text_phone_no);
        waitFor(() -> number.getText().length() > 0);
        // The displayed number is the stub's map key, so its record shows who received it.
        ApiServer.PhoneNo handedOut = stub.phoneNos.get(number.getText().toString());
        assertEquals("tele01", handedOut.handedTo);

        click(activity, R.id.simpan_button);
        assertEquals("Response Cannot Empty", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.input_response, "Tertarik");
        click(activity, R.id.simpan_button);
        waitFor(activity::isFinishing);
        assertEquals("Tertarik", handedOut.response);
        assertEquals(SplashSuccessActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noNumberLeftIsToldAndNothingCanBeSent() throws InterruptedException {
        for (ApiServer.PhoneNo phoneNo : stub.phoneNos.values()) {
            // With every number already handed out, the stub answers 404, and the screen must show
            // "Nomor Telepon Tidak Tersedia".
            phoneNo.handedTo = "tele02";
        }
        WorkActivity activity = Robolectric.buildActivity(WorkActivity.class).setup().get();
        waitFor(() -> "Nomor Telepon Tidak Tersedia".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.findViewById(R.id.simpan_button).isEnabled());
    }
}
