// Stand-in for Chromium's chrome R: a host class that is not rebuilt here. It holds the ids of the
// context menu items that ChromeContextMenuPopulator adds.
package org.chromium.chrome;

public final class R {
    public static final class id {
        public static final int contextmenu_open_in_new_tab = 0x7f7e0001;
        public static final int contextmenu_open_in_incognito_tab = 0x7f7e0002;
        public static final int contextmenu_copy_link_address = 0x7f7e0003;
        public static final int contextmenu_save_image = 0x7f7e0004;
        public static final int contextmenu_open_image_in_new_tab = 0x7f7e0005;
        public static final int contextmenu_search_by_image = 0x7f7e0006;
        public static final int contextmenu_share_image = 0x7f7e0007;
    }
}
