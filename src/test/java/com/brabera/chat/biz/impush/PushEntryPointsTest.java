/*
 * Checks that vendor pushes reach the NIM push hook with a vendor tag and their payload, in the
 * order they were sent. Xiaomi and vivo pushes arrive as broadcasts, and the two OPPO actions
 * start the services the manifest declares. Honor works differently: its service is bound and
 * driven through a Messenger. Only entries the hook records during the test are compared.
 */
package com.brabera.chat.biz.impush;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.netease.nimlib.mixpush.PushReceiveHook;
import com.netease.nimlib.sdk.mixpush.HonorPushMessageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushEntryPointsTest {
    /**
     * The Robolectric application serves both as the broadcast sender and as the source of the
     * package manager used to resolve services.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Each push is limited to this app's package, so broadcasts and service resolution only match
     * components this app declares. The payload goes in the "content" extra.
     */
    private Intent push(String action, String content) {
        return new Intent(action).setPackage(app.getPackageName()).putExtra("content", content);
    }

    /** The service the manifest declares for the action, started as the push client would. */
    @SuppressWarnings("unchecked")
    private Service startDeclared(Intent intent, Class<?> expected) throws Exception {
        // Resolving through the package manager fails the test if the manifest maps the action to
        // any service other than the expected one.
        ResolveInfo ri = app.getPackageManager().resolveService(intent, 0);
        assertEquals(expected.getName(), ri.serviceInfo.name);
        // The service is built from the resolved name, not from the expected class, so it is the
        // declared component that runs. startCommand(0, 1) passes no flags and start id 1.
        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(ri.serviceInfo.name);
        return Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
    }

    @Test
    public void everyVendorPushReachesNim() throws Exception {
        // The hook's received list outlives this test, so only entries after this index belong to
        // it.
        int before = PushReceiveHook.getReceived().size();
        app.sendBroadcast(push("com.xiaomi.mipush.RECEIVE_MESSAGE", "mi-1"));
        app.sendBroadcast(push("com.vivo.pushclient.action.RECEIVE", "vivo-1"));
        // Broadcast delivery is queued on the main looper, so it is drained here to keep both
        // broadcasts ahead of the OPPO service starts.
        shadowOf(Looper.getMainLooper()).idle();
        startDeclared(push("com.coloros.mcs.action.RECEIVE_MCS_MESSAGE", "oppo-1"), CPFXOppoPushMessageService.class);
        startDeclared(push("com.heytap.msp.push.RECEIVE_MCS_MESSAGE", "oppo-2"), CPFXOppoAppPushMessageService.class);

        Intent bind = new Intent("com.hihonor.push.action.MESSAGING_EVENT").setPackage(app.getPackageName());
        assertEquals(CPFXHonorPushMessageService.class.getName(),
                app.getPackageManager().resolveService(bind, 0).serviceInfo.name);
        // Honor is created without startCommand because its pushes come through the binder
        // returned by onBind.
        Service honor = Robolectric.buildService(CPFXHonorPushMessageService.class, bind).create().get();
        Messenger messenger = new Messenger(honor.onBind(bind));
        // The token message goes first so the later assertion can show that a token delivered to
        // the service leaves no Honor token in the hook.
        Message token = Message.obtain(null, HonorPushMessageService.MSG_TOKEN);
        token.getData().putString("token", "t-1");
        messenger.send(token);
        Message msg = Message.obtain(null, HonorPushMessageService.MSG_PUSH);
        msg.getData().putString("data", "honor-1");
        messenger.send(msg);
        // Messenger messages are handled on the main looper and only take effect after this idle.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> got = new ArrayList<>();
        List<PushReceiveHook.Push> all = PushReceiveHook.getReceived();
        for (PushReceiveHook.Push p : all.subList(before, all.size())) {
            got.add(p.vendor + ":" + p.payload);
        }
        // The expected order is the send order: broadcasts, then the OPPO services, then Honor.
        // Both OPPO actions are tagged "oppo".
        assertEquals(List.of("xiaomi:mi-1", "vivo:vivo-1", "oppo:oppo-1", "oppo:oppo-2", "honor:honor-1"), got);
        // The app's Honor service keeps a new token to itself instead of handing it to NIM.
        assertNull(PushReceiveHook.getToken("honor"));
    }
}
