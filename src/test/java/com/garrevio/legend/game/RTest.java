/*
 * Checks the generated R class against the resources Robolectric loads. Each resource id must map
 * back to its type and name and must load, and styleable index constants must match their attr
 * positions. Chosen layouts must inflate with views of the expected classes under the expected
 * ids, and login view attributes must read back. All tests share one context and its resources.
 */
package com.garrevio.legend.game;

import static com.garrevio.legend.game.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources resources = context.getResources();

    @Test
    public void everyIdNamesItsResource() throws Exception {
        String pkg = context.getPackageName();
        int indexes = 0;
        // R's nested classes are named after resource types such as string or layout, so
        // getSimpleName serves as the type name below.
        for (Class<?> type : R.class.getClasses()) {
            for (Field field : type.getFields()) {
                // An int[] is a styleable array: if entry i resolves to attr x, the constant named
                // array_x must equal i, e.g. entry 2 named fetch_user_info needs
                // com_facebook_login_view_fetch_user_info == 2.
                if (field.getType() == int[].class) {
                    int[] attrs = (int[]) field.get(null);
                    for (int i = 0; i < attrs.length; i++) {
                        String attr = resources.getResourceEntryName(attrs[i]);
                        assertEquals(field.getName() + "." + attr, i, type.getField(field.getName() + "_" + attr).getInt(null));
                        assertEquals("attr", resources.getResourceTypeName(attrs[i]));
                    }
                    // Each entry cancels one index constant counted below, so the sum is zero only
                    // when constants and entries match in number, in any field order; a 4-attr
                    // array with its 4 constants gives -4 + 4 = 0.
                    indexes -= attrs.length;
                } else if (type == R.styleable.class) {
                    indexes++;
                } else {
                    // Any other field is a resource id that must round-trip to its type/name and
                    // back to the same id, then load.
                    int id = field.getInt(null);
                    String name = type.getSimpleName() + "/" + field.getName();
                    assertEquals(name, resources.getResourceTypeName(id) + "/" + resources.getResourceEntryName(id));
                    assertEquals(name, id, resources.getIdentifier(field.getName(), type.getSimpleName(), pkg));
                    load(type.getSimpleName(), id);
                }
            }
        }
        assertEquals("styleable indexes without an attr", 0, indexes);
    }

    /**
     * Types without a case, such as layout, id and attr, pass on the name checks alone.
     */
    private void load(String type, int id) throws Exception {
        switch (type) {
            case "string": assertFalse(resources.getString(id).isEmpty()); break;
            case "dimen": assertTrue(resources.getDimension(id) > 0); break;
            // There is no assertion here because getColor throws if the color can't be resolved,
            // which fails the test.
            case "color": resources.getColor(id, null); break;
            case "drawable": assertNotNull(resources.getDrawable(id, null)); break;
            case "raw": try (InputStream in = resources.openRawResource(id)) { in.read(); } break;
            default: break;
        }
    }

    @Test
    public void layoutsHoldTheirViews() {
        int[] titleBar = { com_facebook_picker_top_bar, com_facebook_picker_done_button, com_facebook_picker_title, com_facebook_picker_divider };
        int[] titleBarStub = { com_facebook_picker_title_bar_stub, com_facebook_picker_title_bar };
        int[] list = { com_facebook_picker_list_view, com_facebook_picker_activity_circle };
        int[] searchBar = { com_facebook_search_bar_view, com_facebook_picker_search_text };
        int[] row = { com_facebook_picker_profile_pic_stub, com_facebook_picker_image, com_facebook_picker_title };
        assertHolds(R.layout.com_facebook_friendpickerfragment, titleBarStub, titleBar, list);
        assertHolds(R.layout.com_facebook_login_activity_layout, new int[] { com_facebook_login_activity_progress_bar });
        assertHolds(R.layout.com_facebook_picker_activity_circle_row, new int[] { com_facebook_picker_row_activity_circle });
        assertHolds(R.layout.com_facebook_picker_checkbox, new int[] { com_facebook_picker_checkbox });
        assertHolds(R.layout.com_facebook_picker_image, new int[] { com_facebook_picker_image });
        assertHolds(R.layout.com_facebook_picker_list_row, row, new int[] { com_facebook_picker_checkbox_stub, com_facebook_picker_checkbox });
        assertHolds(R.layout.com_facebook_picker_list_section_header, new int[] { com_facebook_picker_list_section_header });
        assertHolds(R.layout.com_facebook_picker_search_box, searchBar);
        assertHolds(R.layout.com_facebook_picker_title_bar, titleBar);
        assertHolds(R.layout.com_facebook_picker_title_bar_stub, titleBarStub, titleBar);
        assertHolds(R.layout.com_facebook_placepickerfragment, titleBarStub, titleBar, searchBar, list);
        assertHolds(R.layout.com_facebook_placepickerfragment_list_row, row, new int[] { picker_subtitle });
        assertHolds(R.layout.com_facebook_search_bar_layout, searchBar);
        assertHolds(R.layout.com_facebook_tooltip_bubble, new int[] { com_facebook_body_frame,
                com_facebook_tooltip_bubble_view_top_pointer, com_facebook_button_xout,
                com_facebook_tooltip_bubble_view_text_body, com_facebook_tooltip_bubble_view_bottom_pointer });
        assertHolds(R.layout.com_facebook_usersettingsfragment, new int[] { com_facebook_usersettingsfragment_logo_image,
                com_facebook_usersettingsfragment_profile_name, com_facebook_usersettingsfragment_login_button });
    }

    /**
     * Inflates the layout, walks the whole tree, then checks that each id in every group maps to a
     * view of the class typeOf derives from its name; a missing id gives null, which isInstance
     * rejects.
     */
    private void assertHolds(int layout, int[]... groups) {
        FrameLayout parent = new FrameLayout(context);
        // Attaching gives a top-level ViewStub the parent that ViewStub.inflate requires.
        LayoutInflater.from(context).inflate(layout, parent, true);
        Map<Integer, View> views = new HashMap<>();
        Deque<View> todo = new ArrayDeque<>();
        todo.push(parent);
        while (!todo.isEmpty()) {
            View view = todo.pop();
            // Repeated ids, including every view without one, share a key, so only the last view
            // visited stays in the map.
            views.put(view.getId(), view);
            // The stub is recorded under its own id before inflating, so groups can check both the
            // stub id and the inflated view's id; the inflated view is pushed so its subtree is
            // walked too.
            if (view instanceof ViewStub) {
                todo.push(((ViewStub) view).inflate());
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) todo.push(((ViewGroup) view).getChildAt(i));
            }
        }
        String name = resources.getResourceEntryName(layout);
        for (int[] ids : groups) {
            for (int id : ids) {
                String view = resources.getResourceEntryName(id);
                assertTrue(name + " " + view, typeOf(view).isInstance(views.get(id)));
            }
        }
    }

    /**
     * Rules run in order and the first match wins; matches() must cover the whole name, hence the
     * leading ".*". E.g. com_facebook_picker_checkbox_stub hits _stub before checkbox,
     * com_facebook_button_xout expects an ImageView, and com_facebook_picker_title_bar matches
     * nothing and expects a ViewGroup.
     */
    private static Class<?> typeOf(String id) {
        if (id.endsWith("_stub")) return ViewStub.class;
        if (id.endsWith("list_view")) return ListView.class;
        if (id.matches(".*(circle|progress_bar)")) return ProgressBar.class;
        if (id.endsWith("checkbox")) return CheckBox.class;
        if (id.endsWith("search_text")) return EditText.class;
        if (id.endsWith("button")) return Button.class;
        if (id.matches(".*(image|divider|pointer|xout)")) return ImageView.class;
        if (id.matches(".*(title|header|text_body|name)")) return TextView.class;
        return ViewGroup.class;
    }

    @Test
    public void loginViewAttributesReadBack() {
        // Resolves a hand-built attribute set through the login view styleable; login_text is
        // given as a @string reference to show it comes back as the string's text.
        TypedArray values = context.obtainStyledAttributes(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.confirm_logout, "false")
                .addAttribute(R.attr.fetch_user_info, "true")
                .addAttribute(R.attr.login_text, "@string/com_facebook_loginview_log_in_button")
                .addAttribute(R.attr.logout_text, "Leave")
                .build(), R.styleable.com_facebook_login_view);
        // Each default is the opposite of the value set, so an attribute that fails to resolve
        // makes the assertion fail.
        assertFalse(values.getBoolean(R.styleable.com_facebook_login_view_confirm_logout, true));
        assertTrue(values.getBoolean(R.styleable.com_facebook_login_view_fetch_user_info, false));
        assertEquals(resources.getString(R.string.com_facebook_loginview_log_in_button),
                values.getString(R.styleable.com_facebook_login_view_login_text));
        assertEquals("Leave", values.getString(R.styleable.com_facebook_login_view_logout_text));
        values.recycle();
    }
}
