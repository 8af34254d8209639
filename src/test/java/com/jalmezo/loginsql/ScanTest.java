/*
 * Tests BarCodeActivity. The scan button starts the ZXing CaptureActivity with a prompt and locked
 * orientation. A successful scan opens DetailsActivity with the scanned text in the result extra.
 * Leaving takes a second back press within two seconds of the first.
 */
package com.jalmezo.loginsql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.CaptureActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** The scan screen: the scanner and its result, and leaving it. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    private static final String HINT = "دوباره دکمه برگشت را بزنید تا از برنامه خارج شوید.";

    @Test
    public void scanResultOpensTheDetails() {
        BarCodeActivity activity = Robolectric.buildActivity(BarCodeActivity.class).setup().get();
        activity.findViewById(R.id.qr_button).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("لطفا دوربین گوشی خود را مقابل تصویر QR Code قرار دهید",
                scan.getStringExtra(Intents.Scan.PROMPT_MESSAGE));
        assertTrue(scan.getBooleanExtra(Intents.Scan.ORIENTATION_LOCKED, false));

        // A cancelled scan with no data starts nothing, so the next started activity stays null.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "T-7"));
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("T-7", details.getStringExtra("result"));
    }

    @Test
    public void secondPressWithinTwoSecondsLeaves() {
        BarCodeActivity activity = Robolectric.buildActivity(BarCodeActivity.class).setup().get();
        // The home item acts as a back press: it shows the hint and leaves the activity running.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(HINT, ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // After 2.1 seconds the first press has expired, so the next back press only shows the
        // hint again. The press right after it falls within the window and finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
