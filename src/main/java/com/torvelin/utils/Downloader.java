/*
 * The constructor starts the download. The loading dialog is shown on the calling thread, and an
 * AsyncTask streams the body to a file in the background. onPostExecute then closes the dialog and
 * either toasts the failure or hands the file to a viewer. A null File is the only failure signal
 * passed between the two stages.
 */
package com.torvelin.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.luttu.Main;

/**
 * Downloads the document at url off the main thread, behind the loading dialog, saves it as a
 * PDF file and opens it with a PDF viewer.
 */
public class Downloader {

	public Downloader(final Context context, final String url) {
		final Main main = new Main(context);
		main.Diashow();
		new AsyncTask<Void, Void, File>() {

			@Override
			protected File doInBackground(Void... params) {
				// GsonClass returns null for a non-200 reply or any IO error, which ends as the
				// "Download failed" toast.
				InputStream in = new GsonClass(context).retrieveStream(url);
				if (in == null)
					return null;
				// App-specific external storage, or the cache directory when it is unavailable.
				File dir = context.getExternalFilesDir(null);
				String name = Uri.parse(url).getLastPathSegment();
				// The name is the URL's last path segment without ".aspx"; a path ending in
				// Report.aspx saves Report.pdf, and the query plays no part.
				File file = new File(dir != null ? dir : context.getCacheDir(), name.replace(".aspx", "") + ".pdf");
				try {
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					int n;
					// Copies in 8 KB chunks until read signals the end of the stream.
					while ((n = in.read(buffer)) > 0)
						out.write(buffer, 0, n);
					out.close();
					in.close();
					return file;
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(File file) {
				// Dismissed on both outcomes, before the file is checked.
				main.Diacancel();
				if (file == null) {
					new ToastClass().toast(context, "Download failed");
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/pdf");
				// With no app registered for application/pdf, startActivity throws and a toast
				// says so.
				try {
					context.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					new ToastClass().toast(context, "No application to open PDF files");
				}
			}
		}.execute();
	}
}
