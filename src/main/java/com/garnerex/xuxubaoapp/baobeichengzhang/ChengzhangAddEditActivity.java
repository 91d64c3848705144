package com.garnerex.xuxubaoapp.baobeichengzhang;

/**
 * 记录成长 / 发布话题 (宝宝成长页和社区的笔、相机): 与宝宝大事记同一个发布页
 * (extras babyid, capturePath, type="huati"), 发布成功返回900
 */
public class ChengzhangAddEditActivity extends AddBabyChangeActivity {
}
