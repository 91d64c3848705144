/*
 * Shows a pull-to-refresh list of the user's expert consultation entries, fetched page by page
 * over HTTP GET and parsed with Gson. initView builds the view and the page-one URL and must run
 * before initData, which attaches the adapter and requests page one. Each response reaches
 * ProcessData through getHttpData's callback, and ProcessData fills the shared dataListNews that
 * the adapter renders. Pull-down reloads page one, and pull-up advances pageNum while it is below
 * the page count from the last response. FinishRefresh closes the refresh indicator after a fixed
 * one-second delay.
 */
package com.garnerex.xuxubaoapp.yuerzixun;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.base.BasePager;
import com.garnerex.xuxubaoapp.bean.TuwenZixunListInfo;
import com.garnerex.xuxubaoapp.utils.BitmapStoreler;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhCheckNetworkStateUtils;
import com.garnerex.xuxubaoapp.utils.ZwhHttpUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;
import java.util.List;

public class TuWenZiXun extends  BasePager {
	private PullToRefreshListView pf_lv_yuerzhuanti_news;
	private BitmapUtils bitmapUtils;
	private View view;

	private TuwenZixunListInfo tuwenZixunListInfo;
	/**
	 * dataList1 holds only the most recently parsed page, while dataListNews collects every page
	 * received so far and is the list the adapter reads.
	 */
	private List<TuwenZixunListInfo.TuwenZixun> dataList1;
	private List<TuwenZixunListInfo.TuwenZixun> dataListNews;
	private TuwenZixunAdapter adapter;
	/**
	 * Static, so every instance of this pager shares one page counter; each pull-up that finds
	 * more pages raises it by one.
	 */
	public static int pageNum = 1;
	public static int pageSize = 10;
	/**
	 * Set true by a pull-up that finds pageNum already at the page count, and read by
	 * FinishRefresh to decide whether to show the no-more-data toast.
	 */
	private boolean flag3;
	private RelativeLayout rl_nodata;
	private RelativeLayout rl_rota;
	private RelativeLayout rl_load_fail;
	private TextView tv_nodata;
	/**
	 * Page-one URL, built once in initView; getHttpData compares each request's URL against it to
	 * tell a page-one response from a later page.
	 */
	private String path;
	private String muser_id;
	private String deviceId;

	public TuWenZiXun(Context ct, String titleId) {
		super(ct, titleId);
	}

