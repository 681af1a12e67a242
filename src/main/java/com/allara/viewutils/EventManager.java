package com.allara.viewutils;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.Pair;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import java.util.Stack;

/**
 * Android Handler that can manage events or delay events
 */
public class EventManager extends Handler {

    private SparseArray<Stack<Runnable>> events;

    private SparseBooleanArray runnedTags;

    private Stack<Message> messageStack;

    //Used to handle when pause is called
    private Stack<Pair<Integer, Runnable>> suspendedStack;

    private boolean suspended;


    public EventManager() {
        super();
        events = new SparseArray<>();
        runnedTags = new SparseBooleanArray();
        messageStack = new Stack<>();
        suspendedStack = new Stack<>();
    }

    /**
     * Returns the pending events of a tag, creating the stack if needed
     */
    private Stack<Runnable> getEvents(int tag) {
        Stack<Runnable> events = this.events.get(tag);
        if (events == null) {
            events = new Stack<>();
            this.events.put(tag, events);
        }
        return events;
    }

    /**
     * run an event or it's children
     */
    private void run(int tag, Runnable event) {
        if (event instanceof TaggedRunnable) {
            ((TaggedRunnable) event).run(tag);
        } else {
            event.run();
        }
    }

    /**
     * Force run events that are on hold
     */
    public void runEvents(int tag) {
        // Pending events pop newest first. Events posted to this tag while the loop runs land on
        // the same stack and are drained too, since the tag is marked running only after the loop.
        if (!runnedTags.get(tag, false)) {
            Stack<Runnable> events = getEvents(tag);
            while (events.size() > 0) {
                if (suspended) {
                    suspendedStack.add(new Pair<>(tag, events.pop()));
                } else {
                    run(tag, events.pop());
                }
            }
            runnedTags.put(tag, true);
            this.events.remove(tag);
        }
    }

    /**
     * Run event if tag has already been activated
     * Otherwise save it for later and trigger event at proper time
     */

    public void postEvent(int tag, Runnable event) {
        if (event != null) {
            boolean tagIsRunning = runnedTags.get(tag, false);
            if (tagIsRunning) {
                if (suspended) {
                    suspendedStack.push(new Pair<>(tag, event));
                } else {
                    this.run(tag, event);
                }
            } else {
                getEvents(tag).push(event);
            }
        }
    }

    /**
     * Only run event when all tags are running
     *
     * @param tags
     * @param event
     */
    public void postEvent(final int[] tags, final Runnable event) {
        postEvent(event, tags);
    }

    /**
     * Only run event when all tags are running
     *
     * @param tags
     * @param event
     */
    public void postEvent(final Runnable event, final int... tags) {
        if (event != null) {
            Runnable checker = new TaggedRunnable() {

                boolean hasRun = false;

                @Override
                public void run(int runTag) {
                    if (!hasRun) {
                        for (int tag : tags) {
                            //if a tag is not running, don't run task yet
                            if (tag != runTag && !runnedTags.get(tag)) {
                                postEvent(tag, this);
                                return;
                            }
                        }
                        hasRun = true;
                        event.run();
                    }
                }
            };
            // With tags {1, 2}: runEvents(1) finds 2 not running and queues the checker on 2
            // again. runEvents(2) then runs the event once, and the extra copy does nothing.
            for (int tag : tags) {
                postEvent(tag, checker);
            }
        }
    }

    public void postUniqueEvent(int tag, Runnable event) {
        if (event != null) {
            removeEvents(tag);
            postEvent(tag, event);
        }
    }

    public void removeEvent(int tag, Runnable event) {
        if (event != null) {
            getEvents(tag).remove(event);
            removeCallbacks(event);
        }
    }

    /**
     * The tag's running flag is left as is, so later posts to a running tag still run at once.
     */
    public void removeEvents(int tag) {
        Stack<Runnable> runners = getEvents(tag);
        while (!runners.isEmpty()) {
            removeCallbacks(runners.pop());
        }
    }

    /**
     * Suspend events triggered by tag
     */
    public void suspendEvents(int tag) {
        // Only the running flag is cleared and nothing queued is removed. Later posts wait for
        // runEvents.
        runnedTags.delete(tag);
    }

    /**
     * Remove then suspend events triggered by tag
     * Useful if fresh start is required when tag reruns
     */
    public void removeAndSuspendEvents(int tag) {
        removeEvents(tag);
        suspendEvents(tag);
    }

    /**
     * Removes and suspends all events
     */
    public void removeAndSuspendAllEvents() {
        int n = events.size();
        for (int i = 0; i < n; i++) {
            int tag = events.keyAt(i);
            removeEvents(tag);
        }
        runnedTags.clear();
        events.clear();
    }

    public boolean isRunning(int tag) {
        return runnedTags.get(tag);
    }

    /**
     * The runnable first runs on a later loop turn, then again interval ms after each run ends.
     * Cancel it with the returned repeater, not the given runnable.
     */
    public Runnable runRepeating(final int interval, final Runnable runnable) {
        if (runnable == null) {
            return null;
        } else {
            Runnable repeater = new Runnable() {

                @Override
                public void run() {
                    runnable.run();
                    postDelayed(this, interval);
                }
            };
            post(repeater);
            return repeater;
        }
    }

    public void cancelRepeating(Runnable repeater) {
        if (repeater != null) {
            removeCallbacks(repeater);
        }
    }

    /**
     * Likely triggered by onPause
     */
    public synchronized void suspend() {
        suspended = true;
    }

    public void onPause() {
        suspend();
    }

    /**
     * Likely triggered by onResume
     */
    public synchronized void resume() {
        suspended = false;
        // Each popped message is sent to the front of the queue, so the oldest ends up first: A
        // then B suspended are resent as A, B.
        while (!messageStack.isEmpty()) {
            sendMessageAtFrontOfQueue(messageStack.pop());
        }
        while (!suspendedStack.isEmpty()) {
            Pair<Integer, Runnable> runner = suspendedStack.pop();
            // This goes back through postEvent, so an event whose tag was suspended meanwhile
            // returns to the pending stack.
            postEvent(runner.first, runner.second);
        }
    }

    public void onResume() {
        resume();
    }


    public synchronized void clear() {
        removeAndSuspendAllEvents();
        messageStack.clear();
        suspendedStack.clear();
        removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        clear();
    }


    @Override
    public void handleMessage(Message msg) {
        if (suspended) {
            // A copy is kept because the looper recycles the dispatched message after this
            // returns.
            messageStack.push(Message.obtain(msg));
        } else {
            super.handleMessage(msg);
        }
    }

    private abstract static class TaggedRunnable implements Runnable {

        public abstract void run(int tag);

        @Override
        public final void run() {

        }
    }
}
