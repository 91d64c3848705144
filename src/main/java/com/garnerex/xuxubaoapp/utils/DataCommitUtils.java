/*
 * Posts a dynamic's text fields and any image files as one multipart request through xUtils
 * HttpUtils, with the uid and timestamp signed into the query. Once a response or error arrives,
 * it shows a toast and finishes the calling Activity.
 */
package com.garnerex.xuxubaoapp.utils;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传文件工具类
 * 
 */
public class DataCommitUtils {
	// 新文件名
	private static String newName = "image.jpg";

	/**
	 * 上传动态内容及图片
	 */
	public static void uploadFile(ArrayList<String> listfile, String uid,
			String timestamp, String height, String is_img, String content,
			String weight, String permissions, String milepost,
			String recording_time, final Activity context) {
		// The sign text is the literal keyXTY, then the timestamp and uid pairs in alphabetical
		// key order; its MD5 becomes the sign parameter. The timestamp passed in must be the one
		// placed in the URL.
		String signText = "keyXTY" + "timestamp" + timestamp + "uid" + uid;
		String sign = Md5Utils.Md5(signText);
		// Httppost already ends in a question mark, so the query pairs are appended directly.
		String actionUrl = MyHttpConfig.Httppost + "m=Api&a="
				+ MyHttpConfig.userDynamicImg + "&uid=" + uid + "&timestamp="
				+ timestamp + "&sign=" + sign;
		RequestParams params = new RequestParams();

		params.addBodyParameter("is_img", is_img);
		params.addBodyParameter("content", content);
		params.addBodyParameter("height", height);
		params.addBodyParameter("weight", weight);
		params.addBodyParameter("permissions", permissions);
		params.addBodyParameter("milepost", milepost);
		params.addBodyParameter("recording_time", recording_time);

		if (listfile != null && !"".equals(listfile)) {
			// Each path becomes a part named file0, file1 and so on, in list order; an empty list
			// sends only the text fields.
			for (int i = 0; i < listfile.size(); i++) {
				params.addBodyParameter("file" + i,
						new File(listfile.get(i)));
			}
		}

		HttpUtils httpUtils = new HttpUtils();
		// send returns at once; the Activity captured by the callbacks must still be usable when a
		// result arrives.
		httpUtils.send(HttpRequest.HttpMethod.POST, actionUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						System.out.println("失败了");
						Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
						context.finish();
					}

					@Override
					public void onSuccess(ResponseInfo<String> resp) {
						String result = resp.result;
						try {
							// The response must be JSON holding both message and result strings;
							// if either is absent, getString throws JSONException and the generic
							// failure toast shows instead.
							JSONObject jsonObject = new JSONObject(result);
							String msg1 = jsonObject.getString("message");
							String msg2 = jsonObject.getString("result");
							Toast tost = Toast.makeText(context, msg1,
									Toast.LENGTH_SHORT);
							tost.setGravity(Gravity.TOP, 0, 200);
							tost.show();
							System.out.println("msg1------" + msg1 + "msg2--------"
									+ msg2);
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
						}
						// This runs after both the parsed and the unparsable case, so any response
						// closes the screen, just as onFailure does.
						context.finish();
					}

				});

	}
}
