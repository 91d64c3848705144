/*
 * Screen for changing or removing one family member's relation to a baby, where the is_creator and
 * uid extras decide what the user may do. onCreate reads saved settings and intent extras, builds
 * the delete confirmation dialog, then binds views and click handlers. A new relation is picked in
 * RelationWithBabyActivity and comes back through onActivityResult as name2 and topid, which the
 * update button then compares with the original name. Update and delete both build a URL with
 * MyGetDataHttpUtils and send it through getHttpData. The reply goes to setData, which closes the
 * screen with result code 789, or 999 after a creator's delete.
 */
package com.garnerex.xuxubaoapp.baobeichengzhang;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerex.xuxubaoapp.HomeActivity;
import com.garnerex.xuxubaoapp.R;
import com.garnerex.xuxubaoapp.bean.SuccessInfo;
import com.garnerex.xuxubaoapp.utils.GsonUtils;
import com.garnerex.xuxubaoapp.utils.MyGetDataHttpUtils;
import com.garnerex.xuxubaoapp.utils.SharedPreferencesUitls;
import com.garnerex.xuxubaoapp.utils.ZwhHttpValueUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 名    称：修改亲人信息界面
 *
 */
public class UpdateFamilyActivity extends Activity {
    /**
     * name holds the relation passed in; name2 and topid stay null until a relation is chosen in
     * RelationWithBabyActivity, so non-null values mean the user picked one.
     */
    private String name, name2, topid;
    private String deleteUrl, updateUrl;
    private String uid, babyid;

    /**
     * Method names handed to updateOrDeleteFamilyUrl to pick the server action; one URL builder
     * serves both update and delete.
     */
    private String updateMethod = "xty.updateuserfamily.get";
    private String deleteMethod = "xty.deleteuserfamily.get";
    private String versionName, deviceId, userId;
    private LinearLayout back;
    private LinearLayout deleteBtn;
    private LinearLayout updateName;
    // 关系、用户名、手机号
    private TextView nameTv, userNameTv, userPhoneTv;
    private CircleImageView userFace;
    private Button update;

    private AlertDialog.Builder dialog;
    private SuccessInfo successInfo;

