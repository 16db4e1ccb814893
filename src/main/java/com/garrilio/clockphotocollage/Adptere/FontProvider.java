package com.garrilio.clockphotocollage.Adptere;

import android.content.res.Resources;
import android.graphics.Typeface;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The caption fonts shipped under assets/fonts. The names are in the order of the switch in
 * Text_screenActivity, which maps a grid position back to its asset path.
 */
public class FontProvider {

    /**
     * Each name is the base name of its asset file: "Arial" loads fonts/Arial.ttf.
     */
    private static final List<String> FONT_NAMES = Arrays.asList(
            "AlexBrush-Regular", "Android Insomnia Regular", "Arizonia-Regular", "At Most Sphere",
            "Arial", "bunga melati putih", "Fonty", "Green Avocado", "Skyrimouski", "smart watch",
            "trebuc", "wds052801");

    private final Resources resources;
    /**
     * Fonts are read from assets once per provider and then reused. A name with no asset file
     * fails and is not cached.
     */
    private final Map<String, Typeface> typefaces = new HashMap<>();

    public FontProvider(Resources resources) {
        this.resources = resources;
    }

    /**
     * This is the shared fixed-size list, so add or remove throws.
     */
    public List<String> getFontNames() {
        return FONT_NAMES;
    }

    public Typeface getTypeface(String name) {
        Typeface typeface = typefaces.get(name);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(resources.getAssets(), "fonts/" + name + ".ttf");
            typefaces.put(name, typeface);
        }
        return typeface;
    }
}
