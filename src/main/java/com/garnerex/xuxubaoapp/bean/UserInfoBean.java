/*
 * Holds result and message plus one MyInfo profile object rather than a list.
 */
package com.garnerex.xuxubaoapp.bean;

public class UserInfoBean {
    public String result;
    public String message;
    public MyInfo info;

    /**
     * Profile record with account, contact, login and count fields. Every value, including money,
     * score and login_count, is a String, so callers must parse it before doing arithmetic or
     * comparisons.
     */
    public class MyInfo{
        public String id;
        public String nickname;
        public String username;
        public String face;
        public String sex;
        public String birthday;
        public String phone;
        public String email;
        public String city;
        public String address;
        public String money;
        public String reg_source;
        public String score;
        public String add_time;
        public String last_time;
        public String last_ip;
        public String login_count;
        public String is_doctor;
        public String dynamic_count;
        public String attention_count;
        public String fans_count;
        public String diaper;
        public String order_count;
        public String comment_count;
    }

}