    /**
     * cateid is read from the famid extra and identifies the family record in both update and
     * delete requests.
     */
    private String user_name, user_face, user_phone, cateid;
    private String is_creator; // 1、创建者

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.update_family_activity);


        // Falls back to "1.0" for the version and empty strings for device and user id; userId is
        // compared with uid to tell whether the shown member is the logged-in user.
        versionName = SharedPreferencesUitls.getString(getApplicationContext(), "versionName", "1.0");
        deviceId = SharedPreferencesUitls.getString(getApplicationContext(), "deviceId", "");
        userId = SharedPreferencesUitls.getString(getApplicationContext(), "muser_id", "");

        // 接收上个界面传来的值
        uid = getIntent().getStringExtra("uid");
        babyid = getIntent().getStringExtra("baby_id");
        name = getIntent().getStringExtra("name");

        user_name = getIntent().getStringExtra("user_name");
        user_face = getIntent().getStringExtra("user_face");
        user_phone = getIntent().getStringExtra("user_phone");
        is_creator = getIntent().getStringExtra("is_creator");
        cateid = getIntent().getStringExtra("famid");

        createDialog();
        initView();
        initListener();
    }

    private void initView() {
        back = (LinearLayout) findViewById(R.id.update_family_title_back);
        update = (Button) findViewById(R.id.update_family_update);
        updateName = (LinearLayout) findViewById(R.id.update_family_updateName_ll);
        nameTv = (TextView) findViewById(R.id.update_family_guanxi);
        nameTv.setText(name);
        userNameTv = (TextView) findViewById(R.id.update_family_userName);
        userNameTv.setText(user_name);
        userPhoneTv = (TextView) findViewById(R.id.update_family_userPhone);
        userPhoneTv.setText("手机号： " + user_phone);
        userFace = (CircleImageView) findViewById(R.id.update_family_userface);
        // The face is only requested for a non-empty URL, and the bitmap is applied in the
        // completion callback, so the layout's default image shows until loading ends.
        if (!"".equals(user_face)) {
            ImageLoader.getInstance().loadImage(user_face, new SimpleImageLoadingListener() {
                // 加载完成的回调
                public void onLoadingComplete(String imageUri,
                                              View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    userFace.setImageBitmap(loadedImage);
                }
            });

        }

        deleteBtn = (LinearLayout) findViewById(R.id.update_family_deleteBtn);
    }

    private void initListener() {
        // 返回键
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back returns 789, the same code as a successful update.
                setResult(789);
                finish();
            }
        });


        //更新按钮
        update.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A creator sends a request only when a relation was chosen and differs from the
                // original, otherwise the screen just closes; a non-creator may update only their
                // own entry, another member's entry closes the screen, and an unchanged own entry
                // leaves it open.
                if ("1".equals(is_creator)) {
                    if (name2 != null && name != null && topid != null && !name.equals(name2)) {
                        // 创建者 请求服务器更新关系
                        updateUrl = MyGetDataHttpUtils.updateOrDeleteFamilyUrl(updateMethod,
                                versionName, deviceId, userId, cateid, topid);
                        getHttpData(updateUrl, "update");
                    } else {
                        finish();
                    }

                } else {
                    if (uid.equals(userId)) {
                        if (name2 != null && name != null && topid != null && !name.equals(name2)) {
                            // 本人 请求服务器更新关系
                            updateUrl = MyGetDataHttpUtils.updateOrDeleteFamilyUrl(updateMethod,
                                    versionName, deviceId, userId, cateid, topid);
                            getHttpData(updateUrl, "update");
                        }
                    } else {
                        finish();
                    }

                }
            }
        });


        updateName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the creator or the member themselves may open the picker; it uses request
                // code 333, and its reply is taken in onActivityResult by result code 444.
                if ("1".equals(is_creator)) {
                    // 创建者 更改名称
                    Intent intent = new Intent(UpdateFamilyActivity.this, RelationWithBabyActivity.class);
                    intent.putExtra("type", "update");
                    startActivityForResult(intent, 333);
                } else {
                    if (uid.equals(userId)) {
                        // 本人 更改名称
                        Intent intent = new Intent(UpdateFamilyActivity.this, RelationWithBabyActivity.class);
                        intent.putExtra("type", "update");
                        startActivityForResult(intent, 333);
                    } else {
                        Toast.makeText(getApplicationContext(), "亲，您没权限删除，请联系宝宝创建者！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        deleteBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A non-creator may delete only their own link, a creator any link; an is_creator
                // value other than "0" or "1" makes the click do nothing.
                if ("0".equals(is_creator)) {
                    if (uid.equals(userId)) {
                        dialog.show();
                    } else {
                        Toast.makeText(getApplicationContext(), "亲，您没权限删除，请联系宝宝创建者", Toast.LENGTH_SHORT).show();
                    }
                } else if ("1".equals(is_creator)) {
                    dialog.show();
                }
            }
        });
    }

    private void createDialog() {
        // 实例化dialog 并设置对话框提示框样式
        dialog = new AlertDialog.Builder(this, R.style.back_dialog);
        // Not cancelable, so the dialog closes only through one of its buttons.
        dialog.setCancelable(false);
        dialog.setTitle("嘘嘘宝温馨提示");
        dialog.setMessage("确定要删除和宝宝的关联吗?");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 请求网络
                deleteUrl = MyGetDataHttpUtils.updateOrDeleteFamilyUrl(deleteMethod,
                        versionName, deviceId, userId, cateid, "");
                getHttpData(deleteUrl, "delete");
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


    }

    /**
     * Starts a new thread that sends a GET; the response text goes to setData along with type,
     * "update" or "delete", which decides the success path. Failures are ignored, so the screen
     * stays as it was.
     */
    public void getHttpData(final String url, final String type) {

        new Thread(new Runnable() {
            public void run() {

                HttpUtils httpUtils = new HttpUtils(ZwhHttpValueUtils.HTTP_VALUES);
                httpUtils.send(HttpRequest.HttpMethod.GET, url, null,
                        new RequestCallBack<String>() {
                            //服务器连接成功后执行
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                String result = responseInfo.result;
                                System.out.println("UpdateFamilyResult result =" + result);
                                setData(result, type);
                            }

                            public void onFailure(HttpException error, String msg) {
                            }

                        });
            }
        }).start();

    }

    private void setData(String result, String type) {


        // A null or empty response is ignored; server result 1 closes the screen, 0 shows the
        // server's message, and any other value does nothing.
        if (result != null && !"".equals(result)) {
            // 通过json数据 解析第一层数据
            successInfo = GsonUtils.json2Bean(result, SuccessInfo.class);
            int res = successInfo.result;

            if (res == 1) {
                if ("1".equals(is_creator)) {
                    // After a creator's delete the cached baby list and selected baby id are
                    // cleared, HomeActivity is opened with chengzhang set to babylist, and 999
                    // tells the caller this was a delete rather than the 789 of an update.
                    if ("delete".equals(type)) { //删除
                        SharedPreferencesUitls.saveString(getApplicationContext(), "BabyListResult", "");
                        SharedPreferencesUitls.saveString(getApplicationContext(), "item_babyid", "");

                        Intent intent = new Intent(this, HomeActivity.class);
                        intent.putExtra("chengzhang", "babylist");
                        startActivity(intent);

                        setResult(999);
                        finish();
                    } else { // 更新
                        setResult(789);
                        finish();
                    }
                } else {
                    setResult(789);
                    finish();
                }

            } else if (res == 0) {
                Toast.makeText(getApplicationContext(), successInfo.message, Toast.LENGTH_SHORT).show();
            }

        }

    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 444 is read, with relation and relationId extras; the request code is
        // not checked, and the new name shows at once though the server changes only when update
        // is pressed.
        if (resultCode == 444) {
            name2 = data.getStringExtra("relation");
            nameTv.setText(name2);
            topid = data.getStringExtra("relationId");
        }
    }


}
