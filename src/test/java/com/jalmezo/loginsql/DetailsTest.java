/*
 * Drives DetailsActivity and its three list screens under Robolectric against the SqlServerStandIn
 * server that StandInTest starts. Each test adds user ali, whose access flags allow only consumer,
 * weight and part code. It also adds a template row T-7 whose columns hold c2 to c16, so each text
 * on screen shows which columns built it. details passes a scanned code in the result extra, and
 * list passes a product in key1. The image tests store PNGs of different widths, so a bitmap's
 * width tells which row was shown.
 */
package com.jalmezo.loginsql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The scanned part's details, its tabs and the three list screens. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest extends StandInTest {
    @Before
    public void addUserAndPart() throws Exception {
        // Set before any activity starts, as a login would, because the details screen reads the
        // access row of this user.
        GlobalVariable.user_name_g = "ali";
        sql("INSERT INTO UserAccessPreviewQRCodeTblApp (IDUSER, Password, Consumer_access, Weight_access, "
                + "PartCode_access) VALUES ('ali', 'secret', 1, 1, 1)");
        // The row has sixteen values in column order, each cN naming its position, so an expected
        // text such as c2c3c4c6/c7 tells which columns are joined.
        sql("INSERT INTO TemplatesQRCodeTableApp VALUES ('T-7', 'c2', 'c3', 'c4', 'c5', 'c6', 'c7', 'c8', 'c9', "
                + "'c10', 'c11', 'c12', 'c13', 'c14', 'c15', 'c16')");
    }

    private static DetailsActivity details(String code) {
        return Robolectric.buildActivity(DetailsActivity.class, new Intent().putExtra("result", code)).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void knownCodeShowsOnlyTheFieldsTheUserMaySee() {
        DetailsActivity activity = details("T-7");
        // The template code is c2, c3, c4 and c6 run together, then a slash and c7; c5 appears
        // nowhere on this screen.
        assertEquals("کد قالب: c2c3c4c6/c7", text(activity, R.id.tv_lable_code));
        assertEquals("کد قطعه: c15-c11/c13", text(activity, R.id.tv_partCode2));
        assertEquals("مصرف کننده: c2", text(activity, R.id.tv_consumer));
        assertEquals("وزن قالب (kg):c9", text(activity, R.id.tv_weight));
        assertEquals("قطعه تولیدی از محصول: c16", text(activity, R.id.tv_partCode));
        // Only the three cards whose access flags are 1 in ali's row are visible; each other card
        // must be GONE, not merely INVISIBLE.
        for (int card : new int[] {R.id.tv_card_consumer, R.id.tv_card_weight, R.id.tv_card_partCode}) {
            assertEquals(View.VISIBLE, activity.findViewById(card).getVisibility());
        }
        for (int card : new int[] {R.id.tv_card_manufacture, R.id.tv_card_year, R.id.tv_card_state,
                R.id.tv_card_material, R.id.tv_card_dimension, R.id.tv_card_productionGroup,
                R.id.tv_card_collectionCodeName}) {
            assertEquals(View.GONE, activity.findViewById(card).getVisibility());
        }
        // A code that is found shows no toast at all.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownCodeSaysSo() {
        details("T-8");
        assertEquals("کد اسکن شده در پایگاه داده موجود نمی باشد.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noServerSaysSoAndNotThatTheCodeIsUnknown() throws Exception {
        // With the server closed, the query fails to connect, and the toast must name the server
        // error rather than the unknown-code message that an empty result gives.
        noServer();
        details("T-7");
        assertEquals("خطا در برقراری ارتباط با سرور", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tabsOpenTheListScreensWithTheCode() {
        DetailsActivity activity = details("T-7");
        Spinner spinner = activity.findViewById(R.id.spinner1);
        // The spinner has four entries. Entry 0 is selected on start and must start nothing, or
        // the first getNextStartedActivity below would return that activity instead. Entries 1 to
        // 3 map in order to the screens array.
        assertEquals(4, spinner.getCount());
        Class<?>[] screens = {OutputImageActivity.class, ProductionData_activity.class, PannelDocuments_activity.class};
        for (int tab = 1; tab <= 3; tab++) {
            spinner.setSelection(tab);
            // The spinner delivers its selection callback through a posted message, so the looper
            // must run before the started activity is queued.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[tab - 1].getName(), next.getComponent().getClassName());
            assertEquals("T-7", next.getStringExtra("key1"));
        }
    }

    private static RecyclerView list(Class<? extends Activity> screen, String product) throws Exception {
        Activity activity = Robolectric.buildActivity(screen, new Intent().putExtra("key1", product)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // After the screen has loaded, its connection field must be null or closed, so a screen
        // that leaves its database connection open fails here.
        Connection connection = (Connection) screen.getDeclaredField("connection").get(activity);
        assertTrue(connection == null || connection.isClosed());
        return activity.findViewById(R.id.recycler_view);
    }

    /**
     * Builds a one-pixel-high PNG of the given width, Base64-encoded, as the tables store images.
     */
    private static String png(int width) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, 1, BufferedImage.TYPE_INT_RGB), "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static void assertImages(RecyclerView list, int... widths) {
        // Checks the item count first, so an empty product gives zero items and the loop checks
        // nothing.
        assertEquals(widths.length, list.getAdapter().getItemCount());
        for (int i = 0; i < widths.length; i++) {
            ImageView img = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.img);
            assertEquals(widths[i], ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth());
        }
    }

    /** The product's images of the table, in result order: P-1 has two, P-3 none. */
    private void assertListsTheRowsOf(String table, Class<? extends Activity> screen) throws Exception {
        // The rows are P-1 with width 1, P-2 with width 3, and P-1 with width 2. The product P-1
        // must therefore show widths 1 then 2, never 3, and P-3 matches no row.
        sql("INSERT INTO " + table + " (product_id, image) VALUES ('P-1', '" + png(1) + "'), ('P-2', '" + png(3)
                + "'), ('P-1', '" + png(2) + "')");
        assertImages(list(screen, "P-1"), 1, 2);
        assertImages(list(screen, "P-3"));
    }

    @Test
    public void imagesListTheProductsRows() throws Exception {
        assertListsTheRowsOf("QR_ProductIMG_Tbl", OutputImageActivity.class);
    }

    @Test
    public void productionDataListsTheProductsRows() throws Exception {
        assertListsTheRowsOf("QR_ProductionData_Tbl", ProductionData_activity.class);
    }

    @Test
    public void pannelDocumentsListTheProductsRows() throws Exception {
        assertListsTheRowsOf("QR_PannelDoc_Tbl", PannelDocuments_activity.class);
    }

    @Test
    public void listScreensWithNoServerSaySo() throws Exception {
        noServer();
        for (Class<? extends Activity> screen : java.util.List.of(OutputImageActivity.class,
                ProductionData_activity.class, PannelDocuments_activity.class)) {
            // The reset before each screen keeps one screen's toast from passing for the next
            // one's.
            ShadowToast.reset();
            // With no server, each screen leaves its RecyclerView without an adapter rather than
            // giving it an empty one.
            assertNull(list(screen, "P-1").getAdapter());
            assertEquals("خطا در برقراری ارتباط با سرور", ShadowToast.getTextOfLatestToast());
        }
    }
}
