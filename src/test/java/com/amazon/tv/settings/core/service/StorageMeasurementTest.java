/*
 * Checks that measuring internal storage reports twice through the client callback. The first
 * report is approximate, from StatFs for the data directory; the second is exact, from
 * StorageStatsManager for the default storage device. Both sources are set up before binding.
 */
package com.amazon.tv.settings.core.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.StorageStatsManager;
import android.os.Environment;
import android.os.storage.StorageManager;

import com.amazon.tv.settings.core.ISettingsCoreService;
import com.amazon.tv.settings.core.StorageMeasurementResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StorageMeasurementTest {

    @Test
    public void internalStorageIsReportedApproximatelyThenInDetail() throws Exception {
        // The figures are 1000 blocks in total, 300 free and 250 available. The approximate report
        // uses the available count, not the free one.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 300, 250);
        // 1,200,000 bytes are free out of 4,000,000 in total, and these come back unchanged in the
        // exact report.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageStatsManager.class))
                .setStorageDeviceFreeAndTotalBytes(StorageManager.UUID_DEFAULT, 1_200_000,
                        4_000_000);
        final ISettingsCoreService service = ClientConnection.bind();
        final List<String> heard = new ArrayList<>();

        service.measureInternalStorage(new StorageMeasurementResult.Stub() {
            @Override
            public void onStorageDetailsUpdated(long total, long free, boolean approximate) {
                heard.add(total + " " + free + " " + approximate);
            }
        });

        // Worked result: the first entry is 1000 and 250 blocks times BLOCK_SIZE, approximate. The
        // second is 4000000 total and 1200000 free, exact. The list order shows the approximate
        // report arrives first.
        assertEquals(List.of(1000L * ShadowStatFs.BLOCK_SIZE + " " + 250L * ShadowStatFs.BLOCK_SIZE
                + " true", "4000000 1200000 false"), heard);
    }
}
