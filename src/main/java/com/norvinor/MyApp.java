/*
 * Extends App so that, once the process starts, four on-screen control layouts are computed from
 * the screen's longer and shorter sides and handed to OperateManager. setupOperateConfigs drives
 * the flow. The landscape compact method builds the landscape keypad into a new
 * OperateConfig.Builder, and the portrait compact method adds the portrait keypad and rocker
 * position to that same Builder. The two legacy methods build full keypads that are only saved.
 * Sets are saved under 1, 11, 2 and 12, and the Builder is built last and passed on with the speed
 * list and menu entries.
 */
package com.norvinor;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.norvinor.easyrpg.R;
import com.norvinor.library.App;
import com.norvinor.library.OperateManager;
import com.norvinor.library.bean.BaseOperateButtonBean;
import com.norvinor.library.bean.BurstOperateButtonBean;
import com.norvinor.library.bean.Menu;
import com.norvinor.library.bean.OperateConfig;
import com.norvinor.library.bean.RockerOperateButtonBean;
import com.norvinor.library.util.ScreenUtils;

import java.util.LinkedHashSet;

public class MyApp extends App{

    /**
     * 横屏精简配置
     * 布局：左侧摇杆与 * / 键 | 右侧数字键盘(4行×3列) 与 A、B、S 键
     */
    private OperateConfig.Builder buildLandscapeCompactConfig() {
        // Landscape uses the longer screen side as width and the shorter as height. All values are
        // pixels, so at 1 px per dp margin is 6, edgeMargin 15, btnSize 44 and rockerSize 140; the
        // examples below use those numbers on an 800x480 screen.
        final int screenWidth = ScreenUtils.getMaxScreenSize();
        final int screenHeight = ScreenUtils.getMinScreenSize();
        final int margin = ScreenUtils.dpToPx(6);
        final int edgeMargin = ScreenUtils.dpToPx(15);

        final float btnRatio = 0.8f;
        final int baseBtnSize = ScreenUtils.dpToPx(55);
        final int btnSize = (int) (baseBtnSize * btnRatio);
        final int rockerSize = ScreenUtils.dpToPx(140);

        // “/”键的X坐标
        final int divideX = edgeMargin + btnSize * 2;

        // ===== 右底部按钮组（A、S、B） =====
        final int buttonBX = screenWidth - baseBtnSize - edgeMargin;
        // A, S and B step left by baseBtnSize - margin, so neighbouring columns overlap by margin
        // pixels. On 800x480, B is at 730, S at 681 and A at 632, and S avoids the overlap by
        // sitting one row higher.
        final int buttonSX = buttonBX - baseBtnSize + margin;
        final int buttonAX = buttonSX - baseBtnSize + margin;

        // ===== 中间数字键盘区域 =====
        // 中列与 S 键水平居中对齐
        final int keysCenterX = buttonSX + (baseBtnSize - btnSize) / 2;
        // keysCenterX adds half the size difference so the smaller key sits centred over S: 681 +
        // (55 - 44) / 2 = 686. That gives key columns at 636, 686 and 736.
        final int keysRightX = keysCenterX + btnSize + margin;
        final int keysLeftX = keysCenterX - btnSize - margin;

        final int buttonBY = screenHeight - baseBtnSize - edgeMargin;
        // S sits baseBtnSize + margin above B, which leaves a margin-wide gap between them; on a
        // 480 height B is at 410 and S at 349.
        final int buttonSY = buttonBY - baseBtnSize - margin;
        final int doubleEdgeMargin = edgeMargin * 2;

        // 数字键行 Y 坐标（从下到上）
        final int row0Y = buttonSY - btnSize - doubleEdgeMargin; // + 0 -
        // Rows stack upward by btnSize + margin, with a double edge gap above S. row0Y = 349 - 44
        // - 30 = 275, then 225, 175 and 125 for the 7 8 9 row.
        final int row1Y = row0Y - btnSize - margin;                      // 1 2 3
        final int row2Y = row1Y - btnSize - margin;                      // 4 5 6

        // ===== 底部左侧：虚拟摇杆 =====
        final int virtualKeyStartY = screenHeight - rockerSize - edgeMargin;
        // * / 键位于摇杆上方
        final int operatorY = virtualKeyStartY - btnSize - doubleEdgeMargin;

        // LinkedHashSet keeps insertion order, so the keys are stored top row first, then the
        // operators, then A, B and S.
        LinkedHashSet<BaseOperateButtonBean> landButtons = new LinkedHashSet<>();

        final int row3Y = row2Y - btnSize - margin;                      // 7 8 9
        landButtons.add(new BurstOperateButtonBean("7", keysLeftX, row3Y, R.drawable.button_7, R.drawable.button_7_press, false));
        landButtons.add(new BurstOperateButtonBean("8", keysCenterX, row3Y, R.drawable.button_8, R.drawable.button_8_press, false));
        landButtons.add(new BurstOperateButtonBean("9", keysRightX, row3Y, R.drawable.button_9, R.drawable.button_9_press, false));

        landButtons.add(new BurstOperateButtonBean("4", keysLeftX, row2Y, R.drawable.button_4, R.drawable.button_4_press, false));
        landButtons.add(new BurstOperateButtonBean("5", keysCenterX, row2Y, R.drawable.button_5, R.drawable.button_5_press, false));
        landButtons.add(new BurstOperateButtonBean("6", keysRightX, row2Y, R.drawable.button_6, R.drawable.button_6_press, false));

        landButtons.add(new BurstOperateButtonBean("1", keysLeftX, row1Y, R.drawable.button_1, R.drawable.button_1_press, false));
        landButtons.add(new BurstOperateButtonBean("2", keysCenterX, row1Y, R.drawable.button_2, R.drawable.button_2_press, false));
        landButtons.add(new BurstOperateButtonBean("3", keysRightX, row1Y, R.drawable.button_3, R.drawable.button_3_press, false));

        landButtons.add(new BurstOperateButtonBean("+", keysLeftX, row0Y, R.drawable.button_plus, R.drawable.button_plus_press, false));
        landButtons.add(new BurstOperateButtonBean("0", keysCenterX, row0Y, R.drawable.button_0, R.drawable.button_0_press, false));
        landButtons.add(new BurstOperateButtonBean("-", keysRightX, row0Y, R.drawable.button_minus, R.drawable.button_minus_press, false));

        // The operator keys sit above the rocker, which starts at 480 - 140 - 15 = 325, so
        // operatorY is 325 - 44 - 30 = 251. divideX = 15 + 88 = 103 leaves one key width between
        // the right edge of "*" (59) and "/".
        landButtons.add(new BurstOperateButtonBean("*", edgeMargin, operatorY, R.drawable.button_multiply, R.drawable.button_multiply_press, false));
        landButtons.add(new BurstOperateButtonBean("/", divideX, operatorY, R.drawable.button_divide, R.drawable.button_divide_press, false));

        // 数字键与运算键缩放为 80%
        for (BaseOperateButtonBean btn : landButtons) {
            // Only the 14 keypad and operator beans added so far get the 0.8 ratio; their
            // positions above already assume the scaled btnSize. A, B and S are added afterwards
            // and keep the ratio the bean starts with.
            btn.setSizeRatio(btnRatio);
        }

        // A and B share the bottom row, while S stays raised between them.
        landButtons.add(new BurstOperateButtonBean("A", buttonAX, buttonBY, R.drawable.button_a, R.drawable.button_a_press, false));
        landButtons.add(new BurstOperateButtonBean("B", buttonBX, buttonBY, R.drawable.button_b, R.drawable.button_b_press, false));
        landButtons.add(new BurstOperateButtonBean("S", buttonSX, buttonSY, R.drawable.button_s, R.drawable.button_s_press, false));

        // 保存精简配置（仅摇杆与 A、B、S 键）
        LinkedHashSet<BaseOperateButtonBean> virtualButtons = new LinkedHashSet<>();
        // The compact set moves A and B up by margin (410 - 6 = 404) and places S baseBtnSize +
        // margin above that, at 343. Only A is built with the last argument true.
        int virtualButtonY = buttonBY - margin;
        virtualButtons.add(new RockerOperateButtonBean(edgeMargin, virtualKeyStartY, 1));
        virtualButtons.add(new BurstOperateButtonBean("A", buttonAX, virtualButtonY, R.drawable.button_a, R.drawable.button_a_press, true));
        virtualButtons.add(new BurstOperateButtonBean("B", buttonBX, virtualButtonY, R.drawable.button_b, R.drawable.button_b_press, false));
        virtualButtons.add(new BurstOperateButtonBean("S", buttonSX, virtualButtonY - baseBtnSize - margin, R.drawable.button_s, R.drawable.button_s_press, false));
        // Stored under 1, which is also the number passed to the Builder below. Unlike
        // landButtons, this set holds the rocker.
        OperateManager.saveButtons(1,virtualButtons,"横屏精简配置");

        // landButtons has no rocker bean. The landscape rocker position is passed separately
        // through setLandRockerX and setLandRockerY, at the same spot as the rocker in the compact
        // set.
        return new OperateConfig.Builder(landButtons, 1)
                .setHandleMap(
                        VirtualKeyDispatcher.getSupportedKeyCodes(),
                        VirtualKeyDispatcher.getKeyLabels(),
                        VirtualKeyDispatcher.buildKeyCodeMap()
                )
                .setSupportPlayerNum(1)
                .setLandRockerX(edgeMargin)
                .setLandRockerY(virtualKeyStartY);
    }