	@Override
	public View initView() {
		// Reset before the URL below is built so it always requests page one, even if the shared
		// static counter was left higher earlier.
		pageNum=1;
		dataList1 = new ArrayList<>();
		dataListNews = new ArrayList<>();
		bitmapUtils = new BitmapUtils(ct);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_4444);
		view = View.inflate(ct, R.layout.yuerzhuanti_news, null);
		pf_lv_yuerzhuanti_news = (PullToRefreshListView) view.findViewById(R.id.pf_lv_yuerzhuanti_news);
		pf_lv_yuerzhuanti_news.setMode(PullToRefreshBase.Mode.BOTH);
		rl_nodata = (RelativeLayout) view.findViewById(R.id.rl_nodata);
		tv_nodata= (TextView) view.findViewById(R.id.tv_nodata);
		rl_rota= (RelativeLayout) view.findViewById(R.id.rl_rota);
		rl_load_fail = (RelativeLayout) view.findViewById(R.id.rl_load_fail);
		// The retry panel restarts loading from page one and shows the spinner until the callback
		// hides it again.
		rl_load_fail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_load_fail.setVisibility(View.GONE);
				rl_rota.setVisibility(View.VISIBLE);
				pageNum=1;
				getHttpData(path);
			}
		});
		// Both IDs default to an empty string when nothing is stored, and they are still placed
		// into the request URL.
		muser_id =SharedPreferencesUitls.getString(ct,"muser_id","");
		deviceId =SharedPreferencesUitls.getString(ct,"deviceId","");
		   path = ZwhHttpUtils.getDataByUrl(pageNum,pageSize,deviceId,"",muser_id,"xty.graphicconsulting.get","","");
		System.out.println("path____________________________"+path);
		refreshView();
		return view;
	}

	@Override
	public void initData() {
		pageNum=1;
		refreshView();
		// A fresh adapter over the shared dataListNews, replacing any adapter set earlier.
		adapter=new TuwenZixunAdapter();
		pf_lv_yuerzhuanti_news.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		getHttpData(path);
	}

	/**
	 * 联网获取数据
	 */
	public void getHttpData(final String path ) {
		//开启子线程
		new Thread( new Runnable() {
			@Override
			public void run() {
				// 8000 ms connection timeout; the callback below handles both the success path and
				// the failure path.
				HttpUtils httpUtils = new HttpUtils(8000);
				httpUtils.send(HttpRequest.HttpMethod.GET, path, null, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
						// A response to the first-page path clears the list and replaces it,
						// while a later-page response is appended.
						if(path.equals(TuWenZiXun.this.path) && !"".equals(result)){
							            dataListNews.clear();
										   }
						System.out.println(result);
						// An empty body shows the retry panel, as a failed request does.
						rl_rota.setVisibility(View.GONE);
						if("".equals(result)){
							rl_load_fail.setVisibility(View.VISIBLE);
						}
						ProcessData(result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
                                rl_rota.setVisibility(View.GONE);
						        rl_load_fail.setVisibility(View.VISIBLE);
						// A failed later page rolls the counter back, so the next pull-up asks for
						// the same page again; for example, a failure while pageNum is 3 returns
						// it to 2.
						if(!path.equals(TuWenZiXun.this.path) && pageNum>1){
							pageNum--;
						}
					}
				});
			}
		}).start();
	}

	private void ProcessData(String result) {

		if(result != null && !"".equals(result)){
			//Gson解析数据
			tuwenZixunListInfo =  GsonUtils.json2Bean(result, TuwenZixunListInfo.class);
			// size from the same response is kept in tuwenZixunListInfo, and pull-up reads it as
			// the page count.
			dataList1 =tuwenZixunListInfo.dataList;
			System.out.println("tuwenZixunListInfo.size____________"+tuwenZixunListInfo.size);
			if(dataList1!= null && !"".equals(dataList1)){
				for (int i=0;i<dataList1.size();i++){
					dataListNews.add(dataList1.get(i));
					System.out.println("++++++++++"+String.valueOf(dataList1.get(i)));
				}
			}
			// The notify call runs only when a body was parsed; the empty-state check below runs
			// for every call, including empty bodies.
			adapter.notifyDataSetChanged();
		}
		if((dataListNews.size())==0){
			rl_nodata.setVisibility(View.VISIBLE);
			tv_nodata.setText("您还没有咨询过专家");
		}else{
			rl_nodata.setVisibility(View.GONE);
		}
		//**************************点击监听********************//
		pf_lv_yuerzhuanti_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ct,ZiXunDetailActivity.class);
				// 列表头部占用第0个位置
				intent.putExtra("question_id",dataListNews.get(position-1).question_id);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ct.startActivity(intent);
			}
		});



	}
	/**
	 * 调用当前类做下拉时刷新时，给主界面显示的样式
	 */
	private void refreshView() {
		pf_lv_yuerzhuanti_news.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			// 具体的刷新逻辑
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// 刷新数据 加载最新的数据
				boolean checkNetworkState = ZwhCheckNetworkStateUtils.getCheckNetworkState(ct);
				if (checkNetworkState) {
					// The adapter is swapped before the request starts; the old entries stay in
					// dataListNews until the page-one response clears them.
					adapter = new TuwenZixunAdapter();
				    pf_lv_yuerzhuanti_news.setAdapter(adapter);
					pageNum=1;
					System.out.println("--_______________________________" + path);
					getHttpData(path);
					Toast.makeText(ct, "下拉刷新数据", Toast.LENGTH_SHORT).show();
					flag3 = false;
					new FinishRefresh().execute();
				} else {
					Toast.makeText(ct, "网络无连接", Toast.LENGTH_SHORT).show();
					flag3 = false;
					new FinishRefresh().execute();
				}
			}
			// 具体的加载逻辑
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				boolean checkNetworkState = ZwhCheckNetworkStateUtils.getCheckNetworkState(ct);
				if (checkNetworkState) {
					// 刷新数据 提示没有更多数据
					if (dataListNews.size() == 0) {
						// 没有数据，直接结束刷新
						new FinishRefresh().execute();
					}else {
						// The page count comes from the last parsed response. For example, with
						// size "3" and pageNum 2, the counter becomes 3 and page 3 is fetched; the
						// next pull-up finds 3 not below 3 and sets flag3.
						if(pageNum < Integer.parseInt(tuwenZixunListInfo.size)){
							System.out.println("-------------------tuwenZixunListInfo.size"+tuwenZixunListInfo.size);
							flag3 = false;
							pageNum++;
							System.out.println("___________________pagenum____"+pageNum);

							String path2 = ZwhHttpUtils.getDataByUrl(pageNum,pageSize,deviceId,"",muser_id,"xty.graphicconsulting.get","","");
							System.out.println("哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈"+path2);
							getHttpData(path2);
						} else {
							flag3 = true;
						}
						// Started right after the request is sent, so the indicator closes after
						// one second whether or not the response has arrived.
						new FinishRefresh().execute();
					}
				} else {
					Toast.makeText(ct, "网络无连接", Toast.LENGTH_SHORT).show();
					flag3 = false;
					new FinishRefresh().execute();
				}
			}
		});
	}
	/**
	 * 完成刷新
	 */
	class FinishRefresh extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// 睡1秒
			try {
				// The fixed delay keeps the refresh header visible briefly; onPostExecute then
				// runs on the UI thread.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}
		/**
		 * 当执行完请求时，回调。
		 * @param result
		 */
		@Override
		protected void onPostExecute(Void result) {
			// 没有更多数据时提示
			if (flag3) {
				Toast.makeText(ct, "没有更多数据", Toast.LENGTH_SHORT).show();
			}
			// 取消刷新
			pf_lv_yuerzhuanti_news.onRefreshComplete();
		}
	}

	/**
	 * Each row is built from the entry in dataListNews at the same index, reusing recycled rows
	 * through MyHolder tags.
	 */
	public class TuwenZixunAdapter extends BaseAdapter {
		private MyHolder myHolder;
		private BitmapStoreler bitmapStoreler;
		private ImageSize mImageSize;
		private View view;


		@Override
		public int getCount() {
			// Counts from the shared list, so rows appear only after ProcessData appends entries
			// and notifies the adapter.
			return dataListNews == null ? 0 : dataListNews.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the entry; callers get entries from
			// dataListNews directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only a recycled RelativeLayout is reused, with its holder taken from the tag; any
			// other view causes a fresh inflate.
			if(convertView !=null && convertView instanceof RelativeLayout){
				view = convertView;
				myHolder = (MyHolder) view.getTag();
			}else{
				view = View.inflate(ct, R.layout.zwh_tuwen_zixun_item, null);
				myHolder = new MyHolder();
				myHolder.tv_department = (TextView) view.findViewById(R.id.tv_department);
				myHolder.tv_price = (TextView) view.findViewById(R.id.tv_price);
				myHolder.tv_title_question= (TextView) view.findViewById(R.id.tv_title_question);
				myHolder.tv_zixun_time= (TextView) view.findViewById(R.id.tv_zixun_time);
                myHolder.tv_pingjia = (TextView) view.findViewById(R.id.tv_pingjia);
				view.setTag(myHolder);
			}
			myHolder.tv_department.setText(dataListNews.get(position).department);
			// Only the exact string "0.00" is shown as free; any other price string is displayed
			// as received.
			if(dataListNews.get(position).price.equals("0.00")){
				myHolder.tv_price.setText("免费");
			}else{
				myHolder.tv_price.setText(dataListNews.get(position).price);
			}
			myHolder.tv_title_question.setText(dataListNews.get(position).title);
			myHolder.tv_zixun_time.setText(dataListNews.get(position).add_time);
			// Values other than "0" and "1" leave the text unchanged, so a recycled row keeps the
			// label from its previous entry.
			switch (dataListNews.get(position).is_comment){
				case "0":
					myHolder.tv_pingjia.setText("待评价");
					break;
				case "1":
					myHolder.tv_pingjia.setText("已评价");
					break;
			}

			System.out.println("____________________________"+position);

			return view;
		}

		private class MyHolder {
			public TextView tv_department;
			public TextView tv_price;
			public TextView tv_title_question;
			public TextView tv_zixun_time;
			public TextView tv_pingjia;
		}
	}

}
