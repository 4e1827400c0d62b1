/*
 * Tests the ChatRoomState singleton, which is reset before each test because its state persists
 * between them. The tests cover its 50-message history cap, its blacklist lookup, and the way
 * exitRoom tears down the floating window, the mute state and room membership together.
 */
package com.brabera.chat.biz.live.chatroom.model;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.WindowManager;

import com.brabera.chat.biz.ksyfloat.FloatingWindowManager;
import com.brabera.chat.biz.ksyfloat.KSYFloatingWindowView;
import com.brabera.chat.biz.live.RoomManager;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomStateTest {
    private final ChatRoomState state = ChatRoomState.getInstance();

    @Before
    public void clean() {
        state.reset();
    }

    /**
     * Each call returns a new dynamic proxy whose methods all return null. The message tests
     * compare these proxies only by identity.
     */
    private static ChatRoomMessage message() {
        return (ChatRoomMessage) Proxy.newProxyInstance(ChatRoomMessage.class.getClassLoader(),
                new Class<?>[]{ChatRoomMessage.class}, (p, m, a) -> null);
    }

    @Test
    public void keepsTheNewestFiftyMessages() {
        List<ChatRoomMessage> sent = new ArrayList<>();
        // 53 messages go in against a cap of 50, so the 3 oldest are dropped. For example,
        // kept.get(0) is sent.get(3), the fourth message added.
        for (int i = 0; i < 53; i++) {
            sent.add(message());
            state.addMessage(sent.get(i));
        }
        List<ChatRoomMessage> kept = state.getMessages();
        assertEquals(50, kept.size());
        for (int i = 0; i < 50; i++) {
            assertSame(sent.get(i + 3), kept.get(i));
        }
    }

    @Test
    public void blacklistMatchesWholeIdsOnly() {
        // Before any blacklist is set, and also with an empty one, nothing is blocked.
        assertFalse(state.isBlocked("12"));
        state.setBlacklist(Collections.emptyList());
        assertFalse(state.isBlocked("12"));
        state.setBlacklist(Arrays.asList("7", "12"));
        assertTrue(state.isBlocked("12"));
        // "1" is not blocked even though it is a prefix of "12", and a null id is not blocked
        // either.
        assertFalse(state.isBlocked("1"));
        assertFalse(state.isBlocked(null));
    }

    @Test
    public void exitRoomRemovesTheFloatingViewAndLeaves() {
        Context app = RuntimeEnvironment.getApplication();
        state.setRoomId("3001");
        state.addMessage(message());
        KSYFloatingWindowView view = new KSYFloatingWindowView(app);
        view.addView(new android.view.View(app));
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The view is attached through the real WindowManager as an overlay, so the test can later
        // check that exitRoom detached it.
        wm.addView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY));
        state.setFloatingView(view);
        // Registering the view marks the floating window as showing. The room id set above is what
        // makes RoomManager report being in a room.
        assertTrue(state.getFloatingShowing());
        assertTrue(RoomManager.getInstance().isInRoom());

        // Recording mutes the floating view, and reset() on FloatingWindowManager unmutes it.
        FloatingWindowManager.getInstance().setRecording(true);
        assertTrue(view.isMuted());
        FloatingWindowManager.getInstance().reset();
        assertFalse(view.isMuted());

        // A single exitRoom call detaches and empties the view, clears the state's reference and
        // showing flag, leaves the room and drops the message history.
        state.exitRoom(app);
        assertNull(view.getParent());
        assertEquals(0, view.getChildCount());
        assertNull(state.getFloatingView());
        assertFalse(state.getFloatingShowing());
        assertFalse(RoomManager.getInstance().isInRoom());
        assertTrue(state.getMessages().isEmpty());
    }
}
