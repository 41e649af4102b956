/*
 * Stand-in for the Cordova runtime's Config: reads res/xml/config.xml, the start page
 * (<content src>), the whitelist (<access origin>) and the properties (<preference>).
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.res.XmlResourceParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Init clears and refills static state from config.xml (start URL, whitelist patterns,
 * preferences), which the static getters read; the start URL is not cleared, so it survives a
 * reinit.
 */
public class Config {
	private static String startUrl = null;
	private static final List<Pattern> whiteList = new ArrayList<Pattern>();
	private static final Map<String, String> preferences = new HashMap<String, String>();

	static void init(Activity activity) {
		whiteList.clear();
		preferences.clear();
		int id = activity.getResources().getIdentifier("config", "xml", activity.getPackageName());
		XmlResourceParser xml = activity.getResources().getXml(id);
		try {
			for (int event = xml.next(); event != XmlResourceParser.END_DOCUMENT; event = xml.next()) {
				if (event != XmlResourceParser.START_TAG) {
					continue;
				}
				if ("content".equals(xml.getName())) {
					String src = xml.getAttributeValue(null, "src");
					startUrl = src.contains("://") ? src : "file:///android_asset/www/" + src;
				} else if ("access".equals(xml.getName())) {
					String origin = xml.getAttributeValue(null, "origin");
					// '*' stands for any text; an origin covers itself and the paths below it
					whiteList.add(Pattern.compile(Pattern.quote(origin).replace("*", "\\E.*\\Q") + "(/.*)?"));
				} else if ("preference".equals(xml.getName())) {
					preferences.put(xml.getAttributeValue(null, "name"), xml.getAttributeValue(null, "value"));
				}
			}
		} catch (Exception e) {
			LOG.e("Config", "config.xml", e);
		} finally {
			xml.close();
		}
	}

	static String getPreference(String name) {
		return preferences.get(name);
	}

	public static String getStartUrl() {
		return startUrl;
	}

	public static boolean isUrlWhiteListed(String url) {
		for (Pattern origin : whiteList) {
			if (origin.matcher(url).matches()) {
				return true;
			}
		}
		return false;
	}
}
