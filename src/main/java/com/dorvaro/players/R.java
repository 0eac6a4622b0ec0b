package com.dorvaro.players;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static int clip_setting_rotate = 2130771992;

    public static int tile_scale = 2130772013;
  }

  public static final class color {
    private color() {}

    public static int colorAccent = 2131034163;

    public static int colorPrimary = 2131034164;

    public static int colorPrimaryDark = 2131034165;

    public static int ic_launcher_background = 2131034232;
  }

  public static final class dimen {
    private dimen() {}

    public static int activity_horizontal_margin = 2131099729;

    public static int activity_vertical_margin = 2131099730;
  }

  public static final class drawable {
    private drawable() {}

    public static int about = 2131165304;

    public static int accessinfo = 2131165305;

    public static int android_figure_vectclip = 2131165309;

    public static int blinker_signal = 2131165312;

    public static int blinker_signal_green = 2131165313;

    public static int broadcast_tower = 2131165314;

    public static int broadcast_tower_vect = 2131165315;

    public static int connectivity_icon = 2131165343;

    public static int divider = 2131165349;

    public static int down_indicate = 2131165350;

    public static int exit_to_app = 2131165351;

    public static int favorites = 2131165361;

    public static int favourites = 2131165362;

    public static int ic__home_menu = 2131165365;

    public static int ic_clipart_settings = 2131165374;

    public static int ic_close_dialog = 2131165376;

    public static int ic_delete_forever = 2131165377;

    public static int ic_launcher_background = 2131165379;

    public static int ic_launcher_foreground = 2131165380;

    public static int info_icon = 2131165390;

    public static int launcher_bitmap = 2131165391;

    public static int mp3photo = 2131165414;

    public static int my_records = 2131165452;

    public static int no_internet = 2131165454;

    public static int oklogo = 2131165470;

    public static int pause_circle = 2131165471;

    public static int peace = 2131165472;

    public static int play = 2131165473;

    public static int play_circle = 2131165474;

    public static int play_record = 2131165475;

    public static int record = 2131165476;

    public static int share = 2131165479;

    public static int share_audio = 2131165480;

    public static int station_icon = 2131165481;

    public static int station_icon_menu = 2131165482;

    public static int stop = 2131165483;

    public static int stop_vector = 2131165484;

    public static int stream_error = 2131165485;

    public static int tower = 2131165489;

    public static int tower512 = 2131165490;

    public static int vector_audio_file = 2131165491;

    public static int vector_folder = 2131165492;

    public static int wireup = 2131165513;
  }

  public static final class id {
    private id() {}

    public static int action_pause = 2131230789;

    public static int action_play = 2131230790;

    public static int action_quit = 2131230791;

    public static int action_select = 2131230792;

    public static int action_share = 2131230793;

    public static int activity_my_records = 2131230797;

    public static int adView = 2131230798;

    public static int androidFigureImageView = 2131230807;

    public static int bird = 2131230825;

    public static int cancelbtn = 2131230841;

    public static int cardView01 = 2131230842;

    public static int cardView02 = 2131230843;

    public static int checkBox = 2131230853;

    public static int deleteBtn = 2131230887;

    public static int dismissBtn = 2131230903;

    public static int dismissBtn2 = 2131230904;

    public static int dismissButton = 2131230905;

    public static int display_Duration = 2131230906;

    public static int durView = 2131230916;

    public static int entryIcon = 2131230930;

    public static int entryMeta = 2131230931;

    public static int entryName = 2131230932;

    public static int exitBtn = 2131230934;

    public static int face = 2131230958;

    public static int filename = 2131230960;

    public static int frameFlipper = 2131230975;

    public static int gif = 2131230980;

    public static int home = 2131230992;

    public static int imageView = 2131231003;

    public static int imageView2 = 2131231004;

    public static int infoView = 2131231009;

    public static int internetface = 2131231010;

    public static int label_pos = 2131231018;

    public static int largeDurView = 2131231020;

    public static int listen_play = 2131231031;

    public static int listen_stop = 2131231032;

    public static int megafield = 2131231060;

    public static int messageView = 2131231062;

    public static int name = 2131231096;

    public static int noticeLaunchView = 2131231112;

    public static int noticeTextView_02 = 2131231113;

    public static int openTextView = 2131231125;

    public static int permitBtn = 2131231156;

    public static int phoneRadioBtn = 2131231157;

    public static int playLaunchView = 2131231159;

    public static int progressBar = 2131231164;

    public static int progressBar3 = 2131231165;

    public static int quitButton = 2131231168;

    public static int recordLaunchView = 2131231171;

    public static int recordbtn = 2131231172;

    public static int recordedView = 2131231173;

    public static int recordsLaunchView = 2131231174;

    public static int returnToAppButton = 2131231178;

    public static int screenFlipper = 2131231192;

    public static int sdcardRadioBtn = 2131231198;

    public static int seekBarForRplayer = 2131231209;

    public static int settingButton = 2131231213;

    public static int settingImageView = 2131231214;

    public static int shareLaunchView = 2131231215;

    public static int station_name = 2131231251;

    public static int statusBanner = 2131231252;

    public static int stopLaunchView = 2131231254;

    public static int storageGroup = 2131231255;

    public static int textView = 2131231281;

    public static int textView2 = 2131231282;

    public static int textviewdatefornocallspage = 2131231293;

    public static int viewFlipper = 2131231321;
  }

  public static final class layout {
    private layout() {}

    public static int activity_ads_notifyer = 2131427356;

    public static int activity_dialog = 2131427357;

    public static int activity_launcher = 2131427358;

    public static int activity_main = 2131427359;

    public static int activity_my_records = 2131427360;

    public static int activity_notice = 2131427361;

    public static int activity_open = 2131427362;

    public static int activity_play = 2131427363;

    public static int activity_record = 2131427364;

    public static int activity_record_player = 2131427365;

    public static int entry_dir_layout = 2131427386;

    public static int entry_layout = 2131427387;

    public static int layout_serv_notice = 2131427398;

    public static int notice_layout_01 = 2131427451;

    public static int notice_layout_02 = 2131427452;

    public static int record_dialog = 2131427460;

    public static int record_toast = 2131427461;

    public static int recorded_row = 2131427462;

    public static int toastinfo_layout = 2131427467;
  }

  public static final class menu {
    private menu() {}

    public static int records_manage_menu = 2131558400;

    public static int toogle_menu = 2131558401;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131623936;

    public static int ic_launcher_foreground = 2131623937;

    public static int ic_launcher_round = 2131623938;
  }

  public static final class raw {
    private raw() {}

    public static int a706 = 2131755008;
  }

  public static final class string {
    private string() {}

    public static int app_name = 2131820572;

    public static int banner_CHANNELVIEW = 2131820574;

    public static int com_google_firebase_crashlytics_mapping_file_id = 2131820592;

    public static int default_web_client_id = 2131820612;

    public static int delete_mode_status = 2131820613;

    public static int favourites = 2131820622;

    public static int firebase_database_url = 2131820623;

    public static int fullAd_01 = 2131820624;

    public static int fullAd_02 = 2131820625;

    public static int fullAd_03 = 2131820626;

    public static int fullAd_04 = 2131820627;

    public static int fullAd_05 = 2131820628;

    public static int gcm_defaultSenderId = 2131820629;

    public static int google_api_key = 2131820630;

    public static int google_app_id = 2131820631;

    public static int google_crash_reporting_api_key = 2131820632;

    public static int google_storage_bucket = 2131820633;

    public static int grant_permission_info = 2131820634;

    public static int launch_window_banner = 2131820638;

    public static int listen_window_banner = 2131820639;

    public static int message = 2131820678;

    public static int message_error = 2131820679;

    public static int message_no_internet = 2131820680;

    public static int notice_info = 2131820746;

    public static int notice_message = 2131820747;

    public static int okk = 2131820759;

    public static int project_id = 2131820765;

    public static int promo_AppIdentify = 2131820766;

    public static int promo_AppOpen = 2131820767;

    public static int radio_interrupted = 2131820768;

    public static int radio_stream = 2131820769;

    public static int rec_gallery_window_banner = 2131820770;

    public static int rec_player_window_banner = 2131820771;

    public static int record_folder = 2131820772;

    public static int record_stream = 2131820773;

    public static int record_window_banner = 2131820774;

    public static int showing_ads_nplease_wait = 2131820786;

    public static int todo = 2131820806;

    public static int todo2 = 2131820807;
  }

  public static final class style {
    private style() {}

    public static int Base_Theme_BroadcastPlayermaster = 2131886169;

    public static int RecordTheme = 2131886405;

    public static int Theme_BroadcastPlayerMaster = 2131886627;

    public static int Theme_Transparent = 2131886712;

    public static int Theme_TransparentCompat = 2131886714;

    public static int Theme_TransparentCompatPro = 2131886715;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 2132017152;

    public static int data_extraction_rules = 2132017153;

    public static int network_security_config = 2132017156;

    public static int provider_paths = 2132017157;
  }
}
