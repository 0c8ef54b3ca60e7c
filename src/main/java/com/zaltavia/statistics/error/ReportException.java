/*
 * Checked exception that carries only a caller-given message, with no cause.
 */
package com.zaltavia.statistics.error;

public class ReportException extends Exception {
	
	public ReportException(String msg) {
		super(msg);
	}
}
