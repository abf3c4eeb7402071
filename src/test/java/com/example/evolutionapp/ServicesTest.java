/*
 * Tests both background services against the stub. LoginService must keep the session while this
 * device holds its user's latest device log. Once another device logs in, it must clear the
 * preferences and restart MainActivity in a new task. NetworkSpeedService must broadcast a finite
 * positive speed for sized and chunked downloads, and must stop requesting once destroyed.
 */
package com.example.evolutionapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

public class ServicesTest extends AppTest {

    private static void logDevice(String deviceId) throws IOException {
        // Writes a device log directly, as another phone logging in would. execute() runs the
        // request synchronously, so the log exists before the next line.
        Connection.getLocal().create(JsonApi.class)
                .insertLogDevice(new InsertData("k", "tele01", deviceId, "", "", "", "")).execute();
    }

    private static Intent speedBroadcast() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> i.getAction().equals("network_speed")).findFirst().orElse(null);
    }

    @Test
    public void sessionEndsOnceAnotherDeviceLogsIn() throws IOException, InterruptedException {
        logDevice("device-1");
        SharedPrefManager session = new SharedPrefManager(RuntimeEnvironment.getApplication());
        session.saveSPString("spDeviceID", "device-1");
        session.saveSPBoolean("spSudahLogin", true);

        ServiceController<LoginService> first = Robolectric.buildService(LoginService.class).create();
        waitFor(() -> stub.calls.contains("/api/endpoint/status_login"));
        // After the first status check has been seen, this pause and idle give any reply time to
        // reach the main thread, so the asserts below prove nothing changed.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs().getBoolean("spSudahLogin", false));
        assertNull(nextStartedActivity());
        first.destroy();

        // A later log for the same user from another device means "device-1" is no longer the
        // latest in the stub, so the next status check answers login 0.
        logDevice("device-2");
        ServiceController<LoginService> second = Robolectric.buildService(LoginService.class).create();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        second.destroy();
        Intent next = nextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // These exact flags start a fresh task and clear the old one, so Back cannot return to the
        // logged-in screens.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertFalse(prefs().contains("spDeviceID"));
        assertFalse(prefs().getBoolean("spSudahLogin", true));
    }

    @Test
    public void speedIsMeasuredOnceASecondUntilTheServiceStops() throws InterruptedException {
        String base = "http://127.0.0.1:" + stub.port();
        // The chunked variant sends no Content-Length, so the speed cannot rest on a declared
        // size.
        for (String download : new String[] {"/download", "/download?chunked"}) {
            System.setProperty("speed.url", base + download);
            shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
            ServiceController<NetworkSpeedService> service = Robolectric.buildService(NetworkSpeedService.class).create();
            waitFor(() -> speedBroadcast() != null);
            double speed = speedBroadcast().getDoubleExtra("speed", -1);
            // Rules out zero, negative and infinite values; dividing by a zero elapsed time, for
            // example, would give infinity.
            assertTrue(speed > 0 && speed < Double.POSITIVE_INFINITY);
            service.destroy();
        }
        assertTrue(stub.calls.contains("/download"));

        System.setProperty("speed.url", base + "/missing");
        ServiceController<NetworkSpeedService> failing = Robolectric.buildService(NetworkSpeedService.class).create();
        Thread.sleep(1500);
        failing.destroy();
        // A once-a-second service may try twice in 1.5 s. More calls would mean a failed download
        // is retried faster than that.
        assertTrue(Collections.frequency(stub.calls, "/missing") <= 2);

        // The first pause lets any request already in flight land. After that, not one request may
        // arrive in a full second, so every service above must have stopped on destroy.
        Thread.sleep(1100);
        int calls = stub.calls.size();
        Thread.sleep(1100);
        assertEquals(calls, stub.calls.size());
    }
}
