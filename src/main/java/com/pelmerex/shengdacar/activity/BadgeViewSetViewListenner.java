/*
 * Receives badge text for four counters; AllOrderFragment passes its order count as a string.
 */
package com.pelmerex.shengdacar.activity;

public interface BadgeViewSetViewListenner {

	public void setSureBadgeViewText(String text);
	public void setGiftBadgeViewText(String text);
	public void setServiBadgeViewText(String text);
	public void setOrderBadgeViewText(String text);
}
