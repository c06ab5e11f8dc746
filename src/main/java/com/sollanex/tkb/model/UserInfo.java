/*
 * Stores a user account as an ORMLite table keyed by uid. The two-argument constructor hashes the
 * password through PasswordEncryptor and stamps the creation date. getAvatar turns the Base64
 * avatar text back into a Bitmap. toString lists every field, including invitationCord, which has
 * no @DatabaseField and is not persisted.
 */
package com.sollanex.tkb.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sollanex.tkb.utils.security.PasswordEncryptor;

import java.util.Date;

@DatabaseTable
/**
 * 用户账户
 */
public class UserInfo {
	@DatabaseField(id = true, uniqueIndex = true)
	public String uid;

	@DatabaseField
	public String uuid;

	@DatabaseField
	public String pwd;

	@DatabaseField
	public String name;

	@DatabaseField
	public String nickName;

	@DatabaseField
	public String idcardNo;
	
	public String invitationCord;

	/**
	 * 默认值未设置
	 */
	@DatabaseField
	public int sex = -1;

	@DatabaseField
	public String email;

	@DatabaseField
	public String avatar;

	@DatabaseField
	public String bankCard;

	@DatabaseField
	public String address;

	@DatabaseField
	public String province;

	@DatabaseField
	public String isp;

	@DatabaseField
	public String cityname;

	@DatabaseField
	public Date date;

	public UserInfo() {

	}

	/**
	 * Only the hash from PasswordEncryptor is kept in pwd, never the raw password. date is set to
	 * the moment of creation.
	 */
	public UserInfo(String user, String psw) {
		uid = user;
		pwd = PasswordEncryptor.hash(psw);
		date = new Date();
	}

	/**
	 * Returns null when no avatar is stored. BitmapFactory also returns null when the decoded
	 * bytes are not an image.
	 */
	public Bitmap getAvatar() {
		if (avatar == null)
			return null;
		byte[] bytes = Base64.decode(avatar, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	@Override
	public String toString() {
		return "UserInfo [uid=" + uid + ", uuid=" + uuid + ", pwd=" + pwd + ", name=" + name + ", nickName="
				+ nickName + ", idcardNo=" + idcardNo + ", sex=" + sex + ", email=" + email + ", avatar=" + avatar
				+ ", bankCard=" + bankCard + ", date=" + date + ", address=" + address + ", province=" + province
				+ ", isp=" + isp + ", cityname=" + cityname + ", invitationCord=" + invitationCord + "]";
	}
}
