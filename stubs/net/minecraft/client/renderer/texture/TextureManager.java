// Stand-in for the game's texture registry (not the game): textures by id.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class TextureManager {
    private final Map<Identifier, DynamicTexture> byId = new HashMap<>();

    public void register(Identifier id, DynamicTexture texture) {
        byId.put(id, texture);
    }

    public DynamicTexture getTexture(Identifier id) {
        return byId.get(id);
    }
}
