// Stand-in for the Bukkit API (stubs/): not the real server; written from this project's calls.
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

/** One provider per service type, registered by a plug-in. */
public class ServicesManager {

    private final Map<Class<?>, RegisteredServiceProvider<?>> providers = new HashMap<>();

    public <T> void register(Class<T> service, T provider, Plugin plugin) {
        providers.put(service, new RegisteredServiceProvider<>(provider, plugin));
    }

    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) providers.get(service);
    }
}
