// Stand-in for Baidu Location SDK LocationClient: reports Android's own last known location (newest over the
// enabled providers) and, when asked, its address (Geocoder, first line) to the registered listeners, on the
// main thread, every scanSpan ms from start() to stop() while any listener is registered.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the Baidu SDK, which computes its own fix in GCJ-02 or BD-09 coordinates and reports
 * failures through the location type, this stub reads Android's newest last known fix, passes its
 * coordinates on unconverted and calls no listener when no provider has one.
 */
public class LocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (listeners.isEmpty()) return;
            BDLocation location = currentLocation();
            if (location != null) {
                for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
            if (option.scanSpan >= 1000) handler.postDelayed(this, option.scanSpan);
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) handler.removeCallbacks(locate);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void start() {
        handler.removeCallbacks(locate);
        handler.post(locate);
    }

    /** Stops locating until start() is called again. */
    public void stop() {
        handler.removeCallbacks(locate);
    }

    private BDLocation currentLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location;
            try {
                location = manager.getLastKnownLocation(provider);
            } catch (SecurityException noPermission) {
                location = null;
            }
            if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
        }
        if (best == null) return null;
        String address = null;
        if (option.isNeedAddress && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) address = addresses.get(0).getAddressLine(0);
            } catch (IOException noAddress) {
                address = null;
            }
        }
        return new BDLocation(best.getLatitude(), best.getLongitude(), address);
    }
}
