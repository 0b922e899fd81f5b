/*
 * Robolectric tests that drive the editor through the launcher against TestSupport's local HTTP
 * server. They cover fetching and caching backgrounds, the offline and error-status paths, tapping
 * thumbnails and colour swatches, the gallery pick and crop flow with a permanently denied
 * permission, and saving and sharing the composed quote. Most tests begin with open, which builds
 * homeActivity, taps its create button, builds the started quoteCreateActivity, and waits until
 * the strip shows three thumbnails and Glide has finished the background. Glide's request tag on a
 * view gives the loaded URL, so most checks compare URLs rather than pixels.
 */
package com.elrero.quotescreater;

import static android.Manifest.permission.*;
import static android.app.Activity.RESULT_OK;
import static android.content.Intent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.*;
import android.os.*;
import android.provider.*;
import android.view.*;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.request.Request;
import com.elrero.quotescreater.activity.*;
import com.elrero.quotescreater.utils.*;
import com.karumi.dexter.DexterActivity;
import com.soundcloud.android.crop.*;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import javax.imageio.ImageIO;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

// NATIVE: real pixels, and LEGACY's createBitmap would return the drawing cache getfinalBitmap recycles
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundSaveShareTest extends TestSupport {
    /**
     * The package name is used to check the settings URI, the FileProvider authority and the store
     * link.
     */
    private static final String PKG = "com.elrero.quotescreater";
    private final Application app = RuntimeEnvironment.getApplication();

    // Robolectric's shadow only records the paths; this one also completes the scan
    @Implements(MediaScannerConnection.class)
    public static class CompletingScanner extends ShadowMediaScannerConnection {
        @Implementation
        protected static void scanFile(Context c, String[] paths, String[] types, MediaScannerConnection.OnScanCompletedListener l) {
            ShadowMediaScannerConnection.scanFile(c, paths, types, l);
            // Each path is reported back with its file Uri, so one saved JPEG produces one
            // completion callback.
            for (String p : paths) l.onScanCompleted(p, Uri.fromFile(new File(p)));
        }
    }

    /**
     * setup runs the activity through create, start and resume, so its views exist and are laid
     * out before any assertion.
     */
    private static <T extends Activity> T build(Class<T> c, Intent i) { return Robolectric.buildActivity(c, i).setup().get(); }

    /**
     * Robolectric only records the Intent the launcher starts, so the test takes that Intent from
     * the shadow and builds the editor from it.
     */
    private quoteCreateActivity editor(homeActivity home) {
        home.findViewById(R.id.createBtn).performClick();
        return build(quoteCreateActivity.class, shadowOf(home).getNextStartedActivity());
    }

    private quoteCreateActivity open() {
        var a = editor(build(homeActivity.class, null));
        // The test waits for three visible thumbnails and a completed background request, which is
        // the state every test starts from.
        waitFor(() -> strip(a).getChildCount() == 3 && done(bg(a)));
        return a;
    }

    private static RecyclerView strip(Activity a) { return a.findViewById(R.id.bgRv); }
    private static ImageView bg(Activity a) { return a.findViewById(R.id.centerImg); }
    /**
     * Glide stores its Request as a tag on the target view under its own id, and the tag is null
     * before any load.
     */
    private static Request req(View v) { return (Request) v.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag); }
    private static boolean done(View v) { return req(v) != null && req(v).isComplete(); }
    // the URL of Glide's last request on the view
    private static String url(View v) { return req(v).toString().replaceAll(".*\\[model=([^,]*),.*", "$1"); }
    /**
     * Arrays.toString lets one assertEquals compare several values at once; for example, s(40, 30)
     * gives "[40, 30]".
     */
    private static String s(Object... parts) { return Arrays.toString(parts); }
    /**
     * This runs the queued main-looper tasks, such as posted Retrofit callbacks and the results of
     * dialog clicks.
     */
    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }
    /**
     * The condition is asserted after waitFor, so a condition that is still false when waiting
     * ends fails the test.
     */
    private static void until(java.util.function.BooleanSupplier c) { waitFor(c); assertTrue(c.getAsBoolean()); }
    private static void assertSize(int w, int h, Bitmap b) { assertEquals(s(w, h), s(b.getWidth(), b.getHeight())); }

    private static void assertCategory(RecyclerView rv, int category) {
        // The first child's URL must contain /backgrounds/<category>/, and three children must be
        // laid out; for example, category 2 holds the plain swatches.
        until(() -> rv.getChildCount() == 3 && url(rv.getChildAt(0)).contains("/backgrounds/" + category + "/"));
        // The adapter's total is checked as well, so items appended beyond the visible three would
        // also fail.
        assertEquals(3, rv.getAdapter().getItemCount());
    }

    /**
     * Opens the background sheet, taps one item in it, and returns whichever dialog is then on
     * top, which may be a new one that the item opened.
     */
    private static Dialog sheet(Activity a, int item) {
        a.findViewById(R.id.background_layout).performClick();
        getLatestDialog().findViewById(item).performClick();
        idle();
        return getLatestDialog();
    }

    private quoteCreateActivity tapWithText(int icon) {
        // The permission is granted up front, so saving and sharing do not stop to ask for it.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        var a = open();
        ((TextView) ((ViewGroup) a.findViewById(R.id.center_layout)).getChildAt(1)).setText("Hi");
        a.findViewById(icon).performClick();
        return a;
    }

    private File pictures(Activity a) {
        // Saved images are expected in a folder named after the app under the public Pictures
        // directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), a.getString(R.string.app_name));
    }

    @Test // no cache: fetch, cache, strip of category 1, its first image shown; a second editor uses the cache
    public void openingFetchesOnceAndCachesBackgrounds() {
        var a = open();
        // The first editor must trigger exactly one background fetch.
        assertEquals(1, server.requests("/getBackgrounds"));
        // The cached JSON must already hold the image paths for category 1.
        assertTrue(DisplayUtil.getPref(a, config.selectedBGResponse, "").contains("/images/backgrounds/1/"));
        assertCategory(strip(a), 1);
        assertTrue(bg(a).getDrawable() instanceof BitmapDrawable);
        assertEquals(url(strip(a).getChildAt(0)), url(bg(a)));
        // A second launcher and editor open with the cache set, so the fetch count must stay at 1.
        assertCategory(strip(open()), 1);
        assertEquals(1, server.requests("/getBackgrounds"));
    }

    @Test // offline, no cache: the launcher opened online, so only the editor's check runs offline
    public void openingOfflineShowsNoInternetDialog() {
        var home = build(homeActivity.class, null);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        var a = editor(home);
        for (var d : List.of(getLatestDialog(), sheet(a, R.id.color_linear))) { // then the colour dialog, with nothing cached
            assertTrue(d.isShowing());
            assertEquals("Please check your connection and try again.", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        }
        // Neither connectivity check may reach the server.
        assertEquals(0, server.requests("/getBackgrounds"));
    }

    @Test // an error status caches nothing and shows no strip; the next editor fetches again
    public void errorStatusIsNotCached() throws Exception {
        // The shared server is stopped so its port can be reused by a server that answers every
        // path with status 500; a length of -1 means the reply has no body.
        server.stop();
        var failing = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", serverPort()), 0);
        failing.createContext("/", x -> { x.sendResponseHeaders(500, -1); x.close(); });
        failing.start();
        quoteCreateActivity a;
        try {
            a = editor(build(homeActivity.class, null));
            // The progress dialog being hidden shows that the Retrofit callback has run.
            waitFor(() -> !getLatestDialog().isShowing());
        } finally {
            // finally brings the normal server back even if building the editor fails, so the rest
            // of the test can use it.
            failing.stop(0);
            server = startServer();
        }
        // Nothing may be stored under the background key.
        assertEquals("", DisplayUtil.getPref(a, config.selectedBGResponse, ""));
        assertEquals(0, strip(a).getChildCount());
        // A fresh editor with nothing cached must fetch again, and the restarted server counts
        // that one request.
        open();
        assertEquals(1, server.requests("/getBackgrounds"));
    }

    @Test // a tapped thumbnail becomes the background
    public void tappingThumbnailLoadsIt() {
        var a = open();
        var thumb = strip(a).getChildAt(2);
        // The third thumbnail differs from the first, which is the one shown at start, so the
        // later match shows that the tap took effect.
        assertNotEquals(url(thumb), url(bg(a)));
        thumb.performClick();
        until(() -> done(bg(a)) && url(thumb).equals(url(bg(a))));
    }

    @Test // colour dialog: plain (2), gradient (0) and back; a tapped swatch closes it and is shown
    public void colourDialogSwapsTabsAndAppliesSwatch() {
        var a = open();
        var d = sheet(a, R.id.color_linear);
        RecyclerView rv = d.findViewById(R.id.bgRv);
        assertCategory(rv, 2);
        // Switching tabs replaces the list: the gradient swatches come from category 0, and the
        // total staying at 3 shows nothing was appended.
        d.findViewById(R.id.gradLinear).performClick();
        assertCategory(rv, 0);
        d.findViewById(R.id.plainLinear).performClick();
        assertCategory(rv, 2);
        var swatch = rv.getChildAt(1);
        swatch.performClick();
        // Tapping a swatch must close the dialog before the background finishes loading.
        assertFalse(d.isShowing());
        until(() -> done(bg(a)) && url(swatch).equals(url(bg(a))));
    }

    @Test // gallery: picker, square crop of the pick, cropped image shown
    public void galleryPickCropShowsImage() throws Exception {
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE);
        var a = open();
        sheet(a, R.id.gal_linear);
        // The picker is a chooser wrapping ACTION_PICK for images, started with request code 2.
        var pick = shadowOf(a).getNextStartedActivityForResult();
        Intent in = pick.intent.getParcelableExtra(EXTRA_INTENT);
        assertEquals(s(ACTION_CHOOSER, 2, ACTION_PICK, "image/*"), s(pick.intent.getAction(), pick.requestCode, in.getAction(), in.getType()));
        var picked = Uri.parse("file:///sdcard/picked.png");
        // Returning the picked Uri must make the editor start the crop activity on it.
        shadowOf(a).receiveResult(pick.intent, RESULT_OK, new Intent().setData(picked));
        var crop = shadowOf(a).getNextStartedActivityForResult();
        var c = crop.intent;
        // The crop request must carry a 1:1 aspect ratio.
        assertEquals(s(Crop.REQUEST_CROP, CropImageActivity.class.getName(), picked, 1, 1),
                s(crop.requestCode, c.getComponent().getClassName(), c.getData(), c.getIntExtra("aspect_x", 0), c.getIntExtra("aspect_y", 0)));
        var out = new File(a.getCacheDir(), "cropped.png");
        // A 40x30 PNG is written and returned as the crop output, so the shown bitmap must end up
        // exactly that size.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", out);
        shadowOf(a).receiveResult(c, RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out)));
        // Picasso delivers 200 ms later, by the paused clock
        until(() -> { SystemClock.sleep(50); return bg(a).getDrawable() instanceof BitmapDrawable; });
        assertSize(40, 30, ((BitmapDrawable) bg(a).getDrawable()).getBitmap());
    }

    @Test // gallery, permanently denied: the settings dialog opens the app's details
    public void galleryPermanentlyDeniedOpensSettings() {
        var a = open();
        sheet(a, R.id.gal_linear);
        // Without the permission, Dexter starts its own activity to ask for it.
        var dexter = shadowOf(a).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), dexter.getComponent().getClassName());
        var d = build(DexterActivity.class, dexter);
        var asked = shadowOf(d).getLastRequestedPermission();
        // -1 is PackageManager.PERMISSION_DENIED. The dialog that opens next is expected to be the
        // one from BaseActivity.showSettingsDialog.
        d.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1}); // denied
        idle();
        // button1 is the positive button, "Go to settings".
        getLatestDialog().findViewById(android.R.id.button1).performClick();
        idle();
        var go = shadowOf(a).getNextStartedActivity();
        // The started Intent must match the one built in BaseActivity.showSettingsDialog.
        assertEquals(s(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, "package:" + PKG), s(go.getAction(), go.getData()));
    }

    @Test // empty text: save and share only ask for text
    public void emptyTextRefusesSaveAndShare() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        var a = open();
        for (int icon : new int[]{R.id.download_icon, R.id.share_icon}) {
            // The toast is reset for each icon, so each assertion reads the toast from that icon's
            // tap.
            ShadowToast.reset();
            a.findViewById(icon).performClick();
            idle();
            assertEquals("Please create your quote by adding some text.", getTextOfLatestToast());
        }
        // Neither the Pictures folder nor a share chooser may have been created.
        assertFalse(pictures(a).exists());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /**
     * Config installs CompletingScanner, so scan callbacks fire during the save.
     */
    @Test @Config(shadows = CompletingScanner.class) // save: square JPEG written, scanned, toast
    public void saveWritesScansAndToasts() throws Exception {
        var a = tapWithText(R.id.download_icon);
        until(() -> "Image saved successfully!".equals(getTextOfLatestToast()));
        var saved = pictures(a).listFiles();
        assertEquals(1, saved.length);
        // The name must be thirteen digits, the width of a current millisecond timestamp, followed
        // by .jpg.
        assertTrue(saved[0].getName().matches("\\d{13}\\.jpg"));
        // Exactly the saved file, and nothing else, must have been handed to the media scanner.
        assertEquals(Set.of(saved[0].getPath()), ShadowMediaScannerConnection.getSavedPaths());
        byte[] jpg = Files.readAllBytes(saved[0].toPath());
        // The JPEG must be square with the canvas width; for example, a 480 px wide canvas gives a
        // 480x480 image.
        int w = a.findViewById(R.id.center_layout).getWidth();
        assertSize(w, w, BitmapFactory.decodeByteArray(jpg, 0, jpg.length));
    }

    @Test // share: image/jpeg, store link, the canvas readable back, lighter under the watermark
    public void shareSendsWatermarkedImage() throws Exception {
        var a = tapWithText(R.id.share_icon);
        idle();
        var canvas = a.findViewById(R.id.center_layout);
        // x and y fall inside the watermark, which DisplayUtil.addWatermark draws with a margin of
        // w/40 from the bottom-right corner. For example, w = 400 gives a margin of 10, x = 330
        // and y = 378; y is computed from w because the canvas is square.
        int w = canvas.getWidth(), x = w - w / 40 - 60, y = w - w / 40 - 12; // mid-watermark
        var plain = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
        // Draws the canvas itself, without the watermark, to compare against.
        canvas.draw(new Canvas(plain));
        Intent chooser = shadowOf(a).getNextStartedActivity(), send = chooser.getParcelableExtra(EXTRA_INTENT);
        assertEquals(s(ACTION_CHOOSER, ACTION_SEND, "image/jpeg"), s(chooser.getAction(), send.getAction(), send.getType()));
        assertTrue(send.getStringExtra(EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=" + PKG));
        Uri uri = send.getParcelableExtra(EXTRA_STREAM);
        // The authority must match the one that DisplayUtil.convertbitmaptoUri builds.
        assertEquals(PKG + ".fileprovider", uri.getAuthority());
        // not closed: that needs --add-opens java.base/java.io
        var shared = BitmapFactory.decodeStream(a.getContentResolver().openInputStream(uri));
        // The width is checked against w and the height against the canvas's own height.
        assertSize(w, canvas.getHeight(), shared);
        // The pixel under the watermark must be more than 0.2 brighter in luminance than the same
        // pixel without the watermark.
        assertTrue(Color.luminance(shared.getPixel(x, y)) > Color.luminance(plain.getPixel(x, y)) + 0.2f);
    }
}
