/*
 * Starts building a new-user guide for a fragment by returning a fresh GuideBuilder.
 */
package com.norvinor.library.ui.widget.newbie;

import androidx.fragment.app.Fragment;

import com.norvinor.library.ui.widget.guide.core.GuideBuilder;

/**
 * 新手引导入口
 */
public class GuideLauncher {

    public static GuideBuilder with(Fragment fragment) {
        return new GuideBuilder(fragment);
    }
}
