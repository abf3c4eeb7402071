/*
 * Tests the first-login flow. A user marked new in the stub data logs in and is sent to
 * FirstChangePasswordActivity with the trimmed user and the device id. A matching password then
 * leads to Home with the session saved. A second test makes each of the screen's two requests fail
 * in turn and checks that the form unlocks.
 */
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
        // The trailing space checks that the login screen trims the user id, since the extra must
        // read "tele03".
        MainActivityTest.login(login, "tele03 ", "awal03");
        waitFor(login::isFinishing);
        Intent next = nextStartedActivity();
        assertEquals(FirstChangePasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("tele03", next.getStringExtra("user"));
        assertEquals("device-1", next.getStringExtra("unique_id"));

        FirstChangePasswordActivity activity = Robolectric.buildActivity(FirstChangePasswordActivity.class, next).setup().get();
        type(activity, R.id.input_password, "baru03");
        // The confirmation differs by one character, so the screen refuses before sending
        // anything.
        type(activity, R.id.input_konf_password, "baru3");
        click(activity, R.id.simpan_button);
        assertEquals("Password Mismatch", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.input_konf_password, "baru03");
        click(activity, R.id.simpan_button);
        waitFor(activity::isFinishing);
        assertEquals(HomeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertEquals("baru03", stub.users.get("tele03").password);
        assertFalse(stub.users.get("tele03").firstTime);
        // The first device log carries "device-1", the unique_id handed over in the intent.
        assertEquals("device-1", stub.deviceLogs.get(0)[1]);
        assertEquals("tele03", prefs().getString("spUserAdvance", null));
        assertEquals("device-1", prefs().getString("spDeviceID", null));
        assertTrue(prefs().getBoolean("spSudahLogin", false));
    }

    @Test
    public void refusedOrFailedStepsUnlockTheForm() throws InterruptedException {
        String base = "http://127.0.0.1:" + stub.port();
        Intent first = new Intent().putExtra("user", "tele03").putExtra("unique_id", "device-1");
        // Each row gives the main API URL, the device-log URL and the expected toast. A /missing/
        // prefix makes the stub answer 404, and port 1 refuses the connection. Together the rows
        // fail each of the two requests once by status and once by connection.
        String[][] cases = {
                {base + "/service_api/", base + "/missing/", "Terjadi Kesalahan, Silahkan coba kembali"},
                {base + "/service_api/", "http://127.0.0.1:1/", "Gagal melakukan permintaan, cek koneksi internet Anda"},
                {base + "/missing/", base + "/api/endpoint/", "Terjadi Kesalahan, Silahkan coba kembali"},
                {"http://127.0.0.1:1/", base + "/api/endpoint/", "Gagal melakukan permintaan, cek koneksi internet Anda"}};
        for (String[] c : cases) {
            System.setProperty("server.url", c[0]);
            System.setProperty("local.url", c[1]);
            changeFails(Robolectric.buildActivity(FirstChangePasswordActivity.class, first).setup().get(), c[2]);
        }
        // The stub clears firstTime on any accepted change. This check therefore requires that a
        // failed device log stops the screen before the password change is made.
        assertTrue(stub.users.get("tele03").firstTime);
    }
}
