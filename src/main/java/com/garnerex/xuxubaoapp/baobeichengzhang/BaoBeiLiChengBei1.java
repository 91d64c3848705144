/*
 * Loads a baby's milestone events from the server and shows them in a two-column list whose first
 * row is a header with the baby's avatar. initView reads the device and baby ids from
 * SharedPreferencesUitls and builds the request URL. getHttpData fetches JSON on a new thread, and
 * ProcessData parses it into dataList and baby_info before installing a fresh MyAdapter. With
 * fewer than four events, the adapter fills empty cells with placeholder pictures; tapping one, or
 * the add button, opens AddBabyChangeActivity for a result. A result code of 900 reruns initView,
 * initClick and initData to reload the whole page.
 */
package com.garnerex.xuxubaoapp.baobeichengzhang;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.bean.BabyThingInfo;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhHttpUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 包贝成长--宝贝里程碑--宝贝大事记1
 *
 */
public class BaoBeiLiChengBei1 extends Activity {
	private LinearLayout back;
	private LinearLayout add;
	private int i=0;
	private int j=1;
	//用于接受宝宝大事记json数据
	private BabyThingInfo babyThingInfo;
	//存储宝贝大事记信息
	private List<BabyThingInfo.BabyThing> dataList;
	//展示item信息的listview
	private ListView lv_baby_ting;
	//自定义的适配器
	private MyAdapter adapter;
	//显示加载框
	private RelativeLayout rl_rota;
	//显示加载失败
	private RelativeLayout rl_load_fail; 
	//联网的链接
	private String path;
	//加载网络图片
	private BitmapUtils bitmapUtils;
	//添加
	private LinearLayout lichengbei_add;
	//访问网络的uid
	private String deviceId;
	//宝贝的id
	private String babyid;
	//宝贝头像信息
	private BabyThingInfo.baby_info baby_info;
	//解析表情
	private SmilyParse sp;
	//保存当前时间
	private String time2;
	//这一个哪一个位置
	private int myCurrentPosition;
	//最后要显示的图片
	private int[] defaultImage = {R.drawable.z1,R.drawable.z2,R.drawable.z3,R.drawable.z4};
	/**
	 * The three init calls must keep this order: initClick attaches listeners to views that
	 * initView looks up, and initData requests the path that initView builds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws when the
		// feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.baobei_lichengbei_activity1);
		
		initView();
		initClick();
		initData();
	}

	//初始化控件和数据
	private void initView() {
	
		// A non-null list has to exist before the first response arrives, because ProcessData only
		// parses when dataList is not null.
		dataList = new ArrayList<BabyThingInfo.BabyThing>();
		//初始化
		bitmapUtils = new BitmapUtils(getApplicationContext());
		// ARGB_8888 keeps event pictures loaded through bitmapUtils at full colour depth. The
		// header avatar uses a separate ImageLoader set to ARGB_4444.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
		back = (LinearLayout) findViewById(R.id.lichengbei_back);
		add = (LinearLayout) findViewById(R.id.lichengbei_add);
		lv_baby_ting = (ListView) findViewById(R.id.lv_baby_ting);
		// A fully transparent selector stops the ListView from painting a press highlight over
		// whole rows.
		lv_baby_ting.setSelector(new ColorDrawable(0));
		rl_rota = (RelativeLayout) findViewById(R.id.rl_rota);
		rl_load_fail = (RelativeLayout) findViewById(R.id.rl_load_fail);
		// This looks up the same id as add. The add-event click listener in initClick is attached
		// to this reference.
		lichengbei_add = (LinearLayout) findViewById(R.id.lichengbei_add);
		
		//获取网络链接
		deviceId = SharedPreferencesUitls.getString(getApplicationContext(), "deviceId", "");
		// The baby id is stored under "item_babyid", while the device id above is stored under
		// "deviceId". Both are read again each time initView runs.
		babyid = SharedPreferencesUitls.getString(getApplicationContext(), "item_babyid", "");
		// The URL is built once here and then reused unchanged by the retry panel and by reloads,
		// until initView runs again.
		path = ZwhHttpUtils.getDataBabything(deviceId, babyid, "", "xty.getbabyevent.get");
		
		//初始化表情类
		sp = new SmilyParse(BaoBeiLiChengBei1.this);
		// The date is built without zero padding, and Calendar.MONTH is zero-based, hence the +1.
		// For example, the fifth day of the third month gives "year-3-5".
		Calendar c = Calendar.getInstance();
		String year = c.get(Calendar.YEAR)+"";
		String month = (c.get(Calendar.MONTH)+1)+"";
		String day = c.get(Calendar.DAY_OF_MONTH)+"";
		
		time2 = year+"-"+month+"-"+day;
	}

	//加载数据
	private void initData() {
		//加载数据
		getHttpData(path);
		
	}

	//初始化点击事件
	private void initClick() {
		//添加事件
			lichengbei_add.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				//事件处理
					Intent intent = new Intent(getApplicationContext(),AddBabyChangeActivity.class);
					intent.putExtra("time2", time2);//当前时间
					intent.putExtra("permissions_text", "公开");
					intent.putExtra("permissions", "2");
					// The add button presets only the current date and permission "2" with its
					// label, and no milestone type. It uses request code 106, whereas the
					// placeholder cells use 108; onActivityResult reacts only to the result code,
					// not the request code.
					startActivityForResult(intent, 106);
				}
			});
		//加载失败页面点击事件
		rl_load_fail.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retrying reuses the same path. The failure panel is hidden and the spinner shown
				// until a callback changes them again.
				getHttpData(path);
				rl_load_fail.setVisibility(View.GONE);
				rl_rota.setVisibility(View.VISIBLE);
				
			}
		});
		
		//返回
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	//获取网络数据
		private void getHttpData(final String path) {
			// A new thread is started for every fetch. The HttpUtils constructor argument 8000 is
			// its timeout in milliseconds.
			new Thread(new Runnable() {
				public void run() {
					//请求服务器数据
					HttpUtils httpUtils = new HttpUtils(8000);
					//向服务器发生请求
					httpUtils.send(HttpMethod.GET, path, null, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							
							// On any network failure the spinner is replaced by the failure panel,
							// and tapping that panel retries.
							rl_rota.setVisibility(View.GONE);
							rl_load_fail.setVisibility(View.VISIBLE);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							
							//请求成功
							String result = responseInfo.result;
							System.out.println(result);
							// The spinner is hidden before parsing, so it stays hidden whether the
							// response turns out usable, rejected or malformed.
							rl_rota.setVisibility(View.GONE);
							
							try {
								JSONObject jsonObject = new JSONObject(result);
								jsonObject.getString("message");
								String result2 = jsonObject.getString("result");
								
								// Only a result field of "1" leads to the list being rebuilt. Any
								// other value leaves the list as it was. A missing message or
								// result field throws JSONException, which shows the load-failed
								// panel instead of calling ProcessData.
								if(!"1".equals(result2))
								{
									return;
								}
							} catch (JSONException e) {
								// Unparseable JSON, or JSON without message or result, shows the
								// same retry panel as a network failure.
								rl_load_fail.setVisibility(View.VISIBLE);
								return;
							}
							//解析成功后处理数据
							ProcessData(result);
							
						}
					});
				}

			}).start();
		}
	
	
	//主页面数据解析的处理
	private void ProcessData(String result) {
		
		// When result is null or empty, parsing is skipped but a new adapter is still installed
		// below, so the list redraws from whatever dataList and baby_info already hold.
		if(result!=null&&!"".equals(result)&&dataList!=null)
		{
			// clear() empties the list object held so far. The field is then pointed at the
			// freshly parsed list, so the old list is not reused.
			dataList.clear();
			//Gson解析数据
			babyThingInfo = GsonUtils.json2Bean(result, BabyThingInfo.class);
			dataList = babyThingInfo.dataList;
			// getView reads baby_info.baby_face when building the header, so the header depends on
			// this assignment from the latest parse.
			baby_info = babyThingInfo.baby_info;
			System.out.println("宝宝头像url"+baby_info.baby_face);
			for (int i = 0; i < dataList.size(); i++) {
				System.out.println(dataList.get(i).event_name);
			}
			
		}
		// A new adapter is created on every successful parse, so the ListView rebuilds all rows
		// from the current dataList.
		adapter = new MyAdapter();
		lv_baby_ting.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	//自定义的适配器
	class MyAdapter extends BaseAdapter
	{
		//第一层的类信息
		private View view;
		/**
		 * These view fields describe only the row built most recently, because getView overwrites
		 * them on every call before binding that row.
		 */
		private TextView tv_baby_thing_name_left;//第一个类型的名字
		private TextView tv_baby_age_left;//宝宝年龄左
		private TextView tv_baby_thing_name_right;//第二个类型的名字
		private TextView tv_baby_age_right;//宝宝年龄右
		private ImageView iv_baby_first_pic_left;//宝宝第一次图片左
		private ImageView iv_baby_first_pic_right;//宝宝第一次图片右
		private RelativeLayout rl_baoguo_left;//包裹左
		private RelativeLayout rl_baoguo_right;//包裹右
		private RelativeLayout rl_default_pic;//默认图片左边
		private RelativeLayout rl_default_pic1;//默认图片右边
		
