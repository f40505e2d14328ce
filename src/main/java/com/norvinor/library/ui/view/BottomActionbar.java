/*
 * Bottom menu bar driven by the numbered state in OperateConfigManager: 0 expanded, 1 collapsed to
 * the small resume layout, 2 and 3 hidden. Collapse and expand slide the pause layout between 0
 * and translationDistance, which is recomputed on every layout. Hide and show slide the whole bar
 * by the pause layout's height. The four animators are created lazily, given fresh values before
 * each start, and canceled on detach, when the size listener is also removed. Touches in the top
 * region collapse an expanded bar, and touches in a small bottom-center region expand it.
 */
package com.norvinor.library.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.norvinor.ResLayouts;
import com.norvinor.ResourceIds;
import com.norvinor.library.OperateConfigManager;
import com.norvinor.library.OperateManager;
import com.norvinor.library.adapter.MenuRowAdapter;
import com.norvinor.library.callback.SizeListener;
import com.norvinor.library.util.AppLog;
import com.norvinor.library.util.ScreenUtils;

/**
 * Implements SizeListener so that state changes reach onSizeChanged while the bar is attached.
 */
public class BottomActionbar extends RelativeLayout implements SizeListener {

    private ObjectAnimator collapseAnimator;
    private ObjectAnimator expandAnimator;
    private ObjectAnimator hideAnimator;
    private ObjectAnimator showAnimator;
    private RelativeLayout resumeLayout;
    private ViewGroup pauseLayout;
    private RecyclerView recyclerView;
    private IndicatorView indicator;
    private MenuRowAdapter adapter;
    /**
     * 两个布局的距离
     */
    private float translationDistance =0f;
    /**
     * Covers the full width from the bar's top to 20dp below the pause layout's top; a touch here
     * collapses the bar in state 0.
     */
    private Region topRegion= new Region();
    /**
     * A strip 4 margins wide and one margin tall, centred horizontally and ending at getBottom();
     * a touch here sets state 0.
     */
    private Region bottomRegion=new Region();
    public BottomActionbar(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * initView must come before applyInitialState, which uses the layouts it finds.
     */
    public BottomActionbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        applyInitialState();
    }

