package com.seltevan.xRecoveryInstaller;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int block_16=0x7f020000;
        public static final int icon=0x7f020001;
        public static final int info_16=0x7f020002;
        public static final int search_16=0x7f020003;
        public static final int tick_16=0x7f020004;
        public static final int warning_16=0x7f020005;
    }
    public static final class id {
        public static final int BrunScript=0x7f070002;
        public static final int IAbout=0x7f07000f;
        public static final int ISaveLogFile=0x7f07000e;
        public static final int ImageButton01=0x7f07000b;
        public static final int ImageButton02=0x7f070008;
        public static final int ImageButton03=0x7f070005;
        public static final int LLallComms=0x7f070003;
        public static final int LLcpBusybox=0x7f070007;
        public static final int LLcpChargemon=0x7f070004;
        public static final int LLcpXRecovery=0x7f07000a;
        public static final int LinearLayout01=0x7f070001;
        public static final int Output=0x7f07000d;
        public static final int TextView02=0x7f07000c;
        public static final int TextView03=0x7f070000;
        public static final int TextView04=0x7f070009;
        public static final int TextView05=0x7f070006;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class menu {
        public static final int mainmenu=0x7f060000;
    }
    public static final class raw {
        public static final int busybox=0x7f040000;
        public static final int chargemon=0x7f040001;
        public static final int xrecovery=0x7f040002;
    }
    public static final class string {
        public static final int appDataDir=0x7f050006;
        public static final int app_name=0x7f050005;
        public static final int cpBusyBox=0x7f050001;
        public static final int cpChargemon=0x7f050002;
        public static final int cpXRecovery=0x7f050000;
        public static final int desc=0x7f050003;
        public static final int hello=0x7f050004;
    }
}
