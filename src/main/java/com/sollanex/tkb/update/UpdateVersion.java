package com.sollanex.tkb.update;

/**
 * 服务器上的最新版本信息（update.do 返回的XML）
 */
public class UpdateVersion {
    public int code;//版本号 version_code
    public String name;//版本名 version_name
    public String feature;//更新内容 upgrade_data
    public String targetUrl;//下载地址 url
    public int versionUpdate;//1为强制更新 version_update

    public UpdateVersion(int code, String name, String feature, String targetUrl, int versionUpdate) {
        this.code = code;
        this.name = name;
        this.feature = feature;
        this.targetUrl = targetUrl;
        this.versionUpdate = versionUpdate;
    }
}
