/*
 * Checks that a first launch with no saved configuration sends the login screen straight to the
 * setup screen, and that the setup screen then shows only its key panel.
 */
package com.brarorix.almacen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InicioTest {

    @Test
    public void unaInstalacionNuevaAbreLaConfiguracionInicialConSoloLaClave() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the main looper's pending tasks so that a screen started from posted work is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent siguiente = shadowOf(main).getNextStartedActivity();
        assertEquals(PrimeraConfiguracionActivity.class.getName(), siguiente.getComponent().getClassName());
        PrimeraConfiguracionActivity pc = Robolectric.buildActivity(PrimeraConfiguracionActivity.class, siguiente).setup().get();
        assertEquals(View.VISIBLE, pc.findViewById(R.id.pc_pnClave).getVisibility());
        assertEquals(View.GONE, pc.findViewById(R.id.pc_pnOk).getVisibility());
    }
}
