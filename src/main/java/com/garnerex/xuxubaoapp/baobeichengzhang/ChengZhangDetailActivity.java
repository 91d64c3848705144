/*
 * Detail page for one post, identified by the dynamic_id extra, with like, collect, comment, reply
 * and delete actions. onCreate reads the user and device ids, wires the listeners and starts
 * getHttpData, whose reply goes to setData. setData flattens the bean into strings and arrays for
 * showDetail to draw. Each action goes through send. On result 1, send sets the activity result,
 * then either closes the page after a delete or clears the reply target and reloads. Loading and
 * drawing are protected hooks, so a subclass can use another endpoint and reuse the view code.
 */
package com.garnerex.xuxubaoapp.baobeichengzhang;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.bean.ChengZhangDetailHomeInfo;
import com.garnerex.xuxubaoapp.bean.ChengZhangDetailHomeInfo.DynamicDetail;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.MyHttpConfig;
import com.garnerex.xuxubaoapp.utils.MyHttpUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.roamer.ui.view.SquareCenterImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态详情: 内容、图片、点赞、收藏、评论和回复, 自己的动态可以删除。
 * 删除后返回800, 点赞/评论等改动后返回900
 */
public class ChengZhangDetailActivity extends Activity {

	protected String dynamic_id;
	protected String muser_id;
	protected String deviceId;
	private LinearLayout back;
	private Button delete;
	protected LinearLayout circleLl;
	protected TextView circleName, circleInfo;
	private CircleImageView face;
	private TextView name, time, content, zanCount, zanNames;
	private ImageView zan, collect;
	private MyGridView imgs;
	private LinearLayout comments;
	private EditText commentEdt;
	private Button send;
	private BitmapUtils bitmapUtils;
	private SmilyParse mmsp;
	/**
	 * Flags from the latest load, where 1 means set. is_collect chooses between collect and
	 * cancel.
	 */
	private String is_support = "0";
	private String is_collect = "0";
	//回复的评论和用户, 为空时是评论动态
	private String replyCommentId = "";
	private String replyUid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chengzhang_detail_activity);
		dynamic_id = getIntent().getStringExtra("dynamic_id");
		muser_id = SharedPreferencesUitls.getString(getApplicationContext(), "muser_id", "");
		deviceId = SharedPreferencesUitls.getString(getApplicationContext(), "deviceId", "4545");
		bitmapUtils = new BitmapUtils(getApplicationContext());
		mmsp = new SmilyParse(this);
		initView();
		initListener();
		getHttpData();
	}

	private void initView() {
		back = (LinearLayout) findViewById(R.id.cz_detail_back);
		delete = (Button) findViewById(R.id.cz_detail_delete);
		circleLl = (LinearLayout) findViewById(R.id.cz_detail_circle_ll);
		circleName = (TextView) findViewById(R.id.cz_detail_circle_name);
		circleInfo = (TextView) findViewById(R.id.cz_detail_circle_info);
		face = (CircleImageView) findViewById(R.id.cz_detail_face);
		name = (TextView) findViewById(R.id.cz_detail_name);
		time = (TextView) findViewById(R.id.cz_detail_time);
		content = (TextView) findViewById(R.id.cz_detail_content);
		imgs = (MyGridView) findViewById(R.id.cz_detail_imgs);
		zan = (ImageView) findViewById(R.id.cz_detail_zan);
		zanCount = (TextView) findViewById(R.id.cz_detail_zan_count);
		zanNames = (TextView) findViewById(R.id.cz_detail_zan_names);
		collect = (ImageView) findViewById(R.id.cz_detail_collect);
		comments = (LinearLayout) findViewById(R.id.cz_detail_comments);
		commentEdt = (EditText) findViewById(R.id.cz_detail_comment_edt);
		send = (Button) findViewById(R.id.cz_detail_comment_send);
	}

	private void initListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		zan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkLogin()) {
					// Sends type 1 to dynamicspco; the icon then follows is_support from the
					// reload.
					send(HttpRequest.HttpMethod.GET, url(MyHttpConfig.dynamicspco, "1", "", ""), null, 900);
				}
			}
		});
		collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkLogin()) {
					// The flag from the last load decides the action: cancelcollectdynamic when
					// already collected, otherwise dynamicspco with type 2.
					if ("1".equals(is_collect)) {
						send(HttpRequest.HttpMethod.GET, url(MyHttpConfig.cancelcollectdynamic, "", "", ""), null, 900);
					} else {
						send(HttpRequest.HttpMethod.GET, url(MyHttpConfig.dynamicspco, "2", "", ""), null, 900);
					}
				}
			}
		});
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = commentEdt.getText().toString().trim();
				// Login is checked before the text, so a signed-out user sees only the login
				// prompt.
				if (!checkLogin()) {
					return;
				}
				if ("".equals(text)) {
					Toast.makeText(getApplicationContext(), "请输入评论内容", Toast.LENGTH_SHORT).show();
					return;
				}
				// 评论内容放在postvalue里提交
				RequestParams params = new RequestParams("UTF-8");
				params.addBodyParameter("postvalue", text);
				// The reply target goes in the cateid and attentionid slots. Both empty posts a
				// comment on the post itself; tapping a comment fills them to make a reply.
				send(HttpRequest.HttpMethod.POST, url(MyHttpConfig.dynamicreply, "", replyCommentId, replyUid), params, 900);
			}
		});
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(ChengZhangDetailActivity.this).setMessage("确定删除这条动态吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Result 800 makes send close the page once the server answers
								// with result 1.
								send(HttpRequest.HttpMethod.GET, url(MyHttpConfig.deletedynamic, "", "", ""), null, 800);
							}
						}).setNegativeButton("取消", null).show();
			}
		});
	}

	private boolean checkLogin() {
		// An empty stored muser_id means signed out. The page still loads, but actions stop here.
		if ("".equals(muser_id)) {
			Toast.makeText(getApplicationContext(), "请您先登录", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	protected String detailMethod() {
		return MyHttpConfig.dynamicdetails;
	}

	private String url(String method, String typ, String cateid, String attentionid) {
		// Fills MyHttpUtils.getDataByUrl's long positional list. Only the HttpGet constant,
		// device, user, method, post id, type, attentionid and cateid are set; every other slot is
		// empty.
		return MyHttpUtils.getDataByUrl(MyHttpConfig.HttpGet, "", "", deviceId, muser_id, method, dynamic_id, "", typ,
				"", "", "", "", "", attentionid, "", "", "", "", "", "", "", cateid, "", "", "");
	}

	protected void getHttpData() {
		// A failed load only shows a toast, and the views keep what the last load drew.
		new HttpUtils().send(HttpRequest.HttpMethod.GET, url(detailMethod(), "", "", ""), null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				setData(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getApplicationContext(), "网络拥挤", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 点赞、收藏、评论、删除: 成功后设置返回码, 删除后关闭页面, 其他重新加载详情
	 */
	private void send(HttpRequest.HttpMethod method, String path, RequestParams params, final int resultCode) {
		new HttpUtils().send(method, path, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// The server message is shown whether or not the action succeeded.
					Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
					if ("1".equals(jsonObject.getString("result"))) {
						// Each success overwrites the code. A delete closes the page, so a visit
						// whose successes are all likes, collects or comments ends with 900.
						setResult(resultCode);
						if (resultCode == 800) {
							finish();
						} else {
							// Clearing the reply target makes the next send a plain comment again.
							commentEdt.setText("");
							commentEdt.setHint("评论");
							replyCommentId = "";
							replyUid = "";
							getHttpData();
						}
					}
				} catch (JSONException e) {
					// A body that fails to parse, or lacks message or result, is only logged; no
					// result is set and nothing reloads.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getApplicationContext(), "网络拥挤", Toast.LENGTH_SHORT).show();
			}
		});
	}

	protected void setData(String result) {
		ChengZhangDetailHomeInfo info = GsonUtils.json2Bean(result, ChengZhangDetailHomeInfo.class);
		// A result other than 1, or a missing detail, shows the server message and keeps the
		// previous display.
		if (!"1".equals(info.result) || info.dynamic_detail == null) {
			Toast.makeText(getApplicationContext(), info.message, Toast.LENGTH_SHORT).show();
			return;
		}
		DynamicDetail d = info.dynamic_detail;
		String names = "";
		if (d.supportList != null) {
			for (DynamicDetail.SupportList s : d.supportList) {
				// Supporter names are joined with 、, so A and B become A、B; no supporters leave an
				// empty string.
				names += ("".equals(names) ? "" : "、") + s.user_name;
			}
		}
		List<String[]> images = new ArrayList<String[]>();
		if (d.imglist != null) {
			for (DynamicDetail.ImgList img : d.imglist) {
				// Each row is {thumbnail URL, full URL, imgid}, the order that showDetail and the
				// viewer extras read.
				images.add(new String[] { img.img_url1, img.img_url, img.imgid });
			}
		}
		List<String[]> commentRows = new ArrayList<String[]>();
		if (d.commentlist != null) {
			for (DynamicDetail.CommentList c : d.commentlist) {
				String replies = "";
				if (c.replyList != null) {
					for (DynamicDetail.CommentList.ReplyList r : c.replyList) {
						// Each reply becomes one line, from_name 回复 to_name：content, joined by
						// newlines. A comment with no replies gets an empty string, which hides
						// its reply view.
						replies += ("".equals(replies) ? "" : "\n") + r.from_name + " 回复 " + r.to_name + "：" + r.content;
					}
				}
				// The click handler reads the id at index 0, the user at 1 and the name at 2.
				commentRows.add(new String[] { c.comment_id, c.user_id, c.username, c.add_time, c.comment_content, replies });
			}
		}
		showDetail(d.user_id, d.nickname, d.user_face, d.time, d.dynamic_content, d.support_count, d.is_support, d.is_collect,
				names, images, commentRows);
	}

	/**
	 * images: {缩略图, 大图, imgid}; commentRows: {comment_id, user_id, username, add_time, 内容, 回复}
	 */
	protected void showDetail(String userId, String userName, String userFace, String addTime, String text, String supportCount,
			String isSupport, String isCollect, String supportNames, final List<String[]> images, List<String[]> commentRows) {
		is_support = isSupport;
		is_collect = isCollect;
		// Delete is shown only when the stored user id equals the author id.
		delete.setVisibility(muser_id.equals(userId) ? View.VISIBLE : View.GONE);
		name.setText(userName);
		time.setText(addTime);
		// The text passes through SmilyParse before display, as each comment below does.
		content.setText(mmsp.compileStringToDisply(text, null));
		zanCount.setText(supportCount);
		zanNames.setText(supportNames);
		zan.setBackgroundResource("1".equals(isSupport) ? R.drawable.cz_detail_ib_zan_true1 : R.drawable.cz_detail_ib_zan1);
		collect.setBackgroundResource("1".equals(isCollect) ? R.drawable.cz_detail_ib_msg_true : R.drawable.cz_detail_ib_msg);
		if (userFace != null && !"".equals(userFace)) {
			bitmapUtils.display(face, userFace);
		}
		// A single image takes one column; two or more use three.
		imgs.setNumColumns(images.size() == 1 ? 1 : 3);
		// A new adapter is set on every load. Cells are not recycled: each call creates a square
		// view and loads the thumbnail URL.
		imgs.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public Object getItem(int position) {
				return images.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				SquareCenterImageView imageView = new SquareCenterImageView(ChengZhangDetailActivity.this);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				bitmapUtils.display(imageView, images.get(position)[0]);
				return imageView;
			}
		});
		imgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ArrayList<String> urls = new ArrayList<String>();
				ArrayList<String> ids = new ArrayList<String>();
				for (String[] img : images) {
					// The viewer gets the full-size URLs and ids in grid order plus the tapped
					// index, so tapping the second image passes 1.
					urls.add(img[1]);
					ids.add(img[2]);
				}
				Intent intent = new Intent(ChengZhangDetailActivity.this, ImageDetailActivity.class);
				intent.putExtra("images", urls);
				intent.putExtra("imgId", ids);
				intent.putExtra("extra_image", position);
				int[] location = new int[2];
				// The tapped cell's screen position and size go to the viewer, and
				// overridePendingTransition(0, 0) turns off the system transition.
				view.getLocationOnScreen(location);
				intent.putExtra("locationX", location[0]);
				intent.putExtra("locationY", location[1]);
				intent.putExtra("width", view.getWidth());
				intent.putExtra("height", view.getHeight());
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});
		// Cleared first, so each reload replaces the comment rows instead of appending duplicates.
		comments.removeAllViews();
		for (final String[] c : commentRows) {
			View item = View.inflate(this, R.layout.chengzhang_detail_comment_item, null);
			((TextView) item.findViewById(R.id.cz_comment_name)).setText(c[2]);
			((TextView) item.findViewById(R.id.cz_comment_time)).setText(c[3]);
			((TextView) item.findViewById(R.id.cz_comment_content)).setText(mmsp.compileStringToDisply(c[4], null));
			TextView replies = (TextView) item.findViewById(R.id.cz_comment_replies);
			replies.setText(c[5]);
			replies.setVisibility("".equals(c[5]) ? View.GONE : View.VISIBLE);
			// 点评论就是回复这条评论的人
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					replyCommentId = c[0];
					replyUid = c[1];
					// The hint names the person the next send will answer; a successful send
					// resets it to 评论.
					commentEdt.setHint("回复" + c[2] + "：");
					commentEdt.requestFocus();
				}
			});
			comments.addView(item);
		}
	}
}
