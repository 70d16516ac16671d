// Stand-in for the WeChat SDK: WeChat is the installed package com.tencent.mm, and a request is
// handed to it as an ACTION_SEND intent with the extras transaction, scene, title, description,
// url and thumbData.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class WXAPIFactory {
	static final String WX_PACKAGE = "com.tencent.mm";

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		Context app = context.getApplicationContext();
		return new Api(app != null ? app : context);
	}

	private static class Api implements IWXAPI {
		private final Context context;

		Api(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			try {
				context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (req == null || !isWXAppInstalled()) {
				return false;
			}
			// The SDK does not send a plain ACTION_SEND intent; these extras are this stub's own
			// format.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setPackage(WX_PACKAGE);
			intent.setType("text/plain");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("transaction", req.transaction);
			if (req instanceof SendMessageToWX.Req) {
				SendMessageToWX.Req r = (SendMessageToWX.Req) req;
				intent.putExtra("scene", r.scene);
				WXMediaMessage m = r.message;
				if (m != null) {
					intent.putExtra("title", m.title);
					intent.putExtra("description", m.description);
					intent.putExtra("thumbData", m.thumbData);
					if (m.mediaObject instanceof WXWebpageObject) {
						intent.putExtra("url", ((WXWebpageObject) m.mediaObject).webpageUrl);
					}
				}
			}
			context.startActivity(intent);
			return true;
		}
	}
}
