/*
 * Robolectric tests of app start. Each test clears the LoginManager singleton and the logged-in
 * user, then runs channel setup again. It then builds the launcher activity named by the package
 * manager and checks what it shows or where it goes. newUserSeesTheLoginScreen walks the visible
 * view tree to list its texts and hints. storedAccountOpensHome first saves an account and the
 * openid preference, so the login screen finds them and forwards to home.
 */
package com.brabera.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.brabera.chat.common.utils.SharedPrefs;
import com.brabera.chat.data.user.UserLoginInfo;
import com.brabera.chat.login.activity.CPFXLoginActivity;
import com.brabera.chat.login.flow.AccountStore;
import com.brabera.chat.login.flow.LoginManager;
import com.brabera.chat.rn.CPFXHomeActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The app's start (README): MainApplication, then the launcher screen, printed as a user sees it. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void freshProcess() throws Exception {
        // Robolectric keeps statics between tests: drop the LoginManager of an earlier test's app.
        Field instance = LoginManager.class.getDeclaredField("instance");
        // The field is private, so access is opened first; null is the target because the field is
        // static.
        instance.setAccessible(true);
        instance.set(null, null);
        UserLoginInfo.getInstance().clear();
        LoginManager.getInstance().initChannel(MainApplication.getInstance());
    }

    private Activity launch() {
        MainApplication app = MainApplication.getInstance();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the manifest's launcher is not the login screen, before that intent is
        // used to build it.
        assertEquals(CPFXLoginActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, so the views and any
        // redirect made in those callbacks exist when it returns.
        return Robolectric.buildActivity(CPFXLoginActivity.class, launcher).setup().get();
    }

    private static void collect(View view, List<String> out) {
        // A hidden view is skipped with its whole subtree, so only what a user could see is
        // listed; an empty TextView with a hint is listed as the hint in brackets, such as
        // "[Phone]".
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) out.add(text.getText().toString());
            else if (text.getHint() != null) out.add("[" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void newUserSeesTheLoginScreen() {
        MainApplication app = MainApplication.getInstance();
        assertEquals(500002, LoginManager.getInstance().getChannel());

        Activity screen = launch();
        List<String> shown = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), shown);
        System.out.println("Launcher " + screen.getClass().getSimpleName() + " shows: " + shown);
        // The launcher must also be the top activity that AppManager reports.
        assertEquals(screen, AppManager.getInstance().getTopActivity());
        assertTrue(shown.contains(app.getString(com.hainan.liaodekaidef.R.string.login_btn)));
    }

    @Test
    public void imIsSetUpWithThePushConfig() {
        MixPushConfig push = NIMClient.getOptions().mixPushConfig;
        assertEquals("liaodekaimi", push.xmCertificateName);
        assertEquals("liaodekaioppo", push.oppoCertificateName);
        assertEquals("liaodekaihihonor", push.honorCertificateName);
        assertEquals("liaodekaihuaweipush", push.hwCertificateName);
    }

    @Test
    public void storedAccountOpensHome() {
        MainApplication app = MainApplication.getInstance();
        UserLoginInfo info = UserLoginInfo.getInstance();
        info.setUid(42);
        info.setToken("t42");
        AccountStore.getInstance(app).save(info, "13800000000");
        SharedPrefs.getInstance(app, "login_params").put("openid", "13800000000");
        // The user is cleared after saving, so uid 42 at the end can only come from the stored
        // account read back on the next start.
        info.clear();
        LoginManager.getInstance().initChannel(app); // the next start

        Activity screen = launch();
        // getNextStartedActivity pops the first intent the screen started: the login screen must
        // have started home and be finishing itself.
        Intent next = shadowOf(screen).getNextStartedActivity();
        System.out.println("Launcher opened: " + next.getComponent().getShortClassName());
        assertEquals(CPFXHomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertEquals(42, UserLoginInfo.getInstance().getUid());
    }
}
