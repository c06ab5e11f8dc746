/*
 * Process-wide event bus keyed by tag. Each register call adds a new serialized PublishSubject
 * under the tag and returns it, and post pushes a non-null event to every subject held under that
 * tag at that moment. Subscribers see only events posted after they registered. unregister removes
 * one subject, completes it, and drops the tag once its list is empty. hasKey, hasObservable,
 * getObservable and putObservable only delegate to isRegistered, register and unregister.
 */
package com.sollanex.tkb.bus;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 事件总线: 按标签注册的订阅者收到该标签下 post 的每个事件
 */
public class RxBus {

    private static volatile RxBus instance;

    private final Map<Object, List<Subject<Object>>> subjects = new ConcurrentHashMap<>();

    private RxBus() {
    }

    public static RxBus getInstance() {
        // Double-checked locking; the volatile field makes the finished instance visible to other
        // threads.
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    /**
     * 注册标签, 返回的 Observable 收到之后该标签下的事件
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> Observable<T> register(Object tag, Class<T> clazz) {
        List<Subject<Object>> list = subjects.get(tag);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            subjects.put(tag, list);
        }
        // toSerialized lets several threads post to the same subject at once.
        Subject<Object> subject = PublishSubject.create().toSerialized();
        list.add(subject);
        // clazz is never checked against posted events; the cast is unchecked, so any object
        // posted under the tag reaches this subscriber.
        return (Observable<T>) (Observable<?>) subject;
    }

    /**
     * 取消注册; observable 为 null 时不做任何事
     */
    public synchronized void unregister(Object tag, Observable<?> observable) {
        List<Subject<Object>> list = subjects.get(tag);
        if (list != null && observable != null) {
            // Removal uses equals, which for subjects means identity, so the caller must pass
            // exactly the Observable that register returned, not one derived from it with
            // operators.
            list.remove(observable);
            if (observable instanceof Subject) {
                ((Subject<?>) observable).onComplete();
            }
            // Dropping the empty list keeps isRegistered false once the last subscriber has left.
            if (list.isEmpty()) {
                subjects.remove(tag);
            }
        }
    }

    public boolean isRegistered(Object tag) {
        List<Subject<Object>> list = subjects.get(tag);
        return list != null && !list.isEmpty();
    }

    public boolean hasKey(Object tag) {
        return isRegistered(tag);
    }

    public boolean hasObservable(Object tag) {
        return isRegistered(tag);
    }

    public <T> Observable<T> getObservable(Object tag, Class<T> clazz) {
        // Each call creates another subject; subjects are not shared per tag.
        return register(tag, clazz);
    }

    public void putObservable(Object tag, Observable<?> observable) {
        unregister(tag, observable);
    }

    /**
     * 向该标签的全部订阅者发送事件
     */
    public void post(Object tag, Object content) {
        List<Subject<Object>> list = subjects.get(tag);
        // post is not synchronized; the copy-on-write list lets it iterate while registrations
        // change. An unknown tag or a null event is ignored.
        if (list != null && content != null) {
            for (Subject<Object> subject : list) {
                subject.onNext(content);
            }
        }
    }
}
