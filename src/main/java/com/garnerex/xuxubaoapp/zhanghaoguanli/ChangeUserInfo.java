/*
 * Lets a user edit their profile: values arrive as Intent extras and fill the form, a bottom
 * dialog picks a new avatar from the gallery or camera, and a city chooser supplies city_id.
 * Picture results pass through onActivityResult: request 1 (gallery) and 2 (camera) go to the
 * system crop action, and request 3 brings back the cropped bitmap, which setPicToView writes to a
 * JPEG and uploads on a worker thread. capturePath is shared state: the camera handler sets it,
 * saveBitmapFile replaces it with the cropped file's path, and the upload's success handler reads
 * it to redraw the avatar. The commit button sends the edited fields plus city_id as a GET request
 * and closes the screen when the server's "result" is "1".
 */
package com.garnerex.xuxubaoapp.zhanghaoguanli;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.bean.CityInfoBean;
import com.garnerex.xuxubaoapp.login.XuxubaoLogin;
import com.garnerex.xuxubaoapp.utils.BitMapUtil;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.Md5Utils;
import com.garnerex.xuxubaoapp.utils.MyHttpConfig;
import com.garnerex.xuxubaoapp.utils.MyHttpUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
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

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑个人信息
 */
public class ChangeUserInfo extends Activity {

	private CircleImageView zhanghao_touxiang;
	private TextView et_user_adressid;
	private TextView et_user_name2;
	private TextView et_user_phonenum2;
	private TextView et_user_email2;
	private EditText et_user_name;
	private TextView et_user_phonenum;
	private EditText et_user_email;
	private EditText et_user_adresslipin;
	private ImageButton guanli_paizhao;
	private ImageButton guanli_xiangce;
	private ImageButton guanli_quxiao;
	private Dialog mypDialog;
	/**
	 * Built when the activity is constructed; used only to close the pick dialog 800 ms after a
	 * picker is launched.
	 */
	private Handler handler = new Handler();
    private ImageLoader imageLoader;
    private Runnable runnable;
	private String username;
	private String phone;
	private String email;
	private String face;
	private String city;
	private String muser_id;
	private String address;
	private Button bt_commit;
	/* 获取CityInfoBean  */
	private CityInfoBean cityInfo;
	/**
	 * Starts empty, so a commit sends an empty city id unless a city was picked first.
	 */
	private String city_id="";
	private LinearLayout cz_detail_bt_back;
	private Intent dataIntent=null;//接收剪切成功返回的图片
	
	/* 照相拍照用到字段  */
	private String out_file_path;// 输出文件路径
	/**
	 * Set to a timestamped file when the camera starts, replaced by the cropped JPEG's path, and
	 * set to null when that write fails, which skips the upload.
	 */
	private String capturePath;//拍照截图后的本地地址

