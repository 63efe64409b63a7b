package zlyq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import component.AppComponent;

/**
 * A plain stand-in for the ad-action SDK module, which the application registers as a component
 * on some channels and which the main screen hands its intents to. create() and getInstance()
 * give the same object; it reports nothing.
 */
public class ZlyqModule implements AppComponent {
    private static final ZlyqModule INSTANCE = new ZlyqModule();

    public static AppComponent create() {
        return INSTANCE;
    }

    public static ZlyqModule getInstance() {
        return INSTANCE;
    }

    @Override
    public void init(Context context, Object params) {
    }

    public void handleIntent(Activity activity, Intent intent) {
    }
}
