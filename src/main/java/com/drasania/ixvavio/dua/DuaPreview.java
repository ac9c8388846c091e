package com.drasania.ixvavio.dua;

public class DuaPreview {
	int id;
	String ItemName;
	String Title;
	/**
	 * Argument order is title then item name; id is read through getid().
	 */
	public DuaPreview(String title,String itemName, int id) {
		Title=title;
		ItemName=itemName;
		this.id=id;
		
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
	public void setTitle(String title) {
		Title =title;
	}
}
