package com.torvovio.chargerremovalalert;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static final int black = 0x7f050025;
    public static final int box_color = 0x7f050026;
    public static final int ic_launcher_background = 0x7f050073;
    public static final int main_color = 0x7f0501b4;
    public static final int purple_200 = 0x7f05025a;
    public static final int purple_500 = 0x7f05025b;
    public static final int purple_700 = 0x7f05025c;
    public static final int switch_color = 0x7f050264;
    public static final int teal_200 = 0x7f05026e;
    public static final int teal_700 = 0x7f05026f;
    public static final int white = 0x7f050275;
  }

  public static final class drawable {
    private drawable() {}

    public static final int alarm = 0x7f070056;
    public static final int cap_bat = 0x7f070063;
    public static final int famous_logo = 0x7f07007c;
    public static final int ic_back = 0x7f07007f;
    public static final int ic_baseline_menu_24 = 0x7f070080;
    public static final int ic_batt = 0x7f070081;
    public static final int ic_launcher_background = 0x7f070084;
    public static final int ic_launcher_foreground = 0x7f070085;
    public static final int ic_stat_name = 0x7f07008d;
    public static final int icon_charger_alert_round = 0x7f07008e;
    public static final int img = 0x7f07008f;
  }

  public static final class id {
    private id() {}

    public static final int ad_advertiser = 0x7f080047;
    public static final int ad_app_icon = 0x7f080048;
    public static final int ad_body = 0x7f080049;
    public static final int ad_call_to_action = 0x7f08004a;
    public static final int ad_headline = 0x7f08004b;
    public static final int ad_media = 0x7f08004c;
    public static final int ad_price = 0x7f08004d;
    public static final int ad_stars = 0x7f08004e;
    public static final int ad_store = 0x7f08004f;
    public static final int animationView = 0x7f08005a;
    public static final int battery = 0x7f080068;
    public static final int btn_save_pin = 0x7f080077;
    public static final int btn_stop_pin = 0x7f080078;
    public static final int button = 0x7f080079;
    public static final int change_password_layout = 0x7f080087;
    public static final int circleImageView = 0x7f080090;
    public static final int constrain_header = 0x7f08009a;
    public static final int discover_app_link = 0x7f0800bd;
    public static final int icon_back = 0x7f0800fd;
    public static final int icon_back_exit = 0x7f0800fe;
    public static final int icon_back_settings = 0x7f0800ff;
    public static final int imageView = 0x7f080106;
    public static final int imageView_2 = 0x7f080107;
    public static final int islamic_app_link = 0x7f08010d;
    public static final int java = 0x7f080115;
    public static final int kotlin = 0x7f080118;
    public static final int linearLayout = 0x7f080124;
    public static final int linearLayout2 = 0x7f080125;
    public static final int menue_btn = 0x7f080141;
    public static final int naive_layout_alarm = 0x7f080164;
    public static final int naive_layout_exit = 0x7f080165;
    public static final int native_layout = 0x7f080166;
    public static final int no_btn = 0x7f080173;
    public static final int parent = 0x7f080182;
    public static final int pinView = 0x7f08018d;
    public static final int pinView_2 = 0x7f08018e;
    public static final int pinView_dialog = 0x7f08018f;
    public static final int profile_image = 0x7f080192;
    public static final int progressBar2 = 0x7f080193;
    public static final int save_btn_dialog = 0x7f0801a4;
    public static final int setting = 0x7f0801bc;
    public static final int switch_charger_removal_alert = 0x7f0801e4;
    public static final int switch_complete_charging = 0x7f0801e5;
    public static final int switch_foreground_service = 0x7f0801e6;
    public static final int switch_low_battery_alert = 0x7f0801e7;
    public static final int switch_sound = 0x7f0801e8;
    public static final int switch_vibration = 0x7f0801e9;
    public static final int textView = 0x7f080203;
    public static final int textView2 = 0x7f080204;
    public static final int textView3 = 0x7f080205;
    public static final int textView4 = 0x7f080206;
    public static final int txt_capacity = 0x7f080222;
    public static final int txt_password = 0x7f080223;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_alarm = 0x7f0b001c;
    public static final int activity_exit = 0x7f0b001d;
    public static final int activity_main = 0x7f0b001e;
    public static final int activity_more_apps = 0x7f0b0020;
    public static final int activity_my_custom_splash = 0x7f0b0021;
    public static final int activity_pin_code = 0x7f0b0022;
    public static final int activity_settings = 0x7f0b0023;
    public static final int ad_unified = 0x7f0b0024;
    public static final int dilaog_for_password_reset = 0x7f0b0038;
  }

  public static final class menu {
    private menu() {}

    public static final int menu_item = 0x7f0c0002;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_launcher = 0x7f0d0000;
    public static final int ic_launcher_foreground = 0x7f0d0001;
    public static final int ic_launcher_round = 0x7f0d0002;
  }

  public static final class raw {
    private raw() {}

    public static final int alarm = 0x7f0f0000;
    public static final int charging = 0x7f0f0001;
    public static final int load = 0x7f0f0003;
  }

  public static final class string {
    private string() {}

    public static final int app_ID = 0x7f10001c;
    public static final int app_name = 0x7f10001d;
    public static final int channel_description = 0x7f100021;
    public static final int channel_name = 0x7f100022;
    public static final int charger_removal_alert = 0x7f100026;
    public static final int charging_complete_alert = 0x7f100027;
    public static final int default_web_client_id = 0x7f10003c;
    public static final int gcm_defaultSenderId = 0x7f100041;
    public static final int google_api_key = 0x7f100042;
    public static final int google_app_id = 0x7f100043;
    public static final int google_crash_reporting_api_key = 0x7f100044;
    public static final int google_storage_bucket = 0x7f100045;
    public static final int inter_id = 0x7f100048;
    public static final int low_battery_alert = 0x7f10004c;
    public static final int native_id = 0x7f100096;
    public static final int project_id = 0x7f1000a3;
    public static final int run_in_foreground = 0x7f1000a4;
  }

  public static final class style {
    private style() {}

    public static final int HiddenTitleTheme = 0x7f110117;
    public static final int RoundedCornersDialog = 0x7f11013b;
    public static final int SwitchCompatStyle = 0x7f11017f;
    public static final int Theme_ChargerRemovalAlertKotlin = 0x7f11021a;
    public static final int Theme_ChargerRemovalAlertKotlinNoAction = 0x7f11021b;
  }

  public static final class xml {
    private xml() {}

    public static final int backup_rules = 0x7f130000;
    public static final int data_extraction_rules = 0x7f130001;
  }
}
