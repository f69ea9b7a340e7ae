/*
 * Stand-in for the geocoding service, a server that can't be had here: a Robolectric shadow of
 * android.location.Geocoder, registered for every run in robolectric.properties. A name look-up
 * matches the name, case-insensitively, against the few places held below.
 */
package geocoding;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class ShadowGeocoder {
	private static final Object[][] PLACES = {
		{"Tokyo Station", 35.681236, 139.767125},
		{"Tokyo Tower", 35.658581, 139.745433},
		{"Kobe Port Tower", 34.682583, 135.186639},
		{"Osaka Castle", 34.687315, 135.526201},
		{"Sydney Opera House", -33.856784, 151.215297},
		{"Statue of Liberty", 40.689247, -74.044502},
		{"Big Ben", 51.500729, -0.124625},
	};

	@Implementation
	protected List<Address> getFromLocationName(String locationName, int maxResults) {
		String word = locationName.trim().toLowerCase(Locale.ROOT);
		List<Address> found = new ArrayList<Address>();
		for (Object[] place : PLACES) {
			String name = (String) place[0];
			if (!word.isEmpty() && found.size() < maxResults && name.toLowerCase(Locale.ROOT).contains(word)) {
				Address address = new Address(Locale.getDefault());
				address.setFeatureName(name);
				address.setLatitude((Double) place[1]);
				address.setLongitude((Double) place[2]);
				found.add(address);
			}
		}
		return found;
	}
}
