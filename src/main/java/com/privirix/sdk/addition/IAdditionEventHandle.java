/*
 * AdditionManager.handleEvent builds PairArgs from its alternating key and value strings.
 */
package com.privirix.sdk.addition;

import java.util.Map;

public interface IAdditionEventHandle
{
	void handleEvent(String eventType, int errorCode, Map<String, String> PairArgs);
}
