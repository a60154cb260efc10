/*
 * Three license states as constants: valid, expired or invalid.
 */
package com.quasavex.license;

public enum LicenseStatus {
    LicenseStatus_LicenseValid,
    LicenseStatus_LicenseExpired,
    LicenseStatus_LicenseInvalid
}
