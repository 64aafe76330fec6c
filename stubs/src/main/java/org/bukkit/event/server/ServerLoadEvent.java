// Stand-in of the Bukkit API.
package org.bukkit.event.server;

/** Fired once the server has enabled all its plugins. */
public class ServerLoadEvent {
}
