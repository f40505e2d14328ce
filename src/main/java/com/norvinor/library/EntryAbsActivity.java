/*
 * Runs the launch screen that prepares and opens a game. onCreate checks how the activity was
 * started, shows the loading background and animation, and checks permissions; a granted result
 * leads into processMarketAction. That method copies intent extras into OperateManager's static
 * fields, then either opens the game path directly or extracts an archive on BackgroundExecutor
 * and returns to the UI thread to call openGame. Subclasses supply the abstract hooks
 * (permissions, unzip type, openGame, reset, releaseResources) and may override the boolean and
 * path hooks. A failure at most steps shows a toast and finishes the activity.
 */
package com.norvinor.library;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import base.app.lifecycle.AppLifecycleManager;

import com.norvinor.ResAnims;
import com.norvinor.ResDrawables;
import com.norvinor.ResLayouts;
import com.norvinor.ResStrings;
import com.norvinor.ResourceIds;
import com.norvinor.library.dialog.TipDialog;
import com.norvinor.library.util.BackgroundExecutor;
import com.norvinor.library.util.DialogUtils;
import com.norvinor.library.util.FileUtils;
import com.norvinor.library.util.ImageUtils;
import com.norvinor.library.util.OperateButtonStore;
import com.norvinor.library.util.ScreenUtils;
import com.norvinor.library.util.ToastUtils;

import java.io.File;
import java.util.List;
import java.util.Set;

/**
 * 游戏入口Actvity
 */
public abstract class EntryAbsActivity extends Activity {

    private ImageView backgroundImage;
    private ImageView loadingImage;
    private TextView loadingTip;
    private Animation loadingAnim;
    /**
     * Kept so onBackPressed does not open a second dialog while one is showing, and so onDestroy
     * can dismiss it.
     */
    private TipDialog exitDialog;
    /**
     * Set when processMarketAction begins a launch and read by finishWithMinDelay; it stays 0 on
     * the reset path.
     */
    private long startTime;

    protected void updateOrientation() {
        // Action 3 leaves orientation to the activity behind. Otherwise a current button config id
        // above 10 (a portrait config, 11 to 21) forces portrait, and 0 to 10 give sensor landscape.
        setRequestedOrientation(getMarketAction() == 3 ? ActivityInfo.SCREEN_ORIENTATION_BEHIND : (OperateButtonStore.getInstance().getCurrentConfigId() > 10 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE));
    }

    private void updateBackground() {
        if (ScreenUtils.isPortrait(this)) {
            backgroundImage.setImageResource(ResDrawables.bg_entry_portrait);
        } else {
            backgroundImage.setImageResource(ResDrawables.bg_entry_landscape);
        }
    }

    private void startLoadingAnimation() {
        // The animation is loaded once and reused on later calls; onDestroy cancels it.
        if (loadingAnim == null) {
            loadingAnim = AnimationUtils.loadAnimation(this, ResAnims.loading_anim);
        }
        loadingImage.startAnimation(loadingAnim);
    }

    protected void showLoadingTip(CharSequence msg) {
        // loadingTip is null until onCreate looks it up, or when the layout has no such view, so
        // both tip methods do nothing in that case.
        if (loadingTip != null) {
            loadingTip.setText(msg);
            loadingTip.setVisibility(View.VISIBLE);
        }
    }

