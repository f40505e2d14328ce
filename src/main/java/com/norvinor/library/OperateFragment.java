/*
 * Hosts the in-game control overlay as a fragment. onViewCreated wires the views, adds a full-size
 * touch layer when touch input is enabled, registers with OperateConfigManager as fast-menu
 * controller and size listener, starts Bluetooth handle monitoring, and then schedules a two-step
 * guide. onAttach registers the fragment as OperateManager's archive observer, and onDestroyView
 * clears these registrations and stops Bluetooth monitoring. Size-state changes switch between
 * touch and keyboard models and refresh the on-screen buttons.
 */
package com.norvinor.library;

import android.content.Context;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.norvinor.ResLayouts;
import com.norvinor.ResStrings;
import com.norvinor.ResourceIds;
import com.norvinor.library.bean.OperateModel;
import com.norvinor.library.callback.ArchiveObserver;
import com.norvinor.library.callback.FastMenuController;
import com.norvinor.library.callback.SizeListener;
import com.norvinor.library.callback.ToggleListener;
import com.norvinor.library.dialog.ConfigListDialog;
import com.norvinor.library.dialog.HandleConfigDialog;
import com.norvinor.library.ui.view.BottomActionbar;
import com.norvinor.library.ui.view.FastMenuLayout;
import com.norvinor.library.ui.view.OperateContainerLayout;
import com.norvinor.library.ui.widget.guide.core.GuideBuilder;
import com.norvinor.library.ui.widget.guide.core.GuideController;
import com.norvinor.library.ui.widget.newbie.GuideLauncher;
import com.norvinor.library.ui.widget.newbie.listener.OnGuideChangedListener;
import com.norvinor.library.ui.widget.newbie.listener.OnPageChangedListener;
import com.norvinor.library.ui.widget.newbie.model.GuideStep;
import com.norvinor.library.ui.widget.newbie.model.GuideTip;
import com.norvinor.library.ui.widget.newbie.model.Highlight;
import com.norvinor.library.util.ScreenUtils;
import com.norvinor.library.util.ToastUtils;

/**
 * 游戏内Fragment
 */
public class OperateFragment extends Fragment implements FastMenuController, SizeListener, ArchiveObserver {

    private ViewGroup rootLayout;
    private OperateContainerLayout operateContainer;
    private BottomActionbar bottomActionbar;
    private FastMenuLayout fastMenu;

