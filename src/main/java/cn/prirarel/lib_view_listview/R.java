package cn.prirarel.lib_view_listview;

public final class R {
    public static final class color {
        /** 透明 */
        public static final int transparent=0x7f060000;
        public static final int background=0x7f060001;
        public static final int title_color=0x7f060002;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070003;
        public static final int footer_height=0x7f070001;
        public static final int footer_padding=0x7f070002;
        public static final int header_height=0x7f070000;
    }
    public static final class drawable {
        public static final int ic_pulltorefresh_arrow=0x7f020359;
        public static final int ic_pulltorefresh_arrow_up=0x7f02035a;
    }
    public static final class id {
        public static final int action_settings=0x7f0500f7;
        public static final int content_layout=0x7f0500f6;
        public static final int content_list=0x7f0500f4;
        public static final int footer_arrow=0x7f0500ec;
        /** 底部下拉加载 */
        public static final int footer_hint_text=0x7f0500eb;
        public static final int footer_layout=0x7f050099;
        public static final int footer_progressbar=0x7f0500ea;
        public static final int header_arrow=0x7f0500f2;
        /** 头部下拉刷新布局 */
        public static final int header_content=0x7f0500ed;
        public static final int header_hint_text=0x7f0500ef;
        public static final int header_hint_time=0x7f0500f0;
        public static final int header_layout=0x7f0500f5;
        public static final int header_progressbar=0x7f0500f1;
        public static final int header_text_layout=0x7f0500ee;
        public static final int list_item_text=0x7f0500f3;
    }
    public static final class layout {
        public static final int vw_footer=0x7f03004f;
        /** 头部布局 */
        public static final int vw_header=0x7f030050;
        public static final int vw_list_item=0x7f030051;
        public static final int vw_scroll_view_content=0x7f030052;
        public static final int vw_xscrollview_layout=0x7f030053;
    }
    public static final class menu {
        public static final int main=0x7f0a0000;
    }
    public static final class string {
        public static final int action_settings=0x7f080001;
        public static final int app_name=0x7f080000;
        public static final int footer_hint_load_normal=0x7f080007;
        public static final int footer_hint_load_ready=0x7f080008;
        public static final int header_hint_refresh_loading=0x7f080005;
        public static final int header_hint_refresh_normal=0x7f080003;
        public static final int header_hint_refresh_ready=0x7f080004;
        public static final int header_hint_refresh_time=0x7f080006;
        public static final int hello_world=0x7f080002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
    }
}
