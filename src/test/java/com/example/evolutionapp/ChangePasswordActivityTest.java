/*
 * Tests ChangePasswordActivity with a session for "tele01" on "device-1". The happy path runs from
 * showing those ids, through a new password stored on the server, to SplashSuccessActivity and
 * then Home. Further tests check that a refused request and an unreachable server each leave the
 * form unlocked, and that Back leads to Home.
 */
package com.example.evolutionapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ChangePasswordActivityTest extends AppTest {

    @Before
    public void loggedIn() {
        SharedPrefManager session = new SharedPrefManager(RuntimeEnvironment.getApplication());
        session.saveSPString("spUserAdvance", "tele01");
        session.saveSPString("spDeviceID", "device-1");
    }

    @Test
    public void changedPasswordShowsSuccessThenHome() throws InterruptedException {
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        assertEquals("device-1", ((TextView) activity.findViewById(R.id.device_id)).getText().toString());
        assertEquals("tele01", ((TextView) activity.findViewById(R.id.user_id)).getText().toString());

        type(activity, R.id.input_password, "baru01");
        click(activity, R.id.simpan_button);
        // With only the first field filled, the screen refuses locally, and no request is sent
        // yet.
        assertEquals("Confirmation Password Cannot Empty", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.input_konf_password, "baru01");
        click(activity, R.id.simpan_button);
        waitFor(activity::isFinishing);
        // The stub's user record shows that the new password reached the server.
        assertEquals("baru01", stub.users.get("tele01").password);
        assertEquals(SplashSuccessActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        Robolectric.buildActivity(SplashSuccessActivity.class).setup();
        // The success splash moves on through a main-looper task due within 500 ms of looper time.
        // idleFor runs that task without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(HomeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedOrFailedChangeUnlocksTheForm() throws InterruptedException {
        // The stub has no user "gone", so it answers 400, and the screen must show its "Terjadi
        // Kesalahan" toast.
        new SharedPrefManager(RuntimeEnvironment.getApplication()).saveSPString("spUserAdvance", "gone");
        changeFails(Robolectric.buildActivity(ChangePasswordActivity.class).setup().get(), "Terjadi Kesalahan, Silahkan coba kembali");
        // Nothing is expected to listen on port 1 of the loopback address, so the second
        // activity's request fails to connect.
        System.setProperty("server.url", "http://127.0.0.1:1/");
        changeFails(Robolectric.buildActivity(ChangePasswordActivity.class).setup().get(), "Gagal melakukan permintaan, cek koneksi internet Anda");
    }

    @Test
    public void backGoesHome() {
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        activity.onBackPressed();
        assertEquals(HomeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }
}