    protected void hideLoadingTip() {
        if (loadingTip != null) {
            loadingTip.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is added before super.onCreate and setContentView, so the window already
        // carries it when the loading screen appears.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(ResLayouts.activity_entry);
        backgroundImage = findViewById(ResourceIds.imageView);
        loadingImage = findViewById(ResourceIds.ivLoading);
        loadingTip = findViewById(ResourceIds.tvLoadingTip);
        updateOrientation();
        Bundle extras = getIntent().getExtras();
        if (!isExternalLaunch()) {
            Set<String> categories = getIntent().getCategories();
            if (extras == null || (categories != null && categories.contains(Intent.CATEGORY_LAUNCHER))) {
                if (shouldSkipLaunch()) {
                    return;
                }
                if (shouldUseCustomHandling()) {
                    return;
                }
                showErrorAndFinish("获取错误，请使用示例助手打开");
                return;
            }
        }
        // onReady runs only for launches that passed the check above, before the loading UI and
        // the permission check.
        onReady();
        updateBackground();
        startLoadingAnimation();
        checkPermissionsAndStart();
    }

    public boolean shouldSkipLaunch() {
        return false;
    }

    public boolean shouldUseCustomHandling() {
        return false;
    }

    public void onReady() {

    }

    protected boolean isExternalLaunch() {
        Uri data = getIntent().getData();
        return data != null && !data.toString().contains("demoapp://");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLifecycleManager.getInstance().removeActivity(this);
        if (loadingAnim != null) {
            loadingAnim.cancel();
        }
        if (loadingImage != null) {
            loadingImage.clearAnimation();
        }
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        if (exitDialog != null && exitDialog.isShowing()) {
            return;
        }
        // The confirm button finishes the activity; the returned dialog is kept for the showing
        // check above.
        exitDialog = DialogUtils.showConfirmCancelDialogWithResId(this, ResStrings.entry_exit_tip, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation keeps this activity alive, so the background is swapped here to match the new
        // orientation.
        updateBackground();
    }

    private static final int REQUEST_PERMISSION_CODE = 200;

    /**
     * A null permission list stops the launch with no message, leaving the loading screen up; an
     * empty array counts as granted. If any permission is missing, the whole list is requested and
     * the flow resumes in onRequestPermissionsResult.
     */
    protected void checkPermissionsAndStart() {
        String[] permissions = getRequiredPermissions();
        if (permissions == null) {
            return;
        }
        boolean hasPermission = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                hasPermission = false;
            }
        }
        if (hasPermission) {
            processMarketAction(getMarketAction());
        } else {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // An empty result (the request was interrupted) grants nothing.
            boolean hasAllPermission = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    hasAllPermission = false;
                    break;
                }
            }
            if (hasAllPermission) {
                processMarketAction(getMarketAction());
            } else {
                showErrorAndFinish(getString(ResStrings.error_no_permissions));
            }
        }
    }

    /**
     * 依据传过来的action选择进入游戏还是重置游戏设置
     *
     * @param action 启动时传递的参数
     */
    private void processMarketAction(int action) {
        // Action 3 is the reset path. doResetSettings runs on this thread. When it returns false,
        // a toast with the reset tip string is shown and the activity finishes. When it returns
        // true, the activity stays open and no game is opened here.
        if (action == 3) {
            if (!doResetSettings()) {
                showErrorAndFinish(getString(ResStrings.reset_settings_success_tip));
            }
            return;
        }
        final String path = getMarketPath();
        // getMarketPath returns null both for a missing extra and for any failure reading the
        // intent, and each case ends here.
        if (path == null) {
            showErrorAndFinish(getString(ResStrings.error));
            return;
        }
        // On API 30 and above, a path containing android/data in any letter case is rejected; for
        // example, /storage/emulated/0/Android/data/x/game.zip matches after toLowerCase.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && path.toLowerCase().contains("android/data")) {
            showErrorAndFinish(getString(ResStrings.error_android11));
            return;
        }
        // The game id, name and sale flag are written to OperateManager's statics, and cheat data
        // and the hide-screen state are reset before every launch.
        startTime = System.currentTimeMillis();
        OperateManager.marketGameId = getMarketGameId();
        OperateManager.marketGameName = getMarketGameName();
        OperateManager.flag = getMarketSaleController();
        OperateManager.clearCheatData();
        OperateManager.setHideScreen(false);
        // getUnzipType picks the branch. 0 opens the path as is, 1 extracts a single file, and any
        // other value extracts everything. A non-empty alternative path replaces the resulting
        // save path in all three branches.
        int unzipType = getUnzipType(path);
        String alternativePath = getAlternativePath(unzipType, path);
        if (unzipType == 0) {
            OperateManager.savePath = TextUtils.isEmpty(alternativePath) ? path : alternativePath;
            openGame(OperateManager.savePath, isExternalLaunch());
        } else {
            // Extraction runs off the UI thread. Progress updates and the final openGame are
            // posted back through runOnUiThreadSafely, so none of them run once the activity is
            // finishing or destroyed.
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (unzipType != 1) {
                        //解压压缩包
                        List<String> resultList = ImageUtils.extractAll(path, false, useSimpleUnzip(), keepArchive(), new ImageUtils.ProgressListener() {
                            @Override
                            public void onProgress(long current, long max, int percent) {
                                runOnUiThreadSafely(new Runnable() {
                                    @Override
                                    public void run() {
                                        showLoadingTip(getString(ResStrings.unzip_progress_tip, percent));
                                    }
                                });
                            }
                        });
                        // Without an alternative path, the archive path is kept when the first
                        // extracted entry equals it; otherwise the archive's parent folder becomes
                        // the save path, for example /sdcard/g/game.zip gives /sdcard/g.
                        if (TextUtils.isEmpty(alternativePath)) {
                            if (resultList.get(0).equals(path)) {
                                OperateManager.savePath = path;
                            } else {
                                OperateManager.savePath = new File(path).getParent();
                            }
                        } else {
                            OperateManager.savePath = alternativePath;
                        }
                    } else {
                        String extractedPath = ImageUtils.extractFile(path, new ImageUtils.ProgressListener() {
                            @Override
                            public void onProgress(long current, long max, int percent) {
                                runOnUiThreadSafely(new Runnable() {
                                    @Override
                                    public void run() {
                                        showLoadingTip(getString(ResStrings.unzip_progress_tip, percent));
                                    }
                                });
                            }
                        });
                        OperateManager.savePath = TextUtils.isEmpty(alternativePath) ? extractedPath : alternativePath;
                    }
                    runOnUiThreadSafely(new Runnable() {
                        @Override
                        public void run() {
                            openGame(OperateManager.savePath, isExternalLaunch());
                            hideLoadingTip();
                        }
                    });

                }
            });
        }
    }

    public void runOnUiThreadSafely(Runnable task) {
        // A task handed in after the activity starts finishing is dropped rather than queued, so
        // callers cannot count on it running.
        if (!isFinishing() && !isDestroyed()) {
            runOnUiThread(task);
        }
    }

    public abstract void openGame(String path, boolean isExternal);

    public boolean useSimpleUnzip() {
        return false;
    }

    public boolean keepArchive() {
        return false;
    }

    public abstract void releaseResources();

    /**
     * 关闭加载页面
     * 确保至少显示1秒后才关闭Activity
     */
    protected void finishWithMinDelay() {
        // Example: 400 ms after startTime, the finish is posted for 600 ms later, so the screen
        // lasts 1000 ms in total; at 1500 ms it finishes at once. releaseResources always runs
        // just before finish.
        long duration = System.currentTimeMillis() - startTime;
        if (duration > 1000) {
            releaseResources();
            finish();
        } else {
            App.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    releaseResources();
                    finish();
                }
            }, 1000 - duration);
        }
    }

    protected void showErrorAndFinish(CharSequence msg) {
        // The toast is shown before finish, so the message appears as the activity closes.
        ToastUtils.showToast(msg);
        finish();
    }

    /**
     * 获取解压模式
     *
     * @param path 游戏路径
     * @return 解压模式（0：无须解压; 1：解压单个文件; 其他：解压全部)
     */
    @UnzipType
    public abstract int getUnzipType(String path);


    /**
     * 替代游戏启动路径
     * @param unzipMode 解压模式（0：无须解压; 1：解压单个文件; 其他：解压全部)
     * @param path 原启动游戏路径
     * @return 实际启动游戏路径，返回null或者空字符串代表使用原游戏路径
     */
    public String getAlternativePath(@UnzipType int unzipMode, String path) {
        return null;
    }

    protected long getMarketGameId() {
        // Each extra getter catches any exception from reading the intent and returns the same
        // default it passes to the getter.
        try {
            return getIntent().getLongExtra("extraMarketGameId", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    protected String getMarketGameName() {
        try {
            return getIntent().getStringExtra("extraMarketGameName");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected String getMarketPath() {
        try {
            // An external launch turns the data URI into a File through FileUtils. A null File
            // yields null, as does any exception in this method, and processMarketAction reports
            // null as an error.
            if (isExternalLaunch()) {
                File file = FileUtils.getFile(getIntent().getData());
                if (file == null) {
                    return null;
                }
                return file.getAbsolutePath();
            }
            return getIntent().getStringExtra("extraMarketPath");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取需要申请的权限，返回null时不继续启动
     *
     * @return 权限列表
     */
    public abstract String[] getRequiredPermissions();

    protected int getMarketAction() {
        try {
            // processMarketAction and updateOrientation treat 3 as the reset action; a missing
            // extra gives 0.
            return getIntent().getIntExtra("extraMarketAction", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    protected boolean getMarketSaleController() {
        try {
            return getIntent().getBooleanExtra("extraMarketSaleController", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public abstract boolean doResetSettings();
}
