/*
 * Stores pushed messages as rows in an ORMLite table keyed by id. All fields are private and
 * reached through getters and setters. One field, msg_Flag, is not persisted.
 */
package com.sollanex.tkb.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 接收后台推送消息model
 */
@DatabaseTable
public class PushInfo {

	/**
	 * 接收后台推送消息的主键
	 */
	@DatabaseField(id = true, uniqueIndex = true)
	private int id;

	@DatabaseField
	private String phone;

	/**
	 * 标题
	 */
	@DatabaseField
	private String tltle;

	/**
	 * push信息的内容
	 */
	@DatabaseField
	private String push_msg;

	/**
	 * 图片的路径
	 */
	@DatabaseField
	private String pic_path;

	/**
	 * 跳转的链接
	 */
	@DatabaseField
	private String link_path;

	/**
	 * 消息类型
	 */
	@DatabaseField
	private int msg_type;

	/**
	 * 接收到消息的时间
	 */
	@DatabaseField
	private String date;

	/**
	 * 消息重复拉取标示
	 */
	private int msg_Flag;

	/**
	 * 消息重复拉取标示
	 * @return
	 */
	public int getMsg_Flag() {
		// Holds only an in-memory value: msg_Flag has no @DatabaseField, so an object read back
		// from the table starts with 0 here.
		return msg_Flag;
	}
	/**
	 * 消息重复拉取标示
	 * @param msg_Flag
	 */
	public void setMsg_Flag(int msg_Flag) {
		this.msg_Flag = msg_Flag;
	}
	/**
	 * 获取推送接收到的内容
	 * 
	 * @return
	 */
	public String getPush_msg() {
		return push_msg;
	}

	/**
	 * 设置推送接收到的内容
	 * 
	 * @param push_msg
	 */
	public void setPush_msg(String push_msg) {
		this.push_msg = push_msg;
	}

	/**
	 * 获取推送接收到的时间
	 * 
	 * @return
	 */
	public String getDate() {
		return date;
	}

	/**
	 * 设置推送接收到的时间
	 * 
	 * @param date
	 */
	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * 获取当前消息的id
	 * 
	 * @return
	 */
	public int getId() {
		return id;
	}

	/**
	 * Changing id on a stored object makes it refer to a different row key.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getTltle() {
		return tltle;
	}

	public void setTltle(String tltle) {
		this.tltle = tltle;
	}

	public String getPic_path() {
		return pic_path;
	}

	public void setPic_path(String pic_path) {
		this.pic_path = pic_path;
	}

	public String getLink_path() {
		return link_path;
	}

	public void setLink_path(String link_path) {
		this.link_path = link_path;
	}

	public int getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(int msg_type) {
		this.msg_type = msg_type;
	}

	@Override
	public String toString() {
		// Leaves out phone and msg_Flag.
		return "PushInfo [id=" + id + ", tltle=" + tltle + ", push_msg="
				+ push_msg + ", pic_path=" + pic_path + ", link_path="
				+ link_path + ", msg_type=" + msg_type + ", date=" + date + "]";
	}

}
