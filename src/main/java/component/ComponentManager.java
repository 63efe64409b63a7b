/*
 * Process-wide registry of AppComponent modules keyed by string; every method is synchronized on
 * the single instance.
 */
package component;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The registered components by key, in the order they were registered. Registering a key again
 * replaces the component held under it.
 */
public class ComponentManager {
    private static final ComponentManager INSTANCE = new ComponentManager();

    private final Map<String, AppComponent> components = new LinkedHashMap<String, AppComponent>();

    public static ComponentManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String key, AppComponent component) {
        components.put(key, component);
    }

    public synchronized void unregisterAll() {
        components.clear();
    }

    public synchronized Map<String, AppComponent> getComponents() {
        // Returns a read-only copy, so callers can iterate while others register without a
        // ConcurrentModificationException; registrations made later do not appear in it.
        return Collections.unmodifiableMap(new LinkedHashMap<String, AppComponent>(components));
    }
}
