/*
 * Reads device identity, cell tower and last-known location data through the telephony and
 * location system services. Each service is fetched lazily from the first non-null Context and
 * cached in static fields that all three methods share. Each method returns null rather than
 * partial data when nothing usable is found.
 */
package cn.vallaren.shengqian.net;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Date;

public class DeviceInfo {

    /**
     * Cached identifier; once it is non-empty, getDeviceId returns it directly without querying
     * the telephony service again.
     */
    public static String deviceId = "";

    private static TelephonyManager telephonyManager = null;
    
    private static LocationManager locationManager = null;

    public static String getDeviceId(Context context) {

    	if (telephonyManager == null && context != null) {

    		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    	}
    	
    	String result = null;

    	// The lookup falls through three sources, subscriber id then SIM serial then device id,
    	// moving on when the current value is null or below the length limit.
    	if( (telephonyManager != null) && TextUtils.isEmpty(deviceId)) {

    		deviceId = telephonyManager.getSubscriberId();

    		//尝试其他方法
    		if (deviceId == null || deviceId.length() < 15) {

    			deviceId = telephonyManager.getSimSerialNumber();
    		}
    		if (deviceId == null || deviceId.length() < 10) {

    			deviceId =  telephonyManager.getDeviceId();
    		} 
    		// A final value under 10 characters gives null to the caller, but the field keeps it,
    		// so a later call returns that value as is.
    		if (deviceId == null || deviceId.length() < 10) {

    			result = null;
    		} else {

    			result = deviceId;
    		}
    	} else {

    		result = deviceId;
    	}

    	return result;
    }



    public static String[] getCellInfo(Context context) {

    	String[] result = null;

    	if (context != null) {

    		if (telephonyManager == null) {
    			telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    		}
    	}

    	if (telephonyManager != null) {

    		String mcc = null;
    		String mnc = null;

    		String lac = null;
    		String cid = null;

    		// The first three characters are taken as mcc and the next two as mnc, e.g. "31026"
    		// gives "310" and "26"; strings of four characters or fewer leave both null.
    		String operator = telephonyManager.getNetworkOperator();
    		if (operator != null && operator.length() > 4) {

    			mcc = operator.substring(0, 3);
    			mnc = operator.substring(3, 5);

    		}

    		CellLocation cellLocation = telephonyManager.getCellLocation();
    		if (cellLocation != null) {

    			//空指针...
    			String str = cellLocation.toString();
    			if (str != null) {

    				//去掉前一个[和后一个] 
    				str = str.substring(1, str.length() - 1);
    				// After the outer brackets are cut off, the first comma-separated field is
    				// taken as cid and the second as lac; a field equal to "-1" stays null.
    				String[] locations = str.split(",");

    				if (locations.length > 1) {

    					if (!"-1".equals(locations[0])) {

    						cid = locations[0];
    					}

    					if (!"-1".equals(locations[1])) {

    						lac = locations[1];
    					}

    				}
    			}

    		}

    		// All four values are required, and the array order is mcc, mnc, cid, lac, not the
    		// order in which they were read.
    		if (mcc != null && mnc != null && lac != null && cid != null) {

    			result = new String[]{mcc, mnc, cid, lac };
    		}
    	}

    	return result;
    }





    public static Double[] getLastLocation(Context context) {

    	Double currentLon = null;
    	Double currentLat = null;

    	if (context != null) {


    		if (locationManager == null) {

    			locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
    		}
    	}
    	if (locationManager != null) {

    		try {

    			Location lastKnownLocation = null;

    			// GPS is tried first; the network provider is asked only when GPS has no fix, and
    			// an IllegalArgumentException from it is ignored.
    			lastKnownLocation = locationManager
    					.getLastKnownLocation(LocationManager.GPS_PROVIDER);

    			if (lastKnownLocation == null) {

    				try {

    					lastKnownLocation = locationManager
    							.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

    				} catch (IllegalArgumentException e) {

    				}
    			} else {

    				//如果GPS不为空，看时间间隔
    				Date now = new Date();

    				long age = now.getTime() - lastKnownLocation.getTime(); //毫秒

    				// A GPS fix 300 000 ms (five minutes) old or older is dropped with no network
    				// fallback, so the method then returns null.
    				if (age >= 300 * 1000) {

    					lastKnownLocation = null;

    				}
    			}

    			if (lastKnownLocation != null) {

    				currentLon = lastKnownLocation.getLongitude();
    				currentLat = lastKnownLocation.getLatitude();
    			}

    		} catch (Exception e) {
    		}
    	}

    	// Both coordinates come from one Location, so they are null together; the array order is
    	// longitude, then latitude.
    	if (currentLon != null || currentLat != null) {

    		return new Double[] { currentLon, currentLat };
    	}

    	return null;
    }
}
