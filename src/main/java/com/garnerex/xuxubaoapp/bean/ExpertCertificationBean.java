/*
 * Holds a message, an int result and, in the info field, one Order record of seven String fields.
 */
package com.garnerex.xuxubaoapp.bean;

public class ExpertCertificationBean {
	public String message;
	public int result;
	public Order info;

	public class Order {

		public String doctor_id;
		public String doctor_name;
		public String doctor_face;
		public String hospital;
		public String good_at;
		public String doctor_introduce;
		public String hospital_introduce;
	}
}
