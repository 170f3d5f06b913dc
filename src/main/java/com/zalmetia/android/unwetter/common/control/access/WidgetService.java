package com.zalmetia.android.unwetter.common.control.access;

import android.content.Intent;
import android.widget.RemoteViewsService;

import unnamed.WidgetRemoteViewsFactory;

/**
 * This is the service that provides the factory to be bound to the collection service.
 */
public class WidgetService extends RemoteViewsService {

    /**
     * Logcat tag
     */
    private static final String className = WidgetService.class.getSimpleName();

    @Override
    public RemoteViewsFactory onGetViewFactory(final Intent intent) {
        // Every binding gets a new factory built on the application context, not the service.
        return new WidgetRemoteViewsFactory(this.getApplicationContext());
    }
}
