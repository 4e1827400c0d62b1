package com.brabera.chat;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.brabera.chat.rn.CPFXHomeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's activity stack, fed by the Application's lifecycle callbacks: an activity joins on
 * create, moves to the top on resume and leaves on destroy. Started activities are counted to tell
 * whether the app is visible.
 */
public class AppManager implements Application.ActivityLifecycleCallbacks {
    private static final AppManager INSTANCE = new AppManager();
    private final List<Activity> stack = new ArrayList<>();
    private int startedCount = 0;
    private Application application;

    public static AppManager getInstance() {
        return INSTANCE;
    }

    /** Called once from MainApplication.onCreate. */
    public void init(Application app) {
        if (application == app) return;
        application = app;
        app.registerActivityLifecycleCallbacks(this);
    }

    /** The activity on top, or null when there is none or it is not an AppCompatActivity. */
    public AppCompatActivity getTopActivity() {
        if (stack.isEmpty()) return null;
        Activity top = stack.get(stack.size() - 1);
        return top instanceof AppCompatActivity ? (AppCompatActivity) top : null;
    }

    public static boolean isAppVisible() {
        return INSTANCE.startedCount > 0;
    }

    /**
     * Finishes every activity above the home screen; starts the home screen when none is open.
     */
    public static void backToHome() {
        List<Activity> stack = INSTANCE.stack;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i);
            if (activity instanceof CPFXHomeActivity && !activity.isFinishing()) return;
            activity.finish();
        }
        if (INSTANCE.application != null) {
            Intent intent = new Intent(INSTANCE.application, CPFXHomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            INSTANCE.application.startActivity(intent);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        stack.remove(activity);
        stack.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        stack.remove(activity);
        stack.add(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0) startedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        stack.remove(activity);
    }
}
