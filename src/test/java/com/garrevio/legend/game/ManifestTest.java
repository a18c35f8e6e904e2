/*
 * Uses Robolectric to load the app under its manifest and checks its package name and icon. It
 * then checks the C2D_MESSAGE permission: the same package declares it at signature protection and
 * also requests it for itself. Finally, a permission name that isn't declared must fail lookup.
 */
package com.garrevio.legend.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManifestTest {
    @Test
    public void appLoadsAndDeclaresItsPushPermission() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager packageManager = context.getPackageManager();
        assertEquals("com.garrevio.legend.game", context.getPackageName());
        assertEquals(R.drawable.icon, context.getApplicationInfo().icon);

        PermissionInfo permission = packageManager.getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0);
        assertEquals(context.getPackageName(), permission.packageName);
        // Signature protection limits the permission to apps signed with the same certificate as
        // the declaring package.
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE, permission.getProtection());
        PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
        assertTrue(Arrays.asList(info.requestedPermissions).contains(Manifest.permission.C2D_MESSAGE));

        // An undeclared name must throw NameNotFoundException, so getPermissionInfo resolves only
        // names the manifest declares.
        assertThrows(PackageManager.NameNotFoundException.class,
                () -> packageManager.getPermissionInfo("com.garrevio.legend.game.permission.C2D_MESSAGES", 0));
    }
}
