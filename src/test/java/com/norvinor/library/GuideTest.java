/*
 * Robolectric test of the first-run guide that the overlay shows over a new game. It sets the
 * overlay state and orientation singletons, opens a game and finds the guide as the last child of
 * the content view. It checks each page's tip text and its position against its target from window
 * bounds. Taps page through the guide until it is removed, and a second game is then opened to
 * check that no guide shows. tearDown removes the fragments of every game opened.
 */
package com.norvinor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norvinor.GameActivity;
import com.norvinor.Harness;
import com.norvinor.easyrpg.R;
import com.norvinor.ResourceIds;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The first-run guide OperateFragment lays over the game: two pages, the fast-menu icon and then
 * the bottom bar's handle, paged by taps, and shown on the first game start only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class GuideTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Every game opened is kept, the second one included, so tearDown can clear the overlays of
     * all of them.
     */
    private final List<GameActivity> games = new ArrayList<>();

    @After
    public void tearDown() {
        // Takes the overlays down so the singletons drop their views and controllers.
        for (GameActivity game : games) {
            for (Fragment f : game.getSupportFragmentManager().getFragments()) {
                game.getSupportFragmentManager().beginTransaction().remove(f).commitNowAllowingStateLoss();
            }
        }
    }

    @Test
    public void guideShowsOnceAndTapsPageThroughIt() throws Exception {
        // The overlay state and orientation live in singletons that outlast a test.
        OperateConfigManager.getInstance().setState(3);
        OperateManager.setScaleMode(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        GameActivity game = openGame();
        View layer = guideLayer(game);

        // Page 1: the tip sits right of the fast-menu icon, centred on it.
        TextView tip = (TextView) ((ViewGroup) layer).getChildAt(0);
        assertEquals(game.getString(R.string.guide_fast_menu), tip.getText().toString());
        int[] icon = bounds(game.findViewById(ResourceIds.iv_hide));
        int[] box = bounds(tip);
        // The tip's left edge touches the icon's right edge. The centres may differ by 1 because
        // integer halving rounds down, e.g. (3+8)/2 = 5.
        assertEquals(icon[2], box[0]);
        assertEquals((icon[1] + icon[3]) / 2, (box[1] + box[3]) / 2, 1);

        // Page 2: the bottom bar's handle shows, with the tip above it, centred on it.
        layer.performClick();
        Harness.settle();
        assertEquals(1, OperateConfigManager.getInstance().getState());
        tip = (TextView) ((ViewGroup) layer).getChildAt(0);
        assertEquals(game.getString(R.string.guide_bottom_menu), tip.getText().toString());
        int[] handle = bounds(game.findViewById(ResourceIds.layout_resume));
        box = bounds(tip);
        // The tip lies wholly above the handle: its bottom is at or above the handle's top.
        assertTrue(box[3] <= handle[1]);
        assertEquals((handle[0] + handle[2]) / 2, (box[0] + box[2]) / 2, 1);

        // A last tap removes the guide and the game goes on.
        layer.performClick();
        Harness.settle();
        assertNull(guideLayer(game));
        assertEquals(3, OperateConfigManager.getInstance().getState());

        // The next game start shows no guide.
        assertNull(guideLayer(openGame()));
    }

    private GameActivity openGame() throws Exception {
        // A new folder per game keeps the second game from sharing files with the first.
        GameActivity game = Harness.openGame(Harness.marketIntent(Harness.sampleGame(tmp.newFolder()).getPath()));
        games.add(game);
        return game;
    }

    /** The guide's dimming layer: the last child of the content view when it is shown. */
    private static View guideLayer(GameActivity game) {
        ViewGroup content = game.findViewById(android.R.id.content);
        View last = content.getChildAt(content.getChildCount() - 1);
        // Matched by simple class name, since the guide layer's type is not referenced. Any other
        // last child gives null.
        return last.getClass().getSimpleName().equals("GuideLayer") ? last : null;
    }

    /** left, top, right, bottom in window coordinates */
    private static int[] bounds(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // For example, a view at (10, 20) measuring 30 by 40 gives {10, 20, 40, 60}.
        return new int[]{at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight()};
    }
}
