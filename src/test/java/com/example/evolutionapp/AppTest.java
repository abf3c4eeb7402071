package com.example.evolutionapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.ApiServer;

/** Runs the app under Robolectric against the stubs/ server, started once and reset for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Static, so one server on one port serves every test class in the JVM; the shutdown hook
     * stops it.
     */
    static ApiServer stub;

    @Before
    public void pointAtStub() throws IOException, ClassNotFoundException {
        // Retrofit hands its callbacks to the main looper, as on a device, only where it sees
        // the Dalvik VM when its Platform class is first loaded.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        // Initialising the class only takes effect the first time; later runs find it already
        // loaded.
        Class.forName("retrofit2.Platform", true, AppTest.class.getClassLoader());
        System.setProperty("java.vm.name", vm);

        if (stub == null) {
            // Port 0 picks a free port; the data path is relative, so tests must run from the
            // project folder.
            stub = new ApiServer(0, Path.of("stubs", "data.txt"));
            Runtime.getRuntime().addShutdownHook(new Thread(stub::stop));
        }
        // Reset before each test, so data changes and URL overrides made by one test never reach
        // the next.
        stub.load();
        String base = "http://127.0.0.1:" + stub.port();
        System.setProperty("server.url", base + "/service_api/");
        System.setProperty("local.url", base + "/api/endpoint/");
        System.setProperty("ip.url", base + "/ip");
        System.setProperty("speed.url", base + "/download");
    }

    /** Runs the main looper until the condition holds, for five seconds at most. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds of 50 ms, about five seconds; the condition is checked once more by
        // the assert.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Runs callbacks posted to the main looper, where Retrofit delivers its replies.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static SharedPreferences prefs() {
        // Same file as SharedPrefManager; mode 0 is MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences("spTelemarketingApp", 0);
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Submits a new password on a password screen that is to fail with the toast, and unlock its form. */
    static void changeFails(Activity activity, String toast) throws InterruptedException {
        type(activity, R.id.input_password, "baru");
        type(activity, R.id.input_konf_password, "baru");
        click(activity, R.id.simpan_button);
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.findViewById(R.id.simpan_button).isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.simpleProgressBar).getVisibility());
    }
}