	private BitmapDrawable drawabless;//剪切返回的图片转成Drawable
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.change_user_info);
		
		// Camera output and cropped avatars are both written under this folder on external
		// storage.
		out_file_path = Environment.getExternalStorageDirectory().getPath()+"/DCIM/100ANDRO";
	
		Intent intent=this.getIntent();
		username=intent.getStringExtra("username");
		phone=intent.getStringExtra("phone");
		email=intent.getStringExtra("email");
		face=intent.getStringExtra("face");
		city=intent.getStringExtra("city");
		muser_id=intent.getStringExtra("muser_id");
		address=intent.getStringExtra("address");
		
		// 底部弹出框
		mypDialog = new Dialog(ChangeUserInfo.this,R.style.add_dialog);
		mypDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager manager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		int height = manager.getDefaultDisplay().getHeight();
		Window window = mypDialog.getWindow();
		window.setWindowAnimations(R.style.CustomDialog);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = height - 200;
		window.setContentView(R.layout.touxiang_layout);
		guanli_paizhao = (ImageButton) window.findViewById(R.id.guanli_paizhao);
		guanli_xiangce = (ImageButton) window.findViewById(R.id.guanli_xiangce);
		guanli_quxiao = (ImageButton) window.findViewById(R.id.guanli_quxiao);
		guanli_xiangce.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				// Disabling the button stops a second tap from launching two pickers; the delayed
				// task re-enables it when it closes the dialog.
				guanli_xiangce.setEnabled(false);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
				startActivityForResult(intent, 1);
				handler.postDelayed(new Runnable() {
					public void run() {
						mypDialog.dismiss();
						guanli_xiangce.setEnabled(true);
					}
				}, 800);
				
			}
		});
		guanli_paizhao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				File outDir=new File(out_file_path);
				if (!outDir.exists()) {
					outDir.mkdirs();
				}
				guanli_paizhao.setEnabled(false);
				// EXTRA_OUTPUT makes the camera write the full photo to this path instead of
				// returning it in the result Intent.
				capturePath=out_file_path+"/"+System.currentTimeMillis()+".jpg";
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturePath)));
				// Case 2 of onActivityResult continues only on RESULT_OK, because the photo is
				// read from capturePath, not from the returned data.
				startActivityForResult(intent,2);
				handler.postDelayed(new Runnable() {
					public void run() {
						mypDialog.dismiss();
						guanli_paizhao.setEnabled(true);
					}
				}, 800);
			}
		});
		guanli_quxiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mypDialog.dismiss();
			}
		});
		
		initView();
		initListner();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// A result with code 14909 carries groupPosition and childPosition; -5 is the default when
		// an extra is missing, so the label and city_id change only when both are present.
		if(resultCode==14909){
			int groupPosition = data.getIntExtra("groupPosition", -5);
			int childPosition = data.getIntExtra("childPosition", -5);
			if(groupPosition!=-5&&childPosition!=-5){
				// Shows "province--city" and keeps that city's id for the next commit.
				et_user_adressid.setText(cityInfo.dataList.get(groupPosition).province_name+"--"+
			             (cityInfo.dataList.get(groupPosition).city_list.get(childPosition)).city_name);
				city_id=cityInfo.dataList.get(groupPosition).city_list.get(childPosition).city_id;
			}
			
		}
		
		// The switch runs for every result, including the city one above, and picks the step by
		// request code.
		switch (requestCode) {
		case 1:// 相册
			// The gallery returns a content Uri through getData(); a null data Intent means the
			// user backed out.
			if (data != null) {
				startPhotoZoom(data.getData()); //调用裁剪工具
			}
			break;
		case 2:// 拍照
			if (resultCode == RESULT_OK) {
				File temp = new File(capturePath);
				startPhotoZoom(Uri.fromFile(temp)); 
			}
			break;
		// The crop action was asked for return-data, so the cropped bitmap arrives inside the
		// Intent's extras.
		case 3://获取裁剪后的图片
			if (data != null) {
				dataIntent=data;
				setPicToView(data);
			}
			break;
		default:

			break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initView() {
        // Configures the shared ImageLoader instance (LIFO task order, MD5-named disk cache files)
        // before loading the avatar.
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
               .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        imageLoader.init(configuration);

        // The avatar is decoded to about 90x90 with ARGB_4444, which uses 16 bits per pixel
        // instead of ARGB_8888's 32.
        ImageSize mImageSize = new ImageSize(90, 90);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_4444)
                .build();
		zhanghao_touxiang = (CircleImageView) findViewById(R.id.zhanghao_touxiang);
		
		// loadImage only fetches the bitmap, so the listener has to set it on the CircleImageView
		// itself.
		imageLoader.loadImage(face, mImageSize, options, new SimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                zhanghao_touxiang.setImageBitmap(loadedImage);
            }
        });
		et_user_name=(EditText) findViewById(R.id.et_user_name);
		et_user_name2=(TextView) findViewById(R.id.et_user_name2);
		et_user_phonenum=(TextView) findViewById(R.id.et_user_phonenum);
		et_user_phonenum2=(TextView) findViewById(R.id.et_user_phonenum2);
		et_user_email=(EditText) findViewById(R.id.et_user_email);
		et_user_email2=(TextView) findViewById(R.id.et_user_email2);
		et_user_adressid=(TextView) findViewById(R.id.et_user_adressid);
		et_user_adresslipin=(EditText) findViewById(R.id.et_user_adresslipin);
	    
		// Each value goes into an input field and a display copy; the "2" views change only after
		// a successful commit.
		et_user_name.setText(username);
		et_user_name2.setText(username);
		et_user_phonenum.setText(phone);
		et_user_phonenum2.setText(phone);
		et_user_email.setText(email);
		et_user_email2.setText(email);
		et_user_adressid.setText(city);
		et_user_adresslipin.setText(address);
		
		bt_commit=(Button) findViewById(R.id.bt_commit);
		cz_detail_bt_back = (LinearLayout) findViewById(R.id.cz_detail_bt_back);
	}

	private void initListner() {
		// Tapping the avatar opens the pick dialog or, with an empty user id, the login screen.
		zhanghao_touxiang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowPickDialog();
			}
		});

		et_user_adressid.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			// The URL is built and the request started off the UI thread; xUtils then reports the
			// reply through the callbacks below.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String method = MyHttpConfig.HttpGet;
					String userId=SharedPreferencesUitls.getString(getApplicationContext(), "deviceId", "4545");
					String requestUrl=MyHttpConfig.cityget;
							
					// Only the user id and request URL slots are filled; the returned string is
					// used as the GET URL.
					String  chengzhangpath = MyHttpUtils.getDataByUrl(method, "", "", userId,
							"", requestUrl, "", "", "", "", "", "", "", "",
							"", "", "", "", "", "", "", "", "", "", "", "");
					
					//1.通过XUtil工具包联网获取网络数据
					HttpUtils httpUtils=new HttpUtils();
					//2.执行get联网操作
	    			httpUtils.send(HttpMethod.GET, chengzhangpath, null, new RequestCallBack<String>() {
	    				//2.1联网失败后调用
						@Override
						public void onFailure(HttpException error, String msg) {
							Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
						}
						//2.2联网成功后调用
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result=responseInfo.result;
		                    // The raw JSON is also passed to CityChoise so it can show the same
		                    // list that cityInfo indexes.
		                    cityInfo = GsonUtils.json2Bean(result, CityInfoBean.class);
		                    
		                    Intent intent1=new Intent(getApplicationContext(),CityChoise.class);
	                        intent1.putExtra("result", result);
	                        
		                    startActivityForResult(intent1, 1050);
						}
					});
				}
			}).start();           
			}
		});
		


		
		bt_commit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The field values are read on the UI thread and held in finals for the worker
				// thread.
				final String username2=et_user_name.getText().toString();
				final String phone2=et_user_phonenum.getText().toString();
				final String email2=et_user_email.getText().toString();
				final String address2=et_user_adresslipin.getText().toString();
				
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						String method = MyHttpConfig.HttpGet;
						String userId=SharedPreferencesUitls.getString(getApplicationContext(), "deviceId", "4545");
						String muid=muser_id;
						String requestUrl=MyHttpConfig.updateuserinfo;
								
						// The edited phone, name, email, city id and address go into fixed
						// positions next to the user id.
						String  chengzhangpath = MyHttpUtils.getDataByUrl(method, "", "", userId,
								muid, requestUrl, "", "", "", phone2, "", "", "", username2,
								"", "", "", "", "", email2, city_id, address2, "", "", "", "");
						//1.通过XUtil工具包联网获取网络数据
						HttpUtils httpUtils=new HttpUtils();
						//2.执行get联网操作
		    			httpUtils.send(HttpMethod.GET, chengzhangpath, null, new RequestCallBack<String>() {
		    				//2.1联网失败后调用
							@Override
							public void onFailure(HttpException error, String msg) {
							}
							//2.2联网成功后调用
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result=responseInfo.result;
			                    try {
									JSONObject jsonObject=new JSONObject(result);
									final String msg1=jsonObject.getString("message");
									String msg2=jsonObject.getString("result");
									Toast tost=Toast.makeText(getApplicationContext(), msg1, Toast.LENGTH_SHORT);
									tost.setGravity(Gravity.TOP, 0, 200);
									tost.show();
									
									/**更新成功：刷新显示并清空缓存的数据**/
									if("1".equals(msg2)){
										et_user_name2.setText(username2);
										et_user_phonenum2.setText(phone2);
										et_user_email2.setText(email2);

										SharedPreferencesUitls.saveString(getApplicationContext(),"result3", "");
										SharedPreferencesUitls.saveString(getApplicationContext(),"xhresult8", "");
										SharedPreferencesUitls.saveString(getApplicationContext(),"xhresult5", "");
										
										SharedPreferencesUitls.saveString(getApplicationContext(),"PhoneNumber", phone2);
										ChangeUserInfo.this.finish();
									}
									System.out.println("msg1------"+msg1+"msg2--------"+msg2);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					}
				}).start();
				
			}
		});
		
		
		/**
		 * 返回键
		 */
		cz_detail_bt_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangeUserInfo.this.finish();
			}
		});
		
	}

	/** 底部弹出框  */
	private void ShowPickDialog() {
		// An empty user id opens the login screen with request 1022 instead of the picker; a null
		// id takes the else branch.
		if("".equals(muser_id)){
			Intent intent=new Intent(getApplicationContext(),XuxubaoLogin.class);
			startActivityForResult(intent,1022);
		}else{
			mypDialog.show();
		}
	}
		
	public void startPhotoZoom(Uri uri) {
		// Asks a crop app for a 1:1 square scaled to 150x150 and returned inline; the result comes
		// back as request 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		int outputX=150;
		int outputY=150;
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}
	private void setPicToView(Intent picdata) {
		// Missing extras skip the step; otherwise the bitmap is written to disk, and the upload
		// runs only if that write kept capturePath non-null.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			drawabless=new BitmapDrawable(photo);
			saveBitmapFile(photo);
			if(capturePath!=null){
				new Thread(new Runnable() {
					@Override
					public void run() {
						uploadFile(new File(capturePath),muser_id);
					}
				}).start();
			}
		}
	}
	public void saveBitmapFile(Bitmap bitmap){
		   // The new path replaces the camera path, so the upload sends the 150x150 crop rather
		   // than the full photo.
		   capturePath=out_file_path+"/"+System.currentTimeMillis()+".jpg";
		  try {
		   BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(capturePath));
		   // JPEG at quality 80 keeps the upload small.
		   bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		   bos.flush();
		   bos.close();
		  } catch (IOException e) {
		   e.printStackTrace();
		   // Null tells setPicToView that no file exists to upload.
		   capturePath=null;
		  }
	}
	/**
	 * 文件上传
	 * @param file
	 * @param uid 用户id
	 */
	public  void uploadFile(File file,String uid){
		
		Date time = Calendar.getInstance().getTime();
		// The "yyyyMMddhh" pattern yields a ten-digit string: year, month, day and two-digit hour.
		SimpleDateFormat fomat = new SimpleDateFormat("yyyyMMddhh");
		String timestamp = fomat.format(time);
        String key="SIGN_KEY_PLACEHOLDER";
		// The sign is the MD5 of "key", the key, "timestamp", the timestamp, "uid" and the uid
		// joined in that order; the timestamp and uid also go in the query string next to it.
		String signText="key"+key+"timestamp"+timestamp+"uid"+uid;
		String sign = Md5Utils.Md5(signText);
		String actionUrl = MyHttpConfig.Httppost+"m=Api&a="+MyHttpConfig.changeUserImg+"&uid="+uid+"&timestamp="+timestamp+"&sign="+sign;
		System.out.println("actionUrl---------"+actionUrl);
        //1.获得HttpUtils操作对象
        RequestParams params=new RequestParams();
        // The image file is sent as a multipart body part named "touxiang".
        params.addBodyParameter("touxiang", file);       
        HttpUtils httpUtils=new HttpUtils();
        //2.发出操作
        httpUtils.send(HttpMethod.POST, actionUrl, params, new RequestCallBack<String>() {
        	//2.1请求失败
			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println("失败了");
				Toast.makeText(getApplicationContext(), "头像上传失败", Toast.LENGTH_SHORT).show();
			}
			//2.2请求成功
			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				String result=resp.result;
				try {
					JSONObject jsonObject=new JSONObject(result);
					final String msg1=jsonObject.getString("message");
					String msg2=jsonObject.getString("result");
					Toast tost=Toast.makeText(getApplicationContext(), msg1, Toast.LENGTH_SHORT);
					tost.setGravity(Gravity.TOP, 0, 200);
					tost.show();
					// On success the avatar is redrawn from the saved file, decoded at about
					// 50x50.
					if("1".equals(msg2)){
					   zhanghao_touxiang.setImageBitmap(BitMapUtil.getBitmap(capturePath, 50, 50));
					  }
					System.out.println("msg1------"+msg1+"msg2--------"+msg2);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
        	
		});
	}
	
		@Override
		public void onResume() {
			super.onResume();
			// The page name sent to the analytics agent here matches the one ended in onPause.
			MobclickAgent.onPageStart("编辑个人信息");
			MobclickAgent.onResume(this);
		};
		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPageEnd("编辑个人信息");
			MobclickAgent.onPause(this);
		}

}
