package com.kg.v1.eventbus;

import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

/**
 * Stands in for the index that the EventBus annotation processor generates under this name
 * (-AeventBusIndex in pom.xml). The processor writes no file while no compiled class has an
 * {@code @Subscribe} method, and MainActivity, the only one, is not in the build yet: until then
 * the index holds no subscriber. Delete this file when MainActivity comes in (the processor's
 * file then takes its place; both at once do not compile).
 */
public class PolyEventBusIndex implements SubscriberInfoIndex {

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        return null;
    }
}
