/*
 * Holds integer view identifiers as inlined compile-time constants, used to find views by number
 * in inflated layouts.
 */
package androidx.appcompat;

public abstract class R$id {
    /**
     * All entries share the high half 0x7f09, distinct from the 0x7f04 of the attribute constants,
     * so no id here equals an attribute value.
     */
    public static final int action_bar = 2131296308; // 0x7f090034
    public static final int action_bar_activity_content = 2131296309; // 0x7f090035
    public static final int action_bar_container = 2131296310; // 0x7f090036
    public static final int action_context_bar = 2131296316; // 0x7f09003c
    public static final int buttonPanel = 2131296371; // 0x7f090073
    public static final int content = 2131296401; // 0x7f090091
    public static final int contentPanel = 2131296402; // 0x7f090092
    public static final int customPanel = 2131296411; // 0x7f09009b
    public static final int group_divider = 2131296483; // 0x7f0900e3
    public static final int shortcut = 2131296685; // 0x7f0901ad
    public static final int spacer = 2131296698; // 0x7f0901ba
    public static final int split_action_bar = 2131296701; // 0x7f0901bd
    public static final int submenuarrow = 2131296719; // 0x7f0901cf
    public static final int title = 2131296756; // 0x7f0901f4
    public static final int topPanel = 2131296761; // 0x7f0901f9
}
