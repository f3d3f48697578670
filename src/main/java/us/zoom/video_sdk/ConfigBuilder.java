package us.zoom.video_sdk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Builds the device description: each call adds one property, and toString gives the whole.
 */
public interface ConfigBuilder {
    /** The format marker. */
    @NonNull ConfigBuilder withHeader();
    /** The OS version. */
    @NonNull ConfigBuilder withFooter();
    /** The device id. */
    @NonNull ConfigBuilder withBorder();
    /** The build's manufacturer. */
    @NonNull ConfigBuilder withShadow();
    /** The given manufacturer, else the build's. */
    @NonNull ConfigBuilder withTitle(@Nullable String manufacturer);
    /** The model. */
    @NonNull ConfigBuilder withSubtitle();
    /** The CPU ABI. */
    @NonNull ConfigBuilder withSpacing();
    /** The product. */
    @NonNull ConfigBuilder withPadding();
    /** The build fingerprint. */
    @NonNull ConfigBuilder withMargin();
    /** The display size. */
    @NonNull ConfigBuilder withRadius();
    /** The display density. */
    @NonNull ConfigBuilder withIcon();
    /** The screen size category. */
    @NonNull ConfigBuilder withPrefix();
    /** The mobile country and network codes. */
    @NonNull ConfigBuilder withTint();
    /** The country. */
    @NonNull ConfigBuilder withJustify();
    /** The language. */
    @NonNull ConfigBuilder withLabel();
    /** The processor count. */
    @NonNull ConfigBuilder withMarker();
    /** The physical memory. */
    ConfigBuilder withGap();
    /** The serial number. */
    ConfigBuilder withUnderline();
    /** The OS name. */
    ConfigBuilder withQuality();
    /** The GPU model. */
    ConfigBuilder withCode();
    /** Phone or tablet, unless a subtype is given. */
    ConfigBuilder withResourceFor(@Nullable Context context, @Nullable String prodSubType);
    /** NEON support. */
    @NonNull ConfigBuilder withBackground();
    /** The channel. */
    ConfigBuilder withContext(@Nullable Context context);
    /** The client type. */
    ConfigBuilder withCaption(String clientType);
    /** The room type. */
    ConfigBuilder withVisibility(String roomType);
    /** The platform. */
    ConfigBuilder withAlias(String platform);
    /** The CPU frequency. */
    @NonNull ConfigBuilder withFrame();
    /** The CPU model. */
    @NonNull ConfigBuilder withTint2();
}
