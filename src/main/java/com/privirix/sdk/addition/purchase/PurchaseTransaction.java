/*
 * Fixed purchase details that PurchaseUtil.PrePurchase writes into its request. The same object
 * comes back to the handler and carries preOrder when the code is SUCCESS.
 */
package com.privirix.sdk.addition.purchase;

public class PurchaseTransaction
{
	public final String account;
	public final String role;
	public final String server;
	public final String order;
	public final PurchaseItem item;
	/** Set from the game server's answer to the pre-order request. */
	public String preOrder;

	public PurchaseTransaction(String account, String role, String server, String order, PurchaseItem item)
	{
		this.account = account;
		this.role = role;
		this.server = server;
		this.order = order;
		this.item = item;
	}
}
