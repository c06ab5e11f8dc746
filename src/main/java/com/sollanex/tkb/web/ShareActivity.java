/*
 * Registers this activity with the WeChat Open SDK, shares a web page link into a WeChat chat, and
 * shows an image the user picks from the gallery. onCreate creates and registers the IWXAPI
 * instance and wires three buttons to listener objects that receive this activity. getShareInfo
 * builds a webpage message with a bundled thumbnail and sends it through that api, so onCreate
 * must have run first. WeChat calls back into onReq for incoming requests and into onResp for
 * results, which are shown as toasts. Gallery picks return through onActivityResult, which
 * resolves the content URI to a file path and decodes that file into selectPic.
 */
package com.sollanex.tkb.web;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.sollanex.tkb.R;
import com.sollanex.tkb.utils.ThumbUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ShareActivity extends Activity implements IWXAPIEventHandler {

    // APP_ID 替换为你的应用从官方网站申请到的合法appID
    public final String APP_ID = "YOUR_WECHAT_APP_ID";

    // IWXAPI 是第三方app和微信通信的openapi接口
    IWXAPI api;

    /**
     * Set from the selectedImg view in onCreate and changed only by onActivityResult.
     */
    ImageView selectPic;
    private final String IMAGE_TYPE = "image/*";
    /**
     * The only request code onActivityResult acts on; an OK result with any other code is ignored.
     */
    private final int IMAGE_CODE = 0;

    private static final int THUMB_SIZE = 150;

	// 用于区分不同请求的特殊字符串
	final String buildTransaction(final String type) {
		// A null type yields only the current milliseconds; otherwise the type is prefixed, so at
		// 1234 ms buildTransaction("webpage") gives "webpage1234". Two calls in the same
		// millisecond return the same string.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

    /**
     * The cast assumes the media object is a WXAppExtendObject and throws ClassCastException for
     * any other type. Description, extInfo and filePath go on separate lines, are logged under
     * "wxl" and are shown as a short toast; a null field prints as "null".
     */
    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
        WXMediaMessage wxMsg = showReq.message;
        WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;

        StringBuffer msg = new StringBuffer(); // 组织一个待显示的消息内容
        msg.append("description: ");
        msg.append(wxMsg.description);
        msg.append("\n");

        msg.append("extInfo: ");
        msg.append(obj.extInfo);
        msg.append("\n");

        msg.append("filePath: ");
        msg.append(obj.filePath);

        Log.d("wxl", msg.toString());
        Toast.makeText(this, msg.toString(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns null when the file cannot be opened, and also when BitmapFactory cannot decode the
     * stream. The stream is closed in finally, so it is released even if decoding throws; a failed
     * close is only printed.
     */
    public Bitmap getLoacalBitmap(String url) {
        Bitmap bitmap = null;
        try {
            FileInputStream fis = new FileInputStream(url);
            try {
                bitmap = BitmapFactory.decodeStream(fis);// /把流转化为Bitmap图片
            } finally {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    /**
     * Shares shareUrl with the given title and description, using the logdf drawable as the
     * thumbnail; api must already be set by onCreate.
     */
    public void getShareInfo(String shareUrl, String title, String text) {
        // 初始化一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        // 填写网页的url
        webpage.webpageUrl = shareUrl;

        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);

        // 这里替换一张自己工程里的图片资源
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logdf);

        msg.title = title;
        msg.description = text;
        msg.thumbData = BitmapConverter.bmpToByteArray(thumb, true);
        ThumbUtils.prepare(msg.thumbData);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The "webpage" prefix plus the current time gives each send its own transaction string.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // WXSceneSession sends to a single chat rather than to the timeline or favorites.
        req.scene = SendMessageToWX.Req.WXSceneSession;

        //调用api接口发送数据到微信
        api.sendReq(req);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // -1 is Activity.RESULT_OK, so a cancelled pick (0) or any other result is logged and
        // dropped before the request code is checked.
        if (resultCode != -1)// 不成功
        {
            Log.e("wxl", "ActivityResult resultCode error");
            return;
        }
        ContentResolver resolver = getContentResolver();

        if (requestCode == IMAGE_CODE) {// 是否选择，没选择就不会继续
            try {
                Uri originalUri = data.getData(); // 获得图片的uri
                // getBitmap throws IOException for an unreadable URI, which the catch below logs
                // without touching selectPic.
                MediaStore.Images.Media.getBitmap(resolver, originalUri);// 先得到bitmap图片

                String[] proj = { MediaStore.Images.Media.DATA };
                // managedQuery ties the cursor's life to this activity, so it is not closed here;
                // the DATA column holds the image's file system path.
                Cursor cursor = managedQuery(originalUri, proj, null, null, null);

                // 获得用户选择的图片路径列的索引值
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // 将光标移至开头 ，这个很重要，不小心很容易引起越界
                cursor.moveToFirst();
                // 最后根据索引值获取图片路径
                String path = cursor.getString(column_index);
                Log.d("wxl","path="+path);
                // The file is decoded again from its path; a null result clears the image view.
                Bitmap bitmap1 = getLoacalBitmap(path);
                selectPic.setImageBitmap(bitmap1);
            } catch (IOException e) {
                Log.e("wxl", e.toString());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        // Registration with APP_ID happens here, before any button can reach getShareInfo.
        api.registerApp(APP_ID);
        selectPic = (ImageView)this.findViewById(R.id.selectedImg);

        findViewById(R.id.wechat_share).setOnClickListener(new WeChatShareListener(this));
        findViewById(R.id.camera).setOnClickListener(new CameraOpenListener(this));
        findViewById(R.id.gallery).setOnClickListener(new GalleryOpenListener(this));
    }


    @Override
    public void onReq(BaseReq req) {
        // Only request types 3 and 4 are handled; type 4 is cast to ShowMessageFromWX.Req, which
        // goToShowMsg reads. Every other type is ignored.
        switch (req.getType()) {
            case 3: // 微信请求获取消息
                Toast.makeText(ShareActivity.this, "GETMESSAGE_FROM_WX", Toast.LENGTH_SHORT).show();
                Log.d("wxl", "GETMESSAGE_FROM_WX");
                break;
            case 4: // 微信请求展示消息
                goToShowMsg((ShowMessageFromWX.Req) req);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // Holds a string resource id; the zero start value is always replaced because the switch
        // has a default branch.
        int result = 0;

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.errcode_success;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                break;
            default:
                result = R.string.errcode_unknown;
                break;
        }

        // The int overload of makeText looks up the string resource by id.
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
    }
}
