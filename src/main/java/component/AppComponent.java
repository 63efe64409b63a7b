/*
 * Contract for a module that the application initialises with a context and untyped params.
 */
package component;

import android.content.Context;

/**
 * A module that the application registers with ComponentManager under a key and then
 * initialises once.
 */
public interface AppComponent {

    void init(Context context, Object params);
}
