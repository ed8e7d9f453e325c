/*
 * Sign-in calls; their single-Map shape lets AdditionManager find them by name.
 */
package com.privirix.sdk.addition;

import java.util.Map;

public interface IAuthSupport
{
	void auth(Map<String, String> args);

	void cancelAuth(Map<String, String> args);
}
