/*
 * Turns emoticon text codes into inline images. Text codes from a string array map by index to
 * four drawable icons. The constructor builds a lookup map, one regex alternating over every code,
 * and a list of icon, name and text items for adapters. compileStringToDisply then uses the regex
 * and the map to lay an ImageSpan over each match.
 */
package com.garnerex.xuxubaoapp.baobeichengzhang;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.garnerex.xuxubaoapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmilyParse {

    private Context mContext;
    /**
     * Parallel arrays: index i of the names and the texts pairs with index i of the icon array.
     */
    private String mResArrayName[], mResArrayText[];
    private Map<String, Integer> mResToIcons;// 表情名称和表情图标映射
    private Pattern mPattern;// 正则表达式
    private List<Map<String, ?>> data = new ArrayList<Map<String, ?>>();

    public SmilyParse(Context context) {
        mContext = context;
        mResArrayName = context.getResources().getStringArray(
                R.array.baby_first_names);
        mResArrayText = context.getResources().getStringArray(
                R.array.baby_first_texts);
        mResToIcons = buileResToDrawableMap();
        mPattern = buildPattern();
        data = buileMap();

    }

    /**
     * 表情包图片与对应文字表情的映射关系,便于快速查询
     */
    private HashMap<String, Integer> buileResToDrawableMap() {
        // Texts and icons must have the same count (four icons here), or construction throws.
        if (mResArrayText.length != Smily.BABY_FIRST_ICONS.length) {
            throw new IllegalStateException("length is Illegal");
        }

        HashMap<String, Integer> map = new HashMap<String, Integer>();
        for (int i = 0; i < mResArrayText.length; i++) {
            map.put(mResArrayText[i], Smily.BABY_FIRST_ICONS[i]);
        }

        return map;
    }

    /**
     * 表情文字的正则表达式
     */
    private Pattern buildPattern() {
        // Builds "(", then each quoted code followed by "|", and finally swaps the trailing "|"
        // for ")". With codes a and b this gives (\Qa\E|\Qb\E). Quoting keeps characters in the
        // codes from acting as regex syntax.
        StringBuilder sb = new StringBuilder();
        sb.append('(');
        for (int i = 0; i < mResArrayText.length; i++) {
            sb.append(Pattern.quote(mResArrayText[i]));
            sb.append('|');
        }
        sb.replace(sb.length() - 1, sb.length(), ")");
        return Pattern.compile(sb.toString());
    }

    /**
     * 生成供适配器使用的图标、名称、文字列表
     */
    private List<Map<String, ?>> buileMap() {
        List<Map<String, ?>> listMap = new ArrayList<Map<String, ?>>();

        // Loops over the names array and reads the texts and icons at the same index.
        for (int i = 0; i < mResArrayName.length; i++) {
            HashMap<String, Object> item = new HashMap<String, Object>();
            item.put("icon", Smily.BABY_FIRST_ICONS[i]);
            item.put("name", mResArrayName[i]);
            item.put("text", mResArrayText[i]);
            listMap.add(item);
        }

        return listMap;
    }

    public List<Map<String, ?>> getData() {
        return data;
    }

    /**
     * 将文字转化为表情
     */
    public SpannableString compileStringToDisply(String str, MyClickableSpan myClickableSpan3) {
        // A null input yields an empty SpannableString with no image spans.
        if (str == null) {
            str = "";
        }
        SpannableString spannable = new SpannableString(str);
        Matcher m = mPattern.matcher(str);
        while (m.find()) {
            // Every match is one of the texts the pattern was built from, so the map lookup always
            // finds an icon.
            int resId = mResToIcons.get(m.group());
            //一句话里要创建多个ImageSpan，ImageSpan中的图片不能用同一个对象
            ImageSpan icon = new ImageSpan(mContext, resId);
            spannable.setSpan(icon, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The optional clickable span covers the whole string, on top of any image spans.
        if (myClickableSpan3 != null) {
            spannable.setSpan(myClickableSpan3, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    static class Smily {
        /**
         * These constants name the same arrays the constructor loads.
         */
        public static final int DEFAULT_SMILY_NAMES = R.array.baby_first_names;
        public static final int DEFAULT_SMILY_TEXT = R.array.baby_first_texts;
        private static final int[] BABY_FIRST_ICONS = new int[]{R.drawable.z1, R.drawable.z2, R.drawable.z3, R.drawable.z4};// 放表情图标
    }

}
