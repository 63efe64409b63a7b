/*
 * Reposts each non-null mine module event on the default EventBus, where its subscribers receive
 * it; null events are dropped.
 */
package mineevent;

import mine.MineModuleProvider;

import org.greenrobot.eventbus.EventBus;

/**
 * Passes the mine module's events on to the application's default event bus.
 */
public class MineEventListener implements MineModuleProvider.OnMineEventListener {

    @Override
    public void onMineEvent(Object event) {
        if (event != null) {
            EventBus.getDefault().post(event);
        }
    }
}
