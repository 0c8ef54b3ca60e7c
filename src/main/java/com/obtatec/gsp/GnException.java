/*
 * Checked exception that carries only a message describing a processing failure.
 */
package com.obtatec.gsp;

/**
 * 处理异常
 */
public class GnException extends Exception{
	private static final long serialVersionUID = 1L;

	public GnException(String detailMessage) {
		super(detailMessage);
	}
}
