package com.renrimex.family.ads;

import com.renrimex.family.client.PxSplashListener;

public class SplashListenerAdapter implements AdActionListener {

    public PxSplashListener listener;

    public SplashListenerAdapter(PxSplashListener l) {
        listener = l;
    }

    /**
     * Maps splash codes 10–16 onto PxSplashListener. Only code 14 passes a value (delayMillis),
     * and only code 11 passes an error. A null event, a null listener and other codes are
     * ignored.
     */
    @Override public void onEvent(AdActionEvent event) {
        if(event == null) return;
        switch (event.adType) {
            case 15:
                if(listener != null) listener.onAdLoaded();
                break;
            case 11:
                if(listener != null) listener.onFailed(new AdErrorAdapter(event.adError));
                break;
            case 14:
                if(listener != null) listener.onTick(event.delayMillis);
                break;
            case 13:
                if(listener != null) listener.onClicked();
                break;
            case 12:
                if(listener != null) listener.onDismiss();
                break;
            case 16:
                if(listener != null) listener.onExposed();
                break;
            case 10:
                if(listener != null) listener.onPresented();
                break;
        }
    }

    @Override public void forward(AdActionListener l) {
    }
}
