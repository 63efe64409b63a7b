/*
 * Routes media ad event codes to two optional listeners set through the setters. Codes 50, 51 and
 * 52 go to the PxActionListener, and codes 54 to 58 go to the PxMediaListener; code 53 and all
 * other codes are dropped. A null event is ignored, and so is any code whose listener is still
 * null.
 */
package com.renrimex.family.ads;

import com.renrimex.family.client.PxActionListener;
import com.renrimex.family.client.PxMediaListener;

public class MediaActionListenerAdapter implements AdActionListener {

    public PxMediaListener mediaListener;

    public PxActionListener actionListener;

    /**
     * Each event reads the listener fields when it arrives, so a setter call made later takes
     * effect from the next event onward.
     */
    @Override public void onEvent(AdActionEvent event) {
        if(event == null) return;
        switch (event.adType) {
            case 50:
                if(actionListener != null) actionListener.onClick();
                break;
            case 51:
                if(actionListener != null) actionListener.onExposure();
                break;
            case 54:
                if(mediaListener != null) mediaListener.onVideoPause();
                break;
            case 58:
                if(mediaListener != null) mediaListener.onVideoResume();
                break;
            case 55:
                if(mediaListener != null) mediaListener.onVideoStart();
                break;
            case 56:
                if(mediaListener != null) mediaListener.onVideoComplete();
                break;
            case 57:
                // Codes 57 and 52 both forward event.adError, to the media listener and the
                // action listener respectively.
                if(mediaListener != null) mediaListener.onVideoError(new AdErrorAdapter(event.adError));
                break;
            case 52:
                if(actionListener != null) actionListener.onError(new AdErrorAdapter(event.adError));
                break;
        }
    }

    @Override public void forward(AdActionListener l) {
    }

    public void setMediaListener(PxMediaListener l) {
        mediaListener = l;
    }

    public void setActionListener(PxActionListener l) {
        actionListener = l;
    }
}
