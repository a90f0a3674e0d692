package com.bravedex.labs.gps;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
 public static final class attr {
 }
 public static final class drawable {
 public static final int dial=0x7f020000;
 public static final int green=0x7f020001;
 public static final int icon=0x7f020002;
 public static final int light=0x7f020003;
 public static final int lightgreen=0x7f020004;
 public static final int n0=0x7f020005;
 public static final int n1=0x7f020006;
 public static final int n10=0x7f020007;
 public static final int n11=0x7f020008;
 public static final int n12=0x7f020009;
 public static final int n2=0x7f02000a;
 public static final int n3=0x7f02000b;
 public static final int n4=0x7f02000c;
 public static final int n5=0x7f02000d;
 public static final int n6=0x7f02000e;
 public static final int n7=0x7f02000f;
 public static final int n8=0x7f020010;
 public static final int n9=0x7f020011;
 public static final int orange=0x7f020012;
 public static final int red=0x7f020013;
 public static final int stars_background=0x7f020014;
 public static final int yellow=0x7f020015;
 }
 public static final class id {
 public static final int contentview=0x7f050000;
 public static final int gpsaltinfo=0x7f050005;
 public static final int gpsinfo=0x7f050002;
 public static final int gpslatinfo=0x7f050003;
 public static final int gpsloninfo=0x7f050004;
 public static final int lightview=0x7f050006;
 public static final int numberview=0x7f050007;
 public static final int skyview=0x7f050001;
 }
 public static final class layout {
 public static final int main=0x7f030000;
 }
 public static final class string {
 public static final int app_name=0x7f040000;
 public static final int dialog_msg=0x7f040002;
 public static final int dialog_no=0x7f040004;
 public static final int dialog_title=0x7f040001;
 public static final int dialog_yes=0x7f040003;
 public static final int gps_alt=0x7f040008;
 public static final int gps_alt_init=0x7f04000c;
 public static final int gps_init=0x7f04000b;
 public static final int gps_lat=0x7f040006;
 public static final int gps_lon=0x7f040007;
 public static final int gps_meter=0x7f040009;
 public static final int gps_searching=0x7f040005;
 public static final int gps_speed=0x7f04000a;
 }
}
