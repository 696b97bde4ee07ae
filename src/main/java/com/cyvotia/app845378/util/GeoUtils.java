/*
 * Builds one space-separated address string from an Android Address in this order: feature name,
 * address lines, locality, admin area and country. Any field that StringUtils.isNull rejects is
 * left out.
 */
package com.cyvotia.app845378.util;

import android.location.Address;

public final class GeoUtils {

    public static final String getAddressForMaps(Address address) {
        StringBuilder builder = new StringBuilder();
        if (!StringUtils.isNull(address.getFeatureName())) {
            builder.append(address.getFeatureName()).append(" ");
        }
        // The bound is inclusive; getMaxAddressLineIndex returns -1 when there are no lines, so
        // the loop does not run.
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (!StringUtils.isNull(address.getAddressLine(i))) {
                builder.append(address.getAddressLine(i)).append(" ");
            }
        }
        if (!StringUtils.isNull(address.getLocality())) {
            builder.append(address.getLocality()).append(" ");
        }
        if (!StringUtils.isNull(address.getAdminArea())) {
            builder.append(address.getAdminArea()).append(" ");
        }
        if (!StringUtils.isNull(address.getCountryName())) {
            builder.append(address.getCountryName()).append(" ");
        }
        // trim drops the trailing space; an address with no usable fields gives an empty string.
        return builder.toString().trim();
    }

}
