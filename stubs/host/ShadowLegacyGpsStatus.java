// Stand-in (stubs/) for the device's legacy GPS status service, which Robolectric refuses on SDK 35.
package host;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's legacy GPS status service, which SDK 35 refuses: keeps the
 * GpsStatus.Listeners and answers getGpsStatus from the last GnssStatus it was given.
 * Registered for every run in robolectric.properties.
 */
@Implements(LocationManager.class)
public class ShadowLegacyGpsStatus extends ShadowLocationManager {
    private final List<GpsStatus.Listener> listeners = new ArrayList<>();
    private GnssStatus gnssStatus;

    @Implementation
    @Override
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        listeners.add(listener);
        return true;
    }

    @Implementation
    @Override
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        listeners.remove(listener);
    }

    /**
     * This ignores the passed status and always gives time to first fix 0; Android refills a
     * status passed in.
     */
    @Implementation
    protected GpsStatus getGpsStatus(GpsStatus status) {
        return gnssStatus == null ? null : GpsStatus.create(gnssStatus, 0);
    }

    /** The device reports satellites: each listener hears GPS_EVENT_SATELLITE_STATUS. */
    public void sendSatellites(GnssStatus status) {
        gnssStatus = status;
        for (GpsStatus.Listener listener : new ArrayList<>(listeners)) {
            listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
        }
    }
}
