package com.quadarix.app;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int cn_accent=0x7f05002b;

    public static int cn_sc_bg=0x7f05002c;

    public static int cn_window=0x7f05002d;

    public static int ic_launcher_background=0x7f050046;
  }

  public static final class drawable {
    private drawable() {}

    public static int ic_launcher_background=0x7f070075;

    public static int ic_launcher_foreground=0x7f070076;

    public static int ic_stat_crust=0x7f070077;

    public static int sc_games=0x7f070086;

    public static int sc_gaza=0x7f070087;

    public static int sc_icelist=0x7f070088;

    public static int sc_live=0x7f070089;

    public static int sc_threats=0x7f07008a;

    public static int splash=0x7f07008b;

    public static int widget_bg=0x7f07008f;

    public static int widget_dot=0x7f070090;
  }

  public static final class id {
    private id() {}

    public static int f_empty=0x7f08005d;

    public static int f_label=0x7f08005e;

    public static int f_list=0x7f08005f;

    public static int r_root=0x7f080084;

    public static int r_text=0x7f080085;

    public static int r_when=0x7f080086;

    public static int w_big=0x7f0800cf;

    public static int w_label=0x7f0800d0;

    public static int w_root=0x7f0800d1;

    public static int w_sub=0x7f0800d2;
  }

  public static final class layout {
    private layout() {}

    public static int activity_main=0x7f0b001c;

    public static int widget_feed=0x7f0b002d;

    public static int widget_feed_row=0x7f0b002e;

    public static int widget_stat=0x7f0b002f;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher=0x7f0c0000;

    public static int ic_launcher_background=0x7f0c0001;

    public static int ic_launcher_foreground=0x7f0c0002;

    public static int ic_launcher_mono=0x7f0c0003;

    public static int ic_launcher_round=0x7f0c0004;
  }

  public static final class string {
    private string() {}

    public static int app_name=0x7f0e001c;

    public static int custom_url_scheme=0x7f0e0036;

    public static int gcm_defaultSenderId=0x7f0e0038;

    public static int google_api_key=0x7f0e0039;

    public static int google_app_id=0x7f0e003a;

    public static int google_crash_reporting_api_key=0x7f0e003b;

    public static int google_storage_bucket=0x7f0e003c;

    public static int package_name=0x7f0e003e;

    public static int project_id=0x7f0e003f;

    public static int sc_games=0x7f0e0040;

    public static int sc_games_long=0x7f0e0041;

    public static int sc_gaza=0x7f0e0042;

    public static int sc_gaza_long=0x7f0e0043;

    public static int sc_icelist=0x7f0e0044;

    public static int sc_icelist_long=0x7f0e0045;

    public static int sc_threats=0x7f0e0046;

    public static int sc_threats_long=0x7f0e0047;

    public static int sc_wire=0x7f0e0048;

    public static int sc_wire_long=0x7f0e0049;

    public static int title_activity_main=0x7f0e004c;

    public static int widget_feed_articles=0x7f0e004d;

    public static int widget_feed_live=0x7f0e004e;

    public static int widget_feed_topic=0x7f0e004f;

    public static int widget_games=0x7f0e0050;

    public static int widget_gaza=0x7f0e0051;

    public static int widget_threats=0x7f0e0052;
  }

  public static final class style {
    private style() {}

    public static int AppTheme=0x7f0f0005;

    public static int AppTheme_NoActionBar=0x7f0f0006;

    public static int AppTheme_NoActionBarLaunch=0x7f0f0007;
  }

  public static final class xml {
    private xml() {}

    public static int config=0x7f110000;

    public static int file_paths=0x7f110001;

    public static int shortcuts=0x7f110002;

    public static int widget_feed_articles=0x7f110003;

    public static int widget_feed_live=0x7f110004;

    public static int widget_feed_topic=0x7f110005;

    public static int widget_games=0x7f110006;

    public static int widget_gaza=0x7f110007;

    public static int widget_threats=0x7f110008;
  }
}
