/*
 * Checks, under Robolectric, that the packaged resources agree with the generated R constants and
 * with the values the app expects of them. Every test reads through one application context, its
 * Resources and a LayoutInflater, all created per test instance. The tests cover the naming of
 * every R field, the manifest's application attributes, values, styles, drawables, layouts and raw
 * text files. They share no mutable state and need no call order.
 */
package com.evdaria.cgamex.guopan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    /**
     * Namespace for reading android: attributes from the raw selector XML through the parser's
     * getAttribute methods.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();
    private final LayoutInflater inflater = LayoutInflater.from(context);

    @Test
    public void everyConstantNamesItsResource() throws Exception {
        // Each nested R class, such as R.dimen, must carry the resource type's name, so a field of
        // R.dimen must resolve to type "dimen".
        for (Class<?> type : R.class.getClasses()) {
            for (Field field : type.getFields()) {
                int id = field.getInt(null);
                assertEquals(field.getName(), type.getSimpleName(), res.getResourceTypeName(id));
                // Entry names may contain dots while Java fields cannot, so an entry "A.B" is
                // expected to appear as field A_B.
                assertEquals(field.getName(), res.getResourceEntryName(id).replace('.', '_'));
            }
        }
    }

    @Test
    public void manifestNamesLabelIconAndTheme() {
        ApplicationInfo info = context.getApplicationInfo();
        assertEquals(R.style.AppTheme, info.theme);
        assertEquals(R.drawable.app_icon, info.icon);
        assertEquals(res.getString(R.string.app_name), info.loadLabel(context.getPackageManager()));
    }

    @Test
    public void coloursDimensAndStringsFitTheirNames() {
        assertEquals(Color.WHITE, res.getColor(R.color.cgx_common_white, null));
        // Only alpha is checked, so any colour with zero alpha passes whatever its RGB channels.
        assertEquals(0, Color.alpha(res.getColor(R.color.cgx_common_transparent, null)));
        assertTrue(res.getDimension(R.dimen.cgx_common_larger) > res.getDimension(R.dimen.cgx_common_little));
        assertEquals("Logged in", res.getString(R.string.cgx_login_success));
    }

    @Test
    public void stylesMakeDividersAndADialogTheme() {
        View divider = inflater.inflate(R.layout.cgx_common_dialog_bottom_bar, null).findViewById(R.id.cgx_common_dialog_btn_divider);
        // Layout width is in pixels, so the divider must be exactly one pixel wide.
        assertEquals(1, divider.getLayoutParams().width);
        assertEquals(res.getColor(R.color.cgx_common_divider, null), ((ColorDrawable) divider.getBackground()).getColor());
        int[] floating = {android.R.attr.windowIsFloating};
        // Index 0 refers to the single requested attribute, windowIsFloating; the false default
        // makes a theme that omits it fail.
        assertTrue(context.obtainStyledAttributes(R.style.CgxSdkDialog, floating).getBoolean(0, false));
    }

    @Test
    public void drawablesResolve() throws Exception {
        XmlResourceParser selector = res.getXml(R.drawable.cgx_selector_btn_blue);
        // Skips parser events until the first start tag named item, so the assertions below apply
        // to the selector's first item only.
        while (selector.next() != XmlResourceParser.START_TAG || !selector.getName().equals("item")) {
        }
        assertTrue(selector.getAttributeBooleanValue(ANDROID, "state_pressed", false));
        assertEquals(R.drawable.cgx_btn_blue_pressed, selector.getAttributeResourceValue(ANDROID, "drawable", 0));
        assertTrue(res.getDrawable(R.drawable.pb_layer_list, null) instanceof LayerDrawable);
        // The landscape splash is expected to report an intrinsic width of one pixel.
        assertEquals(1, res.getDrawable(R.drawable.cgx_img_splash_land, null).getIntrinsicWidth());
    }

    @Test
    public void layoutsHoldEveryViewId() throws Exception {
        List<View> roots = new ArrayList<>();
        // Inflates every layout with no parent, keeping each root so ids can be searched across
        // all of them.
        for (Field layout : R.layout.class.getFields()) {
            roots.add(inflater.inflate(layout.getInt(null), null));
        }
        // Each declared view id must occur in at least one layout, so an id used only in code
        // makes this fail.
        for (Field field : R.id.class.getFields()) {
            int id = field.getInt(null);
            assertTrue(field.getName(), roots.stream().anyMatch(root -> root.findViewById(id) != null));
        }
        assertTrue(inflater.inflate(R.layout.activity_game_web, null).findViewById(R.id.wv_content) instanceof WebView);
        View register = inflater.inflate(R.layout.cgx_dialog_debug_register, null);
        assertTrue(register.findViewById(R.id.cgx_et_password) instanceof EditText);
        assertEquals(res.getString(R.string.cgx_goto_login), ((TextView) register.findViewById(R.id.cgx_tv_goto_login)).getText());
    }

    @Test
    public void rawFilesRead() throws Exception {
        // Requires dot-separated numeric groups, at least two, so "1.2" passes and "1" fails.
        assertTrue(read(R.raw.cgx_sdk_version).matches("\\d+(\\.\\d+)+"));
        assertTrue(read(R.raw.cy_channel).matches("\\d+"));
        // The flag must be exactly one character, 0 or 1.
        assertTrue(read(R.raw.cy_sc_flag).matches("[01]"));
    }

    /**
     * Reads the whole raw resource as UTF-8 and trims it, so a trailing newline does not break the
     * full-string matches above.
     */
    private String read(int id) throws Exception {
        try (InputStream in = res.openRawResource(id)) {
            return new String(in.readAllBytes(), "UTF-8").trim();
        }
    }
}
