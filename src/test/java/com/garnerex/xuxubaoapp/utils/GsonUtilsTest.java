/*
 * Checks that GsonUtils.json2Bean maps a message-list JSON answer onto MessageListInfo, including
 * the nested dataList entries and each entry's imglist.
 */
package com.garnerex.xuxubaoapp.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.garnerex.xuxubaoapp.bean.MessageListInfo;

/** GsonUtils.json2Bean parses a message-list answer, with its nested lists, into MessageListInfo. */
public class GsonUtilsTest {

	@Test
	public void json2BeanParsesMessageList() {
		String answer = "{\"result\":\"1\",\"message\":\"\",\"size\":\"1\",\"dataList\":["
				+ "{\"type\":\"2\",\"from_uid\":\"3\",\"from_username\":\"小明妈妈\",\"to_uid\":\"7\","
				+ "\"dynamic_id\":\"12\",\"dynamic_content\":\"宝宝会走路了\",\"to_comment\":\"真棒\","
				+ "\"add_time\":\"2015-06-01 10:00:00\",\"img_count\":\"1\",\"imglist\":["
				+ "{\"img_url\":\"http://www.babyapp.example/up/1.jpg\",\"user_id\":\"3\",\"dynamic_id\":\"12\","
				+ "\"add_time\":\"2015-06-01 10:00:00\"}]},"
				+ "{\"type\":\"1\",\"from_uid\":\"4\",\"from_username\":\"乐乐爸\",\"to_uid\":\"7\","
				+ "\"dynamic_id\":\"13\",\"img_count\":\"0\",\"imglist\":[]}]}";

		MessageListInfo info = GsonUtils.json2Bean(answer, MessageListInfo.class);

		assertEquals("1", info.result);
		assertEquals(2, info.dataList.size());
		assertEquals("小明妈妈", info.dataList.get(0).from_username);
		assertEquals("http://www.babyapp.example/up/1.jpg", info.dataList.get(0).imglist.get(0).img_url);
		// The second entry's empty imglist array comes back as an empty list. That entry lacks
		// fields such as dynamic_content and still parses.
		assertEquals(0, info.dataList.get(1).imglist.size());
	}
}
