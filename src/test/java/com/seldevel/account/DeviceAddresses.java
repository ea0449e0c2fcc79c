package com.seldevel.account;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Numeric-address parsing as on a device: only a literal IPv4/IPv6 address is numeric. Robolectric's
 * own shadow resolves any name, so "localhost" would pass for an IP and the OSS client would take
 * the IP branch (which needs a Host header the app never sets).
 */
@Implements(className = "libcore.net.InetAddressUtils", isInAndroidSdk = false)
public class DeviceAddresses {

    @Implementation
    protected static InetAddress parseNumericAddressNoThrow(String address) {
        if (address == null || !(address.matches("[0-9.]+") || address.contains(":"))) {
            return null;
        }
        try {
            return InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
