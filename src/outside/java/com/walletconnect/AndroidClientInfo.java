/*
 * Immutable value object holding twelve optional device and build attributes, with getters that
 * override the AndroidClientInfoBase accessors. Instances come either from the constructor or from
 * BuilderImpl, whose setters fill public fields that build() copies into a new AndroidClientInfo.
 * Equality is by value: equals compares each field with the other object's getters, and hashCode
 * mixes the same twelve fields in the same order. Two equal AndroidClientInfo objects therefore
 * also hash alike.
 */
package com.walletconnect;

import androidx.annotation.Nullable;

public final class AndroidClientInfo extends AndroidClientInfoBase {
    /**
     * Boxed so that null can mean the SDK version is unknown; every other field may likewise be
     * null.
     */
    public final Integer sdkVersion;
    public final String model;
    public final String hardware;
    public final String device;
    public final String product;
    public final String osBuild;
    public final String manufacturer;
    public final String fingerprint;
    public final String locale;
    public final String country;
    public final String mccMnc;
    public final String applicationBuild;

    /**
     * Stores each argument as given, with no checks or defaults, so nulls pass straight through to
     * the getters.
     */
    public AndroidClientInfo(@Nullable Integer sdkVersion, @Nullable String model, @Nullable String hardware,
            @Nullable String device, @Nullable String product, @Nullable String osBuild,
            @Nullable String manufacturer, @Nullable String fingerprint, @Nullable String locale,
            @Nullable String country, @Nullable String mccMnc, @Nullable String applicationBuild) {
        this.sdkVersion = sdkVersion;
        this.model = model;
        this.hardware = hardware;
        this.device = device;
        this.product = product;
        this.osBuild = osBuild;
        this.manufacturer = manufacturer;
        this.fingerprint = fingerprint;
        this.locale = locale;
        this.country = country;
        this.mccMnc = mccMnc;
        this.applicationBuild = applicationBuild;
    }

    @Override
    @Nullable
    public String getApplicationBuild() {
        return applicationBuild;
    }

    @Override
    @Nullable
    public String getCountry() {
        return country;
    }

    @Override
    @Nullable
    public String getDevice() {
        return device;
    }

    @Override
    @Nullable
    public String getFingerprint() {
        return fingerprint;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false here instead of throwing.
        if (!(o instanceof AndroidClientInfoBase)) {
            return false;
        }
        AndroidClientInfoBase other = (AndroidClientInfoBase) o;
        return (sdkVersion == null ? other.getSdkVersion() == null : sdkVersion.equals(other.getSdkVersion()))
                && (model == null ? other.getModel() == null : model.equals(other.getModel()))
                && (hardware == null ? other.getHardware() == null : hardware.equals(other.getHardware()))
                && (device == null ? other.getDevice() == null : device.equals(other.getDevice()))
                && (product == null ? other.getProduct() == null : product.equals(other.getProduct()))
                && (osBuild == null ? other.getOsBuild() == null : osBuild.equals(other.getOsBuild()))
                && (manufacturer == null ? other.getManufacturer() == null : manufacturer.equals(other.getManufacturer()))
                && (fingerprint == null ? other.getFingerprint() == null : fingerprint.equals(other.getFingerprint()))
                && (locale == null ? other.getLocale() == null : locale.equals(other.getLocale()))
                && (country == null ? other.getCountry() == null : country.equals(other.getCountry()))
                && (mccMnc == null ? other.getMccMnc() == null : mccMnc.equals(other.getMccMnc()))
                && (applicationBuild == null ? other.getApplicationBuild() == null : applicationBuild.equals(other.getApplicationBuild()));
    }

    @Override
    @Nullable
    public String getHardware() {
        return hardware;
    }

    @Override
    @Nullable
    public String getLocale() {
        return locale;
    }

    @Override
    @Nullable
    public String getManufacturer() {
        return manufacturer;
    }

