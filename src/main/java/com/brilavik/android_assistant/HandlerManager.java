package com.brilavik.android_assistant;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

/**
 * A handler on the UI (main) thread that can be paused.
 *
 * Messages are first collected with accumulateMessageData (from any thread) and then sent together,
 * in that order, by sendAccumulatedData. Each arriving message goes to processMessage, except between
 * pause() and resume(): then a message that storeMessage keeps waits, and resume() delivers the
 * waiting ones first, in the order they came; the others are dropped.
 */
public abstract class HandlerManager extends Handler {

    /** Messages collected and not sent yet */
    private final ArrayList<Message> mAccumulatedMessages = new ArrayList<Message>();

    /** Messages kept while paused (UI thread only) */
    private final ArrayList<Message> mStoredMessages = new ArrayList<Message>();

    private volatile boolean mIsPaused = false;

    public HandlerManager() {
        super(Looper.getMainLooper());
    }

    /**
     * Adds a message (what, obj) to those sendAccumulatedData sends.
     */
    public void accumulateMessageData(int what, Object obj) {
        synchronized (mAccumulatedMessages) {
            mAccumulatedMessages.add(obtainMessage(what, obj));
        }
    }

    /**
     * Sends the collected messages in the order they were added.
     */
    public void sendAccumulatedData() {
        synchronized (mAccumulatedMessages) {
            for (Message msg : mAccumulatedMessages) {
                sendMessage(msg);
            }
            mAccumulatedMessages.clear();
        }
    }

    /**
     * From now on, messages are held (see storeMessage) instead of processed.
     */
    public void pause() {
        mIsPaused = true;
    }

    /**
     * Processing goes on; the held messages come first, in their order. Call on the UI thread.
     */
    public void resume() {
        mIsPaused = false;
        for (int i = mStoredMessages.size() - 1; i >= 0; i--) {
            sendMessageAtFrontOfQueue(mStoredMessages.get(i));
        }
        mStoredMessages.clear();
    }

    @Override
    public void handleMessage(Message msg) {
        if (mIsPaused) {
            if (storeMessage(msg)) {
                // msg is recycled after this call, so a copy is kept
                mStoredMessages.add(Message.obtain(msg));
            }
        } else {
            processMessage(msg);
        }
    }

    /**
     * Whether a message arriving while paused is kept for resume() (true) or dropped (false).
     */
    protected abstract boolean storeMessage(Message msg);

    /**
     * Handles one message on the UI thread.
     */
    protected abstract void processMessage(Message msg);
}
