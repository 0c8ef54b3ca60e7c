/*
 * Lists the two request kinds, Login and upgrade.
 */
package com.obtatec.gsp.service.account.sdk;

public enum RequestTpye {
	Login, upgrade
}
