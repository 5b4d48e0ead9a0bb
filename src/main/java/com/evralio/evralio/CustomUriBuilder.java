package com.evralio.evralio;

import android.net.Uri;

public class CustomUriBuilder {
    private static final String BASE_DOMAIN = "service.example";

    /**
     * True for the base URL's host, www.service.example, and for the bare domain.
     */
    public static boolean isFromBaseDomain(Uri uri) {
        String host = uri.getHost();
        return host != null && (host.equalsIgnoreCase(BASE_DOMAIN) || host.equalsIgnoreCase("www." + BASE_DOMAIN));
    }

    /**
     * A string with no scheme is taken as an https URL.
     */
    public static Uri uriFromString(String url) {
        Uri uri = Uri.parse(url);
        return uri.getScheme() == null ? Uri.parse("https://" + url) : uri;
    }
}
