package com.drasania.ixvavio.dua;

/**
 * One cell of the dua category grid: the name shown (also the "category" key in dua.json) and its
 * icon.
 */
public class Category {
	String ItemName;
	int imgResID;

	public Category(String itemName, int imgResID) {
		ItemName = itemName;
		this.imgResID = imgResID;
	}

	public String getItemName() {
		return ItemName;
	}

	public int getImgResID() {
		return imgResID;
	}
}
