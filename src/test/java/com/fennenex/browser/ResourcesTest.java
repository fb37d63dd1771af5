/*
 * Checks under Robolectric that the generated resource constants match the packaged resources: one
 * id is pinned to a fixed value, an id and a colour resolve back to their entry names, and the
 * white colour resolves to Color.WHITE.
 */
package com.fennenex.browser;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void pinnedIdsAndColoursResolveToTheirNames() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals(0x7f100266, R.id.aboutContainer);
        assertEquals("aboutContainer", res.getResourceEntryName(R.id.aboutContainer));
        assertEquals("white", res.getResourceEntryName(R.color.white));
        assertEquals(Color.WHITE, res.getColor(R.color.white, null));
    }
}
