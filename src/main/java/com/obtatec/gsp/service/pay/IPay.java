/*
 * Shares one GNPayUtil instance, an implicitly static final field, with every implementer.
 */
package com.obtatec.gsp.service.pay;

import com.obtatec.pay.util.GNPayUtil;

public interface IPay {

	public GNPayUtil sGNPayUtil = GNPayUtil.getInstance();
	
}
