/*
 * Reads this app's first signing certificate through PackageManager and derives a key by passing
 * the certificate bytes to PasswordEncryptor. The context comes from the constructor, or from
 * AppUtils.appContext for the no-argument form.
 */
package com.sollanex.tkb.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.sollanex.tkb.utils.security.PasswordEncryptor;

/**
 * 读取已安装应用包的签名，签名密钥为签名字节的 MD5。
 */
public class SignUtil {

	private final Context context;

	public SignUtil() {
		// If AppUtils.appContext is still null at this point, getSignature and getSignKey both
		// return null instead of throwing.
		this(AppUtils.appContext);
	}

	public SignUtil(Context context) {
		this.context = context;
	}

	/** 本应用安装包的第一个签名；取不到时返回 null */
	@SuppressWarnings("deprecation")
	public Signature getSignature() throws PackageManager.NameNotFoundException {
		if (context == null) {
			return null;
		}
		// The deprecated GET_SIGNATURES flag is what fills info.signatures; NameNotFoundException
		// is passed on to the caller.
		PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
				PackageManager.GET_SIGNATURES);
		if (info.signatures == null || info.signatures.length == 0) {
			return null;
		}
		return info.signatures[0];
	}

	/** 签名密钥：签名字节的 MD5（小写十六进制）；取不到签名时返回 null */
	public String getSignKey() throws PackageManager.NameNotFoundException {
		Signature signature = getSignature();
		if (signature == null) {
			return null;
		}
		return PasswordEncryptor.encrypt(signature.toByteArray());
	}
}
