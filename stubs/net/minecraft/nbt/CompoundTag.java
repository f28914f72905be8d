// Stand-in for the game's compound NBT tag (not the game): wraps adventure-nbt; a missing key or another tag type gives the default.
package net.minecraft.nbt;

import java.util.Optional;

import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.NumberBinaryTag;
import net.kyori.adventure.nbt.StringBinaryTag;

public class CompoundTag {
    private final CompoundBinaryTag tag;

    CompoundTag(CompoundBinaryTag tag) {
        this.tag = tag;
    }

    public boolean contains(String key) {
        return tag.get(key) != null;
    }

    public CompoundTag getCompoundOrEmpty(String key) {
        return new CompoundTag(tag.get(key) instanceof CompoundBinaryTag c ? c : CompoundBinaryTag.empty());
    }

    public String getStringOr(String key, String fallback) {
        return tag.get(key) instanceof StringBinaryTag s ? s.value() : fallback;
    }

    // Numeric tags convert between widths, as in the game
    private Optional<NumberBinaryTag> number(String key) {
        return tag.get(key) instanceof NumberBinaryTag n ? Optional.of(n) : Optional.empty();
    }

    public long getLongOr(String key, long fallback) {
        return number(key).map(NumberBinaryTag::longValue).orElse(fallback);
    }

    public boolean getBooleanOr(String key, boolean fallback) {
        return number(key).map(n -> n.byteValue() != 0).orElse(fallback);
    }

    public Optional<Byte> getByte(String key) {
        return number(key).map(NumberBinaryTag::byteValue);
    }
}
