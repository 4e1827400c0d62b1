package com.brabera.chat.utils;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * App-wide keyed event bus over an RxJava subject. Subscribers get the events posted after they
 * subscribe, with the given key and a payload of the given class, on the posting thread unless
 * they switch schedulers.
 */
public class EventBus {
    private static final Subject<Object[]> BUS = PublishSubject.<Object[]>create().toSerialized();

    @SuppressWarnings("unchecked")
    public static <T> Observable<T> observe(Object key, Class<T> cls) {
        // boolean.class matches Boolean payloads.
        Class<?> boxed = cls == boolean.class ? Boolean.class : cls;
        return BUS.filter(e -> key.equals(e[0]) && boxed.isInstance(e[1])).map(e -> (T) e[1]);
    }

    public static void post(Object key, Object value) {
        BUS.onNext(new Object[]{key, value});
    }

    /** Posts a reply channel (e.g. an RN Promise) for whoever answers this key. */
    public static void request(Object key, Object replyTo) {
        post(key, replyTo);
    }
}
