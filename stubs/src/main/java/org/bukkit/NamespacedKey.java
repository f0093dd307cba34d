// Stand-in for the Paper API (see README): only the members this plug-in and its tests call.
package org.bukkit;

public record NamespacedKey(String namespace, String key) {

    /** Reads "namespace:key"; a bare key takes the minecraft namespace. */
    public static NamespacedKey fromString(String string) {
        int colon = string.indexOf(':');
        return colon < 0 ? minecraft(string) : new NamespacedKey(string.substring(0, colon), string.substring(colon + 1));
    }

    public static NamespacedKey minecraft(String key) {
        return new NamespacedKey("minecraft", key);
    }

    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