    /**
     * Tries ratio, then ratio - 0.1, and so on, returning the first value at which five key rows
     * with their margins plus the bottom edgeMargin fit in screenHeight. Once ratio is 0.5 or
     * below it returns 0.5 without checking the fit.
     */
    private float computeFitScaleHorizontal(float ratio, int screenHeight, int margin, int edge) {
        if (ratio <= 0.5f) return 0.5f;
        // 五行按键放不下时逐步缩小
        int btnSize = (int) (ScreenUtils.dpToPx(55) * ratio);
        // At 1 px per dp on a 300 px height, ratio 1.0 gives 61 * 5 + 15 = 320, which is too tall.
        // Ratio 0.9 gives btnSize 49 and 55 * 5 + 15 = 290, so 0.9 is returned.
        if ((btnSize + margin) * 5 + edge > screenHeight) {
            return computeFitScaleHorizontal(ratio - 0.1f, screenHeight, margin, edge);
        }
        return ratio;
    }

    /**
     * Same stepping as the horizontal case, but checked against width. Six key widths and seven
     * margins must fit: "*" and "/" on the left, the three keypad columns on the right, and at
     * least one margin between "/" and the left column.
     */
    private float computeFitScaleVertical(float ratio, int margin, int screenWidth) {
        if (ratio <= 0.5f) return 0.5f;

        int btnSize = (int) (ScreenUtils.dpToPx(55) * ratio);
        // On a 360 px width at 1 px per dp, 42 + 330 = 372 is too wide at 1.0, while 0.9 gives 42
        // + 294 = 336 and is returned.
        if (margin * 6 + btnSize * 6 + margin > screenWidth) {
            return computeFitScaleVertical(ratio - 0.1f, margin, screenWidth);
        }
        return ratio;
    }

