package com.tp.adx.common;

public final class R {

    private R() {
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int core_icon_close = 0x7f080182;
        public static final int core_loading = 0x7f080183;
        public static final int tp_icon = 0x7f0804ad;
    }
    public static final class id {

        private id() {
        }

        public static final int btn_close = 0x7f0a00d3;
        public static final int tp_drag_buttom = 0x7f0a05ff;
        public static final int tp_layout_info = 0x7f0a0631;
        public static final int tp_policy_agree_view = 0x7f0a0642;
        public static final int tp_policy_content_view = 0x7f0a0643;
        public static final int tp_policy_loading_view = 0x7f0a0644;
        public static final int tp_policy_reject_view = 0x7f0a0645;
        public static final int tp_policy_webview_area = 0x7f0a0646;
        public static final int tp_tips = 0x7f0a064b;
        public static final int tp_tx_appname = 0x7f0a0651;
    }
    public static final class layout {

        private layout() {
        }

        public static final int tp_layout_adinfo = 0x7f0d02c1;
        public static final int tp_layout_consent = 0x7f0d02c2;
        public static final int tp_layout_drap = 0x7f0d02c3;
        public static final int tp_privace_policy_layout = 0x7f0d02ca;
    }
    public static final class xml {

        private xml() {
        }

        public static final int tp_network_security_config = 0x7f15000b;
    }

}
