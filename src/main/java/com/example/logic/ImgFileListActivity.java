/*
 * Lists the local image folders returned by MylogicUtil, one row per folder showing its image
 * count, first image path and name, and opens ImgsActivity for the tapped folder. The post details
 * received in the launching intent (text, type, time, permissions, milepost, baby id, age, sex,
 * department, category and the files already chosen) are kept in fields only to be passed
 * unchanged to that next screen. When the next screen returns result 1000, this one returns the
 * same result and data and closes.
 */
package com.example.logic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;

import com.garnerex.xuxubaoapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImgFileListActivity extends Activity implements OnItemClickListener{
	
  ListView listView;
  MylogicUtil util;
  ImgFileListAdapter listAdapter;
  List<FileTraversal> locallist;
  /**
   * Copied from the launching intent; any missing extra is null and is passed on as null.
   */
  private String stringExtra,department_name,department,time2,type;
  private String age,sexId;
  private String dynamic_cate_id;
  private String permissions,milepost,milepost_text,permissions_text,babyid;
  private ArrayList<String> listfile;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.imgfilelist);
    ImageButton cz_detail_bt_back=(ImageButton) findViewById(R.id.cz_detail_bt_back);
    cz_detail_bt_back.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
              finish();
          }
      });
    listView=(ListView) findViewById(R.id.listView1);
    Intent mint=getIntent();
    stringExtra = mint.getStringExtra("content");
    type=mint.getStringExtra("type");
    time2=mint.getStringExtra("time2");
    permissions=mint.getStringExtra("permissions");
    milepost=mint.getStringExtra("milepost");
    milepost_text=mint.getStringExtra("milepost_text");
    permissions_text=mint.getStringExtra("permissions_text");
    babyid=mint.getStringExtra("babyid");
    System.out.println("ImgFilelist babyid   "+babyid);
    age=mint.getStringExtra("age");
    sexId=mint.getStringExtra("sexId");
    department=mint.getStringExtra("department");
    department_name=mint.getStringExtra("department_name");
    dynamic_cate_id=mint.getStringExtra("dynamic_cate_id");
    System.out.println("age   "+age+"  sexId  "+sexId+"  department_name  "+department_name+"  department  "+department+"  content  "+stringExtra);
    // May be null when the caller did not supply the list; it is passed on as is.
    listfile=mint.getStringArrayListExtra("listfile");
    util=new MylogicUtil(this);
    // A null result leaves listdata empty, so the list shows no rows and onItemClick is never
    // called.
    locallist=util.LocalImgFileList();
    // Rows are added in locallist order, so a row's position is also its index into locallist in
    // onItemClick.
    List<HashMap<String, String>> listdata=new ArrayList<HashMap<String,String>>();
    if(locallist!=null){
    	Bitmap[] bitmaps=new Bitmap[locallist.size()];
        for (int i = 0; i < locallist.size(); i++) {
          HashMap<String, String> map=new HashMap<String, String>();
          // A folder with 12 images shows "12" followed by the suffix character.
          int count=locallist.get(i).filecontent.size();
          map.put("filecount", count+"张");
          // The first path in the folder's contents is used as the row's image.
          map.put("imgpath",locallist.get(i).filecontent.get(0)==null?null:locallist.get(i).filecontent.get(0));
          map.put("filename", locallist.get(i).filename);
          listdata.add(map);
        }
    }
    listAdapter=new ImgFileListAdapter(this, listdata);
    listView.setAdapter(listAdapter);
    listView.setOnItemClickListener(this);
  }
  @Override
  public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    Intent intent=new Intent(ImgFileListActivity.this, ImgsActivity.class);
    Bundle bundle=new Bundle();
    // The tapped folder's FileTraversal object is sent whole, as a Parcelable under the key
    // "data".
    bundle.putParcelable("data", locallist.get(arg2));
    intent.putExtras(bundle);
    intent.putExtra("content", stringExtra);
    intent.putStringArrayListExtra("listfile", listfile);
    intent.putExtra("age",age);
    intent.putExtra("sexId",sexId);
    intent.putExtra("department",department);
    intent.putExtra("department_name",department_name);
    intent.putExtra("type",type);
    intent.putExtra("dynamic_cate_id", dynamic_cate_id);
    intent.putExtra("time2",time2);
    intent.putExtra("babyid",babyid);
    intent.putExtra("permissions", permissions);
    intent.putExtra("milepost", milepost);
    intent.putExtra("milepost_text", milepost_text);
    intent.putExtra("permissions_text", permissions_text);
    intent.putExtra("babyid", babyid);
    // Request code 850 is sent, but onActivityResult does not check it.
    startActivityForResult(intent,850);
  }
  
	/**
	 * Any other result code, including a cancel, leaves this list open so another folder can be
	 * picked.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 1000 is passed up with its data and this screen also closes, so a chain of picker
		// screens closes together.
		if(resultCode==1000){
			setResult(1000, data);
			this.finish();
		}
	}
	
	
	  @Override
  protected void onDestroy() {
	  // Logs only; there is nothing to release here.
	  System.out.println("imgfilelistActivity -----------destroy");
	  super.onDestroy();
  }

}
