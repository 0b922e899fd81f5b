/*
 * Starts the home screen under Robolectric against the test's QuotesServer and checks the category
 * fetch and its cache, the grid, the no-connection dialog and the two screens it opens. startHome
 * builds the activity and waits until the grid exists, handing the activity back through a
 * one-element array because it returns the grid. The server counts requests per path, so a test
 * tells a fetch from a cache hit by the count for /getHomeCategory. Preferences written by one
 * start are read by the next start within the same test, which the cache test relies on.
 */
package com.elrero.quotescreater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.elrero.quotescreater.activity.homeActivity;
import com.elrero.quotescreater.activity.quoteCreateActivity;
import com.elrero.quotescreater.activity.quoteDetailsActivity;
import com.elrero.quotescreater.utils.DisplayUtil;
import com.elrero.quotescreater.utils.config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends TestSupport {

    /**
     * out is a one-element array so the caller gets the activity as well as the returned grid; if
     * the grid is still missing when waitFor's ten seconds end, the assertion fails with its
     * message.
     */
    private RecyclerView startHome(homeActivity[] out) {
        homeActivity home = Robolectric.buildActivity(homeActivity.class).setup().get();
        out[0] = home;
        waitFor(() -> home.findViewById(R.id.imgList) != null);
        RecyclerView grid = home.findViewById(R.id.imgList);
        assertNotNull("the home grid shows", grid);
        return grid;
    }

    /** The start fetches the home categories, caches them and fills the grid: printed for the README. */
    @Test
    public void launcherFetchesCategoriesAndFillsTheGrid() {
        homeActivity[] home = new homeActivity[1];
        RecyclerView grid = startHome(home);
        // Exactly one request for the home categories.
        assertEquals(1, server.requests("/getHomeCategory"));
        // The raw response is cached in preferences under selectedCatResponse; categoryImage is
        // the key the server gives each image URL.
        assertTrue(DisplayUtil.getPref(home[0], config.selectedCatResponse, "").contains("categoryImage"));
        // Two columns, and three images when no category is stored.
        assertEquals(2, ((StaggeredGridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getAdapter().getItemCount());

        // Prints the title, image count and button text with no assertion.
        System.out.println("First screen: title '" + home[0].getSupportActionBar().getTitle() + "', "
                + grid.getAdapter().getItemCount() + " images in two columns, button '"
                + ((Button) home[0].findViewById(R.id.createBtn)).getText() + "'");
        // Only attached children are printed, which may be fewer than the adapter's count.
        for (int i = 0; i < grid.getChildCount(); i++) {
            System.out.println("  grid image " + i + " laid out " + grid.getChildAt(i).getWidth() + "x" + grid.getChildAt(i).getHeight());
        }
    }

    /** A cached response is used without a fetch; the stored category picks the grid's images. */
    @Test
    public void cachedCategoriesAreNotFetchedAgainAndTheStoredCategoryShows() {
        // The first start fills the cache; storing category 1 afterwards makes the second start
        // read the cached response.
        startHome(new homeActivity[1]);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt(config.selectedcat, 1).apply();
        RecyclerView grid = startHome(new homeActivity[1]);
        // Still one request in total, so the second start made none.
        assertEquals(1, server.requests("/getHomeCategory"));
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void withNoConnectionTheNoInternetDialogShows() {
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        homeActivity home = Robolectric.buildActivity(homeActivity.class).setup().get();
        // Runs pending main-looper work before the dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // Without a connection the grid is never built and no request reaches the server.
        assertNull(home.findViewById(R.id.imgList));
        assertEquals(0, server.requests("/getHomeCategory"));
    }

    /** A tapped grid image opens the details screen, which shows it; its up arrow goes back. */
    @Test
    public void tappedImageOpensDetailsWithItsUrlAndPosition() {
        homeActivity[] home = new homeActivity[1];
        RecyclerView grid = startHome(home);
        // Tapping grid item 1 starts the details screen with that image's URL and its adapter
        // position.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(home[0]).getNextStartedActivity();
        assertEquals(quoteDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The URL points at a PNG in folder 0 of the home section on the server, whatever its
        // port.
        assertTrue(intent.getStringExtra("imgURL").matches("http://127.0.0.1:\\d+/images/home/0/\\w+.png"));
        assertEquals(1, intent.getIntExtra("position", -1));

        quoteDetailsActivity details = Robolectric.buildActivity(quoteDetailsActivity.class, intent).setup().get();
        ImageView image = details.findViewById(R.id.detailImg);
        // The image loads off the main thread, so the test waits until a bitmap drawable is set.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        assertTrue(details.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(details.isFinishing());
    }

    @Test
    public void buttonOpensTheEditor() {
        homeActivity[] home = new homeActivity[1];
        startHome(home);
        home[0].findViewById(R.id.createBtn).performClick();
        // The started intent is read from the shadow, so the editor itself is not built here.
        assertEquals(quoteCreateActivity.class.getName(), shadowOf(home[0]).getNextStartedActivity().getComponent().getClassName());
    }
}
