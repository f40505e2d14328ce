/*
 * Keeps one shared list of the activities that have been created and not yet destroyed, in
 * creation order. After init registers the singleton with the Application, onActivityCreated
 * appends each new activity and onActivityDestroyed removes it through removeActivity; the other
 * callbacks do nothing.
 */
package base.app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用生命周期管理：按创建顺序记录尚未销毁的 Activity
 */
public class AppLifecycleManager implements Application.ActivityLifecycleCallbacks {
    private static final AppLifecycleManager instance = new AppLifecycleManager();
    /**
     * add does not check for duplicates, and remove drops only the first matching entry.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static AppLifecycleManager getInstance() {
        return instance;
    }

    public void init(Application application) {
        // Activities created before this call are never recorded, because the list is filled only
        // from onActivityCreated.
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * 移除对该 Activity 的引用
     */
    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        removeActivity(activity);
    }
}
