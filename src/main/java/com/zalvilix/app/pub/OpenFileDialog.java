/*
 * Builds a dialog whose content lists one folder: a parent entry, then its subfolders, then the
 * files that match the suffixes. Tapping a folder lists it in place. Tapping a file closes the
 * dialog and hands its absolute path and name to the callback in a Bundle, under "path" and
 * "name". The list view is kept in a static field so that refreshFileList can relist the latest
 * dialog from outside.
 */
package com.zalvilix.app.pub;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A dialog that walks folders and picks a file whose name ends with one of the given suffixes.
 * images maps a kind of entry to an icon: ".." the parent folder, "/" a folder, a suffix such as
 * ".txt" a file; entries of a kind it lacks show no icon.
 */
public class OpenFileDialog {
	/**
	 * Holds only the most recently created dialog's view; earlier dialogs can no longer be reached
	 * through refreshFileList.
	 */
	private static FileSelectView fileSelectView;

	public static Dialog createDialog(int id, Context context, String title, CallbackBundle callback,
			String suffix, Map<String, Integer> images, String path, String mode) {
		Dialog dialog = new Dialog(context);
		fileSelectView = new FileSelectView(context, dialog, callback, suffix, images, path);
		dialog.setContentView(fileSelectView);
		dialog.setTitle(title);
		return dialog;
	}

	/**
	 * Lists the shown folder again, so that files made since the dialog was built show.
	 */
	public static void refreshFileList() {
		if (fileSelectView != null) {
			fileSelectView.refreshFileList();
		}
	}

	static class FileSelectView extends ListView implements AdapterView.OnItemClickListener {
		private final Dialog dialog;
		private final CallbackBundle callback;
		private final String[] suffixes;
		private final Map<String, Integer> images;
		private String path;
		private final List<File> entries = new ArrayList<File>();

		FileSelectView(Context context, Dialog dialog, CallbackBundle callback, String suffix,
				Map<String, Integer> images, String path) {
			super(context);
			this.dialog = dialog;
			this.callback = callback;
			// Several suffixes arrive as one string split on ';', so ".txt;.CSV" gives ".txt" and
			// ".csv"; empty parts are skipped below.
			this.suffixes = suffix.toLowerCase(Locale.ROOT).split(";");
			this.images = images;
			this.path = path;
			setOnItemClickListener(this);
			refreshFileList();
		}

		void refreshFileList() {
			File dir = new File(path);
			File[] files = dir.listFiles();
			// listFiles gives null for a path that is not a readable folder; the list then holds
			// only the parent entry, if there is one.
			if (files == null) {
				files = new File[0];
			}
			Arrays.sort(files);
			List<File> folders = new ArrayList<File>();
			List<File> matches = new ArrayList<File>();
			for (File f : files) {
				if (f.isDirectory()) {
					folders.add(f);
				} else {
					for (String s : suffixes) {
						// The match ignores case, and the break adds a file only once even when
						// several suffixes match it.
						if (!s.isEmpty() && f.getName().toLowerCase(Locale.ROOT).endsWith(s)) {
							matches.add(f);
							break;
						}
					}
				}
			}
			// entries and rows are filled in the same order, so a click position indexes both.
			entries.clear();
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			if (dir.getParentFile() != null) {
				entries.add(dir.getParentFile());
				rows.add(row("..", ".."));
			}
			for (File f : folders) {
				entries.add(f);
				rows.add(row(f.getName(), "/"));
			}
			for (File f : matches) {
				entries.add(f);
				String name = f.getName();
				// The icon key is the lower-cased text from the last dot onward, so "Data.TXT"
				// looks up ".txt".
				rows.add(row(name, name.substring(name.lastIndexOf('.')).toLowerCase(Locale.ROOT)));
			}
			setAdapter(new SimpleAdapter(getContext(), rows, android.R.layout.activity_list_item,
					new String[] { "img", "name" }, new int[] { android.R.id.icon, android.R.id.text1 }));
		}

		private Map<String, Object> row(String name, String kind) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", name);
			// An image of 0 leaves the icon empty.
			map.put("img", images.containsKey(kind) ? images.get(kind) : 0);
			return map;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			File f = entries.get(position);
			if (f.isDirectory()) {
				path = f.getAbsolutePath();
				refreshFileList();
			} else {
				dialog.dismiss();
				Bundle bundle = new Bundle();
				bundle.putString("path", f.getAbsolutePath());
				bundle.putString("name", f.getName());
				callback.callback(bundle);
			}
		}
	}
}
