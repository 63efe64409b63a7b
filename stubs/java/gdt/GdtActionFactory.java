package gdt;

import android.content.Context;

import component.AppComponent;

/**
 * A plain stand-in for the ad network's user-action reporting SDK, which the application
 * registers as a component on some channels. Its component reports nothing.
 */
public class GdtActionFactory {

    public static AppComponent create() {
        return new AppComponent() {
            @Override
            public void init(Context context, Object params) {
            }
        };
    }
}
