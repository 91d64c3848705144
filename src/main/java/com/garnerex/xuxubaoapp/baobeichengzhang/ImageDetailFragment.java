/*
 * Shows one image from the host activity's URL list in a zoomable PhotoView, with the list index
 * supplied through newInstance arguments. onCreate configures the shared ImageLoader and reads the
 * index. onCreateView pulls the URL and id lists from ImageDetailActivity and builds a long-press
 * dialog with save, collect, report and cancel rows. onActivityCreated starts the image load, and
 * the save row is wired up only when that load completes, so the save action always uses the
 * loaded bitmap. Collect sends a GET request and toasts the server's message, while report opens
 * PhotoJubaoActivity with the same index and id list.
 */
package com.garnerex.xuxubaoapp.baobeichengzhang;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhHttpUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.roger.quickviewpage.photoview.PhotoView;
import com.roger.quickviewpage.photoview.PhotoViewAttacher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageDetailFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the image index.
     */
    private static final String IMAGE_DATA_EXTRA = "resId";
    /**
     * Index into both myList and imgId; it is -1 when the fragment has no arguments.
     */
    private int mImageNum;
    private PhotoView mImageView;
    private RelativeLayout mProgressBar;

    private ImageSize mImageSize;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private RelativeLayout rl_jubao;
	private RelativeLayout rl_shoucang;
	private RelativeLayout rl_cancle;
	private RelativeLayout rl_saveto_myphone;
	private String muser_id;
	private String deviceId;
	private MyClickListener myClickListener;
	private Dialog dialog;
	private Window window;
	//接收imageDetailActivity传过来的List<String> 类型的数组
	List<String> myList;
	private HashMap<String, Bitmap> bitMaps;
	//接收ImageDetailActivity传过来的imgId列表
	private List<String> imgId;
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			int what = msg.what;
		};
	};
   //传值进去	
    public static ImageDetailFragment newInstance(int imageNum) {
        // Passing the index through arguments keeps it across framework recreation, which uses the
        // empty constructor below.
        final ImageDetailFragment f = new ImageDetailFragment();
        final Bundle args = new Bundle();
        args.putInt(IMAGE_DATA_EXTRA, imageNum);
        f.setArguments(args);
        return f;
    }

    public ImageDetailFragment() {
    }
    /**
     * Runs in every fragment's onCreate against the global ImageLoader singleton. The LIFO order
     * makes the most recently requested image load first. At ARGB_8888's 4 bytes per pixel, a
     * 900×900 bitmap takes 3,240,000 bytes, and it is cached in memory only, never on disk.
     */
    public void initImageLoader (){
		// Create global configuration and initialize ImageLoader with this configuration
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())//用MD5生成缓存文件名
				.tasksProcessingOrder(QueueProcessingType.LIFO)//设置在队列中处理任务时的类型    这里是后进先出
				.build();
		mImageSize = new ImageSize(900,900);//加载图片的目标大小
		options = new DisplayImageOptions.Builder()
		  .cacheInMemory(true)//先将该图片缓存到内存
		  .cacheOnDisk(false)
		  .bitmapConfig(Bitmap.Config.ARGB_8888)
		  .build();
		
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initImageLoader ();
        mImageNum = getArguments() != null ? getArguments().getInt(IMAGE_DATA_EXTRA) : -1;
        System.out.println("imageDetain--------mImageNum     "+mImageNum);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// The cast requires the host to be ImageDetailActivity; both lists are later read at
    	// mImageNum.
    	myList = ((ImageDetailActivity) getActivity()).getMyList();
    	imgId = ((ImageDetailActivity) getActivity()).getImgId();
    	// An empty string default marks a logged-out user, which MyClickListener checks before
    	// collect or report.
    	muser_id = SharedPreferencesUitls.getString(getActivity(), "muser_id", "");
    	deviceId = SharedPreferencesUitls.getString(getActivity(), "deviceId", "");
    	//点击长按保存到手机的效果dialog弹框
    	dialog = new Dialog(getActivity(), R.style.up_dialog_item);
        window = dialog.getWindow();
        window.setContentView(R.layout.zwh_pic_save_dialog);
    	
        rl_saveto_myphone = (RelativeLayout) window.findViewById(R.id.rl_saveto_myphone);
    	rl_shoucang = (RelativeLayout) window.findViewById(R.id.rl_shoucang);
    	rl_jubao = (RelativeLayout) window.findViewById(R.id.rl_jubao);
    	rl_cancle = (RelativeLayout) window.findViewById(R.id.rl_cancle);
    	
    	myClickListener = new MyClickListener();
    	rl_shoucang.setOnClickListener(myClickListener);
    	rl_jubao.setOnClickListener(myClickListener);
    	rl_cancle.setOnClickListener(myClickListener);
    	View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        mProgressBar = (RelativeLayout) v.findViewById(R.id.progressBar);
        mProgressBar.setVisibility(View.VISIBLE);
        mImageView = (PhotoView) v.findViewById(R.id.imageView);
        //点击imageView可以跳回之前的页面
        mImageView.setMyOnClickListener(new PhotoViewAttacher.OnMyClickListner(){
			@Override
			public void onClick() {
				getActivity().finish();
			}
		});
        //长按屏幕出现dialog弹框
        mImageView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				
				dialog.show();
				
				// Returning false leaves the long click unconsumed.
				return false;
			}
		});
       
        
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (ImageDetailActivity.class.isInstance(getActivity())) {
        	// Asynchronous load of the URL at mImageNum, scaled toward the 900×900 target.
        	imageLoader.loadImage(myList.get(mImageNum), mImageSize, options, new SimpleImageLoadingListener(){
        		@Override
        		public void onLoadingComplete(String imageUri, View view,
        				Bitmap loadedImage) {
        			super.onLoadingComplete(imageUri, view, loadedImage);
        			// The spinner is hidden on completion even if no bitmap arrived; only a
        			// non-null bitmap is shown.
        			mProgressBar.setVisibility(View.GONE);
        			if(mImageView != null && loadedImage != null){
        				mImageView.setImageBitmap(loadedImage);
        			}
        			//点击保存到手机的时候
        			rl_saveto_myphone.setOnClickListener(new View.OnClickListener() {
            			@Override
            			public void onClick(View v) {
            				try {  
            					//获取当前SDCard的目录
            					String savePath = Environment.getExternalStorageDirectory().getPath()+"/DCIM/xuxubao";
            					File file = new File(savePath);
            					if(!file.exists()){
            						file.mkdirs();
            					}
            					// The millisecond timestamp gives each save a distinct name unless
            					// two saves fall in the same millisecond.
            					String fileName = System.currentTimeMillis()+".jpg"; 
            					Log.e("相册名", fileName);
            					String absPath = savePath+"/"+fileName;
            					File fileAbs = new File(absPath);
            					if(!fileAbs.exists()){
            						file.createNewFile();
            						System.out.println("file.mkdirs()走了么？"+absPath);
            					}
            					FileOutputStream bos = new FileOutputStream(absPath); //将可写流传入构造方法中   
            					// Quality 80 on the 0–100 JPEG scale; the bitmap itself is left
            					// unchanged.
            					loadedImage.compress(Bitmap.CompressFormat.JPEG, 80, bos); //以JPEG格式、质量80写入文件  
            					bos.flush();  
            					bos.close();  
            					dialog.dismiss();
            					Toast.makeText(getActivity(), "图片已保存至/DCIM/xuxubao/"+fileName, 0).show();				
            				} catch (IOException e) { e.printStackTrace(); }
            			}
            		});
        		
        		}
        	 });
        }
    }

    public void cancelWork() {
        mImageView.setImageDrawable(null);
        mImageView = null;
    }
    /**
     * Dispatches by view id over the dialog rows; collect, report and cancel each dismiss the
     * dialog afterward.
     */
    class MyClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			//收藏
			case R.id.rl_shoucang:
				if(muser_id==null||"".equals(muser_id)){
					Toast.makeText(getActivity(), "请您先登录", 0).show();
				}else{
					if(imgId!=null&&!"".equals(imgId)){
						// Builds the collect URL from device id, user id, the method name and the
						// image id at the same index as the shown image.
						String path = ZwhHttpUtils.getPhotoCollect(deviceId, muser_id, "xty.photocollect.get",imgId.get(mImageNum));
						getHttpData(path);
					}
				}
				dialog.dismiss();
				break;
			case R.id.rl_jubao:
				if(muser_id==null||"".equals(muser_id)){
					Toast.makeText(getActivity(), "请您先登录", 0).show();
				}else{
					Intent intent = new Intent(getActivity(), PhotoJubaoActivity.class);
					// The index travels as a string, and the id list must really be an ArrayList
					// for this cast to succeed.
					intent.putExtra("mImageNum", mImageNum+"");
					intent.putExtra("imgId", (ArrayList<String>)imgId);
					intent.putExtra("muser_id",muser_id);
					intent.putExtra("deviceId",deviceId);
					startActivity(intent);
				}
				dialog.dismiss();
				break;
			case R.id.rl_cancle:
				dialog.dismiss();
				break;
			default:
				break;
			}
			
		}
    }
    
//    联网方法
  	private void getHttpData(final String path) {
  		// Sends the request from a new thread; onFailure is empty, so a failed request shows
  		// nothing.
  		new Thread(new Runnable() {
  			public void run() {
  				HttpUtils httpUtils = new HttpUtils();
  				httpUtils.send(HttpRequest.HttpMethod.GET,
  						path, new RequestCallBack<String>() {
  							// 请求失败 失败信息
  							@Override
  							public void onFailure(HttpException arg0,
  									String arg1) {
  								
  							}
  							// 请求成功
  							@Override
  							public void onSuccess(
  									ResponseInfo<String> arg0) {
  								String jsonObj = arg0.result;
  								try {
  									JSONObject jsonObject = new JSONObject(jsonObj);
  									// getString throws JSONException when a key is absent, so a
  									// reply lacking "result" or "message" skips the toast.
  									jsonObject.getString("result");
  									String msg = jsonObject.getString("message");
  									Toast.makeText(getActivity(), msg, 0).show();
  								} catch (JSONException e) {
  									e.printStackTrace();
  								}

  							}
  							
  						});
  			}
  		}).start();
  	}
}
