/*
 * Turns banners, official messages and page names into navigation from an Activity held through a
 * WeakReference. bannerJump and officialJump both lead into jumpPage or openWeb. jumpPage either
 * builds an Intent that it starts at its end or hands off to a launcher that opens its own page.
 * Each public entry does nothing once the referenced activity has been collected, so a jump asked
 * for after the page closed has no effect.
 */
package com.brabera.chat.core.jump;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.brabera.chat.AppManager;
import com.brabera.chat.base.ui.view.CPFXRechargeDialogActivity;
import com.brabera.chat.bean.Banner;
import com.brabera.chat.bean.HallMasterData;
import com.brabera.chat.bean.http.MsgSystem;
import com.brabera.chat.biz.auth.CPFXVideoShowActivity;
import com.brabera.chat.biz.h5.CPFXBannerWebViewActivity;
import com.brabera.chat.biz.h5.CPFXKeFuActivity;
import com.brabera.chat.biz.live.CPFXRoomPlayerNewActivity;
import com.brabera.chat.biz.live.LiveLauncher;
import com.brabera.chat.biz.p2p.SessionHelper;
import com.brabera.chat.my.activity.CPFXUserInfoActivity;

import java.lang.ref.WeakReference;

/**
 * Opens app pages by name. Pages: web (param = url), user (param = uid), chat (param = account),
 * kefu (param = url), recharge (param = scenario), videoShow, live, home.
 */
public class JumpHelper {
    /**
     * Values of the type argument of bannerJump.
     */
    public static final int BANNER_WEB = 1, BANNER_PAGE = 2;
    /**
     * The MsgSystem category that means the url is a plain web link.
     */
    public static final int OFFICIAL_WEB = 1;

    /** Type 1 opens the banner's url as a web page, type 2 the page it names. */
    public static void bannerJump(WeakReference<Activity> ref, Banner banner, int type) {
        Activity activity = ref.get();
        // A collected activity or a null banner ends the jump quietly; a type other than 1 or 2
        // also does nothing.
        if (activity == null || banner == null) return;
        if (type == BANNER_WEB) {
            openWeb(activity, banner.getUrl(), banner.getTitle());
        } else if (type == BANNER_PAGE) {
            jumpPage(ref, banner.getPage(), banner.getParam());
        }
    }

    public static void jumpPage(WeakReference<Activity> ref, String type, String param) {
        Activity activity = ref.get();
        // A null page name does nothing, and a name that matches no case falls through the switch
        // with intent still null, so no page opens.
        if (activity == null || type == null) return;
        Intent intent = null;
        switch (type) {
            case "web":
                openWeb(activity, param, null);
                break;
            case "user":
                // Only 1 to 9 digits are accepted, so parseInt cannot overflow: "123456789" opens
                // that user, while "1234567890" or "12a" opens nothing.
                if (param != null && param.matches("\\d{1,9}")) {
                    intent = new Intent(activity, CPFXUserInfoActivity.class).putExtra("touid", Integer.parseInt(param));
                }
                break;
            case "chat":
                // The page name itself, "chat", goes in as the second argument, and param is
                // passed as the account.
                SessionHelper.startP2PSession(activity, type, null, param);
                break;
            case "kefu":
                CPFXKeFuActivity.start(param, activity);
                break;
            case "recharge":
                intent = CPFXRechargeDialogActivity.createIntent(activity, param);
                break;
            case "videoShow":
                intent = new Intent(activity, CPFXVideoShowActivity.class);
                break;
            case "live":
                LiveLauncher.start(ref);
                break;
            case "home":
                AppManager.backToHome();
                break;
        }
        // Only the user, recharge and videoShow cases set intent; the other cases have already
        // opened their page or left nothing to start.
        if (intent != null) activity.startActivity(intent);
    }

    /** An official message: cat 1 opens url as a web page; otherwise url is "page" or "page?param". */
    public static void officialJump(WeakReference<Activity> ref, MsgSystem msg) {
        String url = msg.getUrl();
        // A null or empty url gives no target, so nothing happens.
        if (TextUtils.isEmpty(url)) return;
        if (msg.getCat() == OFFICIAL_WEB) {
            // Only the web case needs the activity here; the page case leaves the null check to
            // jumpPage.
            Activity activity = ref.get();
            if (activity != null) openWeb(activity, url, null);
        } else {
            // Splits at the first '?': "user?1024" gives page "user" with param "1024", "home"
            // gives param null, and "web?a?b" keeps "a?b" as the param.
            int q = url.indexOf('?');
            jumpPage(ref, q < 0 ? url : url.substring(0, q), q < 0 ? null : url.substring(q + 1));
        }
    }

    /** Opens the live room as a viewer; fromFloat tells it was reopened from the floating window. */
    public static void enterLiveRoom(WeakReference<Activity> ref, HallMasterData data, boolean fromFloat) {
        Activity activity = ref.get();
        if (activity == null || data == null) return;
        Intent intent = new Intent(activity, CPFXRoomPlayerNewActivity.class);
        intent.putExtra("hall_master_data", data);
        intent.putExtra("from_float", fromFloat);
        activity.startActivity(intent);
    }

    /**
     * An empty url does nothing; the url travels under the extra key "hall_master_data", and the
     * title may be null.
     */
    private static void openWeb(Activity activity, String url, String title) {
        if (TextUtils.isEmpty(url)) return;
        Intent intent = new Intent(activity, CPFXBannerWebViewActivity.class);
        intent.putExtra("hall_master_data", url);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }
}
