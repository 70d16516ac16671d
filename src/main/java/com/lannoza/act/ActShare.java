/*
 * Shares a web page link through the WeChat SDK, either to a chat session or to the timeline.
 * onCreate creates the IWXAPI and registers the app with APP_ID; both share buttons need that.
 * Each button first asks the SDK whether WeChat is installed and shows dialog 1 if it is not.
 * Otherwise it builds a WXWebpageObject message with a title, a description and the app icon as
 * thumbnail, and sends it with api.sendReq.
 */
package com.lannoza.act;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galvero.hululi.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.lannoza.base.BaseActivity;
import com.lannoza.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class ActShare extends BaseActivity implements View.OnClickListener {
    /**
     * The ID passed both to createWXAPI and to registerApp.
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater mInflater = LayoutInflater.from(this);
        View viewLayout = mInflater.inflate(R.layout.act_share, null);
        setContentView(viewLayout);

        TextView title = (TextView) viewLayout.findViewById(R.id.action_bar_title);
        title.setText(R.string.title_wxshare);

        View backBtn = viewLayout.findViewById(R.id.action_bar_home);
        backBtn.setBackgroundResource(R.drawable.back);
        backBtn.setOnClickListener(this);

        TextView msg = (TextView) viewLayout.findViewById(R.id.about_detail);
        msg.setText(Html.fromHtml(getString(R.string.msg_share)));

        viewLayout.findViewById(R.id.bt_share_1).setOnClickListener(this);
        viewLayout.findViewById(R.id.bt_share_2).setOnClickListener(this);

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, APP_ID);

        // 将该app注册到微信
        api.registerApp(APP_ID);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        case 1:
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
            mBuilder.setTitle(R.string.msg_no_weixin);
            mBuilder.setMessage(R.string.msg_no_weixin_content);
            // The listener is empty; the button only closes the dialog, as AlertDialog buttons do
            // by default.
            mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dialog = mBuilder.create();
            dialog.setCanceledOnTouchOutside(false);
            break;
        }
        return dialog;
    }

    /**
     * Gathers the package name of every installed package and reports whether packageName is among
     * them. If getInstalledPackages returns null, the answer is false.
     */
    private boolean isAvilible(Context context, String packageName) {
        // 获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        // 用于存储所有已安装程序的包名
        List<String> pName = new ArrayList<String>();
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        // 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
        return pName.contains(packageName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bt_share_1:
            if (!api.isWXAppInstalled()) {
                showDialog(1);
            } else {
                ShareWX();
            }
            break;
        case R.id.bt_share_2:
            if (!api.isWXAppInstalled()) {
                showDialog(1);
            } else {
                SharePY();
            }
            break;
        case R.id.action_bar_home:
            finish();
            break;
        }
    }

    /**
     * Makes a transaction id from the type and the current millisecond clock, e.g. "webpage"
     * becomes "webpage123456". A null type gives just the number.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void ShareWX() {
        Log.e("sharewx", "sharewx");
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://203.0.113.10/discuz/share.htm";

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "葫芦李健康养生助手";
        msg.description = "主要功能:症状自查、养生热点、问医生等。";
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
        // The icon bitmap is turned into the bytes the SDK expects for a thumbnail.
        msg.thumbData = Util.bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // WXSceneSession sends the link to a chat.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    private void SharePY() {
        Log.e("sharewx", "sharewx");
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://203.0.113.10/discuz/share.htm";

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "葫芦李健康养生助手";
        msg.description = "主要功能:症状自查、养生热点、问医生等。";
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
        msg.thumbData = Util.bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // Same message as ShareWX; only the scene differs, so the link goes to the timeline
        // instead of a chat.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }
}
