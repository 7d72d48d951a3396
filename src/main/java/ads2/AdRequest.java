/*
 * Builds an ad request. A Builder collects keywords, network extras and legacy targeting settings
 * in a v2_2, and build() wraps it in a w2_2 held by the new AdRequest. Callers chain Builder
 * methods and call build() last, and getRequest then returns the wrapped object.
 */
package ads2;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;

import java.util.Date;

import y5.v2_2;
import y5.w2_2;

public class AdRequest {
    protected final w2_2 request;

    protected AdRequest(Builder builder) {
        this.request = new w2_2(builder.builder, null);
    }

    public final w2_2 getRequest() {
        return this.request;
    }

    public static class Builder {
        protected final v2_2 builder = new v2_2();

        public Builder() {
            // Every new Builder passes this fixed ID to v, the same call addTestDevice uses for
            // caller-supplied IDs.
            builder.v("B3EEABB8EE11C2BE770B684D95219ECB");
        }

        public Builder withKeyword(String keyword) {
            builder.t(keyword);
            return this;
        }

        public Builder addNetworkExtras(Class<Object> networkExtras, Bundle extras) {
            builder.u(networkExtras, extras);
            // Only AdMob extras with _emulatorLiveAds set to true also pass the same fixed ID to
            // w; a missing key reads as false, so nothing extra is sent.
            if (networkExtras.equals(AdMobAdapter.class) && extras.getBoolean("_emulatorLiveAds")) {
                builder.w("B3EEABB8EE11C2BE770B684D95219ECB");
            }
            return this;
        }

        /**
         * Each call creates a fresh AdRequest, and so a fresh w2_2, from the Builder's current
         * v2_2.
         */
        public AdRequest build() {
            return new AdRequest(this);
        }

        @Deprecated
        public final Builder addTestDevice(String deviceId) {
            builder.v(deviceId);
            return this;
        }

        @Deprecated
        public final Builder setBirthday(Date birthday) {
            builder.x(birthday);
            return this;
        }

        @Deprecated
        public final Builder setGender(int gender) {
            builder.a(gender);
            return this;
        }

        @Deprecated
        public final Builder setTagForChildDirectedTreatment(boolean tagForChildDirectedTreatment) {
            builder.b(tagForChildDirectedTreatment);
            return this;
        }

        @Deprecated
        public final Builder setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
            builder.c(tagForUnderAgeOfConsent);
            return this;
        }
    }
}
