// Stand-in for the ad request of Google Mobile Ads (play-services-ads); ads are not rebuilt.
// It only holds the targeting values the app sets; nothing is sent anywhere.
package com.google.android.gms.ads;

import java.util.Date;

public final class AdRequest {
    public static final int GENDER_UNKNOWN = 0;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    private final int gender;
    private final Date birthday;

    private AdRequest(Builder builder) {
        this.gender = builder.gender;
        this.birthday = builder.birthday;
    }

    public static final class Builder {
        private int gender = GENDER_UNKNOWN;
        private Date birthday;

        public Builder setGender(int gender) {
            this.gender = gender;
            return this;
        }

        public Builder setBirthday(Date birthday) {
            this.birthday = birthday;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
