/*
 * Holds one posted comment with three int ranks; it is Serializable because OrderGood, itself
 * Serializable, keeps a Comment in its comments field.
 */
package com.melrerex.ldlc.entity;

import java.io.Serializable;

/**
 * Holds the user's comment on one goods line of an order.
 */
public class Comment implements Serializable {

	/**
	 * comment_id is the only field with a getter here; the others are set and not read back by
	 * this class.
	 */
	private int comment_id;

	private String user_name;

	private String content;

	private int add_time;

	/**
	 * add_time is an int and add_date a string, set separately, with nothing here tying one to the
	 * other.
	 */
	private String add_date;

	private int comment_rank1;

	private int comment_rank2;

	private int comment_rank3;

	public int getComment_id() {
		return comment_id;
	}

	public void setComment_id(int comment_id) {
		this.comment_id = comment_id;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setAdd_time(int add_time) {
		this.add_time = add_time;
	}

	public void setAdd_date(String add_date) {
		this.add_date = add_date;
	}

	public void setComment_rank1(int comment_rank1) {
		this.comment_rank1 = comment_rank1;
	}

	public void setComment_rank2(int comment_rank2) {
		this.comment_rank2 = comment_rank2;
	}

	public void setComment_rank3(int comment_rank3) {
		this.comment_rank3 = comment_rank3;
	}

}
