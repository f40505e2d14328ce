/*
 * Drives a screen that downloads a save archive. onCreate reads the intent extras and checks the
 * derived paths, then checks storage permissions before requestArchiveInfo asks the server for the
 * archive's details. The reply fills in the cover, title and text. It then either offers a
 * re-download of an archive already on disk and in DBHelper, or goes on to startDownload, which
 * fetches the cover and the archive file. ArchiveDownloadCallback and the runnables it starts call
 * back into the package-private final methods here for progress, extraction, the download count
 * and the result dialogs. Subclasses supply getTargetActivity and may replace getPermissions or
 * beginDownload.
 */
package com.norvinor.library.ui.act;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norvinor.library.bean.NetArchiveBean;
import com.norvinor.library.callback.CheatCodeCoder;
import com.norvinor.library.db.DBHelper;
import com.norvinor.library.netWork.BaseBean;
import com.norvinor.library.netWork.EmptyCallback;
import com.norvinor.library.netWork.NetRequest;
import com.norvinor.library.netWork.ResponseCallback;
import com.norvinor.library.ui.view.HorizontalProgressBar;
import com.norvinor.library.util.AppLog;
import com.norvinor.library.util.DialogUtils;
import com.norvinor.library.util.ImageUtils;
import com.norvinor.library.util.ToastUtils;
import com.norvinor.ResAnims;
import com.norvinor.ResourceIds;
import com.norvinor.ResLayouts;
import com.norvinor.ResStrings;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

/**
 * 抽象的下载存档基础Activity，
 * 下载成功后在{@link #showDownloadSuccess()}中调用{@link #openGameActivity()}跳转到游戏界面
 *
 */
public abstract class AbsDownloadArchiveActivity extends AppCompatActivity implements CheatCodeCoder {


    private static final String LOG_TAG = AbsDownloadArchiveActivity.class.getName();
    /**
     * 获取存档信息URL
     */
    private static final String ARCHIVE_INFO_API = "https://service.playhub.example/Get.aspx";

    /**
     * 存档Id
     */
    private int archiveId;
    /**
     * 用户id
     */
    private String userId;

    /**
     * 游戏地址
     */
    private String marketPath;
    /**
     * rom文件名称
     */
    private String romName;

    /**
     * 进度条
     */
    HorizontalProgressBar progressBar;

    /**
     * 封面图片
     */
    private ImageView coverImage;
    /**
     * 标题文本
     */
    private TextView titleText;
    /**
     * 详情文本
     */
    private TextView contentText;
    /**
     * 动态动画对象
     */
    private Animation loadingAnimation;

    /**
     * 需要转的图片，古老的那种游戏菊花
     */
    private ImageView loadingImage;
    /**
     * 加载布局
     */
    private FrameLayout loadingLayout;

    /**
     * Builds the local save path from the rom name, market path and archive id through
     * buildArchivePath, which is not defined in this class; onCreate and startDownload treat a
     * null or empty result as an error.
     */
    private String getDownloadPath() {
        return buildArchivePath(romName, marketPath, archiveId);
    }

    /**
     * Uses the same inputs as getDownloadPath to give where the cover image is stored; an empty
     * result makes showArchiveInfo skip the local cover and makes startDownload stop when a cover
     * URL is present.
     */
    private String getCoverPath() {
        return buildCoverPath(romName, marketPath, archiveId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResLayouts.activity_download_archive);

        // Fills archiveId, userId, marketPath and romName, which the path check below and every
        // later step read.
        readIntentExtras();

        // A missing archive_id extra reads as -1. With that, an empty marketPath or no save path
        // (buildArchivePath returns null), the error dialog closes the activity before any view is
        // looked up; showInfoError touches no views.
        if (archiveId == -1 || TextUtils.isEmpty(marketPath) || getDownloadPath() == null) {
            showInfoError();
            return;
        }
        // Views are looked up before checkPermissions because granted permissions start the
        // request at once, and the request's handlers use the loading and info views.
        initViews();
        checkPermissions();
    }

