/*
 * Routes integer event codes to GameListener objects kept in one static list shared by every
 * caller. Adding and removing change that list under the class lock. onEvent collects the matching
 * listeners under the same lock, drops the once-entries in that same pass, and calls its private
 * snapshot only after the lock is released.
 */
package com.obtatec.gamesdk.listener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The SDK's event bus. A listener hears only the event codes it was added with; a once-listener
 * is removed as it hears its first event. onEvent calls listeners on the caller's thread, outside
 * the lock, so a listener may add or remove listeners.
 *
 * Codes: 0 upgrade check result, 1 upgrade done, 2 upgrade goes on in the game hall, 5-8 plugin
 * check (5 silent install failed, 6 installed, 7 manual install failed, 8 manual install done),
 * 9 unread state changed, 10 anti-addiction tip, 11/12 lottery draw.
 */
public class GameListenerManager {

    /**
     * Entries stay in the order they were added, so listeners hear an event in that order; the
     * same listener added twice has two entries and hears a matching event twice.
     */
    private static final List<Entry> sEntries = new ArrayList<Entry>();

    private static class Entry {
        final GameListener mListener;
        final int[] mKeys;
        final boolean mIsOnce;

        Entry(GameListener listener, int[] keys, boolean isOnce) {
            mListener = listener;
            mKeys = keys;
            mIsOnce = isOnce;
        }

        /**
         * Linear scan over the codes given when the entry was added; an entry added with no codes
         * has an empty array and never matches.
         */
        boolean hears(int key) {
            for (int k : mKeys) {
                if (k == key) {
                    return true;
                }
            }
            return false;
        }
    }

    public static synchronized void addListener(GameListener listener, int... keys) {
        sEntries.add(new Entry(listener, keys, false));
    }

    public static synchronized void addOnceListener(GameListener listener, int... keys) {
        sEntries.add(new Entry(listener, keys, true));
    }

    /**
     * Compares by identity, not equals, and removes every entry of that listener, whether ordinary
     * or once.
     */
    public static synchronized void removeListener(GameListener listener) {
        Iterator<Entry> it = sEntries.iterator();
        while (it.hasNext()) {
            if (it.next().mListener == listener) {
                it.remove();
            }
        }
    }

    public static void onEvent(int key, Object... params) {
        List<GameListener> targets = new ArrayList<GameListener>();
        synchronized (GameListenerManager.class) {
            Iterator<Entry> it = sEntries.iterator();
            while (it.hasNext()) {
                Entry entry = it.next();
                if (entry.hears(key)) {
                    targets.add(entry.mListener);
                    // Removed while the lock is still held, so a second onEvent running at the
                    // same time cannot hand the same once-listener the event again.
                    if (entry.mIsOnce) {
                        it.remove();
                    }
                }
            }
        }
        // A listener that an earlier listener removes during this loop still gets this event,
        // because the snapshot was taken before any call.
        for (GameListener listener : targets) {
            listener.onEvent(key, params);
        }
    }
}
