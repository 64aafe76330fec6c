/*
 * Gathers single-value pie charts and posts them as one JSON document, together with the plugin's
 * name and version, from a daemon timer thread. Every post asks each chart for its value afresh,
 * and any error while sending is dropped.
 */
package utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.bukkit.plugin.java.JavaPlugin;

// posts after 5 minutes, then every 30; the system property bstats.url replaces the address
public class BStats {
	
	private final JavaPlugin plugin;
	private final List<SimplePie> charts = new ArrayList<SimplePie>();

	public BStats(JavaPlugin plugin) {
		this.plugin = plugin;
		// Delays are in milliseconds: the first post comes after 300000 and then every 1800000.
		// Being a daemon, the thread never holds the JVM open.
		new Timer("bStats", true).scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				submitData();
			}
		}, 5 * 60 * 1000, 30 * 60 * 1000);
	}

	public void addCustomChart(SimplePie chart) {
		charts.add(chart);
	}

	void submitData() {
		JsonArray customCharts = new JsonArray();
		for(SimplePie chart : charts) {
			String value = chart.getValue();
			// A null or empty value leaves the chart out of this post only; the chart is asked
			// again the next time.
			if(value != null && !value.isEmpty()) {
				JsonObject customChart = new JsonObject();
				customChart.addProperty("chartId", chart.chartId);
				// Each entry reads {"chartId":id,"data":{"value":v}}.
				customChart.add("data", new JsonObject());
				customChart.getAsJsonObject("data").addProperty("value", value);
				customCharts.add(customChart);
			}
		}
		JsonObject document = new JsonObject();
		document.addProperty("pluginName", plugin.getName());
		document.addProperty("pluginVersion", plugin.getDescription().getVersion());
		document.add("customCharts", customCharts);
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("bstats.url", "https://bStats.org/submitData/bukkit")).openConnection();
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(document.toString().getBytes(StandardCharsets.UTF_8));
			}
			// The buffered body goes out only when a response is asked for, so this read completes
			// the post.
			connection.getResponseCode();
		} catch (Exception e) {
			// metrics never stop the server
		}
	}

	/**
	 * Subclasses supply getValue, which the timer thread calls on every post.
	 */
	public abstract static class SimplePie {
		
		private final String chartId;

		public SimplePie(String chartId) {
			this.chartId = chartId;
		}

		public abstract String getValue();
	}
}
