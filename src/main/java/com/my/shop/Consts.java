/*
 * Holds the server base URL that the loaders here put in front of each endpoint path.
 */
package com.my.shop;

public class Consts {
	//上线的
	public static String HOST = "https://www.shop.example";
}
