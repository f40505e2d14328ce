package com.norvinor.library.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.norvinor.ResLayouts;
import com.norvinor.ResourceIds;
import com.norvinor.ResStrings;
import com.norvinor.ResStyles;
import com.norvinor.library.OperateManager;
import com.norvinor.library.adapter.ArchiveAdapter;
import com.norvinor.library.bean.ArchiveBean;
import com.norvinor.library.callback.ArchiveListener;
import com.norvinor.library.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists save archives from the archive manager. While shown, it registers itself as the archive listener
 * and tells the menu listener, and it undoes both on dismiss.
 */
public class ArchiveListDialog extends AlertDialog implements View.OnClickListener, ArchiveListener,
        DialogInterface.OnShowListener, DialogInterface.OnDismissListener {

    private ListView archiveListView;
    private ImageView closeButton;
    private ImageView loadingView;
    private ArchiveAdapter adapter;
    private Animation loadingAnimation;

    public ArchiveListDialog(Context context) {
        super(context, ResStyles.AiWuDialog);
    }

    private void setupDialog() {
        setContentView(ResLayouts.pop_archive_list);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setOnShowListener(this);
        setOnDismissListener(this);
    }

    private void bindViews() {
        closeButton = findViewById(ResourceIds.btn_close);
        closeButton.setOnClickListener(this);

        View insertButton = findViewById(ResourceIds.btn_insert);
        insertButton.setOnClickListener(this);

        loadingView = findViewById(ResourceIds.ivLoading);
        FrameLayout loadingLayout = findViewById(ResourceIds.layoutLoading);

        archiveListView = findViewById(ResourceIds.listView);
        archiveListView.setEmptyView(findViewById(ResourceIds.emptyView));
        adapter = new ArchiveAdapter();
        archiveListView.setAdapter(adapter);
        adapter.setListener(new ArchiveAdapter.ArchiveActionListener() {
            @Override
            public void onDeleteClick(int archiveId, int position) {
                confirmDeleteArchive(archiveId, position);
            }

            @Override
            public void onShareClick(ArchiveBean bean, int position) {
                if (OperateManager.getArchiveManager() != null) {
                    OperateManager.getArchiveManager().shareArchive(bean);
                }
            }

            @Override
            public void onReadClick(int archiveId, int position) {
                // Only the archive id reaches readArchive. The position is not used.
                confirmReadArchive(archiveId);
            }

            @Override
            public void onCoverClick(int archiveId, int position) {
                confirmCoverArchive(archiveId);
            }
        });
    }

    private void loadArchives() {
        if (OperateManager.getArchiveManager() != null) {
            List<ArchiveBean> archives = OperateManager.getArchiveManager().getArchiveList();
            if (adapter != null) {
                // A null list from the archive manager becomes an empty list, so the empty view shows
                // instead of stale rows.
                adapter.setArchives(archives == null ? new ArrayList<>() : archives);
            }
        }
    }

    private void confirmCoverArchive(final int archiveId) {
        DialogUtils.showConfirmCancelDialogWithResId(getContext(), ResStrings.cover_archive_tip, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (OperateManager.getArchiveManager() != null) {
                    OperateManager.getArchiveManager().coverArchive(archiveId);
                }
            }
        }, null);
    }

    private void confirmDeleteArchive(final int archiveId, final int position) {
        DialogUtils.showConfirmCancelDialogWithResId(getContext(), ResStrings.delete_archive_tip, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row is removed from the adapter by list position, but the archive manager deletes by
                // archive id. The adapter supplies both values separately.
                adapter.removeArchive(position);
                if (OperateManager.getArchiveManager() != null) {
                    OperateManager.getArchiveManager().deleteArchive(archiveId);
                }

            }
        }, null);
    }

    private void confirmReadArchive(final int archiveId) {
        DialogUtils.showConfirmCancelDialogWithResId(getContext(), ResStrings.read_archive_tip, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first runs onDismiss, which notifies the menu listener and clears
                // the archive listener, before the archive is read.
                dismiss();
                if (OperateManager.getArchiveManager() != null) {
                    OperateManager.getArchiveManager().readArchive(archiveId);
                }
            }
        }, null);
    }

    private void stopLoading() {
        // Both null checks let this run even when no loading was ever started.
        if (loadingAnimation != null) {
            loadingAnimation.cancel();
        }
        if (loadingView != null) {
            loadingView.clearAnimation();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.btn_close) {
            dismiss();
        }

        if (view.getId() == ResourceIds.btn_insert && OperateManager.getArchiveManager() != null) {
            OperateManager.getArchiveManager().insertArchive();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupDialog();
        bindViews();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Uses the same condition as onShow so show and dismiss notifications stay paired.
        if (OperateManager.getArchiveManager() != null && OperateManager.getArchiveManager().isArchiveEnabled() && OperateManager.getMenuListener() != null) {
            OperateManager.getMenuListener().onDialogDismiss();
        }
        // Cleared on every dismiss, without a condition, to match the registration in onShow.
        OperateManager.setArchiveListener(null);

        stopLoading();
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        if (OperateManager.getArchiveManager() != null && OperateManager.getArchiveManager().isArchiveEnabled() && OperateManager.getMenuListener() != null) {
            OperateManager.getMenuListener().onDialogShow();
        }

        OperateManager.setArchiveListener(this);
    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first show, so the views and adapter exist before
        // sizing and loading. The list is reloaded on every show so it matches the archive manager's
        // current archives.
        super.show();

        DialogUtils.setDialogSize(this, 0.8f, 0.8f, 0.8f, 0.6f);

        loadArchives();
    }
}
