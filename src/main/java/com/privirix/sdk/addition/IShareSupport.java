/*
 * Share call with one Map parameter, as AdditionManager's reflective lookup requires.
 */
package com.privirix.sdk.addition;

import java.util.Map;

public interface IShareSupport
{
	void share(Map<String, String> args);
}
