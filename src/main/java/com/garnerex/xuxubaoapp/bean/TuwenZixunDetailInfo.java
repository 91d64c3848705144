/*
 * Holds result, message, size, is_comment and is_close strings, one DoctorInfo, a list of
 * TuwenZixunDetail entries and a list of MyImage entries. DoctorInfo and MyImage are inner classes
 * that need an enclosing instance.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class TuwenZixunDetailInfo {
	public String result;
	public String message;
	public String size;
	public String is_comment;
	public String is_close;
	public DoctorInfo doctor_info;
	public List<TuwenZixunDetail> dataList;
	public List<MyImage> imgList;

	public class DoctorInfo {
		public String doctor_id;
		public String user_id;
		public String face;
		public String add_time;
		public String doctor_name;
		public String hospital_name;
		public String good_at;
		public String peoples;
		public String satisfaction;
	}

	public class MyImage{
		public String img;
	}

	/**
	 * This class is static nested, unlike its siblings, so code can build entries directly with
	 * new TuwenZixunDetail(...) and no outer instance.
	 */
	public static class TuwenZixunDetail {
		public String user_id;
		public String face;
		public String add_time;
		public String username;
		public String is_doctor;
		public String content;

        /**
         * The argument order is content, face, is_doctor, user_id, username, add_time. This
         * differs from the field declaration order, so callers must follow the parameter list.
         */
        public TuwenZixunDetail(String content, String face, String is_doctor, String user_id, String username, String add_time){
            this.content = content;
            this.face = face;
            this.is_doctor = is_doctor;
            this.user_id = user_id;
            this.username = username;
            this.add_time = add_time;
        }
	}
}
