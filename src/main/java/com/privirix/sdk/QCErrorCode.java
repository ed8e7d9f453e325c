/*
 * The ordinals are SUCCESS 0, CanelOperation 1, SYSTEM_ERROR 2 and LogOut 3; reordering the
 * constants changes them.
 */
package com.privirix.sdk;

/**
 * Result codes sent to the game as ordinals: SUCCESS must stay 0.
 */
public enum QCErrorCode
{
	SUCCESS, CanelOperation, SYSTEM_ERROR, LogOut
}
