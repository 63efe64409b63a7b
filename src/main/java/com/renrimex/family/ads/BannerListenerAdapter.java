package com.renrimex.family.ads;

import com.renrimex.family.client.PxBannerListener;

/**
 * Maps banner event codes from event.adType to PxBannerListener callbacks. A null event, a
 * null listener and any other code are ignored.
 */
public class BannerListenerAdapter implements AdActionListener {

    public PxBannerListener listener;

    public BannerListenerAdapter(PxBannerListener l) {
        listener = l;
    }

    @Override public void onEvent(AdActionEvent event) {
        if(event == null) return;
        switch (event.adType) {
            case 20:
                if(listener != null) listener.onAdPresented();
                break;
            case 23:
                if(listener != null) listener.onClicked();
                break;
            case 24:
                if(listener != null) listener.onAdReceived();
                break;
            case 21:
                // Code 21 is the only banner code that carries an error; its adError is wrapped
                // for the client.
                if(listener != null) listener.onAdFailed(new AdErrorAdapter(event.adError));
                break;
        }
    }

    @Override public void forward(AdActionListener l) {
    }
}
