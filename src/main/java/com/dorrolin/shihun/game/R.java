package com.dorrolin.shihun.game;

public final class R {

    public static final class anim {
        public static final int loading = 2130968591;
        public static final int loading1 = 2130968592;
        public static final int unipay_anim_in_from_left = 2130968594;
        public static final int unipay_anim_in_from_right = 2130968595;
        public static final int unipay_anim_out_to_left = 2130968596;
        public static final int unipay_anim_out_to_right = 2130968597;
    }

    public static final class array {
        public static final int backimage = 2131623936;
    }

    public static final class color {
        public static final int updatetextcolor = 2131427434;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131230837;
        public static final int activity_vertical_margin = 2131230838;
    }

    public static final class drawable {
        public static final int banhao_di = 2130837590;
        public static final int barbgimg = 2130837591;
        public static final int d1 = 2130837686;
        public static final int d2 = 2130837687;
        public static final int d3 = 2130837688;
        public static final int d4 = 2130837689;
        public static final int d5 = 2130837690;
        public static final int d6 = 2130837691;
        public static final int gamelaunch = 2130837716;
        public static final int ic_launcher = 2130837725;
        public static final int ldwebclose = 2130837730;
        public static final int ldwebforward = 2130837731;
        public static final int ldwebgoback = 2130837732;
        public static final int ldwebreload = 2130837733;
        public static final int progress_di = 2130837822;
        public static final int progress_xin = 2130837823;
        public static final int skip = 2130837834;
        public static final int splash = 2130837836;
        public static final int unipay_pic_load = 2130837839;
        public static final int unipay_pic_tipsbg_thin = 2130837840;
    }

    public static final class id {
        public static final int btnskip = 2131493273;
        public static final int cancel = 2131493159;
        public static final int image = 2131492943;
        public static final int linearLayout1 = 2131493108;
        public static final int linearLayout2 = 2131493326;
        public static final int linearLayout3 = 2131493329;
        public static final int progressBar = 2131493333;
        public static final int progressText = 2131493334;
        public static final int relativeLayout3 = 2131493272;
        public static final int src_pic = 2131493160;
        public static final int sure = 2131493158;
        public static final int textViewCurVer = 2131493328;
        public static final int textViewCurVerLabel = 2131493327;
        public static final int textViewInfo = 2131493336;
        public static final int textViewNewVer = 2131493331;
        public static final int textViewNewVerLabel = 2131493330;
        public static final int textViewPercent = 2131493335;
        public static final int unipay_id_LoadingTxt = 2131493325;
        public static final int unipay_id_ProgressDialog = 2131493323;
        public static final int unipay_id_WebView = 2131493322;
        public static final int unipay_progress = 2131493324;
        public static final int updateProgress = 2131493332;
        public static final int videoContainer = 2131493271;
    }

    public static final class layout {
        public static final int activity_main = 2130903068;
        public static final int clip_picture = 2130903098;
        public static final int playvideo = 2130903149;
        public static final int unipay_layout_activity_web = 2130903164;
        public static final int unipay_layout_activity_web_x5 = 2130903165;
        public static final int unipay_layout_loadding = 2130903166;
        public static final int updateengine = 2130903167;
    }

    public static final class menu {
        public static final int main = 2131689472;
    }

    public static final class string {
        public static final int _data_data_ = 2131165652;
        public static final int apkName = 2131165618;
        public static final int app_name = 2131165285;
        public static final int channel_id = 2131165620;
        public static final int channel_id_tiger = 2131165621;
        public static final int crash_log_url = 2131165646;
        public static final int currentres = 2131165613;
        public static final int exitno = 2131165612;
        public static final int exittip = 2131165610;
        public static final int exityes = 2131165611;
        public static final int firstpage = 2131165656;
        public static final int flurryid = 2131165653;
        public static final int gameso_name = 2131165649;
        public static final int gameso_private_path = 2131165651;
        public static final int gameso_res_path = 2131165650;
        public static final int lastpage = 2131165657;
        public static final int latestres = 2131165614;
        public static final int local_apkName = 2131165619;
        public static final int msdkAppkey = 2131165658;
        public static final int msdkAppkeyty = 2131165664;
        public static final int no_space_tip = 2131165645;
        public static final int offerid = 2131165663;
        public static final int offeridty = 2131165669;
        public static final int qp1 = 2131165659;
        public static final int qp2 = 2131165660;
        public static final int qpty1 = 2131165665;
        public static final int qpty2 = 2131165666;
        public static final int share_content = 2131165670;
        public static final int share_img_url = 2131165672;
        public static final int share_title = 2131165577;
        public static final int share_url = 2131165671;
        public static final int splash_time = 2131165609;
        public static final int strinfo_big_update_tip = 2131165630;
        public static final int strinfo_download_fail = 2131165641;
        public static final int strinfo_download_finish_tip2 = 2131165637;
        public static final int strinfo_exit = 2131165629;
        public static final int strinfo_game_name = 2131165625;
        public static final int strinfo_go_on = 2131165632;
        public static final int strinfo_net_connect_retry_tip = 2131165642;
        public static final int strinfo_request_permission = 2131165639;
        public static final int strinfo_res_error = 2131165647;
        public static final int strinfo_res_error_verify = 2131165648;
        public static final int strinfo_retry = 2131165628;
        public static final int strinfo_software_update = 2131165633;
        public static final int strinfo_start_download = 2131165624;
        public static final int strinfo_storage_permission_explain = 2131165640;
        public static final int strinfo_sure = 2131165638;
        public static final int strinfo_too_large_size_1 = 2131165631;
        public static final int strinfo_update = 2131165636;
        public static final int strinfo_update_fail_tip = 2131165626;
        public static final int strinfo_update_immediate = 2131165634;
        public static final int strinfo_update_immediate_not_wifi = 2131165635;
        public static final int strinfo_update_retry_tip = 2131165627;
        public static final int strinfo_updating_tip = 2131165643;
        public static final int umengEnable = 2131165654;
        public static final int update_default_select_url = 2131165622;
        public static final int update_log_url = 2131165644;
        public static final int update_need_select = 2131165623;
        public static final int update_url = 2131165616;
        public static final int updatetips = 2131165615;
        public static final int verfile_name = 2131165617;
        public static final int webviewexit = 2131165655;
        public static final int wp1 = 2131165661;
        public static final int wp2 = 2131165662;
        public static final int wpty1 = 2131165667;
        public static final int wpty2 = 2131165668;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296624;
        public static final int AppTheme = 2131296625;
        public static final int unipay_text = 2131296644;
        public static final int unipay_toast = 2131296643;
    }

    public static final class xml {
        public static final int apollo_file_paths = 2131034112;
        public static final int filepaths = 2131034113;
    }
}
