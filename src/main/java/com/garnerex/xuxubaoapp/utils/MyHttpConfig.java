/*
 * Holds the server base addresses and the method names that requests use. The xty.*.get strings
 * fill the method parameter of signed GET requests, as ChengZhangShouYeHttpUtils does with
 * userdynamic. The bare names such as userDynamicImg fill the a= action on the Httppost base, as
 * DataCommitUtils does.
 */
package com.garnerex.xuxubaoapp.utils;

/**
 * Every field is public static and not final, so any code can reassign one at runtime and later
 * readers get the new value; the values are plain strings with no checks.
 */
public class MyHttpConfig {

	/**
	 * 用户请求路径（外网）
	 */
	public static String HttpGet = "http://as-api.babyapp.example/api/default.aspx?";
	/**
	 * Like HttpGet, this base ends in a question mark, so callers append query pairs directly. For
	 * example, Httppost plus m=Api&a= plus userDynamicImg gives the base followed by
	 * m=Api&a=userDynamicImg.
	 */
	public static String Httppost = "http://www.babyapp.example/index.php?";

	/**
	 * 用户请求路径(外网)
	 */
	public static String HttpGet2 = "http://as-api.babyapp.example/api/default.aspx";

	/**
	 * 疫苗详情
	 */
	public static String VaccDetail = "http://www.babyapp.example/appwap.php?m=Vaccine&a=index&id=";
	
	
	/**
	 * 分享
	 */
	
	public static String zURI = "http://www.babyapp.example/";
	/**
	 * This prefix ends in id=, so the caller appends the dynamic's id to get its share page;
	 * VaccDetail above follows the same pattern for a vaccine id.
	 */
	public static String sharedymic = "http://www.babyapp.example/appwap.php?m=Dynamic&a=index&id=";

	/**
	 * 圈子详情接口
	 */
	public static String circledetails = "xty.circledetails.get";
	/**
	 * 动态详情接口
	 */
	public static String dynamicdetails = "xty.dynamicdetails.get";
	/**
	 * 首页头像上传／
	 */ 
	public static String changeUserImg = "changeUserImg";
	/**
	 * 动态模块图像上传
	 */
	public static String userDynamicImg = "userDynamicImg";
	

	/**
	 * 首页问医生上传
	 */
	public static String ask = "ask";
	/**
	 * 推送调用
	 */
	public static String jpushsetup = "xty.jpushsetup.get";
	
	
	/**
	 * 得到推送
	 */
	public static String getjpushsetup = "xty.getjpushsetup.get";
	/**
	 * 圈子上传图片
	 */
	public static String activityDynamicImg = "activityDynamicImg";
	/**
	 * 用户动态接口
	 */
	public static String userdynamic = "xty.userdynamic.get";
	/*
	 * 里程碑接口
	 */
	public static String getmilepost = "xty.getmilepost.get";
	/**
	 * 赠送虎币
	 */
	public static String sendbabyxuxu = "xty.sendbabyxuxu.get";
	
	/**
	 * 删除动态接口
	 */
	public static String deletedynamic = "xty.deletedynamic.get";
	/**
	 * 审核动态接口
	 */
	public static String reviewdynamic = "xty.reviewdynamic.get";
	
	/**
	 * 回复动态接口
	 */
	public static String dynamicreply = "xty.dynamicreply.get";
	/**
	 * 意见反馈接口
	 */
	public static String suggestion = "xty.suggestion.get";
	/**
	 * 动态分类列表接口
	 */
	public static String dynamiccatelist = "xty.dynamiccatelist.get";
	/**
	 * 动态收藏 点赞接口
	 */
	public static String dynamicspco = "xty.dynamicspco.get";
	/**
	 * 取消收藏动态接口
	 */
	public static String cancelcollectdynamic = "xty.cancelcollectdynamic.get";
	/**
	 * 关注用户
	 */
	public static String addattention = "xty.addattention.get";
	/** 取消关注 */
	public static String cancelattention = "xty.cancelattention.get";
	/**
	 * 填写电话号发送验证码
	 */
	public static String findpasswordssms = "xty.findpasswordssms.get";
	 
	/**
	 * 找回密码接口
	 */
	public static String findpasswordconfirm = "xty.findpasswordconfirm.get";
	/**
	 * 确定注册接口
	 */
	public static String confirmregister = "xty.confirmregister.get";
	/**
	 * 注册接口
	 */
	public static String rregister = "xty.rregister.get";
	/**
	 * 验证电话和邀请码接口
	 */
	public static String validatephone = "xty.validatephone.get";
	/**
	 * 登录接口
	 */
	public static String login = "xty.login.get";
	/**
	 * 更改用户密码
	 */
	public static String updatepassword = "xty.updatepassword.get";
	
	/**
	 * 添加宝宝信息接口
	 */
	public static String updatebabyinfo = "xty.updatebabyinfo.get";
	/**
	 * 更改用户信息接口
	 */
	public static String updateuserinfo = "xty.updateuserinfo.get";
	
	/**
	 * 根据地址ID获取省份和县的信息    省城市
	 */
	public static String cityget = "xty.cityget.get";
	
	/**
	 * 获取用户主页信息
	 */
	public static String userinfo = "xty.userinfo.get";
	
	
	/**
	 * 评星
	 */
	public static String givescore = "xty.givescore.get";
	/**
	 * 我的钱包
	 */
	public static String usermoney = "xty.usermoney.get";
	/**
	 * 获取本月可领尿片数
	 */
	public static String userniaopian = "xty.userdiaper.get";
	/**
	 * 获取用户的虎币数
	 */
	public static String userscore = "xty.userscore.get";
	/**
	 * 获取版本信息
	 */
	public static String getedition = "xty.getedition.get";
	
	/**
	 * 我的支持
	 */
	public static String mysupport = "xty.mysupport.get";
	
	
  	/**
  	 * 我的关注接口
  	 */
	public static String userattention = "xty.userattention.get";
	
  	/**
  	 * 我的收藏
  	 */
  	public static String mycollect = "xty.mycollect.get";
	
}
