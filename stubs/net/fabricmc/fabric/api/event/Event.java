// Stand-in for Fabric API's Event: listeners in order, and an invoker that calls each of them.
package net.fabricmc.fabric.api.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Event<T> {
    private final List<T> listeners = new CopyOnWriteArrayList<>();
    private final T invoker;

    @SuppressWarnings("unchecked")
    public Event(Class<T> type) {
        invoker = (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            try {
                for (T listener : listeners) method.invoke(listener, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            // Always returns null and drops listener results, while Fabric builds each invoker
            // from a per-event factory.
            return null;
        });
    }

    public void register(T listener) { listeners.add(listener); }

    public T invoker() { return invoker; }
}