    @Override
    public int hashCode() {
        // Starting from the odd constant keeps h odd through the odd multiplications, so an
        // instance with every field null never hashes to 0.
        int h = 1000003;
        h ^= sdkVersion == null ? 0 : sdkVersion.hashCode();
        h *= 1000003;
        h ^= model == null ? 0 : model.hashCode();
        h *= 1000003;
        h ^= hardware == null ? 0 : hardware.hashCode();
        h *= 1000003;
        h ^= device == null ? 0 : device.hashCode();
        h *= 1000003;
        h ^= product == null ? 0 : product.hashCode();
        h *= 1000003;
        h ^= osBuild == null ? 0 : osBuild.hashCode();
        h *= 1000003;
        h ^= manufacturer == null ? 0 : manufacturer.hashCode();
        h *= 1000003;
        h ^= fingerprint == null ? 0 : fingerprint.hashCode();
        h *= 1000003;
        h ^= locale == null ? 0 : locale.hashCode();
        h *= 1000003;
        h ^= country == null ? 0 : country.hashCode();
        h *= 1000003;
        h ^= mccMnc == null ? 0 : mccMnc.hashCode();
        h *= 1000003;
        h ^= applicationBuild == null ? 0 : applicationBuild.hashCode();
        return h;
    }

    @Override
    @Nullable
    public String getMccMnc() {
        return mccMnc;
    }

    @Override
    @Nullable
    public String getModel() {
        return model;
    }

    @Override
    @Nullable
    public String getOsBuild() {
        return osBuild;
    }

    @Override
    @Nullable
    public String getProduct() {
        return product;
    }

    @Override
    @Nullable
    public Integer getSdkVersion() {
        return sdkVersion;
    }

    @Override
    public String toString() {
        return "AndroidClientInfo{sdkVersion=" + sdkVersion + ", model=" + model + ", hardware=" + hardware
                + ", device=" + device + ", product=" + product + ", osBuild=" + osBuild + ", manufacturer="
                + manufacturer + ", fingerprint=" + fingerprint + ", locale=" + locale + ", country=" + country
                + "" + mccMnc + ", applicationBuild=" + applicationBuild + "}";
    }

    /**
     * Mutable builder whose public fields start out null. Each setter overwrites one field and
     * returns this for chaining, and any field never set stays null in the built object.
     */
    public static final class BuilderImpl extends AndroidClientInfoBase.Builder {
        public Integer sdkVersion;
        public String model;
        public String hardware;
        public String device;
        public String product;
        public String osBuild;
        public String manufacturer;
        public String fingerprint;
        public String locale;
        public String country;
        public String mccMnc;
        public String applicationBuild;

        @Override
        public AndroidClientInfoBase build() {
            return new AndroidClientInfo(sdkVersion, model, hardware, device, product, osBuild, manufacturer,
                    fingerprint, locale, country, mccMnc, applicationBuild);
        }

        @Override
        public AndroidClientInfoBase.Builder setApplicationBuild(@Nullable String applicationBuild) {
            this.applicationBuild = applicationBuild;
            return this;
        }

        @Override
        public AndroidClientInfoBase.Builder setCountry(@Nullable String country) {
            this.country = country;
            return this;
        }

        @Override
        public AndroidClientInfoBase.Builder setDevice(@Nullable String device) {
            this.device = device;
            return this;
        }

        @Override
        public AndroidClientInfoBase.Builder setFingerprint(@Nullable String fingerprint) {
            this.fingerprint = fingerprint;
            return this;
        }

        @Override
        public AndroidClientInfoBase.Builder setHardware(@Nullable String hardware) {
            this.hardware = hardware;
            return this;
        }

        @Override
        public AndroidClientInfoBase.Builder setLocale(@Nullable String locale) {
            this.locale = locale;
            return this;
        }

        @Override
        public AndroidClientInfoBase.Builder setManufacturer(@Nullable String manufacturer) {
            this.manufacturer = manufacturer;
            return this;
        }

        @Override
        public AndroidClientInfoBase.Builder setMccMnc(@Nullable String mccMnc) {
            this.mccMnc = mccMnc;
            return this;
        }

        @Override
        public AndroidClientInfoBase.Builder setModel(@Nullable String model) {
            this.model = model;
            return this;
        }

        @Override
        public AndroidClientInfoBase.Builder setOsBuild(@Nullable String osBuild) {
            this.osBuild = osBuild;
            return this;
        }

        @Override
        public AndroidClientInfoBase.Builder setProduct(@Nullable String product) {
            this.product = product;
            return this;
        }

        @Override
        public AndroidClientInfoBase.Builder setSdkVersion(@Nullable Integer sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }
    }
}
