/*
 * Holds one process-wide instance that keeps the application context and a list of event
 * listeners. The component from createComponent stores the context when its init runs, so
 * getContext returns null until then. Every object passed to dispatchEvent reaches each added
 * listener, in the order the listeners were added, on the dispatching thread.
 */
package mine;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import component.AppComponent;

/**
 * Entry to the mine (user page) module: it makes the module's component and hands the module's
 * events to the listeners the application adds.
 */
public class MineModuleProvider {
    private static final MineModuleProvider INSTANCE = new MineModuleProvider();

    /**
     * Copy-on-write, so dispatchEvent can loop over the list while another thread adds a listener.
     */
    private final List<OnMineEventListener> listeners = new CopyOnWriteArrayList<OnMineEventListener>();

    private Context context;

    public interface OnMineEventListener {
        void onMineEvent(Object event);
    }

    public static MineModuleProvider getInstance() {
        return INSTANCE;
    }

    /**
     * The module's component; its init gives the module the application context.
     */
    public static AppComponent createComponent() {
        return new AppComponent() {
            @Override
            public void init(Context context, Object params) {
                // Keeps the application context rather than the one passed in, so a short-lived
                // context is never held by this singleton.
                INSTANCE.context = context.getApplicationContext();
            }
        };
    }

    public Context getContext() {
        return context;
    }

    public void addListener(OnMineEventListener listener) {
        // Null and a listener already present are ignored, so no listener is called twice for one
        // event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Sends one of the module's events to every listener added so far.
     */
    public void dispatchEvent(Object event) {
        for (OnMineEventListener listener : listeners) {
            listener.onMineEvent(event);
        }
    }
}