		private RelativeLayout rl_content_left;//内容左
		private RelativeLayout rl_content_right;//内容右
		
		/**
		 * This holds the text produced by sp for the content cell bound last. Each content cell is
		 * set from it right after it is assigned.
		 */
		private CharSequence charSequence;
		/**
		 * The colour is resolved once when the adapter is constructed. It is applied to every text
		 * content view the adapter creates.
		 */
		private int textColor = getResources().getColor(R.color.text_color); // 文本的颜色
		/**
		 * setTextSize with a single argument treats 13 as scaled pixels.
		 */
		private int textSize = 13; // 文本显示的大小
		//头部的控件
		private CircleImageView civ_babyting_headicon;
		
		/**
		 * Row 0 is the header and each later row holds two events. With 0 to 3 events there are
		 * always 3 rows, giving four cells for events and placeholders. With 6 events there are
		 * 6/2+1 = 4 rows. With 5 events there are 5/2+2 = 4 rows, the last holding one event on
		 * the left.
		 */
		@Override
		public int getCount() {
			
			System.out.println("哎呦我去"+dataList.size());
			//每行显示两条数据，第0行显示头部
			//如果数据的长度小于4的话只显示三行
			if (dataList.size()<4) {
				return 3;
			}else if(dataList.size()%2==0)
			{
				//偶数条数据正常显示，然后加一条头部
				return (dataList.size()/2)+1;
			}else
			{
				//因为是奇数，多显示一条数据
				return (dataList.size()/2)+2;
			}
		}

