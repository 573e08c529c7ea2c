/*
 * Opens the washer configuration screen seeded with one saved name, then adds, edits and removes
 * rows in its RecyclerView. It checks that leaving through the header finishes the screen and
 * saves the non-empty names to AppSettings. Rows are reached through row(), which forces a layout
 * so each position has a view holder.
 */
package com.pr.itsolutions.geoaid.activity.configurations;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.pr.itsolutions.geoaid.R;
import com.pr.itsolutions.geoaid.helper.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;

/** The list of washer-addition names that the washer page suggests. */
@RunWith(RobolectricTestRunner.class)
public class WasherConfigJobsTest {

    /**
     * Idling the main looper runs pending adapter updates, and measuring and laying out at a fixed
     * 1000 by 2000 pixels creates the view holders; without this findViewHolderForAdapterPosition
     * would return null for a newly added row.
     */
    private static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void addTwoNamesRemoveOneAndSave() {
        AppSettings settings = new AppSettings(RuntimeEnvironment.getApplication());
        // Saved before the activity is built, so the screen reads it on setup and shows it as row
        // 0.
        settings.setWasherAdditions(new LinkedHashSet<>(Collections.singletonList("bentonit")));
        WasherConfigActivity a = Robolectric.buildActivity(WasherConfigActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.item_list);
        assertEquals("bentonit", ((EditText) row(list, 0).findViewById(R.id.item_text)).getText().toString());

        a.findViewById(R.id.add_button).performClick();
        ((EditText) row(list, 1).findViewById(R.id.item_text)).setText("polimer");
        a.findViewById(R.id.add_button).performClick();
        ((EditText) row(list, 2).findViewById(R.id.item_text)).setText("soda");
        a.findViewById(R.id.add_button).performClick(); // left empty: not kept
        // Removes the polimer row, so soda moves up to position 1.
        row(list, 1).findViewById(R.id.item_remove_button).performClick();
        // every row is bound again after a removal, so an edit lands on the entry it shows
        ((EditText) row(list, 1).findViewById(R.id.item_text)).setText("soda kalcynowana");

        a.findViewById(R.id.header_image).performClick();
        assertTrue(a.isFinishing());
        // The sets are compared with equals, so order does not matter; the removed polimer and the
        // empty row must both be absent.
        assertEquals(new HashSet<>(Arrays.asList("bentonit", "soda kalcynowana")), settings.getWasherAdditions());
    }
}
