/*
 * A plain holder for one account, with public fields that callers read directly. clear sets every
 * string to null and every number to 0, so an instance that is reused carries nothing over from an
 * earlier response. The context is kept but not used by this class.
 */
package com.minenia.lib;

import android.content.Context;

/**
 * The account as app_account_get.php returns it; AccountInfoResponseListener fills it in place.
 */
public class AccountData {
	/**
	 * Package-private, so only classes in com.minenia.lib can reach it.
	 */
	Context context;

	public String accountId;
	public String telephoneNumber;
	public String email;
	public String romaSei;
	public String romaMei;
	public String kanaSei;
	public String kanaMei;
	public String japanSei;
	public String japanMei;
	public String middleName;
	public String oldName;
	public String sex;
	/**
	 * born and the three dates are longs, and 0 after clear.
	 */
	public long born;
	public int bornShare;
	public long registDate;
	public long changeDate;
	public long loginDate;
	public String pfxLarge;
	public String pfLarge;
	public String pfMiddle;
	public String pfSmall;

	public AccountData(Context context) {
		this.context = context;
	}

	/**
	 * Empties every field before the next request fills it.
	 */
	public void clear() {
		accountId = null;
		telephoneNumber = null;
		email = null;
		romaSei = null;
		romaMei = null;
		kanaSei = null;
		kanaMei = null;
		japanSei = null;
		japanMei = null;
		middleName = null;
		oldName = null;
		sex = null;
		born = 0;
		bornShare = 0;
		registDate = 0;
		changeDate = 0;
		loginDate = 0;
		pfxLarge = null;
		pfLarge = null;
		pfMiddle = null;
		pfSmall = null;
	}
}
