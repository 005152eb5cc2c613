package com.example.luttulibrary;

public final class R {
    public static final class anim {
        public static final int clockwise_rotation=0x7f040000;
        public static final int fade_in=0x7f040001;
    }
    public static final class drawable {
        public static final int greenprogress=0x7f02002a;
        public static final int ic_launcher=0x7f02002c;
        public static final int progress_img=0x7f02003b;
    }
    public static final class id {
        public static final int progresBar1=0x7f0b0131;
        public static final int progressBar1=0x7f0b012f;
        public static final int progressBar2=0x7f0b0130;
    }
    public static final class layout {
        public static final int loadingicon=0x7f03003e;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
}
