/*
 * Base for tagged thread pools. A subclass constructor must set mExecutorService before add is
 * called. add records a tag and runs the command. The tag set is separate bookkeeping: remove and
 * removeAll only drop tags and do not stop commands.
 */
package com.obtatec.gsp.service;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;

/**
 * 类描述： 采用线程池来执行任务。 外界调用add方法即可
 */
public abstract class GnBaseService {
    protected ExecutorService mExecutorService = null;
    /**
     * A set, so adding a tag twice keeps one entry, and a single remove clears it.
     */
    protected Set<String> mTaskSet = new HashSet<String>();

    public void add(GnCommand command, String tag) {
        synchronized (this) {
            mTaskSet.add(tag);
            mExecutorService.execute(command);
        }
    }

    public void remove(String tag) {
        synchronized (this) {
            mTaskSet.remove(tag);
        }
    }

    public void removeAll() {
        synchronized (this) {
            mTaskSet.clear();
        }
    }

    /**
     * Reports only whether the tag is recorded, not whether its command is still running.
     */
    public boolean isExist(String tag) {
        synchronized (this) {
            return mTaskSet.contains(tag);
        }
    }

    /**
     * Does nothing unless a subclass overrides it.
     */
    public void shutdown() {

    }
}
