/*
 * Groups an int user id with a list of SingleToNetCarInfo entries. toString prints both, relying
 * on each entry's own toString for the list contents.
 */
package com.melrerex.ldlc.entity;

import java.util.ArrayList;

public class ListToNetCarInfo {

	private int user_id;

	private ArrayList<SingleToNetCarInfo> list;

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public ArrayList<SingleToNetCarInfo> getList() {
		return list;
	}

	public void setList(ArrayList<SingleToNetCarInfo> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		return "ListToNetCarInfo [user_id=" + user_id + ", list=" + list + "]";
	}

}
