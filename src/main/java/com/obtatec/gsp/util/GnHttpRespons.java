package com.obtatec.gsp.util;

/**
 * The answer of the update server to one request.
 */
public class GnHttpRespons {
	/**
	 * The response body; empty when the server answers with no body.
	 */
	public String content;
}
