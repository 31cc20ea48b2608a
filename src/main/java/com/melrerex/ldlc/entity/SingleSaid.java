/*
 * Holds one comment record: an int id, user_name, a second user-name string, a time string, the
 * content and three int rank fields. Each field has a plain getter and setter, and toString prints
 * all of them except one.
 */
package com.melrerex.ldlc.entity;

public class SingleSaid {
	/**
	 * 评论id号
	 */
	private int comment_id;

	/**
	 * 用户名
	 */
	private String user_name;

	/**
	 * 加密的用户名
	 */
	private String user_name_encrypt;

	/**
	 * 评论时间
	 */
	private String add_time;

	/**
	 * 评论内容
	 */
	private String content;

	/**
	 * 星级评分
	 */
	private int coment_rank1;

	/**
	 * Like coment_rank1, this and coment_rank3 are plain ints. Their setters check no range, so
	 * any int, including 0 or a negative value, is stored.
	 */
	private int coment_rank2;

	private int coment_rank3;

	/**
	 * Returns whatever string was set; nothing in this class derives it from user_name or checks
	 * that the two match.
	 */
	public String getUser_name_encrypt() {
		return user_name_encrypt;
	}

	public void setUser_name_encrypt(String user_name_encrypt) {
		this.user_name_encrypt = user_name_encrypt;
	}

	public int getComment_id() {
		return comment_id;
	}

	public void setComment_id(int comment_id) {
		this.comment_id = comment_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getComent_rank1() {
		return coment_rank1;
	}

	public void setComent_rank1(int coment_rank1) {
		this.coment_rank1 = coment_rank1;
	}

	public int getComent_rank2() {
		return coment_rank2;
	}

	public void setComent_rank2(int coment_rank2) {
		this.coment_rank2 = coment_rank2;
	}

	public int getComent_rank3() {
		return coment_rank3;
	}

	public void setComent_rank3(int coment_rank3) {
		this.coment_rank3 = coment_rank3;
	}

	@Override
	public String toString() {
		// Leaves out user_name_encrypt, so the output shows only the plain user_name.
		return "SingleSaid [comment_id=" + comment_id + ", user_name="
				+ user_name + ", add_time=" + add_time + ", content=" + content
				+ ", coment_rank1=" + coment_rank1 + ", coment_rank2="
				+ coment_rank2 + ", coment_rank3=" + coment_rank3 + "]";
	}

}
