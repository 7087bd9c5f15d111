package com.company.sdk;

public final class R
{
  public static final class anim
  {
    public static final int cycle_simple_shake = 2130968578;
    public static final int loading_anim = 2130968588;
    public static final int share_in_bottom2top = 2130968613;
    public static final int share_out_top2bottom = 2130968614;
    public static final int simple_shake = 2130968615;
  }

  public static final class attr
  {
    public static final int animResId = 2130771970;
    public static final int auto_play = 2130771969;
    public static final int defaultImage = 2130771973;
    public static final int errorImage = 2130771974;
    public static final int gifResId = 2130771968;
    public static final int innerShadowColor = 2130771976;
    public static final int innerShadowWidth = 2130771975;
    public static final int roundCorners = 2130771972;
    public static final int showAsCircle = 2130771971;
  }

  public static final class color
  {
    public static final int AliceBlue = 2131230788;
    public static final int AntiqueWhite = 2131230778;
    public static final int Aqua = 2131230867;
    public static final int Aquamarine = 2131230841;
    public static final int Azure = 2131230786;
    public static final int Beige = 2131230783;
    public static final int Bisque = 2131230757;
    public static final int Black = 2131230882;
    public static final int BlanchedAlmond = 2131230755;
    public static final int Blue = 2131230878;
    public static final int BlueViolet = 2131230834;
    public static final int Brown = 2131230822;
    public static final int BurlyWood = 2131230796;
    public static final int CadetBlue = 2131230851;
    public static final int Chartreuse = 2131230842;
    public static final int Chocolate = 2131230806;
    public static final int Coral = 2131230767;
    public static final int CornflowerBlue = 2131230850;
    public static final int Cornsilk = 2131230751;
    public static final int Crimson = 2131230799;
    public static final int Cyan = 2131230868;
    public static final int DarkBlue = 2131230880;
    public static final int DarkCyan = 2131230874;
    public static final int DarkGoldenrod = 2131230814;
    public static final int DarkGray = 2131230821;
    public static final int DarkGreen = 2131230877;
    public static final int DarkKhaki = 2131230811;
    public static final int DarkMagenta = 2131230832;
    public static final int DarkOliveGreen = 2131230852;
    public static final int DarkOrange = 2131230766;
    public static final int DarkOrchid = 2131230825;
    public static final int DarkRed = 2131230833;
    public static final int DarkSalmon = 2131230793;
    public static final int DarkSeaGreen = 2131230830;
    public static final int DarkSlateBlue = 2131230855;
    public static final int DarkSlateGray = 2131230861;
    public static final int DarkTurquoise = 2131230872;
    public static final int DarkViolet = 2131230827;
    public static final int DeepPink = 2131230771;
    public static final int DeepSkyBlue = 2131230873;
    public static final int DimGray = 2131230848;
    public static final int DodgerBlue = 2131230865;
    public static final int FireBrick = 2131230815;
    public static final int FloralWhite = 2131230749;
    public static final int ForestGreen = 2131230863;
    public static final int Fuchsia = 2131230772;
    public static final int Gainsboro = 2131230798;
    public static final int GhostWhite = 2131230780;
    public static final int Gold = 2131230761;
    public static final int Goldenrod = 2131230801;
    public static final int Gray = 2131230837;
    public static final int Green = 2131230876;
    public static final int GreenYellow = 2131230819;
    public static final int Honeydew = 2131230787;
    public static final int HotPink = 2131230768;
    public static final int IndianRed = 2131230808;
    public static final int Indigo = 2131230853;
    public static final int Ivory = 2131230745;
    public static final int Khaki = 2131230789;
    public static final int Lavender = 2131230794;
    public static final int LavenderBlush = 2131230753;
    public static final int LemonChiffon = 2131230750;
    public static final int LightBlue = 2131230820;
    public static final int LightCoral = 2131230790;
    public static final int LightCyan = 2131230795;
    public static final int LightGoldenrodYellow = 2131230776;
    public static final int LightGray = 2131230885;
    public static final int LightGreen = 2131230829;
    public static final int LightGrey = 2131230804;
    public static final int LightLimeGreen = 2131230883;
    public static final int LightPink = 2131230763;
    public static final int LightRed = 2131230886;
    public static final int LightSalmon = 2131230765;
    public static final int LightSeaGreen = 2131230864;
    public static final int LightSkyBlue = 2131230835;
    public static final int LightSlateGray = 2131230844;
    public static final int LightSteelBlue = 2131230817;
    public static final int LightWhite = 2131230884;
    public static final int LightYellow = 2131230746;
    public static final int Lime = 2131230870;
    public static final int LimeGreen = 2131230860;
    public static final int Linen = 2131230777;
    public static final int Magenta = 2131230773;
    public static final int Maroon = 2131230840;
    public static final int MediumAquamarine = 2131230849;
    public static final int MediumBlue = 2131230879;
    public static final int MediumOrchid = 2131230813;
    public static final int MediumPurple = 2131230828;
    public static final int MediumSeaGreen = 2131230859;
    public static final int MediumSlateBlue = 2131230843;
    public static final int MediumSpringGreen = 2131230871;
    public static final int MediumTurquoise = 2131230854;
    public static final int MediumVioletRed = 2131230809;
    public static final int MidnightBlue = 2131230866;
    public static final int MintCream = 2131230781;
    public static final int MistyRose = 2131230756;
    public static final int Moccasin = 2131230758;
    public static final int NavajoWhite = 2131230759;
    public static final int Navy = 2131230881;
    public static final int OldLace = 2131230775;
    public static final int Olive = 2131230838;
    public static final int OliveDrab = 2131230846;
    public static final int Orange = 2131230764;
    public static final int OrangeRed = 2131230770;
    public static final int Orchid = 2131230802;
    public static final int PaleGoldenrod = 2131230791;
    public static final int PaleGreen = 2131230826;
    public static final int PaleTurquoise = 2131230818;
    public static final int PaleVioletRed = 2131230800;
    public static final int PapayaWhip = 2131230754;
    public static final int PeachPuff = 2131230760;
    public static final int Peru = 2131230807;
    public static final int Pink = 2131230762;
    public static final int Plum = 2131230797;
    public static final int PowderBlue = 2131230816;
    public static final int Purple = 2131230839;
    public static final int Red = 2131230774;
    public static final int RosyBrown = 2131230812;
    public static final int RoyalBlue = 2131230857;
    public static final int SaddleBrown = 2131230831;
    public static final int Salmon = 2131230779;
    public static final int SandyBrown = 2131230785;
    public static final int SeaGreen = 2131230862;
    public static final int Seashell = 2131230752;
    public static final int Sienna = 2131230823;
    public static final int Silver = 2131230810;
    public static final int SkyBlue = 2131230836;
    public static final int SlateBlue = 2131230847;
    public static final int SlateGray = 2131230845;
    public static final int Snow = 2131230748;
    public static final int SpringGreen = 2131230869;
    public static final int SteelBlue = 2131230856;
    public static final int Tan = 2131230805;
    public static final int Teal = 2131230875;
    public static final int Thistle = 2131230803;
    public static final int Tomato = 2131230769;
    public static final int Turquoise = 2131230858;
    public static final int Violet = 2131230792;
    public static final int Wheat = 2131230784;
    public static final int White = 2131230744;
    public static final int WhiteSmoke = 2131230782;
    public static final int Yellow = 2131230747;
    public static final int YellowGreen = 2131230824;
    public static final int aqua = 2131230734;
    public static final int background = 2131230891;
    public static final int black = 2131230742;
    public static final int blue = 2131230738;
    public static final int color_sort_text = 2131230899;
    public static final int darkblue = 2131230740;
    public static final int darkgray = 2131230723;
    public static final int darkgray2 = 2131230724;
    public static final int fuchsia = 2131230727;
    public static final int gray = 2131230730;
    public static final int green = 2131230737;
    public static final int indicator_text_color = 2131230900;
    public static final int lightblue = 2131230739;
    public static final int lightgray = 2131230725;
    public static final int lime = 2131230735;
    public static final int maroon = 2131230733;
    public static final int navy = 2131230741;
    public static final int olive = 2131230731;
    public static final int pop_menu_shadow_color = 2131230890;
    public static final int purple = 2131230732;
    public static final int red = 2131230728;
    public static final int share_border = 2131230887;
    public static final int share_cancel_text = 2131230888;
    public static final int share_text = 2131230889;
    public static final int silver = 2131230729;
    public static final int snow = 2131230721;
    public static final int snow_bk = 2131230722;
    public static final int teal = 2131230736;
    public static final int transparent = 2131230743;
    public static final int white = 2131230720;
    public static final int yellow = 2131230726;
  }

