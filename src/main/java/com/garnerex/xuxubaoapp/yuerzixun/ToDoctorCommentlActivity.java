/*
 * Lets the user rate a doctor's answer to a question, mark it solved or unsolved, and submit a
 * comment. onCreate first reads the question, user and doctor ids, the doctor's name, hospital and
 * good_at text, and the image URL from the starting intent. It then fills the header, loads the
 * image and wires the controls. The star bar and the two rows keep rating1 and tag current. The
 * commit button builds a URL from those values at the moment of the click and POSTs the comment
 * text. The reply's message is toasted, and a result of "1" closes the screen.
 */
package com.garnerex.xuxubaoapp.yuerzixun;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhHttpUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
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

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class ToDoctorCommentlActivity  extends Activity{
    private LinearLayout ll_back;
    /**
     * Holds "1" for the solved row and "0" for the unsolved row. It starts at "1", so a user who
     * taps neither row submits as solved.
     */
    protected String tag = "1"; //是否解决问题的  标志位
    private String muser_id;
    private String deviceId;
    private RatingBar rb_stars;
    private EditText et_doctor_comment;
    private Button bt_commit;
    private CircleImageView civ_img;
    private TextView tv_doctor_name;
    private TextView tv_hospital_name;
    private TextView tv_goodat;
    private RelativeLayout rl_weijiejue;
    private RelativeLayout rl_yijiejue;
    /**
     * Sent unchanged if the star bar is never moved. After any move it holds the float's text, so
     * 4.5 stars becomes "4.5" and 5 stars becomes "5.0", not "5".
     */
    private String rating1 = "5";//星星个数
    private String question_id;
    private String user_id;
    private String doctor_id;
    private String doctor_name;
    private String hospital_name;
    private String good_at;
    private ImageLoader imageLoader;
    private String face;
    private ImageView iv_cry_icon;
    private ImageView iv_smile_icon;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.zwh_myhistoryzixun_comment_detail_activity);

        initView();
        initData();
        initClick();
    }

    private void initView() {
        // Target decode size for the face image, in pixels.
        ImageSize mImageSize = new ImageSize(60, 60);

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

        // Must run before the ImageLoader.getInstance().loadImage call below, because the loader
        // cannot be used before it is configured.
        initImageLoader();

        Intent intent = getIntent();
        question_id = intent.getStringExtra("question_id");
        user_id = intent.getStringExtra("user_id");
        doctor_id = intent.getStringExtra("doctor_id");
        doctor_name = intent.getStringExtra("doctor_name");
        hospital_name = intent.getStringExtra("hospital_name");
        good_at = intent.getStringExtra("good_at");
        face = intent.getStringExtra("face");

        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        civ_img = (CircleImageView) findViewById(R.id.civ_img);
        ImageLoader.getInstance().loadImage(face, mImageSize, options, new SimpleImageLoadingListener() {
            // The bitmap is set only when one was decoded; otherwise the view keeps whatever it
            // already shows.
            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                if(loadedImage!=null){
                    civ_img.setImageBitmap(loadedImage);
                }
            }
        });
        tv_doctor_name = (TextView) findViewById(R.id.tv_doctor_name);
        tv_doctor_name.setText(doctor_name);
        tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
        tv_hospital_name.setText(hospital_name);
        tv_goodat = (TextView) findViewById(R.id.tv_goodat);
        tv_goodat.setText(good_at);

        rl_weijiejue = (RelativeLayout) findViewById(R.id.rl_weijiejue);
        rl_yijiejue = (RelativeLayout) findViewById(R.id.rl_yijiejue);

        iv_cry_icon = (ImageView) findViewById(R.id.iv_cry_icon);
        iv_smile_icon = (ImageView) findViewById(R.id.iv_smile_icon);
        rb_stars = (RatingBar) findViewById(R.id.rb_stars);
        et_doctor_comment = (EditText) findViewById(R.id.et_doctor_comment);
        bt_commit = (Button) findViewById(R.id.bt_commit);
        muser_id = SharedPreferencesUitls.getString(getApplicationContext(), "muser_id", "");
        deviceId = SharedPreferencesUitls.getString(getApplicationContext(), "deviceId", "");

    }

    private void initClick() {
        rb_stars.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // v is the new star value as a float. The string is only stored here and is not
                // sent until commit is pressed.
                rating1 = String.valueOf(v);
            }
        });

        bt_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Built at click time so the current rating1 and tag are used. The comment text
                // goes in the POST body, not in this URL.
                String path = ZwhHttpUtils.getDataByUrlQuestionComment(deviceId, "1", doctor_id, user_id, rating1, tag,"", question_id, "xty.addcomment.get");
                UploadQuestionComment(path);
            }
        });

        rl_yijiejue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each row switches both icons, so only one of smile and cry shows its selected
                // drawable, and sets tag to match.
                iv_smile_icon.setBackgroundResource(R.drawable.zwh_doctor_comment_smile_true);
                iv_cry_icon.setBackgroundResource(R.drawable.zwh_doctor_comment_cry_false);
                tag = "1";
            }
        });
        rl_weijiejue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_smile_icon.setBackgroundResource(R.drawable.zwh_doctor_comment_smile_false);
                iv_cry_icon.setBackgroundResource(R.drawable.zwh_doctor_comment_cry_true);
                tag = "0";
            }

        });
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            finish();
            }
        });
    }


    private void initData() {

    }
    /**
     * Sends the typed comment as the UTF-8 "postvalue" body field to path. The text is not checked
     * here, so an empty comment is posted too and the server's reply decides the outcome.
     */
    private void UploadQuestionComment(String path) {
        final HttpUtils httpUtils = new HttpUtils();
        String comment = et_doctor_comment.getText().toString();
        System.out.println("评论的内容comment" + comment);

        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("postvalue", comment);

        httpUtils.send(HttpRequest.HttpMethod.POST, path, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // A failed request only prints a log line. The screen stays open with its input
                // intact, so commit can be pressed again.
                System.out.println("失败了");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                System.out.println("成功了" + result);
                JSONObject jsonObject = null;
                try {
                    // The reply must be a JSON object with string fields "message" and "result".
                    // If the body is not JSON or either field is missing, the JSONException is
                    // only printed and no toast appears.
                    jsonObject = new JSONObject(result);
                    String message = jsonObject.getString("message");
                    String result1 = jsonObject.getString("result");
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    // Only a result of exactly "1" closes the activity; any other value leaves it
                    // open after the toast.
                    if("1".equals(result1)){
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 初始化ImageLoader
     */
    public void initImageLoader() {
        // Sets the loader's thread priority two below normal and keeps one decoded size per image
        // in memory. It also names disk cache files by MD5 hash and runs the newest queued task
        // first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration
                .Builder(getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }
}
