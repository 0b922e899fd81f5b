package com.elrero.quotescreater;

import static com.elrero.quotescreater.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.elrero.quotescreater.activity.homeActivity;
import com.elrero.quotescreater.activity.quoteCreateActivity;
import com.elrero.quotescreater.adaptar.homeAdaptar;
import com.elrero.quotescreater.stubserver.QuotesServer;
import com.elrero.quotescreater.utils.DisplayUtil;
import com.elrero.quotescreater.utils.config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private QuotesServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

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
        assertEquals(1, server.requests("/getHomeCategory"));
        assertTrue(DisplayUtil.getPref(home[0], config.selectedCatResponse, "").contains("categoryImage"));
        assertEquals(2, ((StaggeredGridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getAdapter().getItemCount());

        System.out.println("First screen: title '" + home[0].getSupportActionBar().getTitle() + "', "
                + grid.getAdapter().getItemCount() + " images in two columns, button '"
                + ((Button) home[0].findViewById(R.id.createBtn)).getText() + "'");
        for (int i = 0; i < grid.getChildCount(); i++) {
            System.out.println("  grid image " + i + " laid out " + grid.getChildAt(i).getWidth() + "x" + grid.getChildAt(i).getHeight());
        }
    }
}
