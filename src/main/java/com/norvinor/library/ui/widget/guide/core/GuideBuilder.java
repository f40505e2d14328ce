/*
 * Collects guide steps, a label and listeners for a fragment, then shows them through
 * GuideController unless the label is already recorded as shown. The fields are package-private so
 * that GuideController reads the steps, the fragment and both listeners straight from the builder.
 */
package com.norvinor.library.ui.widget.guide.core;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;

import com.norvinor.library.ui.widget.newbie.listener.OnGuideChangedListener;
import com.norvinor.library.ui.widget.newbie.listener.OnPageChangedListener;
import com.norvinor.library.ui.widget.newbie.model.GuideStep;

import java.util.ArrayList;
import java.util.List;

/**
 * 组装引导页并显示。同一个标签的引导只显示一次，记录保存在 SharedPreferences 中。
 */
public class GuideBuilder {
    /**
     * Name of the SharedPreferences file that holds one boolean per label.
     */
    private static final String PREFERENCES_NAME = "newbie_guide";

    final Fragment fragment;
    /**
     * Shown in insertion order; index 0 is the first page.
     */
    final List<GuideStep> steps = new ArrayList<>();
    String label;
    OnPageChangedListener pageChangedListener;
    OnGuideChangedListener guideChangedListener;

    public GuideBuilder(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * @param label 引导标签，作为“已显示”记录的键
     */
    public GuideBuilder setLabel(String label) {
        this.label = label;
        return this;
    }

    public GuideBuilder addStep(GuideStep step) {
        steps.add(step);
        return this;
    }

    public GuideBuilder setOnPageChangedListener(OnPageChangedListener listener) {
        this.pageChangedListener = listener;
        return this;
    }

    public GuideBuilder setOnGuideChangedListener(OnGuideChangedListener listener) {
        this.guideChangedListener = listener;
        return this;
    }

    /**
     * 显示引导；该标签已显示过时什么也不做
     */
    public void show() {
        // requireContext throws IllegalStateException when the fragment is not attached, so show
        // must be called while it is attached.
        SharedPreferences preferences = fragment.requireContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        if (preferences.getBoolean(label, false)) {
            return;
        }
        // The label is recorded before the guide appears, so a guide left part-way is still not
        // shown again.
        preferences.edit().putBoolean(label, true).apply();
        new GuideController(this).show();
    }
}