  public static final class dimen
  {
    public static final int activity_horizontal_margin = 2131296265;
    public static final int navi_tabbar_font_size = 2131296264;
    public static final int subtabbar_font_size = 2131296259;
    public static final int subtabbar_padding_bottom = 2131296263;
    public static final int subtabbar_padding_left = 2131296260;
    public static final int subtabbar_padding_right = 2131296262;
    public static final int subtabbar_padding_top = 2131296261;
    public static final int text_size_medium = 2131296258;
    public static final int text_size_small = 2131296257;
    public static final int text_size_xsmall = 2131296256;
  }

  public static final class drawable
  {
    public static final int back = 2130837504;
    public static final int back_to_errorpage = 2130837505;
    public static final int bg_small = 2130837507;
    public static final int bottom_dialog_shareto = 2130837508;
    public static final int btn_refresh = 2130837511;
    public static final int checknetwork_shape = 2130837512;
    public static final int error = 2130837515;
    public static final int error2 = 2130837516;
    public static final int error_bg = 2130837517;
    public static final int error_loading = 2130837518;
    public static final int head_dialog_shareto = 2130837519;
    public static final int ic_launcher = 2130837521;
    public static final int left = 2130837523;
    public static final int loading_anim1 = 2130837524;
    public static final int loading_anim2 = 2130837525;
    public static final int loading_anim3 = 2130837526;
    public static final int loading_anim4 = 2130837527;
    public static final int loading_anim5 = 2130837528;
    public static final int loading_anim6 = 2130837529;
    public static final int loading_anim7 = 2130837530;
    public static final int loading_anim8 = 2130837531;
    public static final int network = 2130837550;
    public static final int nonetwork = 2130837551;
    public static final int progressbar_bang = 2130837553;
    public static final int progressbar_gou = 2130837554;
    public static final int progressbar_xia = 2130837555;
    public static final int reconnect_shape = 2130837556;
    public static final int refresh = 2130837557;
    public static final int webview_loading = 2130837588;
    public static final int webview_loading_xia = 2130837589;
  }

