/*
 * Holds result, size and message plus a list of question records. The nested type DataList and the
 * field dataList differ only in the case of their first letter.
 */
package com.garnerex.xuxubaoapp.bean;

import java.util.List;

public class TuWenBean {
    public String result;
    public String size;
    public String message;
    public List<DataList> dataList;

    public class DataList{
        public String question_id;
        public String user_id;
        public String doctor_id;
        public String title;
        public String add_time;
        public String price;
        public String doctor_name;
        public String department;
        public String is_evaluation;
        public String score;
    }
}
