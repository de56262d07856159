/*
 * Shows the user's invitation code and texts, and shares an invitation web page to WeChat chats or
 * Moments. bindView wires the views and requests the invite data; loadNetData stores the reply's
 * data in inviteData and fills the texts. A click on either share button checks the network, the
 * WeChat app and inviteData. It then shares at once when there is no logo or a thumbnail is
 * already cached. Otherwise it downloads and compresses the logo on a worker thread and hands off
 * to the main-thread handler, and shareToWeixin turns the clicked view id into a WeChat scene.
 */
package com.dalribex.template.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.InviteFriendsBean;
import com.dalribex.template.model.InviteFriendsModel;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.utils.SignUtils;
import com.zalleria.library.ApiConfig;
import com.zalleria.library.util.Logger;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import commonlibrary.response.NetDataCallback;
import commonlibrary.volley.RequestMap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 邀请好友
 */
public class InviteFriendsActivity extends BaseActivity implements  View.OnClickListener, NetDataCallback {


    public static final String TAG = InviteFriendsActivity.class.getSimpleName();
    private TextView titleView;
    private ImageView backButton;

    private TextView invitePromptView;//邀请提示
    private TextView codeMsg1View;
    private TextView codeMsg2View;

    private TextView weixinButton;
    private TextView friendsCircleButton;

    private TextView codeView;