    /**
     * Order matters here. The landscape compact layout creates the Builder, the portrait compact
     * layout adds its buttons to that same Builder, and only then is build() called. The two
     * legacy layouts are saved independently of the Builder.
     */
    private void setupOperateConfigs() {
        OperateManager.setMenuShown(false);
        OperateConfig.Builder builder = buildLandscapeCompactConfig();

        addPortraitCompactConfig(builder);
        addLegacyLandscapeConfig();
        addLegacyPortraitConfig();

        OperateManager.setSupportedSpeeds(new int[]{1,2,4,8});
        // The built config and the menu entries are handed over in one call, after every layout
        // has been saved.
        OperateManager.setOperateConfigMenus(
                builder.build(),
                Menu.FAST_SPEED,
                Menu.FAST_ORIENTATION,
                Menu.FAST_SETTING,
                Menu.BOTTOM_OPERATE,
                Menu.BOTTOM_HANDLE,
                Menu.BOTTOM_SOUND,
                Menu.BOTTOM_SHAKE,
                Menu.BOTTOM_EXIT
        );
    }

    /**
     * Saves the full landscape keypad under 2: three key columns with five rows on the right, "*"
     * and "/" on the left at the 4 5 6 row, and the rocker centred beneath them. Everything is
     * scaled so the five rows fit the screen height.
     */
    private void addLegacyLandscapeConfig() {
        final int screenWidth = ScreenUtils.getMaxScreenSize();
        final int screenHeight = ScreenUtils.getMinScreenSize();
        final int margin = ScreenUtils.dpToPx(6);
        final int edgeMargin = ScreenUtils.dpToPx(15);

        // 智能缩放比例计算
        float btnRatio = computeFitScaleHorizontal(1.0f, screenHeight, margin, edgeMargin);

        // The rocker is scaled with the same ratio as the keys, so its footprint shrinks together
        // with the keypad.
        final int btnSize = (int) (ScreenUtils.dpToPx(55) * btnRatio);
        final int rockerSize = (int) (ScreenUtils.dpToPx(140) * btnRatio);

        // 3列按钮 X 坐标
        final int col2X = screenWidth - btnSize - margin;          // 右列
        // Columns are laid out from the right edge inward, each btnSize + margin apart, so the
        // keypad stays against the right side at any screen width.
        final int col1X = col2X - btnSize - margin;                // 中列
        final int col0X = col1X - btnSize - margin;                // 左列

        // "/" sits at 3 * margin + 2 * btnSize, which is one key width plus one margin to the
        // right of "*" (it starts at 2 * margin).
        final int divideX = margin * 3 + btnSize * 2;

        // Centres the rocker between the left edge of "*" and the right edge of "/". At ratio 1.0
        // and 1 px per dp, divideX is 128 and the span runs from 12 to 183. (171 - 140) / 2 = 15
        // puts the rocker at 27, so it covers 27 to 167.
        final int midRockerX = margin * 2 + (divideX + btnSize - margin * 2 - rockerSize) / 2;

        // 行 Y 坐标（从下到上）
        final int row0Y = screenHeight - btnSize - edgeMargin;     // + 0 -
        final int row1Y = row0Y - btnSize - margin;                // A B S
        final int row2Y = row1Y - btnSize - margin;                // 7 8 9
        final int row3Y = row2Y - btnSize - margin;                // 4 5 6
        final int row4Y = row3Y - btnSize - margin;                // 1 2 3
        // The rocker's bottom lines up with the bottom key row, both edgeMargin above the bottom
        // of the screen.
        final int virtualKeyStartY = screenHeight - rockerSize - edgeMargin;

        LinkedHashSet<BaseOperateButtonBean> configButtons = new LinkedHashSet<>();

        configButtons.add(new BurstOperateButtonBean("*", margin * 2, row3Y, R.drawable.button_multiply, R.drawable.button_multiply_press, false));
        configButtons.add(new BurstOperateButtonBean("/", divideX, row3Y, R.drawable.button_divide, R.drawable.button_divide_press, false));

        configButtons.add(new BurstOperateButtonBean("1", col0X, row4Y, R.drawable.button_1, R.drawable.button_1_press, false));
        configButtons.add(new BurstOperateButtonBean("2", col1X, row4Y, R.drawable.button_2, R.drawable.button_2_press, false));
        configButtons.add(new BurstOperateButtonBean("3", col2X, row4Y, R.drawable.button_3, R.drawable.button_3_press, false));

        configButtons.add(new BurstOperateButtonBean("4", col0X, row3Y, R.drawable.button_4, R.drawable.button_4_press, false));
        configButtons.add(new BurstOperateButtonBean("5", col1X, row3Y, R.drawable.button_5, R.drawable.button_5_press, false));
        configButtons.add(new BurstOperateButtonBean("6", col2X, row3Y, R.drawable.button_6, R.drawable.button_6_press, false));

        configButtons.add(new BurstOperateButtonBean("7", col0X, row2Y, R.drawable.button_7, R.drawable.button_7_press, false));
        configButtons.add(new BurstOperateButtonBean("8", col1X, row2Y, R.drawable.button_8, R.drawable.button_8_press, false));
        configButtons.add(new BurstOperateButtonBean("9", col2X, row2Y, R.drawable.button_9, R.drawable.button_9_press, false));

        configButtons.add(new BurstOperateButtonBean("A", col0X, row1Y, R.drawable.button_a, R.drawable.button_a_press, false));
        configButtons.add(new BurstOperateButtonBean("B", col1X, row1Y, R.drawable.button_b, R.drawable.button_b_press, false));
        configButtons.add(new BurstOperateButtonBean("S", col2X, row1Y, R.drawable.button_s, R.drawable.button_s_press, false));

        configButtons.add(new BurstOperateButtonBean("+", col0X, row0Y, R.drawable.button_plus, R.drawable.button_plus_press, false));
        configButtons.add(new BurstOperateButtonBean("0", col1X, row0Y, R.drawable.button_0, R.drawable.button_0_press, false));
        configButtons.add(new BurstOperateButtonBean("-", col2X, row0Y, R.drawable.button_minus, R.drawable.button_minus_press, false));

        configButtons.add(new RockerOperateButtonBean(midRockerX, virtualKeyStartY, 1));

        // 应用缩放后的比例
        for (BaseOperateButtonBean base : configButtons) {
            // Only beans whose ratio still reads exactly 1.0 receive btnRatio, the rocker
            // included. Any bean already holding another ratio keeps it.
            if (base.getSizeRatio() == 1.0f) base.setSizeRatio(btnRatio);
        }

        OperateManager.saveButtons(2,configButtons,"旧版默认横屏配置");
    }

