/*
 * Holds integer identifiers of layout resources as compile-time constants, passed by number when a
 * layout is inflated.
 */
package androidx.appcompat;

public abstract class R$layout {
    /**
     * Values share the prefix 0x7f0c; for example, 2131492866 equals 0x7f0c0002, matching its hex
     * note.
     */
    public static final int abc_action_menu_item_layout = 2131492866; // 0x7f0c0002
    public static final int abc_action_menu_layout = 2131492867; // 0x7f0c0003
    public static final int abc_action_mode_close_item_material = 2131492869; // 0x7f0c0005
    public static final int abc_cascading_menu_item_layout = 2131492875; // 0x7f0c000b
    public static final int abc_list_menu_item_checkbox = 2131492878; // 0x7f0c000e
    public static final int abc_list_menu_item_icon = 2131492879; // 0x7f0c000f
    public static final int abc_list_menu_item_radio = 2131492881; // 0x7f0c0011
    public static final int abc_popup_menu_header_item_layout = 2131492882; // 0x7f0c0012
    public static final int abc_popup_menu_item_layout = 2131492883; // 0x7f0c0013
}
