package pro.emptyprojects.tgproxy;

public final class R {
    private R() {}

    public static final class string {
        public static int app_name = 2131165184;
        public static int start = 2131165220;
        public static int stop = 2131165225;
        public static int restarting = 2131165215;
        public static int state_running = 2131165221;
        public static int state_starting = 2131165222;
        public static int state_stopped = 2131165223;
        public static int connect = 2131165190;
        public static int disconnect = 2131165196;
        public static int connect_telegram = 2131165191;
        public static int no_telegram = 2131165206;
        public static int port = 2131165212;
        public static int secret = 2131165217;
        public static int copy = 2131165192;
        public static int new_secret = 2131165204;
        public static int reset = 2131165213;
        public static int dc_ips = 2131165194;
        public static int engine_label = 2131165197;
        public static int cfproxy = 2131165188;
        public static int cf_domains = 2131165186;
        public static int pool_size = 2131165211;
        public static int h2 = 2131165200;
        public static int restart = 2131165214;
        public static int saved_restart = 2131165216;
        public static int not_saved = 2131165207;
        public static int stats_line = 2131165224;
        public static int log = 2131165202;
        public static int settings = 2131165218;
        public static int verbose = 2131165226;
        public static int notification_title = 2131165210;
        public static int notification_text = 2131165209;
        public static int notification_channel = 2131165208;
        public static int link_copied = 2131165201;
        public static int log_copied = 2131165203;
        public static int clear = 2131165189;
        public static int group_connection = 2131165199;
        public static int group_cloudflare = 2131165198;
        public static int settings_hint = 2131165219;
        public static int dc_ips_hint = 2131165195;
        public static int cf_domains_hint = 2131165187;
        public static int battery = 2131165185;
        public static int worker_domains = 2131165227;
        public static int worker_domains_hint = 2131165228;
        public static int no_secure = 2131165205;
        public static int copy_link = 2131165193;

        private string() {}
    }

    public static final class color {
        public static int bg = 2130771968;
        public static int surface = 2130771978;
        public static int ink = 2130771971;
        public static int muted = 2130771973;
        public static int line = 2130771972;
        public static int running = 2130771976;
        public static int starting = 2130771977;
        public static int field = 2130771969;
        public static int primary = 2130771974;
        public static int primary_dark = 2130771975;
        public static int icon_bg = 2130771970;

        private color() {}
    }

    public static final class drawable {
        public static int ic_plane = 2130837510;
        public static int ic_settings = 2130837512;
        public static int ic_power = 2130837511;
        public static int bg_power = 2130837508;
        public static int bg_ring = 2130837509;
        public static int bg_panel = 2130837507;
        public static int bg_field = 2130837506;
        public static int bg_btn_primary = 2130837505;
        public static int bg_btn_outline = 2130837504;
        public static int ic_stat = 2130837513;

        private drawable() {}
    }

    public static final class layout {
        public static int activity_main = 2131034112;
        public static int activity_settings = 2131034113;

        private layout() {}
    }

    public static final class id {
        public static int settings = 2130968597;
        public static int toggle = 2130968601;
        public static int status = 2130968599;
        public static int stats = 2130968598;
        public static int copy_link = 2130968580;
        public static int secret = 2130968596;
        public static int new_secret = 2130968587;
        public static int port = 2130968590;
        public static int reset = 2130968591;
        public static int dc_ips = 2130968581;
        public static int engine = 2130968582;
        public static int cfproxy = 2130968579;
        public static int cf_domains = 2130968578;
        public static int pool_size = 2130968589;
        public static int h2 = 2130968583;
        public static int restart = 2130968592;
        public static int log = 2130968584;
        public static int log_copy = 2130968586;
        public static int log_clear = 2130968585;
        public static int verbose = 2130968602;
        public static int battery = 2130968577;
        public static int worker_domains = 2130968603;
        public static int address = 2130968576;
        public static int scroll = 2130968595;
        public static int ring_outer = 2130968594;
        public static int ring_inner = 2130968593;
        public static int telegram = 2130968600;
        public static int no_secure = 2130968588;

        private id() {}
    }

    public static final class font {
        public static int manrope = 2130903040;
        public static int manrope_medium = 2130903043;
        public static int manrope_bold = 2130903041;
        public static int manrope_extrabold = 2130903042;

        private font() {}
    }

    public static final class style {
        public static int Base_AppTheme = 2131230723;
        public static int AppTheme = 2131230722;
        public static int AppBar = 2131230720;
        public static int AppBar_Title = 2131230721;
        public static int Btn = 2131230724;
        public static int Btn_Primary = 2131230725;
        public static int Btn_Text = 2131230726;
        public static int Panel = 2131230731;
        public static int Header = 2131230729;
        public static int Label = 2131230730;
        public static int Caption = 2131230727;
        public static int Field = 2131230728;
        public static int Toggle = 2131230732;

        private style() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131099648;

        private mipmap() {}
    }
}
