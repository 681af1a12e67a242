package com.allara.viewutils;

public abstract class CancellableRunnable implements Runnable {
    private boolean cancelled = false;

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Sets the flag before the hook, so onCancelled already sees isCancelled as true.
     */
    public void cancel() {
        this.cancelled = true;
        onCancelled();
    }

    /**
     * This function is called when cancel is called
     */
    public void onCancelled() {

    }
}
