package com.jalmezo.loginsql;

public final class R {

    public static final class xml {
        public static final int backup_rules = 2132082688;
        public static final int data_extraction_rules = 2132082689;

        private xml() {
        }
    }

    private R() {
    }

    public static final class array {
        public static final int tabs = 2130903040;

        private array() {
        }
    }

    public static final class color {
        public static final int black = 2131099681;
        public static final int gray_200 = 2131099752;
        public static final int purple_200 = 2131100239;
        public static final int purple_500 = 2131100240;
        public static final int purple_700 = 2131100241;
        public static final int teal_200 = 2131100255;
        public static final int teal_700 = 2131100256;
        public static final int tsma = 2131100262;
        public static final int tsma_blue = 2131100263;
        public static final int tsma_orange = 2131100264;
        public static final int tsma_pink = 2131100265;
        public static final int white = 2131100266;
        public static final int yellow = 2131100267;
        public static final int zereshki = 2131100268;

        private color() {
        }
    }

    public static final class drawable {
        public static final int background = 2131230807;
        public static final int background555 = 2131230808;
        public static final int background_noheader = 2131230809;
        public static final int gradient_backgrounf = 2131230844;
        public static final int header_wallpaper = 2131230845;
        public static final int ic__ = 2131230846;
        public static final int ic_baseline_exit_to_app_24 = 2131230847;
        public static final int ic_baseline_network_check_24 = 2131230848;
        public static final int ic_baseline_settings_24 = 2131230849;
        public static final int ic_baseline_share_24 = 2131230850;
        public static final int ic_baseline_update_24 = 2131230851;
        public static final int ic_launch = 2131230854;
        public static final int ic_launche_background = 2131230855;
        public static final int ic_launche_foreground = 2131230856;
        public static final int ic_launcher_background = 2131230858;
        public static final int ic_launcher_foreground = 2131230859;
        public static final int ic_name_ic = 2131230867;
        public static final int ic_one = 2131230868;
        public static final int ic_three = 2131230870;
        public static final int ic_tsma_qrcode_ic = 2131230871;
        public static final int ic_two = 2131230872;
        public static final int logotsma_2 = 2131230873;
        public static final int tsma_logo = 2131230992;

        private drawable() {
        }
    }

    public static final class font {
        public static final int vazir_medium = 2131296256;

        private font() {
        }
    }

    public static final class id {
        public static final int SplashScreenImage = 2131361804;
        public static final int connection_switch = 2131361925;
        public static final int coordinator = 2131361932;
        public static final int drawer_layout = 2131361968;
        public static final int drawer_layout_barcode = 2131361969;
        public static final int header_logo = 2131362019;
        public static final int img = 2131362033;
        public static final int login_txt = 2131362058;
        public static final int loginbtn = 2131362059;
        public static final int nav_exit = 2131362118;
        public static final int nav_login = 2131362119;
        public static final int nav_profile = 2131362120;
        public static final int nav_settings = 2131362121;
        public static final int nav_share = 2131362122;
        public static final int nav_update = 2131362123;
        public static final int nav_view = 2131362124;
        public static final int password_txt = 2131362156;
        public static final int qr_button = 2131362177;
        public static final int recycler_view = 2131362181;
        public static final int save_settings = 2131362191;
        public static final int spinner1 = 2131362230;
        public static final int toolbar = 2131362293;
        public static final int tv_card_collectionCodeName = 2131362305;
        public static final int tv_card_consumer = 2131362306;
        public static final int tv_card_dimension = 2131362307;
        public static final int tv_card_lable_code = 2131362308;
        public static final int tv_card_manufacture = 2131362309;
        public static final int tv_card_material = 2131362310;
        public static final int tv_card_partCode = 2131362311;
        public static final int tv_card_partCode2 = 2131362312;
        public static final int tv_card_productionGroup = 2131362313;
        public static final int tv_card_state = 2131362314;
        public static final int tv_card_weight = 2131362315;
        public static final int tv_card_year = 2131362316;
        public static final int tv_collectionCodeName = 2131362317;
        public static final int tv_consumer = 2131362318;
        public static final int tv_dimension = 2131362319;
        public static final int tv_lable_code = 2131362320;
        public static final int tv_manufacture = 2131362321;
        public static final int tv_material = 2131362322;
        public static final int tv_partCode = 2131362323;
        public static final int tv_partCode2 = 2131362324;
        public static final int tv_productGroup = 2131362325;
        public static final int tv_state = 2131362326;
        public static final int tv_weight = 2131362327;
        public static final int tv_year = 2131362328;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_bar_code = 2131558428;
        public static final int activity_details = 2131558429;
        public static final int activity_main = 2131558430;
        public static final int activity_pannel_documents = 2131558431;
        public static final int activity_production_data = 2131558432;
        public static final int activity_second = 2131558433;
        public static final int activity_settings = 2131558434;
        public static final int activity_splash_screen = 2131558435;
        public static final int header = 2131558453;
        public static final int item = 2131558454;

        private layout() {
        }
    }

    public static final class menu {
        public static final int main_menu = 2131623938;

        private menu() {
        }
    }

    public static final class mipmap {
        public static final int ic_launche = 2131689472;
        public static final int ic_launche_round = 2131689473;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 2131886108;
        public static final int hello_blank_fragment = 2131886143;
        public static final int navigation_drawer_close = 2131886228;
        public static final int navigation_drawer_open = 2131886229;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_LoginSQL = 2131952154;

        private style() {
        }
    }
}
