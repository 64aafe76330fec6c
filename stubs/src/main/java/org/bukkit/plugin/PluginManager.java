// Stand-in of the Bukkit API.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.*;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {
	static PluginDescriptionFile loading;
	public final File folder;
	private final Map<String, Plugin> plugins = new LinkedHashMap<>();
	private final Map<Method, Listener> handlers = new LinkedHashMap<>();

	public PluginManager(File folder) {
		this.folder = folder;
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public void addPlugin(Plugin plugin) {
		plugins.put(plugin.getName(), plugin);
	}

	/** In a class loader of its own, which looks in the jar or folder first. */
	@SuppressWarnings("unchecked")
	public Plugin loadPlugin(File file) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				try {
					synchronized (getClassLoadingLock(name)) {
						Class<?> loaded = findLoadedClass(name);
						return loaded != null ? loaded : findClass(name);
					}
				} catch (ClassNotFoundException e) {
					return super.loadClass(name, resolve);
				}
			}
		};
		// Bukkit treats commands and permissions as optional, but here a plugin.yml without either
		// makes the next lines throw.
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			loading = new PluginDescriptionFile(new Yaml().load(in));
		}
		((Map<String, ?>) loading.yaml.get("commands")).keySet().forEach(name -> Bukkit.getServer().commands.put(name, new Command()));
		((Map<String, Map<?, ?>>) loading.yaml.get("permissions")).forEach((name, values) ->
				Bukkit.getServer().permissionDefaults.put(name, Boolean.TRUE.equals(values.get("default"))));
		Plugin plugin = (Plugin) Class.forName((String) loading.yaml.get("main"), true, loader).newInstance();
		addPlugin(plugin);
		return plugin;
	}

	/**
	 * The plugin argument is ignored, and only public handler methods are found.
	 */
	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) {
				handlers.put(method, listener);
			}
		}
	}

	/**
	 * Handlers run in registration order, not by priority as in Bukkit.
	 */
	public void callEvent(Object event) {
		for (Map.Entry<Method, Listener> handler : new ArrayList<>(handlers.entrySet())) {
			if (handler.getKey().getParameterTypes()[0].isInstance(event)) {
				try {
					handler.getKey().invoke(handler.getValue(), event);
				} catch (ReflectiveOperationException e) {
					e.getCause().printStackTrace();
				}
			}
		}
	}
}
