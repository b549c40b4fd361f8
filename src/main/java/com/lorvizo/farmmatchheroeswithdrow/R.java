package com.lorvizo.farmmatchheroeswithdrow;

public final class R {
    private R() {
    }

    public static final class xml {
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;
        public static int remote_config_defaults = 2131951623;

        private xml() {
        }
    }

    public static final class drawable {
        public static int backgroundnew = 2131165306;
        public static int btn_blue = 2131165307;
        public static int btn_green = 2131165312;
        public static int btn_orange = 2131165313;
        public static int card_bg = 2131165318;
        public static int card_glass = 2131165319;
        public static int carrot = 2131165320;
        public static int circle_white = 2131165321;
        public static int dialog_bg = 2131165346;
        public static int dialog_glass = 2131165347;
        public static int farm = 2131165348;
        public static int glass_bg = 2131165349;
        public static int glow_effect = 2131165350;
        public static int gradient_bg = 2131165353;
        public static int home_bg = 2131165354;
        public static int ic_app = 2131165355;
        public static int ic_arrow_back = 2131165356;
        public static int ic_binance = 2131165358;
        public static int ic_bkash = 2131165359;
        public static int ic_carrot = 2131165366;
        public static int ic_cart = 2131165367;
        public static int ic_coin = 2131165370;
        public static int ic_copy = 2131165371;
        public static int ic_email = 2131165372;
        public static int ic_filter = 2131165375;
        public static int ic_google = 2131165376;
        public static int ic_history = 2131165377;
        public static int ic_launcher_background = 2131165379;
        public static int ic_launcher_foreground = 2131165380;
        public static int ic_lock = 2131165381;
        public static int ic_maintenance = 2131165385;
        public static int ic_nagad = 2131165391;
        public static int ic_payment = 2131165395;
        public static int ic_person = 2131165396;
        public static int ic_rocket = 2131165397;
        public static int ic_search = 2131165398;
        public static int ic_settings = 2131165400;
        public static int ic_shop = 2131165401;
        public static int ic_sparkle = 2131165402;
        public static int ic_tractor = 2131165403;
        public static int ic_whatsapp = 2131165404;
        public static int img = 2131165405;
        public static int input_bg = 2131165406;
        public static int legend_bg = 2131165407;
        public static int loading_bar_bg = 2131165408;
        public static int loading_bar_progress = 2131165409;
        public static int name = 2131165469;
        public static int neon_glow_circle = 2131165471;
        public static int price_bubble = 2131165485;
        public static int progress_bg = 2131165486;
        public static int progress_fill = 2131165487;
        public static int round_transparent = 2131165488;
        public static int round_white = 2131165489;
        public static int round_white_small = 2131165490;
        public static int rounded_button_bg = 2131165491;
        public static int rounded_outline_button = 2131165492;
        public static int rounded_square_teal = 2131165493;
        public static int shine_effect = 2131165494;
        public static int spinner_bg = 2131165495;
        public static int splash = 2131165496;
        public static int start = 2131165497;
        public static int store_glow_bg = 2131165498;
        public static int switch_thumb = 2131165499;
        public static int switch_thumb_anim = 2131165500;
        public static int switch_track = 2131165501;
        public static int switch_track_anim = 2131165502;
        public static int thumb_slide = 2131165504;
        public static int tile_air = 2131165505;
        public static int tile_earth = 2131165506;
        public static int tile_fire = 2131165507;
        public static int tile_fire_core = 2131165508;
        public static int tile_lightning = 2131165509;
        public static int tile_mud = 2131165510;
        public static int tile_placeholder = 2131165511;
        public static int tile_steam = 2131165512;
        public static int tile_storm = 2131165513;
        public static int tile_water = 2131165514;
        public static int tile_water_core = 2131165515;

        private drawable() {
        }
    }

    public static final class color {
        public static int coin_gold = 2131034163;
        public static int farm_accent = 2131034219;
        public static int farm_background = 2131034220;
        public static int farm_dark_background = 2131034221;
        public static int farm_primary = 2131034222;
        public static int farm_primary_dark = 2131034223;
        public static int farm_text_primary = 2131034224;
        public static int farm_text_primary_dark = 2131034225;
        public static int farm_text_secondary = 2131034226;
        public static int farm_text_secondary_dark = 2131034227;
        public static int golden_button = 2131034230;
        public static int golden_yellow = 2131034231;
        public static int green = 2131034232;
        public static int ic_launcher_background = 2131034235;
        public static int orange = 2131035063;
        public static int orange_red = 2131035064;
        public static int purple_500 = 2131035073;
        public static int red = 2131035074;
        public static int teal_700 = 2131035087;
        public static int white = 2131035090;

        private color() {
        }
    }

