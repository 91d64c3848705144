package com.garnerex.xuxubaoapp.baobeichengzhang;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.base.GuanLiBasePager;
import com.garnerex.xuxubaoapp.bean.BabyShowInfoBean;
import com.garnerex.xuxubaoapp.bean.BabyShowInfoBean.ChengZhang;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.MyHttpConfig;
import com.garnerex.xuxubaoapp.utils.MyHttpUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.roamer.ui.view.SquareCenterImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门话题: 社区里按热度排列的话题, 点击进入圈子动态详情
 */
public class HotTopic extends GuanLiBasePager {

	private PullToRefreshListView topicList;
	private int pageNum = 1;
	private int pageSize = 10;
	private int size = 1;
	private List<ChengZhang> data;
	private TopicAdapter adapter;
	private BitmapUtils bitmapUtils;
	private SmilyParse mmsp;

	public HotTopic(Context ct, String titleId) {
		super(ct, titleId);
	}

	/** 排序: "1" 热门, "2" 最新 */
	protected String orderType() {
		return "1";
	}

	/** 圈子id, 为空时是所有圈子 */
	protected String cateid() {
		return "";
	}

	/** 第一页带回的圈子信息 */
	protected void onCircleInfo(BabyShowInfoBean bean) {
	}

	@Override
	public View initView() {
		View view = View.inflate(ct, R.layout.my_group, null);
		data = new ArrayList<ChengZhang>();
		bitmapUtils = new BitmapUtils(ct);
		mmsp = new SmilyParse(ct);
		topicList = (PullToRefreshListView) view.findViewById(R.id.pf_lv_baobaochengzhang);
		topicList.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new TopicAdapter();
		topicList.setAdapter(adapter);
		topicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 下拉刷新的头部占了第0个位置
				Intent intent = new Intent(ct, QuanZiItemInfo.class);
				intent.putExtra("dynamic_id", data.get(position - 1).dynamic_id);
				ct.startActivity(intent);
			}
		});
		topicList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				shuaxinData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (pageNum < size) {
					pageNum++;
					getHttpData();
				} else {
					Toast.makeText(ct, "没有更多数据", Toast.LENGTH_SHORT).show();
					topicList.onRefreshComplete();
				}
			}
		});
		return view;
	}

	@Override
	public void initData() {
		pageNum = 1;
		getHttpData();
	}

	@Override
	public void clearData() {
		data.clear();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void shuaxinData() {
		pageNum = 1;
		getHttpData();
	}

	private void getHttpData() {
		String muser_id = SharedPreferencesUitls.getString(ct, "muser_id", "");
		final int requestPage = pageNum;
		String path = MyHttpUtils.getShowBabyUrl(MyHttpConfig.HttpGet, SharedPreferencesUitls.getString(ct, "deviceId", "4545"), "",
				MyHttpConfig.userdynamic, orderType(), cateid(), pageNum + "", pageSize + "", muser_id, "");
		new HttpUtils().send(HttpRequest.HttpMethod.GET, path, null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				topicList.onRefreshComplete();
				BabyShowInfoBean bean = GsonUtils.json2Bean(responseInfo.result, BabyShowInfoBean.class);
				if (!"1".equals(bean.result)) {
					return;
				}
				if (requestPage == 1) {
					data.clear();
					onCircleInfo(bean);
				}
				size = Integer.parseInt(bean.size);
				if (bean.dataList != null) {
					data.addAll(bean.dataList);
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (pageNum > 1) {
					pageNum--;
				}
				topicList.onRefreshComplete();
				Toast.makeText(ct, "网络拥挤", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private class TopicAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ChengZhang item = data.get(position);
			View view = View.inflate(ct, R.layout.topic_item, null);
			ImageView face = (ImageView) view.findViewById(R.id.topic_item_face);
			if (item.user_img != null && !"".equals(item.user_img)) {
				bitmapUtils.display(face, item.user_img);
			}
			((TextView) view.findViewById(R.id.topic_item_name)).setText(item.user_name);
			((TextView) view.findViewById(R.id.topic_item_time)).setText(item.time);
			((TextView) view.findViewById(R.id.topic_item_content)).setText(mmsp.compileStringToDisply(item.content, null));
			((TextView) view.findViewById(R.id.topic_item_zan)).setText("赞 " + item.support_count);
			((TextView) view.findViewById(R.id.topic_item_comment)).setText("评论 " + item.comment_count);
			final List<BabyShowInfoBean.ChengZhang.Img> imgs = item.img_list == null ? new ArrayList<BabyShowInfoBean.ChengZhang.Img>() : item.img_list;
			MyGridView grid = (MyGridView) view.findViewById(R.id.topic_item_imgs);
			grid.setVisibility(imgs.size() == 0 ? View.GONE : View.VISIBLE);
			grid.setAdapter(new BaseAdapter() {
				@Override
				public int getCount() {
					return Math.min(imgs.size(), 9);
				}

				@Override
				public Object getItem(int i) {
					return imgs.get(i);
				}

				@Override
				public long getItemId(int i) {
					return i;
				}

				@Override
				public View getView(final int i, View convertView, ViewGroup parent) {
					SquareCenterImageView imageView = new SquareCenterImageView(ct);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					bitmapUtils.display(imageView, imgs.get(i).img_url1);
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ArrayList<String> urls = new ArrayList<String>();
							ArrayList<String> ids = new ArrayList<String>();
							for (BabyShowInfoBean.ChengZhang.Img img : imgs) {
								urls.add(img.img_url);
								ids.add(img.imgid);
							}
							Intent intent = new Intent(ct, ImageDetailActivity.class);
							intent.putExtra("images", urls);
							intent.putExtra("imgId", ids);
							intent.putExtra("extra_image", i);
							int[] location = new int[2];
							v.getLocationOnScreen(location);
							intent.putExtra("locationX", location[0]);
							intent.putExtra("locationY", location[1]);
							intent.putExtra("width", v.getWidth());
							intent.putExtra("height", v.getHeight());
							ct.startActivity(intent);
						}
					});
					return imageView;
				}
			});
			return view;
		}
	}
}