    /**
     * Portrait version of the full keypad, with the short side as width and the long side as
     * height. Edges use margin rather than edgeMargin, and the layout is saved under 12.
     */
    private void addLegacyPortraitConfig() {
        final int screenWidth = ScreenUtils.getMinScreenSize();
        final int screenHeight = ScreenUtils.getMaxScreenSize();
        final int margin = ScreenUtils.dpToPx(6);
        // The ratio here is limited by width only; the height of the five rows is not checked in
        // portrait.
        final float btnRatio = computeFitScaleVertical(1.0f, margin, screenWidth);

        final int btnSize = (int) (ScreenUtils.dpToPx(55) * btnRatio);
        final int rockerSize = (int) (ScreenUtils.dpToPx(140) * btnRatio);

        // 3列按钮 X 坐标
        final int col2X = screenWidth - btnSize - margin;          // 右列
        final int col1X = col2X - btnSize - margin;                // 中列
        final int col0X = col1X - btnSize - margin;                // 左列

        final int divideX = margin * 3 + btnSize * 2;

        // 摇杆 X：从 "*" 的左侧(margin)到 "/" 的右侧(divideX + btnSize) 水平居中
        final int centerRockerX = margin + ((divideX + btnSize - margin - rockerSize) / 2);

        // 行 Y 坐标（从下到上）
        final int row0Y = screenHeight - btnSize - margin;         // + 0 -
        final int row1Y = row0Y - btnSize - margin;                // A B S
        final int row2Y = row1Y - btnSize - margin;                // 7 8 9
        final int row3Y = row2Y - btnSize - margin;                // 4 5 6
        final int row4Y = row3Y - btnSize - margin;                // 1 2 3

        // The rocker and the bottom key row both end margin above the bottom edge.
        final int virtualKeyStartY = screenHeight - rockerSize - margin;

        LinkedHashSet<BaseOperateButtonBean> configButtons = new LinkedHashSet<>();

        // "*" starts at margin here, one margin further left than in the landscape layout.
        configButtons.add(new BurstOperateButtonBean("*", margin, row3Y, R.drawable.button_multiply, R.drawable.button_multiply_press, false));
        configButtons.add(new BurstOperateButtonBean("/", divideX, row3Y, R.drawable.button_divide, R.drawable.button_divide_press, false));

        configButtons.add(new BurstOperateButtonBean("1", col0X, row4Y, R.drawable.button_1, R.drawable.button_1_press, false));
        configButtons.add(new BurstOperateButtonBean("2", col1X, row4Y, R.drawable.button_2, R.drawable.button_2_press, false));
        configButtons.add(new BurstOperateButtonBean("3", col2X, row4Y, R.drawable.button_3, R.drawable.button_3_press, false));

        configButtons.add(new BurstOperateButtonBean("4", col0X, row3Y, R.drawable.button_4, R.drawable.button_4_press, false));
        configButtons.add(new BurstOperateButtonBean("5", col1X, row3Y, R.drawable.button_5, R.drawable.button_5_press, false));
        configButtons.add(new BurstOperateButtonBean("6", col2X, row3Y, R.drawable.button_6, R.drawable.button_6_press, false));

        configButtons.add(new BurstOperateButtonBean("7", col0X, row2Y, R.drawable.button_7, R.drawable.button_7_press, false));
        configButtons.add(new BurstOperateButtonBean("8", col1X, row2Y, R.drawable.button_8, R.drawable.button_8_press, false));
        configButtons.add(new BurstOperateButtonBean("9", col2X, row2Y, R.drawable.button_9, R.drawable.button_9_press, false));

        configButtons.add(new BurstOperateButtonBean("A", col0X, row1Y, R.drawable.button_a, R.drawable.button_a_press, false));
        configButtons.add(new BurstOperateButtonBean("B", col1X, row1Y, R.drawable.button_b, R.drawable.button_b_press, false));
        configButtons.add(new BurstOperateButtonBean("S", col2X, row1Y, R.drawable.button_s, R.drawable.button_s_press, false));

        configButtons.add(new BurstOperateButtonBean("+", col0X, row0Y, R.drawable.button_plus, R.drawable.button_plus_press, false));
        configButtons.add(new BurstOperateButtonBean("0", col1X, row0Y, R.drawable.button_0, R.drawable.button_0_press, false));
        configButtons.add(new BurstOperateButtonBean("-", col2X, row0Y, R.drawable.button_minus, R.drawable.button_minus_press, false));

        // At ratio 0.9 on a 360 px width: btnSize is 49, rockerSize 126 and divideX 116. The span
        // runs from 6 to 165, so the rocker starts at 6 + 16 = 22.
        configButtons.add(new RockerOperateButtonBean(centerRockerX, virtualKeyStartY, 1));

        for (BaseOperateButtonBean base : configButtons) {
            if (base.getSizeRatio() == 1.0f) base.setSizeRatio(btnRatio);
        }

        OperateManager.saveButtons(12, configButtons, "旧版默认竖屏配置");
    }

