/*
 * A mutable record with public fields and no behavior; callers fill and read it directly, and
 * nothing here checks a value or sets one beyond Java's zero and null.
 */
package com.minenia.lib;

/**
 * One book of app_book_list.php's book_list.
 */
public class BookListData {
	public int bookId;
	public String bookTemplateId;
	public int orderNo;
	public String mineniaId;
	public String name;
	public String title;
	public String detail;
	public String colorContainer;
	public int rentalNum;
	public int rentalMaleNum;
	public int rentalFemaleNum;
	public String rentalUser;
	public int shareType;
	public String lockInfo;
	public String thumbnail;
}
