/*
 * Abstract PayCallback with no members of its own; it leaves the PayCallback methods to
 * subclasses.
 */
package com.obtatec.gsp.standalone;

import com.obtatec.pay.gsp.PayCallback;

public abstract class MyPayCallbackForStandalone implements PayCallback {
}
