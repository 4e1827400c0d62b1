package com.brabera.chat.rn;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Sends native events to JS: every subscribed listener (the JS side) gets each event. */
public class EventEmitterModule extends ReactContextBaseJavaModule {

    public interface Listener {
        void onEvent(String eventName, WritableMap data);
    }

    public static final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public EventEmitterModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "EventEmitter";
    }

    public static void emitEvent(String eventName) {
        emitEvent(eventName, null);
    }

    public static void emitEvent(String eventName, WritableMap data) {
        for (Listener listener : listeners) {
            listener.onEvent(eventName, data);
        }
    }
}