    /**
     * Builds the portrait compact layout with the same arithmetic as the landscape one, but with
     * the shorter side as width, double edge gaps at the bottom and fixed 0.8 keys. It writes the
     * keypad into the shared Builder and saves a set with the rocker plus A, B and S under 11.
     */
    private void addPortraitCompactConfig(OperateConfig.Builder builder) {
        final int screenWidth = ScreenUtils.getMinScreenSize();
        final int screenHeight = ScreenUtils.getMaxScreenSize();
        final int margin = ScreenUtils.dpToPx(6);
        final int edgeMargin = ScreenUtils.dpToPx(15);

        final float btnRatio = 0.8f;
        final int baseBtnSize = ScreenUtils.dpToPx(55);
        final int btnSize = (int) (baseBtnSize * btnRatio);
        final int rockerSize = ScreenUtils.dpToPx(140);

        // “/”键的X坐标
        final int divideX = edgeMargin + btnSize * 2;

        // ===== 右底部按钮组（A、S、B） =====
        final int buttonBX = screenWidth - baseBtnSize - edgeMargin;
        final int buttonSX = buttonBX - baseBtnSize + margin;
        final int buttonAX = buttonSX - baseBtnSize + margin;

        // ===== 中间数字键盘区域 =====
        // 中列与 S 键水平居中对齐
        final int keysCenterX = buttonSX + (baseBtnSize - btnSize) / 2;
        final int keysRightX = keysCenterX + btnSize + margin;
        final int keysLeftX = keysCenterX - btnSize - margin;

        final int doubleEdgeMargin = edgeMargin * 2;
        // B sits two edgeMargins above the bottom here, versus one in landscape. On a 640 px
        // height that is 640 - 55 - 30 = 555, with S at 494.
        final int buttonBY = screenHeight - baseBtnSize - doubleEdgeMargin;
        final int buttonSY = buttonBY - baseBtnSize - margin;

        // 数字键行 Y 坐标（从下到上）
        final int row0Y = buttonSY - btnSize - doubleEdgeMargin; // + 0 -
        final int row1Y = row0Y - btnSize - margin;                      // 1 2 3
        final int row2Y = row1Y - btnSize - margin;                      // 4 5 6

        // ===== 底部左侧：虚拟摇杆 =====
        final int virtualKeyStartY = screenHeight - rockerSize - doubleEdgeMargin;
        // * / 键位于摇杆上方
        final int operatorY = virtualKeyStartY - btnSize - doubleEdgeMargin;

        // From there the key rows are 420, 370, 320 and 270. The rocker starts at 640 - 140 - 30 =
        // 470 and the operator keys at 470 - 44 - 30 = 396.
        LinkedHashSet<BaseOperateButtonBean> portButtons = new LinkedHashSet<>();

        final int row3Y = row2Y - btnSize - margin;                      // 7 8 9
        portButtons.add(new BurstOperateButtonBean("7", keysLeftX, row3Y, R.drawable.button_7, R.drawable.button_7_press, false));
        portButtons.add(new BurstOperateButtonBean("8", keysCenterX, row3Y, R.drawable.button_8, R.drawable.button_8_press, false));
        portButtons.add(new BurstOperateButtonBean("9", keysRightX, row3Y, R.drawable.button_9, R.drawable.button_9_press, false));

        portButtons.add(new BurstOperateButtonBean("4", keysLeftX, row2Y, R.drawable.button_4, R.drawable.button_4_press, false));
        portButtons.add(new BurstOperateButtonBean("5", keysCenterX, row2Y, R.drawable.button_5, R.drawable.button_5_press, false));
        portButtons.add(new BurstOperateButtonBean("6", keysRightX, row2Y, R.drawable.button_6, R.drawable.button_6_press, false));

        portButtons.add(new BurstOperateButtonBean("1", keysLeftX, row1Y, R.drawable.button_1, R.drawable.button_1_press, false));
        portButtons.add(new BurstOperateButtonBean("2", keysCenterX, row1Y, R.drawable.button_2, R.drawable.button_2_press, false));
        portButtons.add(new BurstOperateButtonBean("3", keysRightX, row1Y, R.drawable.button_3, R.drawable.button_3_press, false));

        portButtons.add(new BurstOperateButtonBean("+", keysLeftX, row0Y, R.drawable.button_plus, R.drawable.button_plus_press, false));
        portButtons.add(new BurstOperateButtonBean("0", keysCenterX, row0Y, R.drawable.button_0, R.drawable.button_0_press, false));
        portButtons.add(new BurstOperateButtonBean("-", keysRightX, row0Y, R.drawable.button_minus, R.drawable.button_minus_press, false));

        portButtons.add(new BurstOperateButtonBean("*", edgeMargin, operatorY, R.drawable.button_multiply, R.drawable.button_multiply_press, false));
        portButtons.add(new BurstOperateButtonBean("/", divideX, operatorY, R.drawable.button_divide, R.drawable.button_divide_press, false));

        // 数字键与运算键缩放为 80%
        for (BaseOperateButtonBean btn : portButtons) {
            // As in landscape, only the 14 beans present at this point are scaled to 0.8.
            btn.setSizeRatio(btnRatio);
        }

        portButtons.add(new BurstOperateButtonBean("A", buttonAX, buttonBY, R.drawable.button_a, R.drawable.button_a_press, false));
        portButtons.add(new BurstOperateButtonBean("B", buttonBX, buttonBY, R.drawable.button_b, R.drawable.button_b_press, false));
        portButtons.add(new BurstOperateButtonBean("S", buttonSX, buttonSY, R.drawable.button_s, R.drawable.button_s_press, false));

        // Must run before setupOperateConfigs calls build(), because the portrait keys and rocker
        // position go into the Builder rather than into a saved set.
        builder.setPortraitButtons(portButtons)
                .setPortRockerX(edgeMargin)
                .setPortRockerY(virtualKeyStartY);


        // 保存精简配置（仅摇杆与 A、B、S 键）
        int virtualButtonY = buttonBY - edgeMargin;
        // The compact set lifts A and B by edgeMargin (555 - 15 = 540 on 640 px) and places S 61
        // px higher, at 479. It also raises the rocker by edgeMargin to 455, so this rocker
        // differs from the position given to the Builder.
        LinkedHashSet<BaseOperateButtonBean> virtualButtons = new LinkedHashSet<>();
        virtualButtons.add(new RockerOperateButtonBean(edgeMargin, virtualKeyStartY - edgeMargin, 1));
        virtualButtons.add(new BurstOperateButtonBean("A", buttonAX, virtualButtonY, R.drawable.button_a, R.drawable.button_a_press, true));
        virtualButtons.add(new BurstOperateButtonBean("B", buttonBX, virtualButtonY, R.drawable.button_b, R.drawable.button_b_press, false));
        virtualButtons.add(new BurstOperateButtonBean("S", buttonSX, virtualButtonY - baseBtnSize - margin, R.drawable.button_s, R.drawable.button_s_press, false));
        OperateManager.saveButtons(11,virtualButtons,"竖屏精简配置");
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install runs after super.attachBaseContext because it needs the base context
        // already attached.
        super.attachBaseContext(base);
        // 该方法来源于multidex库，你应该根据实际情况进行注释或者删除
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Layouts are recomputed from the current screen size and saved again each time the
        // process starts, after App's own onCreate has run.
        setupOperateConfigs();
    }
}
