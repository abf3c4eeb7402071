package com.example.evolutionapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FirstChangePasswordActivityTest extends AppTest {

    @Test
    public void firstLoginChangesThePasswordThenOpensHome() throws InterruptedException {
        MainActivity login = MainActivityTest.launch();
        MainActivityTest.login(login, "tele03", "awal03");
        waitFor(login::isFinishing);
        Intent next = nextStartedActivity();
        assertEquals(FirstChangePasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("tele03", next.getStringExtra("user"));
        assertEquals("device-1", next.getStringExtra("unique_id"));

        FirstChangePasswordActivity activity = Robolectric.buildActivity(FirstChangePasswordActivity.class, next).setup().get();
        type(activity, R.id.input_password, "baru03");
        type(activity, R.id.input_konf_password, "baru3");
        click(activity, R.id.simpan_button);
        assertEquals("Password Mismatch", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.input_konf_password, "baru03");
        click(activity, R.id.simpan_button);
        waitFor(activity::isFinishing);
        assertEquals(HomeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertEquals("baru03", stub.users.get("tele03").password);
        assertFalse(stub.users.get("tele03").firstTime);
        assertEquals("device-1", stub.deviceLogs.get(0)[1]);
        assertEquals("tele03", prefs().getString("spUserAdvance", null));
        assertEquals("device-1", prefs().getString("spDeviceID", null));
        assertTrue(prefs().getBoolean("spSudahLogin", false));
    }
}
