/*
 * A text option whose text must form a URL. Each document change rebuilds the URL with getURL and
 * colours the field red when that fails, and hasValue requires the same check to pass. getURL
 * resolves against an optional base, drops the fragment and normalises the path.
 */
package de.caldenia.gui.tabs.option;

import java.awt.Color;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class URLOptionItem extends TextOptionItem {
	public URLOptionItem() {
		super();
		textField.getDocument().addDocumentListener(new DocumentListener() {
			public void removeUpdate(DocumentEvent evt) {
				checkURL();
			}

			public void insertUpdate(DocumentEvent evt) {
				checkURL();
			}

			public void changedUpdate(DocumentEvent evt) {
				checkURL();
			}
		});
	}

	final boolean checkURL() {
		// No base is used here, so text without a protocol, such as "foo.html", fails and is
		// marked red.
		URL url = getURL(textField.getText());
		if (url == null)
			textField.setBackground(Color.RED);
		else
			textField.setBackground(Color.WHITE);
		return url != null;
	}

	@Override
	public boolean hasValue(boolean mustBeNonNull) {
		return super.hasValue(mustBeNonNull) && checkURL();
	}

	public static URL getURL(String address) {
		return getURL(address, null);
	}

	public static URL getURL(String address, URL baseURL) {
		address = address.replace(" ", "%20");
		if (baseURL != null && address.indexOf("://") < 0) {
			String path = baseURL.getPath();
			path = path.substring(0, path.lastIndexOf('/'));
			address = "http://" + baseURL.getHost()
					+ (address.startsWith("/") ? address : path + "/" + address);
		}
		int p0 = address.indexOf('#');
		if (p0 > 0)
			address = address.substring(0, p0);
		address = address.replace(" ", "%20");
		try {
			URL url = new URL(address);
			String normPath = "/" + url.getPath();
			String oldPath;
			// The loop repeats until nothing changes, so the path "/a/b/../c/./d" becomes
			// "/a/c/d".
			do {
				oldPath = normPath;
				normPath = normPath.replace("/./", "/").replaceAll(
						"/[^/]+/+\\.\\./", "/").replace("//", "/");
			} while (!normPath.equals(oldPath));
			normPath = normPath.replaceAll("(\\.\\./)+", "/");
			String query = url.getQuery();
			if (query != null && !query.isEmpty())
				normPath += "?" + query;
			return new URL(url.getProtocol(), url.getHost(), url.getPort(),
					normPath);
		} catch (MalformedURLException e) {
			return null;
		}
	}
}
