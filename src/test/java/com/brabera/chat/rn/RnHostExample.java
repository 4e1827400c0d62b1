package com.brabera.chat.rn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabera.chat.data.user.UserLoginInfo;
import com.brabera.stub.api.ApiServer;
import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.DynamicFromObject;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The React Native host example: does RN's part. It builds ApiModule as RN would (a
 * ReactApplicationContext over the app context, the home screen as current activity, a signed-in
 * account on the API stand-in) and calls a @ReactMethod by name with JSON arguments:
 * -Dmethod=NAME -Dargs='[...]' (default getPublicKeys, []). A missing trailing Promise argument is
 * supplied; what the Promise gets is printed, and so are screens opened, dialogs shown and events
 * emitted.
 */
@RunWith(RobolectricTestRunner.class)
public class RnHostExample {

    /** A JS promise: remembers how it was settled. */
    static class JsPromise implements Promise {
        volatile boolean settled;
        Object value;
        String code, message;

        @Override public void resolve(Object v) { value = v; settled = true; }
        @Override public void reject(String c, String m) { code = c; message = m; settled = true; }
        @Override public void reject(String c, String m, Throwable t) { reject(c, m); }
        @Override public void reject(Throwable t) { reject(null, t.getMessage()); }

        boolean rejected() { return settled && value == null && (code != null || message != null); }

        @Override
        public String toString() {
            return !settled ? "not settled" : value != null ? "resolve " + value : "reject code=" + code + " message=" + message;
        }
    }

    /** The app as RN meets it: a signed-in user on the home screen. */
    static class Host {
        final ApiServer.Account account;
        final Activity activity;
        final ReactApplicationContext context;
        final ApiModule module;

        Host() {
            ApiServer.ensureStarted();
            account = ApiServer.addAccount("139" + (10000000 + (int) (Math.random() * 89999999)), "pw");
            account.token = "tk" + account.uid;
            UserLoginInfo user = UserLoginInfo.getInstance();
            user.setUid(account.uid);
            user.setToken(account.token);
            user.setLoggedIn(true);
            activity = Robolectric.buildActivity(CPFXHomeActivity.class).setup().get();
            context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
            context.onHostResume(activity);
            module = new ApiModule(context);
        }

        /** Calls the @ReactMethod by name; returns the promise it was given (null if it takes none). */
        JsPromise call(String name, Object... args) throws Exception {
            for (Method m : ApiModule.class.getDeclaredMethods()) {
                if (!m.getName().equals(name) || !m.isAnnotationPresent(ReactMethod.class)) continue;
                Class<?>[] types = m.getParameterTypes();
                Object[] values = new Object[types.length];
                JsPromise promise = null;
                for (int i = 0; i < types.length; i++) {
                    if (types[i] == Promise.class && i >= args.length) values[i] = promise = new JsPromise();
                    else values[i] = convert(args[i], types[i]);
                }
                m.setAccessible(true);
                m.invoke(module, values);
                return promise;
            }
            throw new IllegalArgumentException("no @ReactMethod " + name);
        }
    }

    static Object convert(Object json, Class<?> type) {
        if (type == Dynamic.class) return new DynamicFromObject(json instanceof Number ? ((Number) json).doubleValue() : unwrap(json));
        if (json == JSONObject.NULL) return null;
        if (type == int.class) return ((Number) json).intValue();
        if (type == boolean.class) return (Boolean) json;
        if (type == ReadableMap.class) return JavaOnlyMap.from(toJava((JSONObject) json));
        if (type == ReadableArray.class) return JavaOnlyArray.from(toJava((JSONArray) json));
        // The bridge takes no other argument types: a module with one fails when called.
        if (type == Object.class) throw new IllegalArgumentException("Got unknown argument class: Object");
        return json instanceof JSONObject || json instanceof JSONArray || type == String.class ? json.toString() : json;
    }

    static Map<String, Object> toJava(JSONObject o) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String k = it.next();
            map.put(k, unwrap(o.opt(k)));
        }
        return map;
    }

    static List<Object> toJava(JSONArray a) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) list.add(unwrap(a.opt(i)));
        return list;
    }

    private static Object unwrap(Object v) {
        if (v instanceof JSONObject) return toJava((JSONObject) v);
        if (v instanceof JSONArray) return toJava((JSONArray) v);
        return v == JSONObject.NULL ? null : v;
    }

    /** Runs the main looper until done or timeout; returns done. */
    static boolean await(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        return done.getAsBoolean();
    }

    static String texts(View v) {
        if (v instanceof TextView) return "[" + ((TextView) v).getText() + "]";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    @Test
    public void run() throws Exception {
        String method = System.getProperty("method", "getPublicKeys");
        JSONArray json = new JSONArray(System.getProperty("args", "[]"));
        Host host = new Host();
        List<String> events = new ArrayList<>();
        EventEmitterModule.Listener listener = (name, data) -> events.add(name + " " + data);
        EventEmitterModule.listeners.add(listener);
        Object[] args = new Object[json.length()];
        for (int i = 0; i < args.length; i++) args[i] = json.get(i);
        System.out.println("Api." + method + json);
        JsPromise promise = host.call(method, args);
        boolean settled = await(() -> promise == null || promise.settled, promise == null ? 1000 : 10_000);
        EventEmitterModule.listeners.remove(listener);
        System.out.println(promise == null ? "(no promise)" : "promise: " + promise);
        Intent started = shadowOf(host.activity).getNextStartedActivity();
        if (started != null) System.out.println("screen opened: " + started.getComponent() + " " + started.getExtras());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) System.out.println("dialog: " + texts(dialog.getWindow().getDecorView()));
        for (String e : events) System.out.println("event: " + e);
        if (!System.getProperties().containsKey("method")) assertTrue("promise settled", settled);
    }
}
