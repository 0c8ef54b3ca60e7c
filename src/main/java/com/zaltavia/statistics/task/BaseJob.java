/*
 * Template for background jobs: run calls doWork and prints any Throwable instead of letting it
 * escape. It always calls cleanup afterwards and swallows that call's failures too.
 */
package com.zaltavia.statistics.task;

public abstract class BaseJob implements Runnable {

    @Override
    public void run() {
        try {
            doWork();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            runCleanup();
        }
    }

    private void runCleanup() {
        try {
            cleanup();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    protected abstract void doWork();

    protected abstract void cleanup();

}
