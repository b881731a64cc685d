/*
 * Checks the device hosts file for entries matching the ad server URLs listed in the ad bundle,
 * and shuts the session down when one is found. The constructor gathers the URLs once, and
 * checkForAdBlocker then scans the file against them.
 */
package com.wellevel.seabattle.ads;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Vector;

import com.wellevel.chat.render.Session;
import com.wellevel.ads2.AdsBundle;
import com.wellevel.ads2.AdsConfig;

public class AdBlockDetector {
    private Session context;
    private String[] blockedHosts;

    /**
     * Keeps each config's URL trimmed and lowercased and skips null or empty ones, so an empty
     * bundle yields an empty array and no line can match.
     */
    public AdBlockDetector(final Session context, final AdsBundle bundle) {
        this.context = context;
        final Vector<String> temp = new Vector<String>();
        for (final AdsConfig cfg : bundle.getConfigs()) {
            final String url = cfg.getUrl();
            if (url != null) {
                final String cleanUrl = url.trim().toLowerCase(Locale.US);
                if (cleanUrl.length() > 0) {
                    temp.add(cleanUrl);
                }
            }
        }
        blockedHosts = new String[temp.size()];
        int pos = 0;
        for (final String url2 : temp) {
            blockedHosts[pos] = url2;
            ++pos;
        }
    }

    public void checkForAdBlocker() {
        try {
            Boolean abpEnabled = false;
            final BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/etc/hosts")), 1000);
            String content;
            // A match anywhere in a line counts, because the URL is tested as a substring; the
            // break leaves only the inner loop, and reading continues to the end of the file.
            while ((content = reader.readLine()) != null) {
                content = content.toLowerCase(Locale.US);
                for (final String compare : blockedHosts) {
                    if (content.contains(compare.toLowerCase(Locale.US))) {
                        abpEnabled = true;
                        break;
                    }
                }
            }
            reader.close();
            if (abpEnabled) {
                context.showMessage("Ad blocker detected.");
                context.setStatus("ERROR SYSTEM 124");
                // The calling thread blocks for five seconds after the message before exiting the
                // session.
                try {
                    Thread.sleep(5000L);
                }
                catch (InterruptedException ex) {}
                context.exit();
            }
        }
        catch (FileNotFoundException ex2) {}
        catch (IOException ex3) {}
    }
}
