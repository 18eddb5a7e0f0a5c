/*
 * Registers the app's Glide configuration; apart from turning off manifest parsing it overrides
 * nothing, so Glide's default options, caches and loaders apply.
 */
package id.garnotor.android.utils.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module. Glide's annotation processor (com.github.bumptech.glide:compiler)
 * generates the GlideApp entry point in this package from it.
 */
@GlideModule
public final class MyAppGlideModule extends AppGlideModule {

    /**
     * All configuration lives in this module, so Glide does not scan the manifest for the
     * legacy v3 modules.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
