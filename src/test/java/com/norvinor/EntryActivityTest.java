/*
 * Robolectric tests, in a 640x360 dp landscape configuration, of the screen the market starts to
 * open a game or reset settings. launch builds EntryActivity, polls until it has started another
 * activity or is finishing, and then settles, so each test can read the next started intent, the
 * latest toast and the static OperateManager fields. Successful launches are checked by the
 * a_2.EXTRA_FOLDER and a_2.EXTRA_ENCODING extras and, once, by building GameActivity from the play
 * intent. Refused launches must finish with no started activity and a specific toast. The
 * permission test calls onRequestPermissionsResult directly with request code 200.
 */
package com.norvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvinor.library.OperateManager;
import com.norvinor.library.ui.view.FastMenuLayout;

import org.easyrpg.player.game_browser.a_2;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/**
 * The market starts EntryActivity to open a game (a folder, a file inside one, a zip of one) or to
 * reset the engine's settings; bad launches end with a toast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class EntryActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Starts the entry and runs it until it starts the game or finishes. */
    private static Activity launch(Intent intent) throws Exception {
        Activity entry = Robolectric.buildActivity(EntryActivity.class, intent).setup().get();
        // The poll accepts either outcome, because a refused launch finishes without starting
        // anything.
        Harness.waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null || entry.isFinishing());
        Harness.settle();
        return entry;
    }

    private static String string(int resId, Object... args) {
        // Formats with arguments, as for unzip_progress_tip with 100.
        return RuntimeEnvironment.getApplication().getString(resId, args);
    }

    @Test
    public void opensGameFolderAfterItsMinimumSecond() throws Exception {
        File game = Harness.sampleGame(tmp.getRoot());
        // 热身：一次运行中第一个 Activity 的创建本身就可能超过一秒
        Robolectric.buildActivity(EntryActivity.class, new Intent(Harness.app(), EntryActivity.class)).setup();
        // 最短显示时间按真实时间计：主线程时钟每步不比真实时间走得快。无限旋转的加载动画会让
        // Robolectric 的时钟一次跳过整圈（1 秒），故先停下
        long start = System.currentTimeMillis();
        // Built step by step instead of with setup, so the spinner on ivLoading can be stopped
        // right after create and before start.
        ActivityController<EntryActivity> controller = Robolectric.buildActivity(EntryActivity.class, Harness.marketIntent(game.getPath())).create();
        Activity entry = controller.get();
        entry.findViewById(ResourceIds.ivLoading).clearAnimation();
        controller.start().postCreate(null).resume().visible();
        // At most 500 rounds of 10 ms real sleep plus 10 ms of looper time, about 5 seconds; the
        // loop stops once a start is queued.
        for (int i = 0; i < 500 && shadowOf(entry).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Wall-clock time measured from before create must be at least 1000 ms, which shows the
        // entry waited out its minimum second.
        assertTrue(System.currentTimeMillis() - start >= 1000);
        assertTrue(entry.isFinishing());
        // Static OperateManager fields carry the game id 7, the name and a true flag into the
        // game.
        assertEquals(7L, OperateManager.marketGameId);
        assertEquals("Sample Game", OperateManager.marketGameName);
        assertTrue(OperateManager.flag);

        Intent play = shadowOf(entry).getNextStartedActivity();
        assertEquals(game.getAbsolutePath(), play.getStringExtra(a_2.EXTRA_FOLDER));
        // 没有保存的编码时取 RPG_RT.ini 中的编码
        assertEquals("936", play.getStringExtra(a_2.EXTRA_ENCODING));
        // 引擎的启动动作落到本应用的游戏界面，游戏画面之上是按键悬浮层
        assertEquals(GameActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(play, 0).activityInfo.name);
        // GameActivity is built from the same intent; its first content child is a TextView whose
        // text must contain the game path.
        GameActivity activity = Robolectric.buildActivity(GameActivity.class, play).setup().get();
        Harness.settle();
        View screen = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) screen).getText().toString().contains(game.getAbsolutePath()));
        assertTrue(activity.findViewById(ResourceIds.fastLayout) instanceof FastMenuLayout);
        assertNotNull(activity.findViewById(ResourceIds.bottomActionbar));
    }

    @Test
    public void opensGameFromFileInsideItsFolder() throws Exception {
        File game = Harness.sampleGame(tmp.getRoot());
        // A path to RPG_RT.ldb inside the game still opens the folder that contains it.
        Activity entry = launch(Harness.marketIntent(new File(game, "RPG_RT.ldb").getPath()));
        assertEquals(game.getAbsolutePath(), shadowOf(entry).getNextStartedActivity().getStringExtra(a_2.EXTRA_FOLDER));
    }

    @Test
    public void extractsZippedGameShowingProgressAndOpensIt() throws Exception {
        File zip = Harness.sampleGameZip(tmp.getRoot());
        Activity entry = launch(Harness.marketIntent(zip.getPath()));
        // Once extraction has ended, the tip shows unzip_progress_tip formatted with 100.
        assertEquals(string(ResStrings.unzip_progress_tip, 100), ((TextView) entry.findViewById(ResourceIds.tvLoadingTip)).getText().toString());
        Intent play = shadowOf(entry).getNextStartedActivity();
        // 解压到压缩包所在目录，压缩包随后删除
        assertEquals(tmp.getRoot().getAbsolutePath(), play.getStringExtra(a_2.EXTRA_FOLDER));
        assertEquals("936", play.getStringExtra(a_2.EXTRA_ENCODING));
        // RPG_RT.ldb directly under the temp root shows that the zip's entries were written
        // straight into that directory.
        assertTrue(new File(tmp.getRoot(), "RPG_RT.ldb").isFile());
        assertFalse(zip.exists());
    }

    @Test
    public void refusesLaunchWithoutMarketExtrasOrFromLauncher() throws Exception {
        // No market extras at all: the entry finishes with the usage toast.
        Activity bare = launch(new Intent(Harness.app(), EntryActivity.class));
        assertTrue(bare.isFinishing());
        assertEquals("获取错误，请使用示例助手打开", ShadowToast.getTextOfLatestToast());

        // Reset so the next check cannot pass on the first launch's toast.
        ShadowToast.reset();
        File game = Harness.sampleGame(tmp.getRoot());
        // Valid market extras are still refused when the intent carries the launcher category.
        Activity launcher = launch(Harness.marketIntent(game.getPath()).addCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(launcher.isFinishing());
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertEquals("获取错误，请使用示例助手打开", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesMissingInvalidOrAndroidDataGames() throws Exception {
        // The zip path was never created, so the launch stops at the missing-file toast.
        Activity missing = launch(Harness.marketIntent(new File(tmp.getRoot(), "gone.zip").getPath()));
        assertTrue(missing.isFinishing());
        assertNull(shadowOf(missing).getNextStartedActivity());
        assertEquals("游戏文件不存在,请重新下载", ShadowToast.getTextOfLatestToast());

        File notGame = tmp.newFolder("notgame");
        // A folder that holds only an empty RPG_RT.ldb is not accepted as a game.
        new File(notGame, "RPG_RT.ldb").createNewFile();
        Activity invalid = launch(Harness.marketIntent(notGame.getPath()));
        assertTrue(invalid.isFinishing());
        assertNull(shadowOf(invalid).getNextStartedActivity());
        assertEquals("游戏文件错误!", ShadowToast.getTextOfLatestToast());

        // A valid sample game placed under Android/data is refused with error_android11 instead of
        // being opened.
        File dataGame = Harness.sampleGame(tmp.newFolder("Android", "data", "market"));
        Activity data = launch(Harness.marketIntent(dataGame.getPath()));
        assertTrue(data.isFinishing());
        assertNull(shadowOf(data).getNextStartedActivity());
        assertEquals(string(ResStrings.error_android11), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedStoragePermissionEndsLaunch() throws Exception {
        Intent intent = Harness.marketIntent(Harness.sampleGame(tmp.getRoot()).getPath());
        // Denied before the activity is built, so the entry must ask for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity entry = Robolectric.buildActivity(EntryActivity.class, intent).setup().get();
        String[] asked = shadowOf(entry).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Results are passed in by hand with one denial among them, which is enough to end the
        // launch with error_no_permissions.
        entry.onRequestPermissionsResult(200, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        Harness.settle();
        assertTrue(entry.isFinishing());
        // 唯一启动的是权限请求
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(entry).getNextStartedActivity().getAction());
        assertNull(shadowOf(entry).getNextStartedActivity());
        assertEquals(string(ResStrings.error_no_permissions), ShadowToast.getTextOfLatestToast());

        // 请求被打断时结果为空，同样不算授权
        ShadowToast.reset();
        Activity interrupted = Robolectric.buildActivity(EntryActivity.class, intent).setup().get();
        interrupted.onRequestPermissionsResult(200, asked, new int[0]);
        Harness.settle();
        assertTrue(interrupted.isFinishing());
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(interrupted).getNextStartedActivity().getAction());
        assertNull(shadowOf(interrupted).getNextStartedActivity());
        assertEquals(string(ResStrings.error_no_permissions), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetActionRemovesEngineVibrationAndAudioSettings() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Harness.app());
        // commit writes at once, so the entry sees two boolean settings and the game speed before
        // it starts.
        prefs.edit()
                .putBoolean(org.easyrpg.player.settings.a_2.VIBRATION_ENABLED.toString(), false)
                .putBoolean(org.easyrpg.player.settings.a_2.AUDIO_ENABLED.toString(), false)
                .putInt(org.easyrpg.player.settings.a_2.GAME_SPEED.toString(), 4)
                .commit();
        // With extraMarketAction 3 the entry resets settings instead of opening a game, and starts
        // nothing.
        Activity entry = launch(new Intent(Harness.app(), EntryActivity.class).putExtra("extraMarketAction", 3));
        assertTrue(entry.isFinishing());
        assertNull(shadowOf(entry).getNextStartedActivity());
        assertEquals(string(ResStrings.reset_settings_success_tip), ShadowToast.getTextOfLatestToast());
        // Vibration and audio keys are removed rather than rewritten; game speed keeps 4, and the
        // fallback of 1 in getInt shows the key survived.
        assertFalse(prefs.contains(org.easyrpg.player.settings.a_2.VIBRATION_ENABLED.toString()));
        assertFalse(prefs.contains(org.easyrpg.player.settings.a_2.AUDIO_ENABLED.toString()));
        assertEquals(4, prefs.getInt(org.easyrpg.player.settings.a_2.GAME_SPEED.toString(), 1));
    }
}
