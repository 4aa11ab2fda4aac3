/*
 * Reads channel names from marker entries in the installed APK's META-INF directory. Both methods
 * open the app's own package as a zip, scan its entries for names that start with "META-INF/" plus
 * a given prefix, close the archive, and then return the text after the first underscore of each
 * match. If an I/O error occurs or nothing matches, the result stays null in the array form or
 * empty in the single form.
 */
package com.calbedor.channel;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 *Description：访问渠道
 */
public class ChannelHelper {
	/**
	 * Slot 0 comes from the defaultChannel prefix and slot 1 from the new_cpc_search_channel
	 * prefix; a slot with no usable match is returned as null.
	 */
	public static String[] getChannels(Context context, String defaultChannel, String new_cpc_search_channel){
		String[] reusltChannels = new String[2];
		String sourceDir = context.getApplicationInfo().sourceDir;
		String[] chs = new String[2];
		ZipFile zipfile = null;
		try {
			// sourceDir is the path of the installed APK, so the scan reads the package's own
			// entries.
			zipfile = new ZipFile(sourceDir);
			Enumeration<?> entries = zipfile.entries();
			int i=0;
			while (entries.hasMoreElements()) {
				ZipEntry entry = ((ZipEntry)entries.nextElement());
				String entryName = entry.getName();
				// Both checks run on every entry, so a name that matches both prefixes fills both
				// slots.
				if (entryName.startsWith("META-INF/"+defaultChannel)) {
					chs[0] = entryName;
					i++;
				}
				if (entryName.startsWith("META-INF/"+new_cpc_search_channel)) {
					chs[1] = entryName;
					i++;
				}
				// Stops once both slots are filled. A later entry with the same prefix overwrites its slot.
				if (chs[0] != null && chs[1] != null) {
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		for (int i=0; i<chs.length; ++i) {
			if(!TextUtils.isEmpty(chs[i])){
				String[] split = chs[i].split("_");
				if (split != null && split.length >= 2) {
					// Keeps everything after the first underscore, so "META-INF/ch_xiaomi" gives
					// "xiaomi" and "META-INF/ch_a_b" gives "a_b".
					reusltChannels[i] = chs[i].substring(split[0].length()+1);
				}
			}
		}
		return reusltChannels;
	}

	public static String getChannel(Context context, String defaultChannel){
		String default_channel = "";
		String sourceDir = context.getApplicationInfo().sourceDir;
		ZipFile zipfile = null;

		try {
			zipfile = new ZipFile(sourceDir);
			Enumeration<?> entries = zipfile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = ((ZipEntry)entries.nextElement());
				String entryName = entry.getName();
				// The first entry that matches wins and ends the scan.
				if (entryName.startsWith("META-INF/"+defaultChannel)) {
					default_channel = entryName;
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		String chName = "";
		String[] split = default_channel.split("_");
		// String.split drops trailing empty parts, so a name like "META-INF/ch_" splits into one
		// part and the method returns "".
		if (split != null && split.length >= 2) {
			chName = default_channel.substring(split[0].length()+1);
		}
		return chName;
	}
}
