package unnamed;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public final class ClaimAppHostnameVerifier implements HostnameVerifier {
    /**
     * Accepts only the two listed host names, compared case-insensitively; the session is not
     * consulted.
     */
    public final boolean verify(String str, SSLSession sSLSession) {
        return str.equalsIgnoreCase("claimapp.insurer.example") || str.equalsIgnoreCase("claimapp-int.insurer.example");
    }
}