		@Override
		public Object getItem(int position) {
			// This returns the position itself rather than an event. Nothing in this class reads
			// getItem.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * convertView is never reused. Every call inflates a fresh layout, so visibility and
		 * backgrounds changed here always start from the layout defaults.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			if (position==0) {
					//第一个位置显示头部信息
					view = View.inflate(getApplicationContext(), R.layout.baobei_lichengbei_activity1_head, null);
					//加载头像
					civ_babyting_headicon = (CircleImageView) view.findViewById(R.id.civ_babyting_headicon);
					//获取头像图片地址，将头像显示出来
					ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(BaoBeiLiChengBei1.this)
					.threadPriority(3)
					.denyCacheImageMultipleSizesInMemory()
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.build();
					//初始化imageload
					ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.init(config);
					//设置相关的图片属性
					ImageSize mImageSize = new ImageSize(200, 200);
					DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)//缓存在内存中
					.cacheOnDisk(true)//缓存在硬盘
					.bitmapConfig(Bitmap.Config.ARGB_4444)
					.build();
					// With an empty baby_face no request is made, and the header keeps whatever
					// image its layout defines.
					if(!"".equals(baby_info.baby_face))
					{
						// The callback sets the bitmap on the civ_babyting_headicon field, which
						// points to the avatar view of the most recently inflated header.
						imageLoader.loadImage(baby_info.baby_face, mImageSize, options, new SimpleImageLoadingListener(){
							
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);
								civ_babyting_headicon.setImageBitmap(loadedImage);
							}
							
						});
					}
			}else {
					// Rows 1 and up share one two-cell layout. Each cell has a wrapper for event
					// data and a separate placeholder container.
					view = View.inflate(getApplicationContext(), R.layout.zwh_baby_thing_item, null);
					//加载阴影图片
					rl_default_pic = (RelativeLayout) view.findViewById(R.id.rl_default_pic);
					//包裹左
					rl_baoguo_left = (RelativeLayout) view.findViewById(R.id.rl_baoguo_left);
					iv_baby_first_pic_left = (ImageView) view.findViewById(R.id.iv_baby_first_pic_left);
					tv_baby_thing_name_left = (TextView) view.findViewById(R.id.tv_baby_thing_name_left);
					tv_baby_age_left = (TextView) view.findViewById(R.id.tv_baby_age_left);
					rl_content_left = (RelativeLayout) view.findViewById(R.id.rl_content_left);
					// The content container is emptied so that it holds only the single ImageView
					// or TextView added below for this row's event.
					rl_content_left.removeAllViews();
					
					rl_default_pic1 = (RelativeLayout) view.findViewById(R.id.rl_default_pic1);
					//包裹右
					rl_baoguo_right = (RelativeLayout) view.findViewById(R.id.rl_baoguo_right);
					iv_baby_first_pic_right = (ImageView) view.findViewById(R.id.iv_baby_first_pic_right);
					tv_baby_thing_name_right = (TextView) view.findViewById(R.id.tv_baby_thing_name_right);
					tv_baby_age_right = (TextView) view.findViewById(R.id.tv_baby_age_right);
					rl_content_right = (RelativeLayout) view.findViewById(R.id.rl_content_right);
					rl_content_right.removeAllViews();
				//如果数据小于四条，剩余的位置显示默认图片
				
				if (dataList.size()<4) {
					//先判断有几条数据
					switch (dataList.size()) {
					// With no events, both rows show only placeholders. Position 1 uses
					// defaultImage[0] and [1], and position 2 uses [2] and [3], through
					// (position-1)*2 and (position-1)*2+1. In every case of this switch, a
					// placeholder cell opens the same milepost code: [0] gives "8", [1] gives
					// "44", [2] gives "45" and [3] gives "54".
					case 0:
						rl_baoguo_left.setVisibility(View.GONE);
						rl_baoguo_right.setVisibility(View.GONE);
						rl_default_pic.setBackgroundResource(defaultImage[(position-1)*2]);
						rl_default_pic1.setBackgroundResource(defaultImage[(position-1)*2+1]);
						// The row position is stored as the tag, so one listener can tell which
						// placeholder row was tapped.
						rl_default_pic.setTag(position);
						
						rl_default_pic.setOnClickListener(new OnClickListener() {
							private Intent intent;
	
							@Override
							public void onClick(View v) {
								
								// Tag 1 is the first row's left cell, which shows defaultImage[0]
								// and sends milepost "8". Any other tag means row 2, which shows
								// defaultImage[2] and sends "45".
								if ((Integer)v.getTag()==1) {
									//点击添加
									intent = new Intent(getApplicationContext(),AddBabyChangeActivity.class);
									intent.putExtra("milepost_text", "第一次叫妈妈");//里程碑的类型，也就是事件的名字，显示的
									intent.putExtra("time2", time2);//添加的时间
									intent.putExtra("permissions_text", "公开");
									intent.putExtra("milepost", "8");//文件传送上的参数
									intent.putExtra("permissions", "2");
									startActivityForResult(intent, 108);
								}else {
									intent = new Intent(getApplicationContext(),AddBabyChangeActivity.class);
									intent.putExtra("milepost_text", "第一次坐车");
									intent.putExtra("time2",time2);
									intent.putExtra("permissions_text", "公开");
									intent.putExtra("milepost", "45");
									intent.putExtra("permissions", "2");
									startActivityForResult(intent, 108);
								}
								
							}
						});
						//第二个RelativeLayout的监听器
						rl_default_pic1.setTag(position);
						
						rl_default_pic1.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								// For the right placeholder, tag 1 (defaultImage[1]) sends
								// milepost "44" and tag 2 (defaultImage[3]) sends "54".
								if ((Integer)v.getTag()==1) {
									//点击添加
									Intent intent = new Intent(getApplicationContext(),AddBabyChangeActivity.class);
									intent.putExtra("milepost_text", "第一次游泳");//里程碑的类型，也就是事件的名字，显示的
									intent.putExtra("time2", time2);//添加的时间
									intent.putExtra("permissions_text", "公开");
									intent.putExtra("milepost", "44");//文件传送上的参数
									intent.putExtra("permissions", "2");
									startActivityForResult(intent, 108);
								}else {
									Intent intent = new Intent(getApplicationContext(),AddBabyChangeActivity.class);
									intent.putExtra("milepost_text", "第一次生日");
									intent.putExtra("time2",time2);
									intent.putExtra("permissions_text", "公开");
									intent.putExtra("milepost", "54");
									intent.putExtra("permissions", "2");
									startActivityForResult(intent, 108);
								}
								
							}
						});
						
						break;
					// With one event, row 1 shows event 0 on the left and defaultImage[1] on the
					// right, and row 2 shows defaultImage[2] and [3].
					case 1:
						//第一行显示数据，第二行显示默认图片
						if ((position-1)==0) {
							//加载数据
							bitmapUtils.display(iv_baby_first_pic_left, dataList.get((position-1)*2).img);
							tv_baby_thing_name_left.setText("第一次"+dataList.get((position-1)*2).event_name);
							tv_baby_age_left.setText(dataList.get((position-1)*2).age);
							// An event with a non-empty dynamic_img shows that picture
							// center-cropped. Otherwise its content text is run through sp and
							// shown with 10-pixel padding.
							if (!"".equals(dataList.get((position-1)*2).dynamic_img)) {
								ImageView imageView2 = new ImageView(BaoBeiLiChengBei1.this);
								imageView2.setScaleType(ScaleType.CENTER_CROP);
								rl_content_left.addView(imageView2);
								bitmapUtils.display(imageView2, dataList.get((position-1)*2).dynamic_img);
							}else {
								TextView textView2 = new TextView(BaoBeiLiChengBei1.this);
								textView2.setTextColor(textColor); // 设置颜色
								textView2.setTextSize(textSize); // 设置大小
								textView2.setPadding(10, 10, 10, 10);
								rl_content_left.addView(textView2);
								charSequence = sp.compileStringToDisply(dataList.get((position-1)*2).content, null);
								textView2.setText(charSequence);
							}
							
							
							// The right data wrapper is hidden, and this row's right cell gets the
							// defaultImage[1] background instead.
							rl_baoguo_right.setVisibility(View.GONE);
							
							rl_default_pic1.setBackgroundResource(defaultImage[1]);
							
						}else {
							
							rl_baoguo_left.setVisibility(View.GONE);
							rl_baoguo_right.setVisibility(View.GONE);
							rl_default_pic.setBackgroundResource(defaultImage[2]);
							rl_default_pic1.setBackgroundResource(defaultImage[3]);
						}
						
						rl_default_pic.setTag(position);
						// Only row 2 reacts here. On row 1 the left cell holds event 0, so its
						// placeholder click does nothing.
						rl_default_pic.setOnClickListener(new OnClickListener() {
							private Intent intent;

							@Override
							public void onClick(View v) {
								
								if ((Integer)v.getTag()==2) {
									//点击添加
									intent = new Intent(getApplicationContext(),AddBabyChangeActivity.class);
									intent.putExtra("milepost_text", "第一次坐车");
									intent.putExtra("time2", time2);
									intent.putExtra("permissions_text", "公开");
									intent.putExtra("milepost", "45");
									intent.putExtra("permissions", "2");
									startActivityForResult(intent, 108);
								}
								
							}
						});
						
						rl_default_pic1.setTag(position);
						
						// Row 1 (tag 1) uses the defaultImage[1] cell and sends "44". Row 2 uses
						// the defaultImage[3] cell and sends "54".
						rl_default_pic1.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								if ((Integer)v.getTag()==1) {
									//点击添加
									Intent intent = new Intent(getApplicationContext(),AddBabyChangeActivity.class);
									intent.putExtra("milepost_text", "第一次游泳");//里程碑的类型，也就是事件的名字，显示的
									intent.putExtra("time2", time2);//添加的时间
									intent.putExtra("permissions_text", "公开");
									intent.putExtra("milepost", "44");//文件传送上的参数
									intent.putExtra("permissions", "2");
									startActivityForResult(intent, 108);
								}else {
									Intent intent = new Intent(getApplicationContext(),AddBabyChangeActivity.class);
									intent.putExtra("milepost_text", "第一次生日");
									intent.putExtra("time2", time2);
									intent.putExtra("permissions_text", "公开");
									intent.putExtra("milepost", "54");
									intent.putExtra("permissions", "2");
									startActivityForResult(intent, 108);
								}
								
							}
						});
						break;
					// With two events, row 1 shows events 0 and 1, and row 2 is all placeholders
					// using defaultImage[2] and [3].
					case 2:
						//第一行显示两条数据，第二行显示默认图片
						if ((position-1)==0) {
							//加载数据
							bitmapUtils.display(iv_baby_first_pic_left, dataList.get((position-1)*2).img);
							tv_baby_thing_name_left.setText("第一次"+dataList.get((position-1)*2).event_name);
							tv_baby_age_left.setText(dataList.get((position-1)*2).age);
							if (!"".equals(dataList.get((position-1)*2).dynamic_img)) {
								ImageView imageView2 = new ImageView(BaoBeiLiChengBei1.this);
								imageView2.setScaleType(ScaleType.CENTER_CROP);
								rl_content_left.addView(imageView2);
								bitmapUtils.display(imageView2, dataList.get((position-1)*2).dynamic_img);
							}else {
								TextView textView2 = new TextView(BaoBeiLiChengBei1.this);
								textView2.setTextColor(textColor); // 设置颜色
								textView2.setTextSize(textSize); // 设置大小
								textView2.setPadding(10, 10, 10, 10);
								rl_content_left.addView(textView2);
								charSequence = sp.compileStringToDisply(dataList.get((position-1)*2).content, null);
								textView2.setText(charSequence);
							}
							bitmapUtils.display(iv_baby_first_pic_right, dataList.get((position-1)*2+1).img);
							tv_baby_thing_name_right.setText("第一次"+dataList.get((position-1)*2+1).event_name);
							tv_baby_age_right.setText(dataList.get((position-1)*2+1).age);
							if (!"".equals(dataList.get((position-1)*2+1).dynamic_img)) {
								ImageView imageView3 = new ImageView(BaoBeiLiChengBei1.this);
								imageView3.setScaleType(ScaleType.CENTER_CROP);
								rl_content_right.addView(imageView3);
								bitmapUtils.display(imageView3, dataList.get((position-1)*2+1).dynamic_img);
							}else {
								TextView textView3 = new TextView(BaoBeiLiChengBei1.this);
								textView3.setTextColor(textColor); // 设置颜色
								textView3.setTextSize(textSize); // 设置大小
								textView3.setPadding(10, 10, 10, 10);
								rl_content_right.addView(textView3);
								charSequence = sp.compileStringToDisply(dataList.get((position-1)*2+1).content, null);
								textView3.setText(charSequence);
							}
				
						}else {
							
							rl_baoguo_left.setVisibility(View.GONE);
							rl_baoguo_right.setVisibility(View.GONE);
							rl_default_pic.setBackgroundResource(defaultImage[2]);
							rl_default_pic1.setBackgroundResource(defaultImage[3]);
						}
						//第一个RelativeLayout的监听器
						rl_default_pic.setTag(position);
						// Row 1 holds real events in both cells, so both placeholder listeners in
						// this case act only on tag 2.
						rl_default_pic.setOnClickListener(new OnClickListener() {
							private Intent intent;

							@Override
							public void onClick(View v) {
								
								if ((Integer)v.getTag()==2) {
									//点击添加
									intent = new Intent(getApplicationContext(),AddBabyChangeActivity.class);
									intent.putExtra("milepost_text", "第一次坐车");
									intent.putExtra("time2", time2);
									intent.putExtra("permissions_text", "公开");
									intent.putExtra("milepost", "45");
									intent.putExtra("permissions", "2");
									startActivityForResult(intent, 108);
								}
								
							}
						});
						
						//第二个RelativeLayout的监听器
						rl_default_pic1.setTag(position);
						
						rl_default_pic1.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if ((Integer)v.getTag()==2) {
									Intent intent = new Intent(getApplicationContext(),AddBabyChangeActivity.class);
									intent.putExtra("milepost_text", "第一次生日");
									intent.putExtra("time2", time2);
									intent.putExtra("permissions_text", "公开");
									intent.putExtra("milepost", "54");
									intent.putExtra("permissions", "2");
									startActivityForResult(intent, 108);
								}
							}
						});
						
						break;
					// With three events, row 1 shows events 0 and 1. Row 2 shows event 2 on the
					// left, since (2-1)*2 = 2, and defaultImage[3] on the right.
					case 3:
						//第一行显示两条数据，第二行左边显示数据，右边显示默认图片
						if ((position-1)==0) {
							//加载数据
							bitmapUtils.display(iv_baby_first_pic_left, dataList.get((position-1)*2).img);
							tv_baby_thing_name_left.setText("第一次"+dataList.get((position-1)*2).event_name);
							tv_baby_age_left.setText(dataList.get((position-1)*2).age);
							if (!"".equals(dataList.get((position-1)*2).dynamic_img)) {
								ImageView imageView2 = new ImageView(BaoBeiLiChengBei1.this);
								imageView2.setScaleType(ScaleType.CENTER_CROP);
								rl_content_left.addView(imageView2);
								bitmapUtils.display(imageView2, dataList.get((position-1)*2).dynamic_img);
							}else {
								TextView textView2 = new TextView(BaoBeiLiChengBei1.this);
								textView2.setTextColor(textColor); // 设置颜色
								textView2.setTextSize(textSize); // 设置大小
								textView2.setPadding(10, 10, 10, 10);
								rl_content_left.addView(textView2);
								charSequence = sp.compileStringToDisply(dataList.get((position-1)*2).content, null);
								textView2.setText(charSequence);
							}
							bitmapUtils.display(iv_baby_first_pic_right, dataList.get((position-1)*2+1).img);
							tv_baby_thing_name_right.setText("第一次"+dataList.get((position-1)*2+1).event_name);
							tv_baby_age_right.setText(dataList.get((position-1)*2+1).age);
							if (!"".equals(dataList.get((position-1)*2+1).dynamic_img)) {
								ImageView imageView3 = new ImageView(BaoBeiLiChengBei1.this);
								imageView3.setScaleType(ScaleType.CENTER_CROP);
								rl_content_right.addView(imageView3);
								bitmapUtils.display(imageView3, dataList.get((position-1)*2+1).dynamic_img);
							}else {
								TextView textView3 = new TextView(BaoBeiLiChengBei1.this);
								textView3.setTextColor(textColor); // 设置颜色
								textView3.setTextSize(textSize); // 设置大小
								textView3.setPadding(10, 10, 10, 10);
								rl_content_right.addView(textView3);
								charSequence = sp.compileStringToDisply(dataList.get((position-1)*2+1).content, null);
								textView3.setText(charSequence);
							}
							
						}else {
							//加载数据
							bitmapUtils.display(iv_baby_first_pic_left, dataList.get((position-1)*2).img);
							tv_baby_thing_name_left.setText("第一次"+dataList.get((position-1)*2).event_name);
							tv_baby_age_left.setText(dataList.get((position-1)*2).age);
							if (!"".equals(dataList.get((position-1)*2).dynamic_img)) {
								ImageView imageView2 = new ImageView(BaoBeiLiChengBei1.this);
								imageView2.setScaleType(ScaleType.CENTER_CROP);
								rl_content_left.addView(imageView2);
								bitmapUtils.display(imageView2, dataList.get((position-1)*2).dynamic_img);
							}else {
								TextView textView2 = new TextView(BaoBeiLiChengBei1.this);
								textView2.setTextColor(textColor); // 设置颜色
								textView2.setTextSize(textSize); // 设置大小
								textView2.setPadding(10, 10, 10, 10);
								rl_content_left.addView(textView2);
								charSequence = sp.compileStringToDisply(dataList.get((position-1)*2).content, null);
								textView2.setText(charSequence);
							}
							rl_baoguo_right.setVisibility(View.GONE);
							
					rl_default_pic1.setBackgroundResource(defaultImage[3]);
						}
						
						//第二个RelativeLayout的监听器
						rl_default_pic1.setTag(position);
						
						// No left placeholder listener is set in this case, because both left
						// cells hold events. The only placeholder, on row 2, sends milepost "54".
						rl_default_pic1.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if ((Integer)v.getTag()==2) {
									Intent intent = new Intent(getApplicationContext(),AddBabyChangeActivity.class);
									intent.putExtra("milepost_text", "第一次生日");
									intent.putExtra("time2", time2);
									intent.putExtra("permissions_text", "公开");
									intent.putExtra("milepost", "54");
									intent.putExtra("permissions", "2");
									startActivityForResult(intent, 108);
								}
							}
						});
						
						break;
					// Sizes 0 to 3 all have their own case, so this branch is not reached under
					// the size check above.
					default:
						break;
					}
				}else {
				
					// Row p shows events 2(p-1) and 2(p-1)+1. For example, with 6 events, position
					// 3 binds events 4 and 5.
					if (dataList.size()%2==0) {//偶数条数据的处理
						//几条数据填充几个条目
						bitmapUtils.display(iv_baby_first_pic_left, dataList.get((position-1)*2).img);
						tv_baby_thing_name_left.setText("第一次"+dataList.get((position-1)*2).event_name);
						tv_baby_age_left.setText(dataList.get((position-1)*2).age);
						if (!"".equals(dataList.get((position-1)*2).dynamic_img)) {
							ImageView imageView2 = new ImageView(BaoBeiLiChengBei1.this);
							imageView2.setScaleType(ScaleType.CENTER_CROP);
							rl_content_left.addView(imageView2);
							bitmapUtils.display(imageView2, dataList.get((position-1)*2).dynamic_img);
						}else {
							TextView textView2 = new TextView(BaoBeiLiChengBei1.this);
							textView2.setTextColor(textColor); // 设置颜色
							textView2.setTextSize(textSize); // 设置大小
							textView2.setPadding(10, 10, 10, 10);
							rl_content_left.addView(textView2);
							charSequence = sp.compileStringToDisply(dataList.get((position-1)*2).content, null);
							textView2.setText(charSequence);
						}
						bitmapUtils.display(iv_baby_first_pic_right, dataList.get((position-1)*2+1).img);
						tv_baby_thing_name_right.setText("第一次"+dataList.get((position-1)*2+1).event_name);
						tv_baby_age_right.setText(dataList.get((position-1)*2+1).age);
						if (!"".equals(dataList.get((position-1)*2+1).dynamic_img)) {
							ImageView imageView3 = new ImageView(BaoBeiLiChengBei1.this);
							imageView3.setScaleType(ScaleType.CENTER_CROP);
							rl_content_right.addView(imageView3);
							bitmapUtils.display(imageView3, dataList.get((position-1)*2+1).dynamic_img);
						}else {
							TextView textView3 = new TextView(BaoBeiLiChengBei1.this);
							textView3.setTextColor(textColor); // 设置颜色
							textView3.setTextSize(textSize); // 设置大小
							textView3.setPadding(10, 10, 10, 10);
							rl_content_right.addView(textView3);
							charSequence = sp.compileStringToDisply(dataList.get((position-1)*2+1).content, null);
							textView3.setText(charSequence);
						}
					}else {//奇数条数据，最后一行只显示左边
						// With an odd count, rows with (position-1) below size/2 are full. With 5
						// events, size/2 is 2, so positions 1 and 2 bind events 0 to 3, and
						// position 3 binds only event 4.
						if ((position-1)<dataList.size()/2) {
							bitmapUtils.display(iv_baby_first_pic_left, dataList.get((position-1)*2).img);
							tv_baby_thing_name_left.setText("第一次"+dataList.get((position-1)*2).event_name);
							tv_baby_age_left.setText(dataList.get((position-1)*2).age);
							if (!"".equals(dataList.get((position-1)*2).dynamic_img)) {
								ImageView imageView2 = new ImageView(BaoBeiLiChengBei1.this);
								imageView2.setScaleType(ScaleType.CENTER_CROP);
								rl_content_left.addView(imageView2);
								bitmapUtils.display(imageView2, dataList.get((position-1)*2).dynamic_img);
							}else {
								TextView textView2 = new TextView(BaoBeiLiChengBei1.this);
								textView2.setTextColor(textColor); // 设置颜色
								textView2.setTextSize(textSize); // 设置大小
								textView2.setPadding(10, 10, 10, 10);
								rl_content_left.addView(textView2);
								charSequence = sp.compileStringToDisply(dataList.get((position-1)*2).content, null);
								textView2.setText(charSequence);
							}
							bitmapUtils.display(iv_baby_first_pic_right, dataList.get((position-1)*2+1).img);
							tv_baby_thing_name_right.setText("第一次"+dataList.get((position-1)*2+1).event_name);
							tv_baby_age_right.setText(dataList.get((position-1)*2+1).age);
							if (!"".equals(dataList.get((position-1)*2+1).dynamic_img)) {
								ImageView imageView3 = new ImageView(BaoBeiLiChengBei1.this);
								imageView3.setScaleType(ScaleType.CENTER_CROP);
								rl_content_right.addView(imageView3);
								bitmapUtils.display(imageView3, dataList.get((position-1)*2+1).dynamic_img);
							}else {
								TextView textView3 = new TextView(BaoBeiLiChengBei1.this);
								textView3.setTextColor(textColor); // 设置颜色
								textView3.setTextSize(textSize); // 设置大小
								textView3.setPadding(10, 10, 10, 10);
								rl_content_right.addView(textView3);
								charSequence = sp.compileStringToDisply(dataList.get((position-1)*2+1).content, null);
								textView3.setText(charSequence);
							}
						}else {
							//加载数据
							bitmapUtils.display(iv_baby_first_pic_left, dataList.get((position-1)*2).img);
							tv_baby_thing_name_left.setText("第一次"+dataList.get((position-1)*2).event_name);
							tv_baby_age_left.setText(dataList.get((position-1)*2).age);
							if (!"".equals(dataList.get((position-1)*2).dynamic_img)) {
								ImageView imageView2 = new ImageView(BaoBeiLiChengBei1.this);
								imageView2.setScaleType(ScaleType.CENTER_CROP);
								rl_content_left.addView(imageView2);
								bitmapUtils.display(imageView2, dataList.get((position-1)*2).dynamic_img);
							}else {
								TextView textView2 = new TextView(BaoBeiLiChengBei1.this);
								textView2.setTextColor(textColor); // 设置颜色
								textView2.setTextSize(textSize); // 设置大小
								textView2.setPadding(10, 10, 10, 10);
								rl_content_left.addView(textView2);
								charSequence = sp.compileStringToDisply(dataList.get((position-1)*2).content, null);
								textView2.setText(charSequence);
							}
						
							// On the last, half-filled row only the left event is bound, and the
							// right placeholder is hidden instead of showing a default picture.
							rl_default_pic1.setVisibility(View.GONE);
						}
					
					}
				
				}
			}
			
			
			
			// This returns the view field, which this call has just set to the header or event row
			// it inflated.
			return view;
		}

		
		
	
	}
	
	//onActivityResult
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 900 is handled, whatever request code 106 or 108 started the child. Any
		// other result leaves the page as it is.
		if (resultCode ==900) {
			System.out.println("900走了吗哈哈哈哈哈哈哈哈哈哈哈哈哈");
			//重新获取数据源并刷新页面
			initView();
			rl_rota.setVisibility(View.VISIBLE);
			initClick();
			initData();
		}
		
	}

	//友盟统计
	@Override
	public void onResume() {
		super.onResume();
		// The page name passed here must match the one passed to onPageEnd in onPause, so each
		// visit is counted as a single page session.
		MobclickAgent.onPageStart("宝宝大事记");
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		// This ends the page session opened in onResume, using the same page name, before the
		// session timing is paused.
		MobclickAgent.onPageEnd("宝宝大事记");
		MobclickAgent.onPause(this);

	}

	
}
