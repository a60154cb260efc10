package com.milerel.kclientlibv50;

/**
 * A piece of work for the UI thread; CUtil.postToUi can wait until it has run.
 */
public abstract class UiTask implements Runnable
{
    /**
     * volatile, so a change made on one thread is seen on another.
     */
    volatile boolean done = false;
}
