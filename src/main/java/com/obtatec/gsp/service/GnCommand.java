/*
 * Marks a Runnable as a command that can be submitted to the GnBaseService pools.
 */
package com.obtatec.gsp.service;

public interface GnCommand extends Runnable {
    public void run();
}
