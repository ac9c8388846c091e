package com.drasania.ixvavio.dua;

public class DuaPreview {
	int id;
	String ItemName;
	String Title;
	/**
	 * Argument order is title then item name; imgResID is kept as id and read through getid().
	 */
	public DuaPreview(String title,String itemName, int imgResID) {
		Title=title;
		ItemName=itemName;
		id=imgResID;
		
	}
	public String getItemName() {
		return ItemName;
	}
	public void setItemName(String itemName) {
		ItemName = itemName;
	}
	public int getid() {
		return id;
	}
	public void setid(int ID) {
		id =ID;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String ID) {
		Title =ID;
	}
}
