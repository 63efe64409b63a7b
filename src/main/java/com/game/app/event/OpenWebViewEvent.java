/*
 * Carries only which page to show; type is public and stays null if a caller passes null.
 */
package com.game.app.event;

/**
 * Asks the main screen to show one of the server-configured pages (user agreement, privacy policy,
 * about us) in a ProtocolDialog; posted on the default EventBus.
 */
public class OpenWebViewEvent {

    public enum EventType {
        SERVICE, PRIVACY, ABOUT
    }

    public EventType type;

    public OpenWebViewEvent(EventType type) {
        this.type = type;
    }
}