    public static final class id {
        public static int acceptTerms = 2131230736;
        public static int accountEdt = 2131230770;
        public static int accountTxt = 2131230771;
        public static int amountEdt = 2131230803;
        public static int amountTxt = 2131230804;
        public static int appLogo = 2131230809;
        public static int balanceTxt = 2131230821;
        public static int btnContact = 2131230839;
        public static int btnRetry = 2131230840;
        public static int buttonLayout = 2131230841;
        public static int changePasswordBtn = 2131230855;
        public static int coinsCard = 2131230865;
        public static int coinsLabel = 2131230866;
        public static int coinsText = 2131230867;
        public static int coinsTxt = 2131230868;
        public static int confirmPassword = 2131230871;
        public static int contactLayout = 2131230874;
        public static int copyUidBtn = 2131230881;
        public static int currentPassword = 2131230885;
        public static int dateTxt = 2131230891;
        public static int editProfileBtn = 2131230926;
        public static int email = 2131230930;
        public static int emailLabel = 2131230931;
        public static int emailText = 2131230932;
        public static int fab_contact = 2131230943;
        public static int filterHint = 2131230949;
        public static int forgotPasswordText = 2131230959;
        public static int googleBtn = 2131230967;
        public static int headerLayout = 2131230973;
        public static int historyBtn = 2131230978;
        public static int ic_filter = 2131230984;
        public static int ic_search = 2131230985;
        public static int icon = 2131230986;
        public static int levelLabel = 2131231008;
        public static int levelText = 2131231009;
        public static int loading = 2131231016;
        public static int loadingMessage = 2131231017;
        public static int loginBtn = 2131231018;
        public static int logo = 2131231019;
        public static int mainContainer = 2131231021;
        public static int maintMsg = 2131231022;
        public static int maintTitle = 2131231023;
        public static int methodIcon = 2131231050;
        public static int methodSpinner = 2131231051;
        public static int methodTxt = 2131231052;
        public static int nameLabel = 2131231085;
        public static int nameText = 2131231086;
        public static int nameTxt = 2131231087;
        public static int newPassword = 2131231101;
        public static int password = 2131231139;
        public static int paymentTypeTxt = 2131231143;
        public static int pic = 2131231146;
        public static int privacyPolicyLink = 2131231151;
        public static int profileImage = 2131231152;
        public static int progressBarBg = 2131231153;
        public static int progressFill = 2131231154;
        public static int progressGlow = 2131231155;
        public static int progressPercent = 2131231156;
        public static int progressShine = 2131231157;
        public static int radio2x = 2131231161;
        public static int radioGroup = 2131231162;
        public static int radioInstant = 2131231163;
        public static int recyclerView = 2131231166;
        public static int scrollRoot = 2131231184;
        public static int searchBox = 2131231187;
        public static int searchContainer = 2131231188;
        public static int signOutBtn = 2131231208;
        public static int splash_root = 2131231220;
        public static int statusDot = 2131231238;
        public static int statusLegend = 2131231239;
        public static int statusTxt = 2131231240;
        public static int submitBtn = 2131231244;
        public static int summarySub = 2131231246;
        public static int summaryTxt = 2131231247;
        public static int swipeRefresh = 2131231249;
        public static int termsLink = 2131231264;
        public static int toolbar = 2131231286;
        public static int uidLabel = 2131231302;
        public static int uidText = 2131231303;
        public static int uidTxt = 2131231304;
        public static int whatsappBtn = 2131231322;
        public static int withdrawBtn = 2131231326;

        private id() {
        }
    }

    public static final class string {
        public static int app_name = 2131755038;
        public static int default_web_client_id = 2131755075;
        public static int firebase_database_url = 2131755084;
        public static int gcm_defaultSenderId = 2131755085;
        public static int google_api_key = 2131755086;
        public static int google_app_id = 2131755087;
        public static int google_crash_reporting_api_key = 2131755088;
        public static int google_storage_bucket = 2131755089;
        public static int project_id = 2131755205;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_FarmMatchHeroesWithdrow = 2131820632;
        public static int Theme_FarmMatchHeroesWithdrow = 2131821164;

        private style() {
        }
    }

    public static final class layout {
        public static int activity_login = 2131427356;
        public static int activity_main = 2131427357;
        public static int activity_maintenance = 2131427358;
        public static int activity_profile = 2131427359;
        public static int activity_splash = 2131427360;
        public static int activity_withdraw = 2131427361;
        public static int activity_withdraw_history = 2131427362;
        public static int dialog_change_password = 2131427381;
        public static int dialog_loading = 2131427382;
        public static int dialog_payment_type = 2131427383;
        public static int item_withdraw = 2131427386;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_foreground = 2131558401;
        public static int ic_launcher_round = 2131558402;

        private mipmap() {
        }
    }
}