  public static final class id
  {
    public static final int anim_iv = 2131361972;
    public static final int auto_focus = 2131361792;
    public static final int container = 2131361837;
    public static final int decode = 2131361793;
    public static final int decode_failed = 2131361794;
    public static final int decode_succeeded = 2131361795;
    public static final int error_gou_view = 2131361860;
    public static final int error_tips_view = 2131361868;
    public static final int float_window_small_start = 2131361882;
    public static final int id_iv_left = 2131361861;
    public static final int id_iv_right = 2131361862;
    public static final int id_to_error = 2131361879;
    public static final int img_error = 2131361864;
    public static final int launch_product_query = 2131361798;
    public static final int percent = 2131361881;
    public static final int progressbar_layout = 2131361971;
    public static final int quit = 2131361799;
    public static final int restart_preview = 2131361796;
    public static final int return_scan_result = 2131361797;
    public static final int small_window_layout = 2131361880;
    public static final int text_connection = 2131361863;
    public static final int text_error1 = 2131361866;
    public static final int text_error2 = 2131361867;
    public static final int text_error3 = 2131361870;
    public static final int text_num3 = 2131361877;
    public static final int text_tips1 = 2131361872;
    public static final int text_tips2 = 2131361874;
    public static final int text_tips3 = 2131361876;
    public static final int text_title = 2131361871;
    public static final int tips1 = 2131361873;
    public static final int tips2 = 2131361875;
    public static final int tips3 = 2131361878;
    public static final int zfzs = 2131361865;
    public static final int zfzs2 = 2131361869;
  }

