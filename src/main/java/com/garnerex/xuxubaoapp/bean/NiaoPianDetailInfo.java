/*
 * Holds result, message and size plus a list of NiaoPianDetail records with order id, model,
 * status, pay_status and name, phone and address fields. It has no logic, only public String
 * fields.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class NiaoPianDetailInfo {

    public String result;
    public String message;
    public String size;
    public List<NiaoPianDetail> dataList;

    public class NiaoPianDetail{
        public String orderid;
        public String model;
        public String status;
        public String add_time;
        public String name;
        public String phone;
        public String address;
        public String pay_status;
    }
}
