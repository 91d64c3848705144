/*
 * Shows a purchase screen for an expert's family-doctor service, filled from the launching
 * intent's extras, with three payment options and a pay button. onCreate runs in a fixed order.
 * The layout is set before initView looks up views, and the image loader is configured before
 * getData requests the two pictures. The extras are read before getData writes them into the
 * views. Choosing an option only swaps the tick images, the pay button only shows a waiting toast,
 * and both back controls close the activity.
 */
package com.garnerex.xuxubaoapp.yuerzhuanjia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 支付界面
 */
public class PaymentActivity  extends Activity {
    private ImageButton backBtn;
    private LinearLayout back;
    private RelativeLayout yinLian;
    private RelativeLayout weiXin;
    private RelativeLayout ZhiFuBao;
    private ImageView yinLianChosed;
    private ImageView weiXinChosed;
    private ImageView ZhiFuBaoChosed;
    private Button payBtn;
    private CircleImageView faceImg;
    private CircleImageView serverImg;
    private RatingBar ratingBar;
    private TextView payTitleTv;
    private ImageLoader imageLoader;
    private String doctor_name;
    private String face;
    private String hospital_name;
    private String good_at;
    private String product_name;
    private String price;
    private String title;
    private String img;
    private String score;
    private TextView doctorName;
    private TextView doctorHospitalName;
    private TextView goodAtTv;
    private TextView productNameTv;
    private TextView priceTv;
    private TextView priceTv_Fl;
    private TextView titleTv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.payment_activity);
        //对ImageLoader进行初始化----第一步
        initImageLoader();
        initView();
        Intent intent = getIntent();
        // The intent must carry an extras bundle. Each getString returns null for any key the
        // sender left out.
        Bundle bundle = intent.getExtras();
        doctor_name = bundle.getString("doctor_name");
        face = bundle.getString("face");
        hospital_name = bundle.getString("hospital_name");
        good_at = bundle.getString("good_at");
        product_name = bundle.getString("product_name");
        price = bundle.getString("price");
        title = bundle.getString("title");
        img = bundle.getString("img");
        // score arrives as text and is parsed into the rating bar in getData.
        score = bundle.getString("score");
        getData();
        initListenner();
    }

    private void initView() {
        backBtn = (ImageButton) findViewById(R.id.zhuanjia_payment_back);
        back = (LinearLayout) findViewById(R.id.zhuanjia_payment_back_ll);
        yinLian = (RelativeLayout) findViewById(R.id.yinlian_pay_rl);
        weiXin = (RelativeLayout) findViewById(R.id.weixing_pay_rl);
        ZhiFuBao = (RelativeLayout) findViewById(R.id.zhifubao_pay_rl);
        yinLianChosed = (ImageView) findViewById(R.id.yin_lian_chosed);
        weiXinChosed = (ImageView) findViewById(R.id.wei_xin_chosed);
        ZhiFuBaoChosed = (ImageView) findViewById(R.id.zhifubao_chosed);
        payBtn = (Button) findViewById(R.id.pay_btn);
        faceImg = (CircleImageView) findViewById(R.id.pay_doctor_img);
        serverImg = (CircleImageView) findViewById(R.id.pay_server_name_img);
        ratingBar = (RatingBar) findViewById(R.id.pay_ratingBar);
        payTitleTv = (TextView) findViewById(R.id.zhuanjia_payment_title_tv);
        doctorName = (TextView) findViewById(R.id.pay_doctor_name);
        doctorHospitalName = (TextView) findViewById(R.id.pay_doctor_hospital);
        goodAtTv = (TextView) findViewById(R.id.pay_shangchang_lingyu);
        productNameTv = (TextView) findViewById(R.id.pay_server_name);
        priceTv = (TextView) findViewById(R.id.pay_money);
        priceTv_Fl = (TextView) findViewById(R.id.pay_money_fl);
        titleTv = (TextView) findViewById(R.id.pay_info);
    }

    private void getData() {
        // The title is built from the doctor's name by string concatenation, so a missing name
        // shows as the text null.
        payTitleTv.setText("购买" + doctor_name + "家庭医生");
        doctorName.setText(doctor_name);
        doctorHospitalName.setText(hospital_name);
        goodAtTv.setText(good_at);
        productNameTv.setText(product_name);
        // The same unformatted price string fills both price views.
        priceTv.setText(price);
        priceTv_Fl.setText(price);
        titleTv.setText(title);
        // loadImage does not bind to a view, so each bitmap is set in its completion callback.
        imageLoader.loadImage(face, new SimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                faceImg.setImageBitmap(loadedImage);
            }
        });
        imageLoader.loadImage(img, new SimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                serverImg.setImageBitmap(loadedImage);
            }
        });
        // An empty or null score leaves the bar at its default rating.
        if (!"".equals(score) && score != null) {
            // score must be numeric text. For example, "4.5" sets a rating of 4.5, while
            // non-numeric text throws NumberFormatException.
            ratingBar.setRating(Float.parseFloat(score));
        }

    }

    private void initListenner() {
        // Only shows a waiting toast; it starts no payment and reads no chosen option.
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(PaymentActivity.this.getApplicationContext(), "正在支付，请稍后...", Toast.LENGTH_SHORT).show();
            }
        });
        // Each option click marks its own indicator as chosen and the other two as unchosen, so
        // exactly one is marked after any click. The choice is kept only in these backgrounds.
        yinLian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yinLianChosed.setBackgroundResource(R.drawable.chosed);
                weiXinChosed.setBackgroundResource(R.drawable.nochoose);
                ZhiFuBaoChosed.setBackgroundResource(R.drawable.nochoose);

            }
        });
        weiXin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yinLianChosed.setBackgroundResource(R.drawable.nochoose);
                weiXinChosed.setBackgroundResource(R.drawable.chosed);
                ZhiFuBaoChosed.setBackgroundResource(R.drawable.nochoose);

            }
        });
        ZhiFuBao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yinLianChosed.setBackgroundResource(R.drawable.nochoose);
                weiXinChosed.setBackgroundResource(R.drawable.nochoose);
                ZhiFuBaoChosed.setBackgroundResource(R.drawable.chosed);

            }
        });
        // The layout wrapper and the image button both just finish the activity.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化图片加载  ImageLoader
     */
    public void initImageLoader() {
        // Configures the process-wide singleton with the same settings MyShoucangExpert uses:
        // lowered thread priority, one cached size per image in memory, MD5-named disk files, and
        // newest requests first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(PaymentActivity.this.getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);

    }
}