    /**
     * 收缩
     */
    private void setCollapsed(boolean animation){
        if (animation){
            createCollapseAnimator();
            // A collapse that is already running is left to finish rather than restarted from 0.
            if (!collapseAnimator.isRunning()){
                collapseAnimator.setFloatValues(0f,translationDistance);
                collapseAnimator.start();
            }
        }else {
            // Without animation only the visibility is swapped; onLayout pushes the pause layout
            // down for every state but 0.
            pauseLayout.setVisibility(INVISIBLE);
            resumeLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * 恢复状态
     */
    private void applyInitialState() {
        // Any other state value leaves the layouts as inflated.
        switch (OperateConfigManager.getInstance().getState()) {
            case 0:{
                setVisibility(VISIBLE);
                setExpanded(false);
                break;
            }
            case 1:{
                setVisibility(VISIBLE);
                setCollapsed(false);
                break;
            }
            // Both hidden states start hidden without animation, since a freshly built bar has
            // nothing to slide from.
            case 2:
            case 3:{
                setHidden(false);
                setCollapsed(false);
                break;
            }
        }
    }

    /**
     * 隐藏
     */
    private void setHidden(boolean animation){
        if (animation){
            createHideAnimator();
            if (!hideAnimator.isRunning()){
                // A running show is canceled so the two animators don't both drive the bar's
                // translationY.
                if (showAnimator!=null){
                    showAnimator.cancel();
                }
                // The bar's height is read at start time; for example, a 300px pause layout slides
                // the bar from 0 down to 300.
                hideAnimator.setFloatValues(0f, pauseLayout.getHeight());
                hideAnimator.start();
            }
        }else {
            // The instant hide only changes visibility and leaves the bar's translationY as it is.
            setVisibility(INVISIBLE);
            resumeLayout.setVisibility(VISIBLE);
            pauseLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * 初始化view
     */
    private void initView(){
        inflate(getContext(), ResLayouts.operate_bottom_actionbar,this);
        resumeLayout=findViewById(ResourceIds.layout_resume);
        pauseLayout=findViewById(ResourceIds.layout_pause);
        recyclerView=findViewById(ResourceIds.rv);
        indicator=findViewById(ResourceIds.indicator);
        // The recycler and indicator views are looked up before initRecycler, which uses both.
        initRecycler();
    }

    /**
     * 创建收缩动画
     */
    private void createCollapseAnimator() {
        if (collapseAnimator ==null){
            // setCollapsed sets the values again before each start, so the translationDistance of
            // the latest layout is used.
            collapseAnimator =ObjectAnimator.ofFloat(pauseLayout,"TranslationY",0f,translationDistance);
            collapseAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    resumeLayout.setVisibility(VISIBLE);
                    pauseLayout.setVisibility(INVISIBLE);
                    AppLog.log("BottomActionbar","底部收缩动画结束:"+ pauseLayout.getTranslationY());
                }
            });
        }
    }

    /**
     * 创建隐藏动画
     */
    private void createHideAnimator() {
        if (hideAnimator==null){
            // Slides the whole bar down by the menu height, measured again before each start.
            hideAnimator=ObjectAnimator.ofFloat(this,"TranslationY",0f, pauseLayout.getHeight());
            hideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // After the slide the bar is invisible and reset to the resume layout, so a
                    // later show slides in the collapsed handle.
                    setVisibility(INVISIBLE);
                    resumeLayout.setVisibility(VISIBLE);
                    pauseLayout.setVisibility(INVISIBLE);
                    AppLog.log("BottomActionbar","底部隐藏动画结束:"+ pauseLayout.getHeight());
                }
            });
        }
    }

    /**
     * 创建展开动画
     */
    private void createExpandAnimator() {
        if (expandAnimator==null){
            // The start value is replaced in setExpanded before each start, so the distance from
            // the latest layout is used.
            expandAnimator =ObjectAnimator.ofFloat(pauseLayout,"TranslationY",translationDistance,0f);
            expandAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    AppLog.log("BottomActionbar","底部展开动画结束:"+ pauseLayout.getTranslationY());
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The pause layout is made visible when the slide begins, so it can be seen
                    // moving up.
                    pauseLayout.setVisibility(VISIBLE);
                    resumeLayout.setVisibility(INVISIBLE);
                }
            });
        }
    }

    /**
     * 初始化菜单
     */
    private void initRecycler() {
        // Horizontal layout with a PagerSnapHelper, so a fling settles on one page of menu entries
        // at a time.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        // 7 entries per row when scaling is enabled, else 4. After a configuration change,
        // onConfigurationChanged picks the count by orientation instead.
        final int spanCount =OperateManager.isScaleEnabled()? 7:4;
        adapter=new MenuRowAdapter(spanCount, OperateManager.getBottomMenus());
        recyclerView.setAdapter(adapter);
        indicator.setupWithRecyclerView(recyclerView);
    }

    /**
     * 创建显示动画
     */
    private void createShowAnimator() {
        if (showAnimator==null){
            // The bar is made visible in the start listener, so it appears while sliding up from
            // the pause layout's height to 0.
            showAnimator=ObjectAnimator.ofFloat(this,"TranslationY", pauseLayout.getHeight(),0f);
            showAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    resumeLayout.setVisibility(VISIBLE);
                    pauseLayout.setVisibility(INVISIBLE);
                    setVisibility(VISIBLE);
                    AppLog.log("BottomActionbar","底部显示动画开始:"+ pauseLayout.getHeight());
                }
            });
        }
    }

    /**
     * 展开
     */
    private void setExpanded(boolean animation) {
        if (animation){
            createExpandAnimator();
            if (!expandAnimator.isRunning()){
                // For example, a 300px pause layout and a 60px resume layout give a distance of
                // 240, so the menu rises from 240 to 0.
                expandAnimator.setFloatValues(translationDistance,0f);
                expandAnimator.start();
            }
        }else {
            pauseLayout.setVisibility(VISIBLE);
            resumeLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * 状态显示
     */
    private void setShown(boolean animation) {
        if (animation){
            createShowAnimator();
            if (!showAnimator.isRunning()){
                // Canceling a running hide still fires its end listener, which makes the bar
                // invisible. The show animator's start listener runs afterwards and makes it
                // visible again, which is why the cancel comes first.
                if (hideAnimator !=null){
                    hideAnimator.cancel();
                }
                showAnimator.setFloatValues(pauseLayout.getHeight(),0f);
                showAnimator.start();
            }
        }else {
            // The instant show leaves translationY untouched, so it suits a bar that was hidden
            // without animation.
            resumeLayout.setVisibility(VISIBLE);
            pauseLayout.setVisibility(INVISIBLE);
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void onSizeChanged(int newState, int oldState) {
        // Each new state is applied with animation except 2, which hides at once.
        switch (newState){
            case 0:{
                // Opening straight from hidden (the fast menu's setting entry moves to 3 first):
                // the hide slide is stopped and undone, or its end would hide the bar again.
                if (hideAnimator != null) {
                    hideAnimator.cancel();
                }
                // Canceling fires the hide's end listener, which makes the bar invisible, so the
                // offset is cleared and visibility restored after it.
                setTranslationY(0f);
                setVisibility(VISIBLE);
                setExpanded(true);
                break;
            }
            case 1:{
                // Old state 0 collapses from the expanded menu. Any other old state brings the bar
                // back from hidden.
                if (oldState == 0) {
                    setCollapsed(true);
                } else {
                    setShown(true);
                }
                break;
            }
            case 2:{
                setHidden(false);
                break;
            }
            case 3:{
                setHidden(true);
                break;
            }
        }
    }

    /**
     * 生成定位菜单的矩形
     */
    public RectF getGuideRectF(){
        // An area 80dp wide centred on the resume layout's width and 5dp taller at each end. For
        // example, a 1080px width at 3 px per dp gives left 420 and right 660.
        final int left=(resumeLayout.getRight()-resumeLayout.getLeft())/2-ScreenUtils.dpToPx(40f);
        final int right=(resumeLayout.getRight()-resumeLayout.getLeft())/2+ScreenUtils.dpToPx(40f);
        return new RectF(left,resumeLayout.getTop()-ScreenUtils.dpToPx(5f),right,resumeLayout.getBottom()+ScreenUtils.dpToPx(5f));
    }
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait gets 4 entries per row; any other orientation gets 7. A fresh adapter is set so
        // the recycler rebuilds its rows.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            adapter=new MenuRowAdapter(4, OperateManager.getBottomMenus());
        } else {
            adapter=new MenuRowAdapter(7, OperateManager.getBottomMenus());
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on every attach, since detaching unregisters it.
        OperateConfigManager.getInstance().addSizeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Every animator that exists is canceled before the view is detached.
        if (collapseAnimator !=null){
            collapseAnimator.cancel();
        }
        if (expandAnimator !=null){
            expandAnimator.cancel();
        }
        if (hideAnimator !=null){
            hideAnimator.cancel();
        }
        if (showAnimator !=null){
            showAnimator.cancel();
        }
        // Unregistered here and registered again in onAttachedToWindow, so a detached bar receives
        // no state changes.
        OperateConfigManager.getInstance().removeSizeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The collapsed offset of the pause layout, e.g. 300 - 60 = 240 px. It is recomputed on
        // each layout so later animations use current heights.
        translationDistance =pauseLayout.getHeight()-resumeLayout.getHeight();
        // In any state but expanded, the pause layout stays pushed down so the expand animation
        // can slide it up.
        if (OperateConfigManager.getInstance().getState()!=0){
            pauseLayout.setTranslationY(translationDistance);
        }
        // A 20dp margin sizes both touch regions.
        int margin=ScreenUtils.dpToPx(20f);
        topRegion.set(0,0,getWidth(),pauseLayout.getTop()+margin);
        bottomRegion.set(getWidth()/2-2*margin,getBottom()-margin,getWidth()/2+2*margin,getBottom());

    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only states 0 and 1 consume touches; any other state returns false, so touches reach the
        // views underneath.
        switch (OperateConfigManager.getInstance().getState()) {
            case 0:{
                // 展开状态下点击上方区域收缩
                if (topRegion.contains((int)event.getX() , (int)event.getY())){
                    OperateConfigManager.getInstance().setState(1);
                    return true;
                }
                break;
            }
            case 1:
                break;
            default: {
                return false;
            }
        }
        // In states 0 and 1 a touch in the bottom region sets state 0, which expands a collapsed
        // bar.
        if (bottomRegion.contains((int)event.getX() , (int)event.getY())){
            OperateConfigManager.getInstance().setState(0);
            return true;
        }
        return false;
    }
}
