/*
 * Tests the login screen against the stub. It covers empty fields, a welcomed login that logs the
 * device and saves the session, each refusal message, failures of either server including an HTML
 * reply, and cancelling the battery-exemption prompt. The static helpers here are also used by
 * FirstChangePasswordActivityTest.
 */
package com.example.evolutionapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

    /** Starts the app as the launcher does, on a device whose ANDROID_ID is "device-1". */
    static MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Fixing ANDROID_ID makes "device-1" the id that later shows up in the intent extras, the
        // device logs and the session.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // Taking the launcher intent from the package manager also checks that the manifest makes
        // MainActivity the entry screen.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /** Grants the battery exemption that the login screen asks for, which fetches the public IP. */
    static MainActivity launchExempt() throws InterruptedException {
        MainActivity activity = launch();
        // Returns RESULT_OK as the prompt's result. The stub's /ip echoes the caller's address,
        // which here is 127.0.0.1.
        shadowOf(activity).receiveResult(batteryPrompt(activity), Activity.RESULT_OK, null);
        // The device log sent at login carries this address, so the test waits for it before
        // anyone logs in.
        waitFor(() -> "127.0.0.1".equals(activity.ipAddress));
        return activity;
    }

    /** The exemption request that the login screen starts, on a device where the app isn't exempt. */
    static Intent batteryPrompt(MainActivity activity) {
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, ask.getAction());
        return ask;
    }

    static void login(MainActivity activity, String user, String password) {
        type(activity, R.id.editUser, user);
        type(activity, R.id.editPass, password);
        click(activity, R.id.btn_login);
    }

    @Test
    public void emptyFieldsAreRefused() {
        MainActivity activity = launch();
        login(activity, "", "");
        assertEquals("Username Cannot Empty", ShadowToast.getTextOfLatestToast());
        login(activity, "tele01", "");
        assertEquals("Password Cannot Empty", ShadowToast.getTextOfLatestToast());
        // Both refusals happen locally, so the button is never disabled.
        assertTrue(activity.btnLogin.isEnabled());
    }

    @Test
    public void welcomedLoginLogsTheDeviceSavesTheSessionAndOpensHome() throws InterruptedException {
        MainActivity activity = launchExempt();
        // The spaces around the user id check that it is trimmed before being sent and saved.
        login(activity, " tele01 ", "rahasia01");
        waitFor(activity::isFinishing);
        assertEquals(HomeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        // The stub stores each log as {user, device id, IP}, and the IP is the one fetched in
        // launchExempt.
        assertArrayEquals(new String[] {"tele01", "device-1", "127.0.0.1"}, stub.deviceLogs.get(0));
        assertEquals("tele01", prefs().getString("spUserAdvance", null));
        assertEquals("device-1", prefs().getString("spDeviceID", null));
        assertTrue(prefs().getBoolean("spSudahLogin", false));
    }

    @Test
    public void refusedLoginsShowTheirToastAndUnlockTheForm() throws InterruptedException {
        MainActivity activity = launch();
        // The stub's replies for these rows are "Password salah", "Tele tidak aktif" and "User
        // tidak ditemukan", so the screen must map the server's message to its own toast text.
        String[][] cases = {
                {"tele01", "salah", "Password Salah"},
                {"tele02", "rahasia02", "Username Sudah Tidak Aktif"},
                {"nobody", "x", "Username Tidak Ditemukan"}};
        for (String[] c : cases) {
            login(activity, c[0], c[1]);
            waitFor(() -> c[2].equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(activity.btnLogin.isEnabled());
        }
        // No refused login may write a device log.
        assertTrue(stub.deviceLogs.isEmpty());
    }

    @Test
    public void failedRequestsShowTheirToastAndUnlockTheForm() throws InterruptedException, IOException {
        // A Wi-Fi login page answers every request with HTML.
        HttpServer portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers status 200 with a body that is not JSON, so a successful status alone must not
        // count as a login. A length of 0 in sendResponseHeaders makes the body chunked.
        portal.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("<html>Wi-Fi login</html>".getBytes());
            exchange.close();
        });
        portal.start();
        String base = "http://127.0.0.1:" + stub.port();
        // Each row is the main API URL, the device-log URL and the expected toast. The first three
        // rows break the login request by 404, refused connection and a non-JSON body. The last
        // two let the login be welcomed and break the device log instead.
        String[][] cases = {
                {base + "/missing/", base + "/api/endpoint/", "Terjadi Kesalahan, Silahkan coba kembali"},
                {"http://127.0.0.1:1/", base + "/api/endpoint/", "Gagal melakukan permintaan, cek koneksi internet Anda"},
                {"http://127.0.0.1:" + portal.getAddress().getPort() + "/", base + "/api/endpoint/", "Terjadi Kesalahan, Silahkan coba kembali"},
                {base + "/service_api/", base + "/missing/", "Terjadi Kesalahan, Silahkan coba kembali"},
                {base + "/service_api/", "http://127.0.0.1:1/", "Gagal melakukan permintaan, cek koneksi internet Anda"}};
        for (String[] c : cases) {
            System.setProperty("server.url", c[0]);
            System.setProperty("local.url", c[1]);
            MainActivity activity = launch();
            login(activity, "tele01", "rahasia01");
            waitFor(() -> c[2].equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(activity.btnLogin.isEnabled());
            // Clearing the toasts keeps an identical message from the previous row from satisfying
            // the next wait at once.
            ShadowToast.reset();
        }
        portal.stop(0);
        // No row, including those where the login itself was welcomed, may leave the session
        // marked as logged in.
        assertFalse(prefs().getBoolean("spSudahLogin", false));
    }

    @Test
    public void cancellingTheBatteryPromptClosesTheLoginScreen() {
        MainActivity activity = launch();
        shadowOf(activity).receiveResult(batteryPrompt(activity), Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }
}
