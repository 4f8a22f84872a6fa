/*
 * Holds enums for the settings screen. Set_Enity pairs a display title with a drawable id from the
 * library's R, and Set_Notice is a bare list of constants. Set_Enity6 and Set_Enity7 carry 0 in
 * place of a drawable id.
 */
package com.selvobex.bulkqr.Enity;

import com.chu.mylibrary.R;

public class Custom_Enums {



   public enum Set_Enity {


        Set_Enity1("问题反馈", R.drawable.set_feedback),
        Set_Enity2("检测更新", R.drawable.set_update),
        Set_Enity3("服务协议", R.drawable.set_server),

        Set_Enity5("隐私政策", R.drawable.set_proli),
        Set_Enity6("个人信息收集清单",0),
        Set_Enity7("第三方信息共享清单",0);



        Set_Enity(String t1, int imgs) {
            this.t1 = t1;
            this.imgs = imgs;
        }

        private String t1;

        private int imgs;


        public String getT1() {
            return t1;
        }

        /**
         * Enum constants are single shared instances, so setT1 or setImgs changes the value that
         * every user of that constant sees for the rest of the process.
         */
        public void setT1(String t1) {
            this.t1 = t1;
        }

        public int getImgs() {
            return imgs;
        }

        public void setImgs(int imgs) {
            this.imgs = imgs;
        }

    }

    public enum  Set_Notice{

        Feedback,Version,Pri_Poli_Agreen,Set_Agreen,Set,San,person_info

    }

}
