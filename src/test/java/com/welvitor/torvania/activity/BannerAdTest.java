/*
 * Builds each screen that carries a banner, checks the banner view is visible right after create,
 * then finishes the lifecycle, drains the main looper and checks the banner is gone. One intent
 * with a position is shared by the nearby and hotspot screens, and the hotspot screen's call adds
 * name and address extras to it.
 */
package com.welvitor.torvania.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.welvitor.torvania.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The banner on the main, nearby, browse and hotspot screens hides when its load fails. */
@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {
    private static void assertBannerHides(Class<? extends Activity> screen, int adId, Intent intent) {
        // setClass retargets the given intent at the screen under test, so any extras already on
        // it reach the activity.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen,
                intent.setClass(RuntimeEnvironment.getApplication(), screen)).create();
        Activity activity = controller.get();
        assertEquals(screen.getSimpleName(), View.VISIBLE, activity.findViewById(adId).getVisibility());
        // The view must be attached and visible before the ad's outcome is delivered; idling the
        // main looper runs that delivery so the banner can be hidden.
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getSimpleName(), View.GONE, activity.findViewById(adId).getVisibility());
    }

    @Test
    public void bannersHideAfterFailedLoad() {
        // Nearby and hotspot screens read a position from these extras.
        Intent spot = new Intent().putExtra("EXTRA_LAT", 22.28).putExtra("EXTRA_LNG", 114.16);
        assertBannerHides(MainActivity.class, R.id.main_adView, new Intent());
        assertBannerHides(NearByActivity.class, R.id.nearby_adView, spot);
        assertBannerHides(BrowseActivity.class, R.id.browse_adView, new Intent());
        assertBannerHides(HotspotInfoActivity.class, R.id.hotspot_adview,
                spot.putExtra("EXTRA_NAME", "Harbour Street Library").putExtra("EXTRA_ADDR", "1 Harbour Street, Central"));
    }
}