    private GuideStep buildMenuGuide() {
        // The first step circles the fast menu's hide icon, with its tip to the right and
        // vertically centred.
        GuideTip mGuideItem = new GuideTip(ResLayouts.view_guide_1, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        GuideStep mGuide = GuideStep.create();
        mGuide.highlightView(fastMenu.getHideIcon(), Highlight.Shape.CIRCLE, mGuideItem);
        return mGuide;
    }

    private GuideStep buildBarGuide() {
        // The tip sits above the highlighted bar area, and the negative y offset moves it a
        // further 15 dp up.
        GuideTip mGuideItem = new GuideTip(ResLayouts.view_guide_2, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
                -ScreenUtils.dpToPx(15.0F));
        GuideStep mGuide = GuideStep.create();
        // getGuideRectF is local to the bar; the guide takes window coordinates.
        RectF rect = bottomActionbar.getGuideRectF();
        int[] location = new int[2];
        bottomActionbar.getLocationInWindow(location);
        // Example: a local rect (10, 0, 50, 40) on a bar placed at window (0, 600) becomes (10,
        // 600, 50, 640).
        rect.offset(location[0], location[1]);
        mGuide.highlightRect(rect, Highlight.Shape.OVAL, mGuideItem);
        return mGuide;
    }

    private void initViews(View view) {
        rootLayout = view.findViewById(ResourceIds.rootLayout);
        if (OperateManager.isTouchEnabled()) {
            // The touch layer exists only when touch input is enabled. It is inserted at index 0,
            // so it lies beneath the root's other children, and it fills the whole root.
            operateContainer = new OperateContainerLayout(view.getContext());
            rootLayout.addView(operateContainer, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        bottomActionbar = view.findViewById(ResourceIds.bottomActionbar);
        fastMenu = view.findViewById(ResourceIds.fastLayout);
        OperateConfigManager.getInstance().addFastMenuController(this);
        OperateConfigManager.getInstance().setSizeListener(this);
        // The callback always updates the buy-handle entry's visibility, but toasts and model
        // changes happen only with keyboard input enabled. On connect, the model becomes TOUCH
        // unless screen buttons are showing; on disconnect, refreshOperateModel recomputes it.
        BluetoothManager.getInstance().start(new ToggleListener() {
            @Override
            public void onToggled(boolean isConnected) {
                fastMenu.setBuyHandleVisible(isConnected);
                if (!OperateManager.isKeyboardEnabled()) {
                    return;
                }
                if (isConnected) {
                    ToastUtils.showToast(ResStrings.handle_connected);
                    if (!HandleMapManager.getInstance().isScreenButtonShown()) {
                        OperateManager.setOperateModel(OperateModel.TOUCH);
                    }
                } else {
                    ToastUtils.showToast(ResStrings.handle_disconnected);
                    OperateManager.refreshOperateModel();
                }
            }
        });
    }

    private void showGuideDelayed() {
        rootLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // While getActivity() returns null this reschedules itself every 300 ms, with no
                // limit on retries.
                if (OperateFragment.this.getActivity() == null) {
                    showGuideDelayed();
                    return;
                }
                GuideBuilder mController = GuideLauncher.with(OperateFragment.this);
                // Step index 1 is the bar step, so reaching it sets guide state 1, and removing
                // the guide sets the state back to 0.
                mController.setLabel("guide_menu");
                mController.addStep(buildMenuGuide());
                mController.addStep(buildBarGuide());
                mController.setOnPageChangedListener(new OnPageChangedListener() {
                    @Override
                    public void onPageChanged(int index) {
                        if (index == 1) {
                            OperateConfigManager.getInstance().setGuideState(1);
                        }
                    }
                });
                mController.setOnGuideChangedListener(new OnGuideChangedListener() {
                    @Override
                    public void onRemoved(GuideController controller) {
                        OperateConfigManager.getInstance().setGuideState(0);
                    }

                    @Override
                    public void onShowed(GuideController controller) {

                    }
                });
                //设置完毕后显示引导
                mController.show();
            }
        }, 300);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        showGuideDelayed();
        // The count is shown once and then zeroed, so a later view creation does not repeat the
        // toast.
        if (OperateConfigManager.getInstance().resetAlphaCount > 0) {
            ToastUtils.showToast(getString(ResStrings.reset_btn_alpha_count, OperateConfigManager.getInstance().resetAlphaCount));
            OperateConfigManager.getInstance().resetAlphaCount = 0;
        }
    }

    @Override
    public void openOperateMenu() {
        // requireContext throws IllegalStateException if the fragment is not attached when the
        // menu is opened.
        new ConfigListDialog(requireContext()).show();
    }

    @Override
    public void openHandleMenu() {
        new HandleConfigDialog(requireContext()).show();
    }

    @Override
    public void onSizeChanged(int newState, int oldState) {
        // Entering state 2, editing the layout, switches touch mode to keyboard.
        if (newState == 2) {
            if (OperateManager.getOperateModel() == OperateModel.TOUCH) {
                OperateManager.setOperateModel(OperateModel.KEYBOARD);
            }
        }
        if (OperateManager.isKeyboardEnabled()) {
            // Screen buttons are refreshed only on leaving state 2, with the keyboard enabled and a
            // new state that isSupportedPlayerNum accepts.
            if (oldState == 2) {
                if (OperateConfigManager.isSupportedPlayerNum(newState)) {
                    HandleMapManager.getInstance().refreshScreenButton();
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The observer is registered when the fragment attaches, before its view exists.
        OperateManager.setArchiveObserver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResLayouts.fragment_operate, container, false);
    }

    @Override
    public void onDestroyView() {
        // Clears the registrations made in onAttach and initViews, and stops the Bluetooth monitor
        // whose callback touches fastMenu.
        super.onDestroyView();
        OperateManager.setArchiveObserver(null);
        BluetoothManager.getInstance().stop();
        OperateConfigManager.getInstance().setSizeListener(null);
        OperateConfigManager.getInstance().removeFastMenuController(this);
    }

    @Override
    public void setFastMenuLayoutVisibility(int visibility) {
        // fastMenu is set only in initViews, so this must not be called before onViewCreated.
        fastMenu.setVisibility(visibility);
    }
}
