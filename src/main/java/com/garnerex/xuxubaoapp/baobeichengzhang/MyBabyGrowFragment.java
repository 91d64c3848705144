/*
 * Shows one baby's growth timeline as a pull-to-refresh list: a header row with the baby's profile
 * and a strip of five shortcut cells, then one row per entry with its text, counters and an image
 * grid. onCreateView reads the user and baby ids and the cached first-page response from shared
 * preferences, builds the adapter and shows the cache, then getHttpData fetches the page named by
 * the static pageNum. Each successful response goes through setData, which parses it and appends
 * to the shared data list that the row adapter and the click handlers index into; a first-page
 * response also replaces the list and the cache. Pull-down reloads page one, pull-up appends the
 * next page while the server reports more pages, and result codes from started screens trigger a
 * reload. A pen or camera button opens the entry editor, with a photo taken first in the camera
 * case.
 */
package com.garnerex.xuxubaoapp.baobeichengzhang;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.HomeActivity;
import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.bean.ChengZhangShouYeInfo;
import com.garnerex.xuxubaoapp.login.XuxubaoLogin;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.MyBitmapUtils;
import com.garnerex.xuxubaoapp.utils.MyHttpConfig;
import com.garnerex.xuxubaoapp.utils.MyHttpUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.vaccination.VaccinationListActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
import com.roamer.ui.view.SquareCenterImageView;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBabyGrowFragment extends Fragment {
    /**
     * 请求数据起始点
     */
    public static int pageNum = 1;
    /**
     * 每次请求数据大小
     */
    public static int pageSize = 5;

    private TextView chengzhang_ib_2;
    private PullToRefreshListView pf_lv_baobaochengzhang;
    private ImageButton chengzhang_ib_tianjia_rizhi;
    private LinearLayout chengzhang_rl_share;
    private Button chengzhang_id_pen;
    private Button chengzhang_id_camara;
    public View mview2 = null;
    private String mResult;
    /**
     * True while the add menu and its overlay are hidden; both toggle handlers flip it together
     * with the two views' visibility.
     */
    private boolean flag2 = true;
    private Handler handler = new Handler();
    private LinearLayout back;
    private String birthday;
    private MyRefreshAdapter myRefreshAdapter;
    private String baby_id;
    private String chengzhangpath;
    private String muser_id;
    private String muser_id2;
    private RelativeLayout chengzhang_out;
    /**
     * Index into data of the entry opened in the detail screen; list position p maps to p - 2, and
     * result code 800 removes the entry at this index.
     */
    private int mPosition;
    private String path1 = "";
    private HttpUtils httpUtils;
    /**
     * The entries of the most recently parsed response; setData copies them into data.
     */
    private List<ChengZhangShouYeInfo.ChengZhang> dataList;
    /**
     * All entries shown so far, in page order; the row adapter reads entry n at list row n + 1
     * because row 0 is the header.
     */
    private List<ChengZhangShouYeInfo.ChengZhang> data;
    private boolean guanzhuFlag = false;
    private CircleImageView chengzhang_touxiang_circle_iv;
    private String user_img1;
    /**
     * Last parsed response; pull-up reads its size field as the number of pages available, so the
     * count always comes from the latest page received, not the first.
     */
    private ChengZhangShouYeInfo chengZhangShouYeInfo;
    private ChengZhangShouYeInfo.UserInfo user_info;
    private String result3;
    /**
     * Non-cancelable progress dialog; the request callbacks dismiss it only if it is showing, and
     * runnable dismisses it with a toast.
     */
    private Dialog mypDialog;
    private String out_file_path;
    /**
     * One background drawable per shortcut cell; its length of 5 sets the cell count, the column
     * count and the strip width in the header row.
     */
    private int[] baby = {R.drawable.zwh_baby_xiangce, R.drawable.zwh_baby_yimiao,
            R.drawable.zwh_baby_family, R.drawable.zwh_baby_bigting, R.drawable.zwh_baby_info};
    private HashMap<String, Bitmap> bitMaps;
    private ImageLoader imageLoader;
    private ImagesInnerGridViewAdapter imagesInnerGridViewAdapter;
    private Handler hand;
    private Runnable runnable;
    /**
     * When true, FinishRefresh shows the no-more-data toast; pull-up sets it once pageNum reaches
     * the page count, while pull-down and a pull-up that loads a page clear it.
     */
    private boolean flag3;
    /**
     * Absolute path of the file the camera writes to, set by getImageFromCamera and read back when
     * request 12360 returns.
     */
    private String capturePath;
    private SmilyParse mmsp;
    private String type = "1";

    /**
     * Builds the view in a fixed order: the image loader, the bitmap map and data must exist
     * before initView, because initView clears data and may show the cached response through the
     * adapter; initDates then shows the cache and starts the request, and initListener needs the
     * views that initView found.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mypDialog = new Dialog(getActivity(), R.style.add_dialog);
        mypDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mypDialog.getWindow().setContentView(R.layout.progress_bg2);
        mypDialog.setCancelable(false);

        //加载布局
        view = View.inflate(getActivity(), R.layout.my_chengzhang_activity, null);
        // Shows a network-busy toast near the top of the screen and closes the progress dialog;
        // the request callbacks remove it from hand once a response arrives.
        runnable = new Runnable() {
            @Override
            public void run() {
                Toast tost = Toast.makeText(getActivity(), "网络拥挤", Toast.LENGTH_SHORT);
                tost.setGravity(Gravity.TOP, 0, 200);
                tost.show();
                mypDialog.dismiss();
            }
        };
        mmsp = new SmilyParse(getActivity());
        hand = new Handler();
        httpUtils = new HttpUtils();
        // Camera photos are saved under this folder on external storage; getImageFromCamera
        // creates it when missing.
        out_file_path = Environment.getExternalStorageDirectory().getPath() + "/xuxubaopicture";
        // muser_id2 and muser_id are both read from the "muser_id" key; muser_id2 is sent with
        // each request, while an empty muser_id sends the pen and camera buttons to the login
        // screen instead.
        muser_id2 = SharedPreferencesUitls.getString(getActivity(), "muser_id", "");
        user_img1 = SharedPreferencesUitls.getString(getActivity(), "1user_img", "");
        muser_id = SharedPreferencesUitls.getString(getActivity(), "muser_id", "");
        baby_id = SharedPreferencesUitls.getString(getActivity(), "item_babyid", "110");
        birthday = SharedPreferencesUitls.getString(getActivity(), "1birthday", "");
        // The first-page response cached by the last successful page-one request; an empty string
        // means there is no cache.
        mResult = SharedPreferencesUitls.getString(getActivity(), "result3", "");
        System.out.println("muser_id-------" + muser_id);

        System.out.println("muser_id2-------" + muser_id2);

        initImageLoader();
        bitMaps = new HashMap<String, Bitmap>();
        data = new ArrayList<ChengZhangShouYeInfo.ChengZhang>();
        // A new view always starts from the first page, since pageNum is static and may still hold
        // a later page from an earlier instance.
        pageNum = 1;
        //初始化布局
        initView();

        initDates(mResult);
        initListener();

        return view;
    }

    //先显示缓存数据，再请求网络数据
    public void initDates(String mResult) {
        // An empty argument skips the cache and only requests the network. Pull-down and activity
        // results pass "" for this reason. The cache replaces what initView may have shown of it.
        if (!"".equals(mResult)) {
            data.clear();
            setData(mResult);
        }
        getHttpData();
    }

    private View view;
    private View mview = null;
    private MyHolder myHolder = null;

    public void initView() {
        // dm is read later by the header row to convert its dp sizes to pixels.
        dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        chengzhang_out = (RelativeLayout) view.findViewById(R.id.chengzhang_out);
        // The adapter has to exist before the offline branch below, because setData notifies it.
        myRefreshAdapter = new MyRefreshAdapter(getActivity());
        data.clear();
        // Offline, the cached response is shown right away; initDates then clears the list and
        // shows the cache again, so it is never listed twice.
        boolean connectionStatus = checkNetworkState();
        if (!connectionStatus) {
            if (mResult != null && !"".equals(mResult)) {
                setData(mResult);
            }
        }

        chengzhang_ib_tianjia_rizhi = (ImageButton) view.findViewById(R.id.chengzhang_ib_tianjia_rizhi);
        TextView he_title = (TextView) view.findViewById(R.id.he_title);
        TextView baobaomen = (TextView) view.findViewById(R.id.baobaomen);
        ImageView back_iv = (ImageView) view.findViewById(R.id.back_iv);
        // When the two stored ids match, the add button and the family label appear and the back
        // arrow is hidden; otherwise the label is hidden and the back arrow shown.
        if (muser_id2.equals(muser_id)) {
            type = "1";
            he_title.setText("宝宝成长");
            chengzhang_ib_tianjia_rizhi.setVisibility(View.VISIBLE);
            baobaomen.setVisibility(View.VISIBLE);
            back_iv.setVisibility(View.GONE);
        } else {
            baobaomen.setVisibility(View.INVISIBLE);
            back_iv.setVisibility(View.VISIBLE);
        }
        chengzhang_rl_share = (LinearLayout) view.findViewById(R.id.chengzhang_rl_share);
        chengzhang_id_pen = (Button) view.findViewById(R.id.chengzhang_id_pen);
        chengzhang_id_camara = (Button) view.findViewById(R.id.chengzhang_id_camara);

        pf_lv_baobaochengzhang = (PullToRefreshListView) view.findViewById(R.id.pf_lv_baobaochengzhang);
        // BOTH enables pull-down, which reloads page one, and pull-up, which loads the next page.
        pf_lv_baobaochengzhang.setMode(PullToRefreshBase.Mode.BOTH);
        pf_lv_baobaochengzhang.setAdapter(myRefreshAdapter);

        back = (LinearLayout) view.findViewById(R.id.My_chengzhang_back);
        // Back clears the selected baby id and, after 500 ms, asks the host to show its fragment
        // 1; the host must be a HomeActivity or the cast throws, and the delayed task checks the
        // activity again since the fragment may have been detached meanwhile.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity home = (HomeActivity) getActivity();
                if (home != null){
                    SharedPreferencesUitls.saveString(getActivity(), "item_babyid", "");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            HomeActivity home = (HomeActivity) getActivity();
                            if (home != null){
                                home.selectFragment(1);
                            }
                        }
                    },500);

                }

            }
        });
    }

    /**
     * 获取相机拍照获取图片
     */
    public void getImageFromCamera() {
        // Without mounted external storage no photo can be saved, so only a toast is shown.
        String storageState = Environment.getExternalStorageState();
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = new File(out_file_path);
            if (!file.exists()) {
                //如果该文件夹不存在，则进行创建
                file.mkdirs();//创建文件夹
            }
            // The file name uses the wall-clock time in milliseconds.
            capturePath = out_file_path + "/" + System.currentTimeMillis() + ".jpg";
            // EXTRA_OUTPUT makes the camera write the full picture to capturePath instead of
            // returning a thumbnail, which is why onActivityResult reads the file and ignores the
            // returned intent.
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturePath)));
            getImageByCamera.putExtra("android.media.action.IMAGE_CAPTURE_SECURE", 1);
            // Request code 12360 is the one onActivityResult matches for the camera.
            startActivityForResult(getImageByCamera, 12360);
        } else {
            Toast.makeText(getActivity(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
        }

    }


    private void initListener() {
        if (!"".equals(user_img1)) {
            ImageSize mImageSize2 = new ImageSize(100, 100);
            DisplayImageOptions option2 = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();
        }
        // The add button and the overlay run the same toggle, so tapping outside the menu also
        // closes it.
        chengzhang_ib_tianjia_rizhi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (flag2) {
                    chengzhang_rl_share.setVisibility(View.VISIBLE);
                    chengzhang_out.setVisibility(View.VISIBLE);
                    flag2 = false;
                } else {
                    chengzhang_rl_share.setVisibility(View.INVISIBLE);
                    chengzhang_out.setVisibility(View.INVISIBLE);
                    flag2 = true;
                }
            }
        });
        chengzhang_out.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (flag2) {
                    chengzhang_rl_share.setVisibility(View.VISIBLE);
                    chengzhang_out.setVisibility(View.VISIBLE);
                    flag2 = false;
                } else {
                    chengzhang_rl_share.setVisibility(View.INVISIBLE);
                    chengzhang_out.setVisibility(View.INVISIBLE);
                    flag2 = true;
                }

            }
        });
        // Without a logged-in user id the login screen opens instead; onActivityResult has no
        // branch for request codes 128, 129 or 258 and reacts only to the result codes 999, 800
        // and 900.
        chengzhang_id_pen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("".equals(muser_id)) {
                    Intent intent = new Intent(getActivity(), XuxubaoLogin.class);
                    startActivityForResult(intent, 128);
                } else {
                    chengzhang_rl_share.setVisibility(View.INVISIBLE);
                    Intent intent = new Intent(getActivity(), ChengzhangAddEditActivity.class);
                    intent.putExtra("babyid", baby_id);
                    // 258 is the editor's request code for both the pen and the camera path.
                    startActivityForResult(intent, 258);
                }
            }
        });
        chengzhang_id_camara.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("".equals(muser_id)) {
                    Intent intent = new Intent(getActivity(), XuxubaoLogin.class);
                    startActivityForResult(intent, 129);
                } else {
                    getImageFromCamera();
                }
            }
        });
        pf_lv_baobaochengzhang.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Offline, only the pull animation is stopped; the list keeps what it shows.
                if (checkNetworkState()) {
                    pageNum = 1;
                    // An empty argument skips the cache and lets getHttpData fetch page one, whose
                    // response then clears and refills data.
                    initDates("");
                    Toast.makeText(getActivity(), "获取最新数据", Toast.LENGTH_SHORT).show();
                    flag3 = false;
                    // FinishRefresh ends the pull animation after about a second, whether or not
                    // the response has arrived.
                    new FinishRefresh().execute();
                } else {
                    Toast.makeText(getActivity(), "没有网络连接", Toast.LENGTH_SHORT).show();
                    flag3 = false;
                    new FinishRefresh().execute();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // An empty list has only the placeholder row, so there is nothing to page past.
                if (data.size() == 0) {
                    new FinishRefresh().execute();
                } else {
                    // size is parsed as the total page count. With size "3" and pageNum 2, pageNum
                    // becomes 3 and page 3 is requested; the next pull-up finds 3 < 3 false and
                    // sets flag3, so the no-more-data toast shows. size must be a decimal integer
                    // or parseInt throws.
                    if (chengZhangShouYeInfo != null && pageNum < Integer.parseInt(chengZhangShouYeInfo.size)) {
                        flag3 = false;
                        pageNum++;
                        getHttpData();
                    } else {
                        flag3 = true;
                    }
                    new FinishRefresh().execute();
                }
            }
        });
        pf_lv_baobaochengzhang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println(position);
                // Position 1 is the header row and is ignored; entry rows start at position 2, so
                // position 5 opens data index 3.
                if (position != 1) {
                    boolean connectionStatus = checkNetworkState();
                    if (!connectionStatus) {
                        Toast.makeText(getActivity(), "未连接网络,请打开网络重试...", Toast.LENGTH_SHORT).show();
                    } else {
                        mPosition = position - 2;
                        Intent intent = new Intent(getActivity(), ChengZhangDetailActivity.class);
                        // The check on data.get(0) keeps the placeholder row, shown when data is
                        // empty, from opening anything; the detail screen is started with request
                        // code 900.
                        if (data != null && data.size() != 0 && !"".equals(data.get(0).dynamic_id) && data.get(0).dynamic_id != null) {
                            intent.putExtra("dynamic_id", data.get(mPosition).dynamic_id);
                            startActivityForResult(intent, 900);
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent mintents) {
        // The camera result is handled only when the photo was taken. The photo is decoded,
        // re-encoded as JPEG at quality 80 over the same file, and then the editor opens with that
        // path. An exception while re-encoding is only printed, and the editor still opens.
        if (requestCode == 12360 && resultCode == Activity.RESULT_OK) {
            BufferedOutputStream bos = null;
            try {
                File temp = new File(capturePath);
                Bitmap photo = MyBitmapUtils.setPicToImageView(temp);
                // Overwrites the captured file with the recompressed bitmap; setPicToImageView
                // decodes it from the same path first.
                bos = new BufferedOutputStream(new FileOutputStream(capturePath));
                photo.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                bos.flush();
                bos.close();
            } catch (Exception e1) {
                e1.printStackTrace();
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
            System.out.println("111111111-------------        " + capturePath);
            chengzhang_rl_share.setVisibility(View.INVISIBLE);
            Intent intent = new Intent(getActivity(), ChengzhangAddEditActivity.class);
            // capturePath tells the editor which photo to attach; the pen button opens the editor
            // without one.
            intent.putExtra("capturePath", capturePath);
            intent.putExtra("babyid", baby_id);
            startActivityForResult(intent, 258);
        } else if (resultCode == 999) {
            getActivity().finish();
        }
        System.out.println("resultCode" + resultCode + "requestCode" + requestCode);


        // These checks run for every request code. Result 800 removes the opened entry at once, so
        // its row disappears before the reload; page one is then fetched and, on success, replaces
        // the whole list.
        if (resultCode == 800) {
            data.remove(mPosition);
            myRefreshAdapter.notifyDataSetChanged();
            pageNum = 1;
            initDates("");
            System.out.println("请求网络数据resultCode == 800");
        } else if (resultCode == 900) {
            System.out.println("请求网络数据requestCode == 900");
            pageNum = 1;
            initDates("");
        }

    }
    /**
     * Configures the process-wide ImageLoader singleton, so these settings apply to every image
     * loaded through it: newest requests first, cache files named by an MD5 of the URL, one cached
     * size per image in memory and lowered thread priority.
     */
    public void initImageLoader() {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity()).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    /**
     * 检查网络是否连通
     *
     * @return 结果
     */
    public boolean checkNetworkState() {

        // False when there is no connectivity service or no active network; otherwise the active
        // network's availability decides.
        boolean flag = false;
        //得到网络连接信息
        ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        //去进行判断网络是否连接
        if (manager != null && manager.getActiveNetworkInfo() != null) {

            flag = manager.getActiveNetworkInfo().isAvailable();


        }

        return flag;

    }

    /**
     * 请求网络数据
     */
    public void getHttpData() {
        // Starts a FinishRefresh here too, so any pull animation stops about a second after each
        // request or retry begins.
        new FinishRefresh().execute();
        // The page is captured now because pageNum is static and can be changed by a pull before
        // the response arrives; the callback uses this copy to decide whether to cache and clear.
        final int requestPage = pageNum;
        new Thread(new Runnable() {


            @Override
            public void run() {

                // The request URL is built from the page, the page size, the stored device id, the
                // user dynamic endpoint, the baby id read from preferences at this moment, and
                // muser_id2.
                chengzhangpath = MyHttpUtils.getDataByBabyId(MyHttpConfig.HttpGet, requestPage + "", pageSize + "", SharedPreferencesUitls.getString(getActivity(), "deviceId", "4545"), MyHttpConfig.userdynamic, "", SharedPreferencesUitls.getString(getActivity(), "item_babyid", ""), muser_id2);
                HttpUtils httpUtils = new HttpUtils();
                System.out.println("chengzhangpath" + "         " + chengzhangpath);
                httpUtils.send(HttpRequest.HttpMethod.GET, chengzhangpath, null, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        String result = responseInfo.result;
                        // Any response, accepted or not, closes the progress dialog if it is open.
                        if (mypDialog.isShowing()) {
                            hand.removeCallbacks(runnable);
                            mypDialog.dismiss();
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String msg2 = jsonObject.getString("result");
                            // A result field other than "1" leaves the list and cache untouched. A
                            // response that fails to parse as JSON is dropped as well.
                            if (!"1".equals(msg2)) {
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        System.out.println("啊啊啊啊啊啊啊啊" + result);
                        // Saving to preferences needs a context, so a response that arrives after
                        // the fragment has left its activity is discarded.
                        if (getActivity() == null) {
                            return;
                        }
                        // Only a page-one response is cached and replaces the list; later pages
                        // are appended after what is shown.
                        if (requestPage == 1) {
                            SharedPreferencesUitls.saveString(getActivity(), "result3", result);
                            data.clear();
                        }
                        setData(result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (mypDialog.isShowing()) {
                            hand.removeCallbacks(runnable);
                            mypDialog.dismiss();
                        }
                        // On failure the same request is retried every 2 seconds while the fragment
                        // is attached. pageNum is left unchanged between attempts.
                        hand.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null) {
                                    getHttpData();
                                }
                            }
                        }, 2000);
                    }
                });
            }
        }).start();

    }

    /**
     * Parses a response and appends its entries to data without clearing it, so callers clear data
     * first when the response should replace the list. user_info and chengZhangShouYeInfo are
     * overwritten on each call, so the header and the page count follow the latest response. A
     * null or empty result changes nothing.
     */
    private void setData(String result) {
        if (result != null && !"".equals(result)) {
            chengZhangShouYeInfo = GsonUtils.json2Bean(result, ChengZhangShouYeInfo.class);
            user_info = chengZhangShouYeInfo.user_info;
            dataList = chengZhangShouYeInfo.dataList;
            if (dataList != null && !"".equals(dataList) && dataList.size() != 0) {
                for (int i = 0; i < dataList.size(); i++) {
                    data.add(dataList.get(i));
                }
            }

            // Notifies even when the page had no entries, so the header picks up a new user_info.
            myRefreshAdapter.notifyDataSetChanged();
        }
    }

    private DisplayMetrics dm;

    /**
     * Fills the five shortcut cells in the header. Each cell is inflated anew on every call, with
     * label and background picked by position; cell 2 shows the stored family member count,
     * defaulting to 0. The same positions select the screens opened by the header's item click
     * listener.
     */
    class MyGridViewAdapter extends BaseAdapter {
        private RelativeLayout rl_baby_detail_background;
        private TextView tv_baby_detail_name;
        @Override
        public int getCount() {
            return baby.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(getActivity(),R.layout.zwh_gridview1_item,null);
            rl_baby_detail_background = (RelativeLayout) view.findViewById(R.id.rl_baby_detail_background);
            tv_baby_detail_name = (TextView) view.findViewById(R.id.tv_baby_detail_name);
            switch (position){
                case 0:
                    rl_baby_detail_background.setBackgroundResource(baby[0]);
                    tv_baby_detail_name.setText("宝宝\n云相册");
                    break;
                case 1:
                    rl_baby_detail_background.setBackgroundResource(baby[1]);
                    tv_baby_detail_name.setText("疫苗\n接种");
                    break;
                case 2:
                    rl_baby_detail_background.setBackgroundResource(baby[2]);
                    tv_baby_detail_name.setText("亲友团\n"+SharedPreferencesUitls.getString(getActivity(),"family_count","0")+"位");
                    break;
                case 3:
                    rl_baby_detail_background.setBackgroundResource(baby[3]);
                    tv_baby_detail_name.setText("宝宝\n大事记");
                    break;
                case 4:
                    rl_baby_detail_background.setBackgroundResource(baby[4]);
                    tv_baby_detail_name.setText("宝宝\n信息");
                    break;

            }
            return view;
        }
    }


    /**
     * Drives the main list. Row 0 is a freshly inflated header on every call; rows from 1 on show
     * data entries, or a placeholder when data is empty. Views are returned through the fragment
     * field mview2, and the current entry's image lists are held in this adapter's own fields.
     */
    public class MyRefreshAdapter extends BaseAdapter {

        private int sw;
        private ViewGroup.LayoutParams paramsImg;
        private ViewGroup.LayoutParams paramsVideo;
        private Context context;
        private LayoutInflater inflater;
        private TextView chengzhang_ib_3;
        private GridView gv_baby_detail;
        private ChengZhangShouYeInfo.ChengZhang chengZhang;
        private List<String> imgUrl;
        private List<String> imgUrl2;
        private List<String> imgId;


        public MyRefreshAdapter(Context context) {
            super();
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // sw is the display width in pixels less 80, and paramsImg is a square with a quarter
            // of that as its side.
            sw = getActivity().getWindowManager().getDefaultDisplay().getWidth() - 80;
            paramsImg = new ViewGroup.LayoutParams(sw / 4, sw / 4);
            paramsVideo = new ViewGroup.LayoutParams(sw, 0);
        }

        @Override
        public int getCount() {
            // Header plus one row per entry, or header plus placeholder when empty: 0 entries give
            // 2 rows, 3 entries give 4 rows.
            return data.size() == 0 ? 2 : data.size()+1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }



        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Options for the header's profile picture: a 100x100 target, memory and disk caching,
            // and ARGB_4444 to use half the memory of ARGB_8888.
            ImageSize mImageSize = new ImageSize(100, 100);
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_4444).build();
            final int mColumnWidth;
            int allWidth;
            switch (position) {
                case 0:
                    if (muser_id2.equals(muser_id)) {
                        type = "1";
                    }
                    // The header is inflated anew on every call rather than taken from
                    // convertView, and chengzhang_touxiang_circle_iv is repointed at it so the
                    // picture callback below fills the latest header.
                    mview2 = View.inflate(getActivity(), R.layout.chengzhang_title, null);
                    chengzhang_touxiang_circle_iv = (CircleImageView) mview2.findViewById(R.id.chengzhang_touxiang_circle_iv);
                    chengzhang_touxiang_circle_iv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), MyBabyInfoActivity.class);
                            intent.putExtra("babyid", baby_id);
                            intent.putExtra("is_creator", SharedPreferencesUitls.getString(getActivity(),"is_creator",""));
                            startActivity(intent);
                        }
                    });
                    chengzhang_ib_3 = (TextView) mview2.findViewById(R.id.chengzhang_nicheng);
                    chengzhang_ib_2 = (TextView) mview2.findViewById(R.id.chengzhang_ib_2);
                    gv_baby_detail = (GridView) mview2.findViewById(R.id.gv_baby_detail);
                    //去GridView默认黄色背景
                    gv_baby_detail.setSelector(new ColorDrawable(Color.TRANSPARENT));
                    // Sizes the strip in dp: with density 2, allWidth = 5 * 72 * 2 = 720 px and
                    // each column is 68 * 2 = 136 px; NO_STRETCH and five columns keep all cells
                    // in a single row.
                    final float density = dm.density;
                    allWidth = (int) (baby.length * 72 * density);
                    mColumnWidth = (int) (68 * density);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    gv_baby_detail.setLayoutParams(params);
                    gv_baby_detail.setColumnWidth(mColumnWidth); // 设置列表项宽
                    gv_baby_detail.setHorizontalSpacing(5); // 设置列表项水平间距
                    gv_baby_detail.setStretchMode(GridView.NO_STRETCH);
                    gv_baby_detail.setNumColumns(baby.length); // 设置列数量=列表集合数
                    gv_baby_detail.setPadding(20, 0, 0, 0);

                        MyGridViewAdapter adapter = new MyGridViewAdapter();
                        gv_baby_detail.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // Cell positions match MyGridViewAdapter's labels; only the family screen is
                    // started for a result, with request code 111.
                    gv_baby_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        private Intent intent;


                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            switch (position) {
                                case 0:
                                    intent = new Intent(getActivity(),
                                            BabyCloudPhotos.class);
                                    startActivity(intent);
                                    break;
                                case 1:
                                    intent = new Intent(getActivity(), VaccinationListActivity.class);
                                    startActivity(intent);
                                    break;
                                case 2:
                                    intent = new Intent(getActivity(), BaoBeiFamily.class);
                                    intent.putExtra(
                                            "babyid",
                                            SharedPreferencesUitls.getString(
                                                    getActivity(),
                                                    "item_babyid",
                                                    ""));
                                    startActivityForResult(intent, 111);
                                    break;
                                case 3:
                                    intent = new Intent(getActivity(),
                                            BaoBeiLiChengBei1.class);
                                    startActivity(intent);
                                    break;
                                case 4:
                                    intent = new Intent(getActivity(),
                                            MyBabyInfoActivity.class);
                                    intent.putExtra("babyid",
                                            baby_id);
                                    intent.putExtra("is_creator",
                                            SharedPreferencesUitls.getString(
                                                    getActivity(),
                                                    "is_creator",
                                                    ""));
                                    startActivity(intent);
                                    break;

                            }
                        }
                    });
                    // Without a parsed user_info the header keeps the layout's defaults; the
                    // picture is loaded asynchronously and set when loading completes.
                    if (user_info != null && !"".equals(user_info)) {
                        chengzhang_ib_3.setText(user_info.nickname);
                        chengzhang_ib_2.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.drawablepading));
                        chengzhang_ib_2.setText("宝宝生日：" + user_info.birthday);
                        if (!"".equals(user_info.baby_face)) {
                            imageLoader.loadImage(user_info.baby_face, mImageSize, options, new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    super.onLoadingComplete(imageUri, view, loadedImage);
                                    chengzhang_touxiang_circle_iv.setImageBitmap(loadedImage);
                                }
                            });
                        }
                    }
                    break;
                default:
                    if (data.size() != 0) {
                        if (data.size() != 0) {
                            // Entry n lives at row n + 1 since row 0 is the header.
                            chengZhang = data.get(position - 1);

                            if (chengZhang != null && !"".equals(chengZhang)) {
                                // Thumbnail URLs come from img_url1, full-size URLs from img_url
                                // and ids from imgid; the three lists stay in step by index.
                                List<ChengZhangShouYeInfo.ChengZhang.Img> img_list = chengZhang.img_list;
                                imgUrl = new ArrayList<String>();
                                imgUrl2 = new ArrayList<String>();
                                imgId = new ArrayList<String>();
                                imgUrl.clear();
                                imgUrl2.clear();
                                imgId.clear();
                                for (int i = 0; i < img_list.size(); i++) {
                                    imgUrl.add(img_list.get(i).img_url1);
                                    imgUrl2.add(img_list.get(i).img_url);
                                    imgId.add(img_list.get(i).imgid);
                                }
                            }
                        }
                        if (chengZhang != null && !"".equals(chengZhang)) {
                            // A recycled view is reused only when it is a RelativeLayout, which
                            // the code takes as an entry row carrying a MyHolder tag; any other
                            // recycled view is ignored and a fresh entry layout is inflated.
                            if (convertView instanceof RelativeLayout) {
                                mview2 = convertView;
                                myHolder = (MyHolder) mview2.getTag();
                            } else {
                                myHolder = new MyHolder();
                                mview2 = inflater.inflate(R.layout.lv_item_my_baobaochengzhang, null);
                                myHolder.ll = (MyGridView) mview2.findViewById(R.id.flowlaytou);
                                myHolder.chengzhang_item_bg = (LinearLayout) mview2.findViewById(R.id.chengzhang_item_bg);
                                myHolder.dianzan_tv = (TextView) mview2.findViewById(R.id.dianzan_tv);
                                myHolder.shoucang_tv = (TextView) mview2.findViewById(R.id.shoucang_tv);
                                myHolder.iv_item_time_icon = (CircleImageView) mview2.findViewById(R.id.iv_item_time_icon);
                                myHolder.tv_item_baobaochengzhang_name = (TextView) mview2.findViewById(R.id.tv_item_baobaochengzhang_name);
                                myHolder.tv_item_baobaochengzhang_content = (TextView) mview2.findViewById(R.id.tv_item_baobaochengzhang_content);
                                myHolder.tv_item_baobaochengzhang_date = (TextView) mview2.findViewById(R.id.tv_item_baobaochengzhang_date);
                                myHolder.tv_item_baobaochengzhang_ly = (TextView) mview2.findViewById(R.id.tv_item_baobaochengzhang_ly);
                                myHolder.dianzangleaa = (ImageView) mview2.findViewById(R.id.cz_detail_ib_shoucang);
                                mview2.setTag(myHolder);
                            }

                            // The inner grid is made non-clickable and disabled, so it takes no
                            // item clicks itself; each thumbnail handles its own tap.
                            myHolder.ll.setClickable(false);
                            myHolder.ll.setPressed(false);
                            myHolder.ll.setEnabled(false);
                            myHolder.dianzan_tv.setText(chengZhang.support_count);
                            myHolder.shoucang_tv.setText(chengZhang.comment_count);
                            // A zero like count shows the empty like icon, any other count the
                            // filled one.
                            if ("0".equals(chengZhang.support_count)) {
                                myHolder.dianzangleaa.setBackgroundResource(R.drawable.dianzanglebb);
                            } else {
                                myHolder.dianzangleaa.setBackgroundResource(R.drawable.dianzangleaa_true);
                            }
                            myHolder.tv_item_baobaochengzhang_ly.setText(chengZhang.save_family);
                            // An empty text hides the content view, so it must be shown again here
                            // for a recycled row that had been hidden.
                            if ("".equals(chengZhang.content)) {
                                myHolder.tv_item_baobaochengzhang_content.setVisibility(View.GONE);
                            } else {
                                // mmsp converts the raw content into the CharSequence that is
                                // displayed.
                                CharSequence charSequence = mmsp.compileStringToDisply(chengZhang.content, null);
                                myHolder.tv_item_baobaochengzhang_content.setText(charSequence);
                                myHolder.tv_item_baobaochengzhang_content.setVisibility(View.VISIBLE);
                            }
                            // Types 1 to 5 choose the timeline icon and card background, with 4
                            // and 5 sharing one look; any other type leaves both as they were on
                            // the view.
                            if ("1".equals(chengZhang.type)) {
                                myHolder.iv_item_time_icon.setImageResource(R.drawable.cz_item_warning);
                                myHolder.chengzhang_item_bg.setBackgroundResource(R.drawable.chengzhang_bg_c);
                            } else if ("2".equals(chengZhang.type)) {
                                myHolder.iv_item_time_icon.setImageResource(R.drawable.cz_lichenbei);
                                myHolder.chengzhang_item_bg.setBackgroundResource(R.drawable.chengzhang_bg_d);
                            } else if ("3".equals(chengZhang.type)) {
                                myHolder.iv_item_time_icon.setImageResource(R.drawable.cz_item_pt);
                                myHolder.chengzhang_item_bg.setBackgroundResource(R.drawable.chengzhang_bg_a);
                            } else if ("4".equals(chengZhang.type)) {
                                myHolder.iv_item_time_icon.setImageResource(R.drawable.cz_item_dz);
                                myHolder.chengzhang_item_bg.setBackgroundResource(R.drawable.chengzhang_bg_b);
                            } else if ("5".equals(chengZhang.type)) {
                                myHolder.iv_item_time_icon.setImageResource(R.drawable.cz_item_dz);
                                myHolder.chengzhang_item_bg.setBackgroundResource(R.drawable.chengzhang_bg_b);
                            }
                            myHolder.tv_item_baobaochengzhang_date.setText(chengZhang.time);
                        }
                        // 获取图片
                        if (imgUrl != null && imgUrl.size() > 0){

                            imagesInnerGridViewAdapter = new ImagesInnerGridViewAdapter(imgUrl, imgUrl2, imgId);
                            // Column count by image count: 1 gives 1, 2 gives 2, 4 gives a 2 by 2
                            // square, anything else 3, so 5 images fill two rows of 3.
                            if (imgUrl.size() == 1) {
                                myHolder.ll.setNumColumns(1);
                            } else if (imgUrl.size() == 2) {
                                myHolder.ll.setNumColumns(2);
                            } else if (imgUrl.size() == 4) {
                                myHolder.ll.setNumColumns(2);
                            } else {
                                myHolder.ll.setNumColumns(3);
                            }
                            // 复用的条目可能曾被隐藏
                            myHolder.ll.setVisibility(View.VISIBLE);
                            myHolder.ll.setAdapter(imagesInnerGridViewAdapter);
                        }else{
                            // Rows without images hide the grid.
                            myHolder.ll.setVisibility(View.GONE);
                        }
                    } else {
                        // With no entries, the single row after the header is a placeholder
                        // message and image.
                        mview2 = View.inflate(getActivity(), R.layout.chengzhang_defalt_item, null);

                        TextView defalt_text = (TextView) mview2.findViewById(R.id.defalt_text);
                        ImageView defalt_text2 = (ImageView) mview2.findViewById(R.id.defalt_text2);

                        defalt_text2.setVisibility(View.VISIBLE);
                        defalt_text.setVisibility(View.VISIBLE);
                    }


                    break;


            }
            return mview2;
        }
    }

    /**
     * Caches the views of one entry row; it is stored as the row's tag so a recycled row skips the
     * lookups.
     */
    private class MyHolder {
        public int flag1;
        public LinearLayout chengzhang_item_bg;
        public ImageView iv_item_time_icon;
        public TextView tv_item_baobaochengzhang_name;
        public TextView tv_item_baobaochengzhang_date;
        public TextView tv_item_baobaochengzhang_content;
        public TextView dianzan_tv;
        public TextView shoucang_tv;
        public MyGridView ll;
        public ImageView dianzangleaa;
        public TextView tv_item_baobaochengzhang_ly;
    }

    /**
     * Shows one entry's thumbnails in its inner grid, at most nine. The caller only builds it with
     * a non-empty list, which getCount relies on when it reads the first URL.
     */
    private class ImagesInnerGridViewAdapter extends BaseAdapter {
        private ImageView imageView;

        private List<String> datas;
        private List<String> datas2;
        private List<String> imgId;

        public ImagesInnerGridViewAdapter(List<String> imgUrl, List<String> imgUrl2, List<String> imgId) {
            datas = imgUrl;
            datas2 = imgUrl2;
            this.imgId = imgId;
        }

        @Override
        public int getCount() {
            int count;
            // An empty first URL means the entry has no real image: [""] gives 0 cells, 4 URLs
            // give 4, 12 URLs give 9.
            if ("".equals(datas.get(0))) {
                count = 0;
            } else if (datas.size() <= 9) {
                count = datas.size();
            } else {
                count = 9;
            }

            return count;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ImageView imageView;
            // A single image uses a plain ImageView, several use SquareCenterImageView cells; a
            // new view is made on every call rather than reusing convertView.
            if (datas.size() == 1) {
                imageView = new ImageView(getActivity());
            } else {
                imageView = new SquareCenterImageView(getActivity());
            }
            // Loads the thumbnail with a 600x600 target and full ARGB_8888 colour; the background
            // colour shows until the bitmap arrives.
            ImageSize mImageSize = new ImageSize(600, 600);
            imageView.setBackgroundColor(Color.parseColor("#11878787"));
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageLoader.loadImage(datas.get(position), mImageSize, options, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);

                    imageView.setImageBitmap(loadedImage);
                }
            });

            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
                    // Sends the full-size URLs and ids of the whole entry with the tapped index,
                    // plus the thumbnail's screen position and size; the raw ArrayList casts hold
                    // because MyRefreshAdapter builds these lists as ArrayList, and they travel as
                    // Serializable extras.
                    intent.putExtra("images", (ArrayList) datas2);
                    intent.putExtra("imgId", (ArrayList) imgId);
                    intent.putExtra("extra_image", position);
                    int[] location = new int[2];
                    imageView.getLocationOnScreen(location);
                    intent.putExtra("locationX", location[0]);
                    intent.putExtra("locationY", location[1]);
                    intent.putExtra("width", imageView.getWidth());
                    intent.putExtra("height", imageView.getHeight());
                    startActivity(intent);
                }
            });

            return imageView;
        }
    }

    /**
     * Waits about a second off the main thread, then stops the pull-to-refresh animation and shows
     * the no-more-data toast when flag3 is set. It is started after every request, pull and retry,
     * so several can be pending at once.
     */
    class FinishRefresh extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // 模拟一个计时
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }



        @Override
        protected void onPostExecute(Void result) {

            // flag3 is read when the task finishes, not when it starts.
            if (flag3){
                Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
            }
            if (pf_lv_baobaochengzhang != null) {
                pf_lv_baobaochengzhang.onRefreshComplete();
            }
        }
    }

    /**
     * The page start here pairs with the page end in onPause under the same name, so the analytics
     * time covers the period the page is visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("宝宝成长");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("宝宝成长");
    }
}
