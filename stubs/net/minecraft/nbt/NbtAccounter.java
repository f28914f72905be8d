// Stand-in for the game's NBT size limit (not the game): only the unlimited one is used.
package net.minecraft.nbt;

public final class NbtAccounter {
    public static NbtAccounter unlimitedHeap() {
        return new NbtAccounter();
    }
}
