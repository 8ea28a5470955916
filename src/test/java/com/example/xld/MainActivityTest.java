package com.example.xld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Stand.server();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("device-start");
    }

    @Test
    public void startShowsBarReportsStartAndOpensFirstTab() {
        int before = server.starts("device-start");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Stand.until(() -> server.starts("device-start") == before + 1);
        Stand.until(() -> activity.getSupportFragmentManager().findFragmentByTag("registered") != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout5).getVisibility());
        assertEquals(activity.getResources().getColor(R.color.button),
                ((TextView) activity.findViewById(R.id.layout1_text)).getCurrentTextColor());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("registered").isVisible());
    }
}
