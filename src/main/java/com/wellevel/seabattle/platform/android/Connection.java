package com.wellevel.seabattle.platform.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;

import com.wellevel.chat.render.SmileyTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the app's texts into styled text: HTML markup, smiley codes into their icons and web
 * addresses into links. Images named in the markup are drawables of the app.
 */
public class Connection {

	private static final Pattern URL = Pattern.compile("(https?://|www\\.)[^\\s<>\"]+");

	private final PlatformBridge host;
	private final Context context;
	private final SmileyTable smileys;
	/** The smiley codes, longest first, so that ":o)" wins over ":o". */
	private final List<String> codes;
	private final Map<String, Drawable> images = new HashMap<String, Drawable>();

	private final Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			// The lock lets each source load once even if calls overlap. Later calls share the
			// cached drawable.
			synchronized (images) {
				Drawable drawable = images.get(source);
				if (drawable == null) {
					Bitmap bitmap = (Bitmap) host.loadImage(source).getValue();
					drawable = new BitmapDrawable(context.getResources(), bitmap);
					// Html sizes the image by these bounds, here the bitmap's pixel size.
					drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
					images.put(source, drawable);
				}
				return drawable;
			}
		}
	};

	public Connection(PlatformBridge host, Context context, SmileyTable smileys) {
		this.host = host;
		this.context = context;
		this.smileys = smileys;
		codes = new ArrayList<String>(smileys.getCodes());
		Collections.sort(codes, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				// Longer codes sort first. Equal lengths keep no set order.
				return b.length() - a.length();
			}
		});
	}

	public Html.ImageGetter getImageGetter() {
		return imageGetter;
	}

	/**
	 * Renders HTML markup; with smileys true, the smiley codes in its text (outside tags and web
	 * addresses) show as their icons.
	 */
	public SpannableStringBuilder renderMarkup(String html, boolean smileys) {
		if (smileys)
			html = markup(html, false);
		return new SpannableStringBuilder(Html.fromHtml(html, imageGetter, null));
	}

	/**
	 * Renders HTML text; with parseSmileysAndLinks true, the web addresses of its text become
	 * links and its smiley codes icons.
	 */
	public SpannableStringBuilder format(String html, Boolean parseSmileysAndLinks) {
		if (html == null)
			return new SpannableStringBuilder();
		if (parseSmileysAndLinks != null && parseSmileysAndLinks)
			html = markup(html, true);
		return new SpannableStringBuilder(Html.fromHtml(html, imageGetter, null));
	}

	/**
	 * Replaces the smiley codes of the text outside the tags and web addresses of the markup by
	 * images, and with links true, the web addresses by links.
	 */
	private String markup(String html, boolean links) {
		StringBuilder out = new StringBuilder();
		int start = 0;
		while (start < html.length()) {
			int tag = html.indexOf('<', start);
			// No further '<': the rest of the string is text.
			int end = tag < 0 ? html.length() : tag;
			out.append(text(html.substring(start, end), links));
			if (tag < 0)
				break;
			int close = html.indexOf('>', tag);
			// An unclosed '<' makes the rest of the string a tag, so that text gets no smileys.
			close = close < 0 ? html.length() : close + 1;
			out.append(html, tag, close);
			start = close;
		}
		return out.toString();
	}

	private String text(String html, boolean links) {
		StringBuilder out = new StringBuilder();
		Matcher url = URL.matcher(html);
		int start = 0;
		while (url.find()) {
			out.append(replaceSmileys(html.substring(start, url.start())));
			String address = url.group();
			if (links)
				out.append("<a href=\"").append(address.startsWith("www.") ? "http://" + address : address).append("\">").append(address).append("</a>");
			else
				out.append(address);
			start = url.end();
		}
		return out.append(replaceSmileys(html.substring(start))).toString();
	}

	/**
	 * Replaces each smiley code of the (HTML-encoded) text by the image of the smiley.
	 */
	private String replaceSmileys(String html) {
		StringBuilder out = new StringBuilder();
		int i = 0;
		next:
		while (i < html.length()) {
			// The first match in longest-first order wins. With no match, one character is copied
			// and the scan moves on by one.
			for (String code : codes) {
				if (html.startsWith(code, i)) {
					// The image source is "smiley_" plus the smiley name. imageGetter loads it
					// through host.loadImage.
					out.append("<img src=\"smiley_").append(smileys.find(code).getName()).append("\"/>");
					i += code.length();
					continue next;
				}
			}
			out.append(html.charAt(i));
			i++;
		}
		return out.toString();
	}
}