    /**
     * 检查权限
     */
    private void checkPermissions() {
        // A null array from an overriding getPermissions returns here without calling
        // beginDownload.
        String[] permissions = getPermissions();
        if (permissions == null) {
            return;
        }
        boolean allPermissionsGranted = true;
        for (String permission : permissions) {
            // Every permission is checked, and one missing grant is enough to request the whole
            // array.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                allPermissionsGranted = false;
            }
        }
        if (allPermissionsGranted) {
            beginDownload();
        } else {
            // Request code 200 must match the check in onRequestPermissionsResult, which starts
            // the download only when every permission was granted.
            ActivityCompat.requestPermissions(this, permissions, 200);
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        loadingImage = findViewById(ResourceIds.ivLoading);
        loadingLayout = findViewById(ResourceIds.layoutLoading);
        findViewById(ResourceIds.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        coverImage = findViewById(ResourceIds.iv_cover);
        titleText = findViewById(ResourceIds.tv_title);
        contentText = findViewById(ResourceIds.tv_content);
        progressBar = findViewById(ResourceIds.progress_bar);
    }

    /**
     * 已经下载过存档，询问是否重新下载
     *
     * @param savePath 保存路径
     * @param archive  存档信息
     * @return 已下载返回true, 未下载返回false
     */
    private boolean handleAlreadyDownloaded(String savePath, final NetArchiveBean archive) {
        // Counts as already downloaded only when the save file exists with a non-zero length and
        // DBHelper also holds a record for the archive id. A file without a record, or a record
        // without a file, returns false and the caller downloads straight away. In the dialog,
        // confirming downloads again and cancelling closes the activity.
        File toSave = new File(savePath);
        if (toSave.exists() && toSave.length() > 0) {
            if (DBHelper.getInstance().getArchive(archive.getId()) != null) {
                DialogUtils.showConfirmCancelDialogWithTitle(this, ResStrings.archive_downloaded, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startDownload(archive);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, false);
                return true;
            }
        }
        return false;
    }

    /**
     * 更新进度，在Ui线程执行
     *
     * @param progress 进度
     */
    private void updateProgress(final float progress) {
        // Posted to the UI thread because extractArchive, its only caller, runs inside
        // SaveArchiveRunnable, which is handed to BackgroundExecutor.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.updateProgress(progress, false);
            }
        });
    }

    /**
     * 第一步，先向服务器请求存档信息
     */
    private void requestArchiveInfo() {
        // Queries the archive info endpoint with the action name getSaveShare and the intent's
        // archive id.
        b.c.a.k.b.c_2 request = NetRequest.create(ARCHIVE_INFO_API, this);
        request.u("Act", "getSaveShare");
        request.t("Id", archiveId);
        request.e(new ResponseCallback<BaseBean<NetArchiveBean>>() {
                    @Override
                    public void b(b.c.a.j.d_2<BaseBean<NetArchiveBean>> response) {
                        // This override always ends in the info error dialog, whose button closes
                        // the activity.
                        super.b(response);
                        showInfoError();
                    }

                    @Override
                    public void e(b.c.a.k.b.c_2<BaseBean<NetArchiveBean>, ? extends b.c.a.k.b.c_2> request) {
                        super.e(request);
                        // showLoading needs the views from initViews, which onCreate looks up
                        // before any request is made.
                        showLoading();
                    }

                    @Override
                    public void c(b.c.a.j.d_2<BaseBean<NetArchiveBean>> response) {
                        BaseBean<NetArchiveBean> netArchiveBaseBean = response.a();
                        // Success needs a body, non-null data and code 0; anything else, for
                        // example code 1 with data present, shows the info error.
                        if (netArchiveBaseBean != null && netArchiveBaseBean.getData() != null && netArchiveBaseBean.getCode() == 0) {
                            final NetArchiveBean archive = netArchiveBaseBean.getData();
                            // The intent's id is written into the bean because
                            // handleAlreadyDownloaded looks up DBHelper by archive.getId() and
                            // SaveArchiveRunnable stores the record under it.
                            archive.setId(archiveId);

                            // A reply without a file link cannot be downloaded, so it ends the
                            // same way as a failed request.
                            if (TextUtils.isEmpty(archive.getFileLink())) {
                                showInfoError();
                                return;
                            }

                            // The info is shown before the re-download question, so that dialog
                            // appears over the filled-in cover, title and text.
                            showArchiveInfo(archive);

                            // When this returns true, the dialog owns the next step (re-download
                            // or finish), so nothing more happens here.
                            if (handleAlreadyDownloaded(getDownloadPath(), archive)) {
                                return;
                            }

                            startDownload(archive);
                        } else {
                            showInfoError();
                        }
                    }

                    @Override
                    public void d() {
                        super.d();
                        // This override is the only caller of hideLoading here, which hides the
                        // overlay and stops its animation.
                        hideLoading();
                    }
                });
    }

    /**
     * 显示下载错误提示，重试
     *
     * @param archive 存档信息
     */
    final void showDownloadError(final NetArchiveBean archive) {
        // Callbacks can arrive after the user has left, so no dialog is shown on a finishing or
        // destroyed activity. Retry calls startDownload with the same bean, which fetches the
        // cover again as well.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        DialogUtils.showConfirmCancelDialogWithTitle(this, ResStrings.download_archive_error, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload(archive);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, false);
    }

    /**
     * 下载成功，询问是否跳转到游戏界面
     *
     * @see #openGameActivity()
     */
    final void showDownloadSuccess() {
        // Reached through ShowSuccessRunnable on the UI thread once the record is stored;
        // confirming goes to openGameActivity and cancelling closes this screen.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        DialogUtils.showConfirmCancelDialogWithTitle(this, ResStrings.download_archive_success, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGameActivity();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, false);
    }

    /**
     * 显示加载Ui
     */
    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        startLoadingAnimation();
    }

    /**
     * 启动加载动画
     */
    private void startLoadingAnimation() {
        // The animation is loaded once and reused on later calls.
        if (loadingAnimation == null) {
            loadingAnimation = AnimationUtils.loadAnimation(this, ResAnims.loading_anim);
        }
        loadingImage.startAnimation(loadingAnimation);
    }

    /**
     * 隐藏加载
     */
    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        stopLoadingAnimation();
    }


    /**
     * 停止加载动画
     */
    private void stopLoadingAnimation() {
        // Both checks are needed because onDestroy calls this even when onCreate returned before
        // initViews, which leaves loadingImage null and may leave no animation loaded.
        if (loadingAnimation != null) {
            loadingAnimation.cancel();
        }
        if (loadingImage != null) {
            loadingImage.clearAnimation();
        }
    }

    /**
     * 解压缩文件
     *
     * @param oldFile  旧文件
     * @param savePath 保存路径
     */

    final boolean extractArchive(File oldFile, String savePath) {
        // Returns true after writing the first entry that is neither a directory nor named with a
        // .txt ending, and later entries are not read. Entry names are decoded as GBK. The method
        // returns false when no entry qualifies or on IOException. The progress reset is posted to
        // the UI thread because this method runs off it.
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.reset();
                }
            });
            // Percent is bytes written against the entry's uncompressed size; e.g. 51,200 bytes
            // written of a 102,400-byte entry gives 50. The zip is closed however this block ends.
            try (ZipFile zipFile = new ZipFile(oldFile, "GBK")) {
                for (Enumeration<ZipEntry> e = zipFile.getEntries(); e.hasMoreElements(); ) {
                    ZipEntry zipEntry = e.nextElement();
                    if (!zipEntry.isDirectory()) {
                        File toSave = new File(savePath);
                        // When ImageUtils.prepareFile returns false, this entry is skipped and the
                        // loop moves on. For example, a zip holding readme.txt and then a save
                        // file writes only the save file, to savePath.
                        if (!zipEntry.getName().endsWith(".txt") && ImageUtils.prepareFile(toSave)) {
                            long entrySize = zipEntry.getSize();
                            // Both streams are closed however the copy ends.
                            try (InputStream inputStream = new BufferedInputStream(zipFile.getInputStream(zipEntry)); //输入文件流
                                 FileOutputStream outputStream = new FileOutputStream(toSave)) { //输出文件流

                                byte[] buffer = new byte[1024];
                                int readCount = 0;
                                long writtenSize = 0;
                                long updateTime = 0;
                                //读取zip包中数据
                                while ((readCount = inputStream.read(buffer)) != -1) {
                                    outputStream.write(buffer, 0, readCount); //写入文件
                                    writtenSize += readCount;

                                    // Updates go out at most every 100 ms, and once on the last
                                    // chunk, when written bytes reach entrySize. updateTime starts
                                    // at 0, so the first chunk always reports.
                                    if (System.currentTimeMillis() - updateTime >= 100 || writtenSize >= entrySize) {
                                        updateTime = System.currentTimeMillis();
                                        float percent = writtenSize * 1.0f / entrySize * 100;
                                        updateProgress(percent);
                                    }
                                }
                            }

                            // The downloaded zip is deleted only after a full copy; on failure it
                            // stays where the download put it.
                            oldFile.delete();
                            return true;
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached when no entry qualifies, such as a zip of only .txt files, or after an
        // IOException.
        return false;
    }

    /**
     * 显示存档信息
     *
     * @param archive 存档信息
     */
    private void showArchiveInfo(final NetArchiveBean archive) {
        // An empty cover URL hides the image. Otherwise the view shows whatever already decodes
        // from the local cover path, such as a copy from an earlier download, and downloadCover
        // replaces it once a fresh copy arrives.
        if (TextUtils.isEmpty(archive.getCover())) {
            coverImage.setVisibility(View.GONE);
        } else {
            coverImage.setVisibility(View.VISIBLE);
            String coverPath = getCoverPath();
            if (!TextUtils.isEmpty(coverPath)) {
                Bitmap bitmap = BitmapFactory.decodeFile(coverPath);
                if (bitmap != null) {
                    coverImage.setImageBitmap(bitmap);
                }
            }
        }

        titleText.setText(archive.getName());
        contentText.setText(archive.getContent());
    }

    /**
     * 启动下载存档
     *
     * @param archive 存档信息
     */
    private void startDownload(NetArchiveBean archive) {
        // Both paths are read again because this method is also reached from the retry and
        // re-download dialogs.
        String savePath = getDownloadPath();
        String coverPath = getCoverPath();
        String coverUrl = archive.getCover();
        // With a cover URL but an empty cover path the method returns here, so neither the cover
        // nor the archive is fetched and no dialog is shown.
        if (!TextUtils.isEmpty(coverUrl)) {
            if (TextUtils.isEmpty(coverPath)) {
                return;
            }
            // The cover request runs alongside the archive download, and neither waits for the
            // other.
            downloadCover(coverUrl, coverPath);
        }

        // Without a save path, the info error closes the screen.
        if (TextUtils.isEmpty(savePath)) {
            showInfoError();
            return;
        }
        downloadFile(savePath, coverPath, archive);
    }

    /**
     * 上报下载统计
     */
    final void reportDownload() {
        // Sends the DownSave action with the archive id, adding UserId only when the intent
        // carried one. The reply goes to EmptyCallback and is not read here.
        // ArchiveDownloadCallback calls this for each completed download, before the MD5 check.
        b.c.a.k.b.c_2 request = NetRequest.create("https://service.playhub.example/Count.aspx", this);
        request.u("Act", "DownSave");
        request.t("SaveId", archiveId);
        if (!TextUtils.isEmpty(userId)) {
            request.u("UserId", userId);
        }
        request.e(new EmptyCallback<>());
    }

    /**
     * 下载文件
     *
     * @param savePath  保存路径
     * @param coverPath 封面路径
     * @param archive   存档信息
     */
    private void downloadFile(String savePath, String coverPath, NetArchiveBean archive) {
        String downloadLink = archive.getFileLink();
        String md5 = archive.getMd5();
        // isZip is decided by the link alone. A link ending in .zip passes a null file name to the
        // callback, and SaveArchiveRunnable later extracts that file to savePath. Any other link
        // is saved under savePath's own file name and used as is.
        boolean isZip = downloadLink.endsWith(".zip");
        File toSave = new File(savePath);

        b.c.a.k.b.c_2 request = NetRequest.create(downloadLink, this);
        request.r("Referer", "http://www.playhub.example/");
        request.e(new ArchiveDownloadCallback(this, toSave.getParent(), isZip ? null : toSave.getName(), archive, md5, isZip, savePath, coverPath));
    }

    /**
     * 下载封面
     *
     * @param coverUrl  封面Url
     * @param coverPath 保存封面路径
     */
    private void downloadCover(String coverUrl, final String coverPath) {
        // The cover is written to the folder and file name taken from coverPath.
        File file = new File(coverPath);
        b.c.a.k.b.c_2 request = NetRequest.create(coverUrl, this);
        request.r("Referer", "http://www.playhub.example/");
        request.e(new b.c.a.d.c_2(file.getParent(), file.getName()) {
            @Override
            public void c(b.c.a.j.d_2<File> response) {
                // After logging the saved file's path, this override decodes coverPath; a file
                // that does not decode leaves the current image in place.
                AppLog.log(LOG_TAG, "图片下载完成：" + response.a().getAbsolutePath());
                Bitmap bitmap = BitmapFactory.decodeFile(coverPath);
                if (bitmap != null) {
                    coverImage.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * 显示信息错误然后退出
     */
    private void showInfoError() {
        // The dialog's button closes the activity, so an info error always ends this screen.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        DialogUtils.showTipDialogWithListener(this, ResStrings.download_archive_info_error, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 读取Intent中额外信息
     */
    private void readIntentExtras() {
        // The id is stored as a long extra and narrowed to int, which keeps only its low 32 bits:
        // 4294967297 becomes 1. The default -1 stays -1 and marks a missing id for onCreate.
        archiveId = (int) getIntent().getLongExtra("archive_id", -1);
        userId = getIntent().getStringExtra("user_id");
        marketPath = getIntent().getStringExtra("extraMarketPath");
        romName = getIntent().getStringExtra("rom_name");
    }

    /**
     * Overridable entry point, reached from checkPermissions when everything is already granted or
     * from onRequestPermissionsResult after the grants.
     */
    protected void beginDownload() {
        requestArchiveInfo();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes are ignored. With an empty grantResults array, allGranted stays true
        // and the download starts.
        if (requestCode == 200) {
            boolean allGranted = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            if (allGranted) {
                beginDownload();
            } else {
                // A single denial shows a toast and closes the activity, with no second request.
                showErrorAndFinish(getString(ResStrings.error_no_permissions));
            }
        }
    }

    /**
     * 显示错误并且结束
     *
     * @param errorMessage 错误消息
     */
    protected void showErrorAndFinish(CharSequence errorMessage) {
        ToastUtils.show(errorMessage);
        finish();
    }

    /**
     * Default set checked by checkPermissions; subclasses may return other permissions.
     */
    protected String[] getPermissions() {
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * 开启游戏Activity。通常在下载存档成功后跳转到模拟游戏界面
     */
    protected void openGameActivity() {
        // The market extras are forwarded from this activity's own intent, with 0, null and false
        // when absent; marketPath is the value already read in readIntentExtras.
        long marketGameId = getIntent().getLongExtra("extraMarketGameId", 0L);
        String marketGameName = getIntent().getStringExtra("extraMarketGameName");
        boolean marketDeleteZip = getIntent().getBooleanExtra("extraMarketDeleteZip", false);
        boolean marketSaleController = getIntent().getBooleanExtra("extraMarketSaleController", false);
        Intent intent = new Intent(this, getTargetActivity());
        intent.putExtra("extraMarketPath", marketPath);
        intent.putExtra("extraMarketGameId", marketGameId);
        intent.putExtra("extraMarketGameName", marketGameName);
        intent.putExtra("extraMarketDeleteZip", marketDeleteZip);
        intent.putExtra("extraMarketSaleController", marketSaleController);

        // With FLAG_ACTIVITY_CLEAR_TOP, activities above an existing instance of the target in the
        // task are closed, and finish then removes this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * 目标Activity
     *
     * @return 返回游戏Activity对应的类，通常在{@link #openGameActivity()}中调用
     */
    protected abstract Class<? extends Activity> getTargetActivity();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        b.c.a.a_2.h().a(this);
        // stopLoadingAnimation runs even when onCreate returned early, which is why it checks its
        // fields for null.
        stopLoadingAnimation();
    }
}
