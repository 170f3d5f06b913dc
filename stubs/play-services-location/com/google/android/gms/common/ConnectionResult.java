/*
 * Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult, which is not
 * served by a public registry. Only the type is used: the stand-in client never fails to connect.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
}