    /**
     * Created in onCreate with the app id from ApiConfig; onClick and shareToWeixin both use it.
     */
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_invite_friends);
        bindView(null);
        setToolBarVisible(View.GONE);

        wxApi = WXAPIFactory.createWXAPI(this, ApiConfig.WX_APP_ID);
    }

    @Override
    public void bindView(View view) {
        weixinButton = (TextView) findViewById(AppResources.IdRes2.tvWeixin);
        friendsCircleButton = (TextView) findViewById(AppResources.IdRes2.tvPengyouquan);
        titleView = (TextView) findViewById(AppResources.IdRes2.tv_title_top);
        invitePromptView = (TextView) findViewById(AppResources.IdRes2.invite_code_msg0);
        codeMsg1View = (TextView) findViewById(AppResources.IdRes2.invite_code_msg1);
        codeMsg2View = (TextView) findViewById(AppResources.IdRes2.invite_code_msg2);
        codeView = (TextView) findViewById(AppResources.IdRes2.tvCode);

        weixinButton.setOnClickListener(this);
        friendsCircleButton.setOnClickListener(this);
        titleView.setText(AppResources.StringRes.invite_friends);
        backButton = (ImageView) findViewById(AppResources.IdRes2.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The request goes out as soon as the views are bound, and its reply returns through
        // loadNetData under the tvCode id.
        requestInviteInfo();
    }


    /**
     * 请求邀请好友信息
     */
    public void requestInviteInfo() {
        RequestMap map = new RequestMap();
        map.setShowNetDialog(this);
        map.put("customerId", UserPrefs.getUserId());
        // The token is computed over the map as it stands, after customerId has been put.
        map.put("token", SignUtils.generateSign("/customer/inviteFriends", map));
        new InviteFriendsModel(this, map, AppResources.IdRes2.tvCode);
    }


    @Override
    public void loadNetData(Object object, int viewId) {
        if (viewId == AppResources.IdRes2.tvCode) {
            dismissDialog();
            InviteFriendsBean inviteFriendsBean = (InviteFriendsBean) object;
            if (inviteFriendsBean != null) {
                String mCode = inviteFriendsBean.getCode();
                // Data is used only when the reply code is "10000". A null data block returns
                // early, so the previous texts stay as they were.
                if (mCode.equals("10000")) {
                    inviteData = inviteFriendsBean.getData();
                    if(inviteData==null){
                        return ;
                    }


                    String content = inviteData.getContent();
                    // Content counts as missing when it is empty or the literal text "null" in any
                    // case, such as "NULL"; both message lines are then hidden.
                    if(!TextUtils.isEmpty(content)&&!"null".equals(content.toLowerCase())){
                        codeMsg1View.setVisibility(View.VISIBLE);
                        codeMsg2View.setVisibility(View.VISIBLE);
                    }else{
                        codeMsg1View.setVisibility(View.GONE);
                        codeMsg2View.setVisibility(View.GONE);
                    }
                    // The texts are set even when hidden, with content formatted into the two
                    // string resources.
                    codeMsg1View.setText(getResources().getString(AppResources.StringRes.invite_code_msg1,content));
                    codeMsg2View.setText(getResources().getString(AppResources.StringRes.invite_code_msg2,content));
                    codeView.setText(inviteData.getInvocationCode());

                    Logger.log(TAG, "loadNetData. logoImgUrl=" + inviteData.getInviteLogoImgUrl()
                            + ", h5Url=" + inviteData.getH5Url() );
                }
            }
        }
    }

    /**
     * Set by loadNetData and read by onClick and shareToWeixin; onClick refuses to share while it
     * is null or lacks a code or page URL.
     */
    private InviteFriendsBean.DataBean inviteData;

    @Override
    public void onClick(final View v) {
        if (!isNetworkAvailable(this.getApplication())) {
            toast(AppResources.StringRes.toast_net_error);
            return;
        }

        if(!wxApi.isWXAppInstalled()){//未安装微信
            toast("未安装微信客户端");
            return ;
        }

        // shareToWeixin reads its fields from inviteData, so this check ensures the data is
        // present, with a code and a page URL.
        if (inviteData == null
                || TextUtils.isEmpty(inviteData.getInvocationCode())
                || TextUtils.isEmpty(inviteData.getH5Url())) {
            toast(AppResources.StringRes.prompt_param_error);
            return;
        }

        // With no logo path, the share goes out without a thumbnail and nothing is downloaded.
        if (TextUtils.isEmpty(inviteData.getInviteLogoImgUrl())) {
            shareToWeixin(v.getId(), null);
            return ;
        }

        // The logo path is appended to baseHost after a slash.
        final String logoUrl = ApiConfig.baseHost + "/" + inviteData.getInviteLogoImgUrl();//缩略图URL
        // A thumbnail from an earlier click is reused; the logo is downloaded again only while
        // thumbData is null or empty.
        if (thumbData != null && thumbData.length > 0) {//缩略图存在，不需要加载网络图片，直接分享
            shareToWeixin(v.getId(), thumbData);
        } else {//加载网络缩略图
            // The download runs off the main thread, because Android does not allow network I/O
            // there.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bmp = null;
                    InputStream in = null;
                    // The handler acts on what = 1. The message is sent after the finally block
                    // whether or not the download worked, so a share always follows; after a
                    // failure, thumbData keeps the value it had before.
                    Message msg = handler.obtainMessage(1);
                    try {
                        in = new URL(logoUrl).openStream();
                        bmp = BitmapFactory.decodeStream(in);
                        // 32768 bytes is the size cap for the thumbnail. recycle is false because
                        // the finally block below recycles bmp itself.
                        thumbData = compressBitmap(bmp, 32768, false);//压缩
                        msg.arg1 = 1;
                    }
                    catch (Exception e) {
                        Logger.log(TAG, "load icon fail. " + logoUrl);
                        e.printStackTrace();
                    }
                    finally {
                        try {
                            if (bmp != null) {
                                bmp.recycle();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // arg2 carries the clicked view id, so the handler shares to the scene of the
                    // same button.
                    msg.arg2 = v.getId();
                    handler.sendMessage(msg);
                }
            }).start();
        }


    }

    /**
     * Created as a field on the main thread, so handleMessage runs there and calls shareToWeixin
     * on behalf of the worker thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                        shareToWeixin(msg.arg2, thumbData);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Compressed JPEG thumbnail, written by the worker thread and read by onClick and the handler;
     * cleared in onDestroy.
     */
    public byte[] thumbData;

    private void shareToWeixin(int id, byte[] thumbData) {
        // Any view other than the two share buttons returns here, before a request is built.
        int scene = -1;
        if (id == AppResources.IdRes2.tvWeixin) {
            scene = SendMessageToWX.Req.WXSceneSession;
            Logger.log(TAG, "onClick. R.id.ivWeixin");
        }
        else if (id == AppResources.IdRes2.tvPengyouquan) {
            scene = SendMessageToWX.Req.WXSceneTimeline;
            Logger.log(TAG, "onClick. R.id.ivPengyouquan");
        }
        else {
            Logger.log(TAG, "onClick. else");
            return ;
        }

        // 初始化一个WXWebpageObject，填写url
        String shareTitle = inviteData.getInviteTitle();
        String shareContent = inviteData.getInviteContent();//分享内容
        String shareUrl = inviteData.getH5Url();

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareTitle;
        msg.description = shareContent;

        // May be null, in which case the message carries no thumbnail.
        msg.thumbData = thumbData;

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is "webpage" followed by the current time in milliseconds, so shares
        // made in different milliseconds get different values.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene;
        // 调用api接口，发送数据到微信
        wxApi.sendReq(req);
    }

    /**
     * A null type yields only the millisecond count.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    /**
     * Scales bmp to 150 px wide with the same aspect ratio, then encodes it as JPEG and lowers the
     * quality until the bytes fit limit or the lowest step is reached. Returns null for a null
     * bitmap, or when an exception occurs before the result is read.
     */
    public byte[] compressBitmap(Bitmap bmp, final int limit, boolean recycle) {
        if (bmp == null) {
            return null;
        }

        Bitmap tarBmp = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] bmpData = null;
        try {
            // 缩放bitmap
            final int THUMB_SIZE = 150;
            int newWidth = THUMB_SIZE;
            // Height keeps the ratio using integer division; for example, a 600x400 bitmap becomes
            // 150x100.
            int h = (newWidth * bmp.getHeight()) / bmp.getWidth();//保证宽高比不变
            int newHeight = h;
            Logger.log(TAG, "bmpToByteArray newWidth=" + newWidth + ", newHeight=" + newHeight);
            tarBmp = Bitmap.createScaledBitmap(bmp, newWidth, newHeight, true);
            tarBmp.compress(Bitmap.CompressFormat.JPEG, 90, baos);
            // The first encoding uses quality 90. Each loop pass re-encodes at the current quality
            // and then subtracts 10, so the tries go 80, 70 and down to 20. After that, quality is
            // 10 and the loop ends even if the data is still above limit.
            int quality = 80;
            // lower the quality until the data fits the limit
            while (baos.toByteArray().length > limit && quality != 10) {
                baos.reset();
                tarBmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                quality -= 10;
            }
            bmpData = baos.toByteArray();
            Logger.log(TAG, "bmpToByteArray bmp size: " + bmpData.length);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The source bitmap is recycled only when the caller asks for it; the scaled copy is
            // recycled below whenever it was created.
            if(recycle){//回收
                if (bmp != null) {
                    try {
                        bmp.recycle();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (tarBmp != null) {
                try {
                    tarBmp.recycle();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        return bmpData;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the cached thumbnail along with the activity.
        thumbData = null;
    }


}
