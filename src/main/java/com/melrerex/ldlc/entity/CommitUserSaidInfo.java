/*
 * Collects one new comment for posting: user, goods and order-line ids, an anonymous flag, the
 * text and three int ranks matching those of Comment.
 */
package com.melrerex.ldlc.entity;

/**
 * Holds a new comment on one goods line before it is posted.
 */
public class CommitUserSaidInfo {

	private int user_id;

	private int goods_id;

	/**
	 * rec_id is an int like OrderGood.rec_id.
	 */
	private int rec_id;

	/**
	 * anonymous is an int, not a boolean; nothing here limits it to 0 or 1.
	 */
	private int anonymous;

	private String content;

	/**
	 * The ranks default to 0 until set, and no range is enforced.
	 */
	private int comment_rank1;

	private int comment_rank2;

	private int comment_rank3;

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public int getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(int goods_id) {
		this.goods_id = goods_id;
	}

	public int getRec_id() {
		return rec_id;
	}

	public void setRec_id(int rec_id) {
		this.rec_id = rec_id;
	}

	public int getAnonymous() {
		return anonymous;
	}

	public void setAnonymous(int anonymous) {
		this.anonymous = anonymous;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getComment_rank1() {
		return comment_rank1;
	}

	public void setComment_rank1(int comment_rank1) {
		this.comment_rank1 = comment_rank1;
	}

	public int getComment_rank2() {
		return comment_rank2;
	}

	public void setComment_rank2(int comment_rank2) {
		this.comment_rank2 = comment_rank2;
	}

	public int getComment_rank3() {
		return comment_rank3;
	}

	public void setComment_rank3(int comment_rank3) {
		this.comment_rank3 = comment_rank3;
	}

}
