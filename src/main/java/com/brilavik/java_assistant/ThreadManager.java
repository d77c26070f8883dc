package com.brilavik.java_assistant;

/**
 * A worker thread around the subclass's run().
 *
 * start() starts the thread, and stopThread() asks it to end: isActive() is true from start() until
 * stopThread(), so run() loops on it. A worker with nothing to do calls stopRunnning(), which waits
 * until the next startRunnning() (or stopThread()). A startRunnning() that comes before the wait,
 * even while the worker is still busy, is kept, so a request queued just then is not left waiting.
 * The thread itself keeps running between requests, and with it what run() holds (a link).
 */
public abstract class ThreadManager implements Runnable {

    private final Object mLockObject = new Object();
    private Thread mThread = null;
    private boolean mIsActive = false;
    private boolean mIsRunRequested = false;

    /**
     * Starts the thread, unless it is already running.
     */
    public void start() {
        synchronized (mLockObject) {
            if (mThread != null && mThread.isAlive()) {
                return;
            }
            mIsActive = true;
            mIsRunRequested = false;
            mThread = new Thread(this, getClass().getSimpleName());
            // An idle worker never keeps the process (or a test run) alive.
            mThread.setDaemon(true);
            mThread.start();
        }
    }

    /**
     * True from start() until stopThread().
     */
    public boolean isActive() {
        synchronized (mLockObject) {
            return mIsActive;
        }
    }

    /**
     * Asks the thread to end: isActive() turns false and a waiting stopRunnning() returns.
     */
    public void stopThread() {
        synchronized (mLockObject) {
            mIsActive = false;
            mLockObject.notifyAll();
        }
    }

    /**
     * Wakes the worker waiting in stopRunnning(), or, if it is busy, keeps the request for its next
     * stopRunnning().
     */
    public void startRunnning() {
        synchronized (mLockObject) {
            mIsRunRequested = true;
            mLockObject.notifyAll();
        }
    }

    /**
     * Called by the worker when it has nothing to do: waits for startRunnning() or stopThread().
     * Returns at once if startRunnning() was called since the last wait.
     */
    public void stopRunnning() {
        synchronized (mLockObject) {
            while (mIsActive && !mIsRunRequested) {
                try {
                    mLockObject.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            mIsRunRequested = false;
        }
    }
}
