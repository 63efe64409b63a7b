/*
 * Receives a task's start, progress, success and failure stages, one method each, as Android
 * Message objects.
 */
package com.renrimex.family.ads;

import android.os.Message;

public interface MessageCallback {

    void onStartMessage(Message message);

    void onProgressMessage(Message message);

    void onSuccessMessage(Message message);

    void onFailureMessage(Message message);

}
