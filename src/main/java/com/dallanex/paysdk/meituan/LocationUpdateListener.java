/*
 * Handles GPS fixes for a LocationHelper. The first fix marks the helper's location as found,
 * reports type 1 with text such as "lat:31.2 lon:121.5", and then removes the updates so later
 * fixes are not reported. The provider and status callbacks do nothing.
 */
package com.dallanex.paysdk.meituan;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

// LocationListener被回调时（收到GPS位置）
final class LocationUpdateListener implements LocationListener {
    final LocationHelper owner;

    LocationUpdateListener(LocationHelper owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onLocationChanged(Location location) {
        LocationHelper.markLocationFound(this.owner);
        // owner.callback is set here, because locate registers this listener only after checking
        // that a callback exists.
        this.owner.callback.onLocationResult(true, 1, "lat:" + location.getLatitude() + " lon:" + location.getLongitude());
        this.owner.stopLocating();

        new StringBuilder("时间：").append(location.getTime());
        new StringBuilder("经度：").append(location.getLongitude());
        new StringBuilder("纬度：").append(location.getLatitude());
        new StringBuilder("海拔：").append(location.getAltitude());

    }

    @Override
    public final void onProviderDisabled(String provider) {

    }

    @Override
    public final void onProviderEnabled(String provider) {

    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {

    }
}
