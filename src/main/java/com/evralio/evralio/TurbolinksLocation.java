package com.evralio.evralio;

import com.basecamp.turbolinks.TurbolinksView;

/**
 * A page on the TurbolinksViewContainer: its URL and the view that shows it.
 */
public class TurbolinksLocation {
    public final String url;
    public final TurbolinksView view;

    public TurbolinksLocation(String url, TurbolinksView view) {
        this.url = url;
        this.view = view;
    }

    @Override
    public String toString() {
        return url;
    }
}
