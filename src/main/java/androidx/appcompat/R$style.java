/*
 * Holds two style identifiers as inlined constants, both in the 0x7f10 range.
 */
package androidx.appcompat;

public abstract class R$style {
    public static final int TextAppearance_AppCompat_Caption = 2131755506; // 0x7f1001f2
    public static final int Theme_AppCompat_Light = 2131755666; // 0x7f100292
}
