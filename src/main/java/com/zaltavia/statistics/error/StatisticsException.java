/*
 * Checked exception that carries only a caller-given message, with no cause.
 */
package com.zaltavia.statistics.error;

public class StatisticsException extends Exception {
	
	public StatisticsException(String msg) {
		super(msg);
	}
}
