package com.garnerex.xuxubaoapp.utils;

// 图片缓存（各适配器只声明了此类型的字段，未调用任何成员）
public class BitmapStoreler {
}
