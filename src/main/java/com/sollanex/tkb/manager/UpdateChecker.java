/*
 * Checks a remote XML manifest for a newer app build and offers to download it. fetchVersion picks
 * the test or mirror URL, then VersionFetchTask parses the manifest off the UI thread. Back on the
 * UI thread it stores the version code and name in UserPreference, keeps the result in
 * latestVersion and calls checkUpdate, which compares codes and opens the update dialog. The
 * dialog's update button hands the download to the DownLoadManager singleton on a new thread.
 * showUpdateDialog() reads latestVersion, so it must be set first, either by the fetch or by
 * showUpdateDialog(UpdateVersion).
 */
package com.sollanex.tkb.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.support.v4.content.LocalBroadcastManager;

import com.sollanex.tkb.R;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.ui.TkbApplication;
import com.sollanex.tkb.update.DownLoadManager;
import com.sollanex.tkb.update.UpdateVersion;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.ToastUtil;
import com.sollanex.tkb.utils.WebUrls;
import com.sollanex.tkb.view.CommonDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class UpdateChecker {
    private Context context;
    private Activity activity;
    /**
     * Null until the fetch or showUpdateDialog(UpdateVersion) sets it; showUpdateDialog()
     * dereferences it without a check.
     */
    private UpdateVersion latestVersion;
    String updateUrl;
    /**
     * When true, an up-to-date result is silent; when false, it is reported with a toast.
     */
    private boolean forceUpdate;
    public UpdateChecker(Context context, Activity activity, boolean forceUpdate) {
        super();
        this.context = context;
        this.activity = activity;
        this.forceUpdate = forceUpdate;
    }
    /**
     * Example: installed code 5 and manifest code 6 open the dialog in both modes; manifest code 5
     * shows the already-latest toast only when forceUpdate is false. A null latestVersion does
     * nothing.
     */
    private void checkUpdate() {
        int version = AppUtils.getVersionCode(context);
        if (latestVersion != null) {
            if (!forceUpdate) { // 正常
                if (latestVersion.code > version)
                    showUpdateDialog();
                else
                    ToastUtil.showToast(context,"当前已是最新版本");
            }else {
                if (latestVersion.code > version)
                    showUpdateDialog();
            }
        }
    }
    /**
     * 检查版本号
     */
    public void fetchVersion() {
        // A missing config falls back to the mirror URL; only a config with isTest set uses the
        // primary update URL.
        if(TkbApplication.config != null
                && TkbApplication.config.isTest){
            updateUrl = WebUrls.appUpdateUrl;
        }else{
            updateUrl = WebUrls.appUpdateMirrorUrl;
        }
        // A new task is made per call because an AsyncTask instance runs only once; the result
        // arrives later in onPostExecute, so this method returns before any dialog appears.
        VersionFetchTask vft = new VersionFetchTask();
        vft.execute(updateUrl);
    }
    /**
     * 显示给定版本的更新提示
     */
    public void showUpdateDialog(UpdateVersion version) {
        // Lets callers that already hold version data skip the network fetch.
        latestVersion = version;
        showUpdateDialog();
    }

    /**
     * 版本更新的
     */
    public  void showUpdateDialog() {
        final CommonDialog dialog = new CommonDialog(context);
        dialog.setTitleText("更新升级");
        dialog.setMessage(latestVersion.feature);
        dialog.setCancelable(true);
        String ignore = context.getString(R.string.ignore);
        // versionUpdate equal to 1 marks a mandatory update: the dialog cannot be cancelled, and
        // its first button becomes close, which also finishes the activity.
        if (1 == latestVersion.versionUpdate) {
            ignore = context.getString(R.string.close);
            dialog.setCancelable(false);
        }
        dialog.setPositiveButton(ignore, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (1 == latestVersion.versionUpdate) {
                    activity.finish();
                }
            }
        });
        dialog.setNegativeButton(R.string.update, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
                new Thread(){ // 避免阻塞界面线程，这里启动一个下载线程，进行下载
                    @Override
                    public void run() {
                        final DownLoadManager downloadManager = DownLoadManager.getInstance();
                        DownLoadManager.DownLoadListener downLoadListener = new DownLoadManager.DownLoadListener() {
                            @Override
                            public void onProgress(int progress,String destFileName) {
                                // Every progress callback marks the manager busy; it becomes idle
                                // again only at 100 with a non-null file name, or on error, so a
                                // 100 without a path leaves it busy.
                                downloadManager.idle = false;
                                // Progress goes out as a local ACTION_UPDATE broadcast with the
                                // percentage in finished and, on completion, the downloaded file
                                // path in path.
                                Intent intent = new Intent("ACTION_UPDATE");
                                intent.putExtra("finished",progress);
                                if(progress == 100){
                                    if(destFileName != null){
                                        intent.putExtra("path",destFileName);
                                        // 下载完成
                                        downloadManager.idle = true;
                                    }
                                }
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            }
                            @Override
                            public void onError(Exception e) {
                                // 下载出错，恢复空闲状态
                                downloadManager.idle = true;
                            }
                        };
                        // A new download starts only when the manager reports all tasks done and
                        // is idle; the file is named from the version name plus .apk. Otherwise
                        // the toast is posted to the UI thread, since this code runs on the worker
                        // thread.
                        if(downloadManager.isAllDone() && downloadManager.idle){
                            downloadManager.download(3,latestVersion.targetUrl,latestVersion.name+".apk",downLoadListener);
                        }else{
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast(activity,"正在下载中，请稍候...");
                                }
                            });
                        }
                    }
                }.start();
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * These fields collect values across manifest elements during one parse; because the task runs
     * once, they start at their defaults.
     */
    class VersionFetchTask extends AsyncTask <String,Integer,UpdateVersion> {
        private int versionCode;
        private String versionName;
        private String appName;
        private String targetUrl;
        private String feature;
        private int versionUpdate;
        @Override
        protected UpdateVersion doInBackground(String... params) {
            return parseVersion(params);
        }

        @Override
        protected void onPostExecute(UpdateVersion result) {
            applyVersion(result);
        }

        @SuppressWarnings("unused")
        protected UpdateVersion parseVersion(String... uri){
            UpdateVersion version = null;
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            InputStream in = null;
            try {
                DocumentBuilder db = factory.newDocumentBuilder();
                in = new URL(uri[0]).openStream();
                Document document = db.parse(in);
                Element root = document.getDocumentElement();
                NodeList childNodes = root.getChildNodes();
                for (int i = 0; i < childNodes.getLength(); i++) {
                    Node node = childNodes.item(i);
                    if (node.getNodeType() == Element.ELEMENT_NODE) {
                        Element customerNode = (Element) node;
                        if ("version_code".equals(customerNode.getNodeName())) {
                            // An empty tag has no first child and leaves the field unchanged, zero
                            // for the numeric fields.
                            if (customerNode.getFirstChild() != null)
                                versionCode = Integer.parseInt(customerNode.getFirstChild().getNodeValue());
                        }else if ("version_name".equals(customerNode.getNodeName())) {
                            if (customerNode.getFirstChild() != null)
                                versionName = customerNode.getFirstChild().getNodeValue();
                        }else if ("name".equals(customerNode.getNodeName())) {
                            if (customerNode.getFirstChild() != null)
                                appName = customerNode.getFirstChild().getNodeValue();
                        }else if ("url".equals(customerNode.getNodeName())) {
                            if (customerNode.getFirstChild() != null){
                                targetUrl = customerNode.getFirstChild().getNodeValue();
                                // 拼接下载url中渠道号----
                                targetUrl += "&channelId=" + AppUtils.getChannelFromApk(context);
                            }
                        }else if("upgrade_data".equals(customerNode.getNodeName())){
                            // Unlike the other tags, empty text is also skipped here, so the
                            // dialog message stays null instead of empty when no notes are given.
                            if (customerNode.getFirstChild() != null
                                    && customerNode.getFirstChild().getNodeValue() != null
                                    && !"".equals(customerNode.getFirstChild().getNodeValue())){
                                feature = customerNode.getFirstChild().getNodeValue();
                            }
                        }else if("version_update".equals(customerNode.getNodeName())){
                            if (customerNode.getFirstChild() != null)
                                versionUpdate = Integer.parseInt(customerNode.getFirstChild().getNodeValue());
                        }
                        version = new UpdateVersion(versionCode, versionName, feature, targetUrl, versionUpdate);

                    }
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed whether or not parsing succeeded; a failed close is only
                // printed.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return version;
        }

        /**
         * Runs on the UI thread after the fetch; a null result does nothing, so no dialog or toast
         * appears.
         */
        protected void applyVersion(UpdateVersion result) {
            super.onPostExecute(result);
            if (result != null) {
                // Saves code and name as strings under versionCode and versionName, then copies
                // the result into latestVersion, which checkUpdate reads next.
                new UserPreference(context).saveStringData("versionCode",String.valueOf(result.code));
                new UserPreference(context).saveStringData("versionName",result.name);
                latestVersion = new UpdateVersion(result.code, result.name, result.feature, result.targetUrl, result.versionUpdate);
                checkUpdate();
            }
        }
    }
}
