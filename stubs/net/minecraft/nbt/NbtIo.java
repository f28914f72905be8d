// Stand-in for the game's NBT reader (not the game): hands on to adventure-nbt.
package net.minecraft.nbt;

import java.io.IOException;
import java.io.InputStream;

import net.kyori.adventure.nbt.BinaryTagIO;

public final class NbtIo {
    public static CompoundTag readCompressed(InputStream in, NbtAccounter accounter) throws IOException {
        return new CompoundTag(BinaryTagIO.unlimitedReader().read(in, BinaryTagIO.Compression.GZIP));
    }
}
