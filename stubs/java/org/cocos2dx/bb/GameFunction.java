package org.cocos2dx.bb;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game engine's JavaScript bridge (the Cocos host is not part of this project). It
 * keeps, in order, each message handed to the game's JavaScript and prints it.
 */
public class GameFunction {

    private static final List<String> received = new ArrayList<String>();

    public static void invokeJavascriptCommunicate(String json) {
        synchronized (received) {
            received.add(json);
        }
        System.out.println("game <- " + json);
    }

    /**
     * The messages the game has received so far, oldest first.
     */
    public static List<String> getReceived() {
        synchronized (received) {
            return new ArrayList<String>(received);
        }
    }
}
