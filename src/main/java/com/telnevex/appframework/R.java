package com.telnevex.appframework;

public final class R {
    private R() {
    }

    public static final class xml {
        private xml() {
        }

        public static final int framework_provider_paths = 2131951617;
    }

    public static final class styleable {
        public static final int IRGAppAdsShapedImageView_irg_round_radius = 0;
        public static final int IRGAppAdsShapedImageView_irg_shape_mode = 1;
        public static final int[] IRGAppAdsShapedImageView;
        public static final int ShadowLayout_irg_sl_cornerRadius = 0;
        public static final int ShadowLayout_irg_sl_dx = 1;
        public static final int ShadowLayout_irg_sl_dy = 2;
        public static final int ShadowLayout_irg_sl_shadowColor = 3;
        public static final int ShadowLayout_irg_sl_shadowRadius = 4;
        public static final int ShadowLayout_sl_cornerRadius = 5;
        public static final int ShadowLayout_sl_dx = 6;
        public static final int ShadowLayout_sl_dy = 7;
        public static final int ShadowLayout_sl_shadowColor = 8;
        public static final int ShadowLayout_sl_shadowRadius = 9;
        public static final int[] ShadowLayout;

        static {
            IRGAppAdsShapedImageView = new int[]{2130903267, 2130903268};
            ShadowLayout = new int[]{2130903269, 2130903270, 2130903271, 2130903272, 2130903273, 2130903470, 2130903471, 2130903472, 2130903473, 2130903474};
        }

        private styleable() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755038;
        public static final int gdpr_alert_button_agree = 2131755051;
        public static final int gdpr_alert_button_continue = 2131755052;
        public static final int gdpr_alert_button_no = 2131755053;
        public static final int gdpr_alert_button_read = 2131755054;
        public static final int gdpr_alert_content_agree = 2131755055;
        public static final int gdpr_alert_content_continue = 2131755056;
        public static final int gdpr_alert_title = 2131755057;

        private string() {
        }
    }

    public static final class raw {
        private raw() {
        }

        public static final int irg_dincond_medium = 2131689475;
    }

    public static final class layout {
        public static final int gdpr_consent_alert = 2131492926;
        public static final int gdpr_consent_read_activity = 2131492927;

        private layout() {
        }
    }

    public static final class id {
        public static final int button_continue = 2131296376;
        public static final int button_no = 2131296378;
        public static final int circle = 2131296393;
        public static final int round_rect = 2131296566;
        public static final int tv_message = 2131296655;
        public static final int webView = 2131296665;

        private id() {
        }
    }

    public static final class drawable {
        public static final int gdpr_agree_button_normal = 2131165314;
        public static final int gdpr_agree_button_pressed = 2131165315;
        public static final int gdpr_agree_button_selector = 2131165316;

        private drawable() {
        }
    }

    public static final class attr {
        public static final int irg_round_radius = 2130903267;
        public static final int irg_shape_mode = 2130903268;
        public static final int irg_sl_cornerRadius = 2130903269;
        public static final int irg_sl_dx = 2130903270;
        public static final int irg_sl_dy = 2130903271;
        public static final int irg_sl_shadowColor = 2130903272;
        public static final int irg_sl_shadowRadius = 2130903273;

        private attr() {
        }
    }
}
