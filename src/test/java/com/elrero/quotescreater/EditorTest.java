/*
 * Drives the quote editor screen under Robolectric and checks what each toolbar tool does to the
 * text, image and canvas. Every test first calls open, which starts the home screen, clicks its
 * create button, builds the editor from the started intent and waits for loading to end; the
 * fields a, canvas and text then point at that editor. A tool opens either a dialog, found through
 * ShadowDialog, or a popup window, found through the application's shadow, and the helpers look up
 * views by id in either one. After each click the main looper is idled so that posted work runs
 * before the assertions.
 */
package com.elrero.quotescreater;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.agilie.RotatableTextView;
import com.elrero.quotescreater.activity.*;
import com.elrero.quotescreater.sqlite.DatabaseAccess;
import com.elrero.quotescreater.utils.config;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EditorTest extends TestSupport {
    /**
     * The editor built by the latest open call; every helper below reads from it, so open must run
     * first in each test.
     */
    private quoteCreateActivity a;
    private RotatableTextView text;
    private ViewGroup canvas;

    private void open() {
        homeActivity home = Robolectric.buildActivity(homeActivity.class).setup().get();
        home.findViewById(R.id.createBtn).performClick();
        a = Robolectric.buildActivity(quoteCreateActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Backgrounds load off the main thread, so the wait polls until the list has at least one
        // row and no ProgressDialog is still showing, which together mark the load as finished.
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.bgRv)).getAdapter().getItemCount() > 0
                && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        canvas = a.findViewById(R.id.center_layout);
        // The text view is taken as the last child of the canvas, so it depends on the editor
        // adding it after the other canvas views.
        text = (RotatableTextView) canvas.getChildAt(canvas.getChildCount() - 1);
    }

    private void idle(long ms) {
        // idleFor advances the main looper's clock by ms and runs whatever falls due in that time,
        // so delayed work such as a tap timeout runs; idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Returns the latest dialog, so for a tool that opens a popup window instead the result is
     * whichever dialog was shown before, and those callers use popup().
     */
    private Dialog sheet(int tool) {
        a.findViewById(tool).performClick();
        idle(0);
        return ShadowDialog.getLatestDialog();
    }

    private PopupWindow popup() {
        // The application's most recent popup window, null if none was shown; it stays the latest
        // after it is dismissed, which is why the tests check isShowing.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * The container is either a Dialog or a PopupWindow, and any other object fails the cast; the
     * unchecked cast to T means a wrong view type only fails where the caller uses the result.
     */
    private <T extends View> T find(Object in, int id) {
        return (T) (in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((PopupWindow) in).getContentView().findViewById(id));
    }

    private void click(Object in, int id) {
        find(in, id).performClick();
        idle(0);
    }

    /**
     * findViewHolderForAdapterPosition only finds laid-out rows, so position must be on screen,
     * otherwise it gives null and itemView throws.
     */
    private View row(Object in, int id, int position) {
        return ((RecyclerView) find(in, id)).findViewHolderForAdapterPosition(position).itemView;
    }

    private int rows(Object in, int id) {
        return ((RecyclerView) find(in, id)).getAdapter().getItemCount();
    }

    private boolean shown(Dialog d, int id) {
        return find(d, id).getVisibility() == View.VISIBLE;
    }

    private int progress(Dialog d, int id) {
        return ((SeekBar) find(d, id)).getProgress();
    }

    /**
     * Sets the bar and then calls its listener's onStopTrackingTouch directly, as lifting a finger
     * would, so code that acts on release runs.
     */
    private void release(Dialog d, int id, int progress) {
        SeekBar bar = find(d, id);
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    /**
     * Sends one ACTION_DOWN at that fraction of the width (0.3 on a 1000-pixel bar is x = 300, y =
     * 5) and returns the colour the bar then reports; a zero width would pick the same point for
     * every fraction, so it fails fast instead.
     */
    private int touch(Dialog d, float fraction) {
        ColorSeekBar bar = find(d, R.id.colorSlider);
        assertTrue(bar.getWidth() > 0);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() * fraction, 5, 0));
        return bar.getColor(true);
    }

    private String field(PopupWindow p) {
        return ((EditText) find(p, R.id.textET)).getText().toString();
    }

    /**
     * Each gap is idled after its click, so tap(150, 250) puts the second click 150 ms after the
     * first and then lets 250 ms pass.
     */
    private void tap(long... gaps) {
        for (long gap : gaps) {
            text.performClick();
            idle(gap);
        }
    }

    /**
     * Joins radius, dx, dy and colour with spaces, for example "7.0 15.0 0.0 " followed by the
     * colour int, so one string comparison checks the whole shadow.
     */
    private String shadow() {
        return text.getShadowRadius() + " " + text.getShadowDx() + " " + text.getShadowDy() + " " + text.getShadowColor();
    }

    /**
     * Opens the quote list popup and clicks line_image, which opens a second popup holding the
     * list, so the second popup() call returns that list window.
     */
    private int quoteRows() {
        sheet(R.id.quotelist_layout);
        click(popup(), R.id.line_image);
        return rows(popup(), R.id.listRv);
    }

    /** 33 fonts, the stored language's quotes, centred text on a square canvas. */
    @Test
    public void opening() {
        open();
        // The canvas is a square as wide as the screen, and the text's midpoint sits within one
        // pixel of half that width.
        int w = a.getResources().getDisplayMetrics().widthPixels;
        assertEquals(w + "x" + w, canvas.getWidth() + "x" + canvas.getHeight());
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) text.getLayoutParams()).getRules()[RelativeLayout.CENTER_IN_PARENT]);
        assertEquals(w / 2f, text.getLeft() + text.getWidth() / 2f, 1);
        // The style sheet's font list has 33 rows.
        assertEquals(33, rows(sheet(R.id.style_layout), R.id.fontRv));
        // With no language stored there are six quotes; storing index 1 and opening again gives
        // three.
        assertEquals(6, quoteRows());
        a.pref.edit().putInt(config.selecteddlan, 1).commit();
        open();
        assertEquals(3, quoteRows());
    }

    /** Only a double tap opens the editor; confirm, shuffle, list row, empty confirm, close. */
    @Test
    public void quoteEditor() {
        open();
        // Clicks 250 ms apart are two single taps, so no popup opens.
        tap(250, 250);
        assertNull(popup());
        // Clicks 150 ms apart count as a double tap and open the text popup.
        tap(150, 250);
        PopupWindow p = popup();
        ((EditText) find(p, R.id.textET)).setText("Hello");
        // Confirming closes the popup and puts the typed text on the canvas.
        click(p, R.id.check_layout);
        assertFalse(p.isShowing());
        assertEquals("Hello", text.getText().toString());
        sheet(R.id.quotelist_layout);
        p = popup();
        // The quote list popup opens with the canvas text already in its field.
        assertEquals("Hello", field(p));
        // Shuffle steps through the language-0 quotes in order, so after click i the field holds
        // q[i % size]: with six quotes the clicks give q1 to q5 and then wrap to q0.
        var q = DatabaseAccess.getInstance(a).getQuotes(0);
        for (int i = 1; i <= q.size(); i++) {
            click(p, R.id.suffle_image);
            assertEquals(q.get(i % q.size()), field(p));
        }
        click(p, R.id.line_image);
        // Picking list row 2 closes the list window and loads q[2] into the field of popup p.
        row(popup(), R.id.listRv, 2).performClick();
        assertFalse(popup().isShowing());
        assertEquals(q.get(2), field(p));
        click(p, R.id.delete_layout);
        assertEquals("", field(p));
        // Confirming an emptied field leaves the canvas text as it was.
        click(p, R.id.check_layout);
        assertEquals("Hello", text.getText().toString());
        sheet(R.id.quotelist_layout);
        // close_layout dismisses the quote popup without applying its field.
        click(popup(), R.id.close_layout);
        assertFalse(popup().isShowing());
    }

    /** Size, width, align, spacing, rotation, font row and tabs. */
    @Test
    public void textStyleSheet() {
        open();
        Dialog d = sheet(R.id.style_layout);
        float size = text.getTextSize();
        click(d, R.id.textSizeMinus);
        // Each minus or plus step changes the text size by 3, in the pixel units getTextSize
        // reports.
        assertEquals(size - 3, text.getTextSize(), 0.01);
        click(d, R.id.textSizePlus);
        assertEquals(size, text.getTextSize(), 0.01);
        int width = text.getWidth();
        click(d, R.id.frameWisthMinus);
        // Each frame width step is 40; after plus the requested layout width is checked.
        assertEquals(width - 40, text.getWidth());
        click(d, R.id.frameWisthPlus);
        assertEquals(width, text.getLayoutParams().width);
        // Pairs of button id and expected gravity; the mask drops the vertical bits so that only
        // left, centre or right is compared.
        int[] aligns = {R.id.txtAlignLeft, Gravity.LEFT, R.id.txtAlignCenter, Gravity.CENTER_HORIZONTAL, R.id.txtAlignRight, Gravity.RIGHT};
        for (int i = 0; i < 6; i += 2) {
            click(d, aligns[i]);
            assertEquals(aligns[i + 1], text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        }
        click(d, R.id.lineSpaceMinus);
        // Line spacing multiplier steps by 0.1 from 1.
        assertEquals(0.9f, text.getLineSpacingMultiplier(), 1e-4);
        click(d, R.id.lineSpacePlus);
        assertEquals(1f, text.getLineSpacingMultiplier(), 1e-4);
        release(d, R.id.rotateSeekBar, 25);
        // Releasing the rotation bar at 25 gives a rotation of 90 degrees.
        assertEquals(90f, text.getRotation(), 0);
        // Tabs and the panels they show share an index; the order 1, 2, 0, 1 visits every tab and
        // returns to one already shown, and each time only the matching panel is visible.
        int[] tabs = {R.id.styleLinear, R.id.fontLinear, R.id.spaceLinear}, panels = {R.id.styleLayout, R.id.font_layout, R.id.space_layout};
        for (int t : new int[]{1, 2, 0, 1}) {
            click(d, tabs[t]);
            for (int i = 0; i < 3; i++) assertEquals(i == t, shown(d, panels[i]));
        }
        // Font row 3 is itself a TextView; clicking it gives the canvas text the very same
        // Typeface object.
        TextView font = (TextView) row(d, R.id.fontRv, 3);
        font.performClick();
        assertSame(font.getTypeface(), text.getTypeface());
        // Reopening the style sheet shows the rotation bar still at 25.
        assertEquals(25, progress(sheet(R.id.style_layout), R.id.rotateSeekBar));
    }

    /** One sheet per click; swatch and slider colours; tabs. */
    @Test
    public void fontColourSheet() {
        open();
        // Counting dialogs before the click shows that one click opens exactly one new sheet.
        int before = ShadowDialog.getShownDialogs().size();
        Dialog d = sheet(R.id.fontcolor_layout);
        assertEquals(before + 1, ShadowDialog.getShownDialogs().size());
        // Preset swatches come from the fontcolorarr resource, so row 3 sets colours[3].
        int[] colours = a.getResources().getIntArray(R.array.fontcolorarr);
        row(d, R.id.colorRv, 3).performClick();
        assertEquals(colours[3], text.getCurrentTextColor());
        click(d, R.id.customLinear);
        assertFalse(shown(d, R.id.preset_layout));
        assertTrue(shown(d, R.id.custom_layout));
        // A touch at 30 % of the custom slider gives a colour other than the swatch and applies it
        // to the text at once.
        int colour = touch(d, 0.3f);
        assertNotEquals(colours[3], colour);
        assertEquals(colour, text.getCurrentTextColor());
        click(d, R.id.presetLinear);
        assertTrue(shown(d, R.id.preset_layout));
        assertFalse(shown(d, R.id.custom_layout));
    }

    /** Bars and slider rebuild the whole shadow; reopening reads it back. */
    @Test
    public void shadowSheet() {
        open();
        Dialog d = sheet(R.id.shadow_layout);
        // The slider's starting colour, read before any change, which the bars keep as the shadow
        // colour.
        int black = ((ColorSeekBar) find(d, R.id.colorSlider)).getColor(true);
        // Each release sets the whole shadow from all three bars, so the other values stay: width
        // 30 gives radius 7.0 and 40 gives 10.0, ltor 30 gives dx 15.0 and 20 gives 10.0, ttod 60
        // gives dy 30.0.
        int[] bars = {R.id.widthSeekbar, R.id.ltorSeekbar, R.id.ttodSeekbar, R.id.widthSeekbar, R.id.ltorSeekbar}, values = {30, 30, 60, 40, 20};
        String[] want = {"7.0 0.0 0.0 ", "7.0 15.0 0.0 ", "7.0 15.0 30.0 ", "10.0 15.0 30.0 ", "10.0 10.0 30.0 "};
        for (int i = 0; i < 5; i++) {
            release(d, bars[i], values[i]);
            assertEquals(want[i] + black, shadow());
        }
        click(d, R.id.customLinear);
        // A touch at 60 % on the custom slider changes only the shadow colour.
        assertEquals("10.0 10.0 30.0 " + touch(d, 0.6f), shadow());
        d = sheet(R.id.shadow_layout);
        // Reopening reads the bars back as 40, 20 and 60, the last value given to each.
        assertEquals("40 20 60", progress(d, bars[0]) + " " + progress(d, bars[1]) + " " + progress(d, bars[2]));
    }

    /** Progress p gives alpha 1 - p/100 (60: 0.4) and reads back as p (14 was read back as 13). */
    @Test
    public void overlaySheet() {
        open();
        ImageView img = a.findViewById(R.id.centerImg);
        Dialog d = sheet(R.id.overlay_layout);
        // p = 60 gives alpha 0.4 and p = 14 gives 0.86, each checked within 1e-6, and reopening
        // must show p again.
        for (int p : new int[]{60, 14}) {
            release(d, R.id.overlaySB, p);
            assertEquals(1 - p / 100f, img.getAlpha(), 1e-6);
            d = sheet(R.id.overlay_layout);
            assertEquals(p, progress(d, R.id.overlaySB));
        }
    }

    /** The toolbar's up arrow finishes the editor. */
    @Test
    public void upArrowFinishes() {
        open();
        // The up arrow is reported as handled and leaves the editor finishing.
        assertTrue(a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(a.isFinishing());
    }
}
