/*
 * Checks the license asset on each initialize call and keeps the outcome in the one shared
 * instance. initialize picks the asset name, rebuilds the signed text from the app's id and
 * version, and verifies the signature against the fixed key. Only after that does it record the
 * granted features. isLicenseValid and isFeatureEnabled only read that state, and dispose resets
 * it. The static name fields must be set before initialize runs, since it reads them directly.
 */
package ly.img.android;

import android.support.annotation.StringRes;
import android.util.Base64;
import android.util.Log;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.X509EncodedKeySpec;
import java.util.EnumSet;
import java.util.Properties;

/**
 * Reads the app's license asset and checks its signature. A license is a properties text:
 * "features", the comma-separated Feature names it grants, and "signature", the Base64 of a
 * SHA256withECDSA signature over the application id, the SDK's major version and the features
 * value, one per line.
 */
class LicenseManager {
    /**
     * The EC P-256 public key (X.509, Base64) that every license signature is verified with.
     */
    private static final String PUBLIC_KEY =
        "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEMrFFDhM+pJGN40NDAh7j6CQOl7bLmSlcAOI9rz4oaB0iVpl/nH4A" +
            "FbCGgpJxbMfJ3PGPFPeeqIIjhnWudjj8tA==";

    /**
     * The single instance whose features and valid flag every caller reads; they persist until
     * dispose.
     */
    private static final LicenseManager instance = new LicenseManager();

    /**
     * Set by SdkUtils before initialize runs. The name wins; the string resource names the license
     * when no name was given.
     */
    static String licenseName;
    /**
     * Read only when licenseName is null.
     */
    @StringRes
    static int licenseRes;

    private final EnumSet<Feature> features = EnumSet.noneOf(Feature.class);
    /**
     * Becomes true only after the signature verifies and every listed feature name parses.
     */
    private boolean valid;

    static LicenseManager getInstance() {
        return instance;
    }

    void initialize() {
        // This line is outside the try, so a string resource that cannot be found throws to the
        // caller instead of being logged.
        String name = licenseName != null ? licenseName : SdkUtils.getResources().getString(licenseRes);
        try (InputStream in = SdkUtils.getResources().getAssets().open(name)) {
            Properties license = new Properties();
            license.load(in);
            String featureList = license.getProperty("features", "");
            // For id "com.example" and version "3.2.1" the signed text is
            // "com.example\n3\nNO_WATERMARK"; the split is on a literal dot, so only the major
            // number is signed.
            String signed = SdkUtils.getPackageName2() + "\n"
                + SdkUtils.getSanitizedVersionName().split("[.]")[0] + "\n" + featureList;

            Signature verifier = Signature.getInstance("SHA256withECDSA");
            verifier.initVerify(KeyFactory.getInstance("EC")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT))));
            verifier.update(signed.getBytes(StandardCharsets.UTF_8));
            // A missing signature property decodes to no bytes, and a bad key or malformed Base64
            // throws; every such case ends in the catch below.
            if (!verifier.verify(Base64.decode(license.getProperty("signature", ""), Base64.DEFAULT))) {
                throw new SignatureException("the signature does not match");
            }

            // Names are gathered in a separate set so that an unknown name, which makes valueOf
            // throw, leaves features untouched and valid false.
            EnumSet<Feature> granted = EnumSet.noneOf(Feature.class);
            for (String feature : featureList.split(",")) {
                // Empty entries from an empty list or a trailing comma are skipped. Names are
                // neither trimmed nor case-folded, so " NO_WATERMARK" is refused.
                if (!feature.isEmpty()) {
                    granted.add(Feature.valueOf(feature));
                }
            }
            // features is added to rather than replaced, so only dispose removes features granted
            // by an earlier call.
            features.addAll(granted);
            valid = true;
        } catch (Exception e) {
            // Any failure is logged under the tag PESDK and leaves the earlier state as it was.
            Log.e("PESDK", "License \"" + name + "\" is refused: " + e);
        }
    }

    boolean isLicenseValid() {
        return valid;
    }

    boolean isFeatureEnabled(Feature feature) {
        // A feature counts only while the license is valid.
        return valid && features.contains(feature);
    }

    /**
     * Clears both fields so that a later initialize starts from an empty grant.
     */
    void dispose() {
        valid = false;
        features.clear();
    }
}
