/*
 * Filled by PurchaseUtil.init; findPurchase matches entries on type and amount.
 */
package com.privirix.sdk.addition.purchase;

/**
 * One entry of the item catalogue; price is an integer string.
 */
public class PurchaseItem
{
	public int type;
	public int amount;
	public String price;
	public String name;
}
