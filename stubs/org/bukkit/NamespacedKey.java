// Stand-in for the Bukkit API (stubs/): not the real server; written from this project's calls.
package org.bukkit;

public final class NamespacedKey {

    private final String namespace;
    private final String key;

    public NamespacedKey(String namespace, String key) {
        this.namespace = namespace;
        this.key = key;
    }

    public static NamespacedKey minecraft(String key) { return new NamespacedKey("minecraft", key); }
    public String getKey() { return key; }
    @Override public String toString() { return namespace + ":" + key; }
}
