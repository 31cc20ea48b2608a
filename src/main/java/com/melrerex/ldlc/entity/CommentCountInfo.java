package com.melrerex.ldlc.entity;

/**
 * Holds the reply with the number of comments on one goods.
 */
public class CommentCountInfo {

	private double code;

	/**
	 * Spelled messsage, and its accessors follow that spelling; renaming the field renames them
	 * too.
	 */
	private String messsage;

	/**
	 * 0 until setCount is called.
	 */
	private int count;

	public void setCode(double code) {
		this.code = code;
	}

	public String getMesssage() {
		return messsage;
	}

	public void setMesssage(String messsage) {
		this.messsage = messsage;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
