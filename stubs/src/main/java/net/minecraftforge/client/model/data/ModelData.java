// Stand-in for the host (Minecraft/Forge): not the real ModelData, only what the mod uses (see README).
package net.minecraftforge.client.model.data;

import java.util.HashMap;
import java.util.Map;

/** Extra model data: a map of properties (always empty for this host's models). */
public final class ModelData {
    public static final ModelData EMPTY = new ModelData(new HashMap<>());

    private final Map<String, Object> properties;

    private ModelData(Map<String, Object> properties) {
        this.properties = properties;
    }

    public static Builder builder() { return new Builder(); }

    public Map<String, Object> properties() { return properties; }

    public static final class Builder {
        private final Map<String, Object> properties = new HashMap<>();

        public ModelData build() {
            return properties.isEmpty() ? EMPTY : new ModelData(new HashMap<>(properties));
        }
    }
}