  public static final class layout
  {
    public static final int activity_main = 2130903045;
    public static final int error_shandianbang = 2130903050;
    public static final int error_shandiangou = 2130903051;
    public static final int error_shandianwang = 2130903052;
    public static final int error_shandianxia = 2130903053;
    public static final int error_tips = 2130903054;
    public static final int float_window_small = 2130903055;
    public static final int loading = 2130903059;
  }

  public static final class string
  {
    public static final int app_name = 2131099648;
    public static final int back_to_errorpage = 2131099678;
    public static final int btn_check = 2131099673;
    public static final int btn_reconnect = 2131099674;
    public static final int cube_mints_exit_tip = 2131099649;
    public static final int cube_ptr_hours_ago = 2131099663;
    public static final int cube_ptr_last_update = 2131099660;
    public static final int cube_ptr_minutes_ago = 2131099662;
    public static final int cube_ptr_pull_down = 2131099655;
    public static final int cube_ptr_pull_down_to_refresh = 2131099656;
    public static final int cube_ptr_refresh_complete = 2131099659;
    public static final int cube_ptr_refreshing = 2131099658;
    public static final int cube_ptr_release_to_refresh = 2131099657;
    public static final int cube_ptr_seconds_ago = 2131099661;
    public static final int cube_views_load_more_click_to_load_more = 2131099651;
    public static final int cube_views_load_more_error = 2131099654;
    public static final int cube_views_load_more_loaded_empty = 2131099653;
    public static final int cube_views_load_more_loaded_no_more = 2131099652;
    public static final int cube_views_load_more_loading = 2131099650;
    public static final int erro1 = 2131099670;
    public static final int erro2 = 2131099671;
    public static final int erro3 = 2131099672;
    public static final int num1 = 2131099679;
    public static final int num2 = 2131099681;
    public static final int num3 = 2131099683;
    public static final int refresh_btn = 2131099675;
    public static final int server_busy = 2131099664;
    public static final int text1 = 2131099680;
    public static final int text2 = 2131099682;
    public static final int text3 = 2131099684;
    public static final int tips = 2131099677;
    public static final int title2 = 2131099669;
    public static final int title_bang = 2131099666;
    public static final int title_gou = 2131099665;
    public static final int title_wang = 2131099667;
    public static final int title_xia = 2131099668;
    public static final int tyrconnect = 2131099676;
  }

  public static final class style
  {
    public static final int AnimationFade = 2131165186;
    public static final int AppBaseTheme = 2131165184;
    public static final int AppTheme = 2131165185;
    public static final int LoadingDialog1 = 2131165188;
    public static final int ShareDialog = 2131165187;
    public static final int Widget = 2131165189;
    public static final int Widget_Share = 2131165194;
    public static final int Widget_Share_Icon = 2131165195;
    public static final int Widget_Share_Text = 2131165196;
    public static final int Widget_SortTab = 2131165190;
    public static final int Widget_SortTab_Icon = 2131165192;
    public static final int Widget_SortTab_RL = 2131165193;
    public static final int Widget_SortTab_Text = 2131165191;
  }

  public static final class styleable
  {
    public static final int[] BaseImageView = { 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976 };
    public static final int BaseImageView_animResId = 0;
    public static final int BaseImageView_defaultImage = 3;
    public static final int BaseImageView_errorImage = 4;
    public static final int BaseImageView_innerShadowColor = 6;
    public static final int BaseImageView_innerShadowWidth = 5;
    public static final int BaseImageView_roundCorners = 2;
    public static final int BaseImageView_showAsCircle = 1;
    public static final int[] GifView = { 2130771968 };
    public static final int GifView_gifResId = 0;
    public static final int[] PowerImageView = { 2130771969 };
    public static final int PowerImageView_auto_play = 0;
  }
}
