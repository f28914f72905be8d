// Stand-in for the game's common texts (not the game): plain English.
package net.minecraft.network.chat;

public final class CommonComponents {
    public static final Component GUI_OK = Component.literal("OK");
    public static final Component GUI_YES = Component.literal("Yes");
    public static final Component GUI_NO = Component.literal("No");
}
