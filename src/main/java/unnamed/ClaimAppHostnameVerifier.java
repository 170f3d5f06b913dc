package unnamed;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class ClaimAppHostnameVerifier implements HostnameVerifier {
    /**
     * Accepts only the two listed host names, compared case-insensitively, and only when the
     * session's certificate is issued for that name, as the platform's verifier checks it.
     */
    public final boolean verify(String str, SSLSession sSLSession) {
        return (str.equalsIgnoreCase("claimapp.insurer.example") || str.equalsIgnoreCase("claimapp-int.insurer.example"))
                && HttpsURLConnection.getDefaultHostnameVerifier().verify(str, sSLSession);
    }
}
