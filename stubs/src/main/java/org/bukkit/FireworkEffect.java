// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

public record FireworkEffect(List<Color> colors) {

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        private final List<Color> colors = new ArrayList<>();

        public Builder withColor(Color color) {
            colors.add(color);
            return this;
        }

        public FireworkEffect build() {
            if (colors.isEmpty()) throw new IllegalStateException("Firework effect must have at least one color");
            return new FireworkEffect(List.copyOf(colors));
        }
    }
}
